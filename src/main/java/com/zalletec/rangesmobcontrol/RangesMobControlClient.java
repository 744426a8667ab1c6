/*
 * Client-only entrypoint that registers NeoForge's generic ConfigurationScreen as this mod's
 * config screen and logs the current user's name during client setup. It loads only on the client
 * dist, which is why it can use client classes such as Minecraft.
 */
package com.zalletec.rangesmobcontrol;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Client entrypoint: registers the built-in configuration screen and logs client setup.
 */
@Mod(value = RangesMobControl.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = RangesMobControl.MODID, value = Dist.CLIENT)
public class RangesMobControlClient {
    public RangesMobControlClient(ModContainer container) {
        // When the Config button is clicked, open the configuration screen
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    /**
     * Static because EventBusSubscriber registers the class's static methods; this runs once when
     * client setup fires, after the game client exists.
     */
    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        RangesMobControl.LOGGER.info("HELLO FROM CLIENT SETUP");
        RangesMobControl.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }
}
