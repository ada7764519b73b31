// Stand-in for Minecraft 1.20.1's Explosion: rays pick the blocks to blow, entities within twice the radius are hurt and pushed; Forge's Detonate event can spare either.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY }

    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final Map<Player, Vec3> hitPlayers = new HashMap<>();

    public Explosion(Level level, Entity source, DamageSource damage, double x, double y, double z, float radius, boolean fire, BlockInteraction how) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z; this.radius = radius; this.fire = fire; this.blockInteraction = how;
        this.damageSource = damage != null ? damage : level.m_269111_().m_269093_(source, source);
    }
    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction how) { this(level, source, null, x, y, z, radius, fire, how); }

    /** Works out the blocks and entities it reaches, lets Forge's Detonate listeners trim both lists, then hurts and pushes the entities left. */
    public void m_46061_() {
        Set<BlockPos> blow = new LinkedHashSet<>();
        for (int i = 0; i < 16; i++) for (int j = 0; j < 16; j++) for (int k = 0; k < 16; k++) {
            if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
            double dx = i / 15.0 * 2.0 - 1.0, dy = j / 15.0 * 2.0 - 1.0, dz = k / 15.0 * 2.0 - 1.0;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            dx /= len; dy /= len; dz /= len;
            float power = radius * (0.7F + level.f_46441_.m_188501_() * 0.6F);
            double px = x, py = y, pz = z;
            for (; power > 0.0F; power -= 0.225F) {
                BlockPos pos = BlockPos.m_274561_(px, py, pz);
                if (level.m_151570_(pos)) break;
                BlockState state = level.m_8055_(pos);
                FluidState fluid = level.m_6425_(pos);
                if (!state.m_60795_() || !fluid.m_76178_()) {
                    float resistance = Math.max(state.getExplosionResistance(level, pos, this), fluid.m_76178_() ? 0.0F : 100.0F);
                    power -= (resistance + 0.3F) * 0.3F;
                }
                if (power > 0.0F && !state.m_60795_() && state.m_60800_(level, pos) >= 0) blow.add(pos);
                px += dx * 0.3; py += dy * 0.3; pz += dz * 0.3;
            }
        }
        toBlow.addAll(blow);

        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        List<Entity> hit = level.m_45933_(source, box);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, toBlow, hit));
        for (Entity e : hit) {
            // Only distance sets the damage and the push here. Unlike Minecraft, the share of the
            // explosion's rays that reach the entity is not counted, so blocks in between give no
            // cover.
            double dist = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (dist > 1.0) continue;
            double ex = e.m_20185_() - x, ey = e.m_20188_() - y, ez = e.m_20189_() - z;
            double len = Math.sqrt(ex * ex + ey * ey + ez * ez);
            if (len == 0.0) continue;
            ex /= len; ey /= len; ez /= len;
            double impact = 1.0 - dist;
            e.m_6469_(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            // The push is cut by the knockback resistance attribute, where Minecraft 1.20.1 lowers
            // it by the Blast Protection enchantment instead.
            double push = e instanceof LivingEntity living ? impact * (1.0 - living.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22278_)) : impact;
            Vec3 knock = new Vec3(ex * push, ey * push, ez * push);
            e.m_20256_(e.m_20184_().m_82549_(knock));
            if (e instanceof Player p && !p.m_5833_() && !(p.m_7500_() && p.m_150110_().f_35935_)) hitPlayers.put(p, knock);
        }
    }

    /** Sound, particles and, unless KEEP, the blocks blown away. */
    public void m_46075_(boolean particles) {
        level.m_6263_(null, x, y, z, SoundEvent.m_262824_(new ResourceLocation("entity.generic.explode")), SoundSource.BLOCKS, 4.0F, (1.0F + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 0.2F) * 0.7F);
        // This is always the small explosion particle, where Minecraft shows the emitter for
        // block-breaking explosions of radius 2 or more.
        if (particles) level.particles.add(String.format(java.util.Locale.ROOT, "minecraft:explosion %.2f %.2f %.2f", x, y, z));
        // The fire flag is never read, so unlike Minecraft no fire is placed.
        if (blockInteraction != BlockInteraction.KEEP) {
            for (BlockPos pos : toBlow) if (!level.m_8055_(pos).m_60795_()) level.m_46961_(pos, blockInteraction == BlockInteraction.DESTROY && level.f_46441_.m_188501_() < 1.0F / radius);
        }
    }

    public List<BlockPos> m_46081_() { return toBlow; }
    public void m_46080_() { toBlow.clear(); }
    public Map<Player, Vec3> m_46078_() { return hitPlayers; }
    public Entity m_253049_() { return source; }
    public Entity getExploder() { return source; }
    public DamageSource m_46077_() { return damageSource; }
    public Vec3 getPosition() { return new Vec3(x, y, z); }
    public float radius() { return radius; }
    public boolean m_254884_() { return blockInteraction != BlockInteraction.KEEP; }
}
