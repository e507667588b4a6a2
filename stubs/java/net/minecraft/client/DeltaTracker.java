// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: frame timing handed to HUD elements.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {};
}
