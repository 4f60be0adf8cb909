/*
 * Base of the tests: the stand-in host loads the mod once per run on the client side (a
 * single-player game runs both sides in one process), with the mixin agent applied, and every test
 * starts from a fresh world with one player on each side.
 */
package dev.brivetro.bitsntracks;

import com.simibubi.create.AllKeys;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeEach;

import stubs.host.Game;
import stubs.host.ModLoader;

public abstract class HostTest {
    protected static final ModLoader.LoadedMod MOD = ModLoader.load(Dist.CLIENT);

    protected ServerLevel level;
    protected ClientLevel client;
    protected ServerPlayer player;
    protected LocalPlayer local;

    @BeforeEach
    void startWorld() {
        // The client's input state is process-wide, like the game's, so each test starts it idle.
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.hitResult = null;
        minecraft.screen = null;
        minecraft.options.keyUse.setDown(false);
        Screen.shiftDown = Screen.controlDown = false;
        AllKeys.TOOL_MENU.setPressed(false);
        Game.start();
        level = Game.server;
        client = Game.client;
        player = Game.serverPlayer;
        local = Game.localPlayer;
    }

    protected static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id.contains(":") ? id : "bits_n_tracks:" + id));
    }

    /** The same stack in the main hand on both sides. */
    protected void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        local.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
    }

    /** Places a block item at pos as a click on the given face of the block behind it does. */
    protected void place(String id, BlockPos pos, Direction face) {
        hold(new ItemStack(item(id)));
        ((BlockItem) item(id)).place(new BlockPlaceContext(level, player, pos, face));
    }

    /** Points the client's crosshair at a face of a block. */
    protected static void aim(BlockPos pos, Direction face) {
        Vec3 hit = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(face.getNormal()).scale(0.5));
        Minecraft.getInstance().hitResult = new BlockHitResult(hit, face, pos, false);
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) Game.tick();
    }
}
