/*
 * Drives the mod by hand outside a real game. It points the config folder at the given game
 * directory, builds the client and the mod on a fresh mod bus, and posts common setup, then client
 * setup. For each entity id it then reports whether the game bus cancels that entity joining a
 * server-side level. Last, it prints the title of the config screen the client registered.
 */
package com.zalletec.rangesmobcontrol;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Does the game's part, as a singleplayer client with its integrated server, so the mod can be
 * tried by hand. Arguments: game dir, player name, entity ids.
 */
public final class ExampleGame {
    public static void main(String[] args) {
        // Must run before the mod is built and set up, because the config folder is resolved from
        // this game directory.
        FMLPaths.loadAbsolutePaths(Path.of(args[0]));
        // The constructor stores itself as the global instance, so client setup can reach this
        // user through Minecraft.getInstance().
        new Minecraft(new User(args[1]));

        IEventBus modBus = BusBuilder.builder().build();
        new RangesMobControl(modBus);
        ModContainer container = new ModContainer(RangesMobControl.MODID);
        new RangesMobControlClient(container);
        // Registering the client class lets its static handlers receive the client setup posted
        // below; the container above must already hold the config screen factory looked up at the
        // end.
        modBus.register(RangesMobControlClient.class);
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());

        // false makes a server-side level; the test shows that joins are blocked only on such
        // levels.
        Level level = new Level(false);
        for (int i = 2; i < args.length; i++) {
            EntityType<?> type;
            try {
                // parse throws on characters outside lower-case letters, digits and _ . - /, as in
                // "Bad Id", and that counts as unknown; a well-formed id that is not registered
                // gives null.
                type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(args[i]));
            } catch (RuntimeException invalid) {
                type = null;
            }
            if (type == null) {
                System.out.println(args[i] + " unknown");
                continue;
            }
            // Types with default attributes become LivingEntity, the rest plain entities, which
            // the test shows always join.
            Entity entity = DefaultAttributes.hasSupplier(type) ? new LivingEntity(type) : new Entity(type);
            // Posting returns the event, and a cancelled event means the join was refused.
            boolean blocked = NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, level)).isCanceled();
            System.out.println(args[i] + (blocked ? " blocked" : " joined"));
        }

        // orElseThrow fails if building the client registered no config screen factory.
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        System.out.println("Config screen: " + factory.createScreen(container, null).getTitle());
    }
}
