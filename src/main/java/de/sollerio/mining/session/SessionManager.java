package de.sollerio.mining.session;

import de.sollerio.mining.MiningMod;
import de.sollerio.mining.database.MiningDatabase;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Central singleton that manages the lifecycle of mining sessions and reacts
 * to block-break events.
 *
 * <p>Thread-safety: {@link #activeSession} is a {@code volatile} reference;
 * the ore counters inside {@link MiningSession} are thread-safe
 * {@link java.util.concurrent.atomic atomics}.
 */
public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private volatile @Nullable MiningSession activeSession = null;

    private SessionManager() {}

    public static SessionManager get() { return INSTANCE; }

    /**
     * Starts a new mining session in the given world.
     *
     * @return the created {@link MiningSession}, or {@code null} if a session
     *         is already active.
     */
    public synchronized @Nullable MiningSession startSession(String worldName) {
        if (activeSession != null) return null;

        long sessionId = MiningDatabase.get().createSession(worldName);
        activeSession = new MiningSession(sessionId, worldName);

        MiningMod.LOGGER.info("Session #{} started in world '{}'", sessionId, worldName);
        return activeSession;
    }

    /**
     * Resumes a previously stopped session by its database id.
     * Replays all ore records from the database to restore the in-memory state.
     *
     * @param sessionId         the id of the session to resume
     * @param worldName         the world the session was originally started in
     * @param originalStartTime the epoch-ms start timestamp of the original session
     */
    public synchronized void resumeSession(long sessionId,
                                           @Nullable String worldName,
                                           long originalStartTime) {
        // Resuming replaces any active session, ending it in the database first, instead of
        // refusing like startSession does.
        if (activeSession != null) stopSession();

        MiningDatabase.get().resumeSession(sessionId);

        // Keeping the original start time makes elapsed time include the period the session was
        // stopped.
        MiningSession session = new MiningSession(sessionId, worldName, originalStartTime);

        // Replay existing ore records to restore in-memory counters
        for (OreRecord r : MiningDatabase.get().recordsForSession(sessionId)) {
            // Replay happens before publishing, so no reader sees a partially restored session.
            session.incrementOreCount(r.oreType(), r.displayName());
        }

        // Assigned only after replay completes; onBlockBroken reads this field without locking.
        activeSession = session;
        MiningMod.LOGGER.info("Session #{} resumed with {} existing ores", sessionId, session.oreCount());
    }

    /**
     * Stops the active session and returns it.
     *
     * @return the stopped {@link MiningSession}, or {@code null} if none was active.
     */
    public synchronized @Nullable MiningSession stopSession() {
        if (activeSession == null) return null;

        // The field is cleared before the database call, so block events arriving afterwards are
        // ignored even if endSession is slow.
        MiningSession stopped = activeSession;
        activeSession = null;
        assert stopped != null;

        MiningDatabase.get().endSession(stopped.id());
        MiningMod.LOGGER.info("Session #{} ended - {} ores mined", stopped.id(), stopped.oreCount());
        return stopped;
    }

    /** Returns the currently active session, or {@code null}. */
    public @Nullable MiningSession activeSession() {
        return activeSession;
    }

    /**
     * Called after a block has been broken; records it if it is an ore and a
     * session is active.
     */
    public void onBlockBroken(Level level, BlockPos pos, BlockState state) {
        // Read once into a local so a concurrent stop cannot swap the session between the null
        // check and its use.
        MiningSession session = activeSession;
        if (session == null) return;
        if (!isOre(state)) return;

        // Registry path without namespace, e.g. "deepslate_diamond_ore"
        String rawType = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        String oreType = normalizeOreType(rawType);
        String displayName = formatOreName(oreType);
        // Only the path is kept, so dimensions sharing a path under different namespaces are
        // recorded with the same world name.
        String worldName = level.dimension().identifier().getPath();

        OreRecord record = new OreRecord(
                session.id(),
                oreType,
                displayName,
                pos.getY(),
                System.currentTimeMillis(),
                pos.getX(),
                pos.getZ(),
                worldName
        );

        // Update in-memory state immediately (thread-safe)
        session.incrementOreCount(oreType, displayName);

        MiningDatabase.get().insertOreRecord(record);
    }

    // -----------------------------------------------------------------------
    // Ore block helpers
    // -----------------------------------------------------------------------

    /**
     * Strips the {@code "deepslate_"} prefix so that e.g.
     * {@code "deepslate_diamond_ore"} normalizes to {@code "diamond_ore"},
     * grouping both ore variants under the same session counter key.
     */
    private static String normalizeOreType(String oreType) {
        // Only a leading prefix is removed; both variants then share one counter key and one
        // display name.
        return oreType.startsWith("deepslate_")
                ? oreType.substring("deepslate_".length())
                : oreType;
    }

    /**
     * Only these eight tag groups count as ores; other blocks are ignored even if their name ends
     * in "_ore".
     */
    private static boolean isOre(BlockState state) {
        return state.is(BlockTags.COAL_ORES)
                || state.is(BlockTags.IRON_ORES)
                || state.is(BlockTags.GOLD_ORES)
                || state.is(BlockTags.DIAMOND_ORES)
                || state.is(BlockTags.EMERALD_ORES)
                || state.is(BlockTags.LAPIS_ORES)
                || state.is(BlockTags.REDSTONE_ORES)
                || state.is(BlockTags.COPPER_ORES);
    }

    private static String formatOreName(String registryPath) {
        // Assumes no empty segments; a path with a doubled or trailing underscore yields an empty
        // word and charAt(0) throws.
        return Arrays.stream(registryPath.split("_"))
                .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1))
                .collect(Collectors.joining(" "));
    }
}
