// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: draws one frame by printing each draw, with
// coordinates after the pose's transform: "fill X1 Y1 X2 Y2 #AARRGGBB",
// "text X Y #AARRGGBB "string"" (plus " shadow") and "item X Y ID". With no output it draws silently.
package net.minecraft.client.gui;

import java.io.PrintStream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final PrintStream out;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(PrintStream out) {
        this.out = out;
    }

    public int guiWidth() { return Minecraft.GUI_WIDTH; }
    public int guiHeight() { return Minecraft.GUI_HEIGHT; }
    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // Corners print as given; the game swaps them so the first is the smaller.
        draw("fill " + at(x1, y1) + " " + at(x2, y2) + " " + argb(color));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 == 0) return; // like the game, text with alpha 0 is not drawn
        draw("text " + at(x, y) + " " + argb(color) + " \"" + text + "\"" + (shadow ? " shadow" : ""));
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color, true);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        draw("item " + at(x, y) + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    private void draw(String line) {
        if (out != null) out.println(line);
    }

    private String at(float x, float y) {
        Vector2f v = pose.transformPosition(x, y, new Vector2f());
        return number(v.x) + " " + number(v.y);
    }

    private static String number(float v) {
        return v == Math.rint(v) ? String.valueOf((int) v) : String.valueOf(v);
    }

    private static String argb(int color) {
        return String.format("#%08X", color);
    }
}
