package de.sollerio.mining.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import de.sollerio.mining.MiningMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Persisted configuration, saved as JSON to
 * {@code config/mining/config.json}.
 */
public class MiningConfig {

    /**
     * Selects which screen corner the HUD position is measured from.
     */
    public enum HudAnchor {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

        public Component displayText() {
            // The key is built from the lowercased constant name, so each constant needs a
            // matching key, for example mining.config.hud.anchor.top_left.
            return Component.translatable("mining.config.hud.anchor." + name().toLowerCase(Locale.ROOT));
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_FILE =
            FabricLoader.getInstance().getConfigDir().resolve("mining/config.json");

    /**
     * Lazily filled by get() or load(); once loaded it is never set back to null.
     */
    private static @Nullable MiningConfig instance;

    // ── HUD ────────────────────────────────────────────────────────────
    public boolean hudEnabled             = true;
    /**
     * Offset in pixels from the chosen anchor corner.
     */
    public int     hudX                   = 5;
    public int     hudY                   = 5;
    /** Text color as ARGB integer (default 0xFFFFFFFF = opaque white). */
    public int     hudTextColorArgb       = 0xFFFFFFFF;
    /** Background color as ARGB integer (default 0xA0000000 = semi-transparent black). */
    public int     hudBackgroundColorArgb = 0xA0000000;
    public boolean hudShadow              = true;
    /** Scale factor for the HUD text. */
    public float   hudScale               = 0.75f;
    public HudAnchor hudAnchor            = HudAnchor.TOP_LEFT;
    public boolean hudShowSession         = true;
    public boolean hudShowStopwatch       = true;
    public boolean hudShowOreCount        = true;
    public boolean hudShowLastOre         = false;

    // ── Export ─────────────────────────────────────────────────────────
    public String  exportPath = "mining_exports";

    // ── Loading / saving ───────────────────────────────────────────────

    public static MiningConfig get() {
        // Loads on first use, so get() never returns null.
        if (instance == null) load();
        return instance;
    }

    public static void load() {
        // A missing file leaves the defaults in memory and writes nothing until save() is called.
        if (Files.exists(CONFIG_FILE)) {
            try (Reader r = Files.newBufferedReader(CONFIG_FILE)) {
                // Fields missing from the JSON keep their field defaults, so older files still
                // load.
                MiningConfig loaded = GSON.fromJson(r, MiningConfig.class);
                // An empty file yields null; fall back to defaults then
                if (loaded != null) {
                    instance = loaded;
                    return;
                }
            } catch (IOException | JsonParseException e) {
                // A read or parse error, such as malformed JSON, falls through to the defaults below
                // and does not overwrite the broken file.
                MiningMod.LOGGER.error("Failed to load config, using defaults", e);
            }
        }
        instance = new MiningConfig();
    }

    /**
     * Writes the whole object; failures are only logged, so callers cannot tell whether it was
     * saved.
     */
    public void save() {
        try {
            // The mining subfolder under the config directory may not exist yet on first save.
            Files.createDirectories(CONFIG_FILE.getParent());
            try (Writer w = Files.newBufferedWriter(CONFIG_FILE)) {
                GSON.toJson(this, w);
            }
        } catch (IOException e) {
            MiningMod.LOGGER.error("Failed to save config", e);
        }
    }

    /**
     * Builds the configuration screen. Called from the Mod Menu integration
     * via the {@link de.sollerio.mining.ModMenuIntegration} entry point.
     *
     * @param parent the parent screen
     */
    public Screen buildScreen(Screen parent) {
        return new MiningConfigScreen(parent, this);
    }
}
