// Stand-in for Minecraft 1.20.1's BlockBehaviour: block properties (strength, collision, sound, map colour) and the per-state view of them.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;
    protected final boolean f_60443_;
    protected final float f_60444_;
    protected final SoundType f_60446_;

    public BlockBehaviour(Properties props) {
        this.f_60439_ = props;
        this.f_60443_ = props.hasCollision;
        this.f_60444_ = props.explosionResistance;
        this.f_60446_ = props.soundType;
    }

    public float m_155943_() { return f_60439_.destroyTime; }
    public float m_7325_() { return f_60444_; }
    public Properties properties() { return f_60439_; }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return f_60443_ ? m_5940_(state, level, pos, ctx) : Shapes.m_83040_();
    }
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Air states get an empty shape and every other state a full cube; in Minecraft this base
        // method always returns a full cube and the air block overrides it.
        return state.m_60795_() ? Shapes.m_83040_() : Shapes.m_83144_();
    }
    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }
    public SoundType m_49962_(BlockState state) { return f_60446_; }

    public static class Properties {
        MapColor mapColor = MapColor.f_283808_;
        boolean hasCollision = true;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        float friction = 0.6F;
        public boolean f_60896_;
        boolean liquid, replaceable, canOcclude = true;
        PushReaction pushReaction = PushReaction.NORMAL;

        private Properties() { }
        public static Properties m_284310_() { return new Properties(); }
        public static Properties m_60926_(BlockBehaviour b) {
            Properties o = b.f_60439_, p = new Properties();
            p.mapColor = o.mapColor; p.hasCollision = o.hasCollision; p.soundType = o.soundType; p.lightEmission = o.lightEmission;
            p.explosionResistance = o.explosionResistance; p.destroyTime = o.destroyTime; p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.isRandomlyTicking = o.isRandomlyTicking; p.friction = o.friction; p.f_60896_ = o.f_60896_; p.liquid = o.liquid;
            p.replaceable = o.replaceable; p.canOcclude = o.canOcclude; p.pushReaction = o.pushReaction;
            return p;
        }
        public Properties m_284180_(MapColor c) { mapColor = c; return this; }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties m_60911_(float f) { friction = f; return this; }
        public Properties m_60918_(SoundType s) { soundType = s; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> f) { lightEmission = f; return this; }
        public Properties m_60913_(float destroy, float resistance) { destroyTime = destroy; explosionResistance = Math.max(0, resistance); return this; }
        public Properties m_60966_() { return m_60978_(0.0F); }
        public Properties m_60978_(float f) { return m_60913_(f, f); }
        public Properties m_155954_(float f) { destroyTime = f; return this; }
        public Properties m_155956_(float f) { explosionResistance = Math.max(0, f); return this; }
        public Properties m_60977_() { isRandomlyTicking = true; return this; }
        public Properties m_60996_() { f_60896_ = true; return this; }
        public Properties m_60999_() { requiresCorrectToolForDrops = true; return this; }
        public Properties m_280574_() { liquid = true; return this; }
        public Properties m_280170_() { replaceable = true; return this; }
        public Properties m_278166_(PushReaction r) { pushReaction = r; return this; }
        public Properties m_60993_() { return this; }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        public final boolean f_60596_;
        public final int lightEmission;
        private final float f_60599_;
        private final boolean requiresCorrectToolForDrops;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
            Properties p = owner.properties();
            this.f_60596_ = p.f_60896_;
            this.f_60599_ = p.destroyTime;
            this.requiresCorrectToolForDrops = p.requiresCorrectToolForDrops;
            this.lightEmission = p.lightEmission.applyAsInt(asState());
        }

        protected abstract BlockState asState();

        public Block m_60734_() { return f_61112_; }
        public boolean m_60795_() { return f_60596_; }
        public boolean m_60713_(Block block) { return f_61112_ == block; }
        public boolean m_204336_(TagKey<Block> tag) { return f_61112_.isTagged(tag); }
        public FluidState m_60819_() { return f_61112_.m_5888_(asState()); }
        public float m_60800_(BlockGetter level, BlockPos pos) { return f_60599_; }
        public boolean m_60834_() { return requiresCorrectToolForDrops; }
        public int m_60791_() { return lightEmission; }
        /**
         * Every state of a block gets the same colour here; Minecraft's properties hold a function
         * from state to map colour, so its states can differ.
         */
        public MapColor m_284242_(BlockGetter level, BlockPos pos) { return f_61112_.properties().mapColor; }
        public PushReaction m_60811_() { return f_61112_.properties().pushReaction; }
        public boolean m_60815_() { return f_61112_.properties().canOcclude; }
        public boolean m_278721_() { return f_61112_.properties().liquid; }
        /**
         * Air states count as replaceable here even without the replaceable flag; Minecraft reads
         * only that flag.
         */
        public boolean m_247087_() { return f_61112_.properties().replaceable || f_60596_; }
        public boolean m_155947_() { return f_61112_ instanceof EntityBlock; }
        /** Whether this state stops movement (the MOTION_BLOCKING heightmap and solid-ground checks). */
        public boolean m_280555_() { return f_61112_.properties().hasCollision && !f_60596_; }
        public boolean m_60804_(BlockGetter level, BlockPos pos) { return m_280555_() && m_60815_(); }
        public SoundType m_60827_() { return f_61112_.m_49962_(asState()); }
        public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) { return m_60827_(); }
        public float getExplosionResistance(BlockGetter level, BlockPos pos, Explosion explosion) { return f_61112_.m_7325_(); }

        public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_61112_.m_5939_(asState(), level, pos, ctx); }
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return m_60742_(level, pos, CollisionContext.m_82749_()); }
        public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_61112_.m_5940_(asState(), level, pos, ctx); }
        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return m_60651_(level, pos, CollisionContext.m_82749_()); }
    }
}
