package com.brirevan.i3launcher;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * The dispatcher that TaskRunner's tasks run on.
 */
final class gzr {

    private gzr() {
    }

    static CoroutineDispatcher a() {
        return Dispatchers.getIO();
    }
}
