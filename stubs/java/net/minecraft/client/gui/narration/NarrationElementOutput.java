// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: what the narrator reads of a widget.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
