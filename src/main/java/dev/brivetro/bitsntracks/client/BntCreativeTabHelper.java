/*
 * Supplies the creative-tab entries and arranges them into a grid nine slots wide. accept adds
 * TRACKS and then TEAM in list order. layout sorts the given stacks into the two bands by matching
 * them against TEAM, then pads with empty stacks to place blank rows between the bands. It also
 * records where each band starts in the static tracksRow and teamRow fields, which keep the values
 * from the last call.
 */
package dev.brivetro.bitsntracks.client;

import dev.brivetro.bitsntracks.index.BitsNTracksBlocks;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class BntCreativeTabHelper {

    private static final int ROW = 9; // slots per creative-tab row
    private static final List<Supplier<? extends ItemLike>> TRACKS = List.of(
        // items
        BitsNTracksItems.INDUSTRIAL_BELT,
        BitsNTracksItems.TANK_TREAD,
        BitsNTracksItems.GROUSER,
        BitsNTracksItems.COG_ALIGNMENT_LEVER,
        BitsNTracksItems.SUSPENSION_TOOL,
        BitsNTracksItems.SUSPENSION_PIECE,
        // flanged cogwheels
        BitsNTracksBlocks.TINY_FLANGED_COGWHEEL,
        BitsNTracksBlocks.INTERMEDIATE_FLANGED_COGWHEEL,
        BitsNTracksBlocks.SMALL_FLANGED_COGWHEEL,
        BitsNTracksBlocks.MEDIUM_FLANGED_COGWHEEL,
        BitsNTracksBlocks.MEDIUM_LARGE_FLANGED_COGWHEEL,
        BitsNTracksBlocks.LARGE_FLANGED_COGWHEEL,
        // industrial flanged cogwheels
        BitsNTracksBlocks.INDUSTRIAL_TINY_FLANGED_COGWHEEL,
        BitsNTracksBlocks.INTERMEDIATE_INDUSTRIAL_FLANGED_COGWHEEL,
        BitsNTracksBlocks.INDUSTRIAL_FLANGED_COGWHEEL,
        BitsNTracksBlocks.MEDIUM_INDUSTRIAL_FLANGED_COGWHEEL,
        BitsNTracksBlocks.MEDIUM_LARGE_INDUSTRIAL_FLANGED_COGWHEEL,
        BitsNTracksBlocks.LARGE_INDUSTRIAL_FLANGED_COGWHEEL
    );

    // team heads, laid out in their own band after the tracks.
    private static final List<Supplier<? extends ItemLike>> TEAM = List.of(
        BitsNTracksBlocks.QWXONN_HEAD,
        BitsNTracksBlocks.ATMEREK_HEAD,
        BitsNTracksBlocks.CUBESTER_HEAD,
        BitsNTracksBlocks.ALESRR_HEAD,
        BitsNTracksBlocks.HANAHAKI_HEAD,
        BitsNTracksBlocks.SPECIAL_THANKS_HEAD
    );

    public static int currentRow = 0;

    /** Row index where the tracks band and the team band start, set by {@link #layout}. */
    public static int tracksRow = 0;
    public static int teamRow = 0;

    private BntCreativeTabHelper() {}

    /** Adds the tracks entries, then the team heads, to the tab output. */
    public static void accept(CreativeModeTab.Output output) {
        for (Supplier<? extends ItemLike> entry : TRACKS) output.accept(entry.get());
        for (Supplier<? extends ItemLike> entry : TEAM) output.accept(entry.get());
    }

    /** Lays out the stacks as: a blank row, the tracks padded to a full row, a blank row, then the team heads.
     * Empty stacks in the input are skipped. */
    public static List<ItemStack> layout(Collection<ItemStack> items) {
        // Stacks keep their input order within each band; any stack that is not a team head goes
        // into the tracks band.
        List<ItemStack> team = new ArrayList<>();
        List<ItemStack> tracks = new ArrayList<>();
        for (ItemStack s : items) {
            if (s.isEmpty()) continue;
            (isTeam(s) ? team : tracks).add(s);
        }
        List<ItemStack> out = new ArrayList<>();
        // Always 0, because the tracks band, with its blank row, opens the list.
        tracksRow = 0;
        blankRow(out);
        out.addAll(tracks);
        endRow(out);
        // With the 18 TRACKS stacks, 9 blanks plus 18 makes 27, already a multiple of 9, so no
        // padding is added. teamRow is then 27 / 9 = 3, its blank row fills slots 27 to 35, and
        // the heads start at slot 36.
        teamRow = out.size() / ROW; // team band starts right after the padded tracks band
        blankRow(out);
        out.addAll(team);
        // The team band is left unpadded, so the final row may be short.
        return out;
    }

    private static boolean isTeam(ItemStack s) {
        // Matches by item type only, so any stack of a listed head item counts, whatever its count
        // or data.
        for (Supplier<? extends ItemLike> e : TEAM) if (s.is(e.get().asItem())) return true;
        return false;
    }

    private static void blankRow(List<ItemStack> out) {
        for (int i = 0; i < ROW; i++) out.add(ItemStack.EMPTY);
    }

    /**
     * Adds nothing when the size is already a multiple of ROW. Otherwise it fills out the current
     * row, so the next band starts at column 0.
     */
    private static void endRow(List<ItemStack> out) {
        while (out.size() % ROW != 0) out.add(ItemStack.EMPTY);
    }
}
