package com.norrorio.qingup.server;

/**
 * Stand-in server interfaces: Log002/54L0122, Org001, Lea001, Cha001, Mes001, Mes002, Qns001, Qns002, Pub001 (home page and its screens): issues 5 and 6.
 */
class HomeApi {

	static void register(StandInServer server) {
	}
}
