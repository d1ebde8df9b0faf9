/*
 * Exposes the IO coroutine dispatcher under one shared static name for background work.
 */
package com.renvozo.myxj.common.component.task.coroutine;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public class CoroutineDispatchers {
    public static final CoroutineDispatcher background = Dispatchers.getIO();
}
