/*
 * Checks how the base creative tab is laid out in 9-wide rows of blank padding, tracks entries and
 * team heads. BntCreativeTabHelper.layout builds the padded list and leaves tracksRow and teamRow
 * as static values, which the tests read after building. accept fills a tab without any padding.
 */
package dev.brivetro.bitsntracks.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.client.BntCreativeTabHelper;
import dev.brivetro.bitsntracks.content.BntHeadBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CreativeTabTest extends HostTest {
    /**
     * True when every stack from index from, inclusive, to index to, exclusive, is empty.
     */
    private static boolean blank(List<ItemStack> items, int from, int to) {
        return items.subList(from, to).stream().allMatch(ItemStack::isEmpty);
    }

    /** Building the base tab gives a blank row, the 18 tracks entries, a blank row, then the 6 heads. */
    @Test
    void baseTabIsLaidOutInBands() {
        CreativeModeTab tab = BitsNTracksCreativeTabs.BASE.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters());
        List<ItemStack> items = List.copyOf(tab.getDisplayItems());
        // 9 blank plus 18 tracks plus 9 blank plus 6 heads makes 42, so the tracks fill indices 9
        // to 26 and the heads 36 to 41.
        assertEquals(42, items.size());
        assertTrue(blank(items, 0, 9));
        assertTrue(items.get(9).is(item("industrial_belt")));
        assertTrue(items.get(26).is(item("large_industrial_flanged_cogwheel")));
        assertTrue(blank(items, 27, 36));
        assertTrue(items.get(36).is(item("qwxonn_head")));
        assertTrue(items.get(41).is(item("special_thanks_head")));
        assertEquals(0, BntCreativeTabHelper.tracksRow);
        assertEquals(3, BntCreativeTabHelper.teamRow);
    }

    /** Rules: only the base tab is rearranged; layout skips empty stacks, pads the tracks band, matches heads by item. */
    @Test
    void layoutPadsTheTracksBandAndLeavesOtherTabsAlone() {
        // Another tab filled through accept gets 24 stacks with no blanks: the 18 tracks entries
        // plus the 6 heads.
        CreativeModeTab other = CreativeModeTab.builder().displayItems((p, out) -> BntCreativeTabHelper.accept(out)).build();
        other.buildContents(new CreativeModeTab.ItemDisplayParameters());
        assertEquals(24, other.getDisplayItems().size());
        assertTrue(other.getDisplayItems().stream().noneMatch(ItemStack::isEmpty));

        // The empty stack is dropped. Tank tread and grouser take indices 9 and 10, padding fills
        // that row to 17, and a blank row runs from 18 to 26. That leaves 11 to 26 blank and puts
        // the head at 27, for a size of 28, with its count of 5 kept.
        List<ItemStack> out = BntCreativeTabHelper.layout(List.of(new ItemStack(item("tank_tread")), ItemStack.EMPTY,
                new ItemStack(item("qwxonn_head"), 5), new ItemStack(item("grouser"))));
        assertEquals(28, out.size());
        assertTrue(out.get(10).is(item("grouser")));
        assertTrue(blank(out, 11, 27));
        assertEquals(5, out.get(27).getCount());
        // teamRow drops from 3 to 2 because the heads start one row earlier than in the base tab.
        assertEquals(2, BntCreativeTabHelper.teamRow);
    }

    /** A team head placed from its item stands with its stateless block entity on both sides. */
    @Test
    void teamHeadPlacesWithItsBlockEntity() {
        BlockPos pos = new BlockPos(0, 64, 0);
        // Placing from the item puts the head block on the client and the HEAD block entity on
        // both levels.
        place("atmerek_head", pos, Direction.UP);
        assertSame(BitsNTracksBlocks.ATMEREK_HEAD.get(), client.getBlockState(pos).getBlock());
        assertSame(BitsNTracksBlockEntityTypes.HEAD.get(), level.getBlockEntity(pos).getType());
        assertInstanceOf(BntHeadBlockEntity.class, client.getBlockEntity(pos));
    }
}
