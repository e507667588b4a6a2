// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a mouse click at GUI coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
