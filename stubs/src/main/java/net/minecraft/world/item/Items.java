// Stand-in for Minecraft 1.20.1's Items: the few vanilla items the mod names, plus a food, a drink and a sword.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    public static final Item f_42329_ = reg("dirt", new Item(new Item.Properties()));
    public static final Item f_42415_ = reg("diamond", new Item(new Item.Properties()));
    public static final Item f_41959_ = reg("diamond_block", new Item(new Item.Properties()));
    public static final Item f_42616_ = reg("emerald", new Item(new Item.Properties()));
    /**
     * A plain Item with only an eating animation, while the game's apple carries food properties,
     * which this Item has no field for.
     */
    public static final Item f_42410_ = reg("apple", new Item(new Item.Properties().useAnim(UseAnim.EAT)));
    public static final Item f_42589_ = reg("potion", new Item(new Item.Properties().m_41487_(1).useAnim(UseAnim.DRINK)));
    public static final Item f_42388_ = reg("diamond_sword", new Item(new Item.Properties().m_41503_(1561).attack(6.0)));

    private static Item reg(String name, Item item) {
        BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
