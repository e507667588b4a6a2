// Stand-in for Fabric API, which no reachable registry serves: the HUD elements, drawn in order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {}

    /** The stand-in draws no vanilla elements, so each element goes after those attached before it. */
    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        ELEMENTS.add(element);
    }

    /** Called by the stand-in client once a frame while the player is in a world. */
    public static void extractRenderState(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker) {
        for (HudElement e : ELEMENTS) e.extractRenderState(extractor, deltaTracker);
    }
}
