/*
 * Keeps mining sessions and their ore finds in a SQLite file, data.db in the mining folder of the
 * Fabric config directory, through one shared instance that holds one connection. initialize opens
 * the file and creates the tables, and the other database calls rely on it having succeeded.
 * Session calls create, end, reopen or delete rows in sessions, and each find goes into
 * ore_records. Query methods read rows back as raw records or, via buildStats, as per-ore Y-level
 * statistics merged across deepslate variants. SQL errors are logged and swallowed, so callers get
 * -1 or a possibly incomplete list; the CSV exports report write failures as IOException.
 */
package de.sollerio.mining.database;

import de.sollerio.mining.MiningMod;
import de.sollerio.mining.session.OreRecord;
import de.sollerio.mining.session.OreStats;
import de.sollerio.mining.session.SessionSummary;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.jspecify.annotations.Nullable;

/**
 * SQLite-backed persistence for mining sessions and ore records.
 *
 * <p>All methods are {@code synchronized}.
 */
public final class MiningDatabase {

    /**
     * Single shared instance; all database state lives in its connection.
     */
    private static final MiningDatabase INSTANCE = new MiningDatabase();

    /**
     * Null until initialize succeeds; the other methods assert it is set, a check that only runs
     * when Java assertions are enabled.
     */
    private @Nullable Connection connection;

    private MiningDatabase() {}

    public static MiningDatabase get() {
        return INSTANCE;
    }

    /**
     * Strips one leading deepslate_ so that, for example, deepslate_iron_ore and iron_ore count as
     * the same ore; other names come back unchanged.
     */
    private static String normalizeOreType(String oreType) {
        return oreType.startsWith("deepslate_") ? oreType.substring("deepslate_".length()) : oreType;
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    public synchronized void initialize() {
        try {
            Path dir = FabricLoader.getInstance().getConfigDir().resolve("mining");
            Files.createDirectories(dir);
            Path dbPath = dir.resolve("data.db");
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbPath.toAbsolutePath());

            try (Statement stmt = connection.createStatement()) {
                // WAL lets readers work alongside a writer. SQLite leaves foreign keys off unless
                // each connection enables them, and with them on every ore_records.session_id must
                // refer to an existing session.
                stmt.execute("PRAGMA journal_mode=WAL");
                stmt.execute("PRAGMA foreign_keys=ON");

                // IF NOT EXISTS leaves an existing table untouched, so changing a column list here
                // does not alter a database file created earlier. A NULL end_time marks a session
                // still in progress.
                stmt.execute("""
                        CREATE TABLE IF NOT EXISTS sessions (
                            id         INTEGER PRIMARY KEY AUTOINCREMENT,
                            start_time INTEGER NOT NULL,
                            end_time   INTEGER,
                            world_name TEXT
                        )""");

                stmt.execute("""
                        CREATE TABLE IF NOT EXISTS ore_records (
                            id         INTEGER PRIMARY KEY AUTOINCREMENT,
                            session_id INTEGER NOT NULL,
                            ore_type   TEXT    NOT NULL,
                            display_name TEXT  NOT NULL,
                            y_level    INTEGER NOT NULL,
                            timestamp  INTEGER NOT NULL,
                            x          INTEGER NOT NULL,
                            z          INTEGER NOT NULL,
                            world_name TEXT,
                            FOREIGN KEY (session_id) REFERENCES sessions(id)
                        )""");

                // Backs the per-session lookups in recordsForSession and the join in allSessions.
                stmt.execute("CREATE INDEX IF NOT EXISTS idx_ore_session ON ore_records(session_id)");
            }

            MiningMod.LOGGER.info("Database initialized at {}", dbPath);
        } catch (Exception e) {
            MiningMod.LOGGER.error("Failed to initialize database", e);
        }
    }

    // -------------------------------------------------------------------------
    // Sessions
    // -------------------------------------------------------------------------

    /** Returns the new session ID, or -1 on error. */
    public synchronized long createSession(String worldName) {
        try {
            assert connection != null;
            try (PreparedStatement ps = connection.prepareStatement(
                    "INSERT INTO sessions (start_time, world_name) VALUES (?, ?)",
                    Statement.RETURN_GENERATED_KEYS)) {
                // Start time is wall-clock milliseconds; end_time stays NULL until endSession sets
                // it.
                ps.setLong(1, System.currentTimeMillis());
                ps.setString(2, worldName);
                ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    // The generated key is the new session id; -1 comes back if no key is returned
                    // or the insert fails.
                    if (keys.next()) return keys.getLong(1);
                }
            }
        } catch (SQLException e) {
            MiningMod.LOGGER.error("Failed to create session", e);
        }
        return -1;
    }

    public synchronized void resumeSession(long sessionId) {
        try {
            assert connection != null;
            // Clearing end_time reopens an ended session; an unknown id updates no rows and raises
            // no error.
            try (PreparedStatement ps = connection.prepareStatement(
                    "UPDATE sessions SET end_time = NULL WHERE id = ?")) {
                ps.setLong(1, sessionId);
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            MiningMod.LOGGER.error("Failed to resume session", e);
        }
    }

    public synchronized void deleteSession(long sessionId) {
        try {
            assert connection != null;
            // Records go first: with foreign keys on, deleting a session that still has ore
            // records would fail.
            try (PreparedStatement ps = connection.prepareStatement(
                    "DELETE FROM ore_records WHERE session_id = ?")) {
                ps.setLong(1, sessionId);
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            MiningMod.LOGGER.error("Failed to delete ore records for session", e);
        }
        // Runs whether or not the first delete succeeded; the two statements are committed
        // separately, not as one transaction.
        try (PreparedStatement ps = connection.prepareStatement(
                "DELETE FROM sessions WHERE id = ?")) {
            ps.setLong(1, sessionId);
            ps.executeUpdate();
        } catch (SQLException e) {
            MiningMod.LOGGER.error("Failed to delete session", e);
        }
    }

    public synchronized void endSession(long sessionId) {
        try {
            assert connection != null;
            try (PreparedStatement ps = connection.prepareStatement(
                    "UPDATE sessions SET end_time = ? WHERE id = ?")) {
                // Overwrites any earlier end time, so ending a session twice keeps the later time.
                ps.setLong(1, System.currentTimeMillis());
                ps.setLong(2, sessionId);
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            MiningMod.LOGGER.error("Failed to end session", e);
        }
    }

    // -------------------------------------------------------------------------
    // Ore records
    // -------------------------------------------------------------------------

    public synchronized void insertOreRecord(OreRecord record) {
        try {
            assert connection != null;
            try (PreparedStatement ps = connection.prepareStatement(
                    "INSERT INTO ore_records (session_id, ore_type, display_name, y_level, timestamp, x, z, world_name) VALUES (?,?,?,?,?,?,?,?)")) {
                ps.setLong(1, record.sessionId());
                ps.setString(2, record.oreType());
                ps.setString(3, record.displayName());
                ps.setInt(4, record.yLevel());
                ps.setLong(5, record.timestamp());
                ps.setInt(6, record.x());
                ps.setInt(7, record.z());
                ps.setString(8, record.worldName());
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            MiningMod.LOGGER.error("Failed to insert ore record", e);
        }
    }

    public synchronized List<OreRecord> recordsForSession(long sessionId) {
        List<OreRecord> records = new ArrayList<>();
        try {
            assert connection != null;
            try (PreparedStatement ps = connection.prepareStatement(
                    "SELECT * FROM ore_records WHERE session_id = ? ORDER BY timestamp")) {
                ps.setLong(1, sessionId);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        records.add(new OreRecord(
                                rs.getLong("session_id"),
                                rs.getString("ore_type"),
                                rs.getString("display_name"),
                                rs.getInt("y_level"),
                                rs.getLong("timestamp"),
                                rs.getInt("x"),
                                rs.getInt("z"),
                                rs.getString("world_name")));
                    }
                }
            }
        } catch (SQLException e) {
            MiningMod.LOGGER.error("Failed to query ore records", e);
        }
        // After an error this holds only the rows read so far, often none.
        return records;
    }

    // -------------------------------------------------------------------------
    // Sessions list / stats
    // -------------------------------------------------------------------------

    public synchronized List<SessionSummary> allSessions() {
        List<SessionSummary> sessions = new ArrayList<>();
        try {
            assert connection != null;
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery("""
                         SELECT s.id, s.start_time, s.end_time, s.world_name,
                                COUNT(o.id) AS ore_count
                         FROM sessions s
                         LEFT JOIN ore_records o ON o.session_id = s.id
                         GROUP BY s.id
                         ORDER BY s.start_time""")) {
                while (rs.next()) {
                    // getLong returns 0 for a NULL end_time, so a session still in progress shows
                    // an end time of 0.
                    sessions.add(new SessionSummary(
                            rs.getLong("id"),
                            rs.getLong("start_time"),
                            rs.getLong("end_time"),
                            rs.getString("world_name"),
                            rs.getInt("ore_count")));
                }
            }
        } catch (SQLException e) {
            MiningMod.LOGGER.error("Failed to query sessions", e);
        }
        return sessions;
    }

    /** Per-session stats keyed by normalized ore type. */
    public synchronized Map<String, OreStats> statsByOreForSession(long sessionId) {
        // Reuses recordsForSession; Java locks are reentrant, so the nested synchronized call does
        // not block.
        return buildStats(recordsForSession(sessionId));
    }

    /** Aggregate stats across all sessions, keyed by normalized ore type. */
    public synchronized Map<String, OreStats> aggregatedStats() {
        List<OreRecord> all = new ArrayList<>();
        try {
            assert connection != null;
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery(
                         "SELECT * FROM ore_records ORDER BY ore_type")) {
                while (rs.next()) {
                    all.add(new OreRecord(
                            rs.getLong("session_id"),
                            rs.getString("ore_type"),
                            rs.getString("display_name"),
                            rs.getInt("y_level"),
                            rs.getLong("timestamp"),
                            rs.getInt("x"),
                            rs.getInt("z"),
                            rs.getString("world_name")));
                }
            }
        } catch (SQLException e) {
            MiningMod.LOGGER.error("Failed to query all ore records", e);
        }
        return buildStats(all);
    }

    /**
     * Groups Y levels by normalized ore type in first-seen order and reduces each group to count,
     * min, max, average, mode and a map from Y to count.
     */
    private Map<String, OreStats> buildStats(List<OreRecord> records) {
        Map<String, List<Integer>> byOre = new LinkedHashMap<>();
        Map<String, String> displayNames = new LinkedHashMap<>();
        for (OreRecord r : records) {
            String type = normalizeOreType(r.oreType());
            // Display names lose a leading 'Deepslate ', and each type keeps the name from its
            // last record.
            String name = r.displayName().startsWith("Deepslate ")
                    ? r.displayName().substring("Deepslate ".length())
                    : r.displayName();
            byOre.computeIfAbsent(type, s -> new ArrayList<>()).add(r.yLevel());
            displayNames.put(type, name);
        }

        Map<String, OreStats> stats = new LinkedHashMap<>();
        for (Map.Entry<String, List<Integer>> entry : byOre.entrySet()) {
            String oreType = entry.getKey();
            List<Integer> ys = entry.getValue();
            // Every list holds at least one Y, so the orElse(0) fallbacks never apply. Example: Ys
            // -58, -58 and 12 give min -58, max 12, an average of about -34.67 and dist {-58=2,
            // 12=1}.
            int min = ys.stream().mapToInt(Integer::intValue).min().orElse(0);
            int max = ys.stream().mapToInt(Integer::intValue).max().orElse(0);
            double avg = ys.stream().mapToInt(Integer::intValue).average().orElse(0);
            Map<Integer, Integer> dist = new HashMap<>();
            for (int y : ys) dist.merge(y, 1, Integer::sum);
            int mode = OreStats.computeMode(dist);
            stats.put(oreType, new OreStats(oreType, displayNames.get(oreType),
                    ys.size(), min, max, avg, mode, dist));
        }
        return stats;
    }

    // -------------------------------------------------------------------------
    // CSV export
    // -------------------------------------------------------------------------

    public synchronized void exportSessionToCsv(long sessionId, Path outputPath) throws IOException {
        // Columns follow the header order with timestamp last, and values are written unquoted.
        // Files.newBufferedWriter creates the file or truncates an existing one.
        List<OreRecord> records = recordsForSession(sessionId);
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(outputPath))) {
            w.println("session_id,ore_type,display_name,y_level,x,z,world_name,timestamp");
            for (OreRecord r : records) {
                w.printf("%d,%s,%s,%d,%d,%d,%s,%d%n",
                        r.sessionId(), r.oreType(), r.displayName(),
                        r.yLevel(), r.x(), r.z(), r.worldName(), r.timestamp());
            }
        }
    }

    public synchronized void exportAggregateToCsv(Path outputPath) throws IOException {
        Map<String, OreStats> stats = aggregatedStats();
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(outputPath))) {
            w.println("ore_type,display_name,count,min_y,max_y,avg_y,mode_y");
            for (OreStats s : stats.values()) {
                // Average Y is written with one decimal and a dot in every locale, for example -57.3.
                w.printf(Locale.ROOT, "%s,%s,%d,%d,%d,%.1f,%d%n",
                        s.oreType(), s.displayName(), s.count(),
                        s.minY(), s.maxY(), s.avgY(), s.modeY());
            }
        }
    }

    public synchronized void exportAllToCsv(Path outputPath) throws IOException {
        // Writes the same columns as a session export, taking sessions in start-time order and
        // each session's records by timestamp, with one query per session; sessions without finds
        // add no lines.
        List<SessionSummary> sessions = allSessions();
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(outputPath))) {
            w.println("session_id,ore_type,display_name,y_level,x,z,world_name,timestamp");
            for (SessionSummary s : sessions) {
                for (OreRecord r : recordsForSession(s.id())) {
                    w.printf("%d,%s,%s,%d,%d,%d,%s,%d%n",
                            r.sessionId(), r.oreType(), r.displayName(),
                            r.yLevel(), r.x(), r.z(), r.worldName(), r.timestamp());
                }
            }
        }
    }
}
