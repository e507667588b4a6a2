// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a list of rows laid from its top one item
// height apart, centred at getRowWidth(). It draws each row's content and hands a click to the row
// under the mouse; a row that takes the click gets the focus, and typed keys go to that row. No
// scrolling.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's list, which scrolls, clips rows that only partly fit and draws a scroller with
 * a thumb, this one never scrolls. It skips any row that does not fit wholly inside its height.
 * Where the scroll bar would be, it fills a plain black strip.
 */
public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private E focused;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    protected void clearEntries() {
        children.clear();
    }

    public int getRowWidth() { return 220; }

    protected int scrollBarX() { return x + width - 6; }

    protected void extractListBackground(GuiGraphicsExtractor g) {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractListBackground(g);
        int left = x + (width - getRowWidth()) / 2;
        for (int i = 0; i < children.size(); i++) {
            E e = children.get(i);
            e.x = left;
            e.y = y + i * itemHeight;
            e.width = getRowWidth();
            e.height = itemHeight;
            if (e.y + itemHeight <= y + height) e.extractContent(g, mouseX, mouseY, e.isMouseOver(mouseX, mouseY), partialTick);
        }
        if (children.size() * itemHeight > height) g.fill(scrollBarX(), y, scrollBarX() + 6, y + height, 0xFF000000);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (E e : children) {
            if (e.isMouseOver(event.x(), event.y()) && e.mouseClicked(event, doubleClick)) {
                if (focused != e && focused != null) focused.setFocused(false);
                e.setFocused(true);
                focused = e;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        return focused != null && focused.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    public abstract static class Entry<E extends Entry<E>> {
        int x;
        int y;
        int width;
        int height;

        public int getContentX() { return x; }
        public int getContentY() { return y; }
        public int getContentWidth() { return width; }
        public int getContentHeight() { return height; }

        public abstract void extractContent(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovered, float partialTick);

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

        public void setFocused(boolean focused) {}

        public boolean keyPressed(KeyEvent event) { return false; }

        public boolean charTyped(CharacterEvent event) { return false; }

        public void visitWidgets(Consumer<AbstractWidget> visitor) {}

        boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }
    }
}
