// Stand-in for Forge 47's FMLDedicatedServerSetupEvent (mod bus).
package net.minecraftforge.fml.event.lifecycle;

public class FMLDedicatedServerSetupEvent extends ParallelDispatchEvent {
}
