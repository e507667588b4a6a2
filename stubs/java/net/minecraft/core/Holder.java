// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a registry entry.
package net.minecraft.core;

public record Holder<T>(T value) {
}
