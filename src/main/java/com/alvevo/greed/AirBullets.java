/*
 * Runs a charged air attack for each player: begin opens a breath, hold keeps it alive and shows a
 * stage meter, dial changes the chosen stage, and tick notices when hold calls stop and then
 * fires, sets the stage, or leaves a trap. Breath state lives in static maps keyed by player UUID
 * and shared by all callers. begin must come first, since hold, dial and tick do nothing for a
 * player without an entry. Releases go through Volley with a pose. breathe, throwThing and kickNow
 * deal the damage: they trace a line through entities, carve blocks and, at stage 5, throw
 * boulders.
 */
package com.alvevo.greed;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.Compatibility;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.voxel.LimbLoss;
import com.alvevo.authcore.voxel.VoxelGate;
import com.alvevo.authcore.voxel.common.VoxelBodyPart;
import com.alvevo.authcore.voxel.common.VoxelDamageManager;
import com.alvevo.authcore.voxel.common.VoxelHitResolver;
import com.alvevo.authcore.voxel.common.entity.PlayerRagdollEntity;
import com.alvevo.authcore.voxel.common.entity.PoseDamageTargetEntity;
import com.alvevo.greed.entity.DebrisEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Air bullets: a held breath charged through stages and released as a shot, a thrown item or a ground kick.
 */
public final class AirBullets {

    /**
     * Reach in blocks of every shot above stage 1, of every throw and of the ground kick; stage 1
     * shots use SNIPER_RANGE instead.
     */
    public static final double RANGE = 24.0;
    public static final double SNIPER_RANGE = 64.0;
    public static final int MAX_STAGES = 5;

    /**
     * Length of the push given to a detached limb, applied along the unit shot direction.
     */
    private static final double DETACH_IMPULSE = 0.6;
    /**
     * Ticks without a hold call after which tick treats the breath as released. With 2, a last
     * hold at game time 100 lets tick act at 102 or later.
     */
    private static final int RELEASE_GRACE = 2;
    private static final int HOLD_IS_SETTING = 8;

    /**
     * Base damage of a thrown item that has an attack bonus, before the bonus is added; see
     * withItem.
     */
    static final float HEARTS_BARE = 7.0F;
    /**
     * Base damage of a thrown item with no positive additive attack bonus.
     */
    private static final float HEARTS_INERT_ITEM = 9.0F;
    private static final float HEARTS_KICK = 11.0F;
    /**
     * Amount each entity's box is grown when tested against the kick's line, so the kick hits a
     * band around the line and not only a thin ray.
     */
    private static final double KICK_SPREAD = 1.6;
    /**
     * Default count of stones a ground kick flings before the per-stage extra; GreedTuning can
     * override both.
     */
    private static final int KICK_STONES = 30;
    private static final int KICK_PER_STAGE = 10;

    /**
     * Default launch speed of kicked stones, raised by 0.35 per stage where it is used.
     */
    private static final double KICK_SPEED = 2.6;
    /**
     * Stones are torn from a random point up to this many blocks along the kick's aim.
     */
    private static final double KICK_SWATH = 3.5;
    /**
     * Per-stage limit passed by carve to Bore.through, indexed by stage minus one.
     */
    private static final double[] BREAKS = { 0, 1, 2, 6, -1 };
    /**
     * Per-stage half-size of the cube carve bores at each sample, indexed by stage minus one;
     * stage 1 has 0, so it never carves.
     */
    private static final double[] BITE = { 0.0, 0.5, 1.0, 1.5, 2.2 };
    /**
     * Radius around the bearer's feet, enlarged by the stage's bite, inside which carve skips
     * samples.
     */
    private static final double SPARE_AROUND_HIM = 2.5;
    /**
     * Default block budget for one carved shot.
     */
    private static final int DEBRIS_PER_SHOT = 24;
    /**
     * Normalized vertical part at or below which a shot counts as aimed downward and may carve
     * beneath the bearer's eyes.
     */
    private static final double AIMING_DOWN = -0.25;
    /**
     * How far below eye level the carving floor sits when the shot is not aimed down.
     */
    private static final double UNDER_THE_EYE = 0.6;
    static final double PUNCH_FORCE = 2.4;
    static final double MOON = 2.2;
    private static final double SPREAD = 0.045;
    /**
     * Knockback per stage for shots; the kick multiplies it by THROW_KNOCKBACK.
     */
    private static final float KNOCKBACK = 0.9F;
    /**
     * Knockback per stage for thrown items.
     */
    private static final float THROW_KNOCKBACK = 1.6F;

    /**
     * Stage the player last picked. forget never clears it, unlike the other maps, so a pick
     * carries into the next breath.
     */
    private static final Map<UUID, Integer> PICKED = new HashMap<>();
    /**
     * Game time the current breath began; an entry marks a breath in progress.
     */
    private static final Map<UUID, Long> STARTED = new HashMap<>();
    /**
     * Game time of the latest hold call, which tick compares against RELEASE_GRACE.
     */
    private static final Map<UUID, Long> LAST_HELD = new HashMap<>();
    /**
     * Whether the player was sneaking when the breath began; this decides between trap and shot at
     * release.
     */
    private static final Map<UUID, Boolean> SNEAKING_AT_START = new HashMap<>();
    /**
     * Players who dialled during the current breath; their release only confirms the stage.
     */
    private static final java.util.Set<UUID> DIALLED = new java.util.HashSet<>();
    /**
     * Default count of boulders in a stage 5 shot and of size-3 stones leading a kick.
     */
    private static final int BOULDERS = 3;

    private AirBullets() {
    }

    /**
     * Refuses to start unless LionsHeart is active and LittleKing is indefinite, giving the reason
     * on the action bar. A fresh breath clears any earlier dial but keeps a past pick, defaulting
     * it to 1 only the first time. LAST_HELD is set to the start time, so the release grace counts
     * from here even before any hold arrives.
     */
    public static void begin(ServerPlayer bearer) {
        if (!LionsHeart.isActive(bearer)) {
            say(bearer, "reauthgreed.air.heart_beating");
            return;
        }

        if (!LittleKing.isIndefinite(bearer)) {
            say(bearer, "reauthgreed.air.alone");
            return;
        }

        long now = bearer.m_9236_().m_46467_();
        STARTED.put(bearer.m_20148_(), now);
        SNEAKING_AT_START.put(bearer.m_20148_(), bearer.m_6144_());
        DIALLED.remove(bearer.m_20148_());
        PICKED.putIfAbsent(bearer.m_20148_(), 1);

        GreedNetwork.breathHeld(bearer, true);
        LAST_HELD.put(bearer.m_20148_(), now);
    }

    public static void hold(ServerPlayer bearer) {
        Long started = STARTED.get(bearer.m_20148_());
        if (started == null) {
            return;
        }

        // Refreshed on every call; this is what keeps tick from treating the breath as released.
        LAST_HELD.put(bearer.m_20148_(), bearer.m_9236_().m_46467_());

        // The meter is redrawn only when the ticks since the start are a multiple of 5, such as 0,
        // 5 and 10.
        if ((bearer.m_9236_().m_46467_() - started) % 5L != 0L) {
            return;
        }

        int stage = stage(bearer);
        bearer.m_5661_(Component.m_237110_("reauthgreed.air.charging", meter(stage), stage)
                .m_130940_(ChatFormatting.GOLD), true);
    }

    /**
     * Meant to run every game tick for each player. Drops a breath whose LionsHeart has lapsed;
     * otherwise it waits until hold has been silent for RELEASE_GRACE ticks and then acts on the
     * release.
     */
    public static void tick(ServerPlayer bearer) {
        Long last = LAST_HELD.get(bearer.m_20148_());
        if (last == null) {
            return;
        }

        // This is checked before the grace test, so a lapsed heart ends the breath even while hold
        // calls are still arriving.
        if (STARTED.containsKey(bearer.m_20148_()) && !LionsHeart.isActive(bearer)) {
            forget(bearer);
            say(bearer, "reauthgreed.air.lost");

            return;
        }

        if (bearer.m_9236_().m_46467_() - last < RELEASE_GRACE) {
            return;
        }

        // Stage and flags are read before forget, which erases the maps they come from.
        Long started = STARTED.get(bearer.m_20148_());
        int stage = started != null ? stage(bearer) : 0;
        boolean chose = DIALLED.contains(bearer.m_20148_());
        boolean crouched = Boolean.TRUE.equals(SNEAKING_AT_START.get(bearer.m_20148_()));
        forget(bearer);

        // The stage is 0 or less when no start was recorded or the composure cap is below 1;
        // nothing fires and no cooldown is charged.
        if (stage <= 0) {
            return;
        }

        // A breath in which the stage was dialled is spent on choosing it: the release confirms
        // the stage, fires nothing and charges no cooldown.
        if (chose) {
            bearer.m_5661_(Component.m_237110_("reauthgreed.air.set", meter(stage), stage)
                    .m_130940_(ChatFormatting.GOLD), true);
            return;
        }

        // A breath begun from a crouch is left behind as a trap instead of fired.
        if (crouched && GreedTuning.flag(GreedTuning.MOVE_BREATH_TRAP, true)) {
            BreathTrap.leave(bearer, stage);
        } else {
            release(bearer, stage);
        }
        // Cooldown and madness cost are charged after both a trap and a shot.
        Abilities.charge(bearer, GreedAuthority.bullets(), GreedAuthority.bullets().cooldownTicks(),
                GreedAuthority.bullets().madnessCost());
    }

    /**
     * Gives the pick clamped to 1..MAX_STAGES, then capped by Composure.highestStage, or 0 with no
     * breath in progress. A pick of 4 with a cap of 2 gives 2, while PICKED keeps 4.
     */
    private static int stage(ServerPlayer bearer) {
        if (!STARTED.containsKey(bearer.m_20148_())) {
            return 0;
        }
        int wanted = Math.max(1, Math.min(MAX_STAGES, PICKED.getOrDefault(bearer.m_20148_(), 1)));
        return Math.min(wanted, Composure.highestStage(bearer));
    }

    /**
     * Moves the chosen stage by {@code by}, capped at what the bearer's composure allows.
     */
    public static void dial(ServerPlayer bearer, int by) {
        if (!STARTED.containsKey(bearer.m_20148_())) {
            return;
        }

        // The step starts from the capped stage, not the raw pick: with a pick of 4 capped to 2,
        // dialling +1 asks for 3.
        int next = Math.max(1, Math.min(MAX_STAGES, stage(bearer) + by));
        int allowed = Composure.highestStage(bearer);

        // Past the cap, the pick is pinned to the cap and the message shows the stage asked for
        // with Composure.needsFor of it. The breath still counts as dialled.
        if (next > allowed) {
            PICKED.put(bearer.m_20148_(), allowed);
            DIALLED.add(bearer.m_20148_());
            bearer.m_5661_(Component.m_237110_("reauthgreed.air.composure",
                    next, Composure.needsFor(next)).m_130940_(ChatFormatting.DARK_RED), true);
            return;
        }

        PICKED.put(bearer.m_20148_(), next);
        DIALLED.add(bearer.m_20148_());
        bearer.m_5661_(Component.m_237110_("reauthgreed.air.charging", meter(next), next)
                .m_130940_(ChatFormatting.GOLD), true);
    }

    /**
     * Draws MAX_STAGES diamonds, the first filled ones solid: a fill of 3 gives three solid and
     * two hollow, and values above 5 fill them all.
     */
    private static String meter(int filled) {
        StringBuilder bar = new StringBuilder();
        for (int i = 0; i < MAX_STAGES; i++) {
            bar.append(i < filled ? '◆' : '◇');
        }
        return bar.toString();
    }

    /**
     * Ends the current breath. PICKED survives, so the next breath starts at the same stage. Any
     * Player is accepted, but only a ServerPlayer's client is told the breath ended.
     */
    public static void forget(Player bearer) {
        STARTED.remove(bearer.m_20148_());
        LAST_HELD.remove(bearer.m_20148_());
        SNEAKING_AT_START.remove(bearer.m_20148_());
        DIALLED.remove(bearer.m_20148_());

        if (bearer instanceof ServerPlayer player) {
            GreedNetwork.breathHeld(player, false);
        }
    }

    private static void release(ServerPlayer bearer, int stage) {
        // Sprinting turns the release into a ground kick while that move is enabled; otherwise the
        // stage picks the pose and how Volley times the shot.
        if (bearer.m_20142_() && GreedTuning.flag(GreedTuning.MOVE_GROUND_KICK, true)) {
            GreedNetwork.pose(bearer, "ground_kick");
            Volley.after(bearer, stage, Volley.kickBeat(), true);

            return;
        }

        // At stage 1, half of the releases, chosen by the bearer's random source, use the
        // alternate pose and its beat.
        boolean variant = stage == 1 && bearer.m_217043_().m_188499_();
        GreedNetwork.pose(bearer, variant ? "heldbreath1v2" : "heldbreath" + stage);

        // Stage 5 plays its own sound, vents composure and starts a Volley instead of a timed
        // swing.
        if (stage >= 5) {
            bearer.m_9236_().m_5594_(null, bearer.m_20183_(), GreedSounds.HELD_BREATH_5.get(),
                    SoundSource.PLAYERS, 1.0F, 1.0F);
            Composure.vented(bearer);
            Volley.begin(bearer, stage);

            return;
        }

        // Stage 3 fires two volleys, one on each of the pose's jabs, at beats 4 and 9.
        if (stage == 3) {
            Volley.afterSwing(bearer, stage, Volley.THIRD_UP, 0);
            Volley.afterSwing(bearer, stage, Volley.THIRD_DOWN, 1);
        } else {
            Volley.afterSwing(bearer, stage, Volley.breathBeat(stage, variant), 0);
        }
    }

    public static void breathe(ServerPlayer bearer, int stage) {
        // Fires as swing 0, with carving on.
        breathe(bearer, stage, 0);
    }

    public static void breathe(ServerPlayer bearer, int stage, int swing) {
        // Carving stays on; the swing index only reaches the client effect through airShot.
        breathe(bearer, stage, swing, true);
    }

    /**
     * @param breaks whether this shot carves blocks at all
     */
    public static void breathe(ServerPlayer bearer, int stage, int swing, boolean breaks) {
        // Damage doubles per stage: 14 at stage 1, 56 at stage 3 and 224 at stage 5, each times
        // the scale percent.
        float multiplier = 1 << (stage - 1);
        float damage = 14.0F * multiplier * scale(bearer) / 100.0F;

        Vec3 eye = bearer.m_146892_();
        Vec3 look = bearer.m_20252_(1.0F);

        shoot(bearer, eye, look, damage, stage, swing, breaks);

        // Volume is 0.8 + 0.2 × stage and pitch is 1.9 − 0.22 × stage, so stage 5 plays at 1.8 and
        // 0.8.
        bearer.m_9236_().m_5594_(null, bearer.m_20183_(), SoundEvents.f_12317_,
                SoundSource.PLAYERS, 0.8F + (stage * 0.2F), 1.9F - (stage * 0.22F));
        // Stages 4 and 5 add a second, heavier sound.
        if (stage >= 4) {
            bearer.m_9236_().m_5594_(null, bearer.m_20183_(), SoundEvents.f_11913_,
                    SoundSource.PLAYERS, 1.2F, 1.5F - (stage * 0.1F));
        }
    }

    /**
     * Base damage of a thrown item: the bare value plus the item's main-hand attack bonus, or a
     * flat value for items without one.
     */
    static float withItem(ItemStack stack) {
        double attack = 0.0;
        // Only additive attack-damage modifiers for the main hand are summed; other operations are
        // ignored.
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                attack += modifier.m_22218_();
            }
        }

        // A +6 bonus gives 7 + 6 + 1 = 14; no positive bonus gives a flat 9.
        return attack > 0.0 ? HEARTS_BARE + (float) (attack + 1.0) : HEARTS_INERT_ITEM;
    }

    private static void shoot(ServerPlayer bearer, Vec3 eye, Vec3 aim, float damage, int stage, int swing,
                              boolean breaks) {
        // Stage 1 reaches 64 blocks; every other stage reaches 24.
        Vec3 end = eye.m_82549_(aim.m_82490_(stage == 1 ? SNIPER_RANGE : RANGE));

        BlockHitResult wall = bearer.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, bearer));
        // Fluids do not stop the ray. Carving shots of stage 3 and up keep their full length
        // through walls, so their carve runs past the first block.
        if (wall.m_6662_() != HitResult.Type.MISS && (stage < 3 || !breaks)) {
            end = wall.m_82450_();
        }

        for (Entity hit : allAlong(bearer, eye, end)) {
            DamageSource source = GreedDamage.by(bearer.m_9236_(), bearer, GreedDamage.AIR_BULLET);

            if (hit instanceof LivingEntity living) {
                // Only player victims get a voxel hit resolved along the line; other living
                // targets take plain damage.
                VoxelHitResolver.ResolvedHit resolved = living instanceof ServerPlayer victim
                        ? VoxelHitResolver.resolve(victim, eye, end) : null;
                if (resolved != null) {
                    // The resolved part is stored under the victim and shooter, with the current
                    // game time, before the hurt call.
                    VoxelDamageManager.storePendingHit(living.m_20148_(), bearer.m_20148_(), resolved,
                            bearer.m_9236_().m_46467_());
                }
                // Resetting the invulnerability timer lets this hit land even on a target hurt
                // moments before.
                living.f_19802_ = 0;
                living.m_6469_(source, damage);
                // Pushes the target horizontally away from the eye with strength 0.9 per stage,
                // 2.7 at stage 3. Marking it hurt sends the new motion to clients.
                living.m_147240_(KNOCKBACK * stage,
                        eye.f_82479_ - living.m_20185_(), eye.f_82481_ - living.m_20189_());
                living.f_19864_ = true;

                Hurled.track(bearer, living, Hurled.SHOVED);

                // Amputation is tried after the hurt, so it sees the bone state this hit left.
                if (resolved != null) {
                    tryAmputate((ServerPlayer) living, resolved.part(), source, end.m_82546_(eye));
                }
            } else if (hit instanceof PoseDamageTargetEntity) {
                hit.m_6469_(source, damage);
                if (hit instanceof PlayerRagdollEntity ragdoll) {
                    tryAmputate(ragdoll, source, end.m_82546_(eye));
                }
            }
        }

        // Only a shot that tore blocks out throws boulders.
        if (breaks && carve(bearer, eye, end, stage) > 0) {
            boulders(bearer, eye, end, stage);
        }

        // The client effect is drawn from the eye to the end, which may have been cut short at a
        // wall.
        GreedNetwork.airShot(bearer, eye, end, stage, swing);
    }

    /**
     * Stage 5 throws boulders torn from along the shot's path, made of the ground found there.
     */
    private static void boulders(ServerPlayer bearer, Vec3 from, Vec3 to, int stage) {
        if (stage < 5 || !(bearer.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Each boulder starts at a random point 25% to 85% of the way along the shot and is made
        // of the ground found there, falling back to what the bearer stands on.
        Vec3 along = to.m_82546_(from);
        int many = GreedTuning.integer(GreedTuning.BOULDERS, BOULDERS);

        for (int i = 0; i < many; i++) {
            Vec3 at = from.m_82549_(along.m_82490_(0.25 + (bearer.m_217043_().m_188500_() * 0.6)));
            BlockState of = groundAt(level, at, groundUnder(bearer));

            // It flies along the shot at 0.35 + 0.05 × stage, 0.6 at stage 5, with sideways jitter
            // up to ±0.125 and upward jitter up to 0.18.
            Vec3 out = along.m_82541_().m_82490_(0.35 + (stage * 0.05))
                    .m_82520_((bearer.m_217043_().m_188500_() - 0.5) * 0.25,
                            bearer.m_217043_().m_188500_() * 0.18,
                            (bearer.m_217043_().m_188500_() - 0.5) * 0.25);

            level.m_7967_(new DebrisEntity(level, at, out, of, i, 3));
        }
    }

    /**
     * Detaches the hit limb once its bone is severed; head and body hits never detach anything.
     */
    static void tryAmputate(ServerPlayer victim, VoxelBodyPart part, DamageSource source,
                            Vec3 shotDirection) {
        if (part == VoxelBodyPart.HEAD || part == VoxelBodyPart.BODY) {
            return;
        }

        if (LimbLoss.isMissing(victim, part)) {
            return;
        }

        // The bone must already be severed in the server's damage state; a hit that only wounds
        // the limb leaves it attached.
        if (!VoxelDamageManager.serverState(victim.m_20148_()).isBoneSevered(part)) {
            return;
        }

        // VoxelGate decides last whether this source may take limbs from this victim.
        if (!VoxelGate.allowsLimbLoss(source, victim)) {
            return;
        }

        LimbLoss.detach(victim, part, shotDirection.m_82541_().m_82490_(DETACH_IMPULSE));
    }

    /**
     * Any severed limb that is still attached flies off.
     */
    static void tryAmputate(PlayerRagdollEntity ragdoll,
                            DamageSource source,
                            Vec3 shotDirection) {
        // The gate is checked once for the whole ragdoll. Head and body are not in the list, so
        // they are never detached.
        if (!VoxelGate.allowsLimbLoss(source, ragdoll)) {
            return;
        }

        for (VoxelBodyPart part : new VoxelBodyPart[]{
                VoxelBodyPart.LEFT_ARM, VoxelBodyPart.RIGHT_ARM,
                VoxelBodyPart.LEFT_LEG, VoxelBodyPart.RIGHT_LEG}) {
            if (LimbLoss.isMissing(ragdoll, part)) {
                continue;
            }

            // A ragdoll's damage state is looked up by its damageStateId, not its UUID.
            if (VoxelDamageManager.serverState(ragdoll.damageStateId()).isBoneSevered(part)) {
                LimbLoss.detach(ragdoll, part, shotDirection.m_82541_().m_82490_(DETACH_IMPULSE));
            }
        }
    }

    /**
     * Collects entities other than the bearer that are living or pose targets, alive and pickable,
     * and whose box grown by 0.25 crosses the segment. The coarse query box is the segment's box
     * grown by 1. The set holds each entity once.
     */
    private static Set<Entity> allAlong(ServerPlayer bearer, Vec3 from, Vec3 to) {
        Set<Entity> found = new HashSet<>();

        for (Entity candidate : bearer.m_9236_().m_6249_(bearer, new AABB(from, to).m_82400_(1.0),
                other -> (other instanceof LivingEntity || other instanceof PoseDamageTargetEntity)
                        && other.m_6084_() && other.m_6087_())) {
            if (candidate.m_20191_().m_82400_(0.25).m_82371_(from, to).isPresent()) {
                found.add(candidate);
            }
        }

        return found;
    }

    /**
     * Carve a tube through the world along the shot, within a per-shot block budget.
     *
     * @return how many blocks the shot tore out
     */
    private static int carve(ServerPlayer bearer, Vec3 from, Vec3 to, int stage) {
        // Stage must be 1 to 5 here, because it indexes the five-entry tables.
        double limit = BREAKS[stage - 1];
        double bite = BITE[stage - 1];

        if (bite <= 0.0 || !(bearer.m_9236_() instanceof ServerLevel level)) {
            return 0;
        }

        Vec3 feet = bearer.m_20182_();
        Vec3 along = to.m_82546_(from);
        // Unless the shot aims downward, nothing below just under the eye is carved, so the bearer
        // keeps his footing.
        double keepAbove = (along.m_82541_().f_82480_ <= AIMING_DOWN) ? Double.NEGATIVE_INFINITY
                : bearer.m_146892_().f_82480_ - UNDER_THE_EYE;
        // A zero-length path gives Bore a null heading.
        Vec3 heading = along.m_82556_() < 1.0E-6 ? null : along.m_82541_();
        // Samples are spaced 0.8 × bite apart, but at least 0.5 blocks. A 24-block stage 3 shot
        // with bite 1.0 gives 30 steps, sampled 31 times from start to end.
        int steps = (int) Math.max(1, along.m_82553_() / Math.max(0.5, bite * 0.8));
        java.util.Set<BlockPos> done = new java.util.HashSet<>();
        int taken = 0;
        // The tuned budget, 24 by default, is shared by every sample of this shot.
        int budget = GreedTuning.integer(GreedTuning.DEBRIS_PER_SHOT, DEBRIS_PER_SHOT);
        // Samples nearer than 2.5 blocks plus the bite to the bearer's feet are skipped: 3.5
        // blocks at stage 3.
        double spare = SPARE_AROUND_HIM + bite;

        for (int step = 0; step <= steps; step++) {
            Vec3 at = from.m_82549_(along.m_82490_((double) step / steps));
            if (at.m_82557_(feet) < spare * spare) {
                continue;
            }
            BlockPos middle = BlockPos.m_274446_(at);
            // Several samples can fall in the same block. Only the first one there carves, so a
            // block's box is bored once; the last sample, where the shot ends, always carves.
            if (!done.add(middle) && step < steps) {
                continue;
            }

            // Each sample bores a cube reaching bite blocks from it in every direction.
            AABB box = new AABB(at, at).m_82400_(bite);
            // A cube lying wholly at or under the floor is skipped; one crossing the floor is
            // trimmed to start at it.
            if (box.f_82292_ <= keepAbove) {
                continue;
            }
            if (keepAbove > box.f_82289_) {
                box = box.m_165887_(keepAbove);
            }

            // The remaining budget is clamped at 0 before it reaches Bore. The count Bore returns
            // both lowers the budget and adds to the total.
            int broke = Bore.through(level, box, limit, heading, Math.max(0, budget));
            budget -= broke;

            taken += broke;
        }

        return taken;
    }

    /**
     * Throws one of the held item along the bullets' line; it drops as an item where the line ends.
     */
    public static void throwThing(ServerPlayer bearer, ItemStack stack, Vec3 from, Vec3 aim, int stage, int charge) {
        // The stage is raised to at least 1 for the damage multiplier; the knockback keeps it.
        float multiplier = 1 << (Math.max(1, stage) - 1);
        // An item with no bonus (9) at stage 2, scale 100 and charge 1 gives 9 × 2 × 2 × 1.5 = 54.
        float damage = withItem(stack) * 2.0F * multiplier * scale(bearer) / 100.0F * (1.0F + (0.5F * charge));

        hurl(bearer, stack, from, aim, damage, stage);
    }

    /**
     * Works like shoot, but always reaches 24 blocks and stops at the first solid block below
     * stage 3 regardless of carving. It resolves no voxel hits and ends in a dropped item.
     */
    private static void hurl(ServerPlayer bearer, ItemStack stack, Vec3 eye, Vec3 aim, float damage, int stage) {
        Vec3 end = eye.m_82549_(aim.m_82490_(RANGE));

        BlockHitResult wall = bearer.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, bearer));
        if (wall.m_6662_() != HitResult.Type.MISS && stage < 3) {
            end = wall.m_82450_();
        }

        for (Entity hit : allAlong(bearer, eye, end)) {
            if (hit instanceof LivingEntity living) {
                living.f_19802_ = 0;
                // Each living entity on the line takes frozen-object damage and is pushed at 1.6
                // per stage; at stage 0 the push has no strength.
                living.m_6469_(GreedDamage.by(bearer.m_9236_(), bearer, GreedDamage.FROZEN_OBJECT), damage);
                living.m_147240_(THROW_KNOCKBACK * stage, eye.f_82479_ - living.m_20185_(),
                        eye.f_82481_ - living.m_20189_());
                living.f_19864_ = true;
            }
        }

        // The carved count is not used here, so a throw never produces boulders. Stage 0 carves as
        // stage 1, that is, not at all.
        carve(bearer, eye, end, Math.max(1, stage));

        // Splits one item off the given stack, shrinking it by one; that item is drawn along the
        // path and dropped at the end.
        ItemStack thrown = stack.m_41620_(1);
        if (bearer.m_9236_() instanceof ServerLevel level) {
            drawThrow(level, eye, end, thrown);

            ItemEntity dropped = new ItemEntity(level, end.f_82479_, end.f_82480_, end.f_82481_, thrown);
            // The dropped item cannot be picked up for 20 ticks.
            dropped.m_32010_(20);
            level.m_7967_(dropped);
        }

        // Pitch falls from 0.7 by 0.05 per stage.
        bearer.m_9236_().m_5594_(null, bearer.m_20183_(), SoundEvents.f_12473_,
                SoundSource.PLAYERS, 1.0F, 0.7F - (0.05F * stage));
    }

    /**
     * Draws the thrown item's path as particles of the item itself.
     */
    private static void drawThrow(ServerLevel level, Vec3 from, Vec3 to, ItemStack stack) {
        Vec3 along = to.m_82546_(from);
        // One particle per step at two steps per block, between 2 and 40 steps, so a full 24-block
        // throw is capped at 40. A burst of 12 marks the landing point.
        int steps = (int) Math.min(40, Math.max(2, along.m_82553_() * 2));
        ItemParticleOption shown = new ItemParticleOption(ParticleTypes.f_123752_, stack);

        for (int step = 1; step <= steps; step++) {
            Vec3 at = from.m_82549_(along.m_82490_((double) step / steps));
            level.m_8767_(shown, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
        }
        level.m_8767_(shown, to.f_82479_, to.f_82480_, to.f_82481_, 12, 0.2, 0.2, 0.2, 0.08);
    }

    // ---------------------------------------------------------------------
    // Ground kick
    // ---------------------------------------------------------------------

    /**
     * @param stage the charged stage, which scales damage, knockback and the stones flung
     */
    public static void kickNow(ServerPlayer bearer, int stage) {
        // The ground under the bearer tints the particles and is the fallback block for stones.
        BlockState ground = groundUnder(bearer);
        // Damage is 22 × 2^(stage − 1) × the scale percent: 44 at stage 2 with scale 100.
        float damage = 22.0F * (1 << (stage - 1)) * scale(bearer) / 100.0F;
        Vec3 from = bearer.m_20182_().m_82520_(0.0, 0.2, 0.0);
        Vec3 look = bearer.m_20252_(1.0F);
        // Flattened, slightly raised aim so the kick travels along the ground.
        Vec3 aim = new Vec3(look.f_82479_, Math.max(0.05, look.f_82480_ * 0.5 + 0.15), look.f_82481_).m_82541_();
        // The aim's vertical part is half the look's plus 0.15, with a floor of 0.05. Looking
        // level gives 0.15 before normalizing; looking straight down gives −0.35, raised to 0.05,
        // so the kick never points downward.
        Vec3 end = from.m_82549_(aim.m_82490_(RANGE));

        // Every living entity within KICK_SPREAD of the line is hit and pushed away from the start
        // point at 1.6 × 0.9 = 1.44 per stage.
        for (LivingEntity hit : allNear(bearer, from, end, KICK_SPREAD)) {
            hit.f_19802_ = 0;
            hit.m_6469_(GreedDamage.by(bearer.m_9236_(), bearer, GreedDamage.FROZEN_OBJECT), damage);
            hit.m_147240_(THROW_KNOCKBACK * KNOCKBACK * stage, from.f_82479_ - hit.m_20185_(),
                    from.f_82481_ - hit.m_20189_());
            hit.f_19864_ = true;
        }

        // Earth particles along the kick's line.
        if (bearer.m_9236_() instanceof ServerLevel level) {
            BlockParticleOption earth = new BlockParticleOption(ParticleTypes.f_123794_, ground);
            Vec3 along = end.m_82546_(from);
            // Two particles per sample, at 1.5 samples per block, between 4 and 48 samples; 24
            // blocks gives 36.
            int steps = (int) Math.min(48, Math.max(4, along.m_82553_() * 1.5));
            for (int step = 1; step <= steps; step++) {
                Vec3 at = from.m_82549_(along.m_82490_((double) step / steps));
                level.m_8767_(earth, at.f_82479_, at.f_82480_, at.f_82481_, 2, 0.12, 0.12, 0.12, 0.03);
            }
        }

        // Stones torn from the ground ahead and flung along the kick; the first few are boulders.
        if (bearer.m_9236_() instanceof ServerLevel level) {
            // By default 30 stones plus 10 per stage, so 60 at stage 3.
            int thrown = GreedTuning.integer(GreedTuning.KICK_STONES, KICK_STONES)
                    + (stage * GreedTuning.integer(GreedTuning.KICK_PER_STAGE, KICK_PER_STAGE));
            for (int i = 0; i < thrown; i++) {
                // Each stone's direction is the aim plus Gaussian jitter, wider sideways (0.17)
                // than upward (0.09), then renormalized.
                Vec3 spread = aim.m_82520_((bearer.m_217043_().m_188583_() * 0.17),
                        (bearer.m_217043_().m_188583_() * 0.09),
                        (bearer.m_217043_().m_188583_() * 0.17)).m_82541_();
                // The stone is torn from a random point up to KICK_SWATH blocks ahead and made of
                // the ground found there. It leaves from a spot shifted up to ±0.6 sideways and up
                // to 0.6 upward.
                Vec3 torn = from.m_82549_(aim.m_82490_(bearer.m_217043_().m_188500_() * KICK_SWATH));
                BlockState piece = groundAt(level, torn, ground);
                Vec3 leaves = torn.m_82520_((bearer.m_217043_().m_188500_() - 0.5) * 1.2,
                        bearer.m_217043_().m_188500_() * 0.6,
                        (bearer.m_217043_().m_188500_() - 0.5) * 1.2);
                int big = GreedTuning.integer(GreedTuning.BOULDERS, BOULDERS);
                // With 3 boulders, stones 0 to 2 are size 3 and 3 to 8 are size 2; after that,
                // every third index (9, 12, …) is size 1 and the rest size 0.
                int size = i < big ? 3
                        : i < big + 6 ? 2
                        : (i % 3 == 0 ? 1 : 0);
                // Speed is the tuned KICK_SPEED, 2.6 by default, plus 0.35 per stage.
                level.m_7967_(DebrisEntity.flung(level, leaves,
                        spread.m_82490_(GreedTuning.number(GreedTuning.KICK_SPEED, KICK_SPEED) + (stage * 0.35)),
                        piece, i, size, stage));
            }
        }

        bearer.m_9236_().m_5594_(null, bearer.m_20183_(), SoundEvents.f_144206_,
                SoundSource.PLAYERS, 1.2F, 0.5F);

        // Uses the airShot form that takes no swing index.
        GreedNetwork.airShot(bearer, from, end, stage);
    }

    /**
     * Works like allAlong but keeps only living entities and grows each box by the given spread.
     * The coarse box is grown by spread plus 1, so nothing within spread of the line is missed
     * before the exact test.
     */
    private static Set<LivingEntity> allNear(ServerPlayer bearer, Vec3 from, Vec3 to, double spread) {
        Set<LivingEntity> found = new HashSet<>();

        for (Entity candidate : bearer.m_9236_().m_6249_(bearer, new AABB(from, to).m_82400_(spread + 1.0),
                other -> other instanceof LivingEntity && other.m_6084_() && other.m_6087_())) {
            if (candidate.m_20191_().m_82400_(spread).m_82371_(from, to).isPresent()) {
                found.add((LivingEntity) candidate);
            }
        }

        return found;
    }

    /**
     * The block the bearer stands in if it holds fluid, else the kickable block below him, else dirt.
     */
    public static BlockState groundUnder(ServerPlayer bearer) {
        // A fluid in the bearer's own block wins, so standing in a fluid kicks up that fluid.
        BlockState here = bearer.m_9236_().m_8055_(bearer.m_20183_());
        if (!here.m_60819_().m_76178_()) {
            return here;
        }

        BlockState below = bearer.m_9236_().m_8055_(bearer.m_20183_().m_7495_());
        return kickable(below) ? below : Blocks.f_50493_.m_49966_();
    }

    /**
     * Air never counts; fluids always do; other blocks only if they take time to break.
     */
    private static boolean kickable(BlockState state) {
        if (state.m_60795_()) {
            return false;
        }
        if (!state.m_60819_().m_76178_()) {
            return true;
        }
        // Default destroy time must be positive, so instant-break blocks at 0 and unbreakable ones
        // at −1 are refused.
        return state.m_60734_().m_155943_() > 0.0F;
    }

    /**
     * The fluid at a spot, or the first kickable block from it down two blocks; else the fallback.
     */
    private static BlockState groundAt(ServerLevel level, Vec3 at, BlockState fallback) {
        // The spot's own block is checked for fluid first. Kickability is then checked from that
        // same block down through the two below it.
        BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
        BlockState surface = level.m_8055_(pos);
        if (!surface.m_60819_().m_76178_()) {
            return surface;
        }
        for (int down = 0; down < 3; down++) {
            BlockState found = level.m_8055_(pos.m_6625_(down));
            if (kickable(found)) {
                return found;
            }
        }
        return fallback;
    }

    /**
     * Percent damage scale for a Greed bearer; 100 otherwise.
     */
    static int scale(ServerPlayer bearer) {
        Authority greed = AuthorityRegistry.get(GreedAuthority.GREED);
        // Falls back to 100 when the Greed authority is not registered, even for a Greed bearer.
        return greed != null && GreedAuthority.isGreed(bearer) ? Compatibility.damageScale(bearer, greed) : 100;
    }

    private static void say(ServerPlayer bearer, String key) {
        // Dark gray action-bar message, used for refusals and a lost breath.
        bearer.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.DARK_GRAY), true);
    }
}
