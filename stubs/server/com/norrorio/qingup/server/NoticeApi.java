package com.norrorio.qingup.server;

/**
 * Stand-in server interfaces: Not001/54L0550 (notices): issue 7.
 */
class NoticeApi {

	static void register(StandInServer server) {
	}
}
