// Stand-in for Minecraft 1.20.1's DamageType: a message id and the hunger it costs.
package net.minecraft.world.damagesource;

/**
 * Carries only these two; the game's record also holds scaling, effects and death message type.
 */
public record DamageType(String msgId, float exhaustion) {
}
