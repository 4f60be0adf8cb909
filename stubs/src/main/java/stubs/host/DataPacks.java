// Stand-in host: reads the mods' data and assets from the class path as the game does when it loads
// resources: translations, advancement criteria, block tags, block data maps, loot tables, and client reloads.
package stubs.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public final class DataPacks {
    // Assets are read through the class loader, as a resource pack would serve them.
    public static final ResourceManager RESOURCES = location -> {
        InputStream in = DataPacks.class.getClassLoader().getResourceAsStream(
                "assets/" + location.getNamespace() + "/" + location.getPath());
        if (in == null) throw new FileNotFoundException(location.toString());
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    };

    private static final Map<ResourceLocation, List<Item>> LOOT_TABLES = new HashMap<>();

    private DataPacks() {}

    /** The items the loot table names, none for an id without a table. */
    public static List<Item> lootTable(ResourceLocation id) {
        return LOOT_TABLES.getOrDefault(id, List.of());
    }

    // Loads every root's data, then runs the client reload listeners (none on a server).
    static void load(List<Path> roots, List<DataMapType<?, ?>> dataMaps, List<PreparableReloadListener> reloads) throws IOException {
        Map<String, String> lang = new HashMap<>();
        for (Path root : roots) {
            for (Path file : files(root, "assets")) {
                // Only en_us is loaded, so every translation lookup gets English text; the game
                // layers the selected language over en_us.
                if (file.getFileName().toString().equals("en_us.json") && file.getParent().getFileName().toString().equals("lang"))
                    json(file).getAsJsonObject().entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
            }
            for (Path file : files(root, "data")) {
                String[] parts = root.relativize(file).toString().replace('\\', '/').split("/", 4);
                if (parts.length < 4 || !parts[3].endsWith(".json")) continue;
                String namespace = parts[1], kind = parts[2], path = parts[3].substring(0, parts[3].length() - 5);
                JsonObject body = json(file).getAsJsonObject();
                // Of tags and data maps, only the block ones are read; tags and data maps for
                // other registries, and recipes, are skipped.
                if (kind.equals("advancement")) advancement(ResourceLocation.fromNamespaceAndPath(namespace, path), body);
                else if (kind.equals("tags") && path.startsWith("block/")) tag(ResourceLocation.fromNamespaceAndPath(namespace, path.substring(6)), body);
                else if (kind.equals("data_maps") && path.startsWith("block/")) dataMap(ResourceLocation.fromNamespaceAndPath(namespace, path.substring(6)), body, dataMaps);
                else if (kind.equals("loot_table")) lootTable(ResourceLocation.fromNamespaceAndPath(namespace, path), body);
            }
        }
        Language.load(lang);
        for (PreparableReloadListener listener : reloads)
            if (listener instanceof ResourceManagerReloadListener simple) simple.onResourceManagerReload(RESOURCES);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void advancement(ResourceLocation id, JsonObject body) {
        for (Map.Entry<String, JsonElement> criterion : body.getAsJsonObject("criteria").entrySet()) {
            JsonObject value = criterion.getValue().getAsJsonObject();
            if (BuiltInRegistries.TRIGGER_TYPES.get(ResourceLocation.parse(value.get("trigger").getAsString())) instanceof SimpleCriterionTrigger trigger) {
                JsonElement conditions = value.has("conditions") ? value.get("conditions") : new JsonObject();
                // Each criterion gets one listener on the trigger itself rather than one per
                // player, as the game adds for a player's unfinished criteria.
                trigger.addListener(id, criterion.getKey(), (SimpleCriterionTrigger.SimpleInstance) trigger.codec().parse(JsonOps.INSTANCE, conditions).getOrThrow());
            }
        }
    }

    private static void tag(ResourceLocation id, JsonObject body) {
        List<Block> blocks = new ArrayList<>();
        for (JsonElement value : body.getAsJsonArray("values")) {
            Block block = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(value.getAsString())).orElse(null);
            // Unknown block ids are dropped without error; the game logs the missing references
            // and leaves the whole tag out.
            if (block != null) blocks.add(block);
        }
        TagKey.bind(TagKey.create(Registries.BLOCK, id), blocks);
    }

    @SuppressWarnings("unchecked")
    private static void dataMap(ResourceLocation id, JsonObject body, List<DataMapType<?, ?>> dataMaps) {
        for (DataMapType<?, ?> type : dataMaps) {
            if (!type.id().equals(id)) continue;
            DataMapType<Block, Object> blocks = (DataMapType<Block, Object>) type;
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("values").entrySet())
                BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(entry.getKey())).ifPresent(block ->
                        blocks.put(block, blocks.codec().parse(JsonOps.INSTANCE, entry.getValue()).getOrThrow()));
        }
    }

    // Only the item entries of each pool are read; conditions pass, as nothing in the host explodes.
    private static void lootTable(ResourceLocation id, JsonObject body) {
        List<Item> items = new ArrayList<>();
        for (JsonElement pool : body.getAsJsonArray("pools")) {
            for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                JsonObject value = entry.getAsJsonObject();
                if (value.get("type").getAsString().equals("minecraft:item"))
                    items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(value.get("name").getAsString())));
            }
        }
        LOOT_TABLES.put(id, items);
    }

    private static List<Path> files(Path root, String top) throws IOException {
        Path dir = root.resolve(top);
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk.filter(Files::isRegularFile).sorted().toList();
        }
    }

    private static JsonElement json(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
