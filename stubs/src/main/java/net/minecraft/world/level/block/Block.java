// Stand-in for Minecraft 1.20.1's Block: a block type with its state definition, a global state-id table and plain tag membership.
package net.minecraft.world.level.block;

import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import org.slf4j.Logger;

public class Block extends BlockBehaviour implements ItemLike {
    static final Logger f_49790_ = LogUtils.getLogger();
    private static final List<BlockState> STATES = new ArrayList<>();
    private static final Map<BlockState, Integer> STATE_IDS = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState f_49786_;
    private Item item;
    private final Set<TagKey<Block>> tags = new HashSet<>();

    public Block(Properties props) {
        super(props);
        Blocks.init();
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
        // State ids are handed out as each block is built, registered or not, while Minecraft
        // numbers states in registry order once the vanilla blocks are registered.
        synchronized (STATES) {
            for (BlockState s : f_49792_.m_61056_()) { STATE_IDS.put(s, STATES.size()); STATES.add(s); }
        }
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { }
    protected final void m_49959_(BlockState state) { this.f_49786_ = state; }
    public final BlockState m_49966_() { return f_49786_; }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    public static int m_49956_(BlockState state) {
        if (state == null) return 0;
        synchronized (STATES) { Integer id = STATE_IDS.get(state); return id == null ? 0 : id; }
    }
    public static BlockState m_49803_(int id) {
        synchronized (STATES) { return id >= 0 && id < STATES.size() ? STATES.get(id) : Blocks.f_50016_.m_49966_(); }
    }

    /** Registry name such as minecraft:stone (null before registration). */
    public ResourceLocation id() {
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(this);
        return id != null && BuiltInRegistries.BLOCK.m_7854_(this).isPresent() ? id : null;
    }
    public String m_7705_() { ResourceLocation id = id(); return id == null ? "block.minecraft.unknown" : "block." + id.m_135827_() + "." + id.m_135815_(); }
    public MutableComponent m_49954_() { return Component.m_237115_(m_7705_()); }
    /** The BlockItem that places this block, found among the registered items. */
    @Override public Item m_5456_() {
        if (item == null) for (Item i : BuiltInRegistries.ITEM) if (i instanceof BlockItem b && b.m_40614_() == this) { item = i; break; }
        if (item == null) {
            ResourceLocation id = id();
            if (id != null && BuiltInRegistries.ITEM.m_7804_(id)) return BuiltInRegistries.ITEM.m_7745_(id);
        }
        return item == null ? Items.f_41852_ : item;
    }

    public boolean isTagged(TagKey<Block> tag) {
        if (tags.contains(tag)) return true;
        ResourceLocation id = id();
        return id != null && BuiltInRegistries.BLOCK.tagIds(tag).contains(id);
    }
    /** Plain: puts this block in a tag (the stand-in has no data packs). */
    @SafeVarargs public final Block tag(TagKey<Block>... keys) { for (TagKey<Block> k : keys) tags.add(k); return this; }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) { }
    /**
     * Removing a block leaves its block entity in place in this stub, while Minecraft's default
     * removes it when the block type changes.
     */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) { }
    /**
     * Nothing happens before a player breaks the block here, while Minecraft spawns break
     * particles and angers piglins near guarded blocks.
     */
    public void m_5707_(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) { }
    public SoundType getSoundType(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos, Entity entity) { return m_49962_(state); }

    @Override public String toString() { ResourceLocation id = id(); return "Block{" + (id == null ? "unregistered" : id) + "}"; }
}
