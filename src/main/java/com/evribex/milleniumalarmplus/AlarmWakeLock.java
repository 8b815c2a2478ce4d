package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while an alarm or a finished timer starts ringing: one partial wake lock,
 * held statically between acquireCpuWakeLock and releaseCpuLock.
 */
class AlarmWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	static void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MilleniumAlarm:CpuLock");
		sCpuWakeLock.acquire();
	}

	static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
