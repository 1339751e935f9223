/*
 * Registers the mod's five target blocks, their items, one shared block entity type, the range
 * receiver, the hanging target entity and a creative tab, then wires the event listeners. Holders
 * are created in static initialisers and bound once the constructor hands each DeferredRegister to
 * the mod bus, so any supplier that calls .get() on another holder runs during registry events.
 * Projectile impacts reach ImpactHooks through the game bus. Each optional integration is attached
 * only when its mod id is loaded, either as queued common-setup work or during capability
 * registration. The target list in targets() feeds both creative tab listings.
 */
package dev.dalrelia.downrange;

import com.mojang.logging.LogUtils;

import dev.dalrelia.downrange.compat.ComputerCraftCompat;
import dev.dalrelia.downrange.compat.CreateChains;
import dev.dalrelia.downrange.compat.CreateCompat;
import dev.dalrelia.downrange.compat.PointBlankCompat;
import dev.dalrelia.downrange.compat.SableCompat;
import dev.dalrelia.downrange.compat.ScorchedGunsCompat;
import dev.dalrelia.downrange.motion.CarrierUsePayload;
import dev.dalrelia.downrange.motion.HangingTargetEntity;
import dev.dalrelia.downrange.motion.MovingTargetPayload;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod("downrange")
public final class Downrange {
    /**
     * Namespace for every registry entry and for the entity type id built below.
     */
    public static final String MOD_ID = "downrange";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, MOD_ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MOD_ID);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);
    /**
     * The entity is 1 wide and 1.5 tall, tracked by clients within 10 chunks and sent position
     * updates every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HangingTargetEntity>> HANGING_TARGET = ENTITIES.register(
            "hanging_target",
            () -> EntityType.Builder.<HangingTargetEntity>of(HangingTargetEntity::new, MobCategory.MISC)
                    .sized(1F, 1.5F)
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build(MOD_ID + ":hanging_target"));

    /**
     * All five target blocks share explosion resistance 1200 and noOcclusion; only hardness and
     * sound differ, for example 2 for the gong and knockdown against 0.8 for the archery target.
     */
    public static final DeferredHolder<Block, PaperTargetBlock> PAPER_TARGET = BLOCKS.register(
            "paper_target", () -> new PaperTargetBlock(BlockBehaviour.Properties.of().strength(1F, 1200F).sound(SoundType.WOOD).noOcclusion())
    );
    public static final DeferredHolder<Block, SilhouetteTargetBlock> SILHOUETTE_TARGET = BLOCKS.register(
            "silhouette_target", () -> new SilhouetteTargetBlock(BlockBehaviour.Properties.of().strength(1F, 1200F).sound(SoundType.WOOD).noOcclusion())
    );
    public static final DeferredHolder<Block, GongTargetBlock> STEEL_GONG = BLOCKS.register(
            "steel_gong", () -> new GongTargetBlock(BlockBehaviour.Properties.of().strength(2F, 1200F).sound(SoundType.METAL).noOcclusion())
    );
    public static final DeferredHolder<Block, KnockdownTargetBlock> KNOCKDOWN_TARGET = BLOCKS.register(
            "knockdown_target", () -> new KnockdownTargetBlock(BlockBehaviour.Properties.of().strength(2F, 1200F).sound(SoundType.METAL).noOcclusion())
    );
    public static final DeferredHolder<Block, ArcheryTargetBlock> ARCHERY_TARGET = BLOCKS.register(
            "archery_target", () -> new ArcheryTargetBlock(BlockBehaviour.Properties.of().strength(0.8F, 1200F).sound(SoundType.GRASS).noOcclusion())
    );

    public static final DeferredHolder<Block, RangeReceiverBlock> RANGE_RECEIVER = BLOCKS.register(
            "range_receiver", () -> new RangeReceiverBlock(BlockBehaviour.Properties.of().strength(1.5F).sound(SoundType.METAL).noOcclusion())
    );
    /**
     * The block is fetched inside the supplier, so the item is built only after the block registry
     * has bound RANGE_RECEIVER.
     */
    public static final DeferredHolder<Item, RangeReceiverItem> RECEIVER_ITEM = ITEMS.register(
            "range_receiver", () -> new RangeReceiverItem(RANGE_RECEIVER.get(), new Item.Properties())
    );
    /**
     * build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RangeReceiverBlockEntity>> RECEIVER_ENTITY =
            BLOCK_ENTITIES.register("range_receiver", () -> BlockEntityType.Builder.of(RangeReceiverBlockEntity::new, RANGE_RECEIVER.get()).build(null));
    /**
     * Kept as a field because the creative tab icon below needs this item; the other target items
     * are registered without fields in the static block.
     */
    public static final DeferredHolder<Item, BlockItem> PAPER_TARGET_ITEM = ITEMS.register(
            "paper_target", () -> new TargetBlockItem(PAPER_TARGET.get(), new Item.Properties())
    );
    static {
        ITEMS.register("silhouette_target", () -> new TargetBlockItem(SILHOUETTE_TARGET.get(), new Item.Properties()));
        ITEMS.register("steel_gong", () -> new TargetBlockItem(STEEL_GONG.get(), new Item.Properties()));
        ITEMS.register("knockdown_target", () -> new TargetBlockItem(KNOCKDOWN_TARGET.get(), new Item.Properties()));
        ITEMS.register("archery_target", () -> new TargetBlockItem(ARCHERY_TARGET.get(), new Item.Properties()));
    }
    /**
     * One block entity type, registered under the paper_target name, serves all five target
     * blocks, so a target block must appear in this valid-block list for its block entity to be
     * created.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PaperTargetBlockEntity>> TARGET_ENTITY =
            BLOCK_ENTITIES.register("paper_target", () -> BlockEntityType.Builder.of(
                    PaperTargetBlockEntity::new,
                    PAPER_TARGET.get(), SILHOUETTE_TARGET.get(), STEEL_GONG.get(), KNOCKDOWN_TARGET.get(),
                    ARCHERY_TARGET.get()
            ).build(null));
    /**
     * Tab contents are filled lazily by displayItems: the targets in targets() order, then the
     * receiver item.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CREATIVE_TAB = TABS.register(
            "targets", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.downrange"))
            .icon(() -> PAPER_TARGET_ITEM.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                targets().forEach(target -> output.accept(target.asItem()));
                output.accept(RECEIVER_ITEM.get());
            })
            .build());

    /**
     * Reads every target holder, so it is meant for use once the blocks are registered; the order
     * here sets the order in both creative tab listings.
     */
    public static List<RangeTargetBlock> targets() {
        return List.of(
                PAPER_TARGET.get(), SILHOUETTE_TARGET.get(), STEEL_GONG.get(), KNOCKDOWN_TARGET.get(),
                ARCHERY_TARGET.get());
    }

    /**
     * Each DeferredRegister is attached to the mod bus here, before registry events fire, so that
     * its holders get bound.
     */
    public Downrange(IEventBus bus, ModContainer container) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        TABS.register(bus);
        ENTITIES.register(bus);
        // The SERVER config type means TargetConfig.SPEC values are loaded per world on the server
        // side.
        container.registerConfig(ModConfig.Type.SERVER, TargetConfig.SPEC);
        bus.addListener(this::commonSetup);
        bus.addListener(this::capabilities);
        bus.addListener(this::creativeTab);
        // Network payload types for moving targets and carrier use are registered through mod-bus
        // events.
        bus.addListener(MovingTargetPayload::register);
        bus.addListener(CarrierUsePayload::register);
        // Impact recording listens at LOWEST priority so every other handler of the event runs
        // first.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ImpactHooks::projectileImpact);
        NeoForge.EVENT_BUS.addListener(HangingTargetEntity::joined);
        // The Create check runs inside the lambda on each event, so CreateChains is only reached
        // when Create is loaded.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, PlayerInteractEvent.RightClickBlock.class, event -> {
            if (ModList.get().isLoaded("create")) CreateChains.attach(event);
        });
    }

    /**
     * Iron's Arms 'n Artifice gets only a log line here; the other integrations are queued with
     * enqueueWork so their register calls run on the main thread after the parallel setup phase.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        if (ModList.get().isLoaded("irons_artifice"))
            LOGGER.info("Downrange: Iron's Arms 'n Artifice native bullet-impact compatibility enabled");
        if (ModList.get().isLoaded("pointblank")) event.enqueueWork(PointBlankCompat::register);
        if (ModList.get().isLoaded("scguns")) event.enqueueWork(ScorchedGunsCompat::register);
        if (ModList.get().isLoaded("create")) event.enqueueWork(CreateCompat::register);
        if (ModList.get().isLoaded("sable")) event.enqueueWork(SableCompat::register);
    }

    /**
     * ComputerCraft integration needs the capability event itself, so it is hooked here rather
     * than in common setup.
     */
    private void capabilities(RegisterCapabilitiesEvent event) {
        if (ModList.get().isLoaded("computercraft")) ComputerCraftCompat.register(event);
    }

    private void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // Matches the vanilla redstone blocks tab by its key's string form; the same items also
        // appear in this mod's own tab.
        if (event.getTabKey().location().toString().equals("minecraft:redstone_blocks")) {
            targets().forEach(target -> event.accept(target.asItem()));
            event.accept(RECEIVER_ITEM.get());
        }
    }
}
