// Stand-in for Minecraft 1.20.1's AbstractWidget: a box with a message that takes clicks, drags and keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    public int f_93618_, f_93619_;
    private int x, y;
    private Component message;
    protected boolean f_93622_;
    public boolean f_93623_ = true, f_93624_ = true;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public void m_93666_(Component message) { this.message = message; }

    public Component m_6035_() { return message; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        if (!f_93624_) return;
        f_93622_ = m_5953_(mouseX, mouseY);
        m_87963_(g, mouseX, mouseY, partial);
    }

    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, f_93623_ ? (f_93622_ ? 0xFF6F6F6F : 0xFF4F4F4F) : 0xFF2F2F2F);
        g.m_280653_(Minecraft.m_91087_().f_91062_, message, x + f_93618_ / 2, y + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public void m_5716_(double mouseX, double mouseY) {}

    public void m_7691_(double mouseX, double mouseY) {}

    protected void m_7212_(double mouseX, double mouseY, double dx, double dy) {}

    protected boolean m_7972_(int button) { return button == 0; }

    protected boolean m_93680_(double mouseX, double mouseY) { return f_93623_ && f_93624_ && m_5953_(mouseX, mouseY); }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        // Ignores f_93623_: Minecraft's widget counts the mouse as over it only when it is also
        // active, so a disabled widget still reports the mouse over it here.
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_7972_(button) || !m_93680_(mouseX, mouseY)) return false;
        // Plays no click sound; Minecraft's widget plays one before this call.
        m_5716_(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (!m_7972_(button)) return false;
        m_7691_(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (!m_7972_(button)) return false;
        m_7212_(mouseX, mouseY, dx, dy);
        return true;
    }

    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }

    @Override
    public boolean m_93696_() { return focused; }
}
