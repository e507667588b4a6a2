// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: the connection to a world.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
