package org.braretec.beautiful_statistics_screen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import standin.Game;

/**
 * Starts the stand-in game in a directory, as the launcher does, and runs console lines,
 * returning what they print.
 */
public final class Session {
    public final Game game;

    private Session(Game game) {
        this.game = game;
    }

    public static Session start(Path gameDirectory) throws Exception {
        return new Session(Game.launch(gameDirectory.toFile()));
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
