// Small working replacement for Cloth Config's AutoConfig (no registry serves it): one holder per registered
// config class, kept in config/<name>.json under the game folder.
package me.shedaniel.autoconfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class AutoConfig {

    private static final Map<Class<?>, ConfigHolder<?>> holders = new HashMap<>();

    /** Reads the file, or takes the class's defaults where there is none, validates it and saves it. */
    public static <T extends ConfigData> ConfigHolder<T> register(
            Class<T> configClass, BiFunction<Config, Class<T>, GsonConfigSerializer<T>> serializerFactory) {
        ConfigHolder<T> holder = new ConfigHolder<>(serializerFactory.apply(configClass.getAnnotation(Config.class), configClass));
        holders.put(configClass, holder);
        holder.read();
        holder.save();
        return holder;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ConfigData> ConfigHolder<T> getConfigHolder(Class<T> configClass) {
        return (ConfigHolder<T>) holders.get(configClass);
    }

    /** A plain screen in place of the generated config screen: its title, and the screen it returns to. */
    public static Supplier<class_437> getConfigScreen(Class<? extends ConfigData> configClass, class_437 parent) {
        String name = configClass.getAnnotation(Config.class).name();
        return () -> new class_437(class_2561.method_43470("text.autoconfig." + name + ".title"), parent);
    }
}
