// Stand-in for Minecraft 1.20.1's Blocks: the vanilla blocks the mod and the flat stand-in world use, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_60910_().m_60993_().m_60996_().m_280170_()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_284180_(MapColor.f_283824_).m_60978_(0.6F).m_60918_(SoundType.f_56740_)));
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_284180_(MapColor.f_283762_).m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(2.0F, 6.0F)));
    public static final Block f_50705_ = register("oak_planks", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(-1.0F, 3600000.0F).m_60993_()));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_284180_(MapColor.f_283864_).m_280170_().m_60910_().m_60978_(100.0F).m_278166_(PushReaction.DESTROY).m_60993_().m_280574_()));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.m_284310_().m_284180_(MapColor.f_283913_).m_280170_().m_60910_().m_60977_().m_60978_(100.0F).m_60953_(s -> 15).m_278166_(PushReaction.DESTROY).m_60993_().m_280574_()));
    /**
     * Sand is a plain block here and does not fall, unlike Minecraft's sand.
     */
    public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_().m_284180_(MapColor.f_283761_).m_60978_(0.5F).m_60918_(SoundType.f_56746_)));
    /**
     * Gravel is a plain block here and does not fall under gravity as it does in Minecraft.
     */
    public static final Block f_49994_ = register("gravel", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60978_(0.6F).m_60918_(SoundType.f_56739_)));
    /**
     * The ores are plain blocks here and drop no experience, unlike Minecraft's coal and diamond
     * ore.
     */
    public static final Block f_49995_ = register("gold_ore", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block f_49996_ = register("iron_ore", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block f_49997_ = register("coal_ore", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block f_50089_ = register("diamond_ore", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(3.0F, 3.0F)));
    /**
     * Oak log has no axis property here, so it cannot lie sideways as Minecraft's log can.
     */
    public static final Block f_49999_ = register("oak_log", new Block(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60978_(2.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50058_ = register("glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));
    public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60999_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60978_(2.5F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50618_ = register("barrel", new BarrelBlock(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60978_(2.5F).m_60918_(SoundType.f_56736_)));

    private static boolean started;

    /** Loads this class first, so that air is block state id 0. */
    static void init() { started = true; }

    public static <B extends Block> B register(String id, B block) {
        BuiltInRegistries.BLOCK.register(new ResourceLocation(id), block);
        return block;
    }
}
