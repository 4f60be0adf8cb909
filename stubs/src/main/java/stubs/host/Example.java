// Stand-in host: the example. It loads the mod as the game would, then plays a few ticks: the
// player places two flanged cogwheels side by side on one axis, and clicks one with the cog
// alignment lever in width mode. It prints what the world holds afterwards.
package stubs.host;

import com.simibubi.create.AllKeys;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Example {
    private Example() {}

    public static void main(String[] args) {
        ModLoader.load(Dist.CLIENT);
        System.out.println("Mod blocks registered: " + BuiltInRegistries.BLOCK.keySet().stream()
                .filter(id -> id.getNamespace().equals("bits_n_tracks")).sorted((a, b) -> a.toString().compareTo(b.toString())).toList());
        Game.start();
        BlockPos first = new BlockPos(0, 64, 0), second = new BlockPos(1, 64, 0);
        Game.server.setBlock(first.below(), Blocks.STONE.defaultBlockState(), 3);
        Game.server.setBlock(second.below(), Blocks.STONE.defaultBlockState(), 3);

        // Place the first cogwheel on the stone with its axis east-west, then the second against its east face.
        BlockItem cogwheel = (BlockItem) BuiltInRegistries.ITEM.get(ResourceLocation.parse("bits_n_tracks:small_flanged_cogwheel"));
        Game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(cogwheel, 2));
        cogwheel.place(new BlockPlaceContext(Game.server, Game.serverPlayer, first, Direction.EAST));
        cogwheel.place(new BlockPlaceContext(Game.server, Game.serverPlayer, second, Direction.EAST));
        Game.tick();
        print("After placing the pair");

        // With the lever in hand, the player holds Create's tool-menu key and scrolls down five
        // notches, which steps the lever from its first mode (offset) to width; then aims at the
        // first cogwheel and presses use.
        ItemStack lever = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("bits_n_tracks:cog_alignment_lever")));
        Game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, lever);
        Game.localPlayer.setItemInHand(InteractionHand.MAIN_HAND, lever.copy());
        Game.serverPlayer.setPos(0.5, 65, 2.5);
        Game.localPlayer.setPos(0.5, 65, 2.5);
        AllKeys.TOOL_MENU.setPressed(true);
        for (int i = 0; i < 5; i++) NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(-1));
        AllKeys.TOOL_MENU.setPressed(false);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.hitResult = new BlockHitResult(new Vec3(0.5, 64.5, 0.999), Direction.SOUTH, first, false);
        NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, minecraft.options.keyUse, InteractionHand.MAIN_HAND));
        for (int i = 0; i < 3; i++) Game.tick();
        print("After one width click with the lever");
    }

    private static void print(String title) {
        System.out.println(title + ":");
        for (BlockPos pos : new BlockPos[]{new BlockPos(0, 64, 0), new BlockPos(1, 64, 0)})
            System.out.println("  " + pos.getX() + "," + pos.getY() + "," + pos.getZ() + "  server " + Game.server.getBlockState(pos)
                    + "\n           client " + Game.client.getBlockState(pos));
    }
}
