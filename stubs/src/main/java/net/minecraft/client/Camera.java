// Stand-in for Minecraft: the render camera position.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);

    public Vec3 getPosition() {
        return position;
    }

    // Stand-in: the host moves the camera.
    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
