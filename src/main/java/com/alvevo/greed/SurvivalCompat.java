package com.alvevo.greed;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Holds survival mods' bars still while the Lion's Heart is held:
 * Tough As Nails temperature and thirst, Cold Sweat body temperature.
 *
 * Nothing is frozen or faked: the bars are read on the first hold and put
 * back where they were on every hold after that.
 *
 * All access is by name, through {@link java.lang.reflect}. A mod that is
 * missing is skipped; a mod whose API does not match is logged once and
 * left alone.
 */
final class SurvivalCompat {

    private SurvivalCompat() {}

    /**
     * Binding is tried once per run; a mod switched off is never bound again.
     */
    private static boolean checked;
    private static boolean tan;                 // Tough As Nails present, understood
    private static boolean coldSweat;           // Cold Sweat present, understood

    private static Method tanTemp;              // TemperatureHelper#getTemperatureData
    private static Method tanThirst;            // ThirstHelper#getThirst
    private static Method csGet, csSet;         // Temperature#get / #set
    private static Object csCore, csBase;       // the two traits we hold

    /**
     * An entry stays until release, so every later hold puts back the first snapshot.
     */
    private static final Map<UUID, Object[]> HELD = new HashMap<>();

    /** Called while the Lion's Heart is held: hold the bars. */
    static void hold(ServerPlayer player) {
        if (!checked) {
            checked = true;
            bind();
        }
        if (!tan && !coldSweat) {
            return;
        }

        // the first hold records the bars, later ones put them back
        Object[] held = HELD.get(player.m_20148_());
        if (held == null) {
            HELD.put(player.m_20148_(), snapshot(player));
            return;
        }
        restore(player, held);
    }

    /** Forgets what was held for this player. */
    static void release(Player player) {
        HELD.remove(player.m_20148_());
    }

    // -- snapshot and restore -----------------------------------------------

    private static Object[] snapshot(ServerPlayer player) {
        // Slots 0-2 hold temperature, 3-5 thirst, 6-7 Cold Sweat's core and base; a mod that is
        // off or fails leaves its slots null.
        Object[] s = new Object[8];
        if (tan) {
            try {
                Object t = tanTemp.invoke(null, player);                 // ITemperature
                s[0] = call(t, tanTemp, "getLevel");
                s[1] = call(t, tanTemp, "getTargetLevel");
                s[2] = call(t, tanTemp, "getHyperthermiaTicks");
                Object w = tanThirst.invoke(null, player);               // IThirst
                s[3] = call(w, tanThirst, "getThirst");
                s[4] = call(w, tanThirst, "getHydration");
                s[5] = call(w, tanThirst, "getExhaustion");
            } catch (ReflectiveOperationException | RuntimeException gone) {
                // Turns the mod off for every player for the rest of the run, not just this one.
                tan = off("Tough As Nails", gone);
            }
        }
        if (coldSweat) {
            try {
                s[6] = csGet.invoke(null, player, csCore);
                s[7] = csGet.invoke(null, player, csBase);
            } catch (ReflectiveOperationException | RuntimeException gone) {
                coldSweat = off("Cold Sweat", gone);
            }
        }
        return s;
    }

    private static void restore(ServerPlayer player, Object[] s) {
        // Also skips a snapshot taken while this mod was off.
        if (tan && s[0] != null) {
            try {
                Object t = tanTemp.invoke(null, player);
                // both sides of temperature, level and target, are put back
                set(t, tanTemp, "setLevel", s[0]);
                set(t, tanTemp, "setTargetLevel", s[1]);
                tanTemp.getReturnType().getMethod("setHyperthermiaTicks", int.class).invoke(t, s[2]);
                Object w = tanThirst.invoke(null, player);
                tanThirst.getReturnType().getMethod("setThirst", int.class).invoke(w, s[3]);
                tanThirst.getReturnType().getMethod("setHydration", float.class).invoke(w, s[4]);
                tanThirst.getReturnType().getMethod("setExhaustion", float.class).invoke(w, s[5]);
                tanThirst.getReturnType().getMethod("setTickTimer", int.class).invoke(w, 0);   // restart the tick timer
            } catch (ReflectiveOperationException | RuntimeException gone) {
                tan = off("Tough As Nails", gone);
            }
        }
        if (coldSweat && s[6] != null) {
            try {
                csSet.invoke(null, player, csCore, s[6]);
                csSet.invoke(null, player, csBase, s[7]);
            } catch (ReflectiveOperationException | RuntimeException gone) {
                coldSweat = off("Cold Sweat", gone);
            }
        }
    }

    // -- reflection ---------------------------------------------------------

    private static Object call(Object on, Method getter, String name)
            throws ReflectiveOperationException {
        // Looks the method up on the getter's declared return type, not on the object's runtime
        // class.
        return getter.getReturnType().getMethod(name).invoke(on);
    }

    private static void set(Object on, Method getter, String name, Object value)
            throws ReflectiveOperationException {
        // match by name, one parameter, and a parameter type the value is an instance of
        for (Method m : getter.getReturnType().getMethods()) {
            // Class.isInstance is false for primitive types and for a null value, so only
            // reference-type parameters can match.
            if (m.getName().equals(name) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].isInstance(value)) {
                m.invoke(on, value);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void bind() {
        try {
            Class<?> helper = Class.forName("toughasnails.api.temperature.TemperatureHelper");
            tanTemp = helper.getMethod("getTemperatureData", Player.class);
            tanThirst = Class.forName("toughasnails.api.thirst.ThirstHelper")
                    .getMethod("getThirst", Player.class);
            tan = true;
            GreedMod.LOGGER.info("[Greed] Tough As Nails found: the Lion's Heart holds it still.");
        } catch (ClassNotFoundException absent) {
            tan = false;
        } catch (ReflectiveOperationException | RuntimeException odd) {
            tan = off("Tough As Nails", odd);
        }

        try {
            Class<?> temperature = Class.forName("com.momosoftworks.coldsweat.api.util.Temperature");
            Class<?> trait = Class.forName("com.momosoftworks.coldsweat.api.util.Temperature$Trait");
            csGet = temperature.getMethod("get", LivingEntity.class, trait);
            csSet = temperature.getMethod("set", LivingEntity.class, trait, double.class);
            // A missing constant throws IllegalArgumentException, caught below as a
            // RuntimeException.
            csCore = enumValue(trait, "CORE");
            csBase = enumValue(trait, "BASE");
            coldSweat = true;
            GreedMod.LOGGER.info("[Greed] Cold Sweat found: the Lion's Heart holds it still.");
        } catch (ClassNotFoundException absent) {
            coldSweat = false;
        } catch (ReflectiveOperationException | RuntimeException odd) {
            coldSweat = off("Cold Sweat", odd);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class<? extends Enum>) type, name);
    }

    /** Logs why a mod is left alone; the result turns its hold off. */
    private static boolean off(String mod, Exception why) {
        // Always returns false, so callers assign the result straight to the mod's flag.
        GreedMod.LOGGER.warn("[Greed] {} is a version this does not know, so the Lion's Heart"
                        + " will not hold it still: {}", mod, why.toString());
        return false;
    }
}
