/*
 * Part of the stand-in server (stubs/server): Yu life, lost and found (SwzlWS.asmx), help, nearby, app market, e-paper.
 * Answers from data/locallife.json. The lost-and-found service answers as an ASMX web service: the
 * result XML, escaped, inside <string xmlns="http://tempuri.org/">; text fields travel as Base64 (UTF-8).
 * Notices posted through UpInfo are stored (in memory) with their photo, which is then served.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

final class LocalLife {
	private static final int LOST_PAGE_SIZE = 10;
	private static final String[] BASE64_FIELDS = {"class", "title", "username", "address", "content"};

	static void register(StandIn s) {
		s.on("client_column_category!yuShengHuoTogether.do", req -> content(List.of(data(s).get("yuShengHuoTogether"))));
		s.on("client_column_category!yuShengHuo.do", req -> content(data(s).get("yuShengHuo")));
		s.on("client_helpmodule!list.do", req -> content(data(s).get("help")));
		s.on("client_around_category!list.do", req -> content(data(s).get("around")));
		s.on("client_app!list.do", req -> StandIn.page((List<?>) data(s).get("apps"), req.getInt("num", 1), req.getInt("size", 10)));
		s.on("client_news_paper!getNewsPaper.do", req -> paper(s, req.get("type"), req.getInt("page", 1)));
		s.on("SearchList", req -> xml(req, searchList(s, req.get("SearchTitle", ""), req.get("ClassFlag", "1"), req.getInt("Pageint", 1))));
		s.on("GetContent", req -> xml(req, getContent(s, req.get("Id", ""))));
		s.on("UpInfo", req -> {
			req.contentType = "text/xml; charset=utf-8";
			return upInfo(s, req.get("upinfostr", ""));
		});
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> data(StandIn s) {
		return (Map<String, Object>) s.<Map<String, Object>>data("locallife");
	}

	private static String content(Object list) {
		Map<String, Object> m = StandIn.ok();
		m.put("content", list);
		return Json.write(m);
	}

	/** One page of a paper: its image and the image map of its articles; past the last page status "1". */
	@SuppressWarnings("unchecked")
	private static String paper(StandIn s, String type, int page) {
		Map<String, Object> p = (Map<String, Object>) ((Map<String, Object>) data(s).get("papers")).get(type);
		if (p == null || page < 1 || page > ((Number) p.get("pages")).intValue()) return StandIn.fail("没有了");
		String base = "http://app.mobile-news.example/paper/" + type + "/" + page;
		Map<String, Object> m = StandIn.ok();
		m.put("img", base + ".jpg");
		m.put("map", "<map name=\"PagePicMap\"><area shape=\"rect\" coords=\"0,0,320,240\" href=\"" + base + "/1.html\">"
				+ "<area shape=\"rect\" coords=\"0,240,320,480\" href=\"" + base + "/2.html\"></map>");
		m.put("currentDate", p.get("date"));
		return Json.write(m);
	}

	// ---- lost and found ----

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> lost(StandIn s) {
		return (List<Map<String, Object>>) data(s).get("lost");
	}

	/** Notices of the class ClassFlag names (1 lost, 2 found) whose title holds SearchTitle, newest first. */
	private static String searchList(StandIn s, String title, String flag, int page) {
		String clazz = "1".equals(flag) ? "丢失物品" : "拾取物品";
		List<Map<String, Object>> hits = new ArrayList<>();
		synchronized (s) {
			for (Map<String, Object> o : lost(s)) {
				if (clazz.equals(o.get("class")) && String.valueOf(o.get("title")).contains(title)) hits.add(0, o);
			}
		}
		StringBuilder b = new StringBuilder("<SearchListResult>");
		int from = Math.max(page - 1, 0) * LOST_PAGE_SIZE;
		for (int i = from; i < Math.min(from + LOST_PAGE_SIZE, hits.size()); i++) {
			b.append("<item>");
			for (String k : new String[] {"id", "class", "title", "publicTime", "smallpic"}) field(b, hits.get(i), k);
			b.append("</item>");
		}
		return b.append("</SearchListResult>").toString();
	}

	private static String getContent(StandIn s, String id) {
		StringBuilder b = new StringBuilder("<GetContentResult>");
		synchronized (s) {
			for (Map<String, Object> o : lost(s)) {
				if (id.equals(o.get("id"))) {
					for (String k : new String[] {"id", "class", "title", "username", "telnum", "address", "content", "publicTime", "bigpic", "smallpic"}) field(b, o, k);
				}
			}
		}
		return b.append("</GetContentResult>").toString();
	}

	private static void field(StringBuilder b, Map<String, Object> o, String k) {
		String v = o.get(k) == null ? "" : String.valueOf(o.get(k));
		for (String f : BASE64_FIELDS) {
			if (f.equals(k)) v = Base64.getEncoder().encodeToString(v.getBytes(StandardCharsets.UTF_8));
		}
		b.append('<').append(k).append('>').append(escape(v)).append("</").append(k).append('>');
	}

	/** Stores the notice of upinfostr (with its photo, if any); answers 1 when stored, 0 when a field is missing. */
	private static String upInfo(StandIn s, String xml) {
		Map<String, Object> o = new LinkedHashMap<>();
		byte[] pic = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			for (String k : new String[] {"class", "title", "username", "telnum", "address", "content", "publicTime"}) {
				String v = text(d, k);
				if (v == null) return asmxInt(0);
				for (String b64 : BASE64_FIELDS) {
					if (b64.equals(k)) v = new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8);
				}
				o.put(k, v.trim());
			}
			if (text(d, "bigpic") != null) pic = Base64.getMimeDecoder().decode(text(d, "bigpic"));
		} catch (Exception e) {
			return asmxInt(0);
		}
		if (String.valueOf(o.get("title")).isEmpty()) return asmxInt(0);
		synchronized (s) {
			String id = String.valueOf(lost(s).size() + 1);
			o.put("id", id);
			if (pic != null) {
				final byte[] bytes = pic;
				String name = "posted_" + id + ".jpg";
				s.on(name, req -> {
					req.contentType = "image/jpeg";
					return bytes;
				});
				o.put("smallpic", "upload/lost/" + name);
				o.put("bigpic", "upload/lost/" + name);
			}
			lost(s).add(o);
		}
		return asmxInt(1);
	}

	private static String text(Document d, String tag) {
		NodeList l = d.getElementsByTagName(tag);
		return l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	/** The result XML as an ASMX service returns a string: escaped inside <string>. */
	private static String xml(StandIn.Request req, String innerXml) {
		req.contentType = "text/xml; charset=utf-8";
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">" + escape(innerXml) + "</string>";
	}

	private static String asmxInt(int v) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<int xmlns=\"http://tempuri.org/\">" + v + "</int>";
	}

	private static String escape(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
