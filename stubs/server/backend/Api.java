/*
 * Stand-in back end, the data and the endpoints: every API call of the app's server protocol done for real on an in-memory
 * state loaded from seed.txt (users, goods, carts, orders, addresses, coupons, notices...). One method per
 * endpoint, named as its path and taking a Req; the codes are those the app's screens tell apart.
 * Also the pages the app opens (help, goods details, adverts, the UnionPay bank page, the download page) and
 * the merchant's order page, which ships an order or finishes a refund, and the app store's release page, which
 * publishes a version (steps the app itself never takes).
 */
package backend;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Seed lines of the form kind|key=value|... become Row tables, and the constructor then derives
 * image and page URLs, sale windows offset from start, spec value names, stock ids and double-MD5
 * login hashes. call finds an endpoint by reflection (a method taking Req and returning Reply)
 * and, like page, upload and apk, holds the object's lock, so calls run one at a time. Ids come
 * from per-kind counters. An order's order_state runs from 1, unpaid, to 7, refund: orderadd takes
 * stock, sales and coupon, restore gives them back, and updateorderstate, bankPage and
 * merchantPage move it between states.
 */
class Api {

	static final String HOST = "http://api.mall-backend.example";
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;
	private static final String[] STATUS = {"", "待付款", "待发货", "已发货", "待评价", "已完成", "已取消", "退款"};
	private static final String[] REFUND = {"", "", "退款申请中", "退款中", "已退款"};
	// AddressModel (address details) and DeliveryAdressListModel (list, default address, order's addressinfo)
	private static final String[] ADDRESS = {"province_id", "city_id", "district_id", "province_name",
			"city_name", "district_name", "address", "consignee", "tel_phone", "is_default"};
	private static final String[] ADDRESS_ITEM = {"address_id", "province_name", "city_name", "district_name", "address",
			"consignee", "tel_phone", "is_default"};
	private static final String[] SPEC_NAMES = {"specification_name", "specification_value_name",
			"other_specification_name", "other_specification_value_name"};

	/** A record: keys and values as strings, "" for a missing key. */
	static class Row extends LinkedHashMap<String, String> {
		String s(String key) {
			String v = get(key);
			return v == null ? "" : v;
		}

		int i(String key) {
			return (int) d(key);
		}

		double d(String key) {
			try {
				return Double.parseDouble(s(key).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		Row set(String key, Object value) {
			put(key, String.valueOf(value));
			return this;
		}

		/** These keys as a result object. */
		Map<String, Object> pick(String... keys) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : keys) {
				m.put(k, s(k));
			}
			return m;
		}
	}

	/** One call: the decoded request values and the uploaded files. */
	static class Req {
		final Map<String, String> values;
		final Map<String, byte[]> files;

		Req(Map<String, String> values, Map<String, byte[]> files) {
			this.values = values;
			this.files = files;
		}

		String get(String key) {
			String v = values.get(key);
			return v == null ? "" : v.trim();
		}

		int num(String key, int otherwise) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	static class Reply {
		final String code;
		final Object result;

		Reply(String code, Object result) {
			this.code = code;
			this.result = result;
		}
	}

	private final BackendServer server;
	private final long start = System.currentTimeMillis();
	private final Random random = new Random();
	private final Map<String, List<Row>> tables = new HashMap<>();
	private final Map<String, Integer> ids = new HashMap<>();
	private final Map<String, String[]> specValues = new HashMap<>(); // 规格值id -> 规格名, 值名
	private final Map<String, Row> codes = new HashMap<>(); // 手机号 -> 验证码
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Set<String> hidden = new HashSet<>(); // 用户删除的消息 user_id/system_id

	Api(BackendServer server, String seed) {
		this.server = server;
		for (String line : seed.split("\n")) {
			String[] parts = line.trim().split("\\|");
			if (parts[0].isEmpty() || parts[0].startsWith("#")) {
				continue;
			}
			Row row = new Row();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				row.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
			}
			t(parts[0]).add(row);
		}
		for (Row g : t("goods")) {
			String id = g.s("goods_id");
			g.set("goods_image", HOST + "/img/goods_" + id + ".png").set("detail_url", HOST + "/goods/" + id + ".html");
			if (g.containsKey("start")) {
				long from = start + (long) (g.d("start") * HOUR), to = start + (long) (g.d("end") * HOUR);
				g.set("start_ms", from).set("end_ms", to).set("start_time", time(from)).set("end_time", time(to));
			}
		}
		for (Row c : t("class")) {
			c.set("class_img", HOST + "/img/class_" + c.s("class_id") + ".png");
		}
		for (Row a : t("ad")) {
			String page = HOST + "/ad/" + a.s("advert_id") + ".html";
			a.set("source_img", HOST + "/img/ad_" + a.s("advert_id") + ".png").set("advert_content", page).set("link_url", page);
		}
		for (Row s : t("spec")) {
			for (String v : s.s("values").split(",")) {
				String[] idName = v.split(":");
				specValues.put(idName[0], new String[] {s.s("specification_name"), idName[1]});
			}
		}
		for (Row s : t("stock")) {
			s.set("goods_stock_price_id", nextId("stock"));
		}
		for (Row n : t("notice")) {
			n.set("system_id", nextId("notice")).set("user_id", "0").set("type", "0").set("logo_id", "0").set("add_time", time(start));
		}
		for (Row u : t("user")) {
			ids.merge("user", u.i("user_id"), Math::max);
			newUser(u.set("login_pwd", md5(md5(u.s("password")))));
		}
	}

	/** Runs the endpoint named `name`; null when there is none. No or undecodable para: 100001. */
	synchronized Reply call(String name, Map<String, String> values, Map<String, byte[]> files) throws Exception {
		Method m;
		try {
			m = Api.class.getDeclaredMethod(name, Req.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
		if (m.getReturnType() != Reply.class) {
			return null;
		}
		return values == null ? reply("100001") : (Reply) m.invoke(this, new Req(values, files));
	}

	synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	// ---------------------------------------------------------------- helpers

	private List<Row> t(String kind) {
		return tables.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private Row find(String kind, String key, String value) {
		for (Row r : t(kind)) {
			if (r.s(key).equals(value)) {
				return r;
			}
		}
		return null;
	}

	private List<Row> where(String kind, String key, String value) {
		List<Row> rows = new ArrayList<>();
		for (Row r : t(kind)) {
			if (r.s(key).equals(value)) {
				rows.add(r);
			}
		}
		return rows;
	}

	private String nextId(String kind) {
		return String.valueOf(ids.merge(kind, 1, Integer::sum));
	}

	private Row add(String kind, String idKey) {
		Row r = new Row().set(idKey, nextId(kind));
		t(kind).add(r);
		return r;
	}

	private static Reply reply(String code) {
		return new Reply(code, null);
	}

	private static Reply reply(String code, Object result) {
		return new Reply(code, result);
	}

	private static Map<String, Object> map(String... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put(keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	/** The page of page_size rows (all rows when the call sends no page_size); 101 and [] when it is empty. */
	private static Reply list(List<?> all, Req r) {
		int size = Math.max(1, r.num("page_size", 1000)), from = (Math.max(1, r.num("page", 1)) - 1) * size;
		List<Object> page = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
		return reply(page.isEmpty() ? "101" : "100", page);
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isTel(String tel) {
		return tel.matches("1[3-9]\\d{9}");
	}

	private static String zero(String id) {
		return id.isEmpty() ? "0" : id;
	}

	private String store(String name, byte[] data) {
		String key = nextId("upload") + "_" + name;
		uploads.put(key, data);
		return HOST + "/upload/" + key;
	}

	private void notice(String userId, String type, String logoId, String title, String content) {
		add("notice", "system_id").set("user_id", userId).set("type", type).set("logo_id", logoId).set("title", title)
				.set("content", content).set("add_time", time(System.currentTimeMillis()));
	}

	// ---------------------------------------------------------------- account

	private Row user(Req r) {
		return find("user", "user_id", r.get("user_id"));
	}

	private Map<String, Object> userResult(Row u) {
		return u.pick("user_id", "nick_name", "head_img");
	}

	/** Fills a new account and grants it the seed's coupons. */
	private void newUser(Row u) {
		String tel = u.s("login_name");
		u.set("user_tel", tel).set("head_img", u.s("head_img"));
		if (!u.containsKey("nick_name")) {
			u.set("nick_name", tel.substring(0, 3) + "****" + tel.substring(7));
		}
		for (Row c : t("coupon")) {
			add("usercoupon", "coupon_id").set("user_id", u.s("user_id")).set("coupon_name", c.s("coupon_name"))
					.set("coupon_amount", c.s("coupon_amount")).set("expire", System.currentTimeMillis() + c.i("days") * DAY).set("used", "0");
		}
		notice(u.s("user_id"), "2", "0", "新人优惠券已到账", "<p>" + t("coupon").size() + "张优惠券已放入您的账户。</p>");
	}

	private void located(Row u, Req r) {
		u.set("latitude", r.get("latitude")).set("longitude", r.get("longitude")).set("device_token", r.get("device_token"));
	}

	/** 0 right, 1 wrong or none, 2 expired; a right code is used up. */
	private int checkCode(String tel, String code) {
		Row c = codes.get(tel);
		if (c == null || code.isEmpty() || !c.s("code").equals(code)) {
			return 1;
		}
		if (System.currentTimeMillis() > Long.parseLong(c.s("expire"))) {
			return 2;
		}
		codes.remove(tel);
		return 0;
	}

	Reply getverifycode(Req r) {
		String tel = r.get("user_tel");
		if (!isTel(tel)) {
			return reply("103");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel, new Row().set("code", code).set("expire", System.currentTimeMillis() + 10 * 60000));
		server.sendSms(tel, code);
		return reply("100");
	}

	Reply regist(Req r) {
		String tel = r.get("login_name");
		if (!isTel(tel)) {
			return reply("103");
		}
		if (find("user", "login_name", tel) != null) {
			return reply("106");
		}
		int check = checkCode(tel, r.get("verify_code"));
		if (check != 0) {
			return reply(check == 1 ? "104" : "105");
		}
		Row u = add("user", "user_id").set("login_name", tel).set("login_pwd", r.get("login_pwd").toLowerCase());
		located(u, r);
		newUser(u);
		return reply("100", userResult(u));
	}

	Reply login(Req r) {
		Row u = find("user", "login_name", r.get("login_name"));
		if (u == null || !u.s("login_pwd").equalsIgnoreCase(r.get("login_pwd"))) {
			return reply("102");
		}
		located(u, r);
		return reply("100", userResult(u));
	}

	Reply confirmverifycode(Req r) {
		String tel = r.get("user_tel");
		if (!isTel(tel)) {
			return reply("103");
		}
		if (find("user", "user_tel", tel) == null) {
			return reply("102");
		}
		int check = checkCode(tel, r.get("verify_code"));
		return reply(check == 0 ? "100" : check == 1 ? "101" : "104");
	}

	Reply updateloginname(Req r) {
		String tel = r.get("user_tel");
		Row u = user(r), other = find("user", "login_name", tel);
		if (!isTel(tel)) {
			return reply("103");
		}
		if (u == null) {
			return reply("102");
		}
		if (other != null && other != u) {
			return reply("105");
		}
		int check = checkCode(tel, r.get("verify_code"));
		if (check != 0) {
			return reply(check == 1 ? "101" : "104");
		}
		u.set("login_name", tel).set("user_tel", tel);
		return reply("100");
	}

	Reply updatepwd(Req r) {
		String tel = r.get("user_tel");
		if (!isTel(tel)) {
			return reply("103");
		}
		Row u = find("user", "login_name", tel);
		if (u == null) {
			return reply("104");
		}
		int check = checkCode(tel, r.get("verify_code"));
		if (check != 0) {
			return reply(check == 1 ? "105" : "106");
		}
		u.set("login_pwd", r.get("new_pwd").toLowerCase());
		return reply("100");
	}

	Reply updateoldpwd(Req r) {
		Row u = user(r);
		if (u == null || r.get("new_pwd").isEmpty()) {
			return reply("102");
		}
		if (!u.s("login_pwd").equalsIgnoreCase(r.get("old_pwd"))) {
			return reply("103");
		}
		u.set("login_pwd", r.get("new_pwd").toLowerCase());
		return reply("100");
	}

	Reply updatenickname(Req r) {
		Row u = user(r);
		if (u == null || r.get("nick_name").isEmpty()) {
			return reply("102");
		}
		u.set("nick_name", r.get("nick_name"));
		return reply("100");
	}

	Reply updateuserimg(Req r) {
		Row u = user(r);
		if (u == null) {
			return reply("102");
		}
		if (r.files.isEmpty()) {
			return reply("104");
		}
		Map.Entry<String, byte[]> file = r.files.entrySet().iterator().next();
		u.set("head_img", store(file.getKey(), file.getValue()));
		return reply("100");
	}

	Reply userinfo(Req r) {
		Row u = user(r);
		if (u == null) {
			return reply("101");
		}
		Map<String, Object> info = userResult(u); // RegisterModel and UserInfoModel
		info.put("user_tel", u.s("user_tel"));
		return reply("100", info);
	}

	Reply userfeedback(Req r) {
		if (r.get("content").isEmpty()) {
			return reply("102");
		}
		add("feedback", "feedback_id").set("user_id", r.get("user_id")).set("content", r.get("content"))
				.set("add_time", time(System.currentTimeMillis()));
		return reply("100");
	}

	Reply userhelper(Req r) {
		Row help = find("help", "mark", r.get("mark"));
		return help == null ? reply("101") : reply("100", map("url", HOST + "/help/" + help.s("mark") + ".html"));
	}

	Reply checksoftversion(Req r) {
		Map<String, Object> v = t("version").get(0).pick("version_num", "version_name", "update_content", "update_time");
		v.put("address", "http://admin.appstore.example/Mobile/LaoKou.apk");
		return reply("100", v);
	}

	/** The package the app store serves: stand-in bytes that name the published version (no real apk). */
	synchronized byte[] apk() {
		return ("stand-in package, version " + t("version").get(0).s("version_num")).getBytes(UTF_8);
	}

	Reply getcitylist(Req r) {
		List<Object> cities = new ArrayList<>();
		for (Row c : where("region", "layer", "2")) {
			String spell = c.s("spell");
			cities.add(map("city_id", c.s("region_id"), "city_name", c.s("region_name"), "chinese_spell", spell,
					"first_name_spell", spell.isEmpty() ? "" : spell.substring(0, 1).toUpperCase(), "telphone", ""));
		}
		return list(cities, r);
	}

	// ---------------------------------------------------------------- notices

	/** Notices the user sees: to everyone ("0") or to this user, not deleted, newest first. */
	private List<Row> notices(String userId) {
		List<Row> rows = new ArrayList<>();
		for (Row n : t("notice")) {
			if ((n.s("user_id").equals("0") || n.s("user_id").equals(userId)) && !hidden.contains(userId + "/" + n.s("system_id"))) {
				rows.add(0, n);
			}
		}
		return rows;
	}

	private static final String[] NOTICE = {"system_id", "title", "content", "add_time", "type", "logo_id"};

	Reply systemlist(Req r) {
		List<Object> items = new ArrayList<>();
		for (Row n : notices(r.get("user_id"))) {
			items.add(n.pick(NOTICE));
		}
		return list(items, r);
	}

	Reply systeminfo(Req r) {
		Row n = find("notice", "system_id", r.get("system_id"));
		return n == null ? reply("100001") : reply("100", n.pick(NOTICE));
	}

	Reply delsinglesystemuser(Req r) {
		Row n = find("notice", "system_id", r.get("system_id"));
		if (n == null || !notices(r.get("user_id")).contains(n)) {
			return reply("102");
		}
		hidden.add(r.get("user_id") + "/" + n.s("system_id"));
		return reply("100");
	}

	// ---------------------------------------------------------------- catalogue

	private Row goods(String id) {
		return find("goods", "goods_id", id);
	}

	private int stockNum(Row g) {
		List<Row> rows = where("stock", "goods_id", g.s("goods_id"));
		int n = rows.isEmpty() ? g.i("stock_num") : 0;
		for (Row s : rows) {
			n += s.i("goods_stock");
		}
		return n;
	}

	/** The stock row of a value pair ("" same as "0"); the goods itself when it has none; null for no such pair. */
	private Row stockRow(Row g, String one, String two) {
		List<Row> rows = where("stock", "goods_id", g.s("goods_id"));
		for (Row s : rows) {
			if (s.s("specification_value_id").equals(zero(one)) && s.s("other_specification_value_id").equals(zero(two))) {
				return s;
			}
		}
		return rows.isEmpty() ? g : null;
	}

	private static String stockKey(Row stock) {
		return stock.containsKey("goods_stock") ? "goods_stock" : "stock_num";
	}

	private static String price(Row stock) {
		return stock.containsKey("goods_price") ? stock.s("goods_price") : stock.s("member_price");
	}

	/** Flash-sale and clearance goods: 103 before their window, 104 after it, else 0. */
	private int window(Row g) {
		long now = System.currentTimeMillis();
		if (!g.containsKey("start_ms")) {
			return 0;
		}
		return now < Long.parseLong(g.s("start_ms")) ? 103 : now > Long.parseLong(g.s("end_ms")) ? 104 : 0;
	}

	private String restTime(Row g) {
		if (!g.containsKey("start_ms")) {
			return "";
		}
		long now = System.currentTimeMillis(), from = Long.parseLong(g.s("start_ms")), to = Long.parseLong(g.s("end_ms"));
		if (now > to) {
			return "已结束";
		}
		long left = now < from ? from - now : to - now;
		return (now < from ? "距开始" : "剩余") + (left >= DAY ? left / DAY + "天" : Math.max(1, left / HOUR) + "小时");
	}

	/** GoodsModel; RecommentListModel (home) adds stock, remaining time and type. */
	private List<Object> goodsItems(List<Row> goods, boolean home) {
		List<Object> items = new ArrayList<>();
		for (Row g : goods) {
			Map<String, Object> m = g.pick("goods_id", "goods_name", "goods_image", "market_price", "member_price");
			if (home) {
				m.put("stock_num", stockNum(g));
				m.put("rest_time", restTime(g));
				m.put("type", "1");
			}
			items.add(m);
		}
		return items;
	}

	/** Goods of a home section (mark) and class (top-level classes take their children; "0" or "" all). */
	private List<Row> goodsOf(String mark, String classId) {
		List<Row> found = new ArrayList<>();
		for (Row g : t("goods")) {
			Row c = find("class", "class_id", g.s("class_id"));
			boolean inClass = zero(classId).equals("0") || g.s("class_id").equals(classId) || c != null && c.s("parent").equals(classId);
			if (inClass && (mark == null || Arrays.asList(g.s("home").split(",")).contains(mark))) {
				found.add(g);
			}
		}
		return found;
	}

	private List<Object> classTree() {
		List<Object> tree = new ArrayList<>();
		for (Row c : where("class", "parent", "0")) {
			Map<String, Object> top = c.pick("class_id", "class_name");
			List<Object> children = new ArrayList<>();
			for (Row child : where("class", "parent", c.s("class_id"))) {
				children.add(child.pick("class_id", "class_name", "class_img"));
			}
			top.put("child_class_list", children);
			tree.add(top);
		}
		return tree;
	}

	Reply gethomelist(Req r) {
		Reply page = list(goodsItems(goodsOf(r.get("mark"), "0"), true), r);
		if (page.code.equals("101") && r.num("page", 1) > 1) {
			return page;
		}
		List<Object> ads = new ArrayList<>(), classes = new ArrayList<>();
		for (Row a : t("ad")) {
			ads.add(a.pick("source_img", "type", "key_id", "advert_title", "advert_content", "link_url"));
		}
		for (Row c : where("class", "parent", "0")) {
			classes.add(c.pick("class_id", "class_name", "class_img"));
		}
		Map<String, Object> home = new LinkedHashMap<>();
		home.put("search_info", t("search").get(0).pick("key_words"));
		home.put("advertlist", ads);
		home.put("class_list", classes);
		home.put("recomment_list", page.result);
		return reply("100", home);
	}

	Reply goodsclasslist(Req r) {
		List<Object> tree = classTree();
		return reply(tree.isEmpty() ? "101" : "100", tree);
	}

	Reply goodscategorylist(Req r) {
		String key = r.get("key_word");
		double min = num(r.get("min_price")), max = num(r.get("max_price"));
		List<Row> found = new ArrayList<>();
		for (Row g : goodsOf(null, r.get("class_id"))) {
			double price = g.d("member_price");
			if ((g.s("goods_name").contains(key) || g.s("brand_name").contains(key)) && price >= min && (max <= 0 || price <= max)) {
				found.add(g);
			}
		}
		// order_mark = 排序选项下标：1 销量，2 价格从低到高，3 价格从高到低，4 新品
		String[] sorts = {"", "-sale_num", "member_price", "-member_price", "-goods_id"};
		int sort = r.num("order_mark", 0);
		if (sort > 0 && sort < sorts.length) {
			String k = sorts[sort].replace("-", "");
			int sign = sorts[sort].startsWith("-") ? -1 : 1;
			found.sort(Comparator.comparingDouble(g -> sign * g.d(k)));
		}
		Reply page = list(goodsItems(found, false), r);
		if (!page.code.equals("100")) {
			return page;
		}
		List<Object> prices = new ArrayList<>();
		for (Row p : t("price")) {
			prices.add(p.pick("price_id", "price_name", "min_price", "max_price"));
		}
		Map<String, Object> res = new LinkedHashMap<>();
		res.put("class_list", classTree());
		res.put("price_list", prices);
		res.put("goods_list", page.result);
		return reply("100", res);
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	Reply goodsinfomore(Req r) {
		return list(goodsItems(goodsOf(r.get("mark"), r.get("class_id")), false), r);
	}

	Reply getgoodsdetail(Req r) {
		Row g = goods(r.get("goods_id"));
		if (g == null) {
			return reply("101");
		}
		String id = g.s("goods_id"), userId = r.get("user_id");
		Map<String, Object> d = g.pick("goods_id", "goods_name", "market_price", "member_price", "sale_num", "goods_spec",
				"detail_url", "start_time", "end_time", "materials", "alcohol_degree", "net_content", "area_name",
				"shelf_life", "malt_density", "brand_name", "flavor_name");
		d.put("stock_num", stockNum(g));
		d.put("is_seckill", zero(g.s("is_seckill")));
		d.put("is_final_berserk", zero(g.s("is_final_berserk")));
		d.put("is_collect", collect(userId, id) == null ? "0" : "1");
		d.put("shop_cart_num", cartNum(userId));
		List<Object> photos = new ArrayList<>(), specs = new ArrayList<>(), stocks = new ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			String url = HOST + "/img/goods_" + id + "_" + i + ".png";
			photos.add(map("type", "1", "source_img", url, "video_url", ""));
		}
		for (Row s : where("spec", "goods_id", id)) {
			Map<String, Object> spec = s.pick("specification_id", "specification_name");
			List<Object> values = new ArrayList<>();
			for (String v : s.s("values").split(",")) {
				String[] idName = v.split(":");
				values.add(map("specification_value_id", idName[0], "specification_value_name", idName[1], "goods_img",
						s.s("specification_id").equals("1") ? HOST + "/img/spec_" + idName[0] + ".png" : ""));
			}
			spec.put("child_specification_list", values);
			specs.add(spec);
		}
		for (Row s : where("stock", "goods_id", id)) {
			stocks.add(s.pick("goods_stock_price_id", "specification_value_id", "other_specification_value_id", "goods_stock", "goods_price"));
		}
		d.put("goods_photo_list", photos);
		d.put("goods_specification_list", specs);
		d.put("goods_stock_price_list", stocks);
		return reply("100", d);
	}

	Reply goodscommentlist(Req r) {
		List<Object> items = new ArrayList<>();
		for (Row c : where("comment", "goods_id", r.get("goods_id"))) {
			Map<String, Object> item = c.pick("score", "add_time", "content");
			Row u = find("user", "user_id", c.s("user_id"));
			item.put("nick_name", u == null ? "" : u.s("nick_name"));
			List<Object> gallery = new ArrayList<>();
			for (Row p : where("photo", "comment_id", c.s("comment_id"))) {
				gallery.add(p.pick("thumb_img"));
			}
			item.put("commentgallery", gallery);
			items.add(0, item);
		}
		return list(items, r);
	}

	Reply getshoplist(Req r) {
		double lat = num(r.get("latitude")), lng = num(r.get("longitude"));
		boolean located = lat > 0 && lng > 0;
		List<Row> found = new ArrayList<>();
		for (Row s : t("store")) {
			if (s.s("shop_name").contains(r.get("key_word")) || s.s("address").contains(r.get("key_word"))) {
				double dLat = Math.toRadians(s.d("latitude") - lat), dLng = Math.toRadians(s.d("longitude") - lng);
				double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
						* Math.cos(Math.toRadians(s.d("latitude"))) * Math.pow(Math.sin(dLng / 2), 2);
				found.add(s.set("km", 12742 * Math.asin(Math.sqrt(a))));
			}
		}
		if (located) {
			found.sort(Comparator.comparingDouble(s -> s.d("km")));
		}
		List<Object> items = new ArrayList<>();
		for (Row s : found) {
			Map<String, Object> item = s.pick("shop_name", "address", "telphone", "latitude", "longitude");
			item.put("distance", located ? String.format(Locale.US, "%.1fkm", s.d("km")) : "");
			items.add(item);
		}
		return list(items, r);
	}

	// ---------------------------------------------------------------- collections

	private Row collect(String userId, String goodsId) {
		for (Row c : where("collect", "user_id", userId)) {
			if (c.s("goods_id").equals(goodsId)) {
				return c;
			}
		}
		return null;
	}

	/** Toggle: 100 now collected, 103 now removed; 101 when it can't be added. */
	Reply addorcancelcollect(Req r) {
		Row c = collect(r.get("user_id"), r.get("goods_id"));
		if (c != null) {
			t("collect").remove(c);
			return reply("103");
		}
		if (user(r) == null || goods(r.get("goods_id")) == null) {
			return reply("101");
		}
		add("collect", "collect_id").set("user_id", r.get("user_id")).set("goods_id", r.get("goods_id"));
		return reply("100");
	}

	Reply getcollectgoodslist(Req r) {
		List<Row> found = new ArrayList<>();
		for (Row c : where("collect", "user_id", r.get("user_id"))) {
			found.add(0, goods(c.s("goods_id")));
		}
		return list(goodsItems(found, false), r);
	}

	Reply deletecollect(Req r) {
		Row c = collect(r.get("user_id"), r.get("goods_id"));
		return reply(c != null && t("collect").remove(c) ? "100" : "102");
	}

	// ---------------------------------------------------------------- cart

	/** Goods count in the user's cart (sum of the quantities). */
	private int cartNum(String userId) {
		int n = 0;
		for (Row c : where("cart", "user_id", userId)) {
			n += c.i("buy_num");
		}
		return n;
	}

	Reply addshopcart(Req r) {
		Row g = goods(r.get("goods_id"));
		int count = r.num("count", 0);
		if (user(r) == null || g == null) {
			return reply("102");
		}
		if (count < 1) {
			return reply("100001");
		}
		if (window(g) != 0) {
			return reply(String.valueOf(window(g)));
		}
		String one = zero(r.get("specification_value_id")), two = zero(r.get("other_specification_value_id"));
		Row stock = stockRow(g, one, two), row = null;
		if (stock == null) {
			return reply("102");
		}
		for (Row c : where("cart", "user_id", r.get("user_id"))) {
			if (c.s("goods_id").equals(g.s("goods_id")) && c.s("specification_value_id").equals(one)
					&& c.s("other_specification_value_id").equals(two)) {
				row = c;
			}
		}
		int total = count + (row == null ? 0 : row.i("buy_num"));
		if (total > stock.i(stockKey(stock))) {
			return reply("105");
		}
		if (row == null) {
			row = add("cart", "shop_cart_id").set("user_id", r.get("user_id")).set("goods_id", g.s("goods_id"))
					.set("specification_value_id", one).set("other_specification_value_id", two);
		}
		row.set("buy_num", total);
		return reply("100", map("shop_cart_num", String.valueOf(cartNum(r.get("user_id"))), "shop_cart_id", row.s("shop_cart_id")));
	}

	Reply getshopcartnum(Req r) {
		return reply("100", map("shop_cart_num", String.valueOf(cartNum(r.get("user_id")))));
	}

	/** Names of a value pair: specification_name, specification_value_name, other_... . */
	private String[] specNames(String one, String two) {
		String[] a = specValues.getOrDefault(one, new String[] {"", ""}), b = specValues.getOrDefault(two, new String[] {"", ""});
		return new String[] {a[0], a[1], b[0], b[1]};
	}

	Reply getshopcartlist(Req r) {
		List<Object> items = new ArrayList<>();
		for (Row c : where("cart", "user_id", r.get("user_id"))) {
			Row g = goods(c.s("goods_id"));
			Map<String, Object> item = c.pick("shop_cart_id", "goods_id", "buy_num");
			item.put("goods_name", g.s("goods_name"));
			item.put("goods_price", price(stockRow(g, c.s("specification_value_id"), c.s("other_specification_value_id"))));
			item.put("goods_photo", g.s("goods_image"));
			item.put("shop_cart_count", c.s("buy_num"));
			String[] names = specNames(c.s("specification_value_id"), c.s("other_specification_value_id"));
			for (int i = 0; i < 4; i++) {
				item.put(SPEC_NAMES[i], names[i]);
			}
			items.add(item);
		}
		return list(items, r);
	}

	Reply delshopcart(Req r) {
		boolean removed = false;
		for (String id : r.get("shop_cart_id").split("\\|")) {
			Row c = find("cart", "shop_cart_id", id.trim());
			if (c != null && c.s("user_id").equals(r.get("user_id"))) {
				removed |= t("cart").remove(c);
			}
		}
		return reply(removed ? "100" : "102");
	}

	Reply updateshopcartcount(Req r) {
		Row c = find("cart", "shop_cart_id", r.get("shop_cart_id"));
		int count = r.num("buy_num", 0);
		if (c == null) {
			return reply("102");
		}
		if (count < 1) {
			return reply("100001");
		}
		Row stock = stockRow(goods(c.s("goods_id")), c.s("specification_value_id"), c.s("other_specification_value_id"));
		if (count > stock.i(stockKey(stock))) {
			return reply("103");
		}
		c.set("buy_num", count);
		return reply("100");
	}

	// ---------------------------------------------------------------- addresses

	Reply regionlist(Req r) {
		List<Object> items = new ArrayList<>();
		for (Row region : where("region", "pid", r.get("pid"))) {
			if (region.s("layer").equals(r.get("layer_id"))) {
				items.add(region.pick("region_id", "region_name"));
			}
		}
		return list(items, r);
	}

	/** Validates and writes an address from the call; null when done, else the failing reply. */
	private Reply saveAddress(Req r, Row a) {
		Row u = user(r), province = find("region", "region_id", r.get("province_id")), city = find("region", "region_id", r.get("city_id"));
		Row district = find("region", "region_id", r.get("district_id"));
		if (!isTel(r.get("tel_phone"))) {
			return reply("103");
		}
		if (u == null || province == null || city == null || r.get("consignee").isEmpty() || r.get("address").isEmpty()) {
			return reply("102");
		}
		if (a == null) {
			if (where("address", "user_id", u.s("user_id")).size() >= 20) {
				return reply("104");
			}
			a = add("address", "address_id").set("user_id", u.s("user_id"));
		}
		boolean first = where("address", "user_id", u.s("user_id")).size() == 1;
		if (r.get("is_default").equals("1")) {
			for (Row other : where("address", "user_id", u.s("user_id"))) {
				other.set("is_default", "0");
			}
		}
		a.set("province_id", province.s("region_id")).set("province_name", province.s("region_name"))
				.set("city_id", city.s("region_id")).set("city_name", city.s("region_name"))
				.set("district_id", district == null ? "0" : district.s("region_id"))
				.set("district_name", district == null ? "" : district.s("region_name"))
				.set("address", r.get("address")).set("consignee", r.get("consignee")).set("tel_phone", r.get("tel_phone"))
				.set("is_default", first || r.get("is_default").equals("1") ? "1" : "0");
		return null;
	}

	Reply addaddress(Req r) {
		Reply failed = saveAddress(r, null);
		return failed != null ? failed : reply("100");
	}

	Reply updateaddress(Req r) {
		Row a = find("address", "address_id", r.get("address_id"));
		Reply failed = a == null || !a.s("user_id").equals(r.get("user_id")) ? reply("102") : saveAddress(r, a);
		return failed != null ? failed : reply("100");
	}

	Reply getaddressdetail(Req r) {
		Row a = find("address", "address_id", r.get("address_id"));
		return a == null ? reply("102") : reply("100", a.pick(ADDRESS));
	}

	/** The user's addresses, the default first. */
	private List<Row> addresses(String userId) {
		List<Row> rows = where("address", "user_id", userId);
		rows.sort(Comparator.comparing(a -> !a.s("is_default").equals("1")));
		return rows;
	}

	Reply getaddresslist(Req r) {
		List<Object> items = new ArrayList<>();
		for (Row a : addresses(r.get("user_id"))) {
			items.add(a.pick(ADDRESS_ITEM));
		}
		return list(items, r);
	}

	Reply addressdel(Req r) {
		Row a = find("address", "address_id", r.get("address_id"));
		if (a == null) {
			return reply("102");
		}
		for (Row o : where("order", "address_id", a.s("address_id"))) {
			if (o.i("order_state") >= 1 && o.i("order_state") <= 3) {
				return reply("103");
			}
		}
		t("address").remove(a);
		return reply("100");
	}

	Reply getdefaultaddress(Req r) {
		List<Row> rows = addresses(r.get("user_id"));
		return rows.isEmpty() ? reply("101") : reply("100", rows.get(0).pick(ADDRESS_ITEM));
	}

	// ---------------------------------------------------------------- coupons

	/** 1 usable, 2 used, 3 expired. */
	private static int state(Row coupon) {
		return coupon.s("used").equals("1") ? 2 : System.currentTimeMillis() > Long.parseLong(coupon.s("expire")) ? 3 : 1;
	}

	Reply getcouponlist(Req r) {
		List<Object> items = new ArrayList<>();
		for (Row c : where("usercoupon", "user_id", r.get("user_id"))) {
			if (String.valueOf(state(c)).equals(r.get("mark"))) {
				Map<String, Object> item = c.pick("coupon_id", "coupon_name", "coupon_amount");
				item.put("state", state(c));
				item.put("validity_period", Math.max(0, (Long.parseLong(c.s("expire")) - System.currentTimeMillis() + DAY - 1) / DAY));
				items.add(item);
			}
		}
		return list(items, r);
	}

	Reply coupondel(Req r) {
		Row c = find("usercoupon", "coupon_id", r.get("coupon_id"));
		return reply(c != null && c.s("user_id").equals(r.get("user_id")) && t("usercoupon").remove(c) ? "100" : "102");
	}

	// ---------------------------------------------------------------- orders

	private Row order(String id) {
		Row o = find("order", "order_id", id);
		return o == null || o.s("deleted").equals("1") ? null : o;
	}

	private static String status(Row o) {
		int state = o.i("order_state");
		return state == 7 ? REFUND[o.i("re_fund_state")] : STATUS[state];
	}

	private Map<String, Object> orderView(Row o, boolean detail) {
		Map<String, Object> v = o.pick("order_id", "order_no", "add_time", "order_state", "re_fund_state", "pay_ment_type",
				"goods_count", "order_total_fees", "telphone");
		v.put("order_status", status(o));
		if (detail) {
			v.putAll(o.pick("memo", "goods_total_fees"));
			v.put("addressinfo", find("addressinfo", "order_id", o.s("order_id")).pick(ADDRESS_ITEM));
		}
		List<Object> items = new ArrayList<>();
		for (Row item : where("item", "order_id", o.s("order_id"))) {
			Map<String, Object> i = item.pick("goods_name", "goods_photo", "goods_price", "buy_num");
			if (detail) { // ShopOrderDetailsGoodsModel; the list reads ShopOrderGoodsModel
				i.putAll(item.pick("goods_id", "is_comment"));
				i.putAll(item.pick(SPEC_NAMES));
			}
			items.add(i);
		}
		v.put("ordergoodslist", items);
		return v;
	}

	/** Gives back the stock and the coupon of a cancelled or refunded order. */
	private void restore(Row o) {
		for (Row item : where("item", "order_id", o.s("order_id"))) {
			Row g = goods(item.s("goods_id")), stock = stockRow(g, item.s("specification_value_id"), item.s("other_specification_value_id"));
			stock.set(stockKey(stock), stock.i(stockKey(stock)) + item.i("buy_num"));
			g.set("sale_num", Math.max(0, g.i("sale_num") - item.i("buy_num")));
		}
		Row coupon = find("usercoupon", "coupon_id", o.s("coupon_id"));
		if (coupon != null) {
			coupon.set("used", "0");
		}
	}

	private void orderNotice(Row o, String title) {
		notice(o.s("user_id"), "1", o.s("order_id"), title, "<p>订单 " + o.s("order_no") + " " + title + "。</p>");
	}

	Reply orderadd(Req r) {
		Row u = user(r), a = find("address", "address_id", r.get("address_id")), coupon = null;
		List<Row> rows = new ArrayList<>();
		for (String id : r.get("shop_car_ids").split("\\|")) {
			Row c = find("cart", "shop_cart_id", id.trim());
			if (c == null || u == null || !c.s("user_id").equals(u.s("user_id"))) {
				return reply("102");
			}
			rows.add(c);
		}
		if (a == null || !a.s("user_id").equals(u.s("user_id"))) {
			return reply("102");
		}
		if (!zero(r.get("coupon_id")).equals("0")) {
			coupon = find("usercoupon", "coupon_id", r.get("coupon_id"));
			if (coupon == null || !coupon.s("user_id").equals(u.s("user_id")) || state(coupon) != 1) {
				return reply("102");
			}
		}
		for (Row c : rows) {
			Row g = goods(c.s("goods_id")), stock = stockRow(g, c.s("specification_value_id"), c.s("other_specification_value_id"));
			if (window(g) != 0) {
				return reply(String.valueOf(window(g)));
			}
			if (c.i("buy_num") > stock.i(stockKey(stock))) {
				return reply("105");
			}
		}
		long now = System.currentTimeMillis();
		Row o = add("order", "order_id");
		String id = o.s("order_id");
		double total = 0;
		int count = 0;
		for (Row c : rows) {
			Row g = goods(c.s("goods_id")), stock = stockRow(g, c.s("specification_value_id"), c.s("other_specification_value_id"));
			Row item = add("item", "item_id").set("order_id", id).set("goods_id", g.s("goods_id")).set("goods_name", g.s("goods_name"))
					.set("goods_photo", g.s("goods_image")).set("goods_price", price(stock)).set("buy_num", c.s("buy_num"))
					.set("is_comment", "0").set("specification_value_id", c.s("specification_value_id"))
					.set("other_specification_value_id", c.s("other_specification_value_id"));
			String[] names = specNames(c.s("specification_value_id"), c.s("other_specification_value_id"));
			for (int i = 0; i < 4; i++) {
				item.set(SPEC_NAMES[i], names[i]);
			}
			total += num(price(stock)) * c.i("buy_num");
			count += c.i("buy_num");
			stock.set(stockKey(stock), stock.i(stockKey(stock)) - c.i("buy_num"));
			g.set("sale_num", g.i("sale_num") + c.i("buy_num"));
			t("cart").remove(c);
		}
		double fees = Math.max(0, total - (coupon == null ? 0 : coupon.d("coupon_amount")));
		if (coupon != null) {
			coupon.set("used", "1");
		}
		Row info = add("addressinfo", "order_id").set("order_id", id);
		info.putAll(a);
		o.set("user_id", u.s("user_id")).set("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id)
				.set("add_time", time(now)).set("order_state", fees > 0 ? 1 : 2).set("re_fund_state", 1).set("pay_ment_type", "0")
				.set("memo", r.get("memo")).set("arrive_time", r.get("arrive_time")).set("goods_count", count)
				.set("goods_total_fees", money(total)).set("order_total_fees", money(fees)).set("telphone", a.s("tel_phone"))
				.set("address_id", a.s("address_id")).set("coupon_id", coupon == null ? "0" : coupon.s("coupon_id"));
		for (String k : new String[] {"is_invoice", "invoice_content", "invoice_title", "invoice_type", "invoice_info"}) {
			o.set(k, r.get(k));
		}
		orderNotice(o, "已提交");
		return reply("100", map("order_id", id, "order_no", o.s("order_no")));
	}

	/** order_mark = tab: 0 all, 1..4 that state; newest first. */
	Reply getorderlist(Req r) {
		List<Object> items = new ArrayList<>();
		for (Row o : where("order", "user_id", r.get("user_id"))) {
			if (!o.s("deleted").equals("1") && (zero(r.get("order_mark")).equals("0") || o.s("order_state").equals(r.get("order_mark")))) {
				items.add(0, orderView(o, false));
			}
		}
		return list(items, r);
	}

	Reply getorderdetail(Req r) {
		Row o = order(r.get("order_id"));
		return o == null ? reply("101") : reply("100", orderView(o, true));
	}

	/** 4 confirm receipt (from 3), 6 cancel (from 1, or 2 when paid on delivery), 7 ask for a refund (from 2 or 3). */
	Reply updateorderstate(Req r) {
		Row o = order(r.get("order_id"));
		if (o == null) {
			return reply("102");
		}
		int from = o.i("order_state");
		boolean onDelivery = o.s("pay_ment_type").equals("1");
		switch (r.get("order_state")) {
		case "4":
			if (from != 3) {
				return reply("103");
			}
			o.set("order_state", 4);
			break;
		case "6":
			if (from != 1 && !(from == 2 && onDelivery)) {
				return reply("103");
			}
			restore(o);
			o.set("order_state", 6);
			break;
		case "7":
			if (from != 3 && !(from == 2 && !onDelivery)) {
				return reply("103");
			}
			o.set("order_state", 7).set("re_fund_state", 2).set("refund_reason", r.get("refund_reason"));
			break;
		default:
			return reply("100001");
		}
		orderNotice(o, status(o));
		return reply("100");
	}

	Reply orderdel(Req r) {
		Row o = order(r.get("order_id"));
		if (o == null || !o.s("user_id").equals(r.get("user_id"))) {
			return reply("102");
		}
		int state = o.i("order_state");
		if (state != 5 && state != 6 && !(state == 7 && o.i("re_fund_state") == 4)) {
			return reply("103");
		}
		o.set("deleted", "1");
		return reply("100");
	}

	Reply addordercomplaint(Req r) {
		Row o = order(r.get("order_id"));
		if (o == null || !o.s("user_id").equals(r.get("user_id")) || r.get("complaint_reason").isEmpty()) {
			return reply("102");
		}
		add("complaint", "complaint_id").set("order_id", o.s("order_id")).set("user_id", o.s("user_id"))
				.set("complaint_reason", r.get("complaint_reason")).set("add_time", time(System.currentTimeMillis()));
		return reply("100");
	}

	/** A comment on one goods of an order awaiting comments; the last one completes the order. */
	Reply addgoodscomment(Req r) {
		Row o = order(r.get("order_id")), item = null;
		if (o == null || !o.s("user_id").equals(r.get("user_id")) || o.i("order_state") != 4) {
			return reply("102");
		}
		for (Row i : where("item", "order_id", o.s("order_id"))) {
			if (i.s("goods_id").equals(r.get("goods_id")) && i.s("is_comment").equals("0")) {
				item = i;
			}
		}
		if (item == null) {
			return reply("102");
		}
		Row c = add("comment", "comment_id").set("goods_id", item.s("goods_id")).set("user_id", o.s("user_id"))
				.set("score", Math.max(0, Math.min(5, r.num("score", 5)))).set("content", r.get("content"))
				.set("add_time", time(System.currentTimeMillis()));
		for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
			String url = store(file.getKey(), file.getValue());
			add("photo", "photo_id").set("comment_id", c.s("comment_id")).set("thumb_img", url);
		}
		item.set("is_comment", "1");
		boolean all = true;
		for (Row i : where("item", "order_id", o.s("order_id"))) {
			all &= i.s("is_comment").equals("1");
		}
		if (all) {
			o.set("order_state", 5);
		}
		return reply("100");
	}

	/** The app's fourth way to pay (pay_ment_type 1, shown as paid on delivery). */
	Reply orderpay(Req r) {
		Row o = order(r.get("order_id"));
		if (o == null) {
			return reply("102");
		}
		if (o.i("order_state") != 1) {
			return reply("103");
		}
		o.set("order_state", 2).set("pay_ment_type", "1");
		orderNotice(o, "已确认");
		return reply("100");
	}

	/** UnionPay app consume (admin.mall-backend.example/.../Form_6_2_AppConsume.aspx): a transaction number for an unpaid order. */
	Reply unionpay(Req r) {
		Row o = find("order", "order_no", r.get("order_sn"));
		if (o == null || o.s("deleted").equals("1")) {
			return reply("102");
		}
		if (o.i("order_state") != 1) {
			return reply("103");
		}
		o.set("tn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", random.nextInt(1000000)));
		return reply("100", map("tn", o.s("tn")));
	}

	// ---------------------------------------------------------------- pages

	private static final String[] GOODS_FACTS = {"品牌", "brand_name", "香型", "flavor_name", "原料", "materials", "酒精度",
			"alcohol_degree", "净含量", "net_content", "产地", "area_name", "保质期", "shelf_life", "麦芽浓度", "malt_density"};

	/** The HTML body of a page the app or a browser opens, or null when the path is no page. */
	synchronized String page(String path, Map<String, String> query) {
		String id = path.replaceAll(".*/([^/]*?)(\\.html)?$", "$1");
		if (path.startsWith("/help/")) {
			Row help = find("help", "mark", id);
			return help == null ? null : "<h3>" + help.s("title") + "</h3>" + help.s("body");
		}
		if (path.startsWith("/ad/")) {
			Row ad = find("ad", "advert_id", id);
			return ad == null ? null : "<h3>" + ad.s("advert_title") + "</h3><img src=\"" + ad.s("source_img") + "\" width=\"100%\">" + ad.s("body");
		}
		if (path.startsWith("/goods/")) {
			Row g = goods(id);
			if (g == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder("<h3>" + g.s("goods_name") + "</h3><img src=\"" + g.s("goods_image") + "\" width=\"100%\"><table>");
			for (int i = 0; i < GOODS_FACTS.length; i += 2) {
				if (!g.s(GOODS_FACTS[i + 1]).isEmpty()) {
					sb.append("<tr><td>").append(GOODS_FACTS[i]).append("</td><td>").append(g.s(GOODS_FACTS[i + 1])).append("</td></tr>");
				}
			}
			return sb.append("</table>").toString();
		}
		if (path.equals("/Mobile/Download.html")) {
			return "<h3>下载客户端</h3><p>在应用商店搜索本商城，下载安卓客户端。</p>";
		}
		if (path.endsWith("/Form_6_2_FrontConsume.aspx")) {
			return bankPage(find("order", "order_no", String.valueOf(query.get("order_sn"))), "1".equals(query.get("confirm")));
		}
		if (path.equals("/admin/version")) { // the app store's release page (/admin/version?num=): publishes a version
			t("version").get(0).set("version_num", String.valueOf(query.get("num")));
			return "<p>版本 " + t("version").get(0).s("version_num") + " 已发布</p>";
		}
		if (path.equals("/admin/order")) {
			return merchantPage(find("order", "order_no", String.valueOf(query.get("order_no"))), String.valueOf(query.get("do")));
		}
		return null;
	}

	/** UnionPay's bank page (admin.shop.example/.../Form_6_2_FrontConsume.aspx?order_sn=): shows the order, confirm pays it. */
	private String bankPage(Row o, boolean confirm) {
		if (o == null) {
			return "<p>订单不存在</p>";
		}
		if (confirm && o.i("order_state") == 1) {
			o.set("order_state", 2).set("pay_ment_type", "4");
			orderNotice(o, "已支付");
		}
		StringBuilder sb = new StringBuilder("<h3>银联在线支付</h3><p>订单号：" + o.s("order_no") + "</p><ul>");
		for (Row item : where("item", "order_id", o.s("order_id"))) {
			sb.append("<li>").append(item.s("goods_name")).append(" × ").append(item.s("buy_num")).append("</li>");
		}
		sb.append("</ul><p>金额：￥").append(o.s("order_total_fees")).append("</p>");
		return sb.append(o.i("order_state") == 1 ? "<a href=\"?order_sn=" + o.s("order_no") + "&confirm=1\">确认支付</a>"
				: "<p>" + (o.s("pay_ment_type").equals("4") ? "支付成功" : status(o)) + "</p>").toString();
	}

	/** The merchant's order page (/admin/order?order_no=&do=ship|refund): ships a paid order, finishes a refund. */
	private String merchantPage(Row o, String action) {
		if (o == null) {
			return "<p>订单不存在</p>";
		}
		if (action.equals("ship") && o.i("order_state") == 2) {
			o.set("order_state", 3);
			orderNotice(o, "已发货");
		} else if (action.equals("refund") && o.i("order_state") == 7 && o.i("re_fund_state") < 4) {
			restore(o);
			o.set("re_fund_state", 4);
			orderNotice(o, "已退款");
		}
		return "<p>订单 " + o.s("order_no") + "：" + status(o) + "</p>";
	}
}
