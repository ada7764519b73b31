package com.alvevo.greed.entity;

import com.alvevo.greed.GreedEntities;
import com.alvevo.greed.GreedTuning;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A piece of a torn-off block.
 *
 * <p>It comes in three kinds: plain debris that falls with gravity, drag and a bounce off the
 * floor; flung debris that flies straight without gravity until it hits something, possibly
 * biting through the block it hits (see {@link Chew}); and shards that hang in place for a
 * while and then fly straight at their aim. The block, the piece index, the size and whether it
 * is a shard are synchronised to the client.</p>
 */
public final class DebrisEntity extends Entity {

    private static final EntityDataAccessor<Integer> BLOCK =
        SynchedEntityData.m_135353_(DebrisEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PIECE =
        SynchedEntityData.m_135353_(DebrisEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> SHARD =
        SynchedEntityData.m_135353_(DebrisEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> SIZE =
            SynchedEntityData.m_135353_(DebrisEntity.class, EntityDataSerializers.f_135028_);

		private static final double GRAVITY = 0.055;
		private static final double DRAG = 0.995;
		private static final double BOUNCE = 0.28;
		private static final double FLOOR_FRICTION = 0.6;

		/** Default lifetime of plain debris, in ticks. */
		private static final int LIFE_DEFAULT = 500;

		/**
		 * Read on every call, so a changed tuning value also applies to debris already in the
		 * world.
		 */
		private static int life() {
			return GreedTuning.integer(GreedTuning.DEBRIS_LIFE, LIFE_DEFAULT);
		}
    /** Ticks before the end of its life over which debris fades out. */
    private static final int FADE = 60;

    /** Speed of a shard once it strikes, in blocks per tick. */
    private static final double STRIKE_SPEED = 1.4;
    /** How close to its aim a shard counts as arrived. */
    private static final double ARRIVED = 0.45;
    /** Ticks after which a shard is removed in any case. */
    private static final int SHARD_LIFE = 120;

    /** Where a shard is aimed at, fixed at spawn. */
    private Vec3 aim = Vec3.f_82478_;
    /**
     * Counts down once per server tick while the shard hangs.
     */
    private int hangFor;
    /**
     * Set once, when the hang ends, and never cleared.
     */
    private boolean striking;

    /** A flung block: flies straight without gravity until it hits something. */
    private boolean flung;
		// Stage of the thrower and the number of blocks bitten through so far (see {@link Chew}).
		private int stage;
		private int bitten;

    /** How far ahead of its centre a flung stone looks for the block it ran into. */
    private static final double REACH = 0.5;

    public DebrisEntity(EntityType<? extends DebrisEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
    }

    public DebrisEntity(Level level, Vec3 at, Vec3 velocity, BlockState state, int pieceIndex) {
			// Plain debris created without a size gets size 0.
			this(level, at, velocity, state, pieceIndex, 0);
		}

        /** A thrown block: flies without gravity and may bite through what it hits. */
        public static DebrisEntity flung(Level level, Vec3 at, Vec3 velocity, BlockState state, int pieceIndex, int size, int stage) {
            DebrisEntity stone = new DebrisEntity(level, at, velocity, state, pieceIndex, size);
            stone.flung = true;
            stone.stage = stage;
            stone.m_20242_(true); // flies straight until it hits something
            return stone;
        }

    public DebrisEntity(Level level, Vec3 at, Vec3 velocity, BlockState state, int pieceIndex, int size) {
        this(GreedEntities.DEBRIS.get(), level);
        this.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        this.m_20256_(velocity);
        this.f_19804_.m_135381_(BLOCK, Block.m_49956_(state));
        this.f_19804_.m_135381_(PIECE, pieceIndex);
        this.f_19804_.m_135381_(SIZE, size);
    }

    /**
     * A shard: it hangs in place for {@code hangFor} ticks, then flies straight at the target and
     * vanishes there.
     */
    public static DebrisEntity shard(Level level, Vec3 at, Vec3 target, BlockState state, int pieceIndex, int hangFor) {
			return shard(level, at, target, state, pieceIndex, hangFor, 0);
		}

		public static DebrisEntity shard(Level level, Vec3 at, Vec3 target, BlockState state, int pieceIndex, int hangFor, int size) {
			return new DebrisEntity(level, at, target, state, pieceIndex, hangFor, size, true);
		}

    private DebrisEntity(Level level, Vec3 at, Vec3 target, BlockState state, int pieceIndex, int hangFor, int size, boolean unused) {
			// A shard starts still and gets its velocity only when the hang ends.
			this(level, at, Vec3.f_82478_, state, pieceIndex, size);
        this.f_19804_.m_135381_(SHARD, true);
        this.f_19794_ = true;   // passes through blocks
        this.m_20242_(true);
        this.aim = target;
        this.hangFor = hangFor;
        // Faces the target from spawn, so it already points there while hanging.
        this.face(target.m_82546_(at));
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(BLOCK, Block.m_49956_(Blocks.f_50493_.m_49966_()));
        this.f_19804_.m_135372_(PIECE, 0);
        this.f_19804_.m_135372_(SHARD, false);
        this.f_19804_.m_135372_(SIZE, 0);
    }
		public int size(){
			return this.f_19804_.m_135370_(SIZE);
		}
    public boolean isShard() {
        return this.f_19804_.m_135370_(SHARD);
    }

    /** Turns the entity to face along the given direction. */
    private void face(Vec3 direction) {
        double horizontal = direction.m_165924_();
        this.m_146922_((float) (Math.atan2(direction.f_82481_, direction.f_82479_) * (180 / Math.PI)) - 90.0F);
        this.m_146926_((float) -(Math.atan2(direction.f_82480_, horizontal) * (180 / Math.PI)));
        this.f_19859_ = this.m_146908_();
        this.f_19860_ = this.m_146909_();
    }

    public BlockState block() {
        return Block.m_49803_(this.f_19804_.m_135370_(BLOCK));
    }

    public int piece() {
        return this.f_19804_.m_135370_(PIECE);
    }

    /** Opacity: fades out over the last {@link #FADE} ticks of its life; shards never fade. */
    public float fade(float partialTick) {
			if(isShard()) return 1.0f;
			// With a life of 500, age 470 leaves 30 ticks and an opacity of about 0.5. Past the
			// end, the clamp holds it at 0.
			int left = life() - f_19797_;
			return left >= FADE ? 1.0F : Math.max(0.0F, (left - partialTick) / FADE);
		}
    // ─── ballistics ────────────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Shards fly their own straight course.
        if (isShard()) { this.shardTick(); return; }

        // Shards have already returned above, so only non-shards use this lifetime. Shards use
        // SHARD_LIFE.
        if (this.f_19797_ > life()) {
            this.m_146870_();
            return;
        }

        // This is the velocity from before the move. chewThrough uses it as the heading to fly on
        // with.
        Vec3 motion = this.m_20184_();

        if (flung) {
            // A thrown block flies straight until it hits something, then either bites through
            // it or becomes plain debris that falls with gravity.
            this.m_6478_(MoverType.SELF, motion);
            if (this.f_19862_ || this.f_19863_) {
							// Returning here keeps the stone flung, so it flies straight on next
							// tick.
							if(chewThrough(motion)) return; // bitten through, the stone flies on
                // Otherwise it stops dead and, with gravity back, falls as plain debris from the
                // next tick.
                this.flung = false;
                this.m_20242_(false);
                this.m_20256_(Vec3.f_82478_);
                if (!this.m_9236_().f_46443_ && GreedTuning.flag(GreedTuning.DEBRIS_SOUND, true)) {
                    SoundType sound = this.block().getSoundType(this.m_9236_(), this.m_20183_(), this);
                    this.m_9236_().m_5594_(null, this.m_20183_(), sound.m_56775_(), SoundSource.BLOCKS,
                        0.4F, 0.7F + this.f_19796_.m_188501_() * 0.4F);
                }
            }
            return;
        }

        double horizontalDrag = DRAG;
        // Drag applies only horizontally. Vertically, gravity takes 0.055 per tick, so falling
        // speed keeps growing.
        motion = new Vec3(motion.f_82479_ * horizontalDrag, motion.f_82480_ - GRAVITY, motion.f_82481_ * horizontalDrag);
        this.m_20256_(motion);
        this.m_6478_(MoverType.SELF, this.m_20184_());

        if (this.f_19863_) {
            // A floor hit on the ground below 0.08 vertical speed settles the debris. Faster hits
            // bounce back at 28 percent, so 0.5 down becomes 0.14 up.
            boolean settled = this.m_20096_() && Math.abs(motion.f_82480_) < 0.08;
            this.m_20334_(motion.f_82479_ * FLOOR_FRICTION,
                settled ? 0.0 : -motion.f_82480_ * BOUNCE,
                motion.f_82481_ * FLOOR_FRICTION);
            // Only impacts faster than 0.25 make a sound, so small bounces stay quiet.
            if (!settled && !this.m_9236_().f_46443_ && Math.abs(motion.f_82480_) > 0.25 && GreedTuning.flag(GreedTuning.DEBRIS_SOUND, true)) {
                SoundType sound = this.block().getSoundType(this.m_9236_(), this.m_20183_(), this);
                this.m_9236_().m_5594_(null, this.m_20183_(), sound.m_56775_(), SoundSource.BLOCKS,
                    0.25F, 0.9F + this.f_19796_.m_188501_() * 0.3F);
            }
        }
        if (this.f_19862_) {
            // Hitting a wall keeps 40 percent of the horizontal speed without reversing it.
            this.m_20334_(motion.f_82479_ * 0.4, motion.f_82480_, motion.f_82481_ * 0.4);
        }
    }

    /** A shard hangs, then flies straight at its aim and vanishes there. */
    private void shardTick() {
        // Only the server counts the hang, starts the strike and removes the shard. The client
        // just follows the synchronised velocity.
        if (this.m_9236_().f_46443_) {
            // On the client just move along the synchronised velocity.
            this.m_6034_(this.m_20185_() + this.m_20184_().f_82479_, this.m_20186_() + this.m_20184_().f_82480_,
                this.m_20189_() + this.m_20184_().f_82481_);
            return;
        }
        // Removes shards that never come within ARRIVED of their aim.
        if (this.f_19797_ > SHARD_LIFE) { this.m_146870_(); return; }

        if (!this.striking) {
            this.m_20256_(Vec3.f_82478_);
            // This is a pre-decrement. A hangFor of 1 strikes on the first tick, and 0 or less
            // strikes at once.
            if (--this.hangFor > 0) return;

            this.striking = true;
            Vec3 toward = this.aim.m_82546_(this.m_20182_());
            // An aim at the current position has no direction to normalise, so the shard is
            // removed instead.
            if (toward.m_82556_() < 1.0E-6) { this.m_146870_(); return; }
            this.face(toward);
            this.m_20256_(toward.m_82541_().m_82490_(STRIKE_SPEED));
            return;
        }

        Vec3 step = this.m_20184_();
        this.m_6034_(this.m_20185_() + step.f_82479_, this.m_20186_() + step.f_82480_, this.m_20189_() + step.f_82481_);

        // Squared distances are compared here: 0.45 squared is 0.2025.
        if (this.m_20182_().m_82557_(this.aim) < ARRIVED * ARRIVED) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Saved debris is removed as soon as it loads, so nothing needs writing.
        this.m_146870_(); // debris is not kept across saves
    }

    @Override
    protected void m_7380_(CompoundTag tag) {}

    // ─── no entity interactions ─────────────────────────────────────────────────────

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public boolean m_5829_() { return false; }

    @Override
    public boolean m_6783_(double distance) {
			// Compared against squared distances: 4096 (64 blocks) for shards, 2304 (48 blocks)
			// for other debris.
			return distance < (isShard() ? 64 * 64 : 48 * 48);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    // ─── the bite ──────────────────────────────────────────────────────────────────

    /**
     * Rips the block it is flying into out of the wall, and lets the stone go wherever it was
     * headed. True when something was taken; false leaves the stone to stop as usual.
     */
    private boolean chewThrough(Vec3 heading) {
			// The cheap checks come first. The thrower's stage must be at least LEAST_STAGE, there
			// must be fewer than BITES bites so far, and only the server side bites.
			if (stage < Chew.LEAST_STAGE || bitten >= Chew.BITES || this.m_9236_().f_46443_) return false;
        // A near-zero heading cannot be normalised for the look-ahead below.
        if (heading.m_82556_() < 1.0E-6) return false;
			// Rolls 0 to 99 against a tuned percent that defaults to CHANCE. With 25, rolls 0 to
			// 24 bite.
			if (this.f_19796_.m_188503_(100) >= GreedTuning.integer(GreedTuning.DEBRIS_BREAK, Chew.CHANCE)) return false;

        // Looks REACH (0.5) blocks past the centre of the box, along the heading, to find the
        // block that was hit.
        BlockPos ahead = BlockPos.m_274446_(this.m_20191_().m_82399_()
            .m_82549_(heading.m_82541_().m_82490_(REACH)));
        BlockState wall = this.m_9236_().m_8055_(ahead);
        if (wall.m_60795_() || !wall.m_60819_().m_76178_()) return false; // only solid blocks without fluid

			float hardnessBefore = wall.m_60800_(this.m_9236_(), ahead);
			// The hit block counts as own kind when it is of the stone's block.
			if(!Chew.goesThrough(wall.m_60713_(this.block().m_60734_()), hardnessBefore)) return false;
			// With block breaking turned off, the stone stops as usual even after a successful
			// roll.
			if (!GreedTuning.flag(GreedTuning.BREAKS_BLOCKS, true)) return false;
        this.m_9236_().m_46961_(ahead, false);

        // Counts toward the BITES cap checked above.
        bitten++;
			this.m_20256_(heading); // fly on at the same speed
        return true;
    }
}
