// Stand-in for Flywheel: models made from partial models.
package dev.engine_room.flywheel.lib.model;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

public class Models {
    public static Model partial(PartialModel partial) {
        return new Partial(partial);
    }

    // Stand-in: the model remembers the partial it came from.
    public record Partial(PartialModel partial) implements Model {
    }
}
