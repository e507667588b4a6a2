// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: the in-game overlay; prints the action-bar message.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    /**
     * animateColor is ignored; the game cycles the text colour when true.
     */
    public void setOverlayMessage(Component message, boolean animateColor) {
        System.out.println("[overlay] " + message.getString());
    }
}
