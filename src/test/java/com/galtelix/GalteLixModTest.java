/*
 * Runs the mod's client entry point once against a prepared data file, then drives it as the game
 * would: end-of-tick events on a client whose frame rate and world and player fields the tests
 * set, the fps-info command run through a dispatcher that collects its chat lines, and the
 * stopping event. All tests share one static client, dispatcher and data file, so each later test
 * rewrites the file and reloads it first. Output is checked raw for ANSI colour codes, or after
 * those codes are stripped.
 */
package com.galtelix;

import com.google.gson.Gson;
import com.mojang.brigadier.CommandDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.*;

/** The mod started once as the loader starts it, then ticked, commanded and stopped as the game does. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GalteLixModTest {

    /**
     * The mod's data file; tests overwrite it and call FpsTracker.load so each starts from known
     * samples.
     */
    static final Path DATA = FabricLoader.getInstance().getConfigDir().resolve("fps-info-data.json");
    static final String DIVIDER = "\u2500".repeat(33);
    static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    static final List<String> FEEDBACK = new ArrayList<>();
    /**
     * CLIENT's frame counter reads this on every call, so setting it changes what the next sample
     * records.
     */
    static int fps = 100;
    static final class_310 CLIENT = new class_310() {
        @Override
        public int method_47599() {
            return fps;
        }
    };
    static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {
        public void sendFeedback(class_2561 message) {
            FEEDBACK.add(message.toString());
        }

        public class_310 getClient() {
            return CLIENT;
        }
    };

    @BeforeAll
    static void start() throws IOException {
        // Two samples today (100, 101), two yesterday (80, 90) and one three days back (40),
        // written before initialization so the mod loads them at start.
        Files.writeString(DATA, new Gson().toJson(
                new FpsSample[] {sample(100, 0), sample(101, 0), sample(80, 1), sample(90, 1), sample(40, 3)}));
        new GalteLixMod().onInitializeClient();
        // Fired after the mod has initialized, so its listener adds fps-info to DISPATCHER; the
        // registry argument is null.
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null);
    }

    /**
     * Runs first because every later test overwrites the data file; tests without an order come
     * after ordered ones.
     */
    @Test
    @Order(1)
    void startLoadsTheFileAndFpsInfoShowsTheWeek() {
        LocalDate today = LocalDate.now();
        List<String> expected = new ArrayList<>(List.of(DIVIDER, " ▸ FPS INFO  —  Last 7 Days",
                " Current: 100 fps", DIVIDER));
        // Rows for six down to two days back, dated as month and day, padded by eight spaces; only
        // three days back has data.
        for (int i = 6; i >= 2; i--) {
            expected.add(" " + today.minusDays(i).format(DateTimeFormatter.ofPattern("MMM dd"))
                    + "        " + (i == 3 ? "Avg 40  Min 40  Max 40" : "no data"));
        }
        // Averages are whole numbers: yesterday (80+90)/2 = 85, and today's 100.5 shows as 100.
        expected.addAll(List.of(" Yesterday     Avg 85  Min 80  Max 90",
                " Today         Avg 100  Min 100  Max 101", DIVIDER));
        assertEquals(expected, plain(run()));
    }

    @Test
    void recordsTheClientFpsEvery20TicksInAWorld() throws IOException {
        load();
        fps = 45;
        CLIENT.field_1687 = CLIENT.field_1724 = new Object();
        // Lines up with the sampling phase, which earlier tests leave anywhere; the next sample
        // must then take exactly 20 ticks.
        ticksToNextSample();
        assertEquals(20, ticksToNextSample());
        CLIENT.field_1687 = null;
        tick(40);
        CLIENT.field_1687 = new Object();
        CLIENT.field_1724 = null;
        tick(40);
        CLIENT.field_1724 = new Object();
        fps = 0;
        tick(20);
        fps = 45;
        assertEquals(20, ticksToNextSample());
        // A count of 3 shows that none of the 100 ticks with no world, no player or 0 fps added a
        // sample.
        assertEquals(3, count());
        assertEquals(45, today().max);
    }

    @Test
    void savesEvery60SamplesAndOnStopAndLoadDropsOldSamples() throws IOException {
        load();
        CLIENT.field_1687 = CLIENT.field_1724 = new Object();
        Files.delete(DATA);
        // Lines up with the save counter, which earlier tests leave anywhere.
        for (int i = 0; i < 60 * 20 && !Files.exists(DATA); i++) tick(1);
        Files.delete(DATA);
        // After a save, 59 more samples (1180 ticks) must not write the file; the 60th sample's 20
        // ticks must.
        tick(59 * 20);
        assertFalse(Files.exists(DATA));
        tick(20);
        assertTrue(Files.exists(DATA));

        Files.delete(DATA);
        // Stopping saves at once; the file then holds exactly today's samples, since load()
        // emptied the rest.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(CLIENT);
        assertEquals(count(), read().length);

        // One sample two days back and one 8 × 86,400,000 ms (eight days) old; after load and save
        // only the first is left.
        load(sample(60, 2), new FpsSample(99, System.currentTimeMillis() - 8 * 86_400_000L));
        FpsTracker.save();
        FpsSample[] kept = read();
        assertEquals(1, kept.length);
        assertEquals(60, kept[0].fps);
    }

    @Test
    void coloursCurrentFpsAndAverageByThreshold() throws IOException {
        // The stand-in shows green as 92, yellow as 93 and red as 91.
        for (int[] c : new int[][] {{60, 92}, {59, 93}, {30, 93}, {29, 91}}) {
            // Each pair is an fps and its expected colour code: 60 and up green, 30 to 59 yellow,
            // below 30 red.
            fps = c[0];
            load(sample(c[0], 0));
            List<String> out = run();
            // Index 2 is the current fps, such as "92m60 fps"; index 10 is today's row, whose
            // one-sample average equals it.
            assertTrue(out.get(2).contains(c[1] + "m" + c[0] + " fps"), out.get(2));
            assertTrue(out.get(10).contains(c[1] + "m" + c[0] + "  "), out.get(10));
        }
    }

    @Test
    void weekWithNoShownSamplesGivesSevenNoDataRowsAndTheHint() throws IOException {
        // The eighth calendar day back is inside the rolling seven days but has no row.
        FpsSample eighthDay = new FpsSample(70, LocalDate.now().minusDays(7).atTime(LocalTime.MAX)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // An empty file and a sample only on the eighth day back both give seven no-data rows and
        // the hint after the last divider.
        for (FpsSample[] samples : new FpsSample[][] {{}, {eighthDay}}) {
            load(samples);
            List<String> out = plain(run());
            assertEquals(7, out.stream().filter(line -> line.endsWith("no data")).count());
            assertEquals(List.of(DIVIDER, " No data yet — FPS is recorded once per second while in a world."),
                    out.subList(11, 13));
        }
    }

    @Test
    void failedLoadsKeepTheSamplesHeld() throws IOException {
        load(sample(77, 0));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // A missing, an empty and a malformed file in turn; none of them may clear the sample
            // loaded above.
            Files.delete(DATA);
            FpsTracker.load();
            Files.writeString(DATA, "");
            FpsTracker.load();
            Files.writeString(DATA, "{broken");
            FpsTracker.load();
        } finally {
            System.setErr(err);
        }
        assertEquals(1, count());
        assertEquals(77, today().max);
        assertTrue(log.toString().contains("Failed to load FPS data"), log.toString());
    }

    // --- helpers ---

    /** A sample at midnight starting the day that many days back. */
    static FpsSample sample(int fps, int daysAgo) {
        return new FpsSample(fps, LocalDate.now().minusDays(daysAgo)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    static void load(FpsSample... samples) throws IOException {
        // With no samples this writes an empty JSON array, clearing what the mod holds.
        Files.writeString(DATA, new Gson().toJson(samples));
        FpsTracker.load();
    }

    static FpsSample[] read() throws IOException {
        return new Gson().fromJson(Files.readString(DATA), FpsSample[].class);
    }

    static DayStats today() {
        return FpsTracker.getDayStats().get(LocalDate.now());
    }

    static int count() {
        return today() == null ? 0 : today().sampleCount;
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
    }

    /** Ticks until today gains a sample, at most 100 times, and says how many it took. */
    static int ticksToNextSample() {
        int before = count(), ticks = 0;
        // The cap of 100 makes a sampler that never fires fail the assertion instead of looping
        // forever.
        while (ticks < 100 && count() == before) {
            tick(1);
            ticks++;
        }
        return ticks;
    }

    static List<String> run() {
        FEEDBACK.clear();
        DISPATCHER.execute("fps-info", SOURCE);
        return new ArrayList<>(FEEDBACK);
    }

    static List<String> plain(List<String> lines) {
        // Strips ANSI colour escapes such as ESC[0;92m so rows compare as plain text.
        return lines.stream().map(line -> line.replaceAll("\u001b\\[[0-9;]*m", "")).toList();
    }
}
