// Stand-in for Minecraft's EntityType: registers a handful of vanilla types.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public class EntityType<T> {
    public static final EntityType<?> ZOMBIE = register("zombie", true);
    public static final EntityType<?> SKELETON = register("skeleton", true);
    public static final EntityType<?> CREEPER = register("creeper", true);
    public static final EntityType<?> COW = register("cow", true);
    public static final EntityType<?> ARMOR_STAND = register("armor_stand", true);
    public static final EntityType<?> PLAYER = register("player", true);
    public static final EntityType<?> ITEM = register("item", false);
    public static final EntityType<?> ARROW = register("arrow", false);

    /**
     * Only these eight vanilla types are registered here, far fewer than Minecraft's; the living
     * ones get default attributes.
     */
    private static EntityType<?> register(String path, boolean living) {
        EntityType<?> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse(path), new EntityType<>());
        if (living) {
            DefaultAttributes.put(type);
        }
        return type;
    }
}
