// Stand-in for Minecraft: a source of vertex buffers by render type.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
