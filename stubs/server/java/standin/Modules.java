/*
 * Part of the stand-in server (stubs/server): registers each part's endpoints.
 */
package standin;

final class Modules {
	static void register(StandIn s) {
		Portal.register(s);
	}
}
