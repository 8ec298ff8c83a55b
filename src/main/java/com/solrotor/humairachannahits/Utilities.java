/*
 * Formats a millisecond position as minutes and zero-padded seconds, and turns a position over a
 * length into a whole percentage; neither method keeps state.
 */
package com.solrotor.humairachannahits;

/**
 * Time and progress helpers for the player's status text and seek bar.
 */
public class Utilities {

	/**
	 * Milliseconds as "m:ss", e.g. 185000 gives "3:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		long totalSeconds = milliseconds / 1000;
		long seconds = totalSeconds % 60;
		return (totalSeconds / 60) + ":" + (seconds < 10 ? "0" : "") + seconds;
	}

	/**
	 * The played share as a whole percentage, 0 to 100; 0 while the length is not known.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		// Multiplying before dividing keeps the share: 2000 of 5000 gives 200000 / 5000 = 40.
		return (int) (currentDuration * 100 / totalDuration);
	}
}
