// Stand-in for Minecraft 1.20.1's LivingEntity (with Forge 47's hooks): health via attributes, effects, hurt/heal/die posting Forge's living events, plain physics.
package net.minecraft.world.entity;

import com.mojang.logging.LogUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.*;
import net.minecraftforge.eventbus.api.Event;
import org.slf4j.Logger;

import java.util.*;

public abstract class LivingEntity extends Entity {
    public static final Logger f_201943_ = LogUtils.getLogger();

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public int f_20916_, f_20917_, f_20919_;
    public float f_20898_;
    public boolean f_20890_;
    protected LivingEntity f_20949_;
    protected Player f_20888_;
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    protected int f_20936_;
    private InteractionHand usingHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(this::baseAttributeValue, i -> {});
        this.health = m_21233_();
        this.f_20883_ = this.f_20885_ = (float) (Math.random() * 360.0);
    }

    /** Base value of an attribute for this kind of entity (vanilla keeps these in DefaultAttributes). */
    protected double baseAttributeValue(Attribute a) {
        if (a == Attributes.f_22279_) return 0.25;
        return a.m_22082_();
    }

    // ---- attributes and health
    public AttributeMap m_21204_() { return attributes; }
    public AttributeInstance m_21051_(Attribute a) { return attributes.m_22146_(a); }
    public double m_21133_(Attribute a) { return attributes.m_22181_(a); }
    public double m_21172_(Attribute a) { return attributes.m_22185_(a); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { this.health = Math.max(0.0F, Math.min(h, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public float m_6103_() { return absorptionAmount; }
    public void m_7911_(float a) { this.absorptionAmount = Math.max(0.0F, a); }
    public boolean m_21224_() { return health <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0.0F; }
    @Override public boolean m_6087_() { return !m_213877_(); }
    @Override public boolean m_5829_() { return false; }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        amount = MinecraftForge.EVENT_BUS.post(event) ? 0 : event.getAmount();
        if (amount <= 0) return;
        if (health > 0.0F) m_21153_(health + amount);
    }

    // ---- damage
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source)) return false;
        if (f_19853_ != null && f_19853_.f_46443_) return false;
        if (m_21224_()) return false;
        if (isFire(source) && m_21023_(MobEffects.f_19607_)) return false;
        boolean fresh = true;
        if (f_19802_ > 10 && !source.m_276093_(DamageTypes.f_286979_) && !source.m_276093_(DamageTypes.f_268724_)) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            fresh = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = f_20916_ = 10;
        }
        Entity by = source.m_7639_();
        if (by instanceof LivingEntity l && l != this) f_20949_ = l;
        if (by instanceof Player p) f_20888_ = p;
        if (fresh) {
            m_5834_();
            Entity direct = source.m_7640_();
            if (direct != null && direct != this) {
                double dx = direct.m_20185_() - m_20185_(), dz = direct.m_20189_() - m_20189_();
                if (dx * dx + dz * dz < 1.0E-4) { dx = (Math.random() - Math.random()) * 0.01; dz = (Math.random() - Math.random()) * 0.01; }
                m_147240_(0.4, dx, dz);
            }
        }
        // Death follows at once in this stub, while Minecraft first checks for a totem of undying,
        // which can save the entity.
        if (m_21224_()) m_6667_(source);
        return true;
    }

    private static boolean isFire(DamageSource s) { return s.m_276093_(DamageTypes.f_268631_) || s.m_276093_(DamageTypes.f_268468_); }

    /** Applies damage after Forge's LivingHurtEvent, resistance and absorption. */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0 : hurt.getAmount();
        if (amount <= 0) return;
        // Only resistance is applied here, while Minecraft first reduces damage by armor and
        // toughness and then by protection enchantments.
        amount = m_6515_(source, amount);
        float left = Math.max(amount - absorptionAmount, 0.0F);
        m_7911_(absorptionAmount - (amount - left));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, left);
        left = MinecraftForge.EVENT_BUS.post(damage) ? 0 : damage.getAmount();
        if (left != 0.0F) m_21153_(health - left);
    }

    protected float m_6515_(DamageSource source, float amount) {
        MobEffectInstance res = m_21124_(MobEffects.f_19606_);
        if (res != null && !source.m_276093_(DamageTypes.f_268724_) && !source.m_276093_(DamageTypes.f_286979_))
            amount = Math.max(amount * (25 - (res.m_19564_() + 1) * 5) / 25.0F, 0.0F);
        return amount;
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        // No loot or experience drops and no killer is credited in this stub, unlike Minecraft's
        // die.
        m_20124_(Pose.DYING);
    }

    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_213877_() && (f_19853_ == null || !f_19853_.f_46443_)) m_142687_(RemovalReason.KILLED);
    }

    @Override public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }
    @Override protected void m_6088_() { m_6469_(m_269291_().m_269341_(), 4.0F); }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent fall = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(fall)) return false;
        distance = fall.getDistance();
        multiplier = fall.getDamageMultiplier();
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        float reduce = jump == null ? 0.0F : jump.m_19564_() + 1;
        // Types in Minecraft's fall-damage-immune tag still take damage in this stub, while
        // Minecraft gives them none.
        int damage = (int) Math.ceil((distance - 3.0F - reduce) * multiplier);
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent kb = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(kb)) return;
        strength = kb.getStrength(); x = kb.getRatioX(); z = kb.getRatioZ();
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        f_19812_ = true;
        Vec3 v = m_20184_();
        Vec3 d = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2.0 - d.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_, v.f_82481_ / 2.0 - d.f_82481_);
    }

    public LivingEntity m_21188_() { return f_20949_; }
    public void m_6703_(LivingEntity l) { f_20949_ = l; }
    public Player m_21232_() { return f_20888_; }

    // ---- effects
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }
    public Map<MobEffect, MobEffectInstance> m_21221_() { return activeEffects; }
    public MobEffectInstance m_21124_(MobEffect e) { return activeEffects.get(e); }
    public boolean m_21023_(MobEffect e) { return activeEffects.containsKey(e); }

    public boolean m_7301_(MobEffectInstance inst) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, inst);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DEFAULT) return event.getResult() == Event.Result.ALLOW;
        // With no event result every effect applies in this stub, while Minecraft refuses poison
        // and regeneration on undead mobs.
        return true;
    }
    public boolean m_7292_(MobEffectInstance inst) { return m_147207_(inst, null); }
    public boolean m_147207_(MobEffectInstance inst, Entity source) {
        if (!m_7301_(inst)) return false;
        MobEffectInstance old = activeEffects.get(inst.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, inst, source));
        // The effect's attribute modifiers are never applied in this stub, unlike Minecraft, where
        // adding an effect such as speed changes the matching attribute.
        if (old == null) { activeEffects.put(inst.m_19544_(), inst); return true; }
        return old.m_19558_(inst);
    }
    public void m_147215_(MobEffectInstance inst, Entity source) {
        if (!m_7301_(inst)) return;
        MobEffectInstance old = activeEffects.put(inst.m_19544_(), inst);
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, inst, source));
    }
    public boolean m_21195_(MobEffect e) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, e, activeEffects.get(e)))) return false;
        return activeEffects.remove(e) != null;
    }
    public boolean m_21219_() {
        boolean any = false;
        for (MobEffect e : new ArrayList<>(activeEffects.keySet())) any |= m_21195_(e);
        return any;
    }
    protected void m_21217_() {
        Iterator<MobEffect> it = activeEffects.keySet().iterator();
        List<MobEffectInstance> ended = new ArrayList<>();
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values()))
            if (!inst.m_19552_(this, () -> {})) ended.add(inst);
        for (MobEffectInstance inst : ended) {
            if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, inst))) continue;
            activeEffects.remove(inst.m_19544_(), inst);
        }
    }

    // ---- hands and equipment
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    /** Starts using the item in hand (eating, drinking...) unless Forge's use-start event is cancelled. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        // This stub takes the duration from the animation, while Minecraft asks the item, so quick
        // foods such as dried kelp take 16 ticks.
        int duration = stack.m_41780_() == UseAnim.EAT || stack.m_41780_() == UseAnim.DRINK ? 32 : 72000;
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, duration);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getDuration() <= 0) return;
        f_20935_ = stack;
        f_20936_ = event.getDuration();
        usingHand = hand;
    }
    public boolean m_6117_() { return !f_20935_.m_41619_(); }
    public ItemStack m_21211_() { return f_20935_; }
    public InteractionHand m_7655_() { return usingHand; }
    public int m_21212_() { return f_20936_; }
    public void m_5810_() { f_20935_ = ItemStack.f_41583_; f_20936_ = 0; }
    protected void m_8095_() {
        ItemStack stack = f_20935_;
        // In this stub every eaten item gives 4 food and 0.3 saturation and drinking does nothing
        // more, while Minecraft runs the item's own finish step with its food values and potion
        // effects.
        if (stack.m_41780_() == UseAnim.EAT && this instanceof Player p) p.m_36324_().m_38707_(4, 0.3F);
        stack.m_41774_(1);
        m_5810_();
    }

    // ---- rotation
    @Override public void m_5616_(float r) { f_20885_ = r; }
    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5618_(float r) { f_20883_ = r; }
    @Override public float m_5675_(float partial) { return partial == 1.0F ? f_20885_ : f_20886_ + (f_20885_ - f_20886_) * partial; }

    public boolean m_203441_(FluidState fluid) { return false; }

    /** True when no solid block lies on the straight line between the eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = other.m_146892_();
        double dist = from.m_82554_(to);
        if (dist > 128.0) return false;
        int steps = (int) Math.ceil(dist / 0.1);
        BlockPos last = null;
        for (int i = 1; i < steps; i++) {
            BlockPos pos = BlockPos.m_274446_(from.m_165921_(to, i / (double) steps));
            if (pos.equals(last)) continue;
            last = pos;
            BlockState s = m_9236_().m_8055_(pos);
            // This stub samples points every 0.1 block and treats any non-empty collision shape as
            // blocking, while Minecraft clips an exact ray against the real shapes, so the line
            // can pass over a slab there.
            if (s != null && !s.m_60795_() && !s.m_60742_(m_9236_(), pos, CollisionContext.m_82750_(this)).m_83281_()) return false;
        }
        return true;
    }

    // ---- ticking
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (!m_21224_()) m_8107_();
        if (m_6117_() && --f_20936_ <= 0) m_8095_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && (f_19853_ == null || !f_19853_.f_46443_)) {
            if (m_5842_() && !m_21023_(MobEffects.f_19608_) && !(this instanceof Player p && p.m_150110_().f_35934_)) {
                // Air drops by one every tick in this stub, with no respiration chance and no
                // bubble-column exception, both of which Minecraft has.
                m_20301_(m_20146_() - 1);
                if (m_20146_() <= -20) { m_20301_(0); m_6469_(m_269291_().m_269063_(), 2.0F); }
            } else if (m_20146_() < m_6062_()) m_20301_(Math.min(m_20146_() + 4, m_6062_()));
        }
        if (f_20916_ > 0) --f_20916_;
        if (m_21224_()) m_6153_();
        if (f_19853_ == null || !f_19853_.f_46443_) m_21217_();
    }

    /** Motion: the current velocity is applied, then gravity and drag. */
    public void m_8107_() { m_7023_(Vec3.f_82478_); }

    public void m_7023_(Vec3 input) {
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        double gravity = gravity();
        if (v.f_82480_ <= 0 && m_21023_(MobEffects.f_19591_)) gravity = Math.min(gravity, 0.01);
        // as vanilla travel: water physics only when the entity cannot stand on the fluid it is in
        boolean water = m_20069_() && !m_203441_(m_9236_().m_6425_(m_20183_()));
        double vy = v.f_82480_;
        if (!m_20068_() && !flying()) vy -= water ? gravity / 4.0 : gravity;
        MobEffectInstance lev = m_21124_(MobEffects.f_19620_);
        if (lev != null) vy = v.f_82480_ + (0.05 * (lev.m_19564_() + 1) - v.f_82480_) * 0.2;
        // This stub ignores the input vector and fixes ground friction at 0.6, while Minecraft
        // adds the input and uses the block beneath, such as 0.98 on ice.
        double friction = water ? 0.8 : m_20096_() ? 0.6 * 0.91 : 0.91;
        m_20334_(v.f_82479_ * friction, vy * (water ? 0.8 : 0.98), v.f_82481_ * friction);
    }

    /** True while flying freely (a player's creative flight). */
    protected boolean flying() { return false; }

    /** Forge's entity gravity attribute when the entity has one, else vanilla's 0.08. */
    protected double gravity() {
        Attribute g = Attribute.BY_ID.get("forge.entity_gravity");
        return g == null ? 0.08 : m_21133_(g);
    }

    // ---- saving
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("Health", health);
        tag.m_128347_("AbsorptionAmount", absorptionAmount);
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
        tag.m_128365_("Attributes", attributes.save());
        CompoundTag effects = new CompoundTag();
        int i = 0;
        // Effects are stored as a compound with numbered keys and a Count in this stub, unlike
        // Minecraft's list tag.
        for (MobEffectInstance e : activeEffects.values()) effects.m_128365_("E" + i++, e.m_19555_(new CompoundTag()));
        effects.m_128405_("Count", i);
        tag.m_128365_("ActiveEffects", effects);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        attributes.load(tag.m_128469_("Attributes"));
        // Health is read without clamping to the maximum in this stub, while Minecraft loads it
        // through setHealth.
        if (tag.m_128441_("Health")) health = (float) tag.m_128459_("Health");
        absorptionAmount = (float) tag.m_128459_("AbsorptionAmount");
        f_20916_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
        activeEffects.clear();
        CompoundTag effects = tag.m_128469_("ActiveEffects");
        for (int i = 0; i < effects.m_128451_("Count"); i++) {
            MobEffectInstance e = MobEffectInstance.m_19560_(effects.m_128469_("E" + i));
            if (e != null) activeEffects.put(e.m_19544_(), e);
        }
    }
}
