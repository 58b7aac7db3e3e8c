package com.galtelix;

/** A single recorded FPS measurement with an epoch-millisecond timestamp. */
public class FpsSample {
    public int fps;
    /**
     * Milliseconds since the epoch; getDayStats maps it to a calendar day in the system zone.
     */
    public long timestamp;

    /** No-arg constructor required by Gson. */
    public FpsSample() {}

    public FpsSample(int fps, long timestamp) {
        this.fps = fps;
        this.timestamp = timestamp;
    }
}
