// Small working replacement for Cloth Config's ConfigHolder (no registry serves it): the config in use, its file,
// and the listeners called on load and on save.
package me.shedaniel.autoconfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.minecraft.class_1269;

public class ConfigHolder<T extends ConfigData> {

    private final GsonConfigSerializer<T> serializer;
    private final List<BiFunction<ConfigHolder<T>, T, class_1269>> loadListeners = new ArrayList<>();
    private final List<BiFunction<ConfigHolder<T>, T, class_1269>> saveListeners = new ArrayList<>();
    private T config;

    ConfigHolder(GsonConfigSerializer<T> serializer) {
        this.serializer = serializer;
    }

    public T getConfig() {
        return config;
    }

    public void registerLoadListener(BiFunction<ConfigHolder<T>, T, class_1269> listener) {
        loadListeners.add(listener);
    }

    public void registerSaveListener(BiFunction<ConfigHolder<T>, T, class_1269> listener) {
        saveListeners.add(listener);
    }

    public void save() {
        // Listener results are ignored here; in Cloth Config a FAIL result from a save listener
        // stops the save.
        saveListeners.forEach(listener -> listener.apply(this, config));
        try {
            serializer.serialize(config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the file again, then calls the load listeners. */
    public void load() {
        read();
        loadListeners.forEach(listener -> listener.apply(this, config));
    }

    void read() {
        try {
            config = serializer.deserialize();
            config.validatePostLoad();
        } catch (IOException | ReflectiveOperationException | ConfigData.ValidationException e) {
            throw new IllegalStateException("Could not load " + serializer.path(), e);
        }
    }
}
