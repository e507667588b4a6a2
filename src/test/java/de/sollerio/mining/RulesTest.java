/*
 * Checks the lower-level rules the jobs depend on: the mode of a Y distribution, the ten-block
 * rate bands, and the fallback to default settings when the config file cannot be read. The mode
 * test calls OreStats directly. The other tests go through the client process with ClientRun.
 */
package de.sollerio.mining;

import static de.sollerio.mining.ClientRun.run;
import static de.sollerio.mining.ClientRun.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.sollerio.mining.session.OreStats;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on. */
class RulesTest {

    @TempDir
    Path game;

    @Test
    void modeIsTheMostFrequentYAndATieGoesToTheLowest() {
        // 12 occurs three times, more than -58 once or 40 twice.
        assertEquals(12, OreStats.computeMode(Map.of(-58, 1, 12, 3, 40, 2)));
        // Map.of has no fixed iteration order, so this checks that the three-way tie resolves to
        // -58 whatever order the entries are visited in.
        assertEquals(-58, OreStats.computeMode(Map.of(30, 2, -58, 2, -10, 2)));
    }

    @Test
    void ratesCountOresInTenBlockBandsFromTheWorldBottom() throws Exception {
        // Bands start at the world bottom, -64, and step by ten. So -64 and -55 share the band -64
        // to -54, while -70 falls in the band below it. The click at 880 20 switches the stats
        // screen to the rates view.
        String out = run(game, "/miningmod start", "break deepslate_diamond_ore 0 -70 0",
                "break deepslate_diamond_ore 0 -64 0", "break deepslate_diamond_ore 0 -55 0",
                "break diamond_ore 0 5 0", "break coal_ore 0 -4 0", "/miningmod stats", "click 880 20", "render");
        List<String> t = texts(out);
        int first = t.indexOf("Coal Ore");
        // Four rows of four cells follow Coal Ore: ore name, band, count and rate. Only the rates
        // at positions 7 and 11 are checked as numbers.
        List<String> rows = t.subList(first, first + 16);
        assertEquals(List.of("Coal Ore", "-4 to 6", "1", "Diamond Ore", "-74 to -64", "1",
                "Diamond Ore", "-64 to -54", "2", "Diamond Ore", "-4 to 6", "1"),
                List.of(rows.get(0), rows.get(1), rows.get(2), rows.get(4), rows.get(5), rows.get(6),
                        rows.get(8), rows.get(9), rows.get(10), rows.get(12), rows.get(13), rows.get(14)), out);
        double one = Double.parseDouble(rows.get(7));
        // A band holding two ores must show twice the rate of a band holding one, within rounding.
        assertEquals(2 * one, Double.parseDouble(rows.get(11)), 0.02, out);
        assertTrue(one > 0, out);
    }

    @Test
    void anEmptyOrMalformedConfigFileGivesTheDefaults() throws Exception {
        Files.createDirectories(game.resolve("config/mining"));
        Files.writeString(game.resolve("config/mining/config.json"), "");
        String out = run(game, "/miningmod start", "render");
        // An empty file yields the default HUD box, which is 51 by 21 wide and high for a session
        // with no ores.
        assertTrue(out.contains("\nfill 4.5 4.5 55.5 25.5 #A0000000\ntext 7.5 7.5 #FFFFFFFF \"Session #1\" shadow\n"), out);
        Files.writeString(game.resolve("config/mining/config.json"), "{\"hudX\": 40,");
        out = run(game, "/miningmod start", "render");
        // Truncated JSON also yields the defaults, and the database still carries on the count to
        // session #2.
        assertTrue(out.contains("\nfill 4.5 4.5 55.5 25.5 #A0000000\ntext 7.5 7.5 #FFFFFFFF \"Session #2\" shadow\n"), out);
    }
}
