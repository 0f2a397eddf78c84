package com.norrorio.qingup.server;

/**
 * Stand-in server interfaces: Usf001/54L0311 and Rup001/54L0350 (basic information, points): issue 12.
 */
class ProfileApi {

	static void register(StandInServer server) {
	}
}
