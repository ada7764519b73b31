// Stand-in for Forge 47's FMLLoadCompleteEvent (mod bus).
package net.minecraftforge.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
}
