// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a key mapping. Every mapping made joins the
// controls; a press of its bound key counts one click.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this.key = new InputConstants.Key(keyCode);
        ALL.put(name, this);
    }

    /** The mapping of that name, as the controls screen lists it, or null. */
    public static KeyMapping get(String name) { return ALL.get(name); }

    public static void click(InputConstants.Key key) {
        for (KeyMapping m : ALL.values()) {
            if (m.key.equals(key)) m.clickCount++;
        }
    }

    public void setKey(InputConstants.Key key) { this.key = key; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** A group in the controls screen, named by the key key.category.<namespace>.<path>. */
    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
