/*
 * Part of the stand-in server (stubs/server): news columns, search, detail pages and comments.
 * Answers from data/news.json (columns, picture and extra news, topic lists, ads, comments) together
 * with the portal's news items in data/portal.json. Comments sent are stored (in memory) and listed.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class News {
	static void register(StandIn s) {
		s.on("client_news_category!list_v2.do", req -> {
			Map<String, Object> m = StandIn.ok();
			m.put("content", list(s, "categories"));
			return Json.write(m);
		});
		s.on("client_news!list.do", req -> {
			String fid = req.get("fid"), title = req.get("title");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> n : all(s)) {
				if (fid != null && !fid.equals(n.get("fid"))) continue;
				if (title != null && !String.valueOf(n.get("listTitle")).contains(title)) continue;
				out.add(n);
			}
			return StandIn.page(out, req.getInt("num", 1), req.getInt("size", 10));
		});
		s.on("client_news!yaowenList.do", req -> {
			Map<String, Object> m = StandIn.ok();
			m.put("content", Portal.news(s, "carousel"));
			return Json.write(m);
		});
		s.on("client_news!listImage.do", req -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> n : all(s)) {
				if ("5".equals(n.get("typeId"))) out.add(n);
			}
			return StandIn.page(out, req.getInt("num", 1), req.getInt("size", 10));
		});
		// the latest items of the columns the reader visits most, at most ten
		s.on("client_news!headList.do", req -> {
			List<String> ids = req.params.get("ids");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> n : all(s)) {
				if (ids != null && ids.contains(n.get("fid")) && out.size() < 10) out.add(n);
			}
			Map<String, Object> m = StandIn.ok();
			m.put("content", out);
			return Json.write(m);
		});
		s.on("client_news!load.do", req -> {
			Map<String, Object> n = find(s, req.get("id"));
			if (n == null) return StandIn.fail("该新闻找不到！");
			Map<String, Object> detail = new LinkedHashMap<>(n);
			detail.put("headTitle", n.get("title") != null ? n.get("title") : n.get("listTitle"));
			detail.put("category", category(s, (String) n.get("fid")));
			List<Object> join = new ArrayList<>();
			for (Map<String, Object> o : all(s)) {
				if (join.size() < 3 && o != n && o.get("fid") != null && o.get("fid").equals(n.get("fid"))) {
					Map<String, Object> r = new LinkedHashMap<>();
					r.put("id", o.get("id"));
					r.put("listTitle", o.get("listTitle"));
					r.put("staticUrl", o.get("staticUrl"));
					join.add(r);
				}
			}
			detail.put("joinList", join);
			Map<String, Object> m = StandIn.ok();
			m.put("content", List.of(detail));
			return Json.write(m);
		});
		s.on("client_news!topicListWithCategory.do", req -> {
			List<Object> out = new ArrayList<>();
			for (Object o : list(s, "topicNews")) {
				if (String.valueOf(((Map<?, ?>) o).get("topic")).equals(req.get("fid"))) out.add(o);
			}
			return StandIn.page(out, req.getInt("num", 1), req.getInt("size", 10));
		});
		s.on("client_advertising!load.do", req -> {
			Object ad = null;
			for (Object o : list(s, "ads")) {
				Object c = ((Map<?, ?>) o).get("categoryId");
				if (c.equals(req.get("categoryId")) || (ad == null && "".equals(c))) ad = o;
			}
			Map<String, Object> m = StandIn.ok();
			m.put("content", ad == null ? List.of() : List.of(ad));
			return Json.write(m);
		});
		s.on("client_news_comment!query.do", req -> {
			String newsId = req.get("newsId"), uid = req.get("uid"), content = req.get("commentContent");
			if (newsId == null || content == null || content.trim().isEmpty()) return StandIn.fail("评论内容不能为空");
			Map<String, Object> member = new LinkedHashMap<>();
			member.put("id", uid == null ? "0" : uid);
			// named by the member held for the uid: its name, else its username
			Map<String, Object> held = uid == null ? null : Members.byId(s, uid);
			Object name = held == null ? "会员" + uid : held.get("name") != null && !"".equals(held.get("name")) ? held.get("name") : held.get("username");
			member.put("username", uid == null || uid.equals("0") ? "游客" : name);
			member.put("headImg", "upload/head/" + member.get("id") + ".jpg");
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("newsId", newsId);
			c.put("member", member);
			c.put("contents", content.trim());
			c.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			synchronized (s) {
				list(s, "comments").add(c);
			}
			return Json.write(StandIn.ok());
		});
		s.on("client_news_comment!list.do", req -> {
			List<Object> out = new ArrayList<>();
			synchronized (s) {
				for (Object o : list(s, "comments")) {
					if (String.valueOf(((Map<?, ?>) o).get("newsId")).equals(req.get("newsId"))) out.add(0, o);
				}
			}
			return StandIn.page(out, req.getInt("num", 1), req.getInt("size", 10));
		});
		// static and share pages of a news item: .../news/ID.html
		s.onSuffix(".html", req -> {
			req.contentType = "text/html;charset=UTF-8";
			String name = req.path.substring(req.path.lastIndexOf('/') + 1);
			Map<String, Object> n = find(s, name.substring(0, name.length() - 5));
			if (n == null) return "<html><body><p>" + req.path + "</p></body></html>";
			return "<html><head><title>" + n.get("listTitle") + "</title></head><body><h1>" + n.get("listTitle")
					+ "</h1><p>" + n.get("beginDate") + "</p>" + (n.get("newsContents") == null ? "" : n.get("newsContents"))
					+ "</body></html>";
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(StandIn s, String key) {
		return (List<Object>) s.<Map<String, Object>>data("news").get(key);
	}

	/** The portal's news items and this part's own (picture news, extra items). */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> all(StandIn s) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object o : Portal.news(s, null)) out.add((Map<String, Object>) o);
		for (Object o : list(s, "news")) out.add((Map<String, Object>) o);
		return out;
	}

	private static Map<String, Object> find(StandIn s, String id) {
		for (Map<String, Object> n : all(s)) {
			if (n.get("id").equals(id)) return n;
		}
		return null;
	}

	private static Map<String, Object> category(StandIn s, String fid) {
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("id", fid);
		c.put("name", "");
		for (Object o : list(s, "categories")) {
			if (((Map<?, ?>) o).get("id").equals(fid)) c.put("name", ((Map<?, ?>) o).get("name"));
		}
		return c;
	}
}
