/*
 * Starts the mod on a client and on a dedicated server and checks what each one registers. On the
 * client, every listed block and item must exist. The block entity and hanging entity types must
 * be set, and two creative tabs must hold the items in the listed order. The server and client
 * configs must be registered, with a config screen factory, and renderers must be bound for the
 * target block entity and the hanging entity. On a dedicated server, only the server config is
 * present, no screen factory is registered, and the redstone tab still has entries.
 */
package dev.dalrelia.downrange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.dalrelia.downrange.client.HangingTargetRenderer;
import dev.dalrelia.downrange.client.TargetRenderer;
import dev.dalrelia.downrange.motion.HangingTargetEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

import standin.Host;

class StartTest {
    /**
     * The order here is the order both creative tabs must show.
     */
    private static final List<String> LISTED = List.of("paper_target", "silhouette_target", "steel_gong",
        "knockdown_target", "archery_target", "range_receiver");

    @Test
    void loadsOnTheClientWithEveryEntryTabConfigAndRenderer() {
        final Host host = Host.start(Dist.CLIENT);
        for (final String name : LISTED) {
            final ResourceLocation id = ResourceLocation.fromNamespaceAndPath("downrange", name);
            assertNotNull(BuiltInRegistries.BLOCK.get(id), name);
            assertNotNull(BuiltInRegistries.ITEM.get(id), name);
        }
        // The paper_target id names the shared block entity type as well as the block and item.
        assertEquals(Downrange.TARGET_ENTITY.get(),
            BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("downrange", "paper_target")));
        assertNotNull(Downrange.RECEIVER_ENTITY.get());
        assertNotNull(Downrange.HANGING_TARGET.get());
        // Both the vanilla redstone_blocks tab and the mod's own targets tab are compared with
        // LISTED by item id path, so a missing, extra or reordered entry fails.
        for (final ResourceLocation tab : List.of(ResourceLocation.withDefaultNamespace("redstone_blocks"),
            ResourceLocation.fromNamespaceAndPath("downrange", "targets"))) {
            assertEquals(LISTED, host.tabs.get(tab).stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList(), tab.toString());
        }

        final ModContainer container = host.containers.get("downrange");
        // The server config is the target spec and the client config is the client spec.
        assertEquals(TargetConfig.SPEC, container.getConfigs().get(ModConfig.Type.SERVER));
        assertEquals(dev.dalrelia.downrange.client.ClientConfig.SPEC, container.getConfigs().get(ModConfig.Type.CLIENT));
        // A null parent screen still yields a ConfigurationScreen from the registered factory.
        assertInstanceOf(ConfigurationScreen.class,
            container.getExtensionPoint(IConfigScreenFactory.class).createScreen(container, null));

        // The block entity is created directly, without placing it in a level, which is enough to
        // look up its renderer.
        final PaperTargetBlockEntity target = Downrange.TARGET_ENTITY.get().create(BlockPos.ZERO,
            Downrange.PAPER_TARGET.get().defaultBlockState());
        assertInstanceOf(TargetRenderer.class, host.client.getBlockEntityRenderDispatcher().getRenderer(target));
        // The hanging entity is created in the client level so the entity render dispatcher can
        // resolve its renderer.
        final HangingTargetEntity hanging = Downrange.HANGING_TARGET.get().create(host.clientLevel);
        assertInstanceOf(HangingTargetRenderer.class, host.client.getEntityRenderDispatcher().getRenderer(hanging));
    }

    @Test
    void loadsOnADedicatedServerWithoutTheClientParts() {
        final Host host = Host.start(Dist.DEDICATED_SERVER);
        final ModContainer container = host.containers.get("downrange");
        assertEquals(TargetConfig.SPEC, container.getConfigs().get(ModConfig.Type.SERVER));
        // No client config is registered on a dedicated server, and no screen factory either.
        assertFalse(container.getConfigs().containsKey(ModConfig.Type.CLIENT));
        assertNull(container.getExtensionPoint(IConfigScreenFactory.class));
        // Five targets: every LISTED entry except range_receiver.
        assertEquals(5, Downrange.targets().size());
        assertFalse(host.tabs.get(ResourceLocation.withDefaultNamespace("redstone_blocks")).isEmpty());
    }
}
