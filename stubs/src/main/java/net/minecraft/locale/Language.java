// Stand-in for the game's language table: en_us.json files of every namespace on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Map<String, String> table;

    private Language() {}

    /**
     * Only en_us of two namespaces is loaded, unlike the game, which follows the chosen language;
     * a missing key gives null.
     */
    public static synchronized String get(String key) {
        if (table == null) {
            table = new HashMap<>();
            for (String ns : new String[]{"minecraft", "beautiful_statistics_screen"}) {
                load("assets/" + ns + "/lang/en_us.json");
            }
        }
        return table.get(key);
    }

    private static void load(String resource) {
        try {
            Enumeration<URL> urls = Language.class.getClassLoader().getResources(resource);
            while (urls.hasMoreElements()) {
                try (InputStreamReader in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> m = new Gson().fromJson(in, new TypeToken<Map<String, String>>() {}.getType());
                    if (m != null) table.putAll(m);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
