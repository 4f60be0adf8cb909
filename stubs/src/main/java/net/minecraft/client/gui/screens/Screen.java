// Stand-in for Minecraft: a GUI screen; modifier keys are stand-in flags the host sets.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    public static boolean shiftDown;
    public static boolean controlDown;
    protected Screen(Component title) {
    }

    public static boolean hasShiftDown() {
        return shiftDown;
    }

    public static boolean hasControlDown() {
        return controlDown;
    }
}
