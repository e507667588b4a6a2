package de.sollerio.mining.session;

import org.jspecify.annotations.Nullable;

/**
 * Immutable summary of a past mining session.
 *
 * @param id        database row id
 * @param startTime session start (epoch ms)
 * @param endTime   session end (epoch ms)
 * @param worldName world this session was in
 * @param oreCount  total ores recorded for this session
 */
public record SessionSummary(
        long id,
        long startTime,
        long endTime,
        @Nullable String worldName,
        int oreCount
) {}
