package com.norrorio.qingup.server;

/**
 * Stand-in server interfaces: Act001, Mya001, Mya002, Act012, Act020, Act014, Act015, Act011, Act006, Act019, Act021 (activity lists and row actions): issue 9.
 */
class ActivityApi {

	static void register(StandInServer server) {
	}
}
