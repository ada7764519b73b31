// Stand-in for Minecraft 1.20.1's MouseHandler: cursor position in window pixels and whether the mouse is grabbed.
package net.minecraft.client;

public class MouseHandler {
    public double f_91507_, f_91508_;
    public boolean f_91520_;

    public double m_91589_() { return f_91507_; }

    public double m_91594_() { return f_91508_; }

    public boolean m_91600_() { return f_91520_; }

    public void m_91601_() { f_91520_ = true; }

    public void m_91602_() { f_91520_ = false; }
}
