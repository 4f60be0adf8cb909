// Stand-in for Minecraft: a named player with an inventory and abilities.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    public Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    /**
     * Follows the instabuild flag here, where Minecraft asks the game mode.
     */
    public boolean isCreative() { return abilities.instabuild; }
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    /**
     * Always false; Minecraft checks the game mode.
     */
    public boolean isSpectator() { return false; }
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public String getScoreboardName() { return name; }
    /**
     * Fixed; Minecraft reads an attribute.
     */
    public double blockInteractionRange() { return 4.5; }
    public Vec3 getEyePosition() { return position().add(0, 1.62, 0); }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : super.getItemInHand(hand);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else super.setItemInHand(hand, stack);
    }
}
