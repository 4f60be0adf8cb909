/*
 * Builds and draws a heads-up panel for whichever of the two tool items is in the main hand, once
 * per frame, from the hotbar GUI layer. render picks a builder by item type: leverPanel or
 * tunerPanel reads the world, the item's mode and the selection held in BntToolState, and produces
 * a Panel of rows and controls. panel then decides the footer: the mode-scroll hint while the menu
 * key is held, a pending tool message, or the mode's actions. draw measures every row and control
 * first to fix the width and height, then places the box beside the hotbar and paints the header,
 * rows and footer in that order.
 */
package dev.brivetro.bitsntracks.client;

import com.simibubi.create.AllKeys;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntCogwheelPairing;
import dev.brivetro.bitsntracks.content.BntCogwheelShafts;
import dev.brivetro.bitsntracks.content.BntCogwheelWidth;
import dev.brivetro.bitsntracks.content.BntLeverMode;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.SuspensionToolItem;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltTension;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.interaction.BntCogwheelInteraction;
import dev.brivetro.bitsntracks.interaction.BntToolMessages;
import dev.brivetro.bitsntracks.physics.BntTuning;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.createmod.ponder.enums.PonderGuiTextures;
import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.jetbrains.annotations.Nullable;

/// HUD panel beside the hotbar for the cogwheel alignment lever and the
/// suspension tool: the current mode, the state of the aimed or selected
/// block, and the controls that act on it.
@OnlyIn(Dist.CLIENT)
public final class BntToolHud {
    /**
     * Layout sizes in GUI pixels. HOTBAR_HALF, SLOT and INDICATOR are added to or taken from the
     * screen centre when placing the panel. The rest size and space the rows, meters, dots,
     * keycaps and icons.
     */
    private static final int HOTBAR_HALF = 91;
    private static final int SLOT = 29;
    private static final int INDICATOR = 24;
    private static final int GAP = 6;
    private static final int BORDER = 4;
    private static final int MIN_WIDTH = 90;
    private static final int HEADER = 12;
    private static final int LINE = 10;
    private static final int CONTROL_LINE = 12;
    private static final int CONTROL_GAP = 8;
    private static final int PACK_WIDTH = 136;
    private static final int INDENT = 4;
    private static final int COLUMN = 6;
    private static final int BAR = 24;
    private static final int DOT = 3;
    private static final int DOT_SPACING = 4;
    private static final int ICON = 12;
    private static final int KEY_HEIGHT = 11;
    private static final int KEY_PADDING = 2;
    private static final int GLYPH_GAP = 1;
    private static final int LABEL_GAP = 4;
    private static final int ABOVE_STATUS_BARS = 62;

    /**
     * Fixed ARGB colours for the tooltip-style background, its border (brighter while focused),
     * the rules under the header and above the footer, the empty meter track, and keycap faces.
     */
    private static final int BACKGROUND_TOP = 0xE0_151719;
    private static final int BACKGROUND_BOTTOM = 0xE0_0C0D0E;
    private static final int BORDER_TOP = 0xA0_8A9096;
    private static final int BORDER_BOTTOM = 0x80_4A4E53;
    private static final int BORDER_FOCUSED_TOP = 0xF0_D4DADF;
    private static final int BORDER_FOCUSED_BOTTOM = 0xC0_868C92;
    private static final int RULE = 0x30_FFFFFF;
    private static final int TRACK = 0x50_000000;
    private static final int KEY_EDGE = 0xFF5C6166;
    private static final int KEY_FACE = 0xFF2A2D31;
    private static final int KEY_PRESSED_TEXT = 0xFF1A1C1E;

    /**
     * Text and highlight colours. ACCENT marks the current or selected item, DIM marks unavailable
     * entries, HINT is the default action label, and GOOD and WARNING flag state.
     */
    private static final int ACCENT = BntToolVisuals.opaque(BntToolVisuals.SELECTED);
    private static final int TEXT = 0xFFC8CCD0;
    private static final int LABEL = 0xFF969BA0;
    private static final int DIM = 0xFF64686C;
    private static final int HINT = 0xFF8C949C;
    private static final int METER = 0xFF7C8186;
    private static final int GOOD = BntToolVisuals.opaque(BntToolVisuals.GOOD);
    private static final int WARNING = BntToolVisuals.opaque(BntToolVisuals.WARNING);

    /**
     * Shared glyphs reused by every control. SHIFT lights up while Screen.hasShiftDown() is true.
     * Mouse glyphs have no held state.
     */
    private static final Glyph RMB = new Mouse(PonderGuiTextures.ICON_RMB);
    private static final Glyph SCROLL = new Mouse(PonderGuiTextures.ICON_SCROLL);
    private static final Glyph SHIFT = new Key(
            Component.translatable("bits_n_tracks.tool_panel.key.shift"), Screen::hasShiftDown);

    private BntToolHud() {
    }

    /**
     * Something drawn before a control's label. The sealed set lets drawGlyphs handle each kind
     * with a plain instanceof chain.
     */
    private sealed interface Glyph permits Mouse, Key {
        int width(Font font);
    }

    /**
     * Mouse icons always take ICON pixels, whatever the texture size. drawGlyphs scales the
     * texture to fit.
     */
    private record Mouse(PonderGuiTextures icon) implements Glyph {
        @Override
        public int width(Font font) {
            return ICON;
        }
    }

    /**
     * A keycap is as wide as its name plus KEY_PADDING on each side. A name 20 pixels wide gives
     * 24. held is polled each frame to colour the cap.
     */
    private record Key(Component name, BooleanSupplier held) implements Glyph {
        @Override
        public int width(Font font) {
            return font.width(name) + 2 * KEY_PADDING;
        }
    }

    /// An action is glyphs plus a label. When every key of an action is held
    /// the label lights up.
    private record Control(List<Glyph> glyphs, Component label, int colour) {
        /**
         * Glyph widths plus LABEL_GAP plus label width. For SHIFT then SCROLL with a 30-pixel
         * label and a 20-pixel shift name, that is (24+1+12)+4+30 = 71.
         */
        int width(Font font) {
            return glyphsWidth(font, glyphs) + LABEL_GAP + font.width(label);
        }

        /**
         * True only when the control has at least one Key and every Key is held; mouse glyphs are
         * skipped. [SHIFT, SCROLL] lights while shift is down, but [RMB] or [SCROLL] never light.
         */
        boolean held() {
            boolean keyed = false;
            for (Glyph glyph : glyphs) {
                if (glyph instanceof Key key) {
                    if (!key.held().getAsBoolean()) {
                        return false;
                    }
                    keyed = true;
                }
            }
            return keyed;
        }
    }

    /**
     * A null value makes a wrapped text row that spans the panel width. A non-null value makes a
     * label/value row on one line. A negative fill means no meter. marked adds the accent stripe
     * and colours the label.
     */
    private record Row(Component label, @Nullable Component value, int colour, float fill, boolean marked) {
        static Row text(Component label, int colour) {
            return new Row(label, null, colour, -1f, false);
        }

        static Row value(Component label, Component value, int colour, boolean marked) {
            return new Row(label, value, colour, -1f, marked);
        }

        /**
         * Copies the row with a meter fill. Any value of 0 or more turns the meter on, and draw
         * clamps it to 0..1.
         */
        Row bar(float fill) {
            return new Row(label, value, colour, fill, marked);
        }

        boolean metered() {
            return fill >= 0f;
        }
    }

    /**
     * index is the lit dot out of count dots in the header. When message is non-null, draw shows
     * it in place of the controls.
     */
    private record Panel(Component mode, int index, int count, List<Row> rows, List<Control> controls,
                         @Nullable Component message) {
    }

    /**
     * Registering above the hotbar layer draws the panel after the hotbar, so it sits on top of
     * it.
     */
    public static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR, BitsNTracks.asResource("tool_panel"), BntToolHud::render);
    }

    /**
     * Draws nothing while the GUI is hidden, in spectator mode, or before a player and level
     * exist. Only the main-hand item is checked, so a tool in the off hand shows no panel.
     */
    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        if (minecraft.options.hideGui || player == null || level == null || player.isSpectator()) {
            return;
        }
        ItemStack stack = player.getMainHandItem();
        // Holding the menu key switches the panel into focused mode, which brackets the mode name,
        // brightens the border and replaces the footer with the mode-scroll hint.
        boolean focused = BntToolInput.menuKeyDown();
        var panel = stack.getItem() instanceof CogAlignmentLeverItem
                ? leverPanel(level, stack, focused)
                : stack.getItem() instanceof SuspensionToolItem ? tunerPanel(level, stack, focused) : null;
        if (panel != null) {
            draw(graphics, minecraft, player, panel, focused);
        }
    }

    /**
     * Builds rows and actions for the lever's current mode. A missing or unsuitable target adds a
     * DIM "none" row and leaves actions empty; panel then fills in the menu hint. Every case ends
     * at the shared panel call below, including those that leave early with break.
     */
    private static Panel leverPanel(ClientLevel level, ItemStack stack, boolean focused) {
        BntLeverMode mode = CogAlignmentLeverItem.mode(stack);
        List<Row> rows = new ArrayList<>();
        List<Control> actions = new ArrayList<>();
        BlockPos aimed = BntToolInput.aimedCog(level);
        switch (mode) {
            case OFFSET -> {
                // A selected cog is shown in place of the aimed one.
                var selected = BntToolState.leverCog;
                BlockPos shown = selected != null ? selected : aimed;
                // blockAxis stays null when no cog is shown or BntToolState finds no axis for it.
                // Either case, or a block entity without the physics access, yields the "none"
                // row.
                Direction.Axis blockAxis = shown == null ? null : BntToolState.blockAxis(level, shown);
                if (blockAxis == null || !(level.getBlockEntity(shown) instanceof KineticBlockEntityPhysicsAccess access)) {
                    rows.add(none("cogwheel"));
                    break;
                }
                Direction.Axis[] axes = BntToolState.axes(blockAxis);
                // With no selection current is -1, so no row is marked and the offsets are only
                // previewed.
                int current = selected == null ? -1 : BntToolState.axisRow(level, selected);
                for (int i = 0; i < axes.length; i++) {
                    var axis = axes[i];
                    boolean allowed = BntToolState.axisAllowed(level, shown, blockAxis, axis);
                    // Priority: an axis the block does not allow is DIM even if current; then the
                    // current row is ACCENT; rows are LABEL while nothing is selected and TEXT
                    // once a cog is selected.
                    int colour = !allowed ? DIM : i == current ? ACCENT : selected == null ? LABEL : TEXT;
                    rows.add(Row.value(Component.translatable(BntToolState.axisKey(blockAxis, axis)), pixels(offset(access, axis)),
                            colour, i == current));
                }
                // Scroll actions are offered only once a cog is selected; until then the only
                // action is selecting by right-click.
                if (selected != null) {
                    actions.add(action("move", SCROLL));
                    actions.add(action("axis", SHIFT, SCROLL));
                } else {
                    actions.add(action("select", RMB));
                }
            }
            case ROUTE -> {
                if (aimed != null && level.getBlockEntity(aimed) instanceof KineticBlockEntityPhysicsAccess access) {
                    // Indices 0 to 5 map into Direction.values() and show that side, the one the
                    // outline marks. Side 0 is DOWN, so it shows "side.down". A negative or larger
                    // value is shown as automatic routing.
                    int side = access.bnt$getTrackRouteSide();
                    Component route = side < 0 || side >= Direction.values().length
                            ? Component.translatable("bits_n_tracks.tool_panel.route.automatic")
                            : Component.translatable("bits_n_tracks.tool_panel.side."
                                    + Direction.values()[side].getName());
                    rows.add(Row.value(Component.translatable("bits_n_tracks.tool_panel.row.routing"), route, TEXT, false));
                    actions.add(action("wrap", RMB));
                    actions.add(action("unwrap", RMB));
                } else {
                    rows.add(none("cogwheel"));
                }
            }
            case TENSION -> {
                // A chain selected earlier wins over whatever the player is aiming at, so the
                // reading stays put while scrolling.
                BlockPos chain = BntToolState.leverChain != null
                        ? BntToolState.leverChain : BntToolInput.aimedChain(level, aimed);
                if (chain == null) {
                    rows.add(none("track"));
                    break;
                }
                float tension = BntBeltTension.at(level, chain);
                // Values at or above 1 read as taut and at or below 0 as slack; in between is a
                // rounded percent, so 0.374 shows "37%". The bar gets the raw tension, and draw
                // clamps it.
                Component value = tension >= 1f ? Component.translatable("bits_n_tracks.tool_panel.tension.taut")
                        : tension <= 0f ? Component.translatable("bits_n_tracks.tool_panel.tension.slack")
                        : Component.literal(Math.round(tension * 100) + "%");
                // Only a chain equal to the stored selection is marked and gets the scroll action;
                // an aimed chain offers selecting instead.
                boolean selected = chain.equals(BntToolState.leverChain);
                rows.add(Row.value(Component.translatable("bits_n_tracks.tool_panel.row.tension"), value,
                        selected ? ACCENT : TEXT, selected).bar(tension));
                actions.add(selected ? action("tension", SCROLL) : action("select", RMB));
            }
            case VISIBILITY -> {
                if (aimed != null && level.getBlockEntity(aimed) instanceof KineticBlockEntityPhysicsAccess access) {
                    rows.add(Row.value(Component.translatable("bits_n_tracks.tool_panel.row.model"),
                            Component.translatable(access.bnt$isHiddenByLever()
                                    ? "bits_n_tracks.tool_panel.model.hidden" : "bits_n_tracks.tool_panel.model.shown"),
                            TEXT, false));
                    actions.add(action("visibility", RMB));
                } else {
                    rows.add(none("cogwheel"));
                }
            }
            case WIDTH -> {
                if (aimed == null) {
                    rows.add(none("cogwheel"));
                    break;
                }
                BlockState state = level.getBlockState(aimed);
                int pixels = BntCogwheelWidth.trackPixels(BntCogwheelWidth.quarters(state));
                int full = BntCogwheelWidth.trackPixels(BntCogwheelWidth.full(state));
                Component value = Component.translatable("bits_n_tracks.tool_panel.pixels", pixels);
                // The bar shows the width as a share of the full width.
                rows.add(Row.value(Component.translatable("bits_n_tracks.tool_panel.row.width"), value, TEXT, false)
                        .bar((float) pixels / full));
                actions.add(action("narrow", RMB));
                actions.add(action("widen", SHIFT, RMB));
            }
            case SHAFT -> {
                // aimedShaft returns the shaft end being looked at, or null when the aimed block
                // has none to toggle.
                var end = BntToolState.aimedShaft(level, aimed);
                if (end == null) {
                    rows.add(none("cogwheel"));
                    break;
                }
                // On the partner's side, the shaft state is read from the paired half.
                BlockPos partnerPos = BntCogwheelPairing.partnerPos(level, aimed);
                // Lists both ends along the shaft's axis, skipping ends that cannot be hidden. The
                // end being aimed at is the one marked in ACCENT.
                for (var direction : Direction.AxisDirection.values()) {
                    Direction each = Direction.fromAxisAndDirection(end.getAxis(), direction);
                    BlockState half = level.getBlockState(
                            partnerPos != null && each == BntCogwheelPairing.partnerDirection(level.getBlockState(aimed))
                                    ? partnerPos : aimed);
                    if (!BntCogwheelShafts.hideable(half, each)) {
                        continue;
                    }
                    boolean current = each == end;
                    rows.add(Row.value(Component.translatable("bits_n_tracks.tool_panel.side." + each.getName()),
                            Component.translatable(BntCogwheelShafts.has(half, each)
                                    ? "bits_n_tracks.tool_panel.shaft.shown" : "bits_n_tracks.tool_panel.shaft.hidden"),
                            current ? ACCENT : LABEL, current));
                }
                // The action reflects the aimed end only: hide when its shaft is present, show
                // when absent. A shown shaft that carries a suspension gets the WARNING row.
                boolean shown = BntCogwheelShafts.has(level.getBlockState(aimed), end);
                boolean held = shown && BntSuspension.mountedOn(level, aimed, end);
                if (held) {
                    rows.add(Row.text(Component.translatable("bits_n_tracks.tool_panel.shaft.held"), WARNING));
                }
                // A shaft that holds a suspension is only offered when the lever works on the whole track.
                if (!held || CogAlignmentLeverItem.wholeTrack(stack)) {
                    actions.add(action(shown ? "hide" : "show", RMB));
                }
            }
            case PHYSICS -> {
                // Physics uses the plain aimed block rather than aimedCog, and requires
                // canTogglePhysics and the access interface before showing a state.
                BlockPos target = BntToolInput.aimedBlock(level);
                if (target == null || !BntCogwheelInteraction.canTogglePhysics(level, target)
                        || !(level.getBlockEntity(target) instanceof KineticBlockEntityPhysicsAccess access)) {
                    rows.add(none("cogwheel"));
                    break;
                }
                boolean enabled = access.bnt$isPhysicsEnabled();
                rows.add(Row.value(Component.translatable("bits_n_tracks.tool_panel.row.physics"),
                        Component.translatable(enabled ? "bits_n_tracks.tool_panel.on" : "bits_n_tracks.tool_panel.off"),
                        enabled ? GOOD : TEXT, false));
                actions.add(action("physics", RMB));
            }
            case RESET -> {
                // The label changes between whole-track and single reset depending on the item,
                // and is DIM when nothing is aimed at.
                rows.add(Row.text(Component.translatable(CogAlignmentLeverItem.wholeTrack(stack)
                        ? "bits_n_tracks.tool_panel.row.reset"
                        : "bits_n_tracks.tool_panel.row.reset.single"),
                        aimed == null ? DIM : TEXT));
                // Reset takes two right-clicks: until BntToolState reports the aimed block as
                // armed, the hint shows two RMB glyphs; once armed, a single RMB confirm in
                // WARNING is shown. Nothing aimed means no action.
                if (aimed != null && BntToolState.resetArmedFor(aimed)) {
                    actions.add(new Control(List.of(RMB), Component.translatable("bits_n_tracks.tool_panel.action.confirm"), WARNING));
                } else if (aimed != null) {
                    actions.add(action("reset", RMB, RMB));
                }
            }
        }
        // The mode's ordinal picks the lit dot, and the number of lever modes sets how many dots
        // are drawn.
        return panel(Component.translatable(mode.translationKey()), mode.ordinal(), BntLeverMode.values().length,
                rows, actions, focused);
    }

    /**
     * Builds the suspension tool panel. A stored selection takes priority; otherwise the aimed
     * block is used only if it holds a suspension piece. The aimed block is not even looked up
     * while something is selected.
     */
    private static Panel tunerPanel(ClientLevel level, ItemStack stack, boolean focused) {
        BntTuning setting = SuspensionToolItem.setting(stack);
        List<Row> rows = new ArrayList<>();
        List<Control> actions = new ArrayList<>();
        BlockPos selected = BntToolState.tunerCog;
        BlockPos shown = selected;
        BlockPos aimed = shown == null ? BntToolInput.aimedBlock(level) : null;
        if (shown == null && aimed != null && BntSuspension.hasPiece(level.getBlockEntity(aimed))) {
            shown = aimed;
        }
        if (shown == null) {
            // Tell apart a block that needs physics first, one that takes a
            // suspension but has none fitted, and nothing tunable at all.
            var state = aimed == null ? null : level.getBlockState(aimed);
            // needsPhysics is checked before supports, so a block that both needs physics and
            // supports a suspension reports the physics problem first.
            if (state != null && BntSuspension.needsPhysics(state)) {
                rows.add(Row.value(Component.translatable("bits_n_tracks.tool_panel.row.physics"),
                        Component.translatable("bits_n_tracks.tool_panel.off"), WARNING, false));
                rows.add(none("physics"));
            } else if (state != null && BntSuspension.supports(state)) {
                rows.add(Row.value(Component.translatable("bits_n_tracks.tool_panel.row.suspension"),
                        Component.translatable("bits_n_tracks.tool_panel.suspension.none"), WARNING, false));
                rows.add(none("fitted"));
            } else {
                rows.add(none("piece"));
            }
        } else {
            // One row per tuning setting, each showing its level read from the shown block entity.
            // Only the tool's current setting is highlighted, and it is marked only when the block
            // is selected, not merely aimed at.
            for (BntTuning each : BntTuning.values()) {
                boolean current = each == setting;
                int colour = current ? (selected != null ? ACCENT : TEXT) : LABEL;
                rows.add(Row.value(Component.translatable(each.translationKey()),
                        Component.literal(String.valueOf(each.levelOf(level.getBlockEntity(shown)))),
                        colour, current && selected != null));
            }
            actions.add(selected != null ? action("tune", SCROLL) : action("select", RMB));
        }
        return panel(Component.translatable(setting.translationKey()), setting.ordinal(), BntTuning.values().length,
                rows, actions, focused);
    }

    /**
     * Decides the footer. Focused mode drops any message and offers only mode scrolling. Otherwise
     * a pending message leaves controls empty so the message fills the footer, and without one the
     * mode's actions are used.
     */
    private static Panel panel(Component mode, int index, int count, List<Row> rows, List<Control> actions,
                               boolean focused) {
        var message = focused ? null : BntToolMessages.current();
        List<Control> controls = new ArrayList<>();
        if (focused) {
            controls.add(new Control(List.of(SCROLL), Component.translatable("bits_n_tracks.tool_panel.action.mode"), ACCENT));
        } else if (message == null) {
            controls.addAll(actions);
            if (actions.isEmpty()) {
                // An empty mode still teaches the menu.
                controls.add(new Control(List.of(
                        new Key(Component.literal(AllKeys.TOOL_MENU.getBoundKey()), AllKeys.TOOL_MENU::isPressed),
                        SCROLL), Component.translatable("bits_n_tracks.tool_panel.action.modes"), DIM));
            }
        }
        return new Panel(mode, index, count, rows, controls, message);
    }

    /**
     * Text row naming what is missing, under the "none." translation keys, always in DIM.
     */
    private static Row none(String target) {
        return Row.text(Component.translatable("bits_n_tracks.tool_panel.none." + target), DIM);
    }

    /**
     * Label key is "action." plus the name, coloured HINT. Glyph order is kept, so (SHIFT, RMB)
     * draws shift before the mouse icon.
     */
    private static Control action(String action, Glyph... glyphs) {
        return new Control(List.of(glyphs), Component.translatable("bits_n_tracks.tool_panel.action." + action), HINT);
    }

    private static void draw(GuiGraphics graphics, Minecraft minecraft, LocalPlayer player, Panel panel, boolean focused) {
        Font font = minecraft.font;
        Component mode = focused ? Component.literal("< ").append(panel.mode()).append(" >") : panel.mode();
        // Each dot takes DOT pixels plus one gap, with no gap after the last; eight modes give
        // 8*4-1 = 31 pixels.
        int dots = panel.count() * DOT_SPACING - 1;
        int labelWidth = 0;
        int valueWidth = 0;
        boolean metered = false;
        // Only value rows feed the column widths and the metered flag; text rows wrap to whatever
        // width results.
        for (Row row : panel.rows()) {
            if (row.value() == null) {
                continue;
            }
            labelWidth = Math.max(labelWidth, font.width(row.label()));
            valueWidth = Math.max(valueWidth, font.width(row.value()));
            metered |= row.metered();
        }
        // Width grows to fit, in order: the header (mode, GAP, dots) with a floor of MIN_WIDTH,
        // then the label, value and meter columns, then the widest single control.
        int width = Math.max(MIN_WIDTH, font.width(mode) + GAP + dots);
        if (labelWidth > 0) {
            width = Math.max(width, BORDER + labelWidth + COLUMN + valueWidth + (metered ? BAR + COLUMN : 0));
        }
        for (Control control : panel.controls()) {
            width = Math.max(width, control.width(font));
        }
        // Controls are packed against at least PACK_WIDTH, so several can share a line even in a
        // narrow panel. The panel then widens to the longest packed line, which can pass the width
        // used so far.
        List<List<Control>> controlLines = pack(font, panel.controls(), Math.max(width, PACK_WIDTH));
        for (List<Control> controlLine : controlLines) {
            width = Math.max(width, lineWidth(font, controlLine));
        }

        List<List<FormattedCharSequence>> wrapped = new ArrayList<>();
        int rowLines = 0;
        for (Row row : panel.rows()) {
            // Text rows wrap to the panel width; value rows take one line.
            List<FormattedCharSequence> lines = row.value() == null
                    ? font.split(row.label(), width - BORDER) : List.of();
            wrapped.add(lines);
            // Every row reserves at least one line of height.
            rowLines += Math.max(1, lines.size());
        }

        List<FormattedCharSequence> message = panel.message() == null
                ? List.of() : font.split(panel.message(), width);
        int footer = panel.message() != null
                ? LINE * message.size() : CONTROL_LINE * controlLines.size();
        // Header, 3 pixels of rule spacing, the rows, 3 more, then the footer, less one. Two value
        // rows and one control line give 12+3+20+3+12-1 = 49.
        int height = HEADER + 3 + LINE * rowLines + 3 + footer - 1;

        int centre = graphics.guiWidth() / 2;
        boolean leftHanded = player.getMainArm() == HumanoidArm.LEFT;
        boolean indicator = minecraft.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR;
        // Keep clear of the offhand slot and the hotbar attack indicator on either side.
        int right = centre + HOTBAR_HALF + GAP + BORDER + (leftHanded ? SLOT : 0)
                + (indicator && !leftHanded ? INDICATOR : 0);
        int left = centre - HOTBAR_HALF - GAP - BORDER - (leftHanded ? 0 : SLOT)
                - (indicator && leftHanded ? INDICATOR : 0) - width;
        int x;
        int y;
        // The right side is used first if the panel plus BORDER fits 2 pixels inside the screen
        // edge; continuing the example, a 100-wide panel needs 341+100+4 = 445 ≤ 478. The left
        // side is tried next, then the centred fallback.
        if (right + width + BORDER <= graphics.guiWidth() - 2) {
            x = right;
            y = graphics.guiHeight() - BORDER - 1 - height;
        } else if (left - BORDER >= 2) {
            x = left;
            y = graphics.guiHeight() - BORDER - 1 - height;
        } else {
            // Too narrow for either side: centre the panel above the status bars.
            x = centre - width / 2;
            y = graphics.guiHeight() - ABOVE_STATUS_BARS - height;
        }

        graphics.pose().pushPose();
        TooltipRenderUtil.renderTooltipBackground(graphics, x, y, width, height, 0,
                BACKGROUND_TOP, BACKGROUND_BOTTOM,
                focused ? BORDER_FOCUSED_TOP : BORDER_TOP,
                focused ? BORDER_FOCUSED_BOTTOM : BORDER_BOTTOM);
        // Raise the contents above the background.
        graphics.pose().translate(0.0F, 0.0F, 400.0F);

        // The mode name is drawn at the left of the header; the dots are right-aligned to the
        // panel's right edge.
        graphics.drawString(font, mode, x, y + 1, ACCENT, false);
        int dotX = x + width - dots;
        for (int i = 0; i < panel.count(); i++) {
            int dx = dotX + i * DOT_SPACING;
            graphics.fill(dx, y + 3, dx + DOT, y + 3 + DOT, i == panel.index() ? ACCENT : DIM);
        }
        int line = y + HEADER;
        graphics.fill(x, line, x + width, line + 1, RULE);
        line += 3;

        // Values start no further left than just past the widest label. valueRight stops short of
        // the meter column when any row is metered, so values and bars line up across rows.
        int valueX = x + BORDER + labelWidth + COLUMN;
        int valueRight = metered ? x + width - BAR - COLUMN : x + width;
        for (int r = 0; r < panel.rows().size(); r++) {
            Row row = panel.rows().get(r);
            if (row.value() == null) {
                for (FormattedCharSequence text : wrapped.get(r)) {
                    graphics.drawString(font, text, x + BORDER, line, row.colour(), false);
                    line += LINE;
                }
                continue;
            }
            if (row.marked()) {
                // The accent stripe is 2 pixels wide at the panel's left edge, spanning the row's
                // text height.
                graphics.fill(x, line - 1, x + 2, line + LINE - 2, ACCENT);
            }
            graphics.drawString(font, row.label(), x + BORDER, line, row.marked() ? ACCENT : LABEL, false);
            // Values are right-aligned, but never over the label column.
            graphics.drawString(font, row.value(), Math.max(valueX, valueRight - font.width(row.value())), line, row.colour(), false);
            if (row.metered()) {
                int meterX = x + width - BAR;
                graphics.fill(meterX, line + 2, meterX + BAR, line + LINE - 4, TRACK);
                // The filled part is the clamped fill times BAR, rounded; a fill of 0.5 gives 12
                // of 24 pixels. Marked rows use ACCENT for the fill.
                graphics.fill(meterX, line + 2, meterX + Math.round(BAR * Math.max(0f, Math.min(1f, row.fill()))),
                        line + LINE - 4, row.marked() ? ACCENT : METER);
            }
            line += LINE;
        }

        // Closing rule below the rows, matching the 1+3 pixels that the height formula counts
        // after the rows.
        line += 1;
        graphics.fill(x, line, x + width, line + 1, RULE);
        line += 3;
        if (panel.message() != null) {
            for (FormattedCharSequence text : message) {
                graphics.drawString(font, text, x, line, TEXT, false);
                line += LINE;
            }
        } else {
            // Controls on a line are laid left to right from the panel edge, spaced by
            // CONTROL_GAP, as pack grouped them.
            for (List<Control> controlLine : controlLines) {
                int cursor = x;
                for (Control control : controlLine) {
                    drawControl(graphics, font, control, cursor, line);
                    cursor += control.width(font) + CONTROL_GAP;
                }
                line += CONTROL_LINE;
            }
        }
        graphics.pose().popPose();
    }

    /**
     * Greedy line filling: each control is added to the current line unless it plus a gap would
     * pass width, in which case it starts a new line. A control wider than width still gets a line
     * of its own. Widths 60, 60, 60 against 136 give [60+8+60] then [60].
     */
    private static List<List<Control>> pack(Font font, List<Control> controls, int width) {
        List<List<Control>> lines = new ArrayList<>();
        List<Control> current = new ArrayList<>();
        int used = 0;
        for (Control control : controls) {
            // A label never wraps away from the keys it belongs to.
            int needed = control.width(font) + (current.isEmpty() ? 0 : CONTROL_GAP);
            if (!current.isEmpty() && used + needed > width) {
                lines.add(current);
                current = new ArrayList<>();
                used = 0;
                needed = control.width(font);
            }
            current.add(control);
            used += needed;
        }
        if (!current.isEmpty()) {
            lines.add(current);
        }
        return lines;
    }

    /**
     * Width of controls joined by CONTROL_GAP with no trailing gap. pack never returns an empty
     * line, so the subtraction never goes below zero for its output.
     */
    private static int lineWidth(Font font, List<Control> controls) {
        int width = 0;
        for (Control control : controls) {
            width += control.width(font) + CONTROL_GAP;
        }
        return width - CONTROL_GAP;
    }

    private static void drawControl(GuiGraphics graphics, Font font, Control control, int x, int y) {
        // The label starts LABEL_GAP after the end of the last glyph, and switches to ACCENT while
        // every key of the control is held.
        int end = drawGlyphs(graphics, font, control.glyphs(), x, y);
        graphics.drawString(font, control.label(), end + LABEL_GAP, y + 1,
                control.held() ? ACCENT : control.colour(), false);
    }

    /**
     * Returns the x just past the last glyph, with the trailing GLYPH_GAP removed. This matches
     * glyphsWidth, so drawn and measured widths agree.
     */
    private static int drawGlyphs(GuiGraphics graphics, Font font, List<Glyph> glyphs, int x, int y) {
        int cursor = x;
        for (Glyph glyph : glyphs) {
            if (glyph instanceof Mouse mouse) {
                // Scale the icon down to the glyph size.
                graphics.pose().pushPose();
                // The transform is pushed and popped around each icon so the scale does not leak
                // into the next glyph or the label.
                graphics.pose().translate(cursor, y - 1f, 0);
                graphics.pose().scale((float) ICON / mouse.icon().getWidth(),
                        (float) ICON / mouse.icon().getHeight(), 1);
                mouse.icon().render(graphics, 0, 0);
                graphics.pose().popPose();
            } else if (glyph instanceof Key key) {
                boolean held = key.held().getAsBoolean();
                int keyWidth = key.width(font);
                // Outer fill is the keycap edge, KEY_HEIGHT tall from y-1; the inner fill is inset
                // by 1 pixel on every side. While held, both turn ACCENT and the text turns dark
                // for contrast.
                graphics.fill(cursor, y - 1, cursor + keyWidth, y - 1 + KEY_HEIGHT, held ? ACCENT : KEY_EDGE);
                graphics.fill(cursor + 1, y, cursor + keyWidth - 1, y - 2 + KEY_HEIGHT, held ? ACCENT : KEY_FACE);
                graphics.drawString(font, key.name(), cursor + KEY_PADDING, y + 1,
                        held ? KEY_PRESSED_TEXT : TEXT, false);
            }
            cursor += glyph.width(font) + GLYPH_GAP;
        }
        return cursor - GLYPH_GAP;
    }

    /**
     * Sum of glyph widths with GLYPH_GAP between them. The RMB and RMB pair of the reset hint
     * measures 12+1+12 = 25.
     */
    private static int glyphsWidth(Font font, List<Glyph> glyphs) {
        int width = 0;
        for (Glyph glyph : glyphs) {
            width += glyph.width(font) + GLYPH_GAP;
        }
        return width - GLYPH_GAP;
    }

    /**
     * Picks the stored alignment offset component for the given axis.
     */
    private static float offset(KineticBlockEntityPhysicsAccess access, Direction.Axis axis) {
        return switch (axis) {
            case X -> access.bnt$getAlignmentOffsetX();
            case Y -> access.bnt$getAlignmentOffsetY();
            case Z -> access.bnt$getAlignmentOffsetZ();
        };
    }

    private static Component pixels(float offset) {
        // One pixel is 1/16 of a block.
        int px = Math.round(offset / 0.0625F);
        return Component.translatable("bits_n_tracks.tool_panel.pixels", (px > 0 ? "+" : "") + px);
    }
}
