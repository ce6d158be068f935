/*
 * Part of the stand-in server (stubs/server): the older home and account screens' endpoints (issue 7).
 */
package standin;

final class OldHome {
	static void register(StandIn s) {
	}
}
