/*
 * Holds mutable static settings: the network timeout and retry count read by Player.init, the
 * floating-window switch, and request and result codes for MovieActivity launches.
 */
package com.veldaza.player.bratetix;

public class PlayerDefines {

	public static boolean AUTO_STRESS_TEST_FOR_PLAY_AND_STOP = false;

	public static int NETWORK_TIMEOUT_SEC = 10;
	public static int NETWORK_RETRY_COUNT = 2;

	public static boolean USE_MOVIE_WINDOW = false;

	public static int REQUEST_CODE_PLAY_DOWNLOAD = 101;
	public static int REQUEST_CODE_PLAY_STREAMING = 102;
	public static int RESULT_CODE_PLAY_COMPLETED = 1001;
	public static int RESULT_CODE_PLAY_IN_MOVIE_WINDOW = 2001;

	public static boolean DEBUG = false;
	public static boolean SDK_RELEASE_MODE = true;
}
