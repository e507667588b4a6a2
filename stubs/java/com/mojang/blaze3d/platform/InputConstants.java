// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: keyboard keys.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final Key UNKNOWN = new Key(-1);

    private InputConstants() {}

    /** A key by its GLFW code; letters and digits are their upper-case character codes. */
    public record Key(int value) {
        public int getValue() { return value; }
    }
}
