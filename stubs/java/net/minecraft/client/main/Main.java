// Stand-in for Minecraft Java Edition 26.1, which no reachable registry serves: a client that
// loads the mods the way Fabric does and takes the player's actions from standard input, one a
// line, running one client tick after each. See the README for the lines it takes.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public final class Main {
    private final Minecraft mc = Minecraft.getInstance();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = new FabricClientCommandSource() {
        @Override public void sendFeedback(Component message) { System.out.println("[chat] " + message.getString()); }
        @Override public void sendError(Component message) { error(message.getString()); }
        @Override public ClientLevel getLevel() { return mc.level; }
    };
    private int mouseX;
    private int mouseY;

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        FabricLoader loader = FabricLoader.getInstance();
        loader.setGameDir(gameDir);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        Main client = new Main();
        // Client commands are registered once, here, with an empty build context, while Fabric API
        // registers them each time the client joins a world.
        ClientCommandRegistrationCallback.EVENT.invoker().register(client.dispatcher, new net.minecraft.commands.CommandBuildContext() {});
        client.join("overworld");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            client.run(line.strip());
            // One tick runs after each input line rather than 20 times a second, so queued tasks
            // and tick listeners run only between actions.
            client.mc.tick();
        }
        client.disconnect();
    }

    private static void error(String message) {
        System.out.println("[error] " + message);
    }

    private void run(String line) {
        String[] w = line.split(" ");
        Screen screen = mc.screen;
        InputConstants.Key key = key(w[w.length - 1]);
        KeyMapping mapping = w.length == 3 ? KeyMapping.get(w[1]) : null;
        if (line.startsWith("/")) {
            if (mc.level == null) { error("Not in a world"); return; }
            try {
                dispatcher.execute(line.substring(1), source);
            } catch (CommandSyntaxException e) {
                error(e.getMessage());
            }
        } else if (w[0].equals("join") && w.length == 2) {
            join(w[1]);
        } else if (line.equals("disconnect")) {
            disconnect();
        } else if (w[0].equals("break") && w.length == 5) {
            Block block = BuiltInRegistries.BLOCK.get(Identifier.withDefaultNamespace(w[1])).map(Holder::value).orElse(null);
            if (block == null || mc.level == null) { error("Cannot break " + w[1] + " here"); return; }
            BlockPos pos = new BlockPos(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            ClientPlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(mc.level, mc.player, pos, block.defaultBlockState());
        } else if (w[0].equals("bind") && mapping != null && key != null) {
            mapping.setKey(key);
        } else if (w[0].equals("press") && w.length == 2 && key != null) {
            if (screen != null) screen.keyPressed(new KeyEvent(key.getValue()));
            else KeyMapping.click(key);
        } else if (w[0].equals("click") && w.length == 3) {
            if (screen == null) return;
            mouseX = Integer.parseInt(w[1]);
            mouseY = Integer.parseInt(w[2]);
            // A silent draw first lays out list rows, whose positions are set only while drawing,
            // so the click can find the row under it.
            screen.extractRenderState(new GuiGraphicsExtractor(null), mouseX, mouseY, 0);
            screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
        } else if (line.startsWith("type ") && screen != null) {
            line.substring(5).codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c)));
        } else if (line.equals("render")) {
            GuiGraphicsExtractor g = new GuiGraphicsExtractor(System.out);
            if (mc.level != null) HudElementRegistry.extractRenderState(g, DeltaTracker.ONE);
            if (screen != null) screen.extractRenderState(g, mouseX, mouseY, 0);
        } else if (line.equals("modmenu")) {
            for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                // Each entrypoint's screen is opened in turn, so the last non-null one stays open;
                // Mod Menu opens only the mod the player picks.
                Screen config = api.getModConfigScreenFactory().create(screen);
                if (config != null) mc.setScreen(config);
            }
        } else if (!line.isEmpty()) {
            error("Unknown line: " + line);
        }
    }

    /** A letter or digit, "escape" or "backspace"; null for any other name. */
    private static InputConstants.Key key(String name) {
        if (name.equals("escape")) return new InputConstants.Key(InputConstants.KEY_ESCAPE);
        if (name.equals("backspace")) return new InputConstants.Key(InputConstants.KEY_BACKSPACE);
        if (name.length() == 1 && Character.isLetterOrDigit(name.charAt(0)) && name.charAt(0) < 128) {
            return new InputConstants.Key(Character.toUpperCase(name.charAt(0)));
        }
        return null;
    }

    private void join(String dimension) {
        disconnect();
        mc.level = new ClientLevel(new ResourceKey<>(Identifier.withDefaultNamespace(dimension)));
        mc.player = new LocalPlayer();
    }

    private void disconnect() {
        if (mc.level == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), mc);
        mc.level = null;
        mc.player = null;
        if (mc.screen != null) mc.setScreen(null);
    }
}
