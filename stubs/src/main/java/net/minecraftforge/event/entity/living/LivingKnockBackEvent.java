// Stand-in for Forge 47's LivingKnockBackEvent: strength and direction may be changed; cancelable.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingKnockBackEvent extends LivingEvent {
    protected float strength;
    protected double ratioX, ratioZ;
    protected final float originalStrength;
    /**
     * The original ratios are stored but, unlike Forge's class, have no getOriginalRatioX or
     * getOriginalRatioZ getters here.
     */
    protected final double originalRatioX, originalRatioZ;

    public LivingKnockBackEvent(LivingEntity target, float strength, double ratioX, double ratioZ) {
        super(target);
        this.strength = this.originalStrength = strength;
        this.ratioX = this.originalRatioX = ratioX;
        this.ratioZ = this.originalRatioZ = ratioZ;
    }

    public float getStrength() { return strength; }

    public double getRatioX() { return ratioX; }

    public double getRatioZ() { return ratioZ; }

    public void setStrength(float v) { strength = v; }

    public void setRatioX(double v) { ratioX = v; }

    public void setRatioZ(double v) { ratioZ = v; }

    public float getOriginalStrength() { return originalStrength; }
}
