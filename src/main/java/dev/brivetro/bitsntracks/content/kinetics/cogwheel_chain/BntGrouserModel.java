/*
 * Client-only reload listener that turns a block-model style JSON into grouser geometry: a list of
 * boxes, each with per-face UVs, plus one texture. Every resource reload reads the file, parses
 * it, and replaces the shared model in one assignment. Any failure resets the model to EMPTY, so
 * model() always has a value to hand out.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.physics.BntDebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class BntGrouserModel implements ResourceManagerReloadListener {

    /**
     * The parsed model lives in the static field rather than on this instance.
     */
    public static final BntGrouserModel INSTANCE = new BntGrouserModel();

    private static final ResourceLocation LOCATION = BitsNTracks.asResource("models/track/grouser.json");
    /**
     * The order of these names fixes the index into Element.faces, with 0 for up through 5 for
     * west.
     */
    private static final String[] FACES = {"up", "down", "north", "south", "east", "west"};
    private static final float MIN_EXTENT = 0.02F;
    private static final Model EMPTY = new Model(List.of(), BntChainTextures.GROUSER);

    /**
     * Because the field is volatile and only ever replaced whole, a reader on another thread sees
     * either the old or the new complete Model, never a mix of the two.
     */
    private static volatile Model model = EMPTY;

    private BntGrouserModel() {}

    public static Model model() {
        return model;
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // A missing file, malformed JSON or a missing required field all land in the catch, which
        // drops the previous model instead of keeping it.
        try (BufferedReader reader = manager.openAsReader(LOCATION)) {
            model = parse(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException | RuntimeException exception) {
            BntDebugLog.LOG.error("Could not load {}", LOCATION, exception);
            model = EMPTY;
        }
    }

    private static Model parse(JsonObject json) {
        var elements = new ArrayList<Element>();
        for (JsonElement entry : json.getAsJsonArray("elements")) {
            JsonObject element = entry.getAsJsonObject();
            // An element without a faces object ends up with all six UV entries set to null.
            JsonObject faces = element.has("faces") ? element.getAsJsonObject("faces") : new JsonObject();
            float[][] uv = new float[FACES.length][];
            for (int face = 0; face < FACES.length; face++) {
                // An absent face stays null, so consumers of Element.faces must skip null entries.
                uv[face] = faces.has(FACES[face]) ? face(faces.getAsJsonObject(FACES[face])) : null;
            }
            float[] from = vector(element.getAsJsonArray("from"));
            float[] to = vector(element.getAsJsonArray("to"));
            thicken(from, to);
            elements.add(new Element(from, to, uv));
        }
        // List.copyOf makes the element list unmodifiable, although the arrays inside each element
        // can still be changed.
        return new Model(List.copyOf(elements), texture(json));
    }

    /** Widens any axis thinner than MIN_EXTENT about its middle; thicker axes stay as authored. */
    private static void thicken(float[] from, float[] to) {
        for (int axis = 0; axis < 3; axis++) {
            // Taking min and max handles from and to in either order.
            float low = Math.min(from[axis], to[axis]);
            float high = Math.max(from[axis], to[axis]);
            // With from = to = 4.0 on an axis, the midpoint is 4.0 and the axis becomes 3.99 to
            // 4.01; from always takes the lower bound afterwards, even if it was authored higher.
            if (high - low < MIN_EXTENT) {
                float middle = (low + high) * 0.5F;
                from[axis] = middle - MIN_EXTENT * 0.5F;
                to[axis] = middle + MIN_EXTENT * 0.5F;
            }
        }
    }

    private static float[] face(JsonObject face) {
        JsonArray uv = face.getAsJsonArray("uv");
        int rotation = face.has("rotation") ? face.get("rotation").getAsInt() : 0;
        // UV values are divided by 16 to get fractions, and the rotation becomes quarter turns
        // from 0 to 3: 270 gives 3, 450 gives 1, -90 gives 3 through floorMod, and integer
        // division turns 45 into 0.
        return new float[] {
                uv.get(0).getAsFloat() / 16.0F, uv.get(1).getAsFloat() / 16.0F,
                uv.get(2).getAsFloat() / 16.0F, uv.get(3).getAsFloat() / 16.0F,
                Math.floorMod(rotation / 90, 4)
        };
    }

    private static float[] vector(JsonArray array) {
        // Only the first three entries are read, so extra entries are ignored.
        return new float[] {array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
    }

    private static ResourceLocation texture(JsonObject json) {
        if (!json.has("textures")) {
            return BntChainTextures.GROUSER;
        }
        for (var entry : json.getAsJsonObject("textures").entrySet()) {
            String name = entry.getValue().getAsString();
            // Use the first direct texture other than the particle sprite; "#" names are references.
            if (!entry.getKey().equals("particle") && !name.startsWith("#")) {
                ResourceLocation sprite = ResourceLocation.parse(name);
                // A name like ns:block/x becomes ns:textures/block/x.png.
                return sprite.withPath("textures/" + sprite.getPath() + ".png");
            }
        }
        return BntChainTextures.GROUSER;
    }

    /**
     * Each faces entry is either null or holds u0, v0, u1, v1 and a quarter-turn count.
     */
    public record Element(float[] from, float[] to, float[][] faces) {}

    public record Model(List<Element> elements, ResourceLocation texture) {}
}
