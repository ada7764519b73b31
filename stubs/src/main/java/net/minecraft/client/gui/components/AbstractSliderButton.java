// Stand-in for Minecraft 1.20.1's AbstractSliderButton: a 0..1 value set by clicks, drags and arrow keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's slider, this one plays no sound on release and draws its handle as a grey
 * fill instead of the slider textures.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    /** The slider's value, 0..1. */
    public double value() { return f_93577_; }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.m_87963_(g, mouseX, mouseY, partial);
        int handle = m_252754_() + (int) (f_93577_ * (f_93618_ - 8));
        g.m_280509_(handle, m_252907_(), handle + 8, m_252907_() + f_93619_, 0xFFC0C0C0);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) { m_93585_(mouseX); }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dx, double dy) { m_93585_(mouseX); }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (key != 263 && key != 262) return false;
        m_93611_(f_93577_ + (key == 263 ? -1F : 1F) / (f_93618_ - 8));
        return true;
    }

    private void m_93585_(double mouseX) { m_93611_((mouseX - (m_252754_() + 4)) / (f_93618_ - 8)); }

    /** Sets the value (clamped), applying it when it changed. */
    public void m_93611_(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }
}
