// Stand-in for Forge 47's IKeyConflictContext: when a key mapping is live.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
