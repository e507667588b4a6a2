// Stand-in for Fabric Loader, which no reachable registry serves: the game and config folders, and
// the entrypoints that every fabric.mod.json on the classpath names.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, List<Object>> created = new HashMap<>();
    private Path gameDir = Path.of("").toAbsolutePath();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return gameDir; }

    public Path getConfigDir() { return gameDir.resolve("config"); }

    /** Set once by the stand-in client from --gameDir, before any mod class loads. */
    public void setGameDir(Path gameDir) { this.gameDir = gameDir.toAbsolutePath(); }

    /**
     * The instances of each class listed under {@code key}, in classpath order; they are created
     * on the first call for that key and the same ones are returned after that.
     */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return created.computeIfAbsent(key, this::create).stream().map(type::cast).toList();
    }

    private List<Object> create(String key) {
        List<Object> entrypoints = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject all = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("entrypoints");
                    JsonArray classes = all == null ? null : all.getAsJsonArray(key);
                    if (classes == null) continue;
                    for (JsonElement e : classes) {
                        // Only plain class names work; an object entry or Class::member, which
                        // Fabric Loader takes, fails here.
                        Class<?> c = Class.forName(e.getAsString());
                        entrypoints.add(c.getConstructor().newInstance());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not create the " + key + " entrypoints", e);
        }
        return entrypoints;
    }
}
