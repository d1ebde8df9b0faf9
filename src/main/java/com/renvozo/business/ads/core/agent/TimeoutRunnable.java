package com.renvozo.business.ads.core.agent;

/** Ends a slot's load that took longer than its time limit: later answers are dropped. */
public final class TimeoutRunnable implements Runnable {
    public final AdAgent agent;
    public final long delay;
    public final long expirationTime;
    public final long startTime;

    public TimeoutRunnable(AdAgent agent, long delay, long expirationTime, long startTime) {
        this.agent = agent;
        this.delay = delay;
        this.expirationTime = expirationTime;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        agent.isTimeout = true;
        agent.timeoutRunnable = null;
        agent.notifyFailure(AdAgent.ERROR_TIMEOUT, "load timeout after " + expirationTime + "ms", true);
    }
}
