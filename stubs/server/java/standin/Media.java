/*
 * Part of the stand-in server (stubs/server): picture news, galleries, videos, offline news.
 * Answered from data/media.json: the photos of each gallery item (the picture-news wall itself,
 * client_news!listImage.do, is News's list of typeId 5 items) and the videos. Images and posters are
 * drawn by Portal's image handler.
 */
package standin;

import java.util.List;
import java.util.Map;

final class Media {
	static void register(StandIn s) {
		s.on("client_news!getImage.do", req -> {
			Object photos = ((Map<?, ?>) media(s).get("galleries")).get(req.get("id"));
			if (photos == null) return StandIn.fail("没有此新闻");
			Map<String, Object> m = StandIn.ok();
			m.put("content", photos);
			return Json.write(m);
		});
		s.on("client_movie!list.do", req -> StandIn.page(list(s, "movies"), req.getInt("num", 1), req.getInt("size", 10)));
		s.on("client_movie!load.do", req -> {
			for (Object o : list(s, "movies")) {
				if (((Map<?, ?>) o).get("id").equals(req.get("id"))) {
					Map<String, Object> m = StandIn.ok();
					m.put("content", List.of(o));
					return Json.write(m);
				}
			}
			return StandIn.fail("没有此视频");
		});
	}

	private static Map<String, Object> media(StandIn s) {
		return s.data("media");
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(StandIn s, String key) {
		return (List<Object>) media(s).get(key);
	}
}
