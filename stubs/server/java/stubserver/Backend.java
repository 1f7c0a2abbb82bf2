// Stand-in for the app's backend and image host (which cannot be had here), written from the app's
// callers (com.obtatia.model.*, the entities and JsonUtil): the data it holds, every API endpoint's
// answer and refusal, the about and lottery pages and the stored images. StubServer does the HTTP.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Keeps users, friend requests, shares, envelopes, cash requests, prize wins, feedback, reports
 * and images in memory, with user, share and request ids taken from counters starting at 1, and
 * reads the ads, prizes and catalog from seed.json once in the constructor. The package-visible
 * methods other than the constructor are synchronized on the instance, so concurrent StubServer
 * threads share one consistent store. call dispatches on the endpoint name; helpers such as need,
 * user, share and ad throw Refused, which call turns into status 1 with the reason, while a
 * success answers status 0. Lists come out newest first and are cut by page, and the balance is
 * recomputed on each use from envelopes minus cash requests.
 */
class Backend {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A refused call: answered with status 1 and this reason. */
	static class Refused extends RuntimeException {
		Refused(String reason) {
			super(reason);
		}
	}

	/** The fields not marked transient are the user object of the answers. */
	static class User {
		String userId, nickName, payAccount, headImage, phone, sex, qrCode, signature, area, vip, yunNo, inviteCode;
		transient String password;
		transient Set<String> friends = new LinkedHashSet<>();
		transient Map<String, String> remarks = new HashMap<>();
	}

	static class Request {
		String requestId, fromId, toId, message, isRead = "0";
	}

	static class Share {
		String contentId, userId, content, sendTime;
		List<String> images;
		Set<String> marks = new LinkedHashSet<>();
		List<String[]> comments = new ArrayList<>(); // userId, content, time
	}

	static class Ad {
		String adId, adName, adImage, adContent, businessName, adIntroduce, businessPhone, businessAddress, type;
		BigDecimal redLimit, redFixed;
	}

	static class Seed {
		int version;
		List<JsonObject> adTypes, find;
		List<Ad> ads;
		List<Prize> prizes;
	}

	static class Prize {
		String prizeName, image;
	}

	static class Envelope {
		String userId, adId, redName, time;
		BigDecimal amount;
	}

	static class Cash {
		String userId, phone, payAccount, status = "0", reason = "";
		BigDecimal totalMoney;
	}

	static class Win {
		String userId, prizeName, image;
		LocalDate outDate;
	}

	private final String base;
	private final Seed seed;
	private final Random random = new Random();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<Request> requests = new ArrayList<>();
	private final Map<String, Share> shares = new LinkedHashMap<>();
	private final List<Envelope> envelopes = new ArrayList<>();
	private final List<Cash> cashes = new ArrayList<>();
	private final List<Win> wins = new ArrayList<>();
	private final List<Map<String, String>> feedback = new ArrayList<>(), reports = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private long lastUser, lastShare, lastRequest;

	/** @param base this server, e.g. "http://127.0.0.1:8080", for the absolute urls of the catalog */
	Backend(String base) {
		this.base = base;
		try (InputStream in = Backend.class.getResourceAsStream("/stubserver/seed.json")) {
			seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Answers POST /obtatia/api/{name}/1.0.0 with form fields f; null when there is no such endpoint. */
	synchronized JsonObject call(String name, Map<String, String> f) {
		JsonObject a = answer(0, "成功");
		try {
			switch (name) {
			case "user/sendValidateCode":
			case "user/sendVoiceVerify": {
				boolean known = byPhone(need(f, "phone", "请输入手机号")) != null;
				if ("1".equals(s(f, "type")) && known) throw new Refused("该手机号已注册");
				if ("0".equals(s(f, "type")) && !known) throw new Refused("该手机号未注册");
				a.addProperty("validateCode", String.format("%06d", random.nextInt(1000000)));
				break;
			}
			case "user/verifyYunNo":
				if (byYunNo(need(f, "yunNo", "请输入云友号")) != null) throw new Refused("该云友号已被使用");
				break;
			case "user/register": {
				User u = new User();
				u.phone = need(f, "phone", "请输入手机号");
				u.yunNo = need(f, "yunNo", "请输入云友号");
				u.password = need(f, "password", "请输入密码");
				u.nickName = need(f, "nickName", "请输入昵称");
				if (byPhone(u.phone) != null) throw new Refused("该手机号已注册");
				if (byYunNo(u.yunNo) != null) throw new Refused("该云友号已被使用");
				u.userId = String.valueOf(++lastUser);
				u.sex = s(f, "sex").isEmpty() ? "0" : s(f, "sex");
				u.payAccount = s(f, "payAccount");
				u.headImage = s(f, "headImage");
				u.area = s(f, "area");
				u.inviteCode = s(f, "inviteCode");
				u.signature = "";
				u.vip = "0";
				u.qrCode = "/qrcode/" + u.userId + ".png";
				images.put(u.qrCode, qrPng(u.userId));
				users.put(u.userId, u);
				a.add("user", userJson(u, u.userId));
				break;
			}
			case "user/login": {
				User u = byPhone(s(f, "phone"));
				if (u == null) throw new Refused("该手机号未注册");
				if (!u.password.equals(s(f, "password"))) throw new Refused("密码错误");
				a.add("user", userJson(u, u.userId));
				break;
			}
			case "user/forgetPassword": {
				User u = byPhone(s(f, "phone"));
				if (u == null) throw new Refused("该手机号未注册");
				u.password = need(f, "password", "请输入新密码");
				break;
			}
			case "user/editInfo": {
				User u = user(s(f, "userId"));
				u.nickName = f.getOrDefault("nickName", u.nickName);
				u.payAccount = f.getOrDefault("payAccount", u.payAccount);
				u.sex = f.getOrDefault("sex", u.sex);
				u.signature = f.getOrDefault("signature", u.signature);
				if (!s(f, "headImage").isEmpty()) u.headImage = s(f, "headImage");
				a.add("user", userJson(u, u.userId));
				break;
			}
			case "user/applyVip": {
				User u = user(s(f, "userId"));
				u.vip = "1";
				a.add("user", userJson(u, u.userId));
				break;
			}
			case "user/logout":
				break;
			case "user/searchUserListByPhone": {
				User u = byPhone(s(f, "phone"));
				if (u == null) throw new Refused("该用户不存在");
				a.add("userResult", userResult(u, s(f, "userId")));
				break;
			}
			case "friend/qRcodeScanResult":
				a.add("userResult", userResult(user(s(f, "friendId")), s(f, "userId")));
				break;
			case "friend/sendFriendRequest": {
				User me = user(s(f, "userId")), friend = user(s(f, "friendId"));
				if (me == friend) throw new Refused("不能添加自己为好友");
				if (me.friends.contains(friend.userId)) throw new Refused("你们已经是好友了");
				Request r = pending(me.userId, friend.userId);
				if (r == null) {
					r = new Request();
					r.requestId = String.valueOf(++lastRequest);
					r.fromId = me.userId;
					r.toId = friend.userId;
				}
				requests.remove(r);
				requests.add(r);
				r.message = s(f, "message");
				a.addProperty("count", requests.stream().filter(q -> q.toId.equals(friend.userId) && "0".equals(q.isRead)).count());
				break;
			}
			case "friend/getFriendRequestList": {
				JsonArray list = new JsonArray();
				for (Request r : newestFirst(requests, q -> q.toId.equals(s(f, "userId")))) {
					User from = users.get(r.fromId);
					JsonObject o = new JsonObject(), u = new JsonObject();
					o.addProperty("requestId", r.requestId);
					o.addProperty("message", r.message);
					o.addProperty("isRead", r.isRead);
					u.addProperty("userId", from.userId);
					u.addProperty("nickName", from.nickName);
					u.addProperty("phone", from.phone);
					u.addProperty("headImage", from.headImage);
					o.add("user", u);
					list.add(o);
				}
				a.add("requestList", list);
				break;
			}
			case "friend/operateFriendRequest": {
				Request r = requests.stream().filter(q -> q.requestId.equals(s(f, "requestId"))).findFirst()
						.orElseThrow(() -> new Refused("该好友请求不存在"));
				if ("1".equals(s(f, "state"))) {
					r.isRead = "1";
					users.get(r.fromId).friends.add(r.toId);
					users.get(r.toId).friends.add(r.fromId);
				} else {
					requests.remove(r);
				}
				break;
			}
			case "friend/getUserFriendList": {
				JsonArray list = new JsonArray();
				User me = users.get(s(f, "userId"));
				for (String id : me == null ? Collections.<String>emptySet() : me.friends) {
					User u = users.get(id);
					JsonObject o = new JsonObject();
					o.addProperty("userId", u.userId);
					o.addProperty("nickName", u.nickName);
					o.addProperty("headImage", u.headImage);
					o.addProperty("vip", u.vip);
					o.addProperty("yunNo", u.yunNo);
					list.add(o);
				}
				a.add("friendList", list);
				break;
			}
			case "friend/deleteFriend": {
				User me = user(s(f, "userId"));
				if (!me.friends.remove(s(f, "friendId"))) throw new Refused("你们还不是好友");
				users.get(s(f, "friendId")).friends.remove(me.userId);
				break;
			}
			case "friend/editFriendRemarkName": {
				User me = user(s(f, "userId"));
				if (s(f, "remarkName").isEmpty()) me.remarks.remove(s(f, "friendId"));
				else me.remarks.put(s(f, "friendId"), s(f, "remarkName"));
				break;
			}
			case "dynamic/addShareRelease": {
				Share sh = new Share();
				sh.userId = user(s(f, "userId")).userId;
				sh.content = s(f, "content");
				sh.images = new ArrayList<>();
				for (String path : s(f, "images").split(",")) {
					if (!path.trim().isEmpty()) sh.images.add(path.trim());
				}
				if (sh.content.isEmpty() && sh.images.isEmpty()) throw new Refused("请输入内容或选择图片");
				sh.contentId = String.valueOf(++lastShare);
				sh.sendTime = LocalDateTime.now().format(MINUTES);
				shares.put(sh.contentId, sh);
				break;
			}
			case "dynamic/dynamicList": {
				User me = users.get(s(f, "userId"));
				feed(a, f, sh -> me != null && (sh.userId.equals(me.userId) || me.friends.contains(sh.userId)));
				break;
			}
			case "dynamic/getUserShareList":
				feed(a, f, sh -> sh.userId.equals(s(f, "friendId")));
				break;
			case "dynamic/dynamicDetail": {
				Share sh = share(s(f, "contentId"));
				String viewer = s(f, "userId");
				a.add("user", userJson(users.get(sh.userId), viewer));
				a.add("share", shareJson(sh, viewer));
				JsonArray comments = new JsonArray(), marks = new JsonArray();
				for (String[] c : sh.comments) {
					JsonObject o = new JsonObject();
					o.add("user", userJson(users.get(c[0]), viewer));
					o.addProperty("content", c[1]);
					o.addProperty("evaluateTime", c[2]);
					o.addProperty("contentId", sh.contentId);
					comments.add(o);
				}
				for (String id : sh.marks) marks.add(userJson(users.get(id), viewer));
				a.add("evaluateList", comments);
				a.add("markList", marks);
				break;
			}
			case "dynamic/mark": {
				Share sh = share(s(f, "contentId"));
				String me = user(s(f, "userId")).userId;
				if ("1".equals(s(f, "markSwitch"))) sh.marks.add(me);
				else sh.marks.remove(me);
				a.addProperty("markSwitch", sh.marks.contains(me) ? "1" : "0");
				break;
			}
			case "dynamic/evaluate": {
				String content = need(f, "evaluateContent", "评论内容不能为空");
				Share sh = share(s(f, "contentId"));
				String me = user(s(f, "userId")).userId;
				sh.comments.add(new String[] { me, content, LocalDateTime.now().format(MINUTES) });
				break;
			}
			case "dynamic/dynamicDelete": {
				Share sh = share(s(f, "contentId"));
				if (!sh.userId.equals(s(f, "userId"))) throw new Refused("只能删除自己的动态");
				shares.remove(sh.contentId);
				break;
			}
			case "ad/adList": {
				List<Ad> match = seed.ads.stream().filter(ad -> s(f, "type").isEmpty() || s(f, "type").equals(ad.type))
						.collect(Collectors.toList());
				JsonArray list = new JsonArray();
				for (Ad ad : page(match, f)) list.add(adJson(ad));
				a.addProperty("total", match.size());
				a.add("adList", list);
				break;
			}
			case "ad/adDetail":
				a.add("ad", adJson(ad(s(f, "adId"))));
				break;
			case "ad/pickUpRed":
			case "ad/pickUpRedByFixed": {
				Ad ad = ad(s(f, "adId"));
				User u = user(s(f, "userId"));
				if (!"1".equals(u.vip)) throw new Refused("成为云友后才能领取红包");
				if (envelopes.stream().anyMatch(e -> e.userId.equals(u.userId) && e.adId.equals(ad.adId)))
					throw new Refused("您已经领过这个红包了");
				Envelope e = new Envelope();
				e.userId = u.userId;
				e.adId = ad.adId;
				e.redName = ad.adName;
				e.time = LocalDateTime.now().format(SECONDS);
				e.amount = name.endsWith("ByFixed") ? ad.redFixed.setScale(2, RoundingMode.HALF_UP)
						: BigDecimal.valueOf(1 + random.nextInt(ad.redLimit.movePointRight(2).intValue()), 2);
				envelopes.add(e);
				a.addProperty("money", e.amount.toPlainString());
				break;
			}
			case "redEnvelope/getUserRedEnvelope":
				a.addProperty("totalAmount", balance(s(f, "userId")));
				break;
			case "redEnvelope/redEnvelopeRecord": {
				List<Envelope> mine = newestFirst(envelopes, e -> e.userId.equals(s(f, "userId")));
				JsonArray list = new JsonArray();
				for (Envelope e : page(mine, f)) {
					JsonObject o = new JsonObject();
					o.addProperty("redName", e.redName);
					o.addProperty("time", e.time);
					o.addProperty("amount", e.amount.toPlainString());
					list.add(o);
				}
				a.addProperty("total", mine.size());
				a.add("list", list);
				break;
			}
			case "redEnvelope/prizeRecord": {
				List<Win> mine = newestFirst(wins, w -> w.userId.equals(s(f, "userId")));
				JsonArray list = new JsonArray();
				for (Win w : page(mine, f)) {
					JsonObject o = new JsonObject();
					o.addProperty("prizeName", w.prizeName);
					o.addProperty("image", w.image);
					o.addProperty("outDate", w.outDate.toString());
					o.addProperty("status", w.outDate.isBefore(LocalDate.now()) ? "1" : "0");
					list.add(o);
				}
				a.addProperty("total", mine.size());
				a.add("list", list);
				break;
			}
			case "withdraw/applyCash": {
				Cash c = new Cash();
				c.userId = user(s(f, "userId")).userId;
				try {
					c.totalMoney = new BigDecimal(s(f, "totalMoney")).setScale(2, RoundingMode.HALF_UP);
				} catch (NumberFormatException e) {
					throw new Refused("提现金额有误");
				}
				if (c.totalMoney.signum() <= 0) throw new Refused("提现金额有误");
				if (c.totalMoney.compareTo(balance(c.userId)) > 0) throw new Refused("提现金额不能超过余额");
				c.payAccount = need(f, "payAccount", "请填写支付宝账号");
				c.phone = s(f, "phone");
				cashes.add(c);
				break;
			}
			case "withdraw/myCashList": {
				JsonArray list = new JsonArray();
				for (Cash c : page(newestFirst(cashes, c -> c.userId.equals(s(f, "userId"))), f)) {
					JsonObject o = new JsonObject();
					o.addProperty("payAccount", c.payAccount);
					o.addProperty("totalMoney", c.totalMoney.toPlainString());
					o.addProperty("status", c.status);
					o.addProperty("reason", c.reason);
					list.add(o);
				}
				a.add("list", list);
				break;
			}
			case "configuration/catalog": {
				JsonArray types = new JsonArray(), find = new JsonArray();
				seed.adTypes.forEach(types::add);
				for (JsonObject entry : seed.find) {
					JsonObject o = new JsonObject();
					o.addProperty("title", entry.get("title").getAsString());
					o.addProperty("image", entry.has("image") ? entry.get("image").getAsString() : "");
					o.addProperty("url", entry.has("url") ? base + entry.get("url").getAsString() : "");
					find.add(o);
				}
				a.addProperty("version", seed.version);
				a.add("adTypeList", types);
				a.add("find", find);
				break;
			}
			case "configuration/feedback":
				need(f, "content", "反馈内容不能为空");
				feedback.add(new HashMap<>(f));
				break;
			case "configuration/report":
				need(f, "reportSign", "请选择举报原因");
				reports.add(new HashMap<>(f));
				break;
			default:
				return null;
			}
		} catch (Refused r) {
			return answer(1, r.getMessage());
		}
		return a;
	}

	synchronized String aboutPage(String versionCode) {
		return html("关于云友", "<p>云友：浏览身边商家的广告、领取红包，和好友在云友圈分享生活。</p>"
				+ "<p>当前客户端版本号：" + esc(versionCode) + "</p><p>服务器数据版本：" + seed.version + "，商家广告 "
				+ seed.ads.size() + " 条，注册用户 " + users.size() + " 位。</p>");
	}

	synchronized String drawIndexPage(String userId) {
		if (!users.containsKey(userId)) return null;
		StringBuilder b = new StringBuilder("<p>").append(esc(users.get(userId).nickName)).append("，点击按钮抽取一份奖品：</p><ul>");
		for (Prize p : seed.prizes) {
			b.append("<li><img src=\"").append(esc(p.image)).append("\" width=\"24\"> ").append(esc(p.prizeName)).append("</li>");
		}
		return html("幸运抽奖", b + "</ul><form method=\"post\" action=\"/obtatia/api/draw/do/" + esc(userId)
				+ "\"><button type=\"submit\">开始抽奖</button></form>");
	}

	/** Draws a seeded prize for the user, valid for 30 days. */
	synchronized String draw(String userId) {
		if (!users.containsKey(userId)) return null;
		Prize p = seed.prizes.get(random.nextInt(seed.prizes.size()));
		Win w = new Win();
		w.userId = userId;
		w.prizeName = p.prizeName;
		w.image = p.image;
		w.outDate = LocalDate.now().plusDays(30);
		wins.add(w);
		return html("抽奖结果", "<p>恭喜您抽中：<b>" + esc(p.prizeName) + "</b></p><p>有效期至 " + w.outDate
				+ "，可在“我的红包 - 中奖记录”中查看。</p><p><a href=\"/obtatia/api/draw/index/" + esc(userId) + "\">再抽一次</a></p>");
	}

	synchronized void putImage(String path, byte[] bytes) {
		images.put(path, bytes);
	}

	/** A stored image, or a seeded file under stubserver/images or stubserver/pages; null when none. */
	synchronized byte[] image(String path) {
		byte[] bytes = images.get(path);
		if (bytes == null && (path.startsWith("/images/") || path.startsWith("/pages/"))) {
			try (InputStream in = Backend.class.getResourceAsStream("/stubserver" + path)) {
				bytes = in == null ? null : in.readAllBytes();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return bytes;
	}

	private static JsonObject answer(int status, String errMsg) {
		JsonObject a = new JsonObject();
		a.addProperty("status", status);
		a.addProperty("errMsg", errMsg);
		return a;
	}

	/** The field's value, "" when it was not sent. */
	private static String s(Map<String, String> f, String key) {
		return f.getOrDefault(key, "").trim();
	}

	private static String need(Map<String, String> f, String key, String refusal) {
		if (s(f, key).isEmpty()) throw new Refused(refusal);
		return s(f, key);
	}

	private User byPhone(String phone) {
		return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
	}

	private User byYunNo(String yunNo) {
		return users.values().stream().filter(u -> u.yunNo.equals(yunNo)).findFirst().orElse(null);
	}

	private User user(String id) {
		User u = users.get(id);
		if (u == null) throw new Refused("该用户不存在");
		return u;
	}

	private Share share(String id) {
		Share sh = shares.get(id);
		if (sh == null) throw new Refused("该动态不存在");
		return sh;
	}

	private Ad ad(String id) {
		return seed.ads.stream().filter(ad -> ad.adId.equals(id)).findFirst().orElseThrow(() -> new Refused("该广告不存在"));
	}

	private Request pending(String fromId, String toId) {
		return requests.stream().filter(r -> r.fromId.equals(fromId) && r.toId.equals(toId) && "0".equals(r.isRead))
				.findFirst().orElse(null);
	}

	/** Envelopes taken less cash applied for. */
	private BigDecimal balance(String userId) {
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (Envelope e : envelopes) if (e.userId.equals(userId)) sum = sum.add(e.amount);
		for (Cash c : cashes) if (c.userId.equals(userId)) sum = sum.subtract(c.totalMoney);
		return sum;
	}

	/** The user as the viewer sees it: remarkName is the viewer's remark for that user. */
	private JsonObject userJson(User u, String viewerId) {
		JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
		User viewer = users.get(viewerId);
		o.addProperty("remarkName", viewer == null ? "" : viewer.remarks.getOrDefault(u.userId, ""));
		return o;
	}

	/** relation: "1" friends, "2" the viewer's request is pending, "0" none. */
	private JsonObject userResult(User u, String viewerId) {
		JsonObject o = userJson(u, viewerId);
		boolean friends = users.containsKey(viewerId) && users.get(viewerId).friends.contains(u.userId);
		o.addProperty("relation", friends ? "1" : pending(viewerId, u.userId) != null ? "2" : "0");
		return o;
	}

	private JsonObject shareJson(Share sh, String viewerId) {
		JsonObject o = new JsonObject();
		o.addProperty("contentId", sh.contentId);
		o.addProperty("content", sh.content);
		o.addProperty("sendTime", sh.sendTime);
		o.add("imageList", GSON.toJsonTree(sh.images));
		o.addProperty("markBool", sh.marks.contains(viewerId) ? 1 : 0);
		o.addProperty("markCount", sh.marks.size());
		return o;
	}

	/** total and one page of list: [{user, share}] of the matching shares, newest first. */
	private void feed(JsonObject a, Map<String, String> f, Predicate<Share> which) {
		List<Share> match = newestFirst(shares.values(), which);
		JsonArray list = new JsonArray();
		for (Share sh : page(match, f)) {
			JsonObject o = new JsonObject();
			o.add("user", userJson(users.get(sh.userId), s(f, "userId")));
			o.add("share", shareJson(sh, s(f, "userId")));
			list.add(o);
		}
		a.addProperty("total", match.size());
		a.add("list", list);
	}

	private static JsonObject adJson(Ad ad) {
		JsonObject o = GSON.toJsonTree(ad).getAsJsonObject();
		o.remove("redLimit");
		o.remove("redFixed");
		return o;
	}

	private static <T> List<T> newestFirst(Iterable<T> all, Predicate<T> which) {
		List<T> out = new ArrayList<>();
		for (T t : all) if (which.test(t)) out.add(0, t);
		return out;
	}

	/** Page "page" (from 1) of "pageSize" items; everything when no page size is sent. */
	private static <T> List<T> page(List<T> all, Map<String, String> f) {
		int size = number(s(f, "pageSize"), all.size()), page = Math.max(1, number(s(f, "page"), 1));
		if (size <= 0) return all;
		long from = Math.min((long) (page - 1) * size, all.size());
		return all.subList((int) from, (int) Math.min(from + size, all.size()));
	}

	private static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static byte[] qrPng(String text) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240), "PNG", out);
			return out.toByteArray();
		} catch (WriterException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
