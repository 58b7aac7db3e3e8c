package com.galtelix;

/** Holds aggregated FPS statistics for a single calendar day. */
public class DayStats {
    public final int avg;
    public final int min;
    public final int max;
    /** Number of samples that contributed to this day's stats. */
    public final int sampleCount;

    /**
     * getDayStats builds this only for days with samples, so sampleCount is at least one and avg
     * is truncated.
     */
    public DayStats(int avg, int min, int max, int sampleCount) {
        this.avg = avg;
        this.min = min;
        this.max = max;
        this.sampleCount = sampleCount;
    }
}
