// Stand-in for Minecraft 1.20.1's MultiPackResourceManager: one pack here, the classpath (assets/... or data/...).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;

    public MultiPackResourceManager(PackType type) { this.type = type; }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        String path = type.m_10305_() + "/" + location.m_135827_() + "/" + location.m_135815_();
        URL url = MultiPackResourceManager.class.getClassLoader().getResource(path);
        return url == null ? Optional.empty() : Optional.of(new Resource("classpath", url::openStream));
    }

    @Override
    public Set<String> m_7187_() {
        Set<String> out = new LinkedHashSet<>();
        for (String name : net.minecraftforge.fml.ModLoader.listResources(type.m_10305_() + "/")) {
            String[] parts = name.split("/");
            if (parts.length > 2) out.add(parts[1]);
        }
        return out;
    }
}
