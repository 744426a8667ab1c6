/*
 * Checks the mod's config file handling and its join blocking against the stubbed game. Each test
 * points the game directory at a fresh temporary folder and optionally writes a config. It then
 * builds the mod on a new mod bus and posts common setup. Afterwards it either compares the
 * rewritten file from its first section on, or posts join events on the game bus. A living modded
 * type, example:ghost, is registered once for all tests, so the generated config gets a second
 * namespace section.
 */
package com.zalletec.rangesmobcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.core.Registry;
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
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

class RangesMobControlTest {
    /**
     * The example section is expected before minecraft; each test appends the minecraft section's
     * lines after this.
     */
    private static final String HEADER = """
            [example]
            "ghost" = true

            [minecraft]
            """;

    @TempDir
    Path gameDir;

    @BeforeAll
    static void registerModdedMob() {
        // DefaultAttributes.put marks ghost as living, which is why it shows up in the generated
        // file.
        EntityType<?> ghost = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse("example:ghost"), new EntityType<>());
        DefaultAttributes.put(ghost);
    }

    /**
     * Loading paths first makes the mod use config/rangesmobcontrol.toml under the temporary
     * folder; a null config leaves the file absent, so the mod must create it.
     */
    private Path setup(String config) throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        Path file = gameDir.resolve("config/rangesmobcontrol.toml");
        if (config != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        IEventBus modBus = BusBuilder.builder().build();
        new RangesMobControl(modBus);
        modBus.post(new FMLCommonSetupEvent());
        return file;
    }

    /**
     * Drops everything before the first newline followed by [, so comment lines the mod writes at
     * the top are ignored; with no section at all, indexOf gives -1 and substring throws.
     */
    private static String sections(Path file) throws Exception {
        String text = Files.readString(file);
        return text.substring(text.indexOf("\n["));
    }

    private static boolean joins(Entity entity, boolean clientSide) {
        // Returns true when the join event comes back not cancelled; clientSide picks the level's
        // side.
        return !NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, new Level(clientSide))).isCanceled();
    }

    @Test
    void generatesSortedSectionsOfLivingMobs() throws Exception {
        // With no file, only cow, creeper, skeleton and zombie are listed, all true: armor_stand
        // and player are left out although they have default attributes, and so are item and
        // arrow, which lack them.
        assertEquals("\n" + HEADER + """
                "cow" = true
                "creeper" = true
                "skeleton" = true
                "zombie" = true
                """, sections(setup(null)));
    }

    @Test
    void keepsChoicesDropsUnknownIdsAndRestoresMissingMobs() throws Exception {
        // skeleton keeps its false, the unregistered unicorn disappears, and cow, missing from the
        // file, comes back as true.
        Path file = setup(HEADER + """
                "creeper" = true
                "skeleton" = false
                "unicorn" = false
                "zombie" = true
                """);
        assertEquals("\n" + HEADER + """
                "cow" = true
                "creeper" = true
                "skeleton" = false
                "zombie" = true
                """, sections(file));
    }

    @Test
    void readerSkipsCommentsInvalidSectionsValuesAndIds() throws Exception {
        // Expected: the commented line is ignored; FALSE followed by an inline comment still reads
        // false; the spaced id and the value maybe are dropped, so cow stays true; creeper ends
        // false after its true and False lines; skeleton under the invalid header is skipped;
        // ghost keeps false.
        Path file = setup("""
                # zombie = false

                [minecraft]
                zombie = FALSE # inline comment
                "bad id" = false
                cow = maybe
                "creeper" = true
                creeper = False
                [Not Valid]
                skeleton = false
                [example]
                "ghost" = false
                """);
        assertEquals("\n[example]\n\"ghost\" = false\n\n[minecraft]\n" + """
                "cow" = true
                "creeper" = false
                "skeleton" = true
                "zombie" = false
                """, sections(file));
    }

    @Test
    void blocksDisabledLivingMobsJoiningServerLevels() throws Exception {
        setup(HEADER + "\"zombie\" = false\n");
        // Only a LivingEntity of the disabled type on a server-side level is refused; a
        // client-side level, a plain Entity of that type and an enabled type all join.
        assertFalse(joins(new LivingEntity(EntityType.ZOMBIE), false));
        assertTrue(joins(new LivingEntity(EntityType.ZOMBIE), true));
        assertTrue(joins(new Entity(EntityType.ZOMBIE), false));
        assertTrue(joins(new LivingEntity(EntityType.COW), false));
    }

    @Test
    void allowsEveryMobWhenTheConfigCannotBeWritten() throws Exception {
        setup(HEADER + "\"zombie\" = false\n");
        // Replacing the config folder with a plain file means the second setup cannot create or
        // write the config, and the zombie disabled by the first setup must then join.
        Files.delete(gameDir.resolve("config/rangesmobcontrol.toml"));
        Files.delete(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config"), "blocks the folder");
        setup(null);
        assertTrue(joins(new LivingEntity(EntityType.ZOMBIE), false));
    }

    @Test
    void clientRegistersConfigScreenAndRunsClientSetup() {
        ModContainer container = new ModContainer(RangesMobControl.MODID);
        new RangesMobControlClient(container);
        // The client constructor alone must register a factory whose screen is a
        // ConfigurationScreen titled with the mod id.
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertEquals(RangesMobControl.MODID,
                assertInstanceOf(ConfigurationScreen.class, factory.createScreen(container, null)).getTitle());

        // A one-element array lets the anonymous User record that client setup asked the current
        // instance's user for its name.
        boolean[] named = {false};
        new Minecraft(new User("Dev") {
            @Override
            public String getName() {
                named[0] = true;
                return super.getName();
            }
        });
        IEventBus modBus = BusBuilder.builder().build();
        modBus.register(RangesMobControlClient.class);
        modBus.post(new FMLClientSetupEvent());
        assertTrue(named[0]);
    }
}
