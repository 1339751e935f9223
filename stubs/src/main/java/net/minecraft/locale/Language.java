// Stand-in for the game's language table, read from assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    public boolean has(String key) { return entries.containsKey(key); }

    public void load(Collection<String> namespaces) {
        for (String namespace : namespaces) {
            try {
                // Only en_us files on the class path are read, with later files overwriting keys;
                // the game loads the selected languages through its resource manager.
                var urls = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            } catch (IOException error) {
                throw new IllegalStateException("Cannot read the language file of " + namespace, error);
            }
        }
    }
}
