/*
 * Registers every custom payload of the mod on one NeoForge channel version: eight
 * client-to-server payloads and one server-to-client status line. Each handler defers its work
 * with enqueueWork, so the handler classes run on the game's main thread and may touch the world
 * and the player's inventory directly. The player given to server handlers is the sender taken
 * from the network context.
 */
package dev.brivetro.bitsntracks.interaction;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Payload handler registration. Any change to a payload's shape must bump {@link #VERSION}. */
public final class BntNetwork {
    /** Version of the payload schema. */
    private static final String VERSION = "4";

    private BntNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // NeoForge compares this version string between the two sides when they connect, which is
        // why a change in payload shape needs a new value.
        PayloadRegistrar registrar = event.registrar(VERSION);
        // Each TYPE pairs with its own CODEC; a payload whose type is never registered here cannot
        // be sent.
        registrar.playToServer(BntRouteSidePayload.TYPE, BntRouteSidePayload.CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> BntCogwheelInteraction.routeFromClient(ctx.player(), payload)));
        registrar.playToServer(BntBeltTensionPayload.TYPE, BntBeltTensionPayload.CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> BntBeltTensionHandler.applyFromClient(ctx.player(), payload)));
        registrar.playToServer(BntGrouserPayload.TYPE, BntGrouserPayload.CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> BntGrouserHandler.applyFromClient(ctx.player(), payload)));
        registrar.playToServer(BntTuningModePayload.TYPE, BntTuningModePayload.CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> BntTuningHandler.modeFromClient(ctx.player(), payload)));
        registrar.playToServer(BntAlignmentModePayload.TYPE, BntAlignmentModePayload.CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> BntCogwheelInteraction.alignmentModeFromClient(ctx.player(), payload)));
        registrar.playToServer(BntSuspensionPayload.TYPE, BntSuspensionPayload.CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> BntSuspensionHandler.placeFromClient(ctx.player(), payload)));
        registrar.playToServer(BntTuningPayload.TYPE, BntTuningPayload.CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> BntTuningHandler.tuneFromClient(ctx.player(), payload)));
        registrar.playToServer(BntLeverPayload.TYPE, BntLeverPayload.CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> BntLeverHandler.applyFromClient(ctx.player(), payload)));
        // The only client-bound payload: the message is handed to BntToolMessages on the client's
        // main thread, where the status display reads it back through current.
        registrar.playToClient(BntToolMessagePayload.TYPE, BntToolMessagePayload.CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> BntToolMessages.receive(payload.message())));
    }
}
