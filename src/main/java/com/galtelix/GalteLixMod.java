package com.galtelix;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point for the FPS Info mod.
 *
 * /fps-info
 *   Last 7 days — current FPS, avg/min/max per day.
 *
 * Data automatically removed after 7 days.
 */
public class GalteLixMod implements ClientModInitializer {

    public static final String MOD_ID = "fps-info";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        // Runs before the tick listener exists, so load() replacing the list cannot discard
        // freshly recorded samples.
        FpsTracker.load();
        GalteLixCommand.register();

        ClientTickEvents.END_CLIENT_TICK.register(FpsTracker::tick);
        // Keeps samples gathered since the last periodic save, which happens only every 60
        // samples.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> FpsTracker.save());

        LOGGER.info("[FPS Info] Mod initialised.");
    }
}
