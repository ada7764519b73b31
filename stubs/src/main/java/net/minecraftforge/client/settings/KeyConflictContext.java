// Stand-in for Forge 47's KeyConflictContext: universal, in a screen, or in game.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override
        public boolean isActive() { return true; }
    },
    GUI {
        @Override
        public boolean isActive() { return Minecraft.m_91087_().f_91080_ != null; }
    },
    IN_GAME {
        @Override
        public boolean isActive() { return Minecraft.m_91087_().f_91080_ == null; }
    };

    /**
     * Unlike Forge, GUI or IN_GAME here also conflicts with UNIVERSAL.
     */
    @Override
    public boolean conflicts(IKeyConflictContext other) { return this == UNIVERSAL || other == UNIVERSAL || this == other; }
}
