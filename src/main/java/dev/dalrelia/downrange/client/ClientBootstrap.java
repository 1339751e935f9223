/*
 * Client-only mod entry point: it registers the client config spec and offers NeoForge's generic
 * ConfigurationScreen as this mod's settings screen.
 */
package dev.dalrelia.downrange.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "downrange", dist = Dist.CLIENT)
public final class ClientBootstrap {
    public ClientBootstrap(final ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        // The cast picks the IConfigScreenFactory interface for the constructor reference.
        container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) ConfigurationScreen::new);
    }
}
