/*
 * Keeps an in-memory list of FPS samples, fills it from the client tick, and mirrors it to a JSON
 * file in the Fabric config directory. load reads the file and prunes it. tick takes one sample
 * every 20 ticks, prunes entries older than seven days on each add, and saves after every 60
 * stored samples. getDayStats groups the remaining samples into seven local calendar days and
 * reduces each day to avg, min and max. All members are static, so the list and both counters are
 * shared state with no locking.
 */
package com.galtelix;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/**
 * Tracks FPS samples and persists them to disk.
 * Data older than 7 days is automatically pruned.
 */
public class FpsTracker {

    private static final int SAMPLE_EVERY_TICKS = 20;  // ~1 sample/sec at 20 TPS
    private static final int SAVE_EVERY_SAMPLES = 60;  // persist every 60 samples
    /**
     * 168 hours in milliseconds; prune applies it as a rolling window back from the current time,
     * not as a calendar-day boundary.
     */
    private static final long SEVEN_DAYS_MS = 7L * 24 * 60 * 60 * 1000L;

    private static final Path DATA_FILE = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("fps-info-data.json");

    private static final Gson GSON = new Gson();
    private static final Type SAMPLE_LIST_TYPE =
            new TypeToken<List<FpsSample>>() {}.getType();

    /**
     * Replaced by load, appended to by tick and trimmed by prune; save and getDayStats read it in
     * place.
     */
    private static List<FpsSample> samples = new ArrayList<>();

    private static int ticksSinceSample = 0;
    private static int samplesSinceSave = 0;

    public static void load() {
        File file = DATA_FILE.toFile();
        // A missing file leaves the list empty, which is the normal first-run state.
        if (!file.exists()) return;

        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            List<FpsSample> loaded = GSON.fromJson(reader, SAMPLE_LIST_TYPE);
            // Gson yields null for empty input, and in that case the current list is kept
            // unchanged.
            if (loaded != null) {
                samples = new ArrayList<>(loaded);
                // Pruning right after loading drops samples that aged past seven days while the
                // game was closed.
                prune();
            }
            GalteLixMod.LOGGER.info("[FPS Info] Loaded {} samples from disk.", samples.size());
        } catch (Exception e) {
            GalteLixMod.LOGGER.error("[FPS Info] Failed to load FPS data.", e);
        }
    }

    public static void save() {
        // Each save overwrites the file with the full list; a failure is only logged, and the next
        // save writes again from memory.
        try (Writer writer = new OutputStreamWriter(
                new FileOutputStream(DATA_FILE.toFile()), StandardCharsets.UTF_8)) {
            GSON.toJson(samples, writer);
        } catch (Exception e) {
            GalteLixMod.LOGGER.error("[FPS Info] Failed to save FPS data.", e);
        }
    }

    /** Called every client tick; samples only while a world and player are loaded. */
    public static void tick(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) return;

        // The counter only advances once the check above passes, so ticks spent outside a world do
        // not count toward the 20-tick interval.
        ticksSinceSample++;
        if (ticksSinceSample < SAMPLE_EVERY_TICKS) return;
        ticksSinceSample = 0;

        int fps = client.method_47599();
        // The counter is already reset, so a discarded non-positive reading means the next attempt
        // comes another 20 ticks later.
        if (fps <= 0) return;

        samples.add(new FpsSample(fps, System.currentTimeMillis()));
        // Pruning on every add bounds the list to about seven days of samples, roughly 604,800 at
        // one per second.
        prune();

        // Only stored samples count toward the 60; the CLIENT_STOPPING save writes whatever
        // accumulated since the last periodic save.
        if (++samplesSinceSave >= SAVE_EVERY_SAMPLES) {
            samplesSinceSave = 0;
            save();
        }
    }

    /**
     * Returns per-day FPS stats for the last 7 calendar days (oldest → newest).
     * Days with no samples map to null.
     */
    public static LinkedHashMap<LocalDate, DayStats> getDayStats() {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);

        LinkedHashMap<LocalDate, List<Integer>> byDay = new LinkedHashMap<>();
        // Keys go in from six days ago up to today, and LinkedHashMap keeps that order into the
        // result.
        for (int i = 6; i >= 0; i--) {
            byDay.put(today.minusDays(i), new ArrayList<>());
        }

        for (FpsSample s : samples) {
            LocalDate day = Instant.ofEpochMilli(s.timestamp).atZone(zone).toLocalDate();
            List<Integer> bucket = byDay.get(day);
            // Samples from seven days ago but later in that day than the current time survive
            // prune's rolling cutoff, yet they have no bucket and are skipped.
            if (bucket != null) bucket.add(s.fps);
        }

        LinkedHashMap<LocalDate, DayStats> result = new LinkedHashMap<>();
        byDay.forEach((date, list) -> {
            if (list.isEmpty()) {
                result.put(date, null);
            } else {
                int sum = 0, mn = Integer.MAX_VALUE, mx = Integer.MIN_VALUE;
                for (int v : list) { sum += v; if (v < mn) mn = v; if (v > mx) mx = v; }
                // Integer division truncates the average: 59, 60 and 62 sum to 181 and give avg
                // 60.
                result.put(date, new DayStats(sum / list.size(), mn, mx, list.size()));
            }
        });

        return result;
    }

    /**
     * Returns the current client FPS directly (no sampling needed for display).
     */
    public static int getCurrentFps(class_310 client) {
        return client.method_47599();
    }

    // --- helpers ---

    private static void prune() {
        // Only timestamps strictly before the cutoff are removed, so a sample exactly seven days
        // old is kept.
        long cutoff = System.currentTimeMillis() - SEVEN_DAYS_MS;
        samples.removeIf(s -> s.timestamp < cutoff);
    }
}
