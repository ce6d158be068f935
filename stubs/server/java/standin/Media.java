/*
 * Part of the stand-in server (stubs/server): picture news, galleries, videos, offline news (issue 5).
 */
package standin;

final class Media {
	static void register(StandIn s) {
	}
}
