// Stand-in for Create: block entities that react to a structure transform.
package com.simibubi.create.content.contraptions;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface ITransformableBlockEntity {
    void transform(BlockEntity be, StructureTransform transform);
}
