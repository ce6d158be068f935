/*
 * Part of the stand-in server (stubs/server): the payment server over com.obnotia SSL and the test-order service (issues 12, 13).
 */
package standin;

final class Pay {
	static void register(StandIn s) {
	}
}
