// Stand-in host: loads the mods on the class path the way FML does, on the calling thread.
package stubs.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import com.kipti.bnb.content.kinetics.cogwheel_chain.shape.CogwheelChainInteractionHandler;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

public final class ModLoader {
    private static final String TOML = "META-INF/neoforge.mods.toml";
    private static LoadedMod loaded;

    private ModLoader() {
    }

    // What one load produced. The posted registration events stay here for tests (client ones are null on a server).
    public static final class LoadedMod {
        public final Dist dist;
        public final Map<String, ModContainer> mods = new LinkedHashMap<>();
        public final List<String> mixinConfigs = new ArrayList<>();
        public final List<Object> instances = new ArrayList<>();
        public final List<RegisterEvent> registerEvents = new ArrayList<>();
        public RegisterPayloadHandlersEvent payloadHandlers;
        public RegisterDataMapTypesEvent dataMapTypes;
        public RegisterKeyMappingsEvent keyMappings;
        public RegisterParticleProvidersEvent particleProviders;
        public RegisterGuiLayersEvent guiLayers;
        public RegisterClientExtensionsEvent clientExtensions;
        public RegisterClientReloadListenersEvent reloadListeners;
        public EntityRenderersEvent.RegisterRenderers renderers;
        public FMLCommonSetupEvent commonSetup;
        public FMLClientSetupEvent clientSetup;

        LoadedMod(Dist dist) {
            this.dist = dist;
        }

        /**
         * Each event goes to the mods in the order their modIds were read from the mods.toml
         * files; there is no dependency sorting as in FML.
         */
        private <E extends Event> E post(E event) {
            for (ModContainer mod : mods.values())
                mod.getEventBus().post(event);
            return event;
        }
    }

    private static final class Container extends ModContainer {
        private final IEventBus bus = BusBuilder.builder().build();

        Container(String modId) {
            super(modId);
        }

        @Override
        public IEventBus getEventBus() {
            return bus;
        }
    }

    // Registries and buses are process-wide, so mods load once per JVM; later calls return the same result.
    public static synchronized LoadedMod load(Dist dist) {
        if (loaded != null) {
            if (loaded.dist != dist)
                throw new IllegalStateException("Mods already loaded for " + loaded.dist);
            return loaded;
        }
        try {
            loaded = doLoad(dist);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        return loaded;
    }

    private static LoadedMod doLoad(Dist dist) throws IOException, ReflectiveOperationException {
        // The game's own blocks register first, as in its bootstrap.
        Objects.requireNonNull(Blocks.AIR);
        if (dist == Dist.CLIENT) {
            // Bits 'n' Bobs, loaded before the mods it carries, runs its client chain handling from the game's events.
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> CogwheelChainInteractionHandler.clientTick());
            NeoForge.EVENT_BUS.addListener(InputEvent.InteractionKeyMappingTriggered.class, event -> {
                if (event.isUseItem() && CogwheelChainInteractionHandler.onUse()) event.setCanceled(true);
            });
        }
        LoadedMod result = new LoadedMod(dist);
        ClassLoader loader = ModLoader.class.getClassLoader();
        Set<Path> roots = new LinkedHashSet<>();
        List<String> modIds = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(TOML))) {
            readToml(url, modIds, result.mixinConfigs);
            roots.add(rootOf(url));
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path path = Path.of(entry).toAbsolutePath().normalize();
            if (Files.isDirectory(path))
                roots.add(path);
        }
        List<Class<?>> annotated = new ArrayList<>();
        for (String name : scan(roots))
            annotated.add(Class.forName(name, false, loader));

        for (String modId : modIds) {
            Container container = new Container(modId);
            result.mods.put(modId, container);
            List<Class<?>> modClasses = new ArrayList<>();
            List<String> packages = new ArrayList<>();
            for (Class<?> cls : annotated) {
                Mod mod = cls.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    packages.add(cls.getPackageName() + ".");
                    if (Arrays.asList(mod.dist()).contains(dist))
                        modClasses.add(cls);
                }
            }
            // The common entry class is built before the side-only ones.
            modClasses.sort(Comparator.comparingInt(c -> -c.getAnnotation(Mod.class).dist().length));
            for (Class<?> cls : modClasses)
                result.instances.add(construct(cls, container, dist));
            for (Class<?> cls : annotated) {
                EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
                boolean ours = sub != null && (sub.modid().equals(modId)
                        || sub.modid().isEmpty() && packages.stream().anyMatch(cls.getName()::startsWith));
                if (ours && Arrays.asList(sub.value()).contains(dist))
                    (sub.bus() == EventBusSubscriber.Bus.MOD ? container.getEventBus() : NeoForge.EVENT_BUS).register(cls);
            }
        }

        result.registerEvents.add(result.post(new RegisterEvent(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, NeoForgeRegistries.ATTACHMENT_TYPES)));
        for (Registry<?> registry : BuiltInRegistries.REGISTRY)
            result.registerEvents.add(result.post(new RegisterEvent(registry.key(), registry)));
        result.payloadHandlers = result.post(new RegisterPayloadHandlersEvent());
        result.dataMapTypes = result.post(new RegisterDataMapTypesEvent());
        if (dist == Dist.CLIENT) {
            result.keyMappings = result.post(new RegisterKeyMappingsEvent());
            result.particleProviders = result.post(new RegisterParticleProvidersEvent());
            result.guiLayers = result.post(new RegisterGuiLayersEvent());
            result.clientExtensions = result.post(new RegisterClientExtensionsEvent());
            result.reloadListeners = result.post(new RegisterClientReloadListenersEvent());
            result.renderers = result.post(new EntityRenderersEvent.RegisterRenderers());
        }
        result.commonSetup = result.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT)
            result.clientSetup = result.post(new FMLClientSetupEvent());
        // Data and assets load last, once registries, data map types and reload listeners exist.
        DataPacks.load(roots.stream().filter(Files::isDirectory).toList(), result.dataMapTypes.getDataMapTypes(),
                dist == Dist.CLIENT ? result.reloadListeners.getListeners() : List.of());
        return result;
    }

    // Only modId in [[mods]] and config in [[mixins]] are read.
    private static void readToml(URL url, List<String> modIds, List<String> mixinConfigs) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            String section = "";
            for (String line; (line = in.readLine()) != null; ) {
                line = line.strip();
                int eq = line.indexOf('=');
                if (line.startsWith("[")) {
                    section = line;
                } else if (!line.startsWith("#") && eq > 0) {
                    String key = line.substring(0, eq).strip();
                    String value = line.substring(eq + 1).strip();
                    if (value.startsWith("\""))
                        value = value.substring(1, value.indexOf('"', 1));
                    if (section.equals("[[mods]]") && key.equals("modId"))
                        modIds.add(value);
                    else if (section.equals("[[mixins]]") && key.equals("config"))
                        mixinConfigs.add(value);
                }
            }
        }
    }

    // The class path root (folder or jar) that holds the given META-INF/neoforge.mods.toml.
    private static Path rootOf(URL url) {
        String spec = url.toString();
        if (spec.startsWith("jar:"))
            return Path.of(URI.create(spec.substring(4, spec.indexOf("!/")))).toAbsolutePath().normalize();
        return Path.of(URI.create(spec)).getParent().getParent().toAbsolutePath().normalize();
    }

    // Names of classes in the roots whose bytes mention @Mod or @EventBusSubscriber.
    private static Set<String> scan(Set<Path> roots) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (Path root : roots) {
            if (Files.isDirectory(root)) {
                scanTree(root, names);
            } else if (Files.isRegularFile(root)) {
                try (FileSystem jar = FileSystems.newFileSystem(root)) {
                    scanTree(jar.getPath("/"), names);
                }
            }
        }
        return names;
    }

    private static void scanTree(Path root, Set<String> names) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path file : files) {
            String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
            // The annotation descriptor is matched anywhere in the raw class bytes rather than
            // parsed from annotations as FML's scan does, so a class that only references these
            // types is also loaded; the getAnnotation checks in doLoad then drop it.
            if (bytes.contains("Lnet/neoforged/fml/common/Mod;") || bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                String rel = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                if (!rel.endsWith("module-info.class"))
                    names.add(rel.substring(0, rel.length() - ".class".length()));
            }
        }
    }

    // FML fills the entry class's constructor parameters by type.
    private static Object construct(Class<?> cls, ModContainer container, Dist dist) throws ReflectiveOperationException {
        // The first declared constructor of any visibility is used, with no check that there is
        // only one, and getDeclaredConstructors gives no fixed order; FML instead requires exactly
        // one public constructor.
        Constructor<?> ctor = cls.getDeclaredConstructors()[0];
        ctor.setAccessible(true);
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class)
                args[i] = container.getEventBus();
            else if (types[i].isInstance(container))
                args[i] = container;
            else if (types[i] == Dist.class)
                args[i] = dist;
            else
                throw new IllegalStateException("Unsupported mod constructor parameter " + types[i] + " in " + cls);
        }
        try {
            return ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            // The constructor's own RuntimeException or Error is rethrown unwrapped, where FML
            // would report the failure as a mod loading error.
            if (e.getCause() instanceof RuntimeException r)
                throw r;
            if (e.getCause() instanceof Error err)
                throw err;
            throw e;
        }
    }
}
