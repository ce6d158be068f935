/*
 * Part of the stand-in server (stubs/server): events, votes, joins, photo sharing (issue 8).
 */
package standin;

final class Events {
	static void register(StandIn s) {
	}
}
