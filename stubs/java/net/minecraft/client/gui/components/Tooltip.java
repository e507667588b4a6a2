// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a hover text; the stand-in shows none.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class Tooltip {
    private Tooltip() {}

    public static Tooltip create(Component message) {
        return new Tooltip();
    }
}
