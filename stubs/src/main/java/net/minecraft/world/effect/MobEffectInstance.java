// Stand-in for Minecraft 1.20.1's MobEffectInstance: an effect with duration and amplifier, ticked down by its bearer.
package net.minecraft.world.effect;

import com.mojang.logging.LogUtils;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import org.slf4j.Logger;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final Logger f_19501_ = LogUtils.getLogger();
    public static final int f_267383_ = -1;
    public final MobEffect f_19502_;
    private int duration;
    private int amplifier;
    private boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.f_19502_ = effect; this.duration = duration; this.amplifier = amplifier;
        this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffectInstance o) { this(o.f_19502_, o.duration, o.amplifier, o.ambient, o.visible, o.showIcon); }

    public MobEffect m_19544_() { return f_19502_; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean m_19571_() { return ambient; }
    public boolean m_19572_() { return visible; }
    public boolean m_19575_() { return showIcon; }
    public boolean m_267577_() { return duration == f_267383_; }
    public boolean m_267633_(int ticks) { return !m_267577_() && duration <= ticks; }

    /** Takes a stronger or longer instance of the same effect; true when something changed. */
    public boolean m_19558_(MobEffectInstance o) {
        // Keeps no hidden weaker instance: the game stores the one being replaced, or a longer
        // weaker newcomer, and resumes it later; ambient here also takes any differing value.
        boolean changed = false;
        if (o.amplifier > amplifier) { amplifier = o.amplifier; duration = o.duration; changed = true; }
        else if (o.amplifier == amplifier && (o.m_267577_() || !m_267577_() && o.duration > duration)) { duration = o.duration; changed = true; }
        if (o.ambient != ambient) { ambient = o.ambient; changed = true; }
        if (o.visible != visible) { visible = o.visible; changed = true; }
        if (o.showIcon != showIcon) { showIcon = o.showIcon; changed = true; }
        return changed;
    }

    /** One tick on the bearer; false once it has run out. */
    public boolean m_19552_(LivingEntity e, Runnable onExpire) {
        if (m_267577_() || duration > 0) {
            // An infinite instance passes 0, so regeneration, poison and wither act every tick;
            // the game passes the bearer's tick count.
            if (f_19502_.m_6584_(m_267577_() ? 0 : duration, amplifier)) f_19502_.m_6742_(e, amplifier);
            if (!m_267577_()) --duration;
        }
        return m_267577_() || duration > 0;
    }

    public CompoundTag m_19555_(CompoundTag t) {
        t.m_128405_("Id", MobEffect.m_19459_(f_19502_));
        t.m_128405_("Amplifier", amplifier); t.m_128405_("Duration", duration);
        t.m_128379_("Ambient", ambient); t.m_128379_("ShowParticles", visible); t.m_128379_("ShowIcon", showIcon);
        return t;
    }
    public static MobEffectInstance m_19560_(CompoundTag t) {
        MobEffect e = MobEffect.m_19453_(t.m_128451_("Id"));
        return e == null ? null : new MobEffectInstance(e, t.m_128451_("Duration"), t.m_128451_("Amplifier"),
                t.m_128471_("Ambient"), t.m_128471_("ShowParticles"), t.m_128471_("ShowIcon"));
    }

    /**
     * Duration alone decides order; the game also weighs ambient, infinity and colour.
     */
    @Override public int compareTo(MobEffectInstance o) { return Integer.compare(duration, o.duration); }
    @Override public String toString() { return f_19502_ + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
