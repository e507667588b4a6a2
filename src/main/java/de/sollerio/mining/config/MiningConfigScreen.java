/*
 * Shows an editable options list for the mining HUD and the session export path, working on a
 * private copy of a MiningConfig so nothing changes until the player confirms. init builds a
 * scrolling OptionRowList whose rows each pair a label with a button or text box. Every control
 * reads its start value from the copy through a getter lambda and writes each change back through
 * a setter lambda. Done copies the edited fields onto the instance from MiningConfig.get() and
 * saves it. Cancel and closing only return to the parent screen, dropping the copy.
 */
package de.sollerio.mining.config;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class MiningConfigScreen extends Screen {

    /**
     * Row pitch of the list; controls are 20 pixels high and drawn one pixel below the row top,
     * leaving a pixel of margin above and below.
     */
    private static final int ROW_H = 22;
    /**
     * Horizontal space reserved for the label; each control starts this many pixels plus PAD to
     * the right of the row's content start.
     */
    private static final int LABEL_W = 165;
    private static final int CTRL_W  = 150;
    private static final int PAD     = 4;

    private final @Nullable Screen parent;
    /**
     * Edited copy: controls write into it as the player types or clicks, and it only reaches the
     * live config through applyAndSave.
     */
    private final MiningConfig working;

    public MiningConfigScreen(@Nullable Screen parent, MiningConfig source) {
        super(Component.translatable("mining.config.title"));
        this.parent  = parent;
        this.working = copy(source);
    }

    /**
     * Builds a fresh config and fills in only the fields that copyFields lists; any other field
     * keeps whatever a new MiningConfig starts with.
     */
    private static MiningConfig copy(MiningConfig source) {
        MiningConfig c = new MiningConfig();
        copyFields(c, source);
        return c;
    }

    /**
     * One field list serves both directions, source into the working copy and working copy into
     * the live config. An option newly edited on this screen must be added here too, or its edits
     * are lost on Done; fields not listed are never touched in the live config.
     */
    private static void copyFields(MiningConfig target, MiningConfig source) {
        target.hudEnabled            = source.hudEnabled;
        target.hudX                  = source.hudX;
        target.hudY                  = source.hudY;
        target.hudTextColorArgb      = source.hudTextColorArgb;
        target.hudBackgroundColorArgb = source.hudBackgroundColorArgb;
        target.hudShadow             = source.hudShadow;
        target.hudScale              = source.hudScale;
        target.hudAnchor             = source.hudAnchor;
        target.hudShowSession        = source.hudShowSession;
        target.hudShowStopwatch      = source.hudShowStopwatch;
        target.hudShowOreCount       = source.hudShowOreCount;
        target.hudShowLastOre        = source.hudShowLastOre;
        target.exportPath            = source.exportPath;
    }

    @Override
    protected void init() {
        // The list starts 24 pixels down, below the title, and is 68 pixels shorter than the
        // screen, leaving room for the button row at height - 28. Controls are recreated from
        // working on every init, so values already edited remain when the widgets are rebuilt.
        OptionRowList rowList = new OptionRowList(minecraft, width, height - 32 - 36, 24, ROW_H);
        addRenderableWidget(rowList);

        rowList.addHeader(Component.translatable("mining.config.category.hud"));
        rowList.addToggle(Component.translatable("mining.config.hud.enabled"),           () -> working.hudEnabled,       v -> working.hudEnabled       = v);
        rowList.addEnum  (Component.translatable("mining.config.hud.anchor"),            MiningConfig.HudAnchor.values(),
                          () -> working.hudAnchor, v -> working.hudAnchor = v, MiningConfig.HudAnchor::displayText);
        rowList.addIntField(Component.translatable("mining.config.hud.x"),               () -> working.hudX,             v -> working.hudX             = v);
        rowList.addIntField(Component.translatable("mining.config.hud.y"),               () -> working.hudY,             v -> working.hudY             = v);
        // Scale is limited to these presets; addFloatCycle snaps the stored value to the nearest
        // one.
        rowList.addFloatCycle(Component.translatable("mining.config.hud.scale"),         new float[]{0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f},
                              () -> working.hudScale, v -> working.hudScale = v);
        rowList.addHexColor  (Component.translatable("mining.config.hud.textColor"),     () -> working.hudTextColorArgb,       v -> working.hudTextColorArgb       = v);
        rowList.addHexColor  (Component.translatable("mining.config.hud.backgroundColor"),() -> working.hudBackgroundColorArgb, v -> working.hudBackgroundColorArgb = v);
        rowList.addToggle(Component.translatable("mining.config.hud.shadow"),            () -> working.hudShadow,        v -> working.hudShadow        = v);
        rowList.addToggle(Component.translatable("mining.config.hud.showSession"),       () -> working.hudShowSession,   v -> working.hudShowSession   = v);
        rowList.addToggle(Component.translatable("mining.config.hud.showStopwatch"),     () -> working.hudShowStopwatch, v -> working.hudShowStopwatch = v);
        rowList.addToggle(Component.translatable("mining.config.hud.showOreCount"),      () -> working.hudShowOreCount,  v -> working.hudShowOreCount  = v);
        rowList.addToggle(Component.translatable("mining.config.hud.showLastOre"),       () -> working.hudShowLastOre,   v -> working.hudShowLastOre   = v);

        rowList.addHeader(Component.translatable("mining.config.category.session"));
        rowList.addTextField(Component.translatable("mining.config.session.exportPath"), () -> working.exportPath, v -> working.exportPath = v);

        // Two 80-pixel buttons with a 4-pixel gap are centered on mid: for a width of 400, Done
        // spans 118 to 198 and Cancel 202 to 282.
        int mid  = width / 2;
        int btnY = height - 28;
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> {
            applyAndSave();
            minecraft.setScreen(parent);
        }).bounds(mid - 82, btnY, 80, 20).build());
        // Cancel leaves working unapplied, so every edit made on this screen is discarded.
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b ->
            minecraft.setScreen(parent)
        ).bounds(mid + 2, btnY, 80, 20).build());
    }

    /**
     * Copies the edited fields onto the instance MiningConfig.get() returns and persists them
     * through save; the working copy stays bound to this screen's controls.
     */
    private void applyAndSave() {
        MiningConfig live = MiningConfig.get();
        copyFields(live, working);
        live.save();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Order matters: the background goes first, then the title at y = 8 above the list's top
        // of 24, and super draws the registered widgets last so they sit on top.
        extractMenuBackground(g);
        g.centeredText(font, title, width / 2, 8, 0xFFFFFFFF);
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        // Escape and other close requests return to the parent without applying working, just like
        // Cancel.
        minecraft.setScreen(parent);
    }

    // ---- selection list --------------------------------------------------------

    class OptionRowList extends AbstractSelectionList<OptionRowList.Row> {

        /**
         * Arguments go straight to AbstractSelectionList: w and h are the list's size, top is its
         * top edge and itemH the fixed height of every row.
         */
        OptionRowList(final Minecraft mc, final int w, final int h, final int top, final int itemH) {
            super(mc, w, h, top, itemH);
        }

        /**
         * Left empty so no list backdrop is painted; the screen's menu background shows behind the
         * rows.
         */
        @Override
        protected void extractListBackground(GuiGraphicsExtractor g) {}

        /**
         * The list contributes nothing to narration.
         */
        @Override
        public void updateWidgetNarration(NarrationElementOutput noe) {}

        /**
         * A header is a plain row that groups the controls added after it, up to the next header.
         */
        void addHeader(Component title) {
            addEntry(new HeaderRow(title));
        }

        /**
         * On/off button starting at the getter's value; each click passes the new Boolean to the
         * setter at once. It is created at 0,0 because ControlRow places it on every frame.
         */
        void addToggle(Component label, Supplier<Boolean> getter, Consumer<Boolean> setter) {
            CycleButton<Boolean> btn = CycleButton.onOffBuilder(getter.get())
                    .create(0, 0, CTRL_W, 20, label, (b, v) -> setter.accept(v));
            addEntry(new ControlRow(label, btn));
        }

        <E extends Enum<E>> void addEnum(Component label, E[] values, Supplier<E> getter, Consumer<E> setter, Function<E, Component> namer) {
            // Cycles through values in array order, labels each constant with namer and writes
            // every pick to the setter.
            CycleButton<E> btn = CycleButton.<E>builder(namer, getter.get())
                    .withValues(values)
                    .create(0, 0, CTRL_W, 20, label, (b, v) -> setter.accept(v));
            addEntry(new ControlRow(label, btn));
        }

        void addIntField(Component label, Supplier<Integer> getter, Consumer<Integer> setter) {
            EditBox tf = new EditBox(MiningConfigScreen.this.font, 0, 0, CTRL_W, 20, Component.empty());
            // Five characters allow values from -9999 up to 99999.
            tf.setMaxLength(5);
            tf.setValue(String.valueOf(getter.get()));
            // Text that parses goes to the setter and turns white. Text that does not parse, such
            // as an empty box or a lone minus sign, turns red and leaves the last parsed value in
            // the config.
            tf.setResponder(text -> {
                try {
                    setter.accept(Integer.parseInt(text));
                    tf.setTextColor(0xFFFFFFFF);
                } catch (NumberFormatException e) {
                    tf.setTextColor(0xFFFF4444);
                }
            });
            addEntry(new ControlRow(label, tf));
        }

        void addFloatCycle(Component label, float[] presets, Supplier<Float> getter, Consumer<Float> setter) {
            // Snaps the current value to the closest preset, and the strict < keeps the earlier
            // preset on a tie. Example: 1.1 is 0.1 from 1.0 and 0.15 from 1.25, so 1.0 is chosen.
            // presets must not be empty.
            float current = getter.get();
            float nearest = presets[0];
            for (float p : presets) if (Math.abs(p - current) < Math.abs(nearest - current)) nearest = p;
            // The cycle button needs an object array, so the presets are boxed to Float.
            Float[] boxed = new Float[presets.length];
            for (int i = 0; i < presets.length; i++) boxed[i] = presets[i];
            // The snapped value is written back at once, so working holds a preset even if the
            // button is never clicked; Cancel still discards it.
            setter.accept(nearest);

            // Labels each preset with two decimals and an x in the default locale, for example
            // 1.25x.
            CycleButton<Float> btn = CycleButton.<Float>builder(v -> Component.literal(String.format("%.2fx", v)), nearest)
                    .withValues(boxed)
                    .create(0, 0, CTRL_W, 20, label, (b, v) -> setter.accept(v));
            addEntry(new ControlRow(label, btn));
        }

        void addHexColor(Component label, Supplier<Integer> getter, Consumer<Integer> setter) {
            EditBox tf = new EditBox(MiningConfigScreen.this.font, 0, 0, CTRL_W, 20, Component.empty());
            tf.setMaxLength(10);
            // Shows the int's 32 bits as '#' plus eight uppercase hex digits, for example
            // 0xFF202020 becomes #FF202020.
            tf.setValue(String.format("#%08X", getter.get()));
            tf.setResponder(text -> {
                try {
                    // The leading '#' is optional. Parsing as a long lets values above 7FFFFFFF,
                    // such as FFFFFFFF, succeed, and the int cast keeps the low 32 bits, so
                    // FFFFFFFF is stored as -1 with the same bit pattern. Invalid text turns red
                    // and keeps the last good value.
                    String s = text.startsWith("#") ? text.substring(1) : text;
                    setter.accept((int) Long.parseLong(s, 16));
                    tf.setTextColor(0xFFFFFFFF);
                } catch (NumberFormatException e) {
                    tf.setTextColor(0xFFFF4444);
                }
            });
            addEntry(new ControlRow(label, tf));
        }

        void addTextField(Component label, Supplier<String> getter, Consumer<String> setter) {
            EditBox tf = new EditBox(MiningConfigScreen.this.font, 0, 0, CTRL_W, 20, Component.empty());
            tf.setMaxLength(128);
            tf.setValue(getter.get());
            // Every edit, including an empty box, goes straight to the setter without any check.
            tf.setResponder(setter);
            addEntry(new ControlRow(label, tf));
        }

        /**
         * 165 + 4 + 150 + 8 = 327 pixels for the label, gap, control and padding.
         */
        @Override public int getRowWidth() { return LABEL_W + PAD + CTRL_W + PAD * 2; }
        /**
         * Puts the scroll bar 6 pixels from the screen's right edge rather than beside the rows.
         */
        @Override protected int scrollBarX() { return MiningConfigScreen.this.width - 6; }

        /**
         * Common entry type, so header and control rows can share one list.
         */
        abstract static class Row extends AbstractSelectionList.Entry<Row> {}

        class HeaderRow extends Row {
            private final Component title;
            HeaderRow(final Component t) { this.title = t; }

            @Override
            public void extractContent(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hover, float dt) {
                int x = getContentX(), y = getContentY(), w = getContentWidth(), h = getContentHeight();
                // A translucent dark band slightly wider than the content sits behind the title,
                // which is drawn in gold and centered vertically assuming an 8-pixel font height.
                g.fill(x - 2, y, x + w + 2, y + h, 0x60000000);
                g.text(MiningConfigScreen.this.font, Component.literal("- ").append(title).append(" -"), x + 4, y + (h - 8) / 2, 0xFFFFD700);
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean consumed) { return false; }
        }

        class ControlRow extends Row {
            private final Component label;
            private final AbstractWidget widget;

            ControlRow(final Component label, final AbstractWidget widget) {
                this.label  = label;
                this.widget = widget;
            }

            @Override
            public void extractContent(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hover, float dt) {
                int x = getContentX(), y = getContentY(), w = getContentWidth(), h = getContentHeight();
                // A faint highlight marks the hovered row, using the same two-pixel overhang as
                // headers.
                if (hover) g.fill(x - 2, y, x + w + 2, y + h, 0x20FFFFFF);
                g.text(MiningConfigScreen.this.font, label, x + PAD, y + (h - 8) / 2, 0xFFFFFFFF);
                // Widgets are created at 0,0 and get their place only here, on every frame, so
                // they follow scrolling; the control begins LABEL_W + PAD to the right of the
                // content start.
                widget.setX(x + LABEL_W + PAD);
                widget.setY(y + 1);
                widget.extractRenderState(g, mouseX, mouseY, dt);
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean consumed) { return widget.mouseClicked(event, consumed); }

            // The list focuses the clicked row and hands it typed keys; both go on to the widget, so
            // text fields can be edited.
            @Override
            public void setFocused(boolean focused) { widget.setFocused(focused); }

            @Override
            public boolean keyPressed(KeyEvent event) { return widget.keyPressed(event); }

            @Override
            public boolean charTyped(CharacterEvent event) { return widget.charTyped(event); }

            @Override
            public void visitWidgets(Consumer<AbstractWidget> visitor) { visitor.accept(widget); }
        }
    }
}
