// Stand-in for Minecraft 1.20.1's FallingBlockEntity: a block that falls and is set back where it lands.
package net.minecraft.world.entity.item;

import com.mojang.logging.LogUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.slf4j.Logger;

public class FallingBlockEntity extends Entity {
    public static final Logger f_201970_ = LogUtils.getLogger();
    private BlockState blockState = Blocks.f_49992_.m_49966_();
    public int f_31942_;
    public boolean f_31943_ = true;
    public boolean f_31947_;
    private boolean hurtEntities;
    private int fallDamageMax = 40;
    private float fallDamagePerDistance;
    public CompoundTag f_31944_;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }
    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.f_20450_, level);
        this.blockState = state;
        this.f_19850_ = true;
        m_6034_(x, y, z);
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        this.f_19854_ = x; this.f_19855_ = y; this.f_19856_ = z;
    }

    /** Lifts the block at pos into a falling entity: the spot becomes air and the entity joins the level. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, state);
        // The spot always becomes plain air here; vanilla leaves the block's fluid behind, so a
        // waterlogged block lifted out leaves water.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(e);
        return e;
    }

    public BlockState m_31980_() { return blockState; }
    public void m_149656_(float perDistance, int max) { this.hurtEntities = true; this.fallDamagePerDistance = perDistance; this.fallDamageMax = max; }
    @Override public boolean m_6087_() { return !m_213877_(); }

    /** Landing hurts what is under it when set to (per block fallen past the first, up to the max). */
    @Override
    public boolean m_142535_(float distance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        if (!hurtEntities) return false;
        int i = (int) Math.ceil(distance - 1.0F);
        if (i <= 0) return false;
        float damage = Math.min((float) Math.floor(i * fallDamagePerDistance), fallDamageMax);
        for (Entity e : m_9236_().m_6249_(this, m_20191_(), x -> x.m_6084_() && !x.m_5833_()))
            e.m_6469_(m_269291_().m_268980_(this), damage);
        return false;
    }

    @Override
    public void m_8119_() {
        if (blockState.m_60795_()) { m_146870_(); return; }
        super.m_8119_();
        ++f_31942_;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        m_6478_(net.minecraft.world.entity.MoverType.SELF, m_20184_());
        if (!m_9236_().f_46443_) {
            BlockPos pos = m_20183_();
            if (m_20096_()) {
                m_20256_(m_20184_().m_82542_(0.7, -0.5, 0.7));
                // Lands only into air and otherwise just vanishes; vanilla also lands on
                // replaceable blocks and drops the block as an item when it cannot land and
                // DropItem is set, while here DropItem is saved but never read and TileEntityData
                // is never copied onto the placed block.
                if (!f_31947_ && m_9236_().m_8055_(pos).m_60795_()) m_9236_().m_7731_(pos, blockState, 3);
                m_146870_();
            } else if (f_31942_ > 600 || pos.m_123342_() < -64 - 64) {
                m_146870_();
            }
        }
        m_20256_(m_20184_().m_82490_(0.98));
    }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("BlockStateId", Block.m_49956_(blockState));
        tag.m_128405_("Time", f_31942_);
        tag.m_128379_("DropItem", f_31943_);
        tag.m_128379_("HurtEntities", hurtEntities);
        tag.m_128350_("FallHurtAmount", fallDamagePerDistance);
        tag.m_128405_("FallHurtMax", fallDamageMax);
        if (f_31944_ != null) tag.m_128365_("TileEntityData", f_31944_);
        tag.m_128379_("CancelDrop", f_31947_);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        blockState = Block.m_49803_(tag.m_128451_("BlockStateId"));
        f_31942_ = tag.m_128451_("Time");
        f_31943_ = tag.m_128471_("DropItem");
        hurtEntities = tag.m_128471_("HurtEntities");
        fallDamagePerDistance = tag.m_128457_("FallHurtAmount");
        fallDamageMax = tag.m_128451_("FallHurtMax");
        if (tag.m_128441_("TileEntityData")) f_31944_ = tag.m_128469_("TileEntityData");
        f_31947_ = tag.m_128471_("CancelDrop");
    }
}
