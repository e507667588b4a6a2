package de.sollerio.mining.session;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.jspecify.annotations.Nullable;

/**
 * In-memory state for a single active mining session.
 *
 * All state is thread-safe: the counter is an {@link AtomicInteger} and the
 * per-type map is a {@link ConcurrentHashMap}.
 */
public class MiningSession {

    private final long id;
    private final long startTime;
    private final @Nullable String worldName;
    /**
     * Ticks once per recorded ore, including ores replayed on resume, so it always equals the sum
     * of the per-type counters.
     */
    private final AtomicInteger oreCount = new AtomicInteger(0);
    private final ConcurrentHashMap<String, AtomicInteger> countsByType = new ConcurrentHashMap<>();
    /**
     * The first display name stored for a type is kept; later names for the same key never replace
     * it.
     */
    private final ConcurrentHashMap<String, String> displayNameByType = new ConcurrentHashMap<>();
    /**
     * Volatile so a reader on another thread sees the most recent name without taking a lock.
     */
    private volatile @Nullable String lastOreName = null;

    public MiningSession(long id, @Nullable String worldName) {
        this(id, worldName, System.currentTimeMillis());
    }

    public MiningSession(long id, @Nullable String worldName, long startTime) {
        this.id = id;
        this.startTime = startTime;
        this.worldName = worldName;
    }

    /** Formats a duration in milliseconds as {@code HH:MM:SS}. */
    public static String formatDuration(long millis) {
        // Sub-second remainders are truncated and hours are not wrapped at 24, so 90061000 ms
        // formats as "25:01:01".
        long totalSeconds = millis / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public long id()        { return id; }
    public long startTime() { return startTime; }
    public @Nullable String worldName() { return worldName; }
    public int oreCount()   { return oreCount.get(); }
    public @Nullable String lastOreName() { return lastOreName; }

    /**
     * Increments the total ore count and tracks both the per-type count
     * ({@code oreType} key) and the human-readable {@code displayName} value
     * for each ore type.
     *
     * @param oreType     ore type key, e.g. {@code "diamond_ore"}
     * @param displayName formatted name, e.g. {@code "Diamond Ore"}
     */
    public void incrementOreCount(String oreType, String displayName) {
        oreCount.incrementAndGet();
        // The total, last name and per-type count are updated separately, so a concurrent reader
        // may briefly see them disagree.
        lastOreName = displayName;
        // computeIfAbsent creates at most one counter per key, so two threads hitting a new type
        // both increment the same counter.
        countsByType.computeIfAbsent(oreType, k -> new AtomicInteger()).incrementAndGet();
        displayNameByType.putIfAbsent(oreType, displayName);
    }

    /**
     * Returns a snapshot of the per-type counts as a map,
     * ordered by count descending.
     */
    public Map<String, Integer> oreCountsSorted() {
        // Each counter is read once for sorting and again for the value, so a concurrent increment
        // can leave the result slightly out of order.
        return countsByType.entrySet().stream()
                .sorted((a, b) -> b.getValue().get() - a.getValue().get())
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        e -> e.getValue().get(),
                        (a, b) -> a,
                        LinkedHashMap::new
                ));
    }

    /** Returns the human-readable display name for a given {@code oreType} key. */
    public String displayName(String oreType) {
        // Unknown keys fall back to the raw key itself, so this never returns null.
        return displayNameByType.getOrDefault(oreType, oreType);
    }

    /** Elapsed milliseconds since the session started. */
    public long elapsedMillis() {
        // Uses wall-clock time, so a clock change can make this negative; formatDuration then
        // produces negative fields.
        return System.currentTimeMillis() - startTime;
    }

    /** Formatted elapsed time, suitable for display. */
    public String formattedDuration() {
        return formatDuration(elapsedMillis());
    }
}
