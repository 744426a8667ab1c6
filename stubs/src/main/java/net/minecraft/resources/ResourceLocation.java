// Stand-in for Minecraft's ResourceLocation: a checked namespace:path id.
package net.minecraft.resources;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        // A leading colon gives an empty namespace here, whereas Minecraft's parse falls back to
        // minecraft.
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9/_.-]*")) {
            throw new IllegalArgumentException("Invalid resource location: " + id);
        }
        return new ResourceLocation(namespace, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
