/*
 * Create item renderer that BitsNTracksClient binds to the suspension tool. The tool shares the
 * lever's spin, so it is drawn exactly as CogAlignmentLeverItemRenderer draws the lever: its own
 * model, turned by BntToolSpin's angle.
 */
package dev.brivetro.bitsntracks.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Draws the suspension tool's model spun like the lever's. */
@OnlyIn(Dist.CLIENT)
public class SuspensionToolItemRenderer extends CogAlignmentLeverItemRenderer {
}
