// Stand-in for Fabric API, which no reachable registry serves: who runs a client command.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public interface FabricClientCommandSource {
    void sendFeedback(Component message);

    void sendError(Component message);

    ClientLevel getLevel();
}
