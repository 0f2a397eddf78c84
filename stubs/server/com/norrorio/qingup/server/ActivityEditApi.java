package com.norrorio.qingup.server;

/**
 * Stand-in server interfaces: Act010, Act002, Act016 (create and search) and Act005, Act013, the picture upload, the detail and the sign-up list: issues 10 and 11.
 */
class ActivityEditApi {

	static void register(StandInServer server) {
	}
}
