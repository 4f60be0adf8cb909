/*
 * Hooks the mod's scenes into Ponder: Ponder reads the mod id from getModId, then passes its
 * registration helper to registerScenes, which forwards it unchanged to BntPonderScenes.
 */
package dev.brivetro.bitsntracks.client.ponder;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers {@link BntPonderScenes} with Ponder.
 */
public class BntPonderPlugin implements PonderPlugin {

    @Override
    public String getModId() {
        return BitsNTracks.MOD_ID;
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        BntPonderScenes.register(helper);
    }
}
