/*
 * Part of the stand-in server (stubs/server): members: register, login, profile, scores, levels, my comments (issue 6).
 */
package standin;

final class Members {
	static void register(StandIn s) {
	}
}
