package de.sollerio.mining.session;

import org.jspecify.annotations.Nullable;

/**
 * Immutable record representing a single ore-block destruction event.
 *
 * @param sessionId   id of the session in which the ore was mined
 * @param oreType     normalized registry path of the ore block (no namespace), e.g. {@code "diamond_ore"}
 * @param displayName human-readable name of the ore block, e.g. {@code "Diamond Ore"}
 * @param yLevel      integer Y-coordinate at which the ore was broken
 * @param timestamp   {@link System#currentTimeMillis()} at the time of breaking
 * @param x           X-coordinate of the broken block
 * @param z           Z-coordinate of the broken block
 * @param worldName   registry path of the world/dimension, or {@code null} if unknown
 */
public record OreRecord(
        long sessionId,
        String oreType,
        String displayName,
        int yLevel,
        long timestamp,
        int x,
        int z,
        @Nullable String worldName
) {}
