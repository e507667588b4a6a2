// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: the player.
package net.minecraft.client.player;

public class LocalPlayer {
}
