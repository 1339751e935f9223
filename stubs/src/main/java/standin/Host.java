// The stand-in host: it loads mods as the loader does and drives a server, and on the client side a
// client, in one process. The example and the tests start it and act through it.
package standin;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    public final Dist dist;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final Map<String, ModContainer> containers = new LinkedHashMap<>();
    public final List<Object> mods = new ArrayList<>();
    /** The items each creative tab lists, by tab id, vanilla redstone tab included. */
    public final Map<ResourceLocation, List<ItemStack>> tabs = new LinkedHashMap<>();
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player = new ServerPlayer(level);
    /** The client, its level and its player; null on a dedicated server. */
    public final Minecraft client;
    public final ClientLevel clientLevel;
    public final Player clientPlayer;

    private Host(Dist dist) {
        this.dist = dist;
        level.addFreshEntity(player);
        if (dist == Dist.CLIENT) {
            client = Minecraft.reset();
            clientLevel = new ClientLevel();
            clientPlayer = new Player(clientLevel);
            client.level = clientLevel;
            client.player = clientPlayer;
            level.connect(clientLevel);
            PacketDistributor.connect(player, clientPlayer);
        } else {
            client = null;
            clientLevel = null;
            clientPlayer = null;
            PacketDistributor.connect(player, null);
        }
    }

    /**
     * Starts a host for the given side with every mod on the class path, and declares the other mods
     * named as present.
     */
    public static Host start(Dist dist, String... otherMods) {
        NeoForge.EVENT_BUS.reset();
        PayloadRegistrar.TO_SERVER.clear();
        PayloadRegistrar.TO_CLIENT.clear();
        Host host = new Host(dist);
        List<Class<?>> classes = modClasses();
        Set<String> ids = new HashSet<>(List.of(otherMods));
        for (Class<?> type : classes) if (type.isAnnotationPresent(Mod.class)) ids.add(type.getAnnotation(Mod.class).value());
        ModList.set(ids);
        Language.getInstance().load(ids);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && List.of(mod.dist()).contains(dist)) host.construct(type, mod.value());
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Each subscriber class goes on the game bus here, whatever bus its annotation names;
            // the loader puts a mod-bus subscriber on its mod's bus instead.
            if (subscriber != null && List.of(subscriber.value()).contains(dist)) NeoForge.EVENT_BUS.register(type);
        }
        host.load();
        return host;
    }

    private void construct(Class<?> type, String id) {
        ModContainer container = containers.computeIfAbsent(id, ModContainer::new);
        try {
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] arguments = new Object[constructor.getParameterCount()];
            for (int i = 0; i < arguments.length; i++) {
                Class<?> parameter = constructor.getParameterTypes()[i];
                // Any parameter that is neither the mod bus nor the container gets the Dist; the
                // loader refuses a constructor parameter of a type it does not support.
                arguments[i] = parameter == IEventBus.class ? modBus : parameter == ModContainer.class ? container : dist;
            }
            mods.add(constructor.newInstance(arguments));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + type.getName(), e);
        }
    }

    private void load() {
        // Only these five registries get a RegisterEvent, in this order, while the loader fires
        // one for every registry; a DeferredRegister for any other registry is never filled, and
        // its holders throw on get.
        for (var key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.ENTITY_TYPE,
            Registries.CREATIVE_MODE_TAB)) modBus.post(new RegisterEvent(key));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent()).runWork();
        modBus.post(new RegisterPayloadHandlersEvent());
        // The redstone tab starts empty here, so its entries hold only what mods add; in the game
        // the event also carries the tab's vanilla items.
        tabs.put(CreativeModeTabs.REDSTONE_BLOCKS.location(),
            modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.REDSTONE_BLOCKS, new ArrayList<>())).getEntries());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.values()) {
            ResourceLocation id = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            var key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, id);
            tabs.put(id, modBus.post(new BuildCreativeModeTabContentsEvent(key, new ArrayList<>(tab.displayItems()))).getEntries());
        }
        if (dist == Dist.CLIENT) modBus.post(new EntityRenderersEvent.RegisterRenderers());
    }

    /** The classes of every mod file on the class path, found as the loader scans them. */
    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL url : java.util.Collections.list(Host.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                String text = url.toString();
                if (text.startsWith("jar:")) {
                    try (FileSystem jar = FileSystems.newFileSystem(Path.of(new URL(text.substring(4, text.indexOf("!/"))).toURI()))) {
                        scan(jar.getPath("/"), classes);
                    }
                } else {
                    scan(Path.of(url.toURI()).getParent().getParent(), classes);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod files", e);
        }
        return classes;
    }

    private static void scan(Path root, List<Class<?>> classes) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, Host.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // A class whose outside types are missing is skipped, as an optional integration is.
                }
            }
        }
    }

    /** Runs the given number of game ticks on the server and, on the client side, the client level. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            if (clientLevel != null) clientLevel.tick();
        }
    }

    /** The player uses what is in its main hand on the face of a block at the point given. */
    public InteractionResult use(Player user, BlockPos pos, Direction face, Vec3 at) {
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        InteractionHand hand = InteractionHand.MAIN_HAND;
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(user, hand, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        Level world = user.level();
        ItemStack stack = user.getItemInHand(hand);
        BlockState state = world.getBlockState(pos);
        // Sneaking with an item in hand skips the block's own use, as in the game.
        if (!user.isShiftKeyDown() || stack.isEmpty()) {
            ItemInteractionResult result = state.useItemOn(stack, world, user, hand, hit);
            if (result.consumesAction()) return result.result();
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult plain = state.useWithoutItem(world, user, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        if (stack.getItem() instanceof BlockItem item) return item.place(new BlockPlaceContext(world, user, hand, stack, hit));
        return InteractionResult.PASS;
    }

    /** Fires an arrow from the owner's side of the server level; it flies one motion a tick. */
    public Arrow shoot(Entity owner, Vec3 from, Vec3 motion) {
        Arrow arrow = new Arrow(level, owner, from, motion);
        level.addFreshEntity(arrow);
        return arrow;
    }
}
