// Stand-in for Create: visual of a kinetic block with one rotating model.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual;

public class SingleAxisRotatingVisual<T extends KineticBlockEntity> extends AbstractBlockEntityVisual<T> {
    protected final RotatingInstance rotatingModel;

    public SingleAxisRotatingVisual(VisualizationContext context, T blockEntity, float partialTick, Model model) {
        super(context, blockEntity, partialTick);
        rotatingModel = new RotatingInstance(model).setup(blockEntity)
                .setPosition(pos.getX(), pos.getY(), pos.getZ());
        rotatingModel.setChanged();
    }

    public void update(float partialTick) {
        rotatingModel.setup(blockEntity).setChanged();
    }

    // Stand-in only: lets the host read the instance back.
    public RotatingInstance getRotatingModel() {
        return rotatingModel;
    }
}
