package com.norrorio.qingup.server;

/**
 * Stand-in server interfaces: Lef001/54L0540 and Lef002/54L0541 (league membership data): issue 8.
 */
class LeagueApi {

	static void register(StandInServer server) {
	}
}
