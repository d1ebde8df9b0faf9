/*
 * Holds the one dispatcher that the module's background work runs on: the kotlinx.coroutines IO
 * pool.
 */
package com.renvozo.aiphoto.common.task.coroutine;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** Dispatchers of the module's background work. */
public final class CoroutineDispatchers {
    public static final CoroutineDispatcher background = Dispatchers.getIO();

    private CoroutineDispatchers() {}
}
