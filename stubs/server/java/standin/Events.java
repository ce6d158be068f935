/*
 * Part of the stand-in server (stubs/server): events (client_activity!*.do: the list with days left,
 * the detail page with its comments, comments, votes, sign-ups with their photos) and citizens'
 * photo sharing (client_phone_share!*.do: posts with photos, replies, likes), from data/events.json
 * (changes stay in memory). Members are the ones of data/members.json. Uploaded photos are kept and
 * served back under the names the lists give them.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Events {
	private static final long DAY = 24L * 3600 * 1000;
	private static int uploads;

	static void register(StandIn s) {
		s.on("client_activity!list.do", req -> StandIn.page(eventList(s), req.getInt("num", 1), req.getInt("size", 10)));
		s.on("client_activity!getInfo.do", req -> info(s, req.get("id")));
		s.on("client_activity!saveCommentAct.do", req -> comment(s, req));
		s.on("client_activity!saveVote.do", req -> vote(s, req.get("id")));
		s.on("client_activity!joinList.do", req -> StandIn.page(joins(s, req.get("id")), req.getInt("num", 1), req.getInt("size", 10)));
		s.on("client_activity!saveJoin.do", req -> join(s, req));
		s.on("client_phone_share!list.do", req -> StandIn.page(shares(s, ""), req.getInt("num", 1), req.getInt("size", 10)));
		s.on("client_phone_share!listRemark.do", req -> StandIn.page(shares(s, req.get("toRemark", "")), req.getInt("num", 1), req.getInt("size", 10)));
		s.on("client_phone_share!savePhoneShare.do", req -> share(s, req));
		s.on("client_phone_share!saveOk.do", req -> like(s, req.get("id")));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(StandIn s, String key) {
		return (List<Map<String, Object>>) s.<Map<String, Object>>data("events").get(key);
	}

	private static Map<String, Object> byId(List<Map<String, Object>> list, String id) {
		for (Map<String, Object> m : list) {
			if (String.valueOf(m.get("id")).equals(id)) return m;
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static long time(Object date) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(date)).getTime();
	}

	/** The events, each with getTime: "nb" before it begins, else the days left until it ends. */
	private static synchronized List<Object> eventList(StandIn s) throws ParseException {
		List<Object> out = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (Map<String, Object> e : list(s, "events")) {
			Map<String, Object> m = new LinkedHashMap<>(e);
			m.remove("comments");
			long left = time(e.get("endDate")) - now;
			m.put("getTime", now < time(e.get("begineDate")) ? "nb" : String.valueOf(left <= 0 ? 0 : (left + DAY - 1) / DAY));
			out.add(m);
		}
		return out;
	}

	/** One event; its page ends with the comments sent so far. */
	@SuppressWarnings("unchecked")
	private static synchronized String info(StandIn s, String id) {
		Map<String, Object> e = byId(list(s, "events"), id);
		if (e == null) return StandIn.fail("活动不存在");
		Map<String, Object> m = new LinkedHashMap<>(e);
		StringBuilder html = new StringBuilder(String.valueOf(e.get("contents")));
		List<Map<String, Object>> comments = (List<Map<String, Object>>) e.get("comments");
		if (!comments.isEmpty()) html.append("<h4>网友评论</h4>");
		for (Map<String, Object> c : comments) {
			html.append("<p>").append(escape(String.valueOf(c.get("contents")))).append(" <small>")
					.append(c.get("createDate")).append("</small></p>");
		}
		m.remove("comments");
		m.put("contents", html.toString());
		Map<String, Object> out = StandIn.ok();
		out.put("content", List.of(m));
		return Json.write(out);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@SuppressWarnings("unchecked")
	private static synchronized String comment(StandIn s, StandIn.Request req) {
		Map<String, Object> e = byId(list(s, "events"), req.get("id"));
		if (e == null) return StandIn.fail("活动不存在");
		String contents = req.get("contents", "").trim();
		if (contents.isEmpty()) return StandIn.fail("评论内容不能为空");
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("userId", req.get("userId", "0"));
		c.put("contents", contents);
		c.put("createDate", now());
		((List<Object>) e.get("comments")).add(c);
		return Json.write(StandIn.ok());
	}

	@SuppressWarnings("unchecked")
	private static synchronized String vote(StandIn s, String optionId) {
		for (Map<String, Object> e : list(s, "events")) {
			Object votes = e.get("votes");
			Map<String, Object> v = votes == null ? null : byId((List<Map<String, Object>>) votes, optionId);
			if (v != null) {
				v.put("vote_count", ((Number) v.get("vote_count")).longValue() + 1);
				return Json.write(StandIn.ok());
			}
		}
		return StandIn.fail("投票选项不存在");
	}

	/** Sign-ups of one event, newest first. */
	private static synchronized List<Object> joins(StandIn s, String eventId) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> j : list(s, "joins")) {
			if (String.valueOf(j.get("actId")).equals(eventId)) out.add(0, j);
		}
		return out;
	}

	private static synchronized String join(StandIn s, StandIn.Request req) {
		if (byId(list(s, "events"), req.get("id")) == null) return StandIn.fail("活动不存在");
		if (req.get("userName", "").trim().isEmpty() || req.get("tel", "").trim().isEmpty()) {
			return StandIn.fail("请填写姓名和电话");
		}
		Map<String, Object> j = new LinkedHashMap<>();
		j.put("actId", req.get("id"));
		j.put("userName", req.get("userName"));
		j.put("tel", req.get("tel"));
		j.put("contents", req.get("contents", ""));
		j.put("imgs", String.join(",", keep(s, req, "upload/join/")));
		j.put("createDate", now());
		list(s, "joins").add(j);
		return Json.write(StandIn.ok());
	}

	/** Keeps the uploaded files and serves each back under its own last path segment. */
	private static List<String> keep(StandIn s, StandIn.Request req, String dir) {
		List<String> paths = new ArrayList<>();
		for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
			String name = "u" + (++uploads) + "_" + f.getKey().substring(f.getKey().indexOf(':') + 1);
			final byte[] bytes = f.getValue();
			s.on(name, r -> {
				r.contentType = "image/jpeg";
				return bytes;
			});
			paths.add(dir + name);
		}
		return paths;
	}

	/** The posts (toRemark "") or the replies to one post, newest first, with their members. */
	private static synchronized List<Object> shares(StandIn s, String toRemark) {
		List<Object> out = new ArrayList<>();
		List<Map<String, Object>> all = list(s, "shares");
		for (Map<String, Object> p : all) {
			if (!String.valueOf(p.get("toRemark")).equals(toRemark)) continue;
			Map<String, Object> m = new LinkedHashMap<>(p);
			m.put("member", member(s, String.valueOf(p.get("memberId"))));
			List<Object> reply = new ArrayList<>();
			for (Map<String, Object> r : all) {
				if (String.valueOf(r.get("toRemark")).equals(p.get("id"))) reply.add(0, r.get("contents"));
			}
			m.put("remark", reply.size());
			m.put("reply", reply);
			out.add(0, m);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> member(StandIn s, String id) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Map<String, Object> x : (List<Map<String, Object>>) s.<Map<String, Object>>data("members").get("members")) {
			if (String.valueOf(x.get("id")).equals(id)) {
				for (String k : new String[] {"id", "name", "username", "headImg"}) m.put(k, x.get(k));
				return m;
			}
		}
		return null;
	}

	private static synchronized String share(StandIn s, StandIn.Request req) {
		String to = req.get("toRemark", "");
		if (member(s, req.get("id", "")) == null) return StandIn.fail("请先登录");
		if (!to.isEmpty() && byId(list(s, "shares"), to) == null) return StandIn.fail("分享不存在");
		String contents = req.get("contents", "").trim();
		if (contents.isEmpty()) return StandIn.fail("内容不能为空");
		List<String> imgs = keep(s, req, "upload/phone/");
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("id", "p" + (list(s, "shares").size() + 1));
		p.put("memberId", req.get("id"));
		p.put("toRemark", to);
		p.put("contents", contents);
		p.put("img", imgs.isEmpty() ? "" : Json.write(imgs));
		p.put("add", req.get("add", ""));
		p.put("longitude", req.get("longitude", ""));
		p.put("latitude", req.get("latitude", ""));
		p.put("createDate", now());
		p.put("ok", 0L);
		list(s, "shares").add(p);
		return Json.write(StandIn.ok());
	}

	private static synchronized String like(StandIn s, String id) {
		Map<String, Object> p = byId(list(s, "shares"), id);
		if (p == null) return StandIn.fail("分享不存在");
		p.put("ok", ((Number) p.get("ok")).longValue() + 1);
		return Json.write(StandIn.ok());
	}
}
