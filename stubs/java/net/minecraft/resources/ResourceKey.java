// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: the id of a registry entry, such as a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
