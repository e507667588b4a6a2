/*
 * Gives Mod Menu a factory that builds a fresh config screen for the current config each time it
 * opens, returning to the given parent.
 */
package de.sollerio.mining;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import de.sollerio.mining.config.MiningConfig;

import net.minecraft.client.gui.screens.Screen;

/**
 * Registers the Mining configuration screen with Mod Menu.
 */
public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return (Screen parent) -> MiningConfig.get().buildScreen(parent);
    }
}
