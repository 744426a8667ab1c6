// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    static {
        // Filled by the vanilla types, whichever of the two classes is touched first.
        EntityType.ZOMBIE.getClass();
    }
}
