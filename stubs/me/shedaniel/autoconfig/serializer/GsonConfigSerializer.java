// Small working replacement for Cloth Config's GsonConfigSerializer (no registry serves it): Gson writes the config
// to config/<name>.json under the game folder and reads it back; transient fields stay out.
package me.shedaniel.autoconfig.serializer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.shedaniel.autoconfig.annotation.Config;

public class GsonConfigSerializer<T> {

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path path;
    private final Class<T> configClass;

    public GsonConfigSerializer(Config definition, Class<T> configClass) {
        this.path = Path.of("config", definition.name() + ".json");
        this.configClass = configClass;
    }

    public Path path() {
        return path;
    }

    public void serialize(T config) throws IOException {
        Files.createDirectories(path.getParent());
        Files.writeString(path, gson.toJson(config));
    }

    /** The config in the file, or the class's defaults where there is no file. */
    public T deserialize() throws IOException, ReflectiveOperationException {
        if (Files.exists(path)) {
            return gson.fromJson(Files.readString(path), configClass);
        }
        return configClass.getDeclaredConstructor().newInstance();
    }
}
