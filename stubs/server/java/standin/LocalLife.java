/*
 * Part of the stand-in server (stubs/server): Yu life, lost and found (SwzlWS.asmx), help, nearby, app market, e-paper (issue 9).
 */
package standin;

final class LocalLife {
	static void register(StandIn s) {
	}
}
