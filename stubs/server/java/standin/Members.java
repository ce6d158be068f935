/*
 * Part of the stand-in server (stubs/server): members: register, login, profile, scores, levels, my comments.
 * Answers from data/members.json: members (with their passwords), the level table, and comments members
 * posted before ({uid, newsId, contents, createDate}). "My comments" lists those together with the ones
 * posted since, which the news module keeps in data/news.json ({newsId, member: {id}, contents, createDate}).
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Members {
	static void register(StandIn s) {
		s.on("client_member!login.do", req -> login(s, req));
		s.on("client_member!register.do", req -> register(s, req));
		s.on("client_member!update.do", req -> update(s, req));
		s.on("client_member!getMemberLevList.do", req -> {
			Map<String, Object> m = StandIn.ok();
			m.put("content", levels(s));
			return Json.write(m);
		});
		s.on("client_member!getPersonScore.do", req -> score(s, req));
		s.on("client_news_comment!getPersonComments.do", req -> comments(s, req));
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> members(StandIn s) {
		return (List<Map<String, Object>>) s.<Map<String, Object>>data("members").get("members");
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> levels(StandIn s) {
		return (List<Map<String, Object>>) s.<Map<String, Object>>data("members").get("levels");
	}

	/** The news items: the portal's and the news module's own. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> news(StandIn s, Object id) {
		List<Object> all = new ArrayList<>(Portal.news(s, null));
		all.addAll((List<Object>) s.<Map<String, Object>>data("news").get("news"));
		for (Object n : all) {
			if (((Map<String, Object>) n).get("id").equals(id)) return (Map<String, Object>) n;
		}
		return null;
	}

	static Map<String, Object> byId(StandIn s, String id) {
		for (Map<String, Object> m : members(s)) {
			if (m.get("id").equals(id)) return m;
		}
		return null;
	}

	/** A member is found by the phone number or e-mail address it registered with. */
	static Map<String, Object> byAccount(StandIn s, String account) {
		for (Map<String, Object> m : members(s)) {
			if (account.equals(m.get("tel")) || account.equals(m.get("email"))) return m;
		}
		return null;
	}

	/** What the portal sends of a member: everything but the password. */
	static Map<String, Object> shown(Map<String, Object> m) {
		Map<String, Object> out = new LinkedHashMap<>(m);
		out.remove("pass");
		return out;
	}

	static String answer(Map<String, Object> member) {
		Map<String, Object> m = StandIn.ok();
		List<Object> content = new ArrayList<>();
		content.add(shown(member));
		m.put("content", content);
		return Json.write(m);
	}

	static synchronized String login(StandIn s, StandIn.Request req) {
		Map<String, Object> m = byAccount(s, req.get("tel", ""));
		if (m == null) return StandIn.fail("用户不存在");
		if (!m.get("pass").equals(req.get("pass"))) return StandIn.fail("密码错误");
		return answer(m);
	}

	/** tel is the phone number or the e-mail address; the older form also sends loginId (the user name). */
	static synchronized String register(StandIn s, StandIn.Request req) {
		String account = req.get("tel", "");
		String pass = req.get("pass", "");
		if (account.isEmpty() || pass.isEmpty()) return StandIn.fail("请输入账号和密码");
		if (byAccount(s, account) != null) return StandIn.fail("该账号已注册");
		int max = 0;
		for (Map<String, Object> m : members(s)) max = Math.max(max, Integer.parseInt((String) m.get("id")));
		boolean email = account.contains("@");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(max + 1));
		m.put("name", "");
		m.put("username", req.get("loginId", account));
		m.put("headImg", "");
		m.put("email", email ? account : "");
		m.put("tel", email ? "" : account);
		m.put("score", "0");
		m.put("city", "");
		m.put("openId", "");
		m.put("pass", pass);
		members(s).add(m);
		return answer(m);
	}

	/** Multipart: id, and the fields that changed (tel, username, city, newPass), the avatar as a file. */
	static synchronized String update(StandIn s, StandIn.Request req) {
		Map<String, Object> m = byId(s, req.get("id", ""));
		if (m == null) return StandIn.fail("用户不存在");
		for (String k : new String[] {"tel", "username", "city"}) {
			if (req.get(k) != null) m.put(k, req.get(k));
		}
		if (req.get("newPass") != null) m.put("pass", req.get("newPass"));
		for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
			String file = f.getKey().substring(f.getKey().indexOf(':') + 1);
			String name = "head_" + m.get("id") + "_" + System.nanoTime() + file.substring(Math.max(0, file.lastIndexOf('.')));
			final byte[] bytes = f.getValue();
			s.on(name, r -> {
				r.contentType = "image/jpeg";
				return bytes;
			});
			m.put("headImg", "upload/member/" + name);
		}
		return answer(m);
	}

	/** The member's level: the one whose score range holds the member's score, and how much is still needed. */
	static synchronized String score(StandIn s, StandIn.Request req) {
		Map<String, Object> m = byId(s, req.get("id", ""));
		if (m == null) return StandIn.fail("用户不存在");
		long score = Long.parseLong((String) m.get("score"));
		List<Map<String, Object>> levels = levels(s);
		Map<String, Object> level = levels.get(levels.size() - 1);
		for (Map<String, Object> l : levels) {
			if (score >= Long.parseLong((String) l.get("beginscore")) && score <= Long.parseLong((String) l.get("endscore"))) level = l;
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("name", level.get("name"));
		c.put("score", String.valueOf(score));
		c.put("need_score", String.valueOf(Math.max(0, Long.parseLong((String) level.get("endscore")) + 1 - score)));
		Map<String, Object> out = StandIn.ok();
		out.put("content", c);
		return Json.write(out);
	}

	/** The comments the member posted, newest first, each with the member and the news item. */
	@SuppressWarnings("unchecked")
	static synchronized String comments(StandIn s, StandIn.Request req) {
		String id = req.get("id", "");
		Map<String, Object> member = byId(s, id);
		if (member == null) return StandIn.fail("用户不存在");
		List<Map<String, Object>> all = new ArrayList<>((List<Map<String, Object>>) s.<Map<String, Object>>data("members").get("comments"));
		synchronized (s) {
			all.addAll((List<Map<String, Object>>) s.<Map<String, Object>>data("news").get("comments"));
		}
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> c : all) {
			Object uid = c.containsKey("uid") ? c.get("uid") : ((Map<String, Object>) c.get("member")).get("id");
			Map<String, Object> news = news(s, c.get("newsId"));
			if (!id.equals(uid) || news == null) continue;
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("createDate", c.get("createDate"));
			r.put("contents", c.get("contents"));
			r.put("member", shown(member));
			r.put("news", news);
			mine.add(r);
		}
		mine.sort((a, b) -> ((String) b.get("createDate")).compareTo((String) a.get("createDate")));
		Map<String, Object> out = StandIn.ok();
		out.put("content", mine);
		return Json.write(out);
	}
}
