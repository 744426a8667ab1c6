// Stand-in for NeoForge's ConfigurationScreen: it only records the mod it is for, as its title.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(mod.getModId());
    }
}
