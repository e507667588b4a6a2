/*
 * Shows stored mining sessions one page at a time, followed by a Total page that sums all of them,
 * as a table either of per-ore Y statistics or of per-ore counts per hour in 10-block Y bands.
 * init loads the session list, picks the page, builds the list widget and buttons, then calls
 * refreshStats, which reloads the rows for the page and mode and resets button states. The
 * navigation, resume, delete and export buttons all act on sessionIndex, and rendering draws the
 * header text and column headings before the widgets are drawn over them.
 */
package de.sollerio.mining.screen;

import de.sollerio.mining.config.MiningConfig;
import de.sollerio.mining.database.MiningDatabase;
import de.sollerio.mining.session.MiningSession;
import de.sollerio.mining.session.OreStats;
import de.sollerio.mining.session.SessionManager;
import de.sollerio.mining.session.SessionSummary;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class MineStatsScreen extends Screen {

    /**
     * The list widget fills the space between this header band and the footer band; the column
     * heading bar sits in the bottom of the header.
     */
    private static final int HEADER_H = 64;
    private static final int FOOTER_H = 36;

    private static final int COL_ORE   = 120;
    private static final int COL_COUNT = 48;
    private static final int COL_MIN_Y = 48;
    private static final int COL_MAX_Y = 48;
    private static final int COL_AVG_Y = 52;
    private static final int COL_MODE_Y = 52;
    /**
     * 120 + 48 + 48 + 48 + 52 + 52 = 368 pixels; headings, row fills and the list row width all
     * centre on this, so a new column must be added to the sum.
     */
    private static final int TABLE_W = COL_ORE + COL_COUNT + COL_MIN_Y + COL_MAX_Y + COL_AVG_Y + COL_MODE_Y;

    private static final int COL_Y_RANGE = 80;
    private static final int COL_RATE    = 72;
    /**
     * 120 + 80 + 48 + 72 = 320 pixels, the rate-mode counterpart of TABLE_W.
     */
    private static final int TABLE_W_RATE = COL_ORE + COL_Y_RANGE + COL_COUNT + COL_RATE;

    private static final DateTimeFormatter DATE_FMT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /**
     * Refilled on every refreshStats and sorted by count, highest first; rate rows are built from
     * it.
     */
    private final List<OreStats> stats = new ArrayList<>();
    /**
     * Reloaded from the database on each init and after a delete; sessionIndex indexes into this
     * list.
     */
    private List<SessionSummary> sessions = new ArrayList<>();
    /** Index 0..size-1 = session, size = Total. */
    private int sessionIndex = 0;
    /**
     * Kept across init calls, so resizing or returning from the confirm dialog stays in the chosen
     * mode.
     */
    private boolean showRates = false;

    /**
     * Null until the first init, which is how init tells a first open from a re-init.
     */
    private StatsListWidget listWidget;
    private Button prevBtn;
    private Button nextBtn;
    private Button exportBtn;
    private Button resumeBtn;
    private Button deleteBtn;
    private Button rateToggleBtn;

    public MineStatsScreen() {
        super(Component.translatable("mining.screen.title"));
    }

    /**
     * False when there are no sessions, so an empty list shows neither a Total page nor a session
     * page.
     */
    private boolean isTotalPage() {
        return !sessions.isEmpty() && sessionIndex == sessions.size();
    }

    @Override
    protected void init() {
        sessions = MiningDatabase.get().allSessions();

        MiningSession active = SessionManager.get().activeSession();
        // The page is picked only when the screen first opens (no list yet), so a resize or a return
        // from the confirm dialog keeps the page being viewed. If the active session is not in the
        // stored list, sessionIndex keeps its current value.
        boolean firstOpen = listWidget == null;
        if (firstOpen && active != null) {
            for (int i = 0; i < sessions.size(); i++) {
                if (sessions.get(i).id() == active.id()) {
                    sessionIndex = i;
                    break;
                }
            }
        } else if (firstOpen && !sessions.isEmpty()) {
            // Without an active session the last stored session is shown first.
            sessionIndex = sessions.size() - 1;
        }

        // Height is the screen minus both bands, starting right under the header, with 18-pixel
        // rows.
        listWidget = new StatsListWidget(minecraft, width, height - HEADER_H - FOOTER_H, HEADER_H, 18);
        addRenderableWidget(listWidget);

        int mid = width / 2;

        // Navigation row (top)
        prevBtn = Button.builder(Component.literal("<"), b -> {
            if (sessionIndex > 0) { sessionIndex--; refreshStats(); }
        }).bounds(mid - 112, 18, 20, 14).build();

        nextBtn = Button.builder(Component.literal(">"), b -> {
            // Can step one past the last session onto the Total page; with no sessions, 0 < 0
            // fails and nothing moves.
            if (sessionIndex < sessions.size()) { sessionIndex++; refreshStats(); }
        }).bounds(mid + 92, 18, 20, 14).build();

        // The label names the mode the button switches to, not the mode being shown.
        rateToggleBtn = Button.builder(
                Component.translatable(showRates ? "mining.screen.button.showStats" : "mining.screen.button.showRates"),
                b -> {
                    showRates = !showRates;
                    b.setMessage(Component.translatable(showRates ? "mining.screen.button.showStats" : "mining.screen.button.showRates"));
                    refreshStats();
                }
        ).bounds(width - 88, 18, 84, 14).build();

        // Action row (bottom)
        int btnY = height - FOOTER_H + 8;

        // The four footer buttons are 64 wide with 2-pixel gaps at offsets -131, -65, +1 and +67,
        // spanning mid - 131 to mid + 131.
        exportBtn = Button.builder(
                Component.translatable("mining.screen.export"),
                b -> exportCurrent()
        ).bounds(mid - 131, btnY, 64, 20).tooltip(Tooltip.create(Component.translatable("mining.screen.tooltip.export"))).build();

        resumeBtn = Button.builder(
                Component.translatable("mining.screen.button.resume"),
                b -> resumeCurrentSession()
        ).bounds(mid - 65, btnY, 64, 20).tooltip(Tooltip.create(Component.translatable("mining.screen.tooltip.resume"))).build();

        deleteBtn = Button.builder(
                Component.translatable("mining.screen.button.delete"),
                b -> deleteCurrentSession()
        ).bounds(mid + 1, btnY, 64, 20).tooltip(Tooltip.create(Component.translatable("mining.screen.tooltip.delete"))).build();

        addRenderableWidget(prevBtn);
        addRenderableWidget(nextBtn);
        addRenderableWidget(rateToggleBtn);
        addRenderableWidget(exportBtn);
        addRenderableWidget(resumeBtn);
        addRenderableWidget(deleteBtn);

        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose()).bounds(mid + 67, btnY, 64, 20).build());

        // Runs last because it fills listWidget and sets the states of every button built above.
        refreshStats();
    }

    private void refreshStats() {
        stats.clear();
        if (isTotalPage()) {
            // The Total page uses stats summed over every session.
            stats.addAll(MiningDatabase.get().aggregatedStats().values());
        } else if (!sessions.isEmpty()) {
            stats.addAll(MiningDatabase.get().statsByOreForSession(sessions.get(sessionIndex).id()).values());
        }
        stats.sort(Comparator.comparingInt(OreStats::count).reversed());
        if (showRates) {
            // Rate mode turns the sorted stats into per-band rows using the page's elapsed time.
            listWidget.refreshRate(buildRateRows(durationMs()));
        } else {
            listWidget.refreshOre(stats);
        }
        updateNavButtons();
    }

    private long durationMs() {
        long now = System.currentTimeMillis();
        if (isTotalPage()) {
            // A session whose endTime is not positive is still open and counts up to now; the
            // Total page sums each session's own duration, so gaps between sessions are not
            // counted.
            return sessions.stream().mapToLong(s -> (s.endTime() > 0 ? s.endTime() : now) - s.startTime()).sum();
        } else if (!sessions.isEmpty()) {
            SessionSummary s = sessions.get(sessionIndex);
            return (s.endTime() > 0 ? s.endTime() : now) - s.startTime();
        }
        return 0L;
    }

    private List<RateData> buildRateRows(long durationMs) {
        // Zero or negative time, or no ores, yields no rows rather than a division by zero hours.
        if (durationMs <= 0 || stats.isEmpty()) return List.of();
        double hours = durationMs / 3_600_000.0;
        List<RateData> rows = new ArrayList<>();
        for (OreStats ore : stats) {
            // 10-block Y buckets counted from the world bottom at Y -64
            TreeMap<Integer, Integer> buckets = new TreeMap<>();
            for (var e : ore.yDistribution().entrySet()) {
                // Example: Y 12 gives floorDiv(76, 10) = 7, so yMin = -64 + 70 = 6 and the band
                // shows as "6 to 16"; Y -64 falls in band 0, "-64 to -54". floorDiv keeps Y below
                // -64 in negative bands.
                int bucket = Math.floorDiv(e.getKey() - -64, 10);
                buckets.merge(bucket, e.getValue(), Integer::sum);
            }
            for (var e : buckets.entrySet()) {
                int yMin = -64 + e.getKey() * 10;
                rows.add(new RateData(ore.displayName(), yMin, yMin + 10,
                        e.getValue(), e.getValue() / hours));
            }
        }
        // Rows are grouped by ore name with bands ascending, which replaces the count order of
        // stats.
        rows.sort(Comparator.comparing(RateData::displayName).thenComparingInt(RateData::yMin));
        return rows;
    }

    private void updateNavButtons() {
        prevBtn.active = sessionIndex > 0;
        nextBtn.active = sessionIndex < sessions.size(); // last element is Total
        exportBtn.active = !sessions.isEmpty();

        boolean isSession = !isTotalPage() && !sessions.isEmpty();
        MiningSession active = SessionManager.get().activeSession();
        boolean isActiveSession = isSession && active != null && active.id() == sessions.get(sessionIndex).id();
        // Resume is off on the Total page, with no sessions, and for the session already running;
        // for the running one the label reads as active instead.
        resumeBtn.active = isSession && !isActiveSession;
        resumeBtn.setMessage(Component.translatable(
                isActiveSession ? "mining.screen.button.active" : "mining.screen.button.resume"));
        deleteBtn.active = isSession;
        rateToggleBtn.active = !sessions.isEmpty();
    }

    private void resumeCurrentSession() {
        if (isTotalPage() || sessions.isEmpty()) return;
        SessionSummary s = sessions.get(sessionIndex);
        // Buttons are refreshed right after, so the resumed session's page shows it as active.
        SessionManager.get().resumeSession(s.id(), s.worldName(), s.startTime());
        updateNavButtons();
    }

    private void deleteCurrentSession() {
        if (isTotalPage() || sessions.isEmpty()) return;
        SessionSummary s = sessions.get(sessionIndex);

        minecraft.setScreen(new ConfirmScreen(confirmed -> {
            // Returning to this screen runs init again before the rest of this callback;
            // listWidget is already set, so the page is kept.
            minecraft.setScreen(this);
            if (!confirmed) return;

            MiningSession active = SessionManager.get().activeSession();
            // A session that is running is stopped before its rows are deleted.
            if (active != null && active.id() == s.id()) {
                SessionManager.get().stopSession();
            }

            MiningDatabase.get().deleteSession(s.id());
            sessions = MiningDatabase.get().allSessions();
            // Clamps the index to the shortened list. Example: viewing index 4 of 5 and deleting
            // leaves 4 sessions, so the index becomes 3. From the Total page nothing is deleted,
            // so this case does not arise there.
            sessionIndex = sessions.isEmpty() ? 0 : Math.min(sessionIndex, sessions.size() - 1);
            refreshStats();
        }, Component.translatable("mining.screen.delete.title", s.id()),
                Component.translatable("mining.screen.delete.confirm")));
    }

    private void exportCurrent() {
        if (sessions.isEmpty()) return;
        try {
            Path dir = FabricLoader.getInstance().getGameDir()
                    .resolve(MiningConfig.get().exportPath);
            Files.createDirectories(dir);
            // A timestamp down to the second keeps repeated exports from overwriting each other.
            String ts = LocalDateTime.now()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
            if (isTotalPage()) {
                Path file = dir.resolve("totals_" + ts + ".csv");
                MiningDatabase.get().exportAggregateToCsv(file);
            } else {
                SessionSummary s = sessions.get(sessionIndex);
                Path file = dir.resolve("session_" + s.id() + "_" + ts + ".csv");
                MiningDatabase.get().exportSessionToCsv(s.id(), file);
            }
            // The export label keeps showing the saved or error text; nothing here resets it.
            exportBtn.setMessage(Component.translatable("mining.screen.export.saved"));
        } catch (IOException e) {
            exportBtn.setMessage(Component.translatable("mining.screen.export.error"));
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Background and header text are drawn first; super draws the widgets afterwards, so the
        // buttons and list sit on top.
        extractMenuBackground(g);

        // Line 1: screen title
        g.centeredText(font, title, width / 2, 8, 0xFFFFD700);

        // Vertically aligned with the prev and next buttons at y 18, so the page label sits
        // between them.
        int lineY = 21; // Line 2: nav area — real widgets rendered by super at same position

        if (sessions.isEmpty()) {
            g.centeredText(font, Component.translatable("mining.screen.noSessions"),
                    width / 2, HEADER_H + 10, 0xFFAAAAAA);
        } else if (isTotalPage()) {
            g.centeredText(font, "All Sessions", width / 2, lineY, 0xFFFFFFFF);

            String info = String.format("%d sessions  |  %d total ores",
                    sessions.size(), sessions.stream().mapToInt(SessionSummary::oreCount).sum());
            g.centeredText(font, info, width / 2, 36, 0xFFAAAAAA);

            renderTableHeader(g);
        } else {
            SessionSummary s = sessions.get(sessionIndex);

            String sessionLabel = String.format("Session #%d  (%d of %d)",
                    s.id(), sessionIndex + 1, sessions.size());
            g.centeredText(font, sessionLabel, width / 2, lineY, 0xFFFFFFFF);

            String start = DATE_FMT.format(LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(s.startTime()), ZoneId.systemDefault()));
            // An open session's duration counts up to now, so it grows on each frame.
            long durMs = s.endTime() > 0 ? s.endTime() - s.startTime()
                    : System.currentTimeMillis() - s.startTime();
            String info = String.format("World: %s  |  Started: %s  |  Duration: %s  |  Ores: %d",
                    s.worldName() != null ? s.worldName() : "?",
                    start,
                    MiningSession.formatDuration(durMs),
                    s.oreCount());
            g.centeredText(font, info, width / 2, 36, 0xFFAAAAAA);

            renderTableHeader(g);
        }

        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    /**
     * Each heading advances x by the same column widths the rows use, so headings line up with the
     * cells below.
     */
    private void renderTableHeader(GuiGraphicsExtractor g) {
        if (showRates) {
            int left = (width - TABLE_W_RATE) / 2;
            int y = HEADER_H - 14;
            int x = left;
            g.fill(left - 2, HEADER_H - 16, left + TABLE_W_RATE + 2, HEADER_H - 4, 0x80000000);
            int c = 0xFFFFD700;
            g.text(font, "Ore",       x, y, c); x += COL_ORE;
            g.text(font, "Y Range",   x, y, c); x += COL_Y_RANGE;
            g.text(font, "Count",     x, y, c); x += COL_COUNT;
            g.text(font, "/Hour",     x, y, c);
        } else {
            int left = (width - TABLE_W) / 2;
            int y = HEADER_H - 14;
            int x = left;
            g.fill(left - 2, HEADER_H - 16, left + TABLE_W + 2, HEADER_H - 4, 0x80000000);
            int c = 0xFFFFD700;
            g.text(font, "Ore",    x, y, c); x += COL_ORE;
            g.text(font, "Count",  x, y, c); x += COL_COUNT;
            g.text(font, "Min Y",  x, y, c); x += COL_MIN_Y;
            g.text(font, "Max Y",  x, y, c); x += COL_MAX_Y;
            g.text(font, "Avg Y",  x, y, c); x += COL_AVG_Y;
            g.text(font, "Best Y", x, y, c);
        }
    }

    /**
     * A single list serves both modes; rateMode only sets the row width, while the row objects
     * decide what is drawn.
     */
    class StatsListWidget extends AbstractSelectionList<StatsListWidget.Row> {

        private boolean rateMode = false;

        StatsListWidget(final Minecraft mc, final int w, final int h, final int top, final int itemH) {
            super(mc, w, h, top, itemH);
        }

        @Override
        protected void extractListBackground(GuiGraphicsExtractor g) { }

        @Override
        public void updateWidgetNarration(NarrationElementOutput noe) { }

        void refreshOre(List<OreStats> newStats) {
            rateMode = false;
            clearEntries();
            for (int i = 0; i < newStats.size(); i++) {
                // Odd rows are shaded to stripe the table.
                addEntry(new OreRow(newStats.get(i), i % 2 == 1));
            }
        }

        void refreshRate(List<RateData> rows) {
            rateMode = true;
            clearEntries();
            for (int i = 0; i < rows.size(); i++) {
                addEntry(new RateRow(rows.get(i), i % 2 == 1));
            }
        }

        @Override
        public int getRowWidth() {
            // Four pixels wider than the table to cover the 2-pixel fill margin on each side of a
            // row.
            return (rateMode ? TABLE_W_RATE : TABLE_W) + 4;
        }

        @Override
        protected int scrollBarX() {
            // Puts the scroll bar at the right edge of the screen rather than next to the table.
            return MineStatsScreen.this.width - 6;
        }

        /**
         * Shared base type so ore rows and rate rows can live in the same list.
         */
        abstract static class Row extends AbstractSelectionList.Entry<Row> { }

        // Rate-mode row
        class RateRow extends Row {

            private final RateData data;
            private final boolean shaded;

            RateRow(RateData data, boolean shaded) {
                this.data = data;
                this.shaded = shaded;
            }

            @Override
            public void extractContent(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hover, float dt) {
                int tableLeft = (MineStatsScreen.this.width - TABLE_W_RATE) / 2;
                int h = this.getContentHeight();

                // Hover highlight wins over the stripe, and unshaded rows get a fully transparent
                // fill.
                g.fill(tableLeft - 2, this.getContentY(),
                       tableLeft + TABLE_W_RATE + 2, this.getContentY() + h,
                       hover ? 0x40FFFFFF : (shaded ? 0x18FFFFFF : 0x00000000));

                int x = tableLeft;
                // Centres an 8-pixel text line within the row height.
                int ty = this.getContentY() + (h - 8) / 2;

                String range = data.yMin() + " to " + data.yMax();
                g.text(MineStatsScreen.this.font, data.displayName(), x, ty, 0xFFFFFFFF); x += COL_ORE;
                g.text(MineStatsScreen.this.font, range,              x, ty, 0xFFAAAAAA); x += COL_Y_RANGE;
                g.text(MineStatsScreen.this.font, String.valueOf(data.count()), x, ty, 0xFFAAFFAA); x += COL_COUNT;
                g.text(MineStatsScreen.this.font, String.format("%.2f", data.ratePerHour()), x, ty, 0xFFFFD700);
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean consumed) {
                // Returning false leaves clicks unhandled, so rows take no action when clicked.
                return false;
            }
        }

        // Ore-stats row
        class OreRow extends Row {

            private final OreStats ore;
            private final boolean shaded;

            OreRow(final OreStats ore, final boolean shaded) {
                this.ore = ore;
                this.shaded = shaded;
            }

            @Override
            public void extractContent(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hover, float dt) {
                int tableLeft = (MineStatsScreen.this.width - TABLE_W) / 2;
                int h = this.getContentHeight();

                g.fill(tableLeft - 2, this.getContentY(),
                       tableLeft + TABLE_W + 2, this.getContentY() + h,
                       hover ? 0x40FFFFFF : (shaded ? 0x18FFFFFF : 0x00000000));

                int x = tableLeft;
                int ty = this.getContentY() + (h - 8) / 2;

                g.text(MineStatsScreen.this.font, ore.displayName(),                    x, ty, 0xFFFFFFFF);    x += COL_ORE;
                g.text(MineStatsScreen.this.font, String.valueOf(ore.count()),          x, ty, 0xFFAAFFAA);    x += COL_COUNT;
                g.text(MineStatsScreen.this.font, String.valueOf(ore.minY()),           x, ty, 0xFF88BBFF);    x += COL_MIN_Y;
                g.text(MineStatsScreen.this.font, String.valueOf(ore.maxY()),           x, ty, 0xFFFF8888);    x += COL_MAX_Y;
                g.text(MineStatsScreen.this.font, String.format("%.1f", ore.avgY()),    x, ty, 0xFFFFDD88);    x += COL_AVG_Y;
                g.text(MineStatsScreen.this.font, String.valueOf(ore.modeY()),          x, ty, 0xFFAAFFFF);
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean consumed) {
                return false;
            }
        }
    }

    @Override
    public void onClose() {
        // Closes straight back to the game instead of to a previous screen.
        minecraft.setScreen(null);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    /**
     * One table row in rate mode: an ore, one 10-block Y band with yMax = yMin + 10, its count in
     * that band, and that count per hour.
     */
    private record RateData(String displayName, int yMin, int yMax, int count, double ratePerHour) { }
}
