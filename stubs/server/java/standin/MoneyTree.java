/*
 * Part of the stand-in server (stubs/server): the money-tree SDK server: mouser_618, moprize_618, mouserprize_618 (issue 11).
 */
package standin;

final class MoneyTree {
	static void register(StandIn s) {
	}
}
