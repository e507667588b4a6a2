package de.sollerio.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in client on a game directory in a JVM of its own, as a player starts the
 * game, types the lines and returns what it printed.
 */
final class ClientRun {

    /**
     * Captures the quoted text of a text draw; the optional shadow suffix is outside the group.
     */
    private static final Pattern TEXT = Pattern.compile("^text \\S+ \\S+ #\\w{8} \"(.*)\"( shadow)?$", Pattern.MULTILINE);

    private ClientRun() {}

    static String run(Path gameDir, String... lines) throws IOException, InterruptedException {
        return run("en", gameDir, lines);
    }

    /** As above, on a machine whose default locale has the given language. */
    static String run(String language, Path gameDir, String... lines) throws IOException, InterruptedException {
        Files.createDirectories(gameDir);
        Path log = gameDir.resolve("client.log");
        // Same java binary and classpath as the test; stderr goes to client.log, shown only when
        // the exit code is not 0.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.language=" + language, "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--gameDir", gameDir.toString())
                .redirectError(log.toFile())
                .start();
        try (OutputStream in = p.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reading stdout to its end before waiting keeps the child from blocking on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // If the child is still running after 60 s, exitValue throws IllegalThreadStateException
        // rather than failing the assert.
        p.waitFor(60, TimeUnit.SECONDS);
        assertEquals(0, p.exitValue(), () -> out + readLog(log));
        return out;
    }

    /** The strings of every text draw, in drawing order. */
    static List<String> texts(String out) {
        List<String> texts = new ArrayList<>();
        Matcher m = TEXT.matcher(out);
        while (m.find()) texts.add(m.group(1));
        return texts;
    }

    private static String readLog(Path log) {
        try {
            return Files.readString(log);
        } catch (IOException e) {
            return e.toString();
        }
    }
}
