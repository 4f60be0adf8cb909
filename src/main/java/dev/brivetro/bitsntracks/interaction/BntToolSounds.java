/*
 * Picks a sound event, a volume and a pitch for each tool interaction from the constants above and
 * plays it. The three getters wrap the underlying Create and vanilla events, so the play methods
 * and any caller use the same choice. Block sounds pass a null player to Level.playSound. The
 * refusal goes through the player instead, under the players category.
 */
package dev.brivetro.bitsntracks.interaction;

import com.simibubi.create.AllSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Sounds of the tool interactions: adjusting, toggling, mounting, resetting and refusing.
 * <p>
 * Block sounds are played with the block as the source and no excluded player, so every
 * nearby player hears them; refusals are heard only by the player concerned
 */
public final class BntToolSounds {

    /**
     * Scroll adjustment: volume, lowest pitch and the pitch range above it
     */
    private static final float ADJUST_VOLUME = 0.5f;
    private static final float ADJUST_LOW = 0.8f;
    private static final float ADJUST_RANGE = 0.6f;

    /**
     * Toggle clicks: higher pitch when switching on
     */
    private static final float TOGGLE_VOLUME = 0.35f;
    private static final float TOGGLE_ON = 1.4f;
    private static final float TOGGLE_OFF = 1.1f;

    /**
     * Physics toggle clicks, played at the toggle volume: higher pitch when switching on
     */
    private static final float PHYSICS_ON = 0.9f;
    private static final float PHYSICS_OFF = 0.7f;

    /**
     * Pitch of the chain place and break sounds used for mounting
     */
    private static final float MOUNT_PITCH = 0.8f;

    /**
     * Volume and pitch of the reset confirmation
     */
    private static final float RESET_VOLUME = 0.6f;
    private static final float RESET_PITCH = 0.8f;

    /**
     * Volume and pitch of the deny sound played for a refused action
     */
    public static final float REFUSE_VOLUME = 0.6f;
    public static final float REFUSE_PITCH = 0.8f;

    /**
     * Only static helpers live here, so the constructor is private and never called.
     */
    private BntToolSounds() {
    }

    /**
     * Create's scroll value tick
     */
    public static SoundEvent step() {
        // getMainEvent yields the underlying SoundEvent of Create's sound entry, which the play
        // calls below accept.
        return AllSoundEvents.SCROLL_VALUE.getMainEvent();
    }

    /**
     * The UI button click
     */
    public static SoundEvent click() {
        // UI_BUTTON_CLICK is a holder, so value() unwraps it to the SoundEvent itself.
        return SoundEvents.UI_BUTTON_CLICK.value();
    }

    /**
     * Create's deny sound
     */
    public static SoundEvent deny() {
        return AllSoundEvents.DENY.getMainEvent();
    }

    /**
     * The scroll tick with a pitch rising with {@code fraction}, clamped to the range 0 to 1
     */
    public static void adjust(Level level, BlockPos pos, float fraction) {
        // The fraction is clamped before scaling, so the pitch always lies between 0.8 and 1.4.
        // For example, 0.5 gives 0.8 + 0.6 × 0.5 = 1.1, and 2 is clamped to 1, giving 1.4.
        level.playSound(null, pos, step(), SoundSource.BLOCKS,
            ADJUST_VOLUME, ADJUST_LOW + ADJUST_RANGE * Mth.clamp(fraction, 0f, 1f));
    }

    /**
     * Plays the button click at the block with pitch 1.4 when switching on and 1.1 when switching
     * off, so the two states sound apart.
     */
    public static void toggle(Level level, BlockPos pos, boolean on) {
        level.playSound(null, pos, click(), SoundSource.BLOCKS,
            TOGGLE_VOLUME, on ? TOGGLE_ON : TOGGLE_OFF);
    }

    /**
     * Uses the same click and volume as toggle but lower pitches, 0.9 on and 0.7 off, so a physics
     * switch is heard apart from an ordinary toggle.
     */
    public static void physics(Level level, BlockPos pos, boolean on) {
        level.playSound(null, pos, click(), SoundSource.BLOCKS,
            TOGGLE_VOLUME, on ? PHYSICS_ON : PHYSICS_OFF);
    }

    /**
     * Mounting plays the chain place sound and unmounting the chain break sound, both at full
     * volume and the fixed mount pitch.
     */
    public static void mount(Level level, BlockPos pos, boolean on) {
        level.playSound(null, pos,
            on ? SoundEvents.CHAIN_PLACE : SoundEvents.CHAIN_BREAK,
            SoundSource.BLOCKS, 1.0f, MOUNT_PITCH);
    }

    /**
     * Create's confirm sound at the block
     */
    public static void reset(Level level, BlockPos pos) {
        level.playSound(null, pos, AllSoundEvents.CONFIRM.getMainEvent(), SoundSource.BLOCKS,
            RESET_VOLUME, RESET_PITCH);
    }

    /**
     * The deny sound, heard only by the given player; played only for server-side players
     */
    public static void refuse(Player player) {
        // Players that are not ServerPlayer instances, such as a client-side player, are skipped,
        // so the sound is only ever sent from the server.
        if (player instanceof ServerPlayer who) {
            // playNotifySound sends the sound to this one player, at the refuse volume and pitch.
            who.playNotifySound(deny(), SoundSource.PLAYERS, REFUSE_VOLUME, REFUSE_PITCH);
        }
    }
}
