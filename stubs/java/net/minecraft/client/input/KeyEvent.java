// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a key press, by its GLFW code.
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
