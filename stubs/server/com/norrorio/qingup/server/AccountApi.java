package com.norrorio.qingup.server;

/**
 * Stand-in server interfaces: Reg001/54L0110 (register) and Log002/54L0121 (find password): issue 3.
 */
class AccountApi {

	static void register(StandInServer server) {
	}
}
