// Stand-in for Minecraft 1.20.1's EntityType: a factory, size and category per kind, kept in a plain id map.
package net.minecraft.world.entity;

import com.mojang.logging.LogUtils;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

import java.util.Optional;

public class EntityType<T extends Entity> {
    public static final Logger f_20534_ = LogUtils.getLogger();

    /**
     * This stub keeps saving on and the default tracking range and update interval for players,
     * unlike Minecraft, which disables saving and uses range 32 and interval 2.
     */
    public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20698_().m_20699_(0.6F, 1.8F));
    public static final EntityType<Pig> f_20510_ = register("pig", Builder.<Pig>of(Pig::new, MobCategory.CREATURE).m_20699_(0.9F, 0.9F));
    public static final EntityType<Bat> f_20549_ = register("bat", Builder.<Bat>of(Bat::new, MobCategory.AMBIENT).m_20699_(0.5F, 0.9F));
    public static final EntityType<EnderMan> f_20566_ = register("enderman", Builder.<EnderMan>of(EnderMan::new, MobCategory.MONSTER).m_20699_(0.6F, 2.9F));
    public static final EntityType<WitherBoss> f_20496_ = register("wither", Builder.<WitherBoss>of(WitherBoss::new, MobCategory.MONSTER).m_20719_().m_20699_(0.9F, 3.5F));
    public static final EntityType<EnderDragon> f_20565_ = register("ender_dragon", Builder.<EnderDragon>of(EnderDragon::new, MobCategory.MONSTER).m_20719_().m_20699_(16.0F, 8.0F));
    public static final EntityType<IronGolem> f_20460_ = register("iron_golem", Builder.<IronGolem>of(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F));
    public static final EntityType<Marker> f_147036_ = register("marker", Builder.<Marker>of(Marker::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<FallingBlockEntity> f_20450_ = register("falling_block", Builder.<FallingBlockEntity>of(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98F, 0.98F));
    public static final EntityType<PrimedTnt> f_20515_ = register("tnt", Builder.<PrimedTnt>of(PrimedTnt::new, MobCategory.MISC).m_20719_().m_20699_(0.98F, 0.98F));
    public static final EntityType<net.minecraft.world.entity.npc.Villager> f_20492_ = register("villager", Builder.<net.minecraft.world.entity.npc.Villager>of(net.minecraft.world.entity.npc.Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F));
    public static final EntityType<Arrow> f_20548_ = register("arrow", Builder.<Arrow>of((t, l) -> new Arrow(t, l), MobCategory.MISC).m_20699_(0.5F, 0.5F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune, canSummon;
    private final int clientTrackingRange, updateInterval;
    private String id;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean canSummon, boolean fireImmune, EntityDimensions dimensions, int range, int interval) {
        this.factory = factory; this.category = category; this.canSummon = canSummon; this.fireImmune = fireImmune;
        this.dimensions = dimensions; this.clientTrackingRange = range; this.updateInterval = interval;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> b) {
        EntityType<T> type = b.m_20712_(name);
        BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.m_7981_(type); }
    public static Optional<EntityType<?>> m_20632_(String id) {
        ResourceLocation rl = id == null ? null : ResourceLocation.m_135820_(id);
        return rl == null || !BuiltInRegistries.ENTITY_TYPE.m_7804_(rl) ? Optional.empty() : Optional.of(BuiltInRegistries.ENTITY_TYPE.m_7745_(rl));
    }
    public static Optional<EntityType<?>> m_20637_(CompoundTag tag) { return m_20632_(tag.m_128461_("id")); }
    /** Makes an entity from saved data (its "id" names the type). */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        // An unknown id gives an empty result silently in this stub, while Minecraft also logs a
        // warning that it skips the entity.
        return m_20637_(tag).map(t -> (Entity) t.m_20615_(level)).map(e -> { e.m_20258_(tag); return e; });
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    public Holder<EntityType<?>> m_204041_() { return BuiltInRegistries.ENTITY_TYPE.m_263177_(this); }
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return m_204041_().m_203656_(tag); }
    public EntityDimensions m_20680_() { return dimensions; }
    public float m_20678_() { return dimensions.f_20377_; }
    public float m_20679_() { return dimensions.f_20378_; }
    public MobCategory m_20674_() { return category; }
    public boolean m_20672_() { return fireImmune; }
    public boolean m_20654_() { return canSummon; }
    public int m_20681_() { return clientTrackingRange; }
    public int m_20682_() { return updateInterval; }
    /** The registry id, else the id given to build(). */
    private String idString() { ResourceLocation rl = m_20613_(this); return rl != null ? rl.toString() : id == null ? "minecraft:unknown" : id; }
    public String m_20675_() { return "entity." + idString().replace(':', '.'); }
    public Component m_20676_() { return Component.m_237115_(m_20675_()); }
    public String m_20677_() { String s = idString(); return s.substring(s.indexOf(':') + 1); }
    @Override public String toString() { return idString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true, summon = true, fireImmune;
        private int range = 5, interval = 3;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return m_20704_(factory, category); }
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>(null, category); }

        public Builder<T> m_20699_(float w, float h) { this.dimensions = EntityDimensions.m_20395_(w, h); return this; }
        public Builder<T> m_20698_() { this.summon = false; return this; }
        /**
         * The flag never reaches the built type in this stub, unlike Minecraft, whose EntityType
         * keeps it and reports it through canSerialize.
         */
        public Builder<T> m_20716_() { this.serialize = false; return this; }
        public Builder<T> m_20719_() { this.fireImmune = true; return this; }
        public Builder<T> m_20702_(int range) { this.range = range; return this; }
        public Builder<T> m_20717_(int interval) { this.updateInterval(interval); return this; }
        private void updateInterval(int i) { this.interval = i; }

        /** Builds the type; the id is kept for its name until a registry knows it. */
        public EntityType<T> m_20712_(String id) {
            EntityType<T> type = new EntityType<>(factory, category, summon, fireImmune, dimensions, range, interval);
            type.id = id.contains(":") ? id : "minecraft:" + id;
            return type;
        }
    }
}
