// Stand-in for the loader's generic config screen: it keeps the mod whose configs it shows.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    public final ModContainer container;
    public final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        this.container = container;
        this.parent = parent;
    }
}
