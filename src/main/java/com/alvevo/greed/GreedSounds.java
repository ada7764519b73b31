/*
 * Declares Greed's sound events through a deferred register that GreedMod binds to the mod bus.
 * Each sound's location is MOD_ID plus its registry name, so the entry name and sound id match.
 * ORDER and HELD_BREATH_5 are built with a second factory that takes an extra float, 48.0F and
 * 32.0F; the others use the one-argument factory.
 */
package com.alvevo.greed;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GreedSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, GreedMod.MOD_ID);

    public static final RegistryObject<SoundEvent> LIONS_HEART = SOUNDS.register("lions_heart",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_(GreedMod.MOD_ID + ":lions_heart")));

    public static final RegistryObject<SoundEvent> ORDER = SOUNDS.register("order",
            () -> SoundEvent.m_262856_(
                    ResourceLocation.m_135820_(GreedMod.MOD_ID + ":order"), 48.0F));

    public static final RegistryObject<SoundEvent> HELD_BREATH_5 = SOUNDS.register("held_breath_5",
            () -> SoundEvent.m_262856_(
                    ResourceLocation.m_135820_(GreedMod.MOD_ID + ":held_breath_5"), 32.0F));

    public static final RegistryObject<SoundEvent> TAUNT = SOUNDS.register("taunt",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_(GreedMod.MOD_ID + ":taunt")));

    public static final RegistryObject<SoundEvent> MIND_TRAVEL = SOUNDS.register("mind_travel",
            () -> SoundEvent.m_262824_(
                    ResourceLocation.m_135820_(GreedMod.MOD_ID + ":mind_travel")));

    private GreedSounds() {
    }
}
