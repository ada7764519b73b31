// Stand-in for Minecraft 1.20.1's SoundEvents: the vanilla sounds the mod plays, registered in BuiltInRegistries.SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11739_ = register("block.beacon.power_select");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11993_ = register("block.gravel.break");
    public static final SoundEvent f_12314_ = register("entity.player.attack.knockback");
    public static final SoundEvent f_12315_ = register("entity.player.attack.nodamage");
    public static final SoundEvent f_12316_ = register("entity.player.attack.strong");
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    public static final SoundEvent f_12346_ = register("item.shield.block");
    public static final SoundEvent f_12473_ = register("entity.snowball.throw");
    public static final SoundEvent f_144206_ = register("block.rooted_dirt.break");
    public static final SoundEvent f_144245_ = register("block.amethyst_block.hit");
    public static final SoundEvent f_215762_ = register("entity.warden.heartbeat");
    public static final SoundEvent f_276532_ = register("block.amethyst_block.resonate");

    private static SoundEvent register(String id) {
        ResourceLocation loc = new ResourceLocation(id);
        return Registry.m_122965_(BuiltInRegistries.SOUND_EVENT, loc, SoundEvent.m_262824_(loc));
    }
}
