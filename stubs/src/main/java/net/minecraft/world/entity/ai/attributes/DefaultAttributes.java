// Stand-in for Minecraft's DefaultAttributes: the set of types given default attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private static final Set<EntityType<?>> SUPPLIERS = ConcurrentHashMap.newKeySet();

    public static void put(EntityType<?> type) {
        SUPPLIERS.add(type);
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.contains(type);
    }
}
