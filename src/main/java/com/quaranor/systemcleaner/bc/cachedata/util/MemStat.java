/*
 * Takes one snapshot of device RAM through ActivityManager when constructed; the getters return
 * that snapshot in bytes and never refresh it.
 */
package com.quaranor.systemcleaner.bc.cachedata.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class MemStat {
	private long mTotalMemory;
	private long mUsedMemory;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public MemStat(Context context) {
		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memInfo);
		mTotalMemory = memInfo.totalMem;
		// Used is total minus available, e.g. 4,000 MB total and 1,500 MB available gives 2,500 MB
		// used.
		mUsedMemory = memInfo.totalMem - memInfo.availMem;
	}

	public long getTotalMemory() {
		return mTotalMemory;
	}

	public long getUsedMemory() {
		return mUsedMemory;
	}
}
