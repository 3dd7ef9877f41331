/*
 * Turns played and total length into a truncated percentage: 250 of 1000 gives 25.
 */
package com.privarix.tiktok.ringtones;

public class Utilities {

	/**
	 * Share of the tone played so far, as a whole percentage.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		return (int) (currentDuration * 100.0 / totalDuration);
	}
}
