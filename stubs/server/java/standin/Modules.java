/*
 * Part of the stand-in server (stubs/server): registers each part's endpoints.
 */
package standin;

final class Modules {
	static void register(StandIn s) {
		Portal.register(s);
		News.register(s);
		Media.register(s);
		Members.register(s);
		OldHome.register(s);
		Events.register(s);
		LocalLife.register(s);
		Prize.register(s);
		MoneyTree.register(s);
		Pay.register(s);
	}
}
