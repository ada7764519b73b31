package com.alvevo.greed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * <b>Greed + Legendary Survival Overhaul — the Lion's Heart holds it still.</b>
 *
 * <p>Removes LSO's harmful effects and the effects named in its body-part config, keeps the
 * temperature inside a neutral band, and clears thirst exhaustion and its damage counter. Bound by
 * reflection, for both the attachment-based and the capability-based LSO API; does nothing when LSO
 * is absent.
 */
final class LegendaryCompat {

    private static final String LSO = "legendarysurvivaloverhaul";
    private static final String PKG = "sfiomn.legendarysurvivaloverhaul.";

    /** Effects in LSO's own namespace that are removed. */
    private static final Set<String> HARMFUL = Set.of(
            "frostbite", "heat_stroke", "cold_hunger", "heat_thirst",
            "thirst", "headache", "hard_falling", "vulnerability", "painkiller_addiction");

    /** The temperature band kept; outside it the level is reset to neutral. */
    private static final float TEMP_LOW = 10.0F;
    private static final float TEMP_HIGH = 20.0F;
    private static final float TEMP_NEUTRAL = 15.0F;

    private static boolean checked;
    private static boolean usable;

    /** Effect ids listed in LSO's body-part effect config lists. */
    private static Set<String> injuryEffects;

    private static Method tempOf;      // AttachmentUtil.getTempAttachment / CapabilityUtil.getTempCapability
    private static Method tempGet;     // getTemperatureLevel()
    private static Method tempSet;     // setTemperatureLevel(float)
    private static Method thirstOf;    // AttachmentUtil.getThirstAttachment / CapabilityUtil.getThirstCapability
    private static Method exhaustionSet;   // setExhaustion(float)
    private static Method thirstCounterSet; // setThirstDamageCounter(int)

    private LegendaryCompat() {}

    /**
     * Strip LSO's harmful and injury effects, pull the temperature back into the band, and clear the
     * thirst. Binds on first use; no-op if LSO is absent or its shape is unknown.
     */
    static void hold(ServerPlayer player) {
        // checked is set before bind runs, so a failed or absent bind is tried only once.
        if (!checked) {
            checked = true;
            usable = bind();
        }
        if (!usable) return;

        try {
            // This loops over a copy because removeEffect changes the player's active effects
            // during the loop.
            for (MobEffectInstance effect : new ArrayList<>(player.m_21220_())) {
                ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_());
                if (id == null) continue;

                // LSO's own effects are matched by path against HARMFUL, and all others by full id
                // against the config lists. An LSO-namespace effect named only in the config is
                // therefore kept.
                boolean injury = id.m_135827_().equals(LSO) ? HARMFUL.contains(id.m_135815_())
                        : injuryEffects.contains(id.toString());
                if (injury) player.m_21195_(effect.m_19544_());
            }

            // The lookups are static, hence the null receiver. A null result means the player has
            // no such data, and that step is skipped.
            Object temperature = tempOf.invoke(null, player);
            if (temperature != null) {
                float level = (float) tempGet.invoke(temperature);
                // The bounds are inclusive, so 10 and 20 stay as they are. A level of 25 or 3 is
                // reset to 15.
                if (level < TEMP_LOW || level > TEMP_HIGH) {
                    tempSet.invoke(temperature, TEMP_NEUTRAL);
                }
            }

            Object thirst = thirstOf.invoke(null, player);
            if (thirst != null) {
                exhaustionSet.invoke(thirst, 0.0F);
                thirstCounterSet.invoke(thirst, 0);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any later failure switches the whole hold off for the rest of the run, because
            // checked stays true and bind never runs again.
            usable = false;
            GreedMod.LOGGER.warn("[Greed] Legendary Survival Overhaul changed shape, so the Lion's Heart will not hold it still any more: {}",
                    e.toString());
        }
    }

    private static boolean bind() {
        try {
            // Effect ids from every *PartEffects list in LSO's baked config.
            Class<?> baked = Class.forName(PKG + "config.Config$Baked");
            injuryEffects = new HashSet<>();
            for (Field field : baked.getFields()) {
                // Only fields whose value is a List count, and each entry is stored by its string
                // form.
                if (!field.getName().endsWith("PartEffects") || !(field.get(null) instanceof List<?> ids)) continue;
                for (Object id : ids) injuryEffects.add(String.valueOf(id));
            }

            // Attachment-based API if present, capability-based otherwise.
            boolean attachments = exists("util.AttachmentUtil");
            // Probing with exists first lets a missing AttachmentUtil fall back to CapabilityUtil
            // rather than end the bind.
            Class<?> util = Class.forName(PKG + (attachments ? "util.AttachmentUtil" : "util.CapabilityUtil"));
            String kind = attachments ? "Attachment" : "Capability";

            tempOf = util.getMethod("getTemp" + kind, Player.class);
            thirstOf = util.getMethod("getThirst" + kind, Player.class);

            // The getters and setters are looked up on each lookup's declared return type, so they
            // follow whichever API was chosen.
            Class<?> temperature = tempOf.getReturnType();
            tempGet = temperature.getMethod("getTemperatureLevel");
            tempSet = temperature.getMethod("setTemperatureLevel", float.class);

            Class<?> thirst = thirstOf.getReturnType();
            exhaustionSet = thirst.getMethod("setExhaustion", float.class);
            thirstCounterSet = thirst.getMethod("setThirstDamageCounter", int.class);

            GreedMod.LOGGER.info("[Greed] Legendary Survival Overhaul found: the Lion's Heart holds it still.");
            return true;
        } catch (ClassNotFoundException e) {
            return false; // LSO is not installed.
        } catch (ReflectiveOperationException | RuntimeException e) {
            GreedMod.LOGGER.warn("[Greed] Legendary Survival Overhaul is a version this does not know: {}", e.toString());
            return false;
        }
    }

    private static boolean exists(String name) {
        try {
            Class.forName(PKG + name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
