/*
 * Part of the stand-in server (stubs/server): the older home and account screens' endpoints (issue 7),
 * answered from data/oldhome.json.
 */
package standin;

import java.util.Map;

final class OldHome {
	static void register(StandIn s) {
		s.on("client_install!android.do", req -> {
			Map<String, Object> d = s.data("oldhome");
			synchronized (d) {
				d.put("installs", ((Number) d.get("installs")).intValue() + 1);
			}
			return Json.write(StandIn.ok());
		});
	}
}
