// Stand-in for Minecraft 1.20.1's InventoryMenu: only the block atlas id the mod reads.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
}
