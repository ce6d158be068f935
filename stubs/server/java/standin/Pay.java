/*
 * Part of the stand-in server (stubs/server): the payment server over com.obnotia SSL and the test-order service.
 * A billing stand-in: it answers unpaid. Over SSL on the SSL ports of network.ServerConfig's addresses (9091, 8003), and as
 * the "/macs" HTTP form the HTTP channels post, it reads each frame (HeadPack header and event body) with the SDK's own event
 * and dataset forms and answers from stubs/server/data/pay.json: orders, partners' channels and quick-pay banks, members who
 * register, log in with their passwords, change names and passwords, and their signed cards; captcha and SMS codes are made
 * here. Every payment, recharge and card signing is refused; only a test may set it to paid (setPaid, called from a test).
 * Also serves the test-order service (yjfmobile/order/testcreate.do), the net-bank page and the bank icons.
 */
package standin;

import com.obnotia.acs.protocol.common.share.dataset.DatasetService;
import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.protocol.interfaces.share.event.IEvent;
import com.obnotia.acs.sdk.common.event.EventFactory;
import com.obnotia.acs.sdk.common.protocol.HeadPack;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Pay {
	/** The SSL ports of "203.0.113.10:9090:9090:9091:9091" (production) and "203.0.113.20:7001:9090:7003:8003" (test). */
	static final int[] SSL_PORTS = {9091, 8003};
	private static final String PASSWORD = "standin";
	private static final Random random = new Random();
	private static final Map<String, String> captchas = new HashMap<>();
	private static final Map<String, String> smsCodes = new HashMap<>();
	/** Trade numbers made by 419: tradeNo to the order id. */
	private static final Map<String, String> trades = new HashMap<>();
	private static String lastCaptcha;
	private static boolean paid;

	private interface Function {
		void run(IDataset in, IDataset out) throws Refused;
	}

	/** An answer with a nonzero return code and this error. */
	private static final class Refused extends Exception {
		final String errorNo;

		Refused(String errorNo, String info) {
			super(info);
			this.errorNo = errorNo;
		}
	}

	private static final Map<Integer, Function> functions = new HashMap<>();

	/** For tests only: from now on payments and recharges go through (true) or are refused (false, the default). */
	public static synchronized void setPaid(boolean value) {
		paid = value;
	}

	/** For tests only: the code of the last captcha image, as a user reads it. */
	public static synchronized String lastCaptcha() {
		return lastCaptcha;
	}

	/** For tests only: the SMS code last sent to the mobile, as the user receives it. */
	public static synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	static void register(StandIn s) {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(new File(s.dataDir, "pay-server.p12"))) {
				ks.load(in, PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, PASSWORD.toCharArray());
			// The JDK's own TLS, set up here when the stand-in starts (tests start it in @BeforeClass,
			// before Robolectric puts Conscrypt first among the providers, which the JDK's TLS cannot use).
			SSLContext sc = SSLContext.getInstance("TLS", "SunJSSE");
			sc.init(kmf.getKeyManagers(), null, null);
			ServerSocket server = sc.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
			for (int port : SSL_PORTS) {
				s.route(port, server.getLocalPort());
			}
			Frames.serve("standin-pay", server, body -> answer(s, body));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The client checks the server's certificate against the JVM's trust store: this JVM's
		// standard setting names the stand-in's certificate, as the proxy setting names the proxy
		// (read when the client's TLS provider starts, so the stand-in must start first).
		System.setProperty("javax.net.ssl.trustStore", new File(s.dataDir, "pay-trust.p12").getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

		s.on("macs", req -> {
			req.contentType = "application/octet-stream";
			byte[] head = Arrays.copyOf(req.body, 4);
			int length = HeadPack.checkT2Header(head);
			return Frames.frame(answer(s, Arrays.copyOfRange(req.body, 4, 4 + length)));
		});
		s.on("testcreate.do", req -> testOrder(s, req));
		s.on("pay.htm", req -> {
			req.contentType = "text/html;charset=UTF-8";
			return "<html><head><title>网银支付</title></head><body><p>订单 " + req.get("tradeNo") + " 应付 " + req.get("tradeAmount")
					+ " 元</p><p>网上银行暂不可用，未付款。</p></body></html>";
		});
		for (Map<String, Object> bank : list(s, "quickBanks")) {
			for (String key : new String[] {"smallIcon", "horizonImage"}) {
				String url = str(bank.get(key));
				s.on(url.substring(url.lastIndexOf('/') + 1), req -> {
					req.contentType = "image/png";
					return image(key.equals("smallIcon") ? 32 : 160, 32, new Color(0x3a6ea5), null);
				});
			}
		}

		functions.put(418, (in, out) -> order(s, in, out));
		functions.put(202, (in, out) -> account(s, in, out));
		functions.put(411, (in, out) -> rows(out, list(s, "quickBanks")));
		functions.put(404, (in, out) -> channels(s, in, out));
		functions.put(410, (in, out) -> rows(out, cards(member(s, "userId", in.getString("userId")))));
		functions.put(419, (in, out) -> trade(s, in, out));
		functions.put(420, (in, out) -> unionPayOrder(s, in, out));
		functions.put(401, (in, out) -> tradeStatus(s, in, out));
		functions.put(301, (in, out) -> captcha(out));
		functions.put(302, (in, out) -> sms(in, out));
		functions.put(200, (in, out) -> login(s, in, out));
		functions.put(201, (in, out) -> signUp(s, in, out));
		functions.put(205, (in, out) -> updateInfo(s, in, out));
		functions.put(209, (in, out) -> changeLoginPassword(s, in, out));
		functions.put(203, (in, out) -> changePayPassword(s, in, out, true));
		functions.put(214, (in, out) -> changePayPassword(s, in, out, false));
		functions.put(405, (in, out) -> payWithBalance(s, in, out));
		functions.put(414, (in, out) -> payWithCard(s, in, out));
		functions.put(413, (in, out) -> recharge(s, in, out));
		functions.put(412, (in, out) -> {
			throw new Refused("-1", "银行拒绝签约，快捷支付未开通");
		});
		functions.put(415, (in, out) -> {
			throw new Refused("-1", "银行拒绝签约，快捷支付未开通");
		});
	}

	/** The response to one request body: the same event turned into a response, with the result or the refusal. */
	static byte[] answer(StandIn s, byte[] body) {
		INetworkEvent event = EventFactory.getEvent();
		IEvent ev = (IEvent) event;
		ev.unpack(body, 0);
		ev.changeToresponse();
		if (event.getFunctionId() == 33) {
			return ev.pack();
		}
		IDataset out = DatasetService.getDefaultInstance().getDataset();
		Function f = event.getSubSystemNo() == 101 ? functions.get(event.getFunctionId()) : null;
		try {
			if (f == null || event.getDataset() == null) {
				throw new Refused("-1", "unknown function " + event.getSubSystemNo() + "/" + event.getFunctionId());
			}
			synchronized (Pay.class) {
				f.run(event.getDataset(), out);
			}
			ev.setReturnCode(0);
		} catch (Refused r) {
			out = DatasetService.getDefaultInstance().getDataset();
			out.insertString("error_no", r.errorNo);
			out.insertString("error_info", r.getMessage());
			ev.setReturnCode(1);
			ev.setErrorCode(r.errorNo, r.getMessage());
		}
		event.setDataset(out);
		return ev.pack();
	}

	// ---- the jobs ----

	private static void order(StandIn s, IDataset in, IDataset out) throws Refused {
		Map<String, Object> order = order(s, in.getString("orderId"), in.getString("partnerId"));
		for (String key : new String[] {"sellerName", "tradeDate", "tradeName", "tradeAmount", "tradeType"}) {
			put(out, key, order.get(key));
		}
	}

	private static void account(StandIn s, IDataset in, IDataset out) throws Refused {
		Map<String, Object> m = member(s, "userId", in.getString("userId"));
		if (m == null) {
			throw new Refused("-2", "用户不存在");
		}
		put(out, "accountNo", "A" + m.get("userId"));
		for (String key : new String[] {"userId", "balance", "email", "userName", "realName", "certType", "certNo", "address", "province",
				"city", "mobile"}) {
			put(out, key, m.get(key));
		}
		put(out, "currency", "CNY");
		put(out, "status", "1");
	}

	private static void channels(StandIn s, IDataset in, IDataset out) throws Refused {
		partner(s, in.getString("partnerId"));
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> c : list(s, "channels")) {
			if (str(c.get("partnerId")).equals(in.getString("partnerId"))) {
				found.add(c);
			}
		}
		rows(out, found);
	}

	/** A trade number for the order; a member without a pay password must set one first (-10510). */
	private static void trade(StandIn s, IDataset in, IDataset out) throws Refused {
		Map<String, Object> order = order(s, in.getString("orderId"), in.getString("partnerId"));
		if (!"wait_buyer_pay".equals(order.get("status"))) {
			throw new Refused("-10501", "订单已支付");
		}
		String userId = in.getString("userId");
		if (userId != null && userId.length() > 0) {
			Map<String, Object> m = member(s, "userId", userId);
			if (m != null && str(m.get("payPassword")).length() == 0) {
				throw new Refused("-10510", "请先设置支付密码");
			}
		}
		String tradeNo = now("yyyyMMddHHmmss") + (100000 + random.nextInt(900000));
		trades.put(tradeNo, str(order.get("orderId")));
		put(out, "tradeNo", tradeNo);
	}

	/** The UnionPay order number (tn) of a trade; the UnionPay stand-in then refuses it. */
	private static void unionPayOrder(StandIn s, IDataset in, IDataset out) throws Refused {
		partner(s, in.getString("partnerId"));
		put(out, "form", String.valueOf(100000000000L + (long) (random.nextDouble() * 900000000000L)));
	}

	private static void tradeStatus(StandIn s, IDataset in, IDataset out) throws Refused {
		String orderId = trades.get(in.getString("tradeNo"));
		if (orderId == null) {
			throw new Refused("-10502", "交易不存在");
		}
		boolean done = "trade_success".equals(order(s, orderId, null).get("status"));
		put(out, "tradeStatusFlag", done ? "trade_success" : "wait_buyer_pay");
		put(out, "tradeStatus", done ? "交易成功" : "等待付款");
	}

	private static void captcha(IDataset out) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		String id = String.valueOf(System.nanoTime());
		captchas.put(id, code);
		lastCaptcha = code;
		StringBuilder hex = new StringBuilder();
		for (byte b : image(80, 30, new Color(0xf0f0f0), code)) {
			hex.append(String.format("%02X", b));
		}
		put(out, "captchaId", id);
		put(out, "captchaBytes", hex);
	}

	private static void sms(IDataset in, IDataset out) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(in.getString("mobile"), code);
		put(out, "mobile", in.getString("mobile"));
	}

	private static void login(StandIn s, IDataset in, IDataset out) throws Refused {
		String code = captchas.remove(str(in.getString("checkCodeUniqueId")));
		if (code == null || !code.equals(in.getString("checkCodeString"))) {
			throw new Refused("-3", "验证码错误");
		}
		Map<String, Object> m = member(s, "userName", in.getString("userName"));
		if (m == null) {
			throw new Refused("-2", "用户不存在");
		}
		if (!str(m.get("loginPassword")).equals(in.getString("loginPassword"))) {
			throw new Refused("-4", "登录密码错误");
		}
		put(out, "userId", m.get("userId"));
		put(out, "loginMessage", "登录成功");
	}

	private static void signUp(StandIn s, IDataset in, IDataset out) throws Refused {
		String mobile = in.getString("userName");
		String code = smsCodes.get(mobile);
		if (code == null || !code.equals(in.getString("smsVerifyCode"))) {
			throw new Refused("-5", "短信验证码错误");
		}
		if (member(s, "userName", mobile) != null) {
			throw new Refused("-6", "账户已存在");
		}
		smsCodes.remove(mobile);
		Map<String, Object> m = new LinkedHashMap<>();
		long max = 880000;
		for (Map<String, Object> e : list(s, "members")) {
			max = Math.max(max, Long.parseLong(str(e.get("userId"))));
		}
		m.put("userId", String.valueOf(max + 1));
		m.put("userName", mobile);
		m.put("mobile", mobile);
		for (String key : new String[] {"loginPassword", "payPassword", "realName", "email", "province", "city"}) {
			m.put(key, in.getString(key));
		}
		m.put("balance", "0.00");
		m.put("cards", new ArrayList<>());
		list(s, "members").add(m);
		put(out, "userId", m.get("userId"));
	}

	private static void updateInfo(StandIn s, IDataset in, IDataset out) throws Refused {
		Map<String, Object> m = known(s, in.getString("userId"));
		for (String key : new String[] {"realName", "email", "province", "city", "address"}) {
			m.put(key, in.getString(key));
		}
		put(out, "userId", m.get("userId"));
	}

	private static void changeLoginPassword(StandIn s, IDataset in, IDataset out) throws Refused {
		Map<String, Object> m = member(s, "userName", in.getString("userName"));
		if (m == null) {
			throw new Refused("-2", "用户不存在");
		}
		if (!str(m.get("loginPassword")).equals(in.getString("oldPassword"))) {
			throw new Refused("-4", "登录密码错误");
		}
		m.put("loginPassword", newPassword(in));
		put(out, "userId", m.get("userId"));
	}

	/** 203 checks the current pay password; 214 (a trusted user) sets a new one. */
	private static void changePayPassword(StandIn s, IDataset in, IDataset out, boolean checkOld) throws Refused {
		Map<String, Object> m = known(s, in.getString("userId"));
		if (checkOld && !str(m.get("payPassword")).equals(in.getString("oldPassword"))) {
			throw new Refused("-7", "支付密码错误");
		}
		m.put("payPassword", newPassword(in));
		put(out, "userId", m.get("userId"));
	}

	private static void payWithBalance(StandIn s, IDataset in, IDataset out) throws Refused {
		Map<String, Object> m = known(s, in.getString("userId"));
		if (!str(m.get("payPassword")).equals(in.getString("payPassword"))) {
			throw new Refused("-7", "支付密码错误");
		}
		payTrade(s, in.getString("tradeNo"), out);
	}

	private static void payWithCard(StandIn s, IDataset in, IDataset out) throws Refused {
		Map<String, Object> m = known(s, in.getString("userId"));
		if (find(cards(m), "serialNumber", in.getString("serialNumber")) == null) {
			throw new Refused("-8", "银行卡未签约");
		}
		if (!str(m.get("payPassword")).equals(in.getString("payPassword"))) {
			throw new Refused("-7", "支付密码错误");
		}
		payTrade(s, in.getString("tradeNo"), out);
	}

	private static void recharge(StandIn s, IDataset in, IDataset out) throws Refused {
		Map<String, Object> m = known(s, in.getString("userId"));
		if (find(cards(m), "serialNumber", in.getString("serialNumber")) == null) {
			throw new Refused("-8", "银行卡未签约");
		}
		if (!str(m.get("payPassword")).equals(in.getString("payPassword"))) {
			throw new Refused("-7", "支付密码错误");
		}
		if (!paid) {
			throw new Refused("-9", "银行扣款失败，充值未完成");
		}
		double balance = Double.parseDouble(str(m.get("balance"))) + Double.parseDouble(in.getString("amount"));
		m.put("balance", String.format("%.2f", balance));
		put(out, "balance", m.get("balance"));
	}

	/** The billing rule: refused unless a test has set it to paid. */
	private static void payTrade(StandIn s, String tradeNo, IDataset out) throws Refused {
		String orderId = trades.get(tradeNo);
		if (orderId == null) {
			throw new Refused("-10502", "交易不存在");
		}
		if (!paid) {
			throw new Refused("-9", "支付未完成，请稍后再试");
		}
		order(s, orderId, null).put("status", "trade_success");
		put(out, "tradeNo", tradeNo);
	}

	// ---- the test-order service ----

	private static String testOrder(StandIn s, StandIn.Request req) {
		String partnerId = req.get("partnerId");
		if (find(list(s, "partners"), "partnerId", partnerId) == null) {
			return StandIn.fail("商户不存在");
		}
		Map<String, Object> order = new LinkedHashMap<>();
		order.put("orderId", now("yyMMddHHmmss") + (1000 + random.nextInt(9000)));
		order.put("partnerId", partnerId);
		order.put("sellerName", req.get("sellerName"));
		order.put("sellerId", req.get("sellerId"));
		order.put("tradeName", req.get("tradeName"));
		order.put("tradeAmount", req.get("tradeAmount"));
		order.put("tradeType", "即时到账");
		order.put("tradeDate", now("yyyy-MM-dd HH:mm:ss"));
		order.put("outOrderNo", req.get("outOrderNo"));
		order.put("notifyUrl", req.get("notifyUrl"));
		order.put("status", "wait_buyer_pay");
		synchronized (Pay.class) {
			list(s, "orders").add(order);
		}
		Map<String, Object> m = StandIn.ok();
		m.put("orderId", order.get("orderId"));
		m.put("outOrderNo", order.get("outOrderNo"));
		return Json.write(m);
	}

	// ---- helpers ----

	private static Map<String, Object> order(StandIn s, String orderId, String partnerId) throws Refused {
		Map<String, Object> order = find(list(s, "orders"), "orderId", orderId);
		if (order == null || (partnerId != null && !partnerId.equals(order.get("partnerId")))) {
			throw new Refused("-10500", "订单不存在");
		}
		return order;
	}

	private static void partner(StandIn s, String partnerId) throws Refused {
		if (find(list(s, "partners"), "partnerId", partnerId) == null) {
			throw new Refused("-10503", "商户不存在");
		}
	}

	private static Map<String, Object> member(StandIn s, String key, String value) {
		return find(list(s, "members"), key, value);
	}

	private static Map<String, Object> known(StandIn s, String userId) throws Refused {
		Map<String, Object> m = member(s, "userId", userId);
		if (m == null) {
			throw new Refused("-2", "用户不存在");
		}
		return m;
	}

	private static String newPassword(IDataset in) throws Refused {
		String password = in.getString("newPassword");
		if (password == null || password.length() < 6 || !password.equals(in.getString("newConfirmPassword"))) {
			throw new Refused("-10", "新密码无效");
		}
		return password;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> cards(Map<String, Object> member) {
		return member == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) member.get("cards");
	}

	private static void rows(IDataset out, List<Map<String, Object>> items) {
		for (Map<String, Object> item : items) {
			out.appendRow();
			for (Map.Entry<String, Object> e : item.entrySet()) {
				put(out, e.getKey(), e.getValue());
			}
		}
	}

	/** A plain PNG: a solid colour, with the text written on it when there is one. */
	private static byte[] image(int width, int height, Color color, String text) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		if (text != null) {
			g.setColor(Color.DARK_GRAY);
			g.drawString(text, 10, 21);
		}
		g.dispose();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static Map<String, Object> data(StandIn s) {
		return s.data("pay");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(StandIn s, String key) {
		return (List<Map<String, Object>>) data(s).get(key);
	}

	private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
		for (Map<String, Object> m : items) {
			if (value != null && value.equals(str(m.get(key)))) {
				return m;
			}
		}
		return null;
	}

	private static void put(IDataset out, String key, Object value) {
		out.insertString(key, str(value));
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
