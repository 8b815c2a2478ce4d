package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while an alarm or a timer rings: one lock for the whole app, taken by
 * acquireCpuWakeLock and let go by releaseCpuLock.
 */
class AlarmWakeLock {

    private static PowerManager.WakeLock sCpuWakeLock;

    static void acquireCpuWakeLock(Context context) {
        // Acquiring again while a lock exists does nothing, so one releaseCpuLock matches any
        // number of acquires.
        if (sCpuWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "MilleniumAlarm:AlarmWakeLock");
        // With no timeout, the lock is held until releaseCpuLock.
        sCpuWakeLock.acquire();
    }

    static void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            if (sCpuWakeLock.isHeld()) {
                sCpuWakeLock.release();
            }
            // The lock is dropped even when no longer held, so the next acquire creates a fresh
            // one.
            sCpuWakeLock = null;
        }
    }
}
