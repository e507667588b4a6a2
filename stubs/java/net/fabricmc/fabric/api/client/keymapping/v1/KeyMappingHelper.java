// Stand-in for Fabric API, which no reachable registry serves: adds a key mapping to the controls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    /** The stand-in's controls are KeyMapping's own list, which every new mapping joins. */
    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        // No duplicate check, unlike Fabric.
        return keyMapping;
    }
}
