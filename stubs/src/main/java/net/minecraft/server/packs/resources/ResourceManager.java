// Stand-in for Minecraft 1.20.1's ResourceManager: resource look-ups over packs.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    Set<String> m_7187_();

    enum Empty implements ResourceManager {
        INSTANCE;

        @Override public Optional<Resource> m_213713_(ResourceLocation location) { return Optional.empty(); }

        @Override public Set<String> m_7187_() { return Set.of(); }
    }
}
