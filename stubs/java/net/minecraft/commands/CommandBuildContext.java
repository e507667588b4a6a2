// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: registry access handed to command registration.
package net.minecraft.commands;

public interface CommandBuildContext {
}
