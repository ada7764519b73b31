// Stand-in for Forge 47's NamedGuiOverlay: an overlay's id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * Forge's record also holds the overlay itself.
 */
public record NamedGuiOverlay(ResourceLocation id) {}
