// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: the id of a tag.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {
}
