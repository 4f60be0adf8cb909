/*
 * Parses three suspension obj models into flat float arrays of quads, grouped by named part, on
 * every client resource reload; renderers read the results through mesh and parts.
 * onResourceManagerReload loads every model into a fresh array and publishes it with one volatile
 * write, so readers see either the old set or the new one, never a mix. Model indices 0, 1 and 2
 * match FILES and PARTS in order, and a model that fails to load becomes an empty mesh.
 */
package dev.brivetro.bitsntracks.content.suspension;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.physics.BntDebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Loads the suspension models from plain obj files, once per resource reload, with each face
 *  tagged with the part it was grouped under. */
@OnlyIn(Dist.CLIENT)
public final class BntSuspensionMeshes implements ResourceManagerReloadListener {

    /**
     * The meshes live in static state, so this single listener instance updates the same set that
     * the static accessors read.
     */
    public static final BntSuspensionMeshes INSTANCE = new BntSuspensionMeshes();
    // Per quad: x, y, z, u, v for each of the four corners, then nx, ny, nz, part
    static final int STRIDE = 24;

    private static final String[] FILES = {"suspension_arm", "bogie", "wide_bogie"};
    /**
     * Both bogie models share this naming, so a part index means the same piece in either.
     */
    private static final String[] BOGIE_PARTS = {
            "frame", "drop",
            "lead_swing", "trail_swing", "lead_lean", "trail_lean",
            "lead_reach", "trail_reach", "lead_hub", "trail_hub"};
    /**
     * Indexed by model, parallel to FILES: the arm has three parts and each bogie has ten.
     */
    private static final String[][] PARTS = {{"hub", "rod", "pivot"}, BOGIE_PARTS, BOGIE_PARTS};
    /**
     * Used for a model before the first reload or after a failed load; it has no parts, so every
     * part lookup on it returns an empty array.
     */
    private static final Mesh EMPTY = new Mesh(new float[0], new int[][]{});
    private static volatile Mesh[] meshes = {EMPTY, EMPTY, EMPTY};

    private BntSuspensionMeshes() {}

    /** The faces of one model: `parts[i]` lists the quad base indices belonging to part i. */
    public record Mesh(float[] quads, int[][] parts) {
        /**
         * An index past the end returns a fresh empty array instead of throwing, which is what
         * EMPTY gives for every part.
         */
        public int[] part(final int part) {
            return part < parts.length ? parts[part] : new int[0];
        }
    }

    /**
     * model must be 0, 1 or 2; a caller that holds the returned mesh keeps the older data after
     * the next reload replaces the array.
     */
    public static Mesh mesh(final int model) {
        return meshes[model];
    }

    /**
     * The count comes from the fixed name tables, not from the loaded mesh, so it holds even while
     * a model is empty.
     */
    public static int parts(final int model) {
        return PARTS[model].length;
    }

    @Override
    public void onResourceManagerReload(final ResourceManager manager) {
        // The results fill a local array that is assigned only at the end, so a half-finished
        // reload is never visible.
        final Mesh[] loaded = new Mesh[FILES.length];
        for (int model = 0; model < FILES.length; model++) {
            final ResourceLocation location = BitsNTracks.asResource("models/suspension/" + FILES[model] + ".obj");
            try (BufferedReader reader = manager.openAsReader(location)) {
                // Number or index errors from a malformed file arrive as RuntimeExceptions and are
                // handled like a missing file.
                loaded[model] = parse(reader, PARTS[model], location);
            } catch (final IOException | RuntimeException exception) {
                // A broken model must not stall the reload: it falls back to an empty mesh.
                BntDebugLog.LOG.error("Could not load {}", location, exception);
                loaded[model] = EMPTY;
            }
        }
        meshes = loaded;
    }

    private static Mesh parse(final BufferedReader reader, final String[] names, final ResourceLocation location)
            throws IOException {
        final List<float[]> positions = new ArrayList<>();
        final List<float[]> uvs = new ArrayList<>();
        final List<float[]> normals = new ArrayList<>();
        // Holds one bucket of finished quads per part name, so quads end up grouped by part
        // however the file interleaves them.
        final List<List<float[]>> byPart = new ArrayList<>();
        for (int part = 0; part < names.length; part++) {
            byPart.add(new ArrayList<>());
        }
        // Faces read before any recognised o or g line, or after an unknown one, are dropped
        // because part stays -1.
        int part = -1;
        for (String line; (line = reader.readLine()) != null;) {
            // A blank line splits to a single empty token and falls to the default branch.
            final String[] tokens = line.trim().split("\\s+");
            switch (tokens[0]) {
                case "v" -> positions.add(floats(tokens, 3));
                // Flipping the vertical lands the textures the right way up: images index their
                // pixels down from the top, while models make their v's from the bottom up.
                case "vt" -> {
                    final float[] uv = floats(tokens, 2);
                    // For example, a v of 0.25 is stored as 0.75.
                    uvs.add(new float[] {uv[0], 1 - uv[1]});
                }
                case "vn" -> normals.add(floats(tokens, 3));
                case "o", "g" -> {
                    // Object names may carry a numeric suffix, so match with or without it.
                    part = tokens.length > 1 ? partIndex(names, tokens[1]) : -1;
                    if (part < 0) {
                        BntDebugLog.LOG.warn("{} has an unknown part {}, expected one of {}",
                                location, tokens.length > 1 ? tokens[1] : "", Arrays.toString(names));
                    }
                }
                case "f" -> {
                    if (part >= 0) {
                        // Indices resolve against the vertices read so far, so vertices must come
                        // before the faces that use them.
                        byPart.get(part).add(face(tokens, positions, uvs, normals, part));
                    }
                }
                default -> {}
            }
        }
        // The quads are counted first so the single flat array can be sized exactly.
        int count = 0;
        for (final List<float[]> quads : byPart) {
            count += quads.size();
        }
        final float[] quads = new float[count * STRIDE];
        final int[][] parts = new int[names.length][];
        int at = 0;
        for (int i = 0; i < names.length; i++) {
            parts[i] = new int[byPart.get(i).size()];
            for (int quad = 0; quad < parts[i].length; quad++) {
                // For example, with two quads in part 0 and one in part 1, part 0 gets offsets 0
                // and 24 and part 1 gets 48.
                System.arraycopy(byPart.get(i).get(quad), 0, quads, at, STRIDE);
                parts[i][quad] = at;
                at += STRIDE;
            }
        }
        return new Mesh(quads, parts);
    }

    private static int partIndex(final String[] names, final String object) {
        int part = Arrays.asList(names).indexOf(object);
        // An exact name wins; otherwise a trailing underscore and digits are stripped, so
        // lead_swing_3 maps to lead_swing, and a name that still doesn't match yields -1.
        if (part < 0 && object.matches(".+_\\d+")) {
            part = Arrays.asList(names).indexOf(object.substring(0, object.lastIndexOf('_')));
        }
        return part;
    }

    /** Reads a face as a quad, repeating the last corner of a triangle. The face normal is the
     *  obj's when present, else computed from the first three corners. */
    private static float[] face(final String[] tokens, final List<float[]> positions, final List<float[]> uvs,
            final List<float[]> normals, final int part) {
        final int corners = tokens.length - 1;
        // This exception is caught by the reload, which then drops the whole model, not just this
        // face.
        if (corners != 3 && corners != 4) {
            throw new IllegalArgumentException("faces must have 3 or 4 corners, found " + corners);
        }
        final float[] quad = new float[STRIDE];
        float[] normal = null;
        for (int k = 0; k < 4; k++) {
            // For a triangle, k=3 reads token min(3, 2)+1, the third corner again, so the fourth
            // edge has zero length.
            final String[] indices = tokens[1 + Math.min(k, corners - 1)].split("/");
            final float[] position = positions.get(index(indices[0], positions.size()));
            // A corner without a texture index, as in 3//2 or a bare 3, gets uv 0,0.
            final float[] uv = indices.length > 1 && !indices[1].isEmpty()
                    ? uvs.get(index(indices[1], uvs.size())) : new float[2];
            System.arraycopy(position, 0, quad, k * 5, 3);
            System.arraycopy(uv, 0, quad, k * 5 + 3, 2);
            // Only the first normal found is kept, and it serves as one face normal for all four
            // corners.
            if (normal == null && indices.length > 2 && !indices[2].isEmpty()) {
                normal = normals.get(index(indices[2], normals.size()));
            }
        }
        System.arraycopy(normal != null ? normal : computedNormal(quad), 0, quad, 20, 3);
        quad[23] = part;
        return quad;
    }

    /** obj indices are 1-based, and may be negative to count back from the newest vertex. */
    private static int index(final String token, final int size) {
        final int index = Integer.parseInt(token);
        // For example, 1 maps to 0, and -1 with five vertices loaded maps to 4.
        return index < 0 ? size + index : index - 1;
    }

    /**
     * Takes the cross product of corner1-corner0 and corner2-corner0 and normalises it, so its
     * direction follows the winding order; corners (0,0,0), (1,0,0), (0,0,1) give a=(1,0,0),
     * b=(0,0,1) and a normal of (0,-1,0).
     */
    private static float[] computedNormal(final float[] quad) {
        final float ax = quad[5] - quad[0];
        final float ay = quad[6] - quad[1];
        final float az = quad[7] - quad[2];
        final float bx = quad[10] - quad[0];
        final float by = quad[11] - quad[1];
        final float bz = quad[12] - quad[2];
        final float nx = ay * bz - az * by;
        final float ny = az * bx - ax * bz;
        final float nz = ax * by - ay * bx;
        final float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // Collinear or coincident corners give a near-zero length, so the normal falls back to
        // straight up instead of dividing by that length.
        return length < 1.0E-6F ? new float[] {0, 1, 0} : new float[] {nx / length, ny / length, nz / length};
    }

    /**
     * Reads count numbers after the keyword; extra trailing values are ignored, and too few throw.
     */
    private static float[] floats(final String[] tokens, final int count) {
        final float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = Float.parseFloat(tokens[1 + i]);
        }
        return values;
    }
}
