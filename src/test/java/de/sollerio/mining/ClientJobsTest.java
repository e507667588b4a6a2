/*
 * Checks each user-facing job of the mod end to end by running the client process on scripted
 * input and comparing its printed chat, error, overlay, screen and draw lines, plus the files it
 * leaves in the game directory. Each test starts from an empty game directory. Tests that call run
 * more than once on one directory rely on the database and config file carrying over between
 * processes. hasRow and ClientRun.texts turn draw lines into the strings a player would read, and
 * concat appends extra steps to the shared TWO_SESSIONS script.
 */
package de.sollerio.mining;

import static de.sollerio.mining.ClientRun.run;
import static de.sollerio.mining.ClientRun.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job, each through the stand-in client. */
class ClientJobsTest {

    /**
     * JUnit injects a fresh empty directory for each test method, so session numbering starts
     * again at #1 in every test.
     */
    @TempDir
    Path game;

    /** Two stopped sessions: #1 with two diamonds (one deepslate) and an iron ore, #2 with one coal ore. */
    static final String[] TWO_SESSIONS = {
            "/miningmod start", "break deepslate_diamond_ore 3 -58 7", "break diamond_ore 4 -50 7",
            "break iron_ore 0 10 0", "/miningmod stop",
            "/miningmod start", "break coal_ore 0 70 0", "/miningmod stop"};

    /**
     * Matches only when the cells are drawn one right after another, in this order, with no other
     * text between them. That lets a table row be checked cell by cell, for example name, count,
     * min, max, avg, mode.
     */
    static boolean hasRow(String out, String... cells) {
        return Collections.indexOfSubList(texts(out), List.of(cells)) >= 0;
    }

    /**
     * The second run is a new JVM, so the stats screen can only find session #1 through the
     * data.db file that the first run wrote.
     */
    @Test
    void modLoadCreatesTheDatabaseAndKeepsSessionsAcrossStarts() throws Exception {
        run(game, "/miningmod start", "break diamond_ore 1 -50 1", "/miningmod stop");
        assertTrue(Files.isRegularFile(game.resolve("config/mining/data.db")));

        String out = run(game, "/miningmod stats", "render");
        assertTrue(out.contains("[screen] Mining Statistics"), out);
        assertTrue(texts(out).contains("Session #1  (1 of 1)"), out);
        // With a single ore at Y -50, min, max and mode are all -50 and the mean prints as -50.0.
        assertTrue(hasRow(out, "Diamond Ore", "1", "-50", "-50", "-50.0", "-50"), out);
    }

    @Test
    void startStatusStopAndTheirErrors() throws Exception {
        // Covers each error path in turn: status before any start, a second start, a stop with
        // nothing running, and the bare root command. The root command has no action of its own,
        // so the dispatcher reports it as unknown or incomplete.
        String out = run(game, "/miningmod status", "/miningmod start", "/miningmod start",
                "/miningmod status", "/miningmod stop", "/miningmod stop", "/miningmod");
        // Only the first three lines are compared exactly, because the later status and stop lines
        // contain a running hh:mm:ss time and are matched by pattern instead.
        assertEquals(List.of(
                "[error] No mining session is running",
                "[chat] Mining session #1 started",
                "[error] Mining session #1 is already running"), out.lines().limit(3).toList(), out);
        assertTrue(out.matches("(?s).*\\[chat] Mining session #1: \\d\\d:\\d\\d:\\d\\d elapsed, 0 ores\n"
                + "\\[chat] Mining session #1 stopped: 0 ores in \\d\\d:\\d\\d:\\d\\d\n"
                + "\\[error] No mining session is running\n"
                + "\\[error] Unknown or incomplete command\n"), out);
    }

    @Test
    void breakingOresRecordsThemAndFoldsDeepslate() throws Exception {
        // Stone and nether quartz ore are left out of the count. That leaves three ores: the two
        // diamonds, one of them deepslate, and the coal.
        String out = run(game, "/miningmod start", "break deepslate_diamond_ore 3 -58 7",
                "break diamond_ore 4 -50 7", "break stone 0 -58 0", "break nether_quartz_ore 1 20 1",
                "break coal_ore 2 60 2", "/miningmod status", "render", "/miningmod stop");
        assertTrue(out.contains(" elapsed, 3 ores\n"), out);
        // The HUD icon uses the folded id diamond_ore even though the first diamond broken was a
        // deepslate one.
        assertTrue(out.contains("item 7.5 24 minecraft:diamond_ore\n"), out);
        // Folding puts both diamonds under one name, so the HUD shows Diamond Ore: 2 rather than
        // two separate lines.
        assertTrue(texts(out).containsAll(List.of("Diamond Ore: 2", "Coal Ore: 1")), out);
        assertFalse(out.contains("Deepslate") || out.contains("Quartz") || out.contains("Stone"), out);
        assertTrue(out.contains("stopped: 3 ores in"), out);
    }

    @Test
    void exportWritesEveryRecordUnderTheGivenOrDefaultName() throws Exception {
        // "run1" and "run1.csv" name the same file, because .csv is added only when it is missing.
        // "my run" keeps its space because the argument takes the rest of the line. A bare export
        // falls back to a timestamped name, so exactly three files result.
        String out = run(game, "join the_nether", "/miningmod start", "break nether_gold_ore 5 30 6",
                "/miningmod export run1", "/miningmod export run1.csv", "/miningmod export my run",
                "/miningmod export");
        Path dir = game.resolve("mining_exports");
        assertTrue(out.contains("[chat] Exported all sessions to " + dir.resolve("run1.csv").toAbsolutePath()), out);
        List<String> rows = Files.readAllLines(dir.resolve("run1.csv"));
        assertEquals("session_id,ore_type,display_name,y_level,x,z,world_name,timestamp", rows.get(0));
        // world_name comes from the level joined before the session started, here the_nether.
        assertTrue(rows.get(1).matches("1,nether_gold_ore,Nether Gold Ore,30,5,6,the_nether,\\d+"), rows.get(1));
        assertEquals(2, rows.size());
        // The file content does not depend on the chosen name; each export writes all sessions.
        assertEquals(rows, Files.readAllLines(dir.resolve("my run.csv")));
        try (Stream<Path> files = Files.list(dir)) {
            List<String> names = files.map(f -> f.getFileName().toString()).sorted().toList();
            assertEquals(3, names.size(), names.toString());
            // Sorting puts the timestamped mining_ file first, since "mi" sorts before "my" and
            // "run1".
            assertTrue(names.get(0).matches("mining_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.csv"), names.toString());
        }
    }

    @Test
    void hudShowsTheSessionWhereTheConfigPutsIt() throws Exception {
        // The render before any session draws nothing, which is why the output starts with the
        // start line.
        String out = run(game, "render", "/miningmod start", "break diamond_ore 1 -50 1", "render");
        assertTrue(out.startsWith("[chat] Mining session #1 started\nfill 4.5 4.5 87.75 40.5 #A0000000\n"
                + "text 7.5 7.5 #FFFFFFFF \"Session #1\" shadow\ntext 7.5 15 #FFFFFFFF \""), out);
        assertTrue(out.contains("item 7.5 24 minecraft:diamond_ore\ntext 21.75 27 #FFFFFFFF \"Diamond Ore: 1\" shadow"), out);

        Path other = game.resolve("other");
        Files.createDirectories(other.resolve("config/mining"));
        Files.writeString(other.resolve("config/mining/config.json"),
                "{\"hudAnchor\": \"BOTTOM_RIGHT\", \"hudScale\": 1.0, \"hudShadow\": false}");
        // A second game directory gets its own config. With the bottom-right anchor the box ends
        // at 955, 535 on the 960 by 540 screen. Without shadow, the text lines lose their trailing
        // shadow flag.
        out = run(other, "/miningmod start", "break diamond_ore 1 -50 1", "render");
        assertTrue(out.contains("fill 844 487 955 535 #A0000000\ntext 848 491 #FFFFFFFF \"Session #1\"\n"), out);

        Files.writeString(other.resolve("config/mining/config.json"), "{\"hudEnabled\": false}");
        // Session #2 because this directory's database still holds #1. With the HUD disabled, the
        // render adds no lines at all.
        out = run(other, "/miningmod start", "break diamond_ore 1 -50 1", "render");
        assertEquals("[chat] Mining session #2 started\n", out);

        Files.writeString(other.resolve("config/mining/config.json"),
                "{\"hudAnchor\": \"BOTTOM_RIGHT\", \"hudY\": 5, \"hudScale\": 0.5}");
        out = run(other, "/miningmod start", "break redstone_ore 1 -50 1", "render");
        // At scale 0.5 the box keeps its bottom edge at 535 while its height halves from 48 to 24.
        assertTrue(out.contains("\nfill 897 511 955.5 535 #A0000000\n"), out);
    }

    @Test
    void keyMappingsStartStopAndOpenStatsOnceBound() throws Exception {
        // The first press of k comes before any binding and prints nothing. Once bound, k twice
        // gives started then already running, l twice gives stopped then no session, and m opens
        // the stats screen. Key results go to the overlay instead of chat.
        String out = run(game, "press k", "bind key.mining.start K", "bind key.mining.stop L",
                "bind key.mining.stats M", "press k", "press k", "press l", "press l", "press m");
        assertEquals(List.of(
                "[overlay] Mining session #1 started",
                "[overlay] Mining session #1 is already running"), out.lines().limit(2).toList(), out);
        assertTrue(out.matches("(?s).*\\[overlay] Mining session #1 stopped: 0 ores in \\d\\d:\\d\\d:\\d\\d\n"
                + "\\[overlay] No mining session is running\n\\[screen] Mining Statistics\n.*"), out);
    }

    @Test
    void disconnectEndsTheRunningSession() throws Exception {
        // The session ended on disconnect is not resumed by joining a level again.
        String out = run(game, "/miningmod start", "disconnect", "join overworld", "/miningmod status");
        assertTrue(out.endsWith("[error] No mining session is running\n"), out);
    }

    @Test
    void statsScreenPagesThroughSessionsToTheTotal() throws Exception {
        // The stats screen opens on the newest session. The click at 370 20 moves back to session
        // #1. Two clicks at 575 20 move forward to session #2 and then to the totals page.
        String out = run(game, concat(TWO_SESSIONS, "/miningmod stats", "render",
                "click 370 20", "render", "click 575 20", "click 575 20", "render"));
        // Splitting on the full-screen background fill gives one piece per rendered frame; piece 0
        // is the output printed before the first render.
        String[] pages = out.split("fill 0 0 960 540 #C0101010\n");
        assertTrue(texts(pages[1]).contains("Session #2  (2 of 2)"), pages[1]);
        assertTrue(hasRow(pages[1], "Coal Ore", "1", "70", "70", "70.0", "70"), pages[1]);
        assertTrue(texts(pages[2]).contains("Session #1  (1 of 2)"), pages[2]);
        // The two diamonds at -58 and -50 give a mean of -54.0. Each Y has one ore, so the tie in
        // mode goes to the lower one, -58. Iron Ore must be the very next cell, which shows the
        // rows follow each other in name order.
        assertTrue(hasRow(pages[2], "Diamond Ore", "2", "-58", "-50", "-54.0", "-58", "Iron Ore"), pages[2]);
        assertTrue(texts(pages[3]).containsAll(List.of("All Sessions", "2 sessions  |  4 total ores")), pages[3]);
        assertTrue(hasRow(pages[3], "Diamond Ore", "2", "-58", "-50", "-54.0", "-58"), pages[3]);
    }

    @Test
    void statsScreenExportsTheSessionPageAndTheTotalPage() throws Exception {
        // German uses a decimal comma; the CSV keeps the dot.
        String out = run("de", game, concat(TWO_SESSIONS, "/miningmod stats", "click 360 520",
                "click 575 20", "click 360 520", "render"));
        assertTrue(texts(out).contains("Saved"), out);
        try (Stream<Path> files = Files.list(game.resolve("mining_exports"))) {
            List<Path> all = files.sorted().toList();
            assertEquals(2, all.size(), all.toString());
            // Sorted names put session_2_ before totals_, which fixes which index holds which
            // export.
            assertTrue(all.get(0).getFileName().toString().matches("session_2_.*\\.csv"), all.toString());
            assertTrue(Files.readAllLines(all.get(0)).get(1).startsWith("2,coal_ore,Coal Ore,70,0,0,overworld,"));
            assertTrue(all.get(1).getFileName().toString().matches("totals_.*\\.csv"), all.toString());
            // Totals rows come in ore_type order and print -54.0 with a dot even under the German
            // locale.
            assertEquals(List.of("ore_type,display_name,count,min_y,max_y,avg_y,mode_y",
                    "coal_ore,Coal Ore,1,70,70,70.0,70",
                    "diamond_ore,Diamond Ore,2,-58,-50,-54.0,-58",
                    "iron_ore,Iron Ore,1,10,10,10.0,10"), Files.readAllLines(all.get(1)));
        }
    }

    @Test
    void statsScreenResumesAStoppedSessionWithItsOres() throws Exception {
        // The click at 370 20 selects session #1, and the click at 420 520 resumes it. Escape
        // closes the screen before the next break is recorded.
        String out = run(game, concat(TWO_SESSIONS, "/miningmod stats", "click 370 20", "click 420 520",
                "render", "press escape", "break iron_ore 0 12 0", "/miningmod status"));
        assertTrue(hasRow(out, "Active"), out);
        assertTrue(out.contains("text 429 518 #FFA0A0A0 \"Active\""), out);
        // The resumed session keeps its id and its three earlier ores, so one more break gives 4.
        assertTrue(out.matches("(?s).*\\[chat] Mining session #1: \\d\\d:\\d\\d:\\d\\d elapsed, 4 ores\n"), out);
    }

    @Test
    void statsScreenDeletesASessionOnlyAfterYes() throws Exception {
        // The delete button at 490 520 asks for confirmation. The click at 500 290 leaves session
        // #2 in place, and the click at 400 290 deletes it.
        String out = run(game, concat(TWO_SESSIONS, "/miningmod stats", "click 490 520", "click 500 290",
                "render", "click 490 520", "click 400 290", "render"));
        String[] frames = out.split("fill 0 0 960 540 #C0101010\n");
        assertTrue(out.contains("[screen] Delete mining session #2?\n[screen] Mining Statistics\n"), out);
        assertTrue(texts(frames[1]).contains("Session #2  (2 of 2)"), frames[1]);
        assertTrue(texts(frames[2]).contains("Session #1  (1 of 1)"), frames[2]);
        // A new process confirms the deletion was stored: only session #1 and its three ores
        // remain in the totals.
        String again = run(game, "/miningmod stats", "click 575 20", "render");
        assertTrue(texts(again).contains("1 sessions  |  3 total ores"), again);
    }

    @Test
    void configScreenSavesOnDoneAndKeepsTheLastValidNumber() throws Exception {
        // The click at 500 55 toggles Show HUD off and the click at 500 100 focuses the X field.
        // Typing 12x shows the text in red as invalid, and one backspace leaves a valid 12. The
        // click at 420 520 saves and closes, so the later render draws no HUD.
        String out = run(game, "modmenu", "click 500 55", "click 500 100", "press backspace", "type 12x",
                "render", "press backspace", "render", "click 420 520", "/miningmod start", "render");
        assertTrue(out.contains("text 521 53 #FFFFFFFF \"Show HUD: OFF\" shadow"), out);
        assertTrue(out.contains("#FFFF4444 \"12x\"") && out.contains("#FFFFFFFF \"12\""), out);
        String saved = Files.readString(game.resolve("config/mining/config.json"));
        // The saved file holds the last valid number, 12, not the invalid text 12x.
        assertTrue(saved.contains("\"hudEnabled\": false") && saved.contains("\"hudX\": 12,"), saved);
        assertTrue(out.endsWith("[screen] none\n[chat] Mining session #1 started\n"), out);
    }

    @Test
    void configScreenDiscardsOnCancelAndEscape() throws Exception {
        // The first screen is left with the click at 500 520 and the second with escape. Neither
        // writes a config file, so the HUD still draws with the defaults.
        String out = run(game, "modmenu", "click 500 55", "click 500 520",
                "modmenu", "click 500 55", "press escape", "/miningmod start", "render");
        assertFalse(Files.exists(game.resolve("config/mining/config.json")));
        assertTrue(out.contains("[screen] none\n[chat] Mining session #1 started\nfill 4.5 4.5"), out);
    }

    /**
     * Returns a new array, so the shared TWO_SESSIONS array is never changed.
     */
    static String[] concat(String[] first, String... more) {
        return Stream.concat(Stream.of(first), Stream.of(more)).toArray(String[]::new);
    }
}
