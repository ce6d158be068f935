/*
 * Part of the stand-in server (stubs/server): the older home and account screens' endpoints,
 * answered from data/oldhome.json: the home's template dictionary, "about us", feedback, region counts,
 * each member's score records, install reports, and the APK files that update/download screens fetch.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OldHome {
	@SuppressWarnings("unchecked")
	static void register(StandIn s) {
		s.on("client_front_dict!list.do", req -> list(s, "frontDict"));
		s.on("client_about!load.do", req -> list(s, "about"));
		s.on("client_install!android.do", req -> {
			Map<String, Object> d = s.data("oldhome");
			synchronized (d) {
				d.put("installs", ((Number) d.get("installs")).intValue() + 1);
			}
			return Json.write(StandIn.ok());
		});
		s.on("client_opinion!save.do", req -> {
			String contents = req.get("contents", "").trim();
			if (contents.isEmpty()) return StandIn.fail("意见内容不能为空");
			Map<String, Object> d = s.data("oldhome");
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("contents", contents);
			o.put("id", req.get("id", ""));
			synchronized (d) {
				((List<Object>) d.get("opinions")).add(o);
			}
			return Json.write(StandIn.ok());
		});
		// A member moves from one region to another: the old region's count goes down, the new one's up.
		s.on("client_area!modifyAreaCount.do", req -> {
			String to = req.get("addressflag", "");
			if (to.isEmpty()) return StandIn.fail("地区不能为空");
			String from = req.get("oldaddressflag", "");
			Map<String, Object> d = s.data("oldhome");
			synchronized (d) {
				Map<String, Object> counts = (Map<String, Object>) d.get("areaCounts");
				if (!from.isEmpty() && counts.containsKey(from)) {
					counts.put(from, Math.max(0, ((Number) counts.get(from)).intValue() - 1));
				}
				counts.put(to, (counts.containsKey(to) ? ((Number) counts.get(to)).intValue() : 0) + 1);
			}
			return Json.write(StandIn.ok());
		});
		// One page of a member's score records, newest first, with the member's total under "score".
		s.on("client_score!list.do", req -> {
			Map<String, Object> scores = (Map<String, Object>) s.<Map<String, Object>>data("oldhome").get("scores");
			List<Object> mine = (List<Object>) scores.get(req.get("id", ""));
			if (mine == null) mine = new ArrayList<>();
			long total = 0;
			for (Object o : mine) total += ((Number) ((Map<String, Object>) o).get("score")).longValue();
			Map<String, Object> m = (Map<String, Object>) Json.parse(StandIn.page(mine, req.getInt("num", 1), req.getInt("size", 10)));
			m.put("score", String.valueOf(total));
			return Json.write(m);
		});
		s.onSuffix(".apk", req -> {
			req.contentType = "application/vnd.android.package-archive";
			return ("stand-in package " + req.path).getBytes(StandardCharsets.UTF_8);
		});
	}

	@SuppressWarnings("unchecked")
	private static String list(StandIn s, String key) {
		Map<String, Object> m = StandIn.ok();
		m.put("content", (List<Object>) s.<Map<String, Object>>data("oldhome").get(key));
		return Json.write(m);
	}
}
