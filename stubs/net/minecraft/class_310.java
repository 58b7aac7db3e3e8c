// Stand-in for the game client: it loads the mod as Fabric Loader does and plays the game's part,
// a frame loop, 20 ticks a second, a world to join and leave, chat commands, and the stop.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * The game client. Started with the frame cap as its argument (default 60), it reads lines from
 * standard input: join, leave, /command, quit.
 */
public class class_310 {

    /** The world, and the player in it; both null at the title screen. */
    public Object field_1687;
    public Object field_1724;

    private int framesLastSecond;

    /** The frames drawn over the last whole second; 0 until one has passed. */
    public int method_47599() {
        return framesLastSecond;
    }

    public static void main(String[] args) throws Exception {
        long frameNanos = 1_000_000_000L / (args.length > 0 ? Integer.parseInt(args[0]) : 60);
        class_310 client = new class_310();

        try (Reader meta = new InputStreamReader(
                class_310.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entry : JsonParser.parseReader(meta).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entry.getAsString())
                        .getConstructor().newInstance()).onInitializeClient();
            }
        }

        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        FabricClientCommandSource source = new FabricClientCommandSource() {
            public void sendFeedback(class_2561 message) {
                System.out.println(message);
            }

            public class_310 getClient() {
                return client;
            }
        };

        // Lines are read aside and handled on the loop, so a command never runs beside a tick.
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line.trim());
            } catch (Exception ignored) {
                // The end of input quits, as below.
            }
            input.add("quit");
        });
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime(), nextTick = next, nextSecond = next + 1_000_000_000L;
        int frames = 0;
        while (true) {
            long now = System.nanoTime();
            if (now >= nextSecond) {
                client.framesLastSecond = frames;
                frames = 0;
                nextSecond += 1_000_000_000L;
            }
            frames++;
            for (; now >= nextTick; nextTick += 50_000_000L) {
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }
            for (String line; (line = input.poll()) != null; ) {
                if (line.equals("quit")) {
                    ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
                    System.exit(0);
                } else if (line.equals("join") || line.equals("leave")) {
                    client.field_1687 = client.field_1724 = line.equals("join") ? new Object() : null;
                } else if (line.startsWith("/")) {
                    try {
                        dispatcher.execute(line.substring(1), source);
                    } catch (RuntimeException e) {
                        source.sendFeedback(class_2561.method_43470(e.getMessage())
                                .method_27692(class_124.field_1061));
                    }
                }
            }
            next += frameNanos;
            LockSupport.parkNanos(next - System.nanoTime());
        }
    }
}
