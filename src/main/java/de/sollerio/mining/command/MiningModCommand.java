/*
 * Registers the client-only /miningmod command tree and maps each subcommand to a handler. Start,
 * stop and status ask SessionManager and report the outcome to the player. Stats opens the
 * statistics screen, and export writes the database to a CSV file under the configured folder.
 * Each handler returns 1 when it succeeds and 0 after sending an error, following Brigadier's
 * result convention.
 */
package de.sollerio.mining.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import de.sollerio.mining.config.MiningConfig;
import de.sollerio.mining.database.MiningDatabase;
import de.sollerio.mining.screen.MineStatsScreen;
import de.sollerio.mining.session.MiningSession;
import de.sollerio.mining.session.SessionManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Client-side commands: /miningmod start|stop|status|stats|export [filename]
 */
public class MiningModCommand {

    /**
     * Hyphens and an underscore replace colons and spaces so the default name is a valid file name
     * on every common file system.
     */
    private static final DateTimeFormatter FILE_DATE_FMT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        // greedyString takes the rest of the line, spaces included, so "export my run" yields the
        // file "my run.csv".
        dispatcher.register(
                ClientCommands.literal("miningmod")
                        .then(ClientCommands.literal("start")
                                .executes(MiningModCommand::start))
                        .then(ClientCommands.literal("stop")
                                .executes(MiningModCommand::stop))
                        .then(ClientCommands.literal("status")
                                .executes(MiningModCommand::status))
                        .then(ClientCommands.literal("stats")
                                .executes(MiningModCommand::openStats))
                        .then(ClientCommands.literal("export")
                                .executes(MiningModCommand::exportAll)
                                .then(ClientCommands.argument("filename", StringArgumentType.greedyString())
                                        .executes(MiningModCommand::exportNamed)))
        );
    }

    // ── start ──────────────────────────────────────────────────────────

    private static int start(CommandContext<FabricClientCommandSource> ctx) {
        SessionManager sm = SessionManager.get();

        // The session already running is kept and reported, so the player must stop it before
        // starting another.
        MiningSession existing = sm.activeSession();
        if (existing != null) {
            ctx.getSource().sendError(
                    Component.translatable("mining.command.alreadyRunning", existing.id()));
            return 0;
        }

        // Uses the same dimension-path world name as the start key, so sessions started either way
        // are labelled alike.
        String worldName = ctx.getSource().getLevel().dimension()
                .identifier().getPath();

        MiningSession session = sm.startSession(worldName);
        if (session == null) {
            ctx.getSource().sendError(Component.translatable("mining.command.startFailed"));
            return 0;
        }

        ctx.getSource().sendFeedback(
                Component.translatable("mining.command.started", session.id()));
        return 1;
    }

    // ── stop ───────────────────────────────────────────────────────────

    private static int stop(CommandContext<FabricClientCommandSource> ctx) {
        MiningSession stopped = SessionManager.get().stopSession();
        if (stopped == null) {
            ctx.getSource().sendError(Component.translatable("mining.command.noSession"));
            return 0;
        }

        ctx.getSource().sendFeedback(
                Component.translatable("mining.command.stopped",
                        stopped.id(), stopped.oreCount(), stopped.formattedDuration()));
        return 1;
    }

    // ── status ─────────────────────────────────────────────────────────

    private static int status(CommandContext<FabricClientCommandSource> ctx) {
        MiningSession session = SessionManager.get().activeSession();
        if (session == null) {
            ctx.getSource().sendError(Component.translatable("mining.command.noSession"));
            return 0;
        }

        // The argument order here is id, duration and then count, unlike the stopped message, and
        // it must match the placeholders of the status translation.
        ctx.getSource().sendFeedback(
                Component.translatable("mining.command.status",
                        session.id(), session.formattedDuration(), session.oreCount()));
        return 1;
    }

    // ── stats ──────────────────────────────────────────────────────────

    private static int openStats(CommandContext<FabricClientCommandSource> ctx) {
        Minecraft mc = Minecraft.getInstance();
        // Deferred with execute so the screen is set as a separate client-thread task after
        // command handling has finished.
        mc.execute(() -> mc.setScreen(new MineStatsScreen()));
        return 1;
    }

    // ── export ─────────────────────────────────────────────────────────

    private static int exportAll(CommandContext<FabricClientCommandSource> ctx) {
        // A null name makes doExport choose a timestamped default file name.
        return doExport(ctx, null);
    }

    private static int exportNamed(CommandContext<FabricClientCommandSource> ctx) {
        String name = StringArgumentType.getString(ctx, "filename");
        return doExport(ctx, name);
    }

    private static int doExport(CommandContext<FabricClientCommandSource> ctx,
                                @Nullable String nameArg) {
        try {
            Path gameDir = FabricLoader.getInstance().getGameDir();
            String exportFolder = MiningConfig.get().exportPath;
            // Resolved against the game directory, so a relative folder lands inside it, while an
            // absolute exportPath replaces it entirely.
            Path dir = gameDir.resolve(exportFolder);
            // Does not fail if the folder already exists, and creates any missing parent folders.
            Files.createDirectories(dir);

            // A missing or blank name gets the timestamped default. Otherwise ".csv" is added
            // unless the name already ends with it: "run1" becomes "run1.csv" and "run1.csv" stays
            // as it is. The check is case-sensitive, so "run.CSV" becomes "run.CSV.csv".
            String filename = (nameArg != null && !nameArg.isBlank())
                    ? (nameArg.endsWith(".csv") ? nameArg : nameArg + ".csv")
                    : "mining_" + FILE_DATE_FMT.format(LocalDateTime.now()) + ".csv";

            Path outPath = dir.resolve(filename);
            // Any IOException from the write is reported through the same exportFailed message as
            // a folder error.
            MiningDatabase.get().exportAllToCsv(outPath);

            ctx.getSource().sendFeedback(
                    Component.translatable("mining.command.exported", outPath.toAbsolutePath()));
            return 1;
        } catch (IOException e) {
            ctx.getSource().sendError(
                    Component.translatable("mining.command.exportFailed", e.getMessage()));
            return 0;
        }
    }
}
