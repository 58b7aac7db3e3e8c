/*
 * Adds the client-side /fps-info command, which prints a framed report built from FpsTracker: a
 * title, the live value from getCurrentFps, then one row per day from getDayStats in the map's
 * oldest-to-newest order. Each line goes out as a separate feedback message made of literal text
 * components, with formatting picked by fpsColour or fixed per column. Days without samples print
 * "no data". A hint follows the closing divider when no day has any samples.
 */
package com.galtelix;

import com.mojang.brigadier.context.CommandContext;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Registers the /fps-info client-side command.
 *
 * Output look (7-day view):
 *
 * ──────────────────────────────
 *  ▸ FPS INFO  —  Last 7 Days
 *  Current: 142 fps
 * ──────────────────────────────
 *  Today             Avg 142  Min 91   Max 250
 *  Yesterday         Avg 155  Min 98   Max 250
 *  Apr 20            Avg 131  Min 74   Max 244
 *  ...
 * ──────────────────────────────
 */
public class GalteLixCommand {

    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("MMM dd");

    public static void register() {
        // Registration goes through the Fabric client command event, so one call at init is
        // enough; the literal takes no arguments.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(
                        ClientCommandManager.literal("fps-info")
                                .executes(GalteLixCommand::execute)
                )
        );
    }

    private static int execute(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource source = ctx.getSource();

        source.sendFeedback(divider());

        source.sendFeedback(class_2561.method_43470(" ▸ FPS INFO  —  Last 7 Days")
                .method_27695(class_124.field_1065, class_124.field_1067));

        // Read live when the command runs rather than from stored samples, so this line appears
        // even with no history.
        int now = FpsTracker.getCurrentFps(source.getClient());
        source.sendFeedback(class_2561.method_43470(" Current: ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(now + " fps").method_27692(fpsColour(now))));

        source.sendFeedback(divider());

        LinkedHashMap<LocalDate, DayStats> stats = FpsTracker.getDayStats();
        // Uses the system default zone, as getDayStats does, so today and yesterday line up with
        // its last two keys.
        LocalDate today = LocalDate.now();
        boolean anyData = false;

        for (var entry : stats.entrySet()) {
            LocalDate date = entry.getKey();
            DayStats day = entry.getValue();

            String label;
            if (date.equals(today)) {
                label = "Today         ";
            } else if (date.equals(today.minusDays(1))) {
                label = "Yesterday     ";
            } else {
                // With a three-letter month name, "Apr 20" plus eight spaces is 14 characters, the
                // same width as the Today and Yesterday labels.
                label = date.format(DATE_FMT) + "        ";  // pad to match column width
            }

            // A null value means the day had no samples; the row is still printed but does not set
            // anyData.
            if (day == null) {
                source.sendFeedback(class_2561.method_43470(" " + label)
                        .method_27692(class_124.field_1080)
                        .method_10852(class_2561.method_43470("no data").method_27692(class_124.field_1063)));
                continue;
            }

            anyData = true;
            source.sendFeedback(buildDayLine(label, day));
        }

        source.sendFeedback(divider());

        if (!anyData) {
            source.sendFeedback(class_2561.method_43470(" No data yet — FPS is recorded once per second while in a world.")
                    .method_27692(class_124.field_1054));
        }

        // Returning 1 reports success to Brigadier, also when there was no data to show.
        return 1;
    }

    /**
     * Chains the padded label, Avg coloured by fpsColour, Min always in field_1061 and Max always
     * in field_1060, with two trailing spaces after each number except the last.
     */
    private static class_5250 buildDayLine(String label, DayStats day) {
        return class_2561.method_43470(" " + label).method_27692(class_124.field_1080)
                .method_10852(label("Avg "))
                .method_10852(class_2561.method_43470(day.avg + "  ").method_27692(fpsColour(day.avg)))
                .method_10852(label("Min "))
                .method_10852(class_2561.method_43470(day.min + "  ").method_27692(class_124.field_1061))
                .method_10852(label("Max "))
                .method_10852(class_2561.method_43470(String.valueOf(day.max)).method_27692(class_124.field_1060));
    }

    private static class_5250 label(String text) {
        return class_2561.method_43470(text).method_27692(class_124.field_1063);
    }

    /** A horizontal rule to frame the output. */
    private static class_5250 divider() {
        return class_2561.method_43470("─────────────────────────────────")
                .method_27692(class_124.field_1063);
    }

    private static class_124 fpsColour(int fps) {
        // Thresholds are inclusive: 60 and above gives field_1060, 30 to 59 gives field_1054, and
        // anything lower, including 0, gives field_1061; for example, 45 yields field_1054.
        if (fps >= 60) return class_124.field_1060;
        if (fps >= 30) return class_124.field_1054;
        return class_124.field_1061;
    }
}
