// Stand-in for Minecraft 1.20.1's Entity: plain fields, motion applied by move() with simple box collision against the level's blocks.
package net.minecraft.world.entity;

import com.mojang.logging.LogUtils;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity implements Nameable, CommandSource {
    public static final Logger f_19849_ = LogUtils.getLogger();
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    public Level f_19853_;
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public final SynchedEntityData f_19804_;

    public Vec3 f_19825_ = Vec3.f_82478_;
    public BlockPos f_19826_ = BlockPos.f_121853_;
    public double f_19854_, f_19855_, f_19856_;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;

    public boolean f_19850_ = true;
    public boolean f_19862_, f_19863_, f_19864_, f_19812_, f_19794_;
    private boolean onGround;
    public float f_19789_;
    public int f_19797_;
    public int f_19802_;
    private int remainingFireTicks = -1;
    private int airSupply;
    private int ticksFrozen;
    private boolean noGravity, invulnerable, silent, shiftKeyDown, sprinting, swimming, glowing;
    private Pose pose = Pose.STANDING;
    private RemovalReason removalReason;
    private Component customName;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        this.dimensions = type == null ? EntityDimensions.m_20395_(0.6F, 1.8F) : type.m_20680_();
        this.eyeHeight = m_6380_(Pose.STANDING, dimensions);
        this.airSupply = m_6062_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0, 0, 0);
    }

    // ---- identity
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public String m_20149_() { return uuid.toString(); }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return f_19853_; }
    public void m_284535_(Level level) { this.f_19853_ = level; }
    public MinecraftServer m_20194_() { return f_19853_ == null ? null : f_19853_.m_7654_(); }
    public DamageSources m_269291_() { return f_19853_.m_269111_(); }
    public boolean m_7306_(Entity other) { return this == other; }
    public RandomSource m_217043_() { return f_19796_; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public int m_8088_() { return 0; }
    public boolean m_20310_(int level) { return m_8088_() >= level; }
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), new Vec2(xRot, yRot), f_19853_ instanceof ServerLevel sl ? sl : null,
                m_8088_(), m_7755_().getString(), m_5446_(), m_20194_(), this);
    }

    /** Forge: data kept with the entity across saves. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- names
    public Component m_7755_() { return customName != null ? customName : m_5677_(); }
    protected Component m_5677_() { return type == null ? Component.m_237113_("entity") : type.m_20676_(); }
    /**
     * Returns the name alone; the game formats it for the entity's team and adds a hover event and
     * insertion text.
     */
    public Component m_5446_() { return m_7755_(); }
    public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(Component name) { this.customName = name; }
    public void m_213846_(Component message) {}

    // ---- position and rotation
    public Vec3 m_20182_() { return f_19825_; }
    public double m_20185_() { return f_19825_.f_82479_; }
    public double m_20186_() { return f_19825_.f_82480_; }
    public double m_20189_() { return f_19825_.f_82481_; }
    public double m_20165_(double scale) { return m_20185_() + m_20205_() * scale; }
    public double m_20227_(double scale) { return m_20186_() + m_20206_() * scale; }
    public double m_20246_(double scale) { return m_20189_() + m_20205_() * scale; }
    public BlockPos m_20183_() { return f_19826_; }
    public int m_146903_() { return f_19826_.m_123341_(); }
    public int m_146904_() { return f_19826_.m_123342_(); }
    public int m_146907_() { return f_19826_.m_123343_(); }
    public ChunkPos m_146902_() { return new ChunkPos(f_19826_); }
    public BlockPos m_20097_() { return BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2, m_20189_()); }

    public void m_20343_(double x, double y, double z) {
        this.f_19825_ = new Vec3(x, y, z);
        this.f_19826_ = BlockPos.m_274561_(x, y, z);
    }
    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        this.bb = dimensions.m_20393_(x, y, z);
    }
    public void m_146884_(Vec3 p) { m_6034_(p.f_82479_, p.f_82480_, p.f_82481_); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.f_19854_ = x; this.f_19855_ = y; this.f_19856_ = z;
        m_146922_(yRot); m_146926_(xRot);
        this.f_19859_ = this.yRot; this.f_19860_ = this.xRot;
    }
    public void m_20219_(Vec3 p) { m_7678_(p.f_82479_, p.f_82480_, p.f_82481_, yRot, xRot); }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_20324_(double x, double y, double z) { m_6021_(x, y, z); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float r) { if (Float.isFinite(r)) this.yRot = r; }
    /**
     * Clamps pitch to -90..90 on every set; the game's setter stores any finite value as given and
     * leaves clamping to callers such as turning.
     */
    public void m_146926_(float r) { if (Float.isFinite(r)) this.xRot = Math.max(-90.0F, Math.min(90.0F, r)); }
    public void m_5616_(float r) {}
    public float m_6080_() { return 0.0F; }
    public void m_5618_(float r) {}
    public float m_5675_(float partial) { return partial == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partial; }
    public float m_5686_(float partial) { return partial == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partial; }
    public void m_19884_(double yaw, double pitch) {
        float dx = (float) pitch * 0.15F, dy = (float) yaw * 0.15F;
        m_146926_(xRot + dx);
        m_146922_(yRot + dy);
        f_19860_ = Math.max(-90.0F, Math.min(90.0F, f_19860_ + dx));
        f_19859_ += dy;
    }

    protected final Vec3 m_20171_(float xRot, float yRot) {
        float f = xRot * ((float) Math.PI / 180F), g = -yRot * ((float) Math.PI / 180F);
        double h = Math.cos(g), i = Math.sin(g), j = Math.cos(f), k = Math.sin(f);
        return new Vec3(i * j, -k, h * j);
    }
    public Vec3 m_20252_(float partial) { return m_20171_(m_5686_(partial), m_5675_(partial)); }
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    public float m_20192_() { return eyeHeight; }
    protected float m_6380_(Pose pose, EntityDimensions d) { return d.f_20378_ * 0.85F; }
    public double m_20188_() { return m_20186_() + eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    public Vec3 m_20299_(float partial) {
        double x = f_19854_ + (m_20185_() - f_19854_) * partial;
        double y = f_19855_ + (m_20186_() - f_19855_) * partial + eyeHeight;
        double z = f_19856_ + (m_20189_() - f_19856_) * partial;
        return new Vec3(x, y, z);
    }
    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * partial, f_19855_ + (m_20186_() - f_19855_) * partial,
                f_19856_ + (m_20189_() - f_19856_) * partial);
    }

    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public double m_20280_(Entity e) { return m_20238_(e.m_20182_()); }
    public double m_20238_(Vec3 p) { return m_20275_(p.f_82479_, p.f_82480_, p.f_82481_); }
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- size
    public AABB m_20191_() { return bb; }
    public void m_20011_(AABB box) { this.bb = box; }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public EntityDimensions m_6972_(Pose pose) { return type == null ? dimensions : type.m_20680_(); }
    public void m_6210_() {
        this.dimensions = m_6972_(pose);
        this.eyeHeight = m_6380_(pose, dimensions);
        this.bb = dimensions.m_20384_(f_19825_);
    }
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; m_6210_(); }

    // ---- motion
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { this.deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { m_20334_(deltaMovement.f_82479_ + x, deltaMovement.f_82480_ + y, deltaMovement.f_82481_ + z); f_19812_ = true; }
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean on) { this.onGround = on; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean b) { this.noGravity = b; }

    /** Moves by delta, stopped by the solid blocks of the level unless noPhysics. */
    public void m_6478_(MoverType mover, Vec3 delta) {
        if (f_19794_ || f_19853_ == null) {
            m_6034_(m_20185_() + delta.f_82479_, m_20186_() + delta.f_82480_, m_20189_() + delta.f_82481_);
            f_19862_ = f_19863_ = false;
            return;
        }
        // Motion is only clipped against block boxes: no stepping up ledges, no entity collision
        // boxes or world border, no sneaking edge stop and no block effects, all of which the
        // game's move applies.
        AABB box = bb;
        List<AABB> solids = solidsAround(box.m_82369_(delta).m_82400_(1.0E-7));
        double dy = delta.f_82480_, dx = delta.f_82479_, dz = delta.f_82481_;
        for (AABB s : solids) dy = clip(Direction.Axis.Y, box, s, dy);
        box = box.m_82386_(0, dy, 0);
        boolean xFirst = Math.abs(dx) >= Math.abs(dz);
        if (xFirst) { for (AABB s : solids) dx = clip(Direction.Axis.X, box, s, dx); box = box.m_82386_(dx, 0, 0); }
        for (AABB s : solids) dz = clip(Direction.Axis.Z, box, s, dz);
        box = box.m_82386_(0, 0, dz);
        if (!xFirst) { for (AABB s : solids) dx = clip(Direction.Axis.X, box, s, dx); box = box.m_82386_(dx, 0, 0); }

        boolean hitX = dx != delta.f_82479_, hitZ = dz != delta.f_82481_;
        this.f_19862_ = hitX || hitZ;
        this.f_19863_ = dy != delta.f_82480_;
        m_6034_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        this.onGround = f_19863_ && delta.f_82480_ < 0;
        m_7840_(dy, onGround);
        Vec3 v = deltaMovement;
        if (hitX || hitZ || f_19863_) m_20334_(hitX ? 0 : v.f_82479_, f_19863_ ? 0 : v.f_82480_, hitZ ? 0 : v.f_82481_);
    }

    /** Fall distance bookkeeping; on landing the fall is taken (living things are hurt by it). */
    protected void m_7840_(double dy, boolean onGround) {
        if (onGround) {
            // Always multiplier 1 with the fall source, whatever block is landed on; in the game
            // the block decides (hay bales reduce it, slime cancels it), and water clears the
            // distance, which nothing does here.
            if (f_19789_ > 0.0F) m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
    }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    private List<AABB> solidsAround(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = (int) Math.floor(area.f_82288_), x1 = (int) Math.floor(area.f_82291_);
        int y0 = (int) Math.floor(area.f_82289_) - 1, y1 = (int) Math.floor(area.f_82292_);
        int z0 = (int) Math.floor(area.f_82290_), z1 = (int) Math.floor(area.f_82293_);
        // Returns no boxes at all when the swept area spans more than 200000 blocks, so a very
        // fast entity passes through everything; the game still collides.
        if ((long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1) > 200_000) return out;
        CollisionContext ctx = CollisionContext.m_82750_(this);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = f_19853_.m_8055_(pos);
            if (state == null || state.m_60795_()) continue;
            VoxelShape shape = state.m_60742_(f_19853_, pos, ctx);
            if (shape == null || shape.m_83281_()) continue;
            // Only the shape's outer bounds are used, so a stair or other multi-box shape blocks
            // as one full box, where the game collides with each box.
            out.add(new AABB(x + shape.m_83288_(Direction.Axis.X), y + shape.m_83288_(Direction.Axis.Y), z + shape.m_83288_(Direction.Axis.Z),
                    x + shape.m_83297_(Direction.Axis.X), y + shape.m_83297_(Direction.Axis.Y), z + shape.m_83297_(Direction.Axis.Z)));
        }
        return out;
    }

    /** How far box may go along axis before touching solid s. */
    private static double clip(Direction.Axis axis, AABB box, AABB s, double d) {
        if (d == 0) return 0;
        if (axis != Direction.Axis.X && (box.f_82291_ <= s.f_82288_ || box.f_82288_ >= s.f_82291_)) return d;
        if (axis != Direction.Axis.Y && (box.f_82292_ <= s.f_82289_ || box.f_82289_ >= s.f_82292_)) return d;
        if (axis != Direction.Axis.Z && (box.f_82293_ <= s.f_82290_ || box.f_82290_ >= s.f_82293_)) return d;
        double bmin = axis == Direction.Axis.X ? box.f_82288_ : axis == Direction.Axis.Y ? box.f_82289_ : box.f_82290_;
        double bmax = axis == Direction.Axis.X ? box.f_82291_ : axis == Direction.Axis.Y ? box.f_82292_ : box.f_82293_;
        double smin = axis == Direction.Axis.X ? s.f_82288_ : axis == Direction.Axis.Y ? s.f_82289_ : s.f_82290_;
        double smax = axis == Direction.Axis.X ? s.f_82291_ : axis == Direction.Axis.Y ? s.f_82292_ : s.f_82293_;
        if (d > 0 && bmax <= smin + 1.0E-7) return Math.min(d, smin - bmax);
        if (d < 0 && bmin >= smax - 1.0E-7) return Math.max(d, smax - bmin);
        return d;
    }

    /** Motion with gravity and drag, for things that just fly and fall (items, blocks, tnt). */
    protected void fallAndDrift(double gravity, double drag) {
        if (!noGravity) m_20256_(deltaMovement.m_82520_(0, -gravity, 0));
        m_6478_(MoverType.SELF, deltaMovement);
        double ground = onGround ? 0.6 * drag : drag;
        m_20334_(deltaMovement.f_82479_ * ground, deltaMovement.f_82480_ * drag, deltaMovement.f_82481_ * ground);
    }

    // ---- ticking
    public void m_8119_() { m_6075_(); }

    public void m_6075_() {
        f_19854_ = m_20185_(); f_19855_ = m_20186_(); f_19856_ = m_20189_();
        f_19860_ = xRot; f_19859_ = yRot;
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
        // Fire only runs down here; the game also puts it out in water, rain or powder snow.
        if (remainingFireTicks > 0) {
            if (m_5825_()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0 && f_19853_ != null && !f_19853_.f_46443_) m_6469_(m_269291_().m_269387_(), 1.0F);
                remainingFireTicks--;
            }
        }
        m_5844_();
        if (f_19853_ != null && m_20186_() < voidLevel()) m_6088_();
    }
    protected double voidLevel() { return f_19853_.m_141937_() - 64.0; }
    protected void m_6088_() { m_146870_(); }

    // ---- damage and removal
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6673_(source)) m_5834_();
        return false;
    }
    /**
     * Checks fixed keys where the game uses the bypasses_invulnerability and is_fire tags: only
     * out_of_world and generic_kill pierce invulnerability, only in_fire and on_fire spare
     * fire-immune types, and creative players get no exception.
     */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_276093_(DamageTypes.f_268724_) && !source.m_276093_(DamageTypes.f_286979_)
                || m_5825_() && (source.m_276093_(DamageTypes.f_268631_) || source.m_276093_(DamageTypes.f_268468_));
    }
    public void m_20331_(boolean b) { this.invulnerable = b; }
    public boolean m_20147_() { return invulnerable; }
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    /**
     * Only records the first reason; the game also dismounts riders and passengers and tells the
     * level.
     */
    public void m_142687_(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void m_146912_() { removalReason = null; }
    public boolean m_213877_() { return removalReason != null; }
    public RemovalReason m_146911_() { return removalReason; }
    public boolean m_6084_() { return !m_213877_(); }
    public void m_5834_() { f_19864_ = true; }

    // ---- fire, air, frost
    public void m_20095_() { remainingFireTicks = 0; }
    /**
     * No fire protection reduction, unlike the game, which shortens the time for living entities
     * wearing it.
     */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public int m_20094_() { return remainingFireTicks; }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    public boolean m_5825_() { return type != null && type.m_20672_(); }
    public boolean m_6060_() { return !m_5825_() && remainingFireTicks > 0; }
    public int m_20146_() { return airSupply; }
    public void m_20301_(int air) { this.airSupply = air; }
    public int m_6062_() { return 300; }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int t) { this.ticksFrozen = t; }

    // ---- flags
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean b) { this.shiftKeyDown = b; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean b) { this.sprinting = b; }
    public boolean m_6069_() { return swimming; }
    public void m_20282_(boolean b) { this.swimming = b; }
    public boolean m_20067_() { return silent; }
    public void m_20225_(boolean b) { this.silent = b; }
    public boolean m_142038_() { return glowing; }
    public void m_146915_(boolean b) { this.glowing = b; }
    public boolean m_5833_() { return false; }
    public boolean m_5829_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6097_() { return true; }
    /** A player using this entity (right click); nothing happens by default. */
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) { return net.minecraft.world.InteractionResult.PASS; }
    public boolean m_6783_(double distSqr) {
        double size = bb == null ? 1.0 : (bb.f_82291_ - bb.f_82288_ + bb.f_82292_ - bb.f_82289_ + bb.f_82293_ - bb.f_82290_) / 3.0;
        size *= 64.0;
        return distSqr < size * size;
    }

    /** Water (any fluid) at the feet. */
    public boolean m_20069_() { return f_19853_ != null && !f_19853_.m_6425_(f_19826_).m_76178_(); }
    /** Fluid at the eyes. */
    public boolean m_5842_() { return f_19853_ != null && !f_19853_.m_6425_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_())).m_76178_(); }
    /**
     * Because the fluid checks above accept any fluid, sprinting in lava starts swimming here; the
     * game requires water and also refuses passengers.
     */
    public void m_5844_() {
        if (swimming) m_20282_(sprinting && m_20069_());
        else m_20282_(sprinting && m_5842_());
    }

    // ---- sound
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    public void m_216990_(SoundEvent sound) { m_5496_(sound, 1.0F, 1.0F); }
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent && f_19853_ != null) f_19853_.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    // ---- networking
    public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }

    // ---- saving
    protected void m_8097_() {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    public boolean m_20223_(CompoundTag tag) {
        // Refuses any removed entity, even one unloaded to a chunk whose reason is marked to save;
        // the game refuses only reasons that say not to save.
        if (m_213877_() || type == null) return false;
        tag.m_128359_("id", type.toString());
        m_20240_(tag);
        return true;
    }
    public CompoundTag m_20240_(CompoundTag tag) {
        // Writes separate double keys where the game writes Pos, Motion and Rotation lists, Fire
        // and Air as shorts and FallDistance as a float, so tags do not carry over between them.
        tag.m_128347_("PosX", m_20185_()); tag.m_128347_("PosY", m_20186_()); tag.m_128347_("PosZ", m_20189_());
        tag.m_128347_("MotionX", deltaMovement.f_82479_); tag.m_128347_("MotionY", deltaMovement.f_82480_); tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128347_("Yaw", yRot); tag.m_128347_("Pitch", xRot);
        tag.m_128347_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("Air", airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Silent", silent);
        tag.m_128405_("TicksFrozen", ticksFrozen);
        tag.m_128362_("UUID", uuid);
        // Saves only the plain text, so style is lost on reload; the game stores the component as
        // JSON.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }
    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), (float) tag.m_128459_("Yaw"), (float) tag.m_128459_("Pitch"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        f_19789_ = (float) tag.m_128459_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("Air")) airSupply = tag.m_128451_("Air");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        noGravity = tag.m_128471_("NoGravity");
        silent = tag.m_128471_("Silent");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    @Override public String toString() {
        // Uses the default locale and omits the level, unlike the game's Locale.ROOT string with
        // its l= part.
        return String.format("%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), m_7755_().getString(), id, m_20185_(), m_20186_(), m_20189_());
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean m_146965_() { return destroy; }
        public boolean m_146966_() { return save; }
    }
}
