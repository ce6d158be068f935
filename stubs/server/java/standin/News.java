/*
 * Part of the stand-in server (stubs/server): news columns, search, detail pages and comments (issues 3, 4).
 */
package standin;

final class News {
	static void register(StandIn s) {
	}
}
