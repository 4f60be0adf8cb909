/*
 * Declares the item type for suspension pieces, adding nothing to a plain Item.
 */
package dev.brivetro.bitsntracks.content.suspension;

import net.minecraft.world.item.Item;

public class BntSuspensionPieceItem extends Item {

    public BntSuspensionPieceItem(final Properties properties) {
        super(properties);
    }
}
