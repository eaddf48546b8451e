// The stand-in game's launcher: game directory from the first argument (default run/), then the console on standard input, with the mod's mixins applied.
package standin;

import standin.mixin.MixinClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Throwable {
        System.setProperty("java.awt.headless", "true");
        File gameDirectory = new File(args.length > 0 ? args[0] : "run");
        // The game runs inside the Mixin class loader, unless that already is the system class loader.
        ClassLoader loader = Main.class.getClassLoader();
        if (!(loader instanceof MixinClassLoader)) loader = new MixinClassLoader(loader);
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Class<?> gameClass = Class.forName("standin.Game", true, loader);
            Object game = gameClass.getMethod("launch", File.class).invoke(null, gameDirectory);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            gameClass.getMethod("console", BufferedReader.class).invoke(game, in);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        System.exit(0);
    }
}
