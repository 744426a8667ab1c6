// Stand-in for NeoForge's ModContainer.
package net.neoforged.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class ModContainer {
    private final String modId;
    private final Map<Class<?>, Object> extensions = new ConcurrentHashMap<>();

    /**
     * This takes only a mod id, whereas NeoForge's ModContainer is abstract.
     */
    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
