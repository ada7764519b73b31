// Stand-in for Minecraft 1.20.1's CloudStatus: the cloud setting.
package net.minecraft.client;

public enum CloudStatus { OFF, FAST, FANCY }
