/*
 * Runs submitted work on a shared cached thread pool, which reuses idle threads and adds new ones
 * as needed; tasks follow no order.
 */
package com.renvozo.library.account.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs account work off the main thread. */
public final class AccountSdkExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AccountSdkExecutor() {}

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
