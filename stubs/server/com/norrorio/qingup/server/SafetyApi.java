package com.norrorio.qingup.server;

/**
 * Stand-in server interfaces: Saf001/54L0320, Mdp001/54L0340 and the phone change (settings): issue 13.
 */
class SafetyApi {

	static void register(StandInServer server) {
	}
}
