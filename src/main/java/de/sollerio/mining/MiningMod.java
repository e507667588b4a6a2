/*
 * Common initializer that only prepares the database at startup and holds the shared mod id and
 * logger.
 */
package de.sollerio.mining;

import de.sollerio.mining.database.MiningDatabase;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiningMod implements ModInitializer {

    public static final String MOD_ID = "mining";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        MiningDatabase.get().initialize();
    }
}
