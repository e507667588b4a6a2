// Stand-in for Fabric API, which no reachable registry serves: ids of the game's HUD elements.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    public static final Identifier PLAYER_LIST = Identifier.withDefaultNamespace("player_list");

    private VanillaHudElements() {}
}
