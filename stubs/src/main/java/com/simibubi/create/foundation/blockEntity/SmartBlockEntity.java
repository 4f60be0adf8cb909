// Stand-in for Create: block entity carrying behaviours that tick, save and load with it.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends SyncedBlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
    private boolean initialized;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        for (BlockEntityBehaviour b : list) behaviours.put(b.getType(), b);
    }

    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public void attachBehaviourLate(BlockEntityBehaviour behaviour) {
        behaviours.put(behaviour.getType(), behaviour);
        if (initialized) behaviour.initialize();
    }

    // The type's argument is a wildcard so that, under Java 17, a caller may pattern-match the
    // result against the behaviour class (T then falls back to BlockEntityBehaviour).
    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<?> type) {
        return (T) behaviours.get(type);
    }

    public void destroy() {
        for (BlockEntityBehaviour b : new ArrayList<>(behaviours.values())) b.destroy();
    }

    // Behaviours initialize on the first tick; copies allow attaching while iterating.
    public void tick() {
        if (!initialized) {
            initialized = true;
            for (BlockEntityBehaviour b : new ArrayList<>(behaviours.values())) b.initialize();
        }
        for (BlockEntityBehaviour b : new ArrayList<>(behaviours.values())) b.tick();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        for (BlockEntityBehaviour b : behaviours.values()) b.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        for (BlockEntityBehaviour b : behaviours.values()) b.read(tag, registries, clientPacket);
    }
}
