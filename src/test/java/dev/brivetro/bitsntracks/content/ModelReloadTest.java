/*
 * Checks the two reload listeners that parse the suspension meshes from obj files and the grouser
 * model from json. A map-backed ResourceManager serves test text by path and throws
 * FileNotFoundException for anything not stored, so the missing-file case is exercised too. Both
 * listeners keep their parsed result on a shared INSTANCE. For that reason, each malformed-input
 * test reloads the mod's real resources in a finally block, leaving later tests with the real
 * models.
 */
package dev.brivetro.bitsntracks.content;

import static org.junit.jupiter.api.Assertions.*;

import dev.brivetro.bitsntracks.*;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntGrouserModel;
import dev.brivetro.bitsntracks.content.suspension.BntSuspensionMeshes;

import java.io.*;
import java.util.*;

import net.minecraft.server.packs.resources.*;

import org.junit.jupiter.api.Test;

import stubs.host.DataPacks;

class ModelReloadTest extends HostTest {
    /**
     * Keys are resource paths only; the namespace of a lookup is ignored.
     */
    private final Map<String, String> files = new HashMap<>();
    /**
     * Answers each lookup with a reader over the stored text, or throws FileNotFoundException when
     * the path has no entry.
     */
    private final ResourceManager served = location -> {
        String text = files.get(location.getPath());
        if (text == null) throw new FileNotFoundException(location.toString());
        return new BufferedReader(new StringReader(text));
    };

    /**
     * Runs both listeners against one manager, replacing the state they hold.
     */
    private static void reload(ResourceManager manager) {
        BntSuspensionMeshes.INSTANCE.onResourceManagerReload(manager);
        BntGrouserModel.INSTANCE.onResourceManagerReload(manager);
    }

    private static float[] quad(int model, int part) {
        // The first entry of a part is its offset into the flat quad array. Each quad spans 24
        // floats, so exactly one quad is copied out.
        int at = BntSuspensionMeshes.mesh(model).part(part)[0];
        return Arrays.copyOfRange(BntSuspensionMeshes.mesh(model).quads(), at, at + 24);
    }

    /** The registered reload listeners parse the mod's suspension meshes and grouser model. */
    @Test
    void reloadParsesTheModsModels() {
        var listeners = MOD.reloadListeners.getListeners();
        assertTrue(listeners.contains(BntSuspensionMeshes.INSTANCE) && listeners.contains(BntGrouserModel.INSTANCE));
        for (var listener : listeners) ((ResourceManagerReloadListener) listener).onResourceManagerReload(DataPacks.RESOURCES);
        // With the real resources, part 1 of mesh 0 has two entries and mesh 2 holds 20 quads of
        // 24 floats each.
        assertEquals(2, BntSuspensionMeshes.mesh(0).part(1).length);
        assertEquals(20 * 24, BntSuspensionMeshes.mesh(2).quads().length);
        var model = BntGrouserModel.model();
        // Face values are the uv divided by 16 plus a quarter-turn count: here 7/16 and 9/16, with
        // no rotation.
        assertArrayEquals(new float[] {0, 7 / 16F, 1, 9 / 16F, 0}, model.elements().get(0).faces()[0]);
        assertEquals(BitsNTracks.asResource("textures/block/grouser.png"), model.texture());
    }

    /** Rule: obj faces by part, triangles, negative indices, flipped v, normals; bad faces, numbers or files empty a mesh. */
    @Test
    void meshParsingRulesAndMalformedFiles() {
        files.put("models/suspension/suspension_arm.obj", String.join("\n", "vt 0 0.25", "v 0 0 0", "v 1 0 0", "v 0 0 1",
                "f 1 2 3", "o hub", "f 1/1 2/1 -1/1", "", "o wheel", "f 1 2 3", "g pivot_2", "vn 0 0 1", "f 1//1 2//1 3//1 1//1"));
        // A face with five indices is malformed, and mesh 1 comes out with no quads.
        files.put("models/suspension/bogie.obj", "v 0 0 0\no frame\nf 1 1 1 1 1");
        try {
            reload(served);
            // 48 floats is two quads for mesh 0, and part 1 gets neither of them.
            assertEquals(48, BntSuspensionMeshes.mesh(0).quads().length);
            assertEquals(0, BntSuspensionMeshes.mesh(0).part(1).length);
            // The first face is a triangle, so it fills four corners by repeating its last vertex.
            // Its v reads 0.75, which is one minus the only vt value 0.25. Its normal (0,-1,0) is
            // (1,0,0) × (0,0,1), the cross product of its first two edges.
            assertArrayEquals(new float[] {0, 0, 0, 0, 0.75F, 1, 0, 0, 0, 0.75F, 0, 0, 1, 0, 0.75F, 0, 0, 1, 0, 0.75F, 0, -1, 0, 0},
                    quad(0, 0));
            // The quad in part 2 takes its normal (0,0,1) from the vn line, not from its winding.
            assertArrayEquals(new float[] {0, 0, 1, 2}, Arrays.copyOfRange(quad(0, 2), 20, 24));
            assertEquals(0, BntSuspensionMeshes.mesh(1).quads().length);
            // No file is served for mesh 2, so the missing file leaves it empty.
            assertEquals(0, BntSuspensionMeshes.mesh(2).part(0).length);
            // A coordinate that is not a number empties mesh 0 again.
            files.put("models/suspension/suspension_arm.obj", "o hub\nv 0 x 0\n");
            reload(served);
            assertEquals(0, BntSuspensionMeshes.mesh(0).quads().length);
        } finally {
            reload(DataPacks.RESOURCES);
        }
    }

    /** Rule: grouser boxes are thickened, rotations become quarter turns, the first direct texture wins; bad input gives EMPTY. */
    @Test
    void grouserParsingRulesAndMalformedFiles() {
        files.put("models/track/grouser.json", """
                {"textures": {"particle": "bits_n_tracks:block/p", "ref": "#grouser", "skin": "bits_n_tracks:block/skin"},
                 "elements": [{"from": [4, 0, 0], "to": [4, 2, 16], "faces": {"up": {"uv": [0, 0, 16, 8], "rotation": 270},
                   "north": {"uv": [0, 0, 16, 16], "rotation": -90}, "east": {"uv": [0, 0, 8, 8], "rotation": 450}}}]}""");
        try {
            reload(served);
            var model = BntGrouserModel.model();
            var element = model.elements().get(0);
            // The box is flat on x (from 4 to 4), so it is spread by 0.01 each way, to 3.99 and
            // 4.01.
            assertArrayEquals(new float[] {3.99F, 0, 0}, element.from(), 1e-6F);
            assertArrayEquals(new float[] {4.01F, 2, 16}, element.to(), 1e-6F);
            // This is the up face: uv 0,0,16,8 scaled by 1/16, and 270 degrees stored as 3 quarter
            // turns.
            assertArrayEquals(new float[] {0, 0, 1, 0.5F, 3}, element.faces()[0]);
            // A face absent from the json stays null.
            assertNull(element.faces()[1]);
            // Rotations wrap: -90 becomes 3 and 450 becomes 1.
            assertEquals(3, element.faces()[2][4]);
            assertEquals(1, element.faces()[4][4]);
            // The particle entry and the # reference are both passed over, so skin gives
            // textures/block/skin.png.
            assertEquals(BitsNTracks.asResource("textures/block/skin.png"), model.texture());
            // A from with only two numbers is malformed. The model falls back to EMPTY, with no
            // elements and the default grouser texture.
            files.put("models/track/grouser.json", "{\"elements\": [{\"from\": [0, 0], \"to\": [1, 1, 1]}]}");
            reload(served);
            assertEquals(0, BntGrouserModel.model().elements().size());
            assertEquals(BitsNTracks.asResource("textures/block/grouser.png"), BntGrouserModel.model().texture());
        } finally {
            reload(DataPacks.RESOURCES);
        }
    }
}
