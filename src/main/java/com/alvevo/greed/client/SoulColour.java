package com.alvevo.greed.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.alvevo.greed.GreedConfig;
import com.alvevo.greed.GreedMod;
import com.alvevo.greed.SoulTint;

import java.awt.Color;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The tint a soul is shown with, read from the texture its renderer actually
 * uses, so a pig reads pink without being told so and a creeper reads green.
 * <p>
 * The renderer is asked rather than the entity's registry name guessed at,
 * since the client already knows which texture it draws.
 * <p>
 * Players get a hue from their name; if anything can't be read, the result
 * is a cool grey.
 */
public final class SoulColour {

    /**
     * NAMED holds fixed tints. KNOWN remembers each measured type, so a texture is read once per
     * type until forget().
     */
    private static final Map<EntityType<?>, Integer> NAMED = new HashMap<>();
    private static final Map<EntityType<?>, Integer> KNOWN = new HashMap<>();
    private static final int PALE = 0xF2F0FF;

    static {
        // Kinds whose tint is fixed rather than read from a texture.
        NAMED.put(EntityType.f_20566_, 0x9B59FF);
        NAMED.put(EntityType.f_20496_, 0x8A8A8A);
        NAMED.put(EntityType.f_20549_, 0x8A8A8A);
    }

    private SoulColour() {
    }

    /** Clears the remembered colours. */
    public static void forget() {
        KNOWN.clear();
    }

    /**
     * The tint a soul is drawn with, as RGB without alpha - the single
     * answer, so every place that shows a soul agrees.
     */
    public static int of(ClientSouls.Soul soul) {
        // The pale setting overrides every other source.
        if (GreedConfig.PALE_SOULS.get()) {
            return PALE;
        }
        LivingEntity held = ClientSouls.body(soul.entityId());
        // With a body on this side the entity is read directly; otherwise the type and name
        // strings are used.
        return held != null ? of(held) : ofKind(soul.kind(), soul.name());
    }

    /**
     * The same thing, off the bare strings: a soul with no body on this side
     * of the wire still has a type to paint by.
     */
    private static int ofKind(String kind, String name) {
        // Players map by name here as in of(LivingEntity), so a held and an unheld player get the
        // same hue.
        if ("minecraft:player".equals(kind)) {
            return fromName(name); // a player reads by who they are, held or not
        }
        EntityType<?> type = EntityType.m_20632_(kind).orElse(null);
        if (type == null) {
            return 0xB4B4C8;
        }
        Integer named = NAMED.get(type);
        if (named != null) {
            return named;
        }
        Integer known = KNOWN.get(type);
        if (known != null) {
            return known;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return 0xB4B4C8;
        }
        // One that never spawned has no texture to read: a stand-in entity of
        // that type, spun up only to ask the renderer which its skin is.
        Entity stand = type.m_20615_(mc.f_91073_);
        if (stand == null) {
            return 0xB4B4C8;
        }
        int found = measure(stand);
        // A failed reading is cached too, as grey, so it is not retried until forget().
        KNOWN.put(type, found);
        return found;
    }

    public static int of(LivingEntity entity) {
        // Players skip both maps; their hue comes from the name alone.
        if (entity instanceof Player player) {
            return fromName(player.m_36316_().getName());
        }

        EntityType<?> type = entity.m_6095_();
        // Fixed tints are checked first and win over any measured one.
        Integer named = NAMED.get(type);
        if (named != null) {
            return named;
        }

        Integer known = KNOWN.get(type);
        if (known != null) {
            return known;
        }

        int found = measure(entity);
        KNOWN.put(type, found);
        return found;
    }

    private static int measure(Entity entity) {
        Minecraft mc = Minecraft.m_91087_();
        // Any exception while reading gives the grey.
        try {
            EntityRenderer<? super Entity> renderer = mc.m_91290_().m_114382_(entity);
            ResourceLocation skin = renderer.m_5478_(entity);
            if (skin == null) {
                return 0xB4B4C8;
            }
            Optional<Resource> texture = mc.m_91098_().m_213713_(skin);
            if (texture.isEmpty()) {
                return 0xB4B4C8;
            }
            // Both the stream and the image are closed when done.
            try (InputStream in = texture.get().m_215507_();
                 NativeImage image = NativeImage.m_85058_(in)) {
                return dominant(image);
            }
        } catch (Exception dynamicOrMissing) {
            // A skin that is drawn live, or missing, has no readable file behind it.
            GreedMod.LOGGER.debug("[Greed] no readable texture for {}", entity.m_6095_());
            return 0xB4B4C8;
        }
    }

    private static int dominant(NativeImage image) {
        double total = 0;
        double r = 0, g = 0, b = 0;
        for (int x = 0; x < image.m_84982_(); x++) {
            for (int y = 0; y < image.m_85084_(); y++) {
                // ABGR, as NativeImage remembers it
                int c = image.m_84985_(x, y);
                int a = (c >> 24) & 0xFF;
                int bb = (c >> 16) & 0xFF;
                int gg = (c >> 8) & 0xFF;
                int rr = c & 0xFF;
                // Each pixel counts by its SoulTint weight, and pixels with zero or negative
                // weight are left out.
                double w = SoulTint.weight(rr, gg, bb, a);
                if (w <= 0) {
                    continue;
                }
                total += w;
                r += rr * w;
                g += gg * w;
                b += bb * w;
            }
        }
        // No pixel carried weight, so there is no average to take.
        if (total <= 0) {
            return 0xB4B4C8;
        }
        return SoulTint.rgb((int) (r / total), (int) (g / total), (int) (b / total));
    }

    private static int fromName(String name) {
        int hash = name.hashCode();
        // hashCode may be negative, so adding 360 and taking the remainder again keeps the hue in
        // 0..359. A hash of -7 gives 353, a hue of about 0.98.
        float hue = ((hash % 360 + 360) % 360) / 360f;
        // HSBtoRGB sets the alpha byte, and the mask drops it to match the RGB-only answer.
        return Color.HSBtoRGB(hue, 0.65f, 1.00f) & 0xFFFFFF;
    }
}
