/*
 * Part of the stand-in server (stubs/server): the money-tree SDK server: mouser_618, moprize_618, mouserprize_618.
 * Works from data/moneytree.json: SDK accounts (made at first login of a host app's user), sponsor ads with
 * their prize wheels and prizes, daily wheel draws, each account's prize pool and its redemptions, and
 * phone-binding codes (kept here and printed, as the SMS would send them).
 * The wire form is the SDK's own: parameters DES-encrypted (DES/ECB/PKCS5Padding, Base64) with the key each
 * request names, a token = MD5(account sign + the values before it + the request's salt), some answer fields
 * encrypted with the keys the SDK decrypts them with. Errors answer status "-1" with a message.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class MoneyTree {
	private static final Random RANDOM = new Random();

	/** A request as the SDK signs it: the key and salt it uses, and whether the account's sign is part of the token. */
	private static final class Call {
		final StandIn.Request req;
		final String key;
		final Map<String, Object> account;

		Call(StandIn.Request req, String key, Map<String, Object> account) {
			this.req = req;
			this.key = key;
			this.account = account;
		}

		String get(String name) {
			return decrypt(req.get(name), key);
		}
	}

	private interface Action {
		Object run(Call c) throws Exception;
	}

	static void register(StandIn s) {
		on(s, "loginSdk.do", false, new String[] {"DES_KEY_LOGIN", "TOKEN_SALT_LOGIN"}, c -> login(s, c));
		on(s, "queryAdvList.do", false, new String[] {"<DES_KEY_1>", "<TOKEN_SALT_1>"}, c -> advList(s, c));
		on(s, "getShakeData.do", true, new String[] {"<DES_KEY_2>", "<TOKEN_SALT_2>"}, c -> shake(s, c));
		on(s, "queryAdvDetail.do", false, new String[] {"DESKEY_A", "TOKEN_SALT_QUERY_ADV_DETAIL"}, c -> advDetail(s, c));
		on(s, "sendBindPhoneCode.do", true, new String[] {"DESKEY_B", "TOKEN_SALT_SEND_BIND_CODE"}, c -> sendCode(s, c));
		on(s, "bindPhone.do", true, new String[] {"DESKEY_C", "TOKEN_SALT_BIND_PHONE"}, c -> bindPhone(s, c));
		on(s, "queryPrizeAccount.do", true, new String[] {"YOUR_DES_KEY", "YOUR_ACCESS_KEY"}, c -> poolList(s, c));
		on(s, "queryAdvPrizeDetail2.do", false, new String[] {"YOUR_DES_KEY_ADV_DETAIL", "YOUR_TOKEN_SALT_ADV_DETAIL"},
				c -> detail(s, c, null, prize(s, c.get("prizeid"))));
		on(s, "queryPrizeDetail2.do", true, new String[] {"YOUR_DES_KEY_PRIZE_DETAIL", "YOUR_TOKEN_SALT_PRIZE_DETAIL"}, c -> {
			Map<String, Object> e = entry(s, c);
			return e == null ? error("奖品不存在") : detail(s, c, e, prize(s, str(e, "prizeid")));
		});
		on(s, "queryUserDetail.do", true, new String[] {"DES_KEY_PROFILE", "TOKEN_SALT_PROFILE"}, c -> profile(c));
		on(s, "sitePrize.do", true, new String[] {"YOUR_DES_KEY_SITE_PRIZE", "YOUR_TOKEN_SALT_SITE_PRIZE", "DES_KEY_SITE", "TOKEN_SALT_SITE"},
				c -> redeem(s, c, null));
		on(s, "expressPrize.do", true, new String[] {"DES_KEY_EXPRESS", "TOKEN_SALT_EXPRESS"}, c -> {
			if (c.req.get("address", "").isEmpty() || c.req.get("linkman", "").isEmpty() || !mobile(c.req.get("msisdn"))) {
				return error("收件信息不完整");
			}
			return redeem(s, c, new String[] {"msisdn", "msisdn", "linkname", "linkman", "address", "address"});
		});
		on(s, "onlinePrize.do", true, new String[] {"YOUR_ONLINE_PRIZE_KEY", "YOUR_ONLINE_PRIZE_RULE"}, c -> {
			if (c.req.get("bankno", "").isEmpty() || c.req.get("bankname", "").isEmpty() || c.req.get("realname", "").isEmpty()) {
				return error("收款信息不完整");
			}
			return redeem(s, c, new String[] {"realname", "realname", "bankname", "bankname", "bankno", "bankno"});
		});
		on(s, "artificialTopUp.do", true, new String[] {"YOUR_ARTIFICIAL_TOP_UP_KEY", "YOUR_ARTIFICIAL_TOP_UP_RULE"},
				c -> mobile(c.req.get("msisdn")) ? redeem(s, c, null) : error("手机号码有误"));
		on(s, "deletePrize.do", true, new String[] {"YOUR_DES_KEY_DELETE_PRIZE", "YOUR_TOKEN_SALT_DELETE_PRIZE"}, c -> {
			Map<String, Object> e = entry(s, c);
			if (e == null) return error("奖品不存在");
			list(s, "pool").remove(e);
			return ok();
		});
	}

	/**
	 * Registers an endpoint: finds the key pair whose token matches (keys = key, salt, key, salt, ...), and for
	 * signed requests the account (accountId, encrypted) whose sign is part of the token.
	 */
	private static void on(StandIn s, String name, boolean signed, String[] keys, Action action) {
		s.on(name, req -> {
			synchronized (s) {
				for (int k = 0; k < keys.length; k += 2) {
					Map<String, Object> account = null;
					if (signed) {
						account = find(list(s, "accounts"), "accountId", decrypt(req.get("accountId"), keys[k]));
						if (account == null) continue;
					}
					if (token(account == null ? "" : str(account, "sign"), keys[k + 1], req).equals(req.get("token"))) {
						return action.run(new Call(req, keys[k], account));
					}
				}
				return error(signed ? "用户未登录或签名错误" : "签名错误");
			}
		});
	}

	// ---- mouser_618 ----

	private static Object login(StandIn s, Call c) {
		String appid = c.get("appid");
		String userId = c.get("developerUserId");
		Map<String, Object> app = find(list(s, "apps"), "appid", appid);
		if (app == null || !str(app, "password").equals(c.get("password")) || userId.isEmpty()) {
			return error("应用未授权");
		}
		Map<String, Object> account = null;
		for (Map<String, Object> a : list(s, "accounts")) {
			if (appid.equals(a.get("appid")) && userId.equals(a.get("developerUserId"))) account = a;
		}
		if (account == null) {
			Map<String, Object> data = s.data("moneytree");
			String id = String.valueOf(data.get("nextAccountId"));
			data.put("nextAccountId", Long.parseLong(id) + 1);
			account = new LinkedHashMap<>();
			account.put("accountId", id);
			account.put("appid", appid);
			account.put("developerUserId", userId);
			account.put("sign", Long.toHexString(RANDOM.nextLong()));
			account.put("nickname", "摇友" + id);
			for (String f : new String[] {"headportrait", "msisdn", "linkname", "address", "bankno", "bankname", "realname", "qq", "email"}) {
				account.put(f, "");
			}
			account.put("allpoints", "0");
			account.put("isbind", "false");
			account.put("shakes", new LinkedHashMap<String, Object>());
			list(s, "accounts").add(account);
		}
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("accountId", account.get("accountId"));
		for (String f : new String[] {"sign", "headportrait", "allpoints", "nickname", "isbind"}) d.put(f, account.get(f));
		Map<String, Object> m = okMap();
		m.put("data", Json.write(d));
		return Json.write(m);
	}

	private static Object sendCode(StandIn s, Call c) {
		String phone = c.get("bindphone");
		if (!mobile(phone)) return error("手机号码有误");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		smsCodes(s).put(phone, code);
		System.out.println("[stand-in SMS to " + phone + "] 摇钱树验证码：" + code);
		return ok();
	}

	private static Object bindPhone(StandIn s, Call c) {
		String phone = c.get("bindphone");
		String code = c.req.get("bindcode");
		if (code == null || !code.equals(smsCodes(s).get(phone))) return error("验证码错误");
		smsCodes(s).remove(phone);
		c.account.put("isbind", "true");
		c.account.put("msisdn", phone);
		return ok();
	}

	private static Object profile(Call c) {
		Map<String, Object> d = new LinkedHashMap<>();
		for (String f : new String[] {"headportrait", "nickname", "msisdn", "linkname", "address", "bankno", "bankname", "allpoints", "realname", "qq", "email"}) {
			d.put(f, c.account.get(f));
		}
		Map<String, Object> m = okMap();
		m.put("data", encrypt(Json.write(d), "PROFILE_DES_KEY"));
		return Json.write(m);
	}

	// ---- moprize_618 ----

	private static Object advList(StandIn s, Call c) {
		String area = c.get("areaid");
		List<Object> ads = new ArrayList<>();
		for (Map<String, Object> ad : list(s, "ads")) {
			if (area.equals(ad.get("areaid"))) {
				Map<String, Object> a = new LinkedHashMap<>();
				a.put("advid", encrypt(str(ad, "advid"), "ADV_DES_KEY"));
				a.put("advname", ad.get("advname"));
				a.put("imgpath", encrypt(str(ad, "imgpath"), "ADV_DES_KEY"));
				a.put("points", ad.get("points"));
				ads.add(a);
			}
		}
		int page = Math.max(0, c.req.getInt("pages", 0));
		int size = Math.max(1, c.req.getInt("pagecount", 10));
		int from = Math.min(page * size, ads.size());
		Map<String, Object> m = okMap();
		m.put("currpage", String.valueOf(page));
		m.put("totalpages", String.valueOf(Math.max(1, (ads.size() + size - 1) / size)));
		m.put("data", new ArrayList<>(ads.subList(from, Math.min(from + size, ads.size()))));
		return Json.write(m);
	}

	/** One draw of the ad's wheel, weighted by the data; a prize won goes into the account's pool, unconverted. */
	private static Object shake(StandIn s, Call c) {
		Map<String, Object> ad = find(list(s, "ads"), "advid", c.get("advid"));
		if (ad == null) return error("广告不存在");
		Map<String, Object> data = s.data("moneytree");
		int all = ((Number) data.get("dailyShakes")).intValue();
		c.account.putIfAbsent("shakes", new LinkedHashMap<String, Object>());
		@SuppressWarnings("unchecked")
		Map<String, Object> shakes = (Map<String, Object>) c.account.get("shakes");
		String day = LocalDate.now() + "/" + ad.get("advid");
		int used = shakes.containsKey(day) ? ((Number) shakes.get(day)).intValue() : 0;
		Map<String, Object> m = okMap();
		m.put("allcount", String.valueOf(all));
		m.put("allpoints", c.account.get("allpoints"));
		m.put("remainpoints", ad.get("points"));
		m.put("tips", "每个商家每天可摇" + all + "次");
		if (used >= all) {
			m.put("remaincount", "-1");
			return Json.write(m);
		}
		shakes.put(day, (long) used + 1);
		ad.put("shakecount", String.valueOf(Long.parseLong(str(ad, "shakecount")) + 1));
		List<Map<String, Object>> wheel = maps(ad.get("wheel"));
		int win = draw(wheel);
		Map<String, Object> prize = find(maps(ad.get("small")), "prizeid", str(wheel.get(win), "prizeid"));
		if (prize != null && Long.parseLong(str(prize, "prizeexcount")) <= 0) {
			// out of stock: the wheel stops on a "thanks" slot instead
			win = Math.max(0, wheel.indexOf(find(wheel, "advtype", "0")));
			prize = null;
		}
		if (prize != null) {
			prize.put("prizeexcount", String.valueOf(Long.parseLong(str(prize, "prizeexcount")) - 1));
			Map<String, Object> e = new LinkedHashMap<>();
			String id = String.valueOf(data.get("nextExchangeId"));
			data.put("nextExchangeId", Long.parseLong(id) + 1);
			e.put("exchangeid", id);
			e.put("accountId", c.account.get("accountId"));
			e.put("prizeid", prize.get("prizeid"));
			e.put("type", "1");
			e.put("exchangecode", "");
			e.put("exchangetime", LocalDate.now().toString());
			e.put("validtime", LocalDate.now().plusDays(((Number) prize.get("validdays")).longValue()).toString());
			e.put("isaward", "0");
			list(s, "pool").add(e);
		}
		m.put("winprize", encrypt(String.valueOf(win + 1), "SHAKE_DES_KEY"));
		m.put("winprizeid", encrypt(prize == null ? "" : str(prize, "prizeid"), "SHAKE_DES_KEY"));
		m.put("remaincount", String.valueOf(all - used - 1));
		m.put("sharedtitle", "摇钱树");
		m.put("sharednote", prize == null ? "" : "我在摇钱树摇到了" + prize.get("prizename"));
		m.put("sharedurl", "http://www.shaketree.example/");
		List<Object> slots = new ArrayList<>();
		for (Map<String, Object> w : wheel) {
			Map<String, Object> t = new LinkedHashMap<>();
			for (String f : new String[] {"tuntablename", "tuntabletype", "advtype"}) t.put(f, w.get(f));
			slots.add(t);
		}
		m.put("data", slots);
		return Json.write(m);
	}

	private static int draw(List<Map<String, Object>> wheel) {
		long total = 0;
		for (Map<String, Object> w : wheel) total += ((Number) w.get("weight")).longValue();
		long r = (long) (RANDOM.nextDouble() * total);
		for (int i = 0; i < wheel.size(); i++) {
			r -= ((Number) wheel.get(i).get("weight")).longValue();
			if (r < 0) return i;
		}
		return wheel.size() - 1;
	}

	private static Object advDetail(StandIn s, Call c) {
		Map<String, Object> ad = find(list(s, "ads"), "advid", c.get("advid"));
		if (ad == null) return error("广告不存在");
		ad.put("viewcount", String.valueOf(Long.parseLong(str(ad, "viewcount")) + 1));
		Map<String, Object> d = new LinkedHashMap<>();
		for (String f : new String[] {"advid", "advname", "points", "shopname", "shopphone", "shopaddress", "logo", "bigimg", "shakecount", "viewcount"}) {
			d.put(f, f.equals("advid") || f.equals("logo") || f.equals("bigimg") ? encrypt(str(ad, f), c.key) : ad.get(f));
		}
		List<Object> small = new ArrayList<>();
		for (Map<String, Object> p : maps(ad.get("small"))) {
			Map<String, Object> q = new LinkedHashMap<>();
			q.put("prizeid", encrypt(str(p, "prizeid"), c.key));
			q.put("prizename", p.get("prizename"));
			q.put("prizeexcount", p.get("prizeexcount"));
			q.put("maxexcount", p.get("maxexcount"));
			q.put("prizeimgpath", encrypt(str(p, "prizeimgpath"), c.key));
			q.put("dealpoints", p.get("dealpoints"));
			small.add(q);
		}
		d.put("small", small);
		Map<String, Object> m = okMap();
		m.put("data", List.of(d));
		return Json.write(m);
	}

	// ---- mouserprize_618 ----

	private static Object poolList(StandIn s, Call c) {
		String type = c.get("type");
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> e : list(s, "pool")) {
			if (!e.get("accountId").equals(c.account.get("accountId")) || !type.equals(e.get("type"))) continue;
			if (type.equals("1") && LocalDate.parse(str(e, "validtime")).isBefore(LocalDate.now())) continue;
			Map<String, Object> p = prize(s, str(e, "prizeid"));
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("exchangeid", encrypt(str(e, "exchangeid"), "POOL_DES_KEY"));
			o.put("exchangecode", encrypt(str(e, "exchangecode"), "POOL_DES_KEY"));
			o.put("exchangetime", e.get("exchangetime"));
			o.put("points", p.get("dealpoints"));
			o.put("imgpath", encrypt(str(p, "prizeimgpath"), "POOL_DES_KEY"));
			o.put("validtime", e.get("validtime"));
			o.put("name", p.get("prizename"));
			o.put("prizetype", p.get("prizetype"));
			o.put("prizeprice", p.get("prizeprice"));
			o.put("exchangetype", p.get("exchangetype"));
			o.put("postage", p.get("postage"));
			o.put("isaward", e.get("isaward"));
			out.add(o);
		}
		int page = Math.max(0, c.req.getInt("currpage", 0));
		int size = Math.max(1, c.req.getInt("pagecount", 10));
		int from = Math.min(page * size, out.size());
		Map<String, Object> m = okMap();
		m.put("currpage", String.valueOf(page));
		m.put("totalpages", String.valueOf(Math.max(1, (out.size() + size - 1) / size)));
		m.put("data", new ArrayList<>(out.subList(from, Math.min(from + size, out.size()))));
		return Json.write(m);
	}

	/** A prize's detail, for a pool entry (with its code and days left) or for a prize of an ad. */
	private static Object detail(StandIn s, Call c, Map<String, Object> e, Map<String, Object> p) {
		if (p == null) return error("奖品不存在");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("exchangecode", e == null ? "" : e.get("exchangecode"));
		d.put("isexchange", e != null && "2".equals(e.get("type")) ? "1" : "0");
		d.put("name", p.get("prizename"));
		d.put("imgpath", encrypt(str(p, "prizeimgpath"), c.key));
		d.put("shopname", adOf(s, str(p, "prizeid")).get("shopname"));
		d.put("advid", adOf(s, str(p, "prizeid")).get("advid"));
		d.put("points", p.get("dealpoints"));
		d.put("pasttime", e == null ? "" : String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(str(e, "validtime"))))));
		for (String f : new String[] {"prizetype", "adress", "endtime", "starttime", "isOfficial", "prizeprice", "rule", "exchangetype", "postage", "note"}) {
			d.put(f, p.get(f));
		}
		Map<String, Object> m = okMap();
		m.put("data", Json.write(d));
		return Json.write(m);
	}

	/**
	 * Redeems an unconverted pool entry: it moves to the converted list with a new code (returned encrypted
	 * under "data"); postage, if any, is paid from the account's points; the named fields are kept in the
	 * account's profile (profile field, request parameter, ...).
	 */
	private static Object redeem(StandIn s, Call c, String[] keep) {
		Map<String, Object> e = entry(s, c);
		if (e == null || !"1".equals(e.get("type"))) return error("奖品不存在或已兑换");
		if (LocalDate.parse(str(e, "validtime")).isBefore(LocalDate.now())) return error("奖品已过期");
		Map<String, Object> p = prize(s, str(e, "prizeid"));
		long points = Long.parseLong(str(c.account, "allpoints"));
		long postage = c.req.get("address") != null && !str(p, "postage").isEmpty() ? Long.parseLong(str(p, "postage")) : 0;
		if (postage > points) return error("摇币不足，无法支付邮费");
		c.account.put("allpoints", String.valueOf(points - postage));
		for (int i = 0; keep != null && i < keep.length; i += 2) c.account.put(keep[i], c.req.get(keep[i + 1]));
		String code = String.format("%08d", RANDOM.nextInt(100000000));
		e.put("type", "2");
		e.put("exchangecode", code);
		e.put("exchangetime", LocalDate.now().toString());
		e.put("isaward", "0");
		Map<String, Object> m = okMap();
		m.put("data", encrypt(Json.write(Map.of("exchangecode", code)), c.key));
		return Json.write(m);
	}

	// ---- helpers ----

	/** The caller's pool entry named by the encrypted exchangeid. */
	private static Map<String, Object> entry(StandIn s, Call c) {
		Map<String, Object> e = find(list(s, "pool"), "exchangeid", c.get("exchangeid"));
		return e != null && e.get("accountId").equals(c.account.get("accountId")) ? e : null;
	}

	private static Map<String, Object> prize(StandIn s, String prizeid) {
		for (Map<String, Object> ad : list(s, "ads")) {
			Map<String, Object> p = find(maps(ad.get("small")), "prizeid", prizeid);
			if (p != null) return p;
		}
		return null;
	}

	private static Map<String, Object> adOf(StandIn s, String prizeid) {
		for (Map<String, Object> ad : list(s, "ads")) {
			if (find(maps(ad.get("small")), "prizeid", prizeid) != null) return ad;
		}
		return Map.of();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> smsCodes(StandIn s) {
		return (Map<String, Object>) s.<Map<String, Object>>data("moneytree").get("smsCodes");
	}

	private static List<Map<String, Object>> list(StandIn s, String key) {
		return maps(s.<Map<String, Object>>data("moneytree").get(key));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Object o) {
		return (List<Map<String, Object>>) o;
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, String key, String value) {
		for (Map<String, Object> m : l) {
			if (value != null && value.equals(String.valueOf(m.get(key)))) return m;
		}
		return null;
	}

	private static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	private static boolean mobile(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	private static Map<String, Object> okMap() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", "0");
		m.put("msg", "SUCCESS");
		return m;
	}

	private static String ok() {
		return Json.write(okMap());
	}

	private static String error(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", "-1");
		m.put("msg", msg);
		return Json.write(m);
	}

	/** MD5 of the sign, the values of the parameters before "token" in the order sent, and the salt. */
	private static String token(String sign, String salt, StandIn.Request req) throws Exception {
		StringBuilder sb = new StringBuilder(sign);
		for (Map.Entry<String, List<String>> p : req.params.entrySet()) {
			if (p.getKey().equals("token")) break;
			sb.append(p.getValue().get(0));
		}
		sb.append(salt);
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}

	static String encrypt(String text, String key) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The decrypted value, or "" when it is missing or not encrypted with this key. */
	static String decrypt(String text, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
