/*
 * Keeps lock-free counters across RTP searches. Each record call bumps the overall counter, one
 * outcome counter and the summed search time as three separate atomic updates rather than one
 * combined step.
 */
package com.norrebex.model;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread-safe counters for RTP statistics.
 */
public final class RtpStats {

    private final AtomicLong totalAttempts = new AtomicLong();
    private final AtomicLong successCount  = new AtomicLong();
    private final AtomicLong failCount     = new AtomicLong();
    private final AtomicLong totalSearchMs = new AtomicLong();

    public void recordSuccess(long searchMs) {
        totalAttempts.incrementAndGet();
        successCount.incrementAndGet();
        totalSearchMs.addAndGet(searchMs);
    }

    public void recordFail(long searchMs) {
        totalAttempts.incrementAndGet();
        failCount.incrementAndGet();
        totalSearchMs.addAndGet(searchMs);
    }

    public long getTotalAttempts() { return totalAttempts.get(); }
    public long getSuccessCount()  { return successCount.get(); }
    public long getFailCount()     { return failCount.get(); }
    /**
     * Integer mean over both outcomes, or 0 before anything is recorded; for example, searches of
     * 200, 300 and 501 ms give 1001 / 3 = 333.
     */
    public long getAverageSearchMs() {
        long total = totalAttempts.get();
        return total == 0 ? 0 : totalSearchMs.get() / total;
    }
}
