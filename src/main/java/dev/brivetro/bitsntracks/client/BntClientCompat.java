/*
 * Client values that shared code asks for: the frame's partial tick, and where a chain node's
 * block is drawn once its model translation (alignment offset and suspension) is applied.
 */
package dev.brivetro.bitsntracks.client;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.content.BntCogwheels;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class BntClientCompat {
    private BntClientCompat() {}

    public static float getPartialTick() {
        return Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
    }

    /**
     * {@code base} moved by the model translation of the block at {@code relativePos} from the
     * controller; a position without a block entity, or a controller without a level, adds nothing.
     */
    public static Vec3 getTransformedPosition(KineticBlockEntity controller, Vec3 base, BlockPos relativePos) {
        Level level = controller.getLevel();
        if (level == null) return base;
        return base.add(BntCogwheels.getModelTranslation(level.getBlockEntity(controller.getBlockPos().offset(relativePos)), getPartialTick()));
    }
}
