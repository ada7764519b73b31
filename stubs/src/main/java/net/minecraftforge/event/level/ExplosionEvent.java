// Stand-in for Forge 47's ExplosionEvent: Start (cancelable) and Detonate with the blocks and entities it will hit (editable lists).
package net.minecraftforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    /**
     * No Explosion is carried, unlike Forge's event, which offers getExplosion and reads the
     * affected blocks from the explosion itself.
     */
    private final Level level;

    public ExplosionEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    @Cancelable
    public static class Start extends ExplosionEvent {
        public Start(Level level) { super(level); }
    }

    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> blocks;
        private final List<Entity> entities;

        /** The lists are the explosion's own: what listeners remove is spared. */
        public Detonate(Level level, List<BlockPos> blocks, List<Entity> entities) {
            super(level);
            this.blocks = blocks;
            this.entities = entities;
        }

        public List<BlockPos> getAffectedBlocks() { return blocks; }

        public List<Entity> getAffectedEntities() { return entities; }
    }
}
