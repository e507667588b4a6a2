package de.sollerio.mining.session;

import java.util.Map;

/**
 * Y-level statistics of one ore type, for one session or across all of them.
 *
 * @param oreType       normalized registry path of the ore, e.g. {@code "diamond_ore"}
 * @param displayName   human-readable name, e.g. {@code "Diamond Ore"}
 * @param count         number of ores recorded
 * @param minY          lowest Y level
 * @param maxY          highest Y level
 * @param avgY          mean Y level
 * @param modeY         most frequent Y level, see {@link #computeMode(Map)}
 * @param yDistribution Y level to number of ores broken at it
 */
public record OreStats(
        String oreType,
        String displayName,
        int count,
        int minY,
        int maxY,
        double avgY,
        int modeY,
        Map<Integer, Integer> yDistribution
) {

    /**
     * Returns the Y level with the highest count. A tie goes to the lowest of the tied Y levels;
     * an empty map gives 0.
     */
    public static int computeMode(Map<Integer, Integer> yDistribution) {
        // Both start at 0, which an empty map returns; with best at 0, the first entry with a
        // positive count always replaces mode.
        int mode = 0;
        int best = 0;
        for (Map.Entry<Integer, Integer> e : yDistribution.entrySet()) {
            int y = e.getKey();
            int n = e.getValue();
            // The y < mode check makes a tie independent of map order: {30=2, -58=2, -10=2} gives
            // -58.
            if (n > best || (n == best && y < mode)) {
                mode = y;
                best = n;
            }
        }
        return mode;
    }
}
