// Stand-in for Minecraft 1.20.1's Player: inventory, abilities, food, game profile; attacks post Forge's AttackEntityEvent.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;

public abstract class Player extends LivingEntity {
    public static final Logger f_219722_ = LogUtils.getLogger();
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData();
    private final GameProfile gameProfile;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        // With no profile id the entity keeps its own UUID here; vanilla derives an offline UUID
        // from the profile name.
        if (profile != null && profile.getId() != null) m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    @Override protected double baseAttributeValue(Attribute a) {
        if (a == Attributes.f_22281_) return 1.0;
        if (a == Attributes.f_22279_) return 0.1;
        return super.baseAttributeValue(a);
    }
    @Override protected float m_6380_(Pose pose, EntityDimensions d) {
        // The spin-attack pose gets 1.62 here but 0.4 in vanilla.
        return pose == Pose.CROUCHING ? 1.27F : pose == Pose.SWIMMING || pose == Pose.FALL_FLYING ? 0.4F : 1.62F;
    }

    public GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return f_36097_; }
    /**
     * This stub always reports not creative here and not spectator below; vanilla players answer
     * from their game mode.
     */
    public boolean m_7500_() { return false; }
    @Override public boolean m_5833_() { return false; }
    public void m_5661_(Component message, boolean actionBar) {}
    public void m_36399_(float exhaustion) { if (!abilities.f_35934_ && !m_9236_().f_46443_) f_36097_.m_38703_(exhaustion); }
    @Override protected boolean flying() { return abilities.f_35935_; }
    public boolean m_36325_() { return m_21223_() > 0.0F && m_21223_() < m_21233_(); }

    @Override public Component m_7755_() { return Component.m_237113_(gameProfile == null ? "Player" : gameProfile.getName()); }
    @Override public Component m_5446_() { return m_7755_(); }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }
    @Override public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!m_20067_()) m_9236_().m_6263_(this, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && m_6084_()) f_36097_.m_38710_(this);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        if (abilities.f_35934_ && !source.m_276093_(DamageTypes.f_268724_) && !source.m_276093_(DamageTypes.f_286979_)) return false;
        // No difficulty scaling: vanilla zeroes, halves or raises mob damage by difficulty before
        // this check.
        if (amount == 0.0F) return false;
        return super.m_6469_(source, amount);
    }
    @Override protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        m_36399_(source.m_19377_());
        super.m_6475_(source, amount);
    }
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        if (abilities.f_35936_) return false;
        return super.m_142535_(distance, multiplier, source);
    }

    /** A melee attack with the attack-damage attribute, unless Forge's AttackEntityEvent is cancelled. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        if (!target.m_6097_()) return;
        // Damage is the attribute alone; vanilla also scales it by attack cooldown and adds
        // enchantment bonus, crits and sweeps.
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (damage <= 0) return;
        if (target.m_6469_(m_269291_().m_269075_(this), damage) && target instanceof LivingEntity l) {
            double yaw = Math.toRadians(m_146908_());
            l.m_147240_(0.4, Math.sin(yaw), -Math.cos(yaw));
        }
        m_36399_(0.1F);
    }

    /** Right click on an entity: Forge's EntityInteract first (a cancel returns its result), then the entity's own interaction. */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // Stops at the entity's result; vanilla then tries the held item on a living target when
        // the entity does not consume the click.
        return target.m_6096_(this, hand);
    }

    /** Throws a stack ahead: an item entity joins the level unless Forge's ItemTossEvent is cancelled. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) { return m_7197_(stack, false, traceItem); }
    public ItemEntity m_7197_(ItemStack stack, boolean randomly, boolean traceItem) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (traceItem) item.m_32052_(m_20148_());
        // The randomly flag is ignored and no spread is added; vanilla tosses such stacks in a
        // random direction and otherwise jitters the throw.
        Vec3 look = m_20154_().m_82490_(0.3);
        item.m_20334_(look.f_82479_, look.f_82480_ + 0.1, look.f_82481_);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) return null;
        m_9236_().m_7967_(item);
        return item;
    }

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.save());
        f_36097_.m_38719_(tag);
        abilities.m_35945_(tag);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.load(tag.m_128469_("Inventory"));
        f_36097_.m_38715_(tag);
        abilities.m_35950_(tag);
    }
}
