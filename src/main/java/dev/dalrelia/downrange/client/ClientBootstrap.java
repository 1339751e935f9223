/*
 * Client-only mod entry point: it registers the client config spec and offers NeoForge's generic
 * ConfigurationScreen as this mod's settings screen, and registers the target and hanging target
 * renderers.
 */
package dev.dalrelia.downrange.client;

import dev.dalrelia.downrange.Downrange;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "downrange", dist = Dist.CLIENT)
public final class ClientBootstrap {
    public ClientBootstrap(final IEventBus bus, final ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        // The cast picks the IConfigScreenFactory interface for the constructor reference.
        container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) ConfigurationScreen::new);
        bus.addListener(EntityRenderersEvent.RegisterRenderers.class, event -> {
            event.registerBlockEntityRenderer(Downrange.TARGET_ENTITY.get(), TargetRenderer::new);
            event.registerEntityRenderer(Downrange.HANGING_TARGET.get(), HangingTargetRenderer::new);
        });
    }
}
