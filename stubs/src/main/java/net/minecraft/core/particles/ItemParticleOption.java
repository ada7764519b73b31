// Stand-in for Minecraft 1.20.1's ItemParticleOption: an item-textured particle.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack itemStack;
    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) { this.type = type; this.itemStack = stack; }
    public ItemStack m_123718_() { return itemStack; }
    @Override public ParticleType<ItemParticleOption> m_6012_() { return type; }
    /**
     * Writes nothing, unlike the game, which writes the item stack.
     */
    @Override public void m_7711_(FriendlyByteBuf buf) { }
    @Override public String m_5942_() { return type + " " + itemStack; }
}
