// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
}
