package com.norrorio.qingup.server;

/**
 * Stand-in server interfaces: Apl001/54L0711 and Apl002/54L0712 (complaints): issue 4.
 */
class ComplaintApi {

	static void register(StandInServer server) {
	}
}
