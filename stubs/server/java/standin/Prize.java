/*
 * Part of the stand-in server (stubs/server): the prize server of the shake library over the com.obnotia TCP protocol (issue 10).
 */
package standin;

final class Prize {
	static void register(StandIn s) {
	}
}
