/*
 * Connects the mod's client features to game events, and routes each player action to the shared
 * SessionManager singleton, which keeps the one active session. Commands, the disconnect hook and
 * the three keys all start, stop or query sessions there. The keys are polled once per client tick
 * and give their feedback through the action-bar overlay rather than chat. The stats key opens
 * MineStatsScreen directly.
 */
package de.sollerio.mining;

import com.mojang.blaze3d.platform.InputConstants;

import de.sollerio.mining.command.MiningModCommand;
import de.sollerio.mining.config.MiningConfig;
import de.sollerio.mining.hud.MiningHud;
import de.sollerio.mining.screen.MineStatsScreen;
import de.sollerio.mining.session.MiningSession;
import de.sollerio.mining.session.SessionManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Client entry point: loads the config, attaches the HUD after the player list, registers the
 * client commands, hands the player's block breaks to the session manager, ends the active session
 * on disconnect, and binds three key mappings.
 */
public class MiningClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Loads the config first so later MiningConfig.get() calls find an instance. A missing,
        // empty or malformed file leaves the defaults in memory.
        MiningConfig.load();

        // ── HUD ────────────────────────────────────────────────────────
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.PLAYER_LIST,
                Identifier.fromNamespaceAndPath("mining", "hud"),
                (extractor, deltaTracker) -> MiningHud.extractRenderState(extractor)
        );

        // ── Commands ───────────────────────────────────────────────────
        ClientCommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess) -> MiningModCommand.register(dispatcher)
        );

        // ── Ore recording ──────────────────────────────────────────────
        ClientPlayerBlockBreakEvents.AFTER.register(
                (level, player, pos, state) -> SessionManager.get().onBlockBroken(level, pos, state)
        );

        // ── Auto-stop on disconnect ────────────────────────────────────
        ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> SessionManager.get().stopSession()
        );

        // ── Keybinds ───────────────────────────────────────────────────
        KeyMapping.Category keyCategory =
                KeyMapping.Category.register(Identifier.fromNamespaceAndPath("mining", "mining"));

        // InputConstants.UNKNOWN leaves all three keys unbound, so nothing fires until the player
        // assigns a key in the controls menu.
        KeyMapping startKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.mining.start", InputConstants.UNKNOWN.getValue(), keyCategory));
        KeyMapping stopKey  = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.mining.stop",  InputConstants.UNKNOWN.getValue(), keyCategory));
        KeyMapping statsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.mining.stats", InputConstants.UNKNOWN.getValue(), keyCategory));

        // Runs after every client tick, so presses are handled on the client thread. Each
        // consumeClick call uses up one queued press, so a second press within the same tick is
        // handled on the next tick.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            if (startKey.consumeClick()) {
                SessionManager sm = SessionManager.get();
                MiningSession active = sm.activeSession();
                // Only one session may run at a time, so a press while one is active is refused
                // and does not replace it.
                if (active != null) {
                    mc.gui.setOverlayMessage(
                            Component.translatable("mining.command.alreadyRunning", active.id()), false);
                } else if (mc.level != null) {
                    // The world name is the dimension path, for example "overworld" or
                    // "the_nether", not the save's name.
                    String worldName = mc.level.dimension().identifier().getPath();
                    MiningSession session = sm.startSession(worldName);
                    // A null session shows no message here, while the start command reports it as
                    // startFailed.
                    if (session != null)
                        mc.gui.setOverlayMessage(
                                Component.translatable("mining.command.started", session.id()), false);
                }
            }

            if (stopKey.consumeClick()) {
                MiningSession stopped = SessionManager.get().stopSession();
                // stopSession returns the session it ended, or null when none was active.
                if (stopped != null)
                    mc.gui.setOverlayMessage(
                            Component.translatable("mining.command.stopped",
                                    stopped.id(), stopped.oreCount(), stopped.formattedDuration()), false);
                else
                    mc.gui.setOverlayMessage(Component.translatable("mining.command.noSession"), false);
            }

            if (statsKey.consumeClick()) {
                // No deferral is needed because the tick callback already runs on the client
                // thread.
                mc.setScreen(new MineStatsScreen());
            }
        });
    }
}
