/*
 * Part of the stand-in server (stubs/server): the news portal's home endpoints (client_*!*.do),
 * answered from data/portal.json. Images the pages name are drawn as small solid PNGs.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class Portal {
	static void register(StandIn s) {
		s.on("client_news!gundongList.do", req -> list(s, "news", "carousel"));
		s.on("client_news!tuijianList.do", req -> StandIn.page(news(s, "recommend"), req.getInt("num", 1), 10));
		s.on("client_navigation!daohangList.do", req -> list(s, "navigation", null));
		s.on("client_column_category!load.do", req -> list(s, "leftMenu", null));
		s.on("client_index!load.do", req -> list(s, "index", null));
		s.on("client_version!load.do", req -> list(s, "version", null));
		for (String ext : new String[] {"jpg", "png", "gif", "jpeg"}) {
			s.onSuffix("." + ext, req -> {
				req.contentType = "image/png";
				return image(req.path);
			});
		}
	}

	/** The news items whose boolean flag is set (all with null). */
	@SuppressWarnings("unchecked")
	static List<Object> news(StandIn s, String flag) {
		List<Object> out = new ArrayList<>();
		for (Object o : (List<Object>) s.<Map<String, Object>>data("portal").get("news")) {
			if (flag == null || Boolean.TRUE.equals(((Map<String, Object>) o).get(flag))) out.add(o);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static String list(StandIn s, String key, String flag) {
		Map<String, Object> m = StandIn.ok();
		m.put("content", flag != null ? news(s, flag) : (List<Object>) s.<Map<String, Object>>data("portal").get(key));
		return Json.write(m);
	}

	/** A 64x64 PNG of one colour picked from the path, so different images look different. */
	static byte[] image(String path) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
