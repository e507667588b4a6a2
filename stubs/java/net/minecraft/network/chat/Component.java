// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: text shown to the player. Translatable text is resolved
// from the language files when it is shown; its arguments fill the %s in order.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(() -> {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            }
            String pattern = Language.getInstance().getOrDefault(key);
            try {
                return String.format(pattern, shown);
            } catch (IllegalFormatException e) {
                return pattern;
            }
        });
    }
}
