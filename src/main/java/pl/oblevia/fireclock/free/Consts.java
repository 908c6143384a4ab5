package pl.oblevia.fireclock.free;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Consts {
	/**
	 * Numbers of the flames_N.jpg frames, in the order they are shown.
	 */
	public static final int[] fireAnimationFrames = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
			14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25 };

	/**
	 * How long each frame of fireAnimationFrames is shown, in milliseconds.
	 */
	public static final int[] fireAnimationTimes = { 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80,
			80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80 };

	/**
	 * The current time as HH:mm, 24-hour and zero-padded, for example 09:05.
	 */
	public static String current24hTime() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}
}
