// Stand-in for Minecraft 1.20.1's MobEffect: an effect kind; the few vanilla kinds act in applyEffectTick.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;


public class MobEffect {
    static { Object vanilla = MobEffects.f_19596_; }
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

    public static int m_19459_(MobEffect e) { return BuiltInRegistries.MOB_EFFECT.m_7447_(e) + 1; }
    public static MobEffect m_19453_(int id) { return BuiltInRegistries.MOB_EFFECT.m_7942_(id - 1); }
    private String key() { ResourceLocation rl = BuiltInRegistries.MOB_EFFECT.m_7981_(this); return rl == null ? "minecraft:unknown" : rl.toString(); }

    public MobEffectCategory m_19483_() { return category; }
    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }
    public int m_19484_() { return color; }
    public boolean m_8093_() { return this == MobEffects.f_19601_ || this == MobEffects.f_19602_ || this == MobEffects.f_19618_; }
    public String m_19481_() { return "effect." + key().replace(':', '.'); }
    public Component m_19482_() { return Component.m_237115_(m_19481_()); }

    public boolean m_6584_(int duration, int amplifier) {
        if (this == MobEffects.f_19605_) { int k = 50 >> amplifier; return k <= 0 || duration % k == 0; }
        if (this == MobEffects.f_19614_) { int k = 25 >> amplifier; return k <= 0 || duration % k == 0; }
        if (this == MobEffects.f_19615_) { int k = 40 >> amplifier; return k <= 0 || duration % k == 0; }
        return this == MobEffects.f_19612_ || m_8093_();
    }

    /**
     * Wither deals magic damage here, where the game uses the wither damage type, and instant
     * health and harm never swap for undead targets as they do in the game.
     */
    public void m_6742_(LivingEntity e, int amplifier) {
        if (this == MobEffects.f_19605_) { if (e.m_21223_() < e.m_21233_()) e.m_5634_(1.0F); }
        else if (this == MobEffects.f_19614_) { if (e.m_21223_() > 1.0F) e.m_6469_(e.m_269291_().m_269425_(), 1.0F); }
        else if (this == MobEffects.f_19615_) e.m_6469_(e.m_269291_().m_269425_(), 1.0F);
        else if (this == MobEffects.f_19612_ && e instanceof Player p) p.m_36324_().m_38703_(0.005F * (amplifier + 1));
        else if (this == MobEffects.f_19618_ && e instanceof Player p) p.m_36324_().m_38707_(amplifier + 1, 1.0F);
        else if (this == MobEffects.f_19601_) e.m_5634_((float) Math.max(4 << amplifier, 0));
        else if (this == MobEffects.f_19602_) e.m_6469_(e.m_269291_().m_269425_(), (float) (6 << amplifier));
    }

    @Override public String toString() { return key(); }
}
