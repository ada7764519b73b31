// Stand-in for Minecraft 1.20.1's FoodData: hunger, saturation and exhaustion with vanilla's regeneration and starving (difficulty taken as normal).
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;
    private int lastFoodLevel = 20;

    public void m_38707_(int food, float saturationModifier) {
        foodLevel = Math.min(food + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2.0F, foodLevel);
    }

    public void m_38710_(Player player) {
        lastFoodLevel = foodLevel;
        // Food drops here on every difficulty, while the game skips this drop on Peaceful.
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.m_21223_() > 0.0F && player.m_21223_() < player.m_21233_();
        // The natural regeneration game rule is not read here, so healing runs whenever these
        // conditions hold; the game checks that rule first.
        if (saturationLevel > 0.0F && hurt && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float f = Math.min(saturationLevel, 6.0F);
                player.m_5634_(f / 6.0F);
                m_38703_(f);
                tickTimer = 0;
            }
        } else if (foodLevel >= 18 && hurt) {
            if (++tickTimer >= 80) { player.m_5634_(1.0F); m_38703_(6.0F); tickTimer = 0; }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                if (player.m_21223_() > 1.0F) player.m_6469_(player.m_269291_().m_269064_(), 1.0F);
                tickTimer = 0;
            }
        } else tickTimer = 0;
    }

    public void m_38703_(float amount) { exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0F); }
    public int m_38702_() { return foodLevel; }
    public int m_38708_() { return lastFoodLevel; }
    public boolean m_38721_() { return foodLevel < 20; }
    public float m_150380_() { return exhaustionLevel; }
    public float m_38722_() { return saturationLevel; }
    public void m_38705_(int v) { foodLevel = v; }
    public void m_38717_(float v) { saturationLevel = v; }
    public void m_150378_(float v) { exhaustionLevel = v; }

    public void m_38715_(CompoundTag t) {
        if (t.m_128441_("foodLevel")) {
            foodLevel = t.m_128451_("foodLevel");
            tickTimer = t.m_128451_("foodTickTimer");
            saturationLevel = (float) t.m_128459_("foodSaturationLevel");
            exhaustionLevel = (float) t.m_128459_("foodExhaustionLevel");
        }
    }
    public void m_38719_(CompoundTag t) {
        t.m_128405_("foodLevel", foodLevel);
        t.m_128405_("foodTickTimer", tickTimer);
        t.m_128347_("foodSaturationLevel", saturationLevel);
        t.m_128347_("foodExhaustionLevel", exhaustionLevel);
    }
}
