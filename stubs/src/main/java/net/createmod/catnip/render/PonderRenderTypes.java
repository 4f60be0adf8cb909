// Stand-in for Catnip: render types for outlines.
package net.createmod.catnip.render;

import net.minecraft.client.renderer.RenderType;

public class PonderRenderTypes {
    private static final RenderType OUTLINE_SOLID = new RenderType("outline_solid");

    public static RenderType outlineSolid() {
        return OUTLINE_SOLID;
    }
}
