package org.braretec.beautiful_statistics_screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Game;

/**
 * Starts the stand-in game in a directory, as the launcher does, and runs console lines,
 * returning what they print.
 */
public final class Session {
    public final Game game;
    private final Path gameDirectory;

    private Session(Game game, Path gameDirectory) {
        this.game = game;
        this.gameDirectory = gameDirectory;
    }

    public static Session start(Path gameDirectory) throws Exception {
        return new Session(Game.launch(gameDirectory.toFile()), gameDirectory);
    }

    /** Draws a frame, returning the strings drawn with their positions. */
    public String shot() {
        return run("shot " + gameDirectory.resolve("shot.png"));
    }

    /** Clicks where a fresh frame last drew the label (the one on top), as a player clicks what they see. */
    public String click(String label) {
        Matcher drawn = Pattern.compile("(-?\\d+),(-?\\d+): " + Pattern.quote(label) + "\n").matcher(shot());
        String at = null;
        while (drawn.find()) {
            at = Math.max(1, Integer.parseInt(drawn.group(1)) + 2) + " " + (Integer.parseInt(drawn.group(2)) + 2);
        }
        assertTrue(at != null, label);
        return run("click " + at);
    }

    public String run(String... lines) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                game.run(line);
            }
        } finally {
            System.setOut(console);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        console.print(printed);
        return printed;
    }
}
