// Stand-in for Minecraft 1.20.1's BaseContainerBlockEntity: a named block entity that is a Container.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, Nameable {
    private Component name;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    protected abstract Component m_6820_();
    public void m_58638_(Component name) { this.name = name; }
    @Override public Component m_7755_() { return name != null ? name : m_6820_(); }
    @Override public Component m_5446_() { return m_7755_(); }
    public Component m_7770_() { return name; }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // CustomName is read as literal text, not parsed as JSON as in Minecraft.
        if (tag.m_128425_("CustomName", 8)) name = Component.m_237113_(tag.m_128461_("CustomName"));
    }
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Written as plain text, so styling is lost, unlike Minecraft's JSON.
        if (name != null) tag.m_128359_("CustomName", name.getString());
    }
}
