/*
 * Part of the stand-in server (stubs/server): the prize server of the shake library over the com.obnotia TCP protocol.
 * A ServerSocket reached through the proxy for the TCP port of RalraLiaLibMain's fixed address (7002). Each frame is the
 * 4-byte HeadPack header and an event body, read and written with the SDK's own event and dataset forms. It does the work
 * from stubs/server/data/prize.json: members sign in by phone, campaigns page and filter by merchant type, draws use each
 * prize's chance and stock and each member's draws left, wins are saved into the member's prize pool, which is listed,
 * redeemed, dropped and given away; messages are listed. Also serves the QR code image of the download link (zxing).
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnotia.acs.protocol.common.share.dataset.DatasetService;
import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.protocol.interfaces.share.event.IEvent;
import com.obnotia.acs.sdk.common.event.EventFactory;
import com.obnotia.acs.sdk.common.protocol.HeadPack;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Prize {
	/** The TCP (net) port of "203.0.113.10:7001:7002:7003:7004"; the others are HTTP/SSL ports the library never opens. */
	static final int NET_PORT = 7002;
	private static final Random random = new Random();
	private static final Map<Long, String> sessions = new HashMap<>();
	/** Wins drawn and not saved yet: "uid:fid" to the prize ids. */
	private static final Map<String, List<Long>> pending = new HashMap<>();

	private interface Function {
		void run(IDataset in, IDataset out);
	}

	private static final Map<Integer, Function> functions = new HashMap<>();

	static void register(StandIn s) {
		try {
			ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			s.route(NET_PORT, server.getLocalPort());
			Frames.serve("standin-prize", server, body -> answer(s, body));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		s.on("mtus_qrcode.png", req -> {
			req.contentType = "image/png";
			return qrcode(str(data(s).get("downloadUrl")));
		});
		functions.put(203213, (in, out) -> login(s, in, out));
		functions.put(204411, (in, out) -> types(s, out));
		functions.put(204400, (in, out) -> campaigns(s, in, out));
		functions.put(204403, (in, out) -> marquee(s, out));
		functions.put(204401, (in, out) -> totals(s, out));
		functions.put(204402, (in, out) -> detail(s, in, out));
		functions.put(204404, (in, out) -> draw(s, in, out));
		functions.put(204405, (in, out) -> save(s, in, out));
		functions.put(203203, (in, out) -> pool(s, in, out));
		functions.put(203206, (in, out) -> poolItem(s, in, out));
		functions.put(203207, (in, out) -> redeem(s, in, out));
		functions.put(203211, (in, out) -> drop(s, in, out));
		functions.put(203214, (in, out) -> give(s, in, out));
		functions.put(203208, (in, out) -> invite(s, in, out));
		functions.put(203205, (in, out) -> messages(s, in, out));
		functions.put(204406, (in, out) -> put(out, "codeUrl", "http://www.prizes.example/mtus_qrcode.png"));
	}

	/** The response to one request body: the same event turned into a response, with the result dataset. */
	static byte[] answer(StandIn s, byte[] body) {
		INetworkEvent event = EventFactory.getEvent();
		IEvent ev = (IEvent) event;
		ev.unpack(body, 0);
		ev.changeToresponse();
		if (event.getFunctionId() == 33) {
			return ev.pack();
		}
		Function f = functions.get(event.getSubSystemNo() * 1000 + event.getFunctionId());
		if (f == null || event.getDataset() == null) {
			ev.setReturnCode(1);
			ev.setErrorCode("-1", "unknown function " + event.getSubSystemNo() + "/" + event.getFunctionId());
			return ev.pack();
		}
		IDataset out = DatasetService.getDefaultInstance().getDataset();
		synchronized (Prize.class) {
			f.run(event.getDataset(), out);
		}
		event.setDataset(out);
		ev.setReturnCode(0);
		return ev.pack();
	}

	// ---- the jobs ----

	private static void login(StandIn s, IDataset in, IDataset out) {
		String phone = in.getString("phoneNumber");
		String password = in.getString("password");
		Map<String, Object> member = find(list(s, "members"), "phoneNumber", phone);
		int state = 1;
		if (member == null) {
			member = new LinkedHashMap<>();
			member.put("uid", nextId(list(s, "members"), "uid"));
			member.put("phoneNumber", phone);
			member.put("password", password);
			list(s, "members").add(member);
			state = 2;
		} else if (!str(member.get("password")).equals(password)) {
			put(out, "state", 0);
			return;
		}
		long uid = num(member.get("uid"));
		String signature = UUID.randomUUID().toString().replace("-", "");
		sessions.put(uid, signature);
		put(out, "state", state);
		out.insertString("uid", String.valueOf(uid));
		out.insertString("signature", signature);
	}

	private static void types(StandIn s, IDataset out) {
		for (Map<String, Object> t : list(s, "types")) {
			out.appendRow();
			put(out, "state", 1);
			put(out, "stid", t.get("stid"));
			put(out, "stname", t.get("stname"));
		}
	}

	/** One page of the campaigns of a merchant type (0: all); no rows reads as state 0. */
	private static void campaigns(StandIn s, IDataset in, IDataset out) {
		long type = num(in.getString("type"));
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> c : list(s, "campaigns")) {
			if (type == 0 || num(c.get("stid")) == type) {
				found.add(c);
			}
		}
		int size = (int) num(data(s).get("pageSize"));
		int maxPage = (found.size() + size - 1) / size;
		int page = Math.max(1, (int) num(in.getString("pageIndex")));
		for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++) {
			Map<String, Object> c = found.get(i);
			StringBuilder prizes = new StringBuilder();
			for (Map<String, Object> p : prizes(c)) {
				prizes.append(prizes.length() > 0 ? "&" : "").append(p.get("alevel")).append(":").append(p.get("aname"));
			}
			out.appendRow();
			put(out, "state", 1);
			put(out, "maxPage", maxPage);
			put(out, "fid", c.get("fid"));
			put(out, "sid", c.get("sid"));
			put(out, "fpicture", c.get("fpicture"));
			put(out, "aname", prizes);
		}
	}

	private static void marquee(StandIn s, IDataset out) {
		for (Object m : (List<?>) data(s).get("marquee")) {
			out.appendRow();
			put(out, "misendMsg", m);
		}
	}

	private static void totals(StandIn s, IDataset out) {
		put(out, "browsenum", data(s).get("browsenum"));
		put(out, "joinnum", data(s).get("joinnum"));
	}

	/** A campaign with its prizes as "level:name:left&..."; each look counts as a browse. */
	private static void detail(StandIn s, IDataset in, IDataset out) {
		Map<String, Object> c = find(list(s, "campaigns"), "fid", in.getString("fid"));
		if (c == null) {
			return;
		}
		data(s).put("browsenum", num(data(s).get("browsenum")) + 1);
		StringBuilder prizes = new StringBuilder();
		for (Map<String, Object> p : prizes(c)) {
			prizes.append(prizes.length() > 0 ? "&" : "").append(p.get("alevel")).append(":").append(p.get("aname"))
					.append(":").append(p.get("stock"));
		}
		for (String key : new String[] {"fid", "sid", "fname", "fpicture", "scontact", "faddress", "fstartTime", "fendTime", "fintroduction"}) {
			put(out, key, c.get(key));
		}
		put(out, "aname", prizes);
	}

	/**
	 * state -2 not signed in, 2 signed in elsewhere, -1 no draw left (ernieNum 0) or no such campaign,
	 * 0 no prize, 1 a prize (kept for 405 to save).
	 */
	private static void draw(StandIn s, IDataset in, IDataset out) {
		int session = session(in);
		if (session != 0) {
			put(out, "state", session < 0 ? -2 : 2);
			return;
		}
		long uid = num(in.getString("uid"));
		Map<String, Object> c = find(list(s, "campaigns"), "fid", in.getString("fid"));
		if (c == null) {
			put(out, "state", -1);
			put(out, "ernieNum", 1);
			return;
		}
		String key = uid + ":" + c.get("fid");
		long left = drawsLeft(s, key);
		if (left <= 0) {
			put(out, "state", -1);
			put(out, "ernieNum", 0);
			return;
		}
		draws(s).put(key, --left);
		data(s).put("joinnum", num(data(s).get("joinnum")) + 1);
		put(out, "ernieNum", left);
		double r = random.nextDouble();
		double sum = 0;
		for (Map<String, Object> p : prizes(c)) {
			sum += ((Number) p.get("chance")).doubleValue();
			if (r < sum) {
				if (num(p.get("stock")) <= 0) {
					break;
				}
				pending.computeIfAbsent(key, k -> new ArrayList<>()).add(num(p.get("aid")));
				put(out, "state", 1);
				put(out, "aid", p.get("aid"));
				put(out, "aname", p.get("aname"));
				put(out, "alevel", p.get("alevel"));
				return;
			}
		}
		put(out, "state", 0);
	}

	/** Saves a drawn prize into the pool: state -1 not signed in, 0 nothing drawn to save or none left, 1 saved. */
	private static void save(StandIn s, IDataset in, IDataset out) {
		if (session(in) != 0) {
			put(out, "state", -1);
			return;
		}
		long uid = num(in.getString("uid"));
		long aid = num(in.getString("aid"));
		Map<String, Object> c = find(list(s, "campaigns"), "fid", in.getString("fid"));
		List<Long> won = pending.get(uid + ":" + in.getString("fid"));
		Map<String, Object> p = c == null ? null : find(prizes(c), "aid", String.valueOf(aid));
		if (won == null || !won.remove(aid) || p == null || num(p.get("stock")) <= 0) {
			put(out, "state", 0);
			return;
		}
		p.put("stock", num(p.get("stock")) - 1);
		Map<String, Object> entry = new LinkedHashMap<>();
		long iaid = nextId(list(s, "pool"), "iaid");
		entry.put("iaid", iaid);
		entry.put("uid", uid);
		entry.put("fid", c.get("fid"));
		entry.put("aid", aid);
		entry.put("iastate", 1L);
		entry.put("aawardcode", p.containsKey("awardcode") ? p.get("awardcode") : String.valueOf(100000 + random.nextInt(900000)));
		entry.put("iagetTime", now());
		entry.put("astarttime", now());
		entry.put("awardTime", c.get("fendTime"));
		list(s, "pool").add(entry);
		message(s, uid, "恭喜您在" + c.get("fname") + "中获得奖品：" + p.get("aname"), iaid);
		put(out, "state", 1);
	}

	/** The member's prizes, a page at a time: state -1 not signed in; no rows reads as state 0. */
	private static void pool(StandIn s, IDataset in, IDataset out) {
		if (session(in) != 0) {
			put(out, "state", -1);
			return;
		}
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> e : list(s, "pool")) {
			if (num(e.get("uid")) == num(in.getString("uid"))) {
				mine.add(0, e);
			}
		}
		int size = 10;
		int page = Math.max(1, (int) num(in.getString("pageIndex")));
		for (int i = (page - 1) * size; i < Math.min(page * size, mine.size()); i++) {
			Map<String, Object> e = mine.get(i);
			Map<String, Object> c = find(list(s, "campaigns"), "fid", str(e.get("fid")));
			Map<String, Object> p = find(prizes(c), "aid", str(e.get("aid")));
			out.appendRow();
			put(out, "state", 1);
			put(out, "maxPage", (mine.size() + size - 1) / size);
			put(out, "iaid", e.get("iaid"));
			put(out, "iagetTime", e.get("iagetTime"));
			put(out, "awardTime", e.get("awardTime"));
			put(out, "picture", p.get("picture"));
			put(out, "aname", p.get("aname"));
			put(out, "sname", c.get("fname"));
		}
	}

	/** state -1 not signed in, 0 no such prize of the member, 1 the prize (iastate 1 usable, 2 redeemed, 3 in trade, 4 expired). */
	private static void poolItem(StandIn s, IDataset in, IDataset out) {
		if (session(in) != 0) {
			put(out, "state", -1);
			return;
		}
		Map<String, Object> e = entry(s, in);
		if (e == null) {
			put(out, "state", 0);
			return;
		}
		Map<String, Object> c = find(list(s, "campaigns"), "fid", str(e.get("fid")));
		Map<String, Object> p = find(prizes(c), "aid", str(e.get("aid")));
		put(out, "state", 1);
		put(out, "iastate", iastate(e));
		put(out, "aawardcode", e.get("aawardcode"));
		put(out, "astarttime", e.get("astarttime"));
		put(out, "awardTime", e.get("awardTime"));
		put(out, "fcid", c.get("fid"));
		put(out, "picture", p.get("picture"));
		put(out, "aname", p.get("aname"));
		put(out, "adescription", p.get("adescription"));
		put(out, "scontact", c.get("scontact"));
		put(out, "faddress", c.get("faddress"));
	}

	/** state -1 not signed in, 0 expired, 1 redeemed now, 2 redeemed before, 3 in trade, 4 not yet, 5 failed. */
	private static void redeem(StandIn s, IDataset in, IDataset out) {
		if (session(in) != 0) {
			put(out, "state", -1);
			return;
		}
		Map<String, Object> e = entry(s, in);
		if (e == null || num(e.get("fid")) != num(in.getString("fcid"))) {
			put(out, "state", 5);
			return;
		}
		int state = iastate(e);
		if (state == 1 && now().compareTo(str(e.get("astarttime"))) < 0) {
			put(out, "state", 4);
		} else if (state == 1) {
			e.put("iastate", 2L);
			put(out, "state", 1);
		} else {
			put(out, "state", state == 4 ? 0 : state);
		}
	}

	/** state 0 not signed in, 1 dropped, 2 no such prize of the member. */
	private static void drop(StandIn s, IDataset in, IDataset out) {
		if (session(in) != 0) {
			put(out, "state", 0);
			return;
		}
		Map<String, Object> e = entry(s, in);
		if (e == null) {
			put(out, "state", 2);
			return;
		}
		list(s, "pool").remove(e);
		put(out, "state", 1);
	}

	/** state -1 not signed in, 0 failed, 1 given, 2 redeemed, 3 in trade, 4 expired, 5 the number is no member. */
	private static void give(StandIn s, IDataset in, IDataset out) {
		if (session(in) != 0) {
			put(out, "state", -1);
			return;
		}
		Map<String, Object> e = entry(s, in);
		Map<String, Object> to = find(list(s, "members"), "phoneNumber", in.getString("phoneNumber"));
		if (e == null || (to != null && num(to.get("uid")) == num(e.get("uid")))) {
			put(out, "state", 0);
		} else if (iastate(e) != 1) {
			put(out, "state", iastate(e));
		} else if (to == null) {
			put(out, "state", 5);
		} else {
			e.put("uid", to.get("uid"));
			Map<String, Object> c = find(list(s, "campaigns"), "fid", str(e.get("fid")));
			message(s, num(to.get("uid")), "好友赠送给您一份" + c.get("fname") + "的奖品", num(e.get("iaid")));
			put(out, "state", 1);
		}
	}

	/** An invitation sent gives one more draw in the campaign. */
	private static void invite(StandIn s, IDataset in, IDataset out) {
		if (session(in) != 0) {
			put(out, "state", -1);
			return;
		}
		String key = num(in.getString("uid")) + ":" + num(in.getString("fid"));
		draws(s).put(key, drawsLeft(s, key) + 1);
		put(out, "state", 1);
	}

	/** The member's messages, newest first, a page at a time: state -1 not signed in; no rows reads as state 0. */
	private static void messages(StandIn s, IDataset in, IDataset out) {
		if (session(in) != 0) {
			put(out, "state", -1);
			put(out, "maxPage", 1);
			return;
		}
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> m : list(s, "messages")) {
			if (num(m.get("uid")) == num(in.getString("uid"))) {
				mine.add(0, m);
			}
		}
		int size = 10;
		int page = Math.max(1, (int) num(in.getString("pageIndex")));
		for (int i = (page - 1) * size; i < Math.min(page * size, mine.size()); i++) {
			Map<String, Object> m = mine.get(i);
			out.appendRow();
			put(out, "state", 1);
			put(out, "maxPage", (mine.size() + size - 1) / size);
			for (String key : new String[] {"smId", "smMsgType", "smPriority", "smMsg", "smSendTime", "iaid"}) {
				put(out, key, m.get(key));
			}
		}
	}

	// ---- helpers ----

	/** 0 when uid and signature match a sign-in, -1 when the member never signed in, 1 when signed in elsewhere since. */
	private static int session(IDataset in) {
		String signature = sessions.get(num(in.getString("uid")));
		if (signature == null) {
			return -1;
		}
		return signature.equals(in.getString("signature")) ? 0 : 1;
	}

	/** The member's pool entry named by iaid and uid. */
	private static Map<String, Object> entry(StandIn s, IDataset in) {
		Map<String, Object> e = find(list(s, "pool"), "iaid", in.getString("iaid"));
		return e != null && num(e.get("uid")) == num(in.getString("uid")) ? e : null;
	}

	private static int iastate(Map<String, Object> e) {
		int state = (int) num(e.get("iastate"));
		return state == 1 && now().compareTo(str(e.get("awardTime"))) > 0 ? 4 : state;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> draws(StandIn s) {
		return (Map<String, Object>) data(s).computeIfAbsent("draws", k -> new LinkedHashMap<String, Object>());
	}

	private static long drawsLeft(StandIn s, String key) {
		Object left = draws(s).get(key);
		return left == null ? num(data(s).get("drawsPerMember")) : num(left);
	}

	private static void message(StandIn s, long uid, String text, long iaid) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("smId", nextId(list(s, "messages"), "smId"));
		m.put("uid", uid);
		m.put("smMsgType", 1L);
		m.put("smPriority", 1L);
		m.put("smMsg", text);
		m.put("smSendTime", now());
		m.put("iaid", iaid);
		list(s, "messages").add(m);
	}

	static byte[] qrcode(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static Map<String, Object> data(StandIn s) {
		return s.data("prize");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(StandIn s, String key) {
		return (List<Map<String, Object>>) data(s).get(key);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> prizes(Map<String, Object> campaign) {
		return (List<Map<String, Object>>) campaign.get("prizes");
	}

	private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
		for (Map<String, Object> m : items) {
			if (value != null && value.equals(str(m.get(key)))) {
				return m;
			}
		}
		return null;
	}

	private static long nextId(List<Map<String, Object>> items, String key) {
		long max = 0;
		for (Map<String, Object> m : items) {
			max = Math.max(max, num(m.get(key)));
		}
		return max + 1;
	}

	private static void put(IDataset out, String key, Object value) {
		out.insertString(key, str(value));
	}

	private static String str(Object o) {
		return o == null ? null : String.valueOf(o);
	}

	private static long num(Object o) {
		try {
			return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
