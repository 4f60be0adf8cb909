// Stand-in for Blaze3D (Minecraft): input key constants.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final Key UNKNOWN = new Key();

    public static final class Key {
        private Key() {
        }
    }
}
