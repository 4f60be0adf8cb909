// Stand-in for NeoForge: collects the data map types mods declare.
package net.neoforged.neoforge.registries.datamaps;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterDataMapTypesEvent extends Event implements IModBusEvent {
    private final List<DataMapType<?, ?>> types = new ArrayList<>();

    public void register(DataMapType<?, ?> type) {
        if (types.stream().anyMatch(t -> t.id().equals(type.id())))
            throw new IllegalStateException("Duplicate data map type " + type.id());
        types.add(type);
    }

    public List<DataMapType<?, ?>> getDataMapTypes() {
        return types;
    }
}
