// Stand-in for Forge 47's ForgeHooks: the calls game code makes to post Forge's interaction, block, knockback, target and toss events.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public class ForgeHooks {
    /** Right-click on an entity: the result to return when a listener cancelled it, else null (go on). */
    public static InteractionResult onInteractEntity(Player player, Entity entity, InteractionHand hand) {
        // Posts even for a spectator, unlike Forge, which returns null for one without posting the
        // event.
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, entity);
        return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : null;
    }

    public static PlayerInteractEvent.RightClickBlock onRightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    public static PlayerInteractEvent.LeftClickBlock onLeftClickBlock(Player player, BlockPos pos, Direction face, PlayerInteractEvent.LeftClickBlock.Action action) {
        PlayerInteractEvent.LeftClickBlock event = new PlayerInteractEvent.LeftClickBlock(player, pos, face, action);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** A player is about to break a block: the experience to drop, or -1 when a listener cancelled it. */
    public static int onBlockBreakEvent(Level level, ServerPlayer player, BlockPos pos) {
        // Only builds and posts the event, unlike Forge, which also cancels it up front when the
        // game mode or held item forbids breaking and resends the block to the client when
        // cancelled.
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player);
        return MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getExpToDrop();
    }

    /** Whether a crop may grow: ALLOW yes, DENY no, DEFAULT the crop's own answer. */
    public static boolean onCropsGrowPre(LevelAccessor level, BlockPos pos, BlockState state, boolean def) {
        BlockEvent.CropGrowEvent.Pre event = new BlockEvent.CropGrowEvent.Pre(level, pos, state);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() == Event.Result.ALLOW || event.getResult() == Event.Result.DEFAULT && def;
    }

    /** The knockback to apply (check isCanceled first). */
    public static LivingKnockBackEvent onLivingKnockBack(LivingEntity target, float strength, double ratioX, double ratioZ) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(target, strength, ratioX, ratioZ);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** A mob picks a new target (check isCanceled, then getNewTarget). */
    public static LivingChangeTargetEvent onLivingChangeTarget(LivingEntity entity, LivingEntity target, LivingChangeTargetEvent.LivingTargetType type) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(entity, target, type);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** A player throws an item out: the item entity added to the level, or null when a listener cancelled it. */
    public static ItemEntity onPlayerTossEvent(Player player, ItemStack item) {
        Level level = player.m_9236_();
        // Builds a still item entity at the player's position, unlike Forge, which makes it with
        // Player.drop (throw motion, thrower, pickup delay) and adds it only on the server, not on
        // either side.
        ItemEntity entity = new ItemEntity(level, player.m_20185_(), player.m_20188_() - 0.3, player.m_20189_(), item);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(entity, player))) return null;
        level.m_7967_(entity);
        return entity;
    }

    /** A teleport by command: the event (check isCanceled, then the target). */
    public static EntityTeleportEvent.TeleportCommand onEntityTeleportCommand(Entity entity, double x, double y, double z) {
        EntityTeleportEvent.TeleportCommand event = new EntityTeleportEvent.TeleportCommand(entity, x, y, z);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }
}
