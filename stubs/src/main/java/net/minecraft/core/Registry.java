// Stand-in for Minecraft's Registry: a real map of ids to values.
package net.minecraft.core;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new ConcurrentHashMap<>();
    private final Map<T, ResourceLocation> keys = new ConcurrentHashMap<>();

    public static <T, V extends T> V register(Registry<T> registry, ResourceLocation id, V value) {
        registry.byId.put(id, value);
        registry.keys.put(value, id);
        return value;
    }

    public Set<ResourceLocation> keySet() {
        return Set.copyOf(byId.keySet());
    }

    /**
     * An unknown id gives null here, whereas Minecraft's defaulted entity type registry returns
     * its default type.
     */
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }
}
