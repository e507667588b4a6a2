/*
 * Draws a small on-screen panel for the running mining session: optional text lines, then one row
 * per ore type with its item icon and count. extractRenderState reads the config and the active
 * session, sizes the panel in unscaled pixels, places it from the anchor, and draws background,
 * text and ore rows under a scale matrix that it pops at the end. Ore icons come from a shared
 * cache keyed by ore id.
 */
package de.sollerio.mining.hud;

import de.sollerio.mining.config.MiningConfig;
import de.sollerio.mining.session.MiningSession;
import de.sollerio.mining.session.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Compact overlay for the active mining session, drawn inside a scale
 * transform so the configured HUD scale applies to the whole panel.
 */
public class MiningHud {

    /**
     * Layout constants in unscaled GUI pixels; the panel height sum and the drawing loops both
     * step by these values, so they stay consistent.
     */
    private static final int PADDING    = 4;
    private static final int LINE_HEIGHT = 10;
    private static final int ICON_SIZE  = 16;
    private static final int ICON_GAP   = 3;
    private static final int ORE_ROW_H  = 18;

    /**
     * Holds one item stack per ore id for the life of the game; an id that does not resolve to a
     * block is stored as ItemStack.EMPTY, so the lookup is not repeated.
     */
    private static final Map<String, ItemStack> ITEM_CACHE = new ConcurrentHashMap<>();

    public static void extractRenderState(GuiGraphicsExtractor extractor) {
        MiningConfig cfg = MiningConfig.get();
        // These early returns all come before pushMatrix, so nothing is drawn and no matrix is
        // left pushed when the HUD is off, no session runs, or there is nothing to list.
        if (!cfg.hudEnabled) return;

        MiningSession session = SessionManager.get().activeSession();
        if (session == null) return;

        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;

        List<String> textLines = buildTextLines(cfg, session);
        // With ore counts turned off an empty map is used, so the ore rows add no width or height.
        Map<String, Integer> oreCounts = cfg.hudShowOreCount
                ? session.oreCountsSorted() : Map.of();

        if (textLines.isEmpty() && oreCounts.isEmpty()) return;

        // Compute panel dimensions in unscaled GUI pixel space
        int textW = textLines.stream().mapToInt(font::width).max().orElse(0);
        int oreW = oreCounts.entrySet().stream()
                .mapToInt(e -> ICON_SIZE + ICON_GAP + font.width(session.displayName(e.getKey()) + ": " + e.getValue()))
                .max().orElse(0);
        int contentW = Math.max(textW, oreW);
        int panelW = contentW + PADDING * 2;
        // Example: 2 text lines and 3 ores give 2*10 + 3*18 + 8 + 2 = 84; the trailing 2 is the
        // separator gap that is added to cy again below.
        int panelH = textLines.size() * LINE_HEIGHT
                + oreCounts.size() * ORE_ROW_H
                + PADDING * 2
                + (!textLines.isEmpty() && !oreCounts.isEmpty() ? 2 : 0);

        // Resolve position in screen space
        int screenW = extractor.guiWidth();
        int screenH = extractor.guiHeight();
        // The position is computed from the panel size as drawn (times the scale) and later divided
        // by the scale, so the anchor offsets hudX and hudY stay in screen pixels.
        int originX = resolveX(cfg, screenW, (int) (panelW * cfg.hudScale));
        int originY = resolveY(cfg, screenH, (int) (panelH * cfg.hudScale));

        extractor.pose().pushMatrix();
        extractor.pose().scale(cfg.hudScale, cfg.hudScale);

        // Convert screen-space origin back to the scaled coordinate space
        float inv = 1.0F / cfg.hudScale;
        // Example: scale 2 and originX 275 give sx = 137, which maps back to 274 on screen, so
        // truncation can move the panel by one screen pixel.
        int sx = (int) (originX * inv);
        int sy = (int) (originY * inv);

        extractor.fill(sx, sy, sx + panelW, sy + panelH, cfg.hudBackgroundColorArgb);

        // Alpha is forced to opaque so the text shows whatever alpha the configured colour has;
        // the background keeps its own alpha.
        int c = cfg.hudTextColorArgb | 0xFF000000;
        int cy = sy + PADDING;

        for (String line : textLines) {
            extractor.text(font, line, sx + PADDING, cy, c, cfg.hudShadow);
            cy += LINE_HEIGHT;
        }

        if (!textLines.isEmpty() && !oreCounts.isEmpty()) cy += 2;

        for (var entry : oreCounts.entrySet()) {
            String oreType = entry.getKey();
            int count = entry.getValue();
            ItemStack stack = oreItem(oreType);
            int ix = sx + PADDING;
            int iy = cy;
            if (!stack.isEmpty()) {
                extractor.item(stack, ix, iy);
            }
            String label = session.displayName(oreType) + ": " + count;
            // (16 - 10) / 2 + 1 = 4, lowering the label to sit level with the middle of the
            // 16-pixel icon.
            int ty = iy + (ICON_SIZE - LINE_HEIGHT) / 2 + 1;
            extractor.text(font, label, ix + ICON_SIZE + ICON_GAP, ty, c, cfg.hudShadow);
            cy += ORE_ROW_H;
        }

        extractor.pose().popMatrix();
    }

    /**
     * Resolves the ore id as a block id in the default namespace and turns that block into its
     * item form.
     */
    private static ItemStack oreItem(String oreType) {
        return ITEM_CACHE.computeIfAbsent(oreType, k ->
                BuiltInRegistries.BLOCK.get(Identifier.withDefaultNamespace(k))
                        .map(h -> new ItemStack(h.value().asItem()))
                        .orElse(ItemStack.EMPTY)
        );
    }

    /**
     * Lines come in fixed order, each behind its own flag; the last-ore line is also left out
     * while the session has none.
     */
    private static List<String> buildTextLines(MiningConfig cfg, MiningSession session) {
        List<String> lines = new ArrayList<>();
        if (cfg.hudShowSession)                                  lines.add("Session #" + session.id());
        if (cfg.hudShowStopwatch)                                lines.add(session.formattedDuration());
        if (cfg.hudShowLastOre && session.lastOreName() != null) lines.add("Last: " + session.lastOreName());
        return lines;
    }

    /**
     * Right anchors measure hudX inward from the right edge, every other anchor from the left.
     * Example: screenW 480, panelW 200, hudX 5 gives 275 for a right anchor.
     */
    private static int resolveX(MiningConfig cfg, int screenW, int panelW) {
        boolean right = cfg.hudAnchor == MiningConfig.HudAnchor.TOP_RIGHT
                || cfg.hudAnchor == MiningConfig.HudAnchor.BOTTOM_RIGHT;
        return right ? screenW - panelW - cfg.hudX : cfg.hudX;
    }

    private static int resolveY(MiningConfig cfg, int screenH, int panelH) {
        boolean bottom = cfg.hudAnchor == MiningConfig.HudAnchor.BOTTOM_LEFT
                || cfg.hudAnchor == MiningConfig.HudAnchor.BOTTOM_RIGHT;
        return bottom ? screenH - panelH - cfg.hudY : cfg.hudY;
    }
}
