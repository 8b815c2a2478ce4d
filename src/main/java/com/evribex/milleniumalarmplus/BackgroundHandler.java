/*
 * Runs posted Runnables one after another, in the order posted, on a single background
 * HandlerThread that starts when the class is first used.
 */
package com.evribex.milleniumalarmplus;

import android.os.Handler;
import android.os.HandlerThread;

final class BackgroundHandler {
    private static final HandlerThread asyncThread;
    private static final Handler asyncHandler;

    static {
        asyncThread = new HandlerThread("AsyncHandler");
        asyncThread.start();
        asyncHandler = new Handler(asyncThread.getLooper());
    }

    public static void post(Runnable runnable) {
        asyncHandler.post(runnable);
    }
}
