package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The endpoints of the stand-in server (see StubServer). Every answer is computed from the state
 * and the request. Paths are given without the leading /api/.
 */
class Api {

    private final StubServer server;
    private final Random random = new Random();

    Api(StubServer server) {
        this.server = server;
    }

    /** An answer other than success: code 0 shows msg, code 2 sends the app to login. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(0, msg);
    }

    String answer(String path, JsonObject p, byte[] image, String imageType) {
        JsonObject out = new JsonObject();
        try {
            // A path placed in server.failing makes one call fail with the busy message and is
            // then used up, so the retry succeeds. No load or outage lies behind this failure.
            if (server.failing.remove(path)) {
                throw fail("服务器繁忙，请稍后重试");
            }
            JsonElement info = call(path, p, image, imageType);
            out.addProperty("code", 1);
            out.addProperty("msg", "成功");
            out.add("info", info);
        } catch (Fail f) {
            out.addProperty("code", f.code);
            out.addProperty("msg", f.getMessage());
            out.addProperty("info", "");
        }
        return out.toString();
    }

    private JsonElement call(String path, JsonObject p, byte[] image, String imageType) {
        switch (path) {
            case "start/reg": return reg(p);
            case "start/sendCode": return sendCode(p);
            case "start/login": return login(p);
            case "start/configPassword": return configPassword(p);
            case "start/findPassword": return findPassword(p);
            case "account/setInfo": return setInfo(p);
            case "sendAvatarImage": return sendAvatarImage(p, image, imageType);
            case "sendReportImage": return sendReportImage(p, image, imageType);
            case "account/setPhone": return setPhone(p);
            case "account/setPassword": return setPassword(p);
            case "misc/banners": return wrap("bannerList", arr(server.state, "banners"));
            case "misc/tools": return wrap("Tools", arr(server.state, "tools"));
            case "misc/exampleReportPreview": return exampleReportPreview();
            case "myReportPreview": return myReportPreview(p);
            case "reportList": return reportList(p);
            case "reportDetail": return reportDetail(p);
            case "reportCompare": return reportCompare(p);
            case "imageReport": return imageReport(p);
            case "sendImageReport": return sendImageReport(p);
            case "deleteReportImage": return deleteReportImage(p);
            case "examinList": return examinList(p);
            case "hotPackageList": return hotPackageList(p);
            case "packageList": return packageList(p);
            case "packageDetail": return packageDetail(p);
            case "guideCustomList": return guideCustomList();
            case "guideCustom": return guideCustom(p);
            case "confirmOrder": return confirmOrder(p);
            case "pay/payList": return payList(p);
            case "pay/payment": return payment(p);
            case "pay/useableCoupons": return useableCoupons(p);
            case "account/coupons": return coupons(p);
            case "OrderRecord": return orderRecord(p);
            case "OrderDetail": return orderDetail(p);
            case "deleteOrder": return deleteOrder(p);
            case "setOrderTime": return setOrderTime(p);
            case "healthmanage/ccQuestions": return ccQuestions(p);
            case "healthmanage/ccResult": return ccResult(p);
            case "account/properties": return properties(p);
            case "account/balanceDetails": return balanceDetails(p);
            case "account/bankList": return wrap("bankList", arr(server.state, "banks"));
            case "account/bankAccount": return bankAccount(p);
            case "account/withdraw": return withdraw(p);
            case "account/activityList": return activityList(p);
            case "account/messageList": return messageList(p);
            case "account/message": return message(p);
            case "misc/shareLink": return shareLink(p);
            case "account/feedback": return feedback(p);
            case "wiki/detail": return wikiDetail(p);
            case "wiki/addCollect": return addCollect(p);
            case "wiki/deleteCollect": return deleteCollect(p);
            case "wiki/userCollection": return userCollection(p);
            default: throw fail("接口不存在：" + path);
        }
    }

    // ---- seed preparation ----

    /** Turns the seed's day offsets into dates and times counted from today. */
    void prepare() {
        long today = today();
        for (JsonObject u : objects(arr(server.state, "users"))) {
            for (JsonObject c : objects(arr(u, "coupons"))) {
                c.addProperty("deadline", day(today + c.get("days").getAsLong() * 86400));
                c.remove("days");
            }
            for (JsonObject o : objects(arr(u, "orders"))) {
                o.addProperty("timeStamp", String.valueOf(uniqueTime(u, today + o.get("day").getAsLong() * 86400 + 9 * 3600, o)));
                o.addProperty("createTime", String.valueOf(now() - 86400));
                o.remove("day");
            }
        }
    }

    // ---- start: registration and login ----

    private JsonElement reg(JsonObject p) {
        JsonObject u = userByPhone(need(p, "phone", "请输入手机号"));
        JsonObject info = new JsonObject();
        // 0 new phone, 1 has a password, 2 registered without a password
        info.addProperty("isConfigPassword", u == null ? 0 : s(u, "password").isEmpty() ? 2 : 1);
        return info;
    }

    private JsonElement sendCode(JsonObject p) {
        String phone = s(p, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw fail("手机号码格式不正确");
        }
        String flag = s(p, "flag");
        if (flag.equals("find") && userByPhone(phone) == null) {
            throw fail("该手机号未注册");
        }
        if (flag.equals("changemobile") && userByPhone(phone) != null) {
            throw fail("该手机号已被使用");
        }
        // No message reaches the phone. The four-digit code is only printed on this server's
        // console, where a tester reads it, and a newer code for the same phone replaces the older
        // one.
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        server.codes.put(phone, code);
        System.out.println("[StubServer] verification code for " + phone + " (" + flag + "): " + code);
        return str("");
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(server.codes.get(phone))) {
            throw fail("验证码错误");
        }
        server.codes.remove(phone);
    }

    private JsonElement login(JsonObject p) {
        String phone = need(p, "phone", "请输入手机号");
        JsonObject u = userByPhone(phone);
        boolean fresh = false;
        if (p.has("code")) {
            checkCode(phone, s(p, "code"));
            if (u == null) {
                u = newUser(phone);
                fresh = true;
            }
        } else {
            if (u == null) {
                throw fail("该手机号未注册");
            }
            if (s(u, "password").isEmpty() || !s(u, "password").equals(s(p, "password"))) {
                throw fail("手机号或密码错误");
            }
        }
        String token = "t" + next() + Long.toHexString(random.nextLong());
        arr(u, "tokens").add(token);
        JsonObject info = new JsonObject();
        for (String k : new String[]{"uid", "phone", "name", "nickname", "sex", "birthday", "identity", "avatarUrl"}) {
            info.addProperty(k, s(u, k));
        }
        info.addProperty("token", token);
        info.add("memberList", arr(u, "memberList").deepCopy());
        info.addProperty("freshUser", fresh ? "1" : "0");
        return info;
    }

    private JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", next());
        u.addProperty("phone", phone);
        for (String k : new String[]{"password", "name", "nickname", "sex", "birthday", "identity", "avatarUrl"}) {
            u.addProperty(k, "");
        }
        u.addProperty("balance", "0.00");
        JsonObject self = new JsonObject();
        self.addProperty("relationId", "0");
        self.addProperty("name", "");
        self.addProperty("card", "");
        self.addProperty("mid", next());
        self.addProperty("phone", phone);
        self.addProperty("status", "0");
        arr(u, "memberList").add(self);
        for (String k : new String[]{"tokens", "balanceDetails", "coupons", "collects", "orders"}) {
            arr(u, k);
        }
        arr(server.state, "users").add(u);
        return u;
    }

    private JsonElement configPassword(JsonObject p) {
        JsonObject u = auth(p);
        u.addProperty("password", need(p, "password", "请输入密码"));
        return str("");
    }

    private JsonElement findPassword(JsonObject p) {
        String phone = s(p, "phone");
        JsonObject u = userByPhone(phone);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        String password = need(p, "password", "请输入新密码");
        checkCode(phone, s(p, "code"));
        u.addProperty("password", password);
        return str("");
    }

    // ---- account ----

    private JsonElement setInfo(JsonObject p) {
        JsonObject u = auth(p);
        for (String k : new String[]{"nickname", "name", "identity", "birthday", "sex"}) {
            if (p.has(k)) {
                u.addProperty(k, s(p, k));
            }
        }
        if (p.has("name")) {
            self(u).addProperty("name", s(p, "name"));
        }
        return str("");
    }

    private JsonElement sendAvatarImage(JsonObject p, byte[] image, String type) {
        JsonObject u = auth(p);
        if (image == null || image.length == 0) {
            throw fail("图片上传失败");
        }
        String url = server.saveFile("avatar_" + next() + ".jpg", image, type);
        u.addProperty("avatarUrl", url);
        return wrap("imageUrl", str(url));
    }

    private JsonElement setPhone(JsonObject p) {
        JsonObject u = auth(p);
        String phone = s(p, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw fail("手机号码格式不正确");
        }
        if (userByPhone(phone) != null) {
            throw fail("该手机号已被使用");
        }
        checkCode(phone, s(p, "code"));
        u.addProperty("phone", phone);
        self(u).addProperty("phone", phone);
        return str("");
    }

    private JsonElement setPassword(JsonObject p) {
        JsonObject u = auth(p);
        String password = need(p, "password", "请输入新密码");
        if (!s(u, "password").isEmpty() && !s(u, "password").equals(s(p, "oldPassword"))) {
            throw fail("原密码错误");
        }
        u.addProperty("password", password);
        return str("");
    }

    private JsonElement properties(JsonObject p) {
        JsonObject u = userOrNull(p);
        int open = 0;
        for (JsonObject e : objects(arr(server.state, "events"))) {
            open += s(e, "isEnd").equals("0") ? 1 : 0;
        }
        int coupons = 0, unpaid = 0, waiting = 0, orders = 0;
        if (u != null) {
            for (JsonObject c : objects(arr(u, "coupons"))) {
                coupons += couponState(c).equals("1") ? 1 : 0;
            }
            for (JsonObject o : objects(arr(u, "orders"))) {
                orders++;
                unpaid += s(o, "state").equals("1") ? 1 : 0;
                waiting += s(o, "state").equals("2") || s(o, "state").equals("4") ? 1 : 0;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("balance", u == null ? "0.00" : s(u, "balance"));
        info.addProperty("couponNums", String.valueOf(coupons));
        info.addProperty("allOrderNums", String.valueOf(orders));
        info.addProperty("unPayNums", String.valueOf(unpaid));
        info.addProperty("activityNums", String.valueOf(open));
        info.addProperty("waitExamNums", String.valueOf(waiting));
        return info;
    }

    private JsonElement balanceDetails(JsonObject p) {
        JsonObject u = auth(p);
        return wrap("dataList", olderThan(arr(u, "balanceDetails"), p));
    }

    private JsonElement bankAccount(JsonObject p) {
        JsonObject u = auth(p);
        JsonObject a = u.has("bankAccount") ? u.getAsJsonObject("bankAccount") : new JsonObject();
        JsonObject bank = find(arr(server.state, "banks"), "bankId", s(a, "bankId"));
        JsonObject info = new JsonObject();
        info.addProperty("bankId", s(a, "bankId"));
        info.addProperty("bankName", bank == null ? "" : s(bank, "bankName"));
        info.addProperty("bankLogo", bank == null ? "" : s(bank, "bankLogo"));
        info.addProperty("accountName", s(a, "accountName"));
        info.addProperty("accountNum", s(a, "accountNum"));
        info.addProperty("balance", s(u, "balance"));
        return info;
    }

    private JsonElement withdraw(JsonObject p) {
        JsonObject u = auth(p);
        JsonObject bank = find(arr(server.state, "banks"), "bankId", s(p, "bankId"));
        if (bank == null) {
            throw fail("请选择银行");
        }
        String name = need(p, "accountName", "请输入开户人姓名");
        String num = need(p, "accountNum", "请输入银行卡号");
        double money = number(s(p, "money"));
        double balance = number(s(u, "balance"));
        if (!(money > 0)) {
            throw fail("请输入提现金额");
        }
        if (money > balance + 0.001) {
            throw fail("提现金额不能超过余额");
        }
        JsonObject a = new JsonObject();
        a.addProperty("bankId", s(bank, "bankId"));
        a.addProperty("accountName", name);
        a.addProperty("accountNum", num);
        u.add("bankAccount", a);
        u.addProperty("balance", money(balance - money));
        addDetail(u, "-" + money(money), "提现到" + s(bank, "bankName"), "0");
        return wrap("balance", str(s(u, "balance")));
    }

    private void addDetail(JsonObject u, String money, String describe, String type) {
        long t = now();
        for (JsonObject d : objects(arr(u, "balanceDetails"))) {
            t = Math.max(t, Long.parseLong(s(d, "timeStamp")) + 1);
        }
        JsonObject d = new JsonObject();
        d.addProperty("timeStamp", String.valueOf(t));
        d.addProperty("money", money);
        d.addProperty("describe", describe);
        d.addProperty("type", type);
        arr(u, "balanceDetails").add(d);
    }

    private JsonElement activityList(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonObject e : sorted(arr(server.state, "events"), "createTime")) {
            JsonObject o = e.deepCopy();
            o.addProperty("url", server.baseUrl() + "h5/event/" + s(e, "activityId"));
            o.addProperty("imgUrl", server.baseUrl() + "files/event_" + s(e, "activityId") + ".png");
            list.add(o);
        }
        return wrap("activityList", page(list, p));
    }

    private JsonElement messageList(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonObject m : sorted(arr(server.state, "messages"), "createTime")) {
            JsonObject o = m.deepCopy();
            o.remove("content");
            list.add(o);
        }
        return wrap("messageList", page(list, p));
    }

    private JsonElement message(JsonObject p) {
        JsonObject m = find(arr(server.state, "messages"), "contentId", s(p, "contentId"));
        if (m == null) {
            throw fail("消息不存在");
        }
        JsonObject info = new JsonObject();
        for (String k : new String[]{"contentId", "title", "imgUrl", "content", "shareText", "shareUrl", "share"}) {
            info.addProperty(k, s(m, k));
        }
        return info;
    }

    /** The share link of a banner, message or event by its id, else the app's own. */
    private JsonElement shareLink(JsonObject p) {
        String id = s(p, "bannerId");
        JsonObject info = server.state.getAsJsonObject("share").deepCopy();
        JsonObject b = find(arr(server.state, "banners"), "bannerId", id);
        JsonObject m = find(arr(server.state, "messages"), "contentId", id);
        JsonObject e = find(arr(server.state, "events"), "activityId", id);
        if (b != null && !s(b, "shareUrl").isEmpty()) {
            info.addProperty("shareUrl", s(b, "shareUrl"));
            info.addProperty("shareTitle", s(b, "title"));
            info.addProperty("shareText", s(b, "shareText"));
            info.addProperty("shareImgUrl", s(b, "imgUrl"));
        } else if (m != null && !s(m, "shareUrl").isEmpty()) {
            info.addProperty("shareUrl", s(m, "shareUrl"));
            info.addProperty("shareTitle", s(m, "title"));
            info.addProperty("shareText", s(m, "shareText"));
        } else if (e != null) {
            info.addProperty("shareUrl", server.baseUrl() + "h5/event/" + id);
            info.addProperty("shareTitle", s(e, "title"));
            info.addProperty("shareText", s(e, "summary"));
        }
        return info;
    }

    private JsonElement feedback(JsonObject p) {
        JsonObject u = userOrNull(p);
        String content = s(p, "content").trim();
        if (content.isEmpty()) {
            throw fail("请输入反馈内容");
        }
        JsonObject f = new JsonObject();
        f.addProperty("uid", u == null ? "" : s(u, "uid"));
        f.addProperty("content", content);
        f.addProperty("time", String.valueOf(now()));
        arr(server.state, "feedback").add(f);
        return str("");
    }

    // ---- wiki ----

    private JsonElement wikiDetail(JsonObject p) {
        JsonObject w = find(arr(server.state, "wiki"), "id", s(p, "wikiId"));
        if (w == null) {
            throw fail("词条不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("ItemID", s(w, "id"));
        d.addProperty("Name", s(w, "name"));
        // epoch seconds, as ProjectConfig.clearCacheData reads it
        d.addProperty("UpdateTime", String.valueOf(today() + server.state.get("wikiUpdateDay").getAsLong() * 86400));
        JsonObject standard = new JsonObject();
        standard.addProperty("Standard", s(w, "standard"));
        standard.addProperty("ViewPath", "");
        d.add("StandardModule", standard);
        JsonArray info = new JsonArray();
        String[][] parts = {{"info", "简介"}, {"symptom", "常见症状"}, {"advice", "健康建议"}};
        for (String[] part : parts) {
            if (w.has(part[0])) {
                JsonObject o = new JsonObject();
                o.addProperty("Title", part[1]);
                o.addProperty("Content", s(w, part[0]));
                info.add(o);
            }
        }
        d.add("InformationModule", info);
        // readings of a high or low result, for indicators
        boolean numeric = s(w, "standard").matches(".*\\d.*");
        JsonArray values = new JsonArray();
        String[][] readings = {{"high", numeric ? "偏高" : "异常"}, {"low", numeric ? "偏低" : "异常"}};
        for (String[] r : readings) {
            if (w.has(r[0])) {
                JsonObject c = new JsonObject();
                c.addProperty("Title", "可能原因");
                c.addProperty("Icon", "");
                c.addProperty("Explain", s(w, r[0]));
                c.add("ContentList", new JsonArray());
                JsonObject v = new JsonObject();
                v.addProperty("Title", r[1]);
                v.addProperty("Icon", "");
                JsonArray list = new JsonArray();
                list.add(c);
                v.add("ContentList", list);
                values.add(v);
            }
        }
        JsonArray interpretation = new JsonArray();
        if (values.size() > 0) {
            JsonObject t = new JsonObject();
            t.addProperty("TypeName", "结果解读");
            t.add("Value", values);
            interpretation.add(t);
        }
        d.add("InterpretationModule", interpretation);
        JsonObject u = userOrNull(p);
        JsonObject out = new JsonObject();
        out.add("detail", d);
        out.addProperty("collection", u != null && contains(arr(u, "collects"), s(w, "id")) ? "1" : "0");
        return out;
    }

    private JsonElement addCollect(JsonObject p) {
        JsonObject u = auth(p);
        String id = s(p, "itemId");
        if (find(arr(server.state, "wiki"), "id", id) == null) {
            throw fail("词条不存在");
        }
        if (!contains(arr(u, "collects"), id)) {
            arr(u, "collects").add(id);
        }
        return str("");
    }

    private JsonElement deleteCollect(JsonObject p) {
        JsonObject u = auth(p);
        JsonArray collects = arr(u, "collects");
        for (int i = 0; i < collects.size(); i++) {
            if (collects.get(i).getAsString().equals(s(p, "itemId"))) {
                collects.remove(i);
                return str("");
            }
        }
        throw fail("未收藏该词条");
    }

    private JsonElement userCollection(JsonObject p) {
        JsonObject u = auth(p);
        JsonArray list = new JsonArray();
        for (JsonElement id : arr(u, "collects")) {
            JsonObject w = find(arr(server.state, "wiki"), "id", id.getAsString());
            JsonObject c = new JsonObject();
            c.addProperty("collectId", id.getAsString());
            c.addProperty("collectName", w == null ? "" : s(w, "name"));
            list.add(c);
        }
        return wrap("collectList", list);
    }

    // ---- reports ----

    private JsonElement exampleReportPreview() {
        String mid = s(server.state.getAsJsonObject("exampleMember"), "mid");
        JsonObject r = latest(mid, "2");
        JsonObject img = latest(mid, "1");
        JsonObject info = new JsonObject();
        info.addProperty("reportId", r == null ? "" : s(r, "reportId"));
        info.addProperty("imgReportId", img == null ? "" : s(img, "reportId"));
        info.addProperty("content", r == null ? "" : content(r));
        info.addProperty("timestamp", r == null ? "" : s(r, "date"));
        return info;
    }

    private JsonElement myReportPreview(JsonObject p) {
        String mid = member(auth(p), s(p, "otherUid"));
        JsonObject r = latest(mid, "2");
        int normal = 0, images = 0;
        for (JsonObject o : objects(arr(server.state, "reports"))) {
            if (s(o, "mid").equals(mid)) {
                normal += s(o, "state").equals("2") ? 1 : 0;
                images += s(o, "state").equals("1") ? 1 : 0;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("content", r == null ? "" : content(r));
        info.addProperty("reportNums", String.valueOf(normal));
        info.addProperty("timeStamp", r == null ? "" : s(r, "date"));
        info.addProperty("imgReportNums", String.valueOf(images));
        info.addProperty("reportId", r == null ? "" : s(r, "reportId"));
        return info;
    }

    private JsonElement reportList(JsonObject p) {
        String mid = member(auth(p), s(p, "otherUid"));
        JsonArray list = new JsonArray();
        for (JsonObject r : sorted(arr(server.state, "reports"), "date")) {
            if (s(r, "mid").equals(mid)) {
                JsonObject o = new JsonObject();
                o.addProperty("reportId", s(r, "reportId"));
                o.addProperty("state", s(r, "state"));
                o.addProperty("date", s(r, "date"));
                o.addProperty("updateTime", s(r, "date"));
                o.addProperty("mid", mid);
                o.addProperty("name", s(memberInfo(mid), "name"));
                JsonObject c = find(arr(server.state, "centers"), "cid", s(r, "cid"));
                o.addProperty("cName", c != null ? s(c, "cName") : s(r, "medicalOrganization"));
                list.add(o);
            }
        }
        return wrap("reportList", list);
    }

    private JsonElement reportDetail(JsonObject p) {
        JsonObject r = report(p, "2");
        JsonObject d = new JsonObject();
        d.addProperty("reportId", s(r, "reportId"));
        d.addProperty("content", content(r));
        d.addProperty("updateTime", s(r, "date"));
        d.addProperty("mid", s(r, "mid"));
        JsonObject m = memberInfo(s(r, "mid"));
        JsonObject userInfo = new JsonObject();
        String sex = s(m, "sex");
        userInfo.addProperty("sex", sex.equals("1") || sex.equals("男") ? "1" : "0");
        userInfo.addProperty("age", age(s(m, "birthday"), Long.parseLong(s(r, "date"))));
        d.add("userInfo", userInfo);
        JsonArray categories = new JsonArray();
        JsonArray reexamin = new JsonArray();
        for (JsonObject t : objects(arr(server.state, "reportTemplate"))) {
            JsonArray items = new JsonArray();
            List<String> abnormal = new ArrayList<>();
            for (JsonObject ti : objects(arr(t, "items"))) {
                String value = s(r.getAsJsonObject("results"), s(ti, "itemId"));
                if (value.isEmpty()) {
                    continue;
                }
                String[] e = evaluate(s(ti, "itemRange"), value);
                JsonObject item = ti.deepCopy();
                item.addProperty("itemResult", value);
                item.addProperty("itemResultTrend", e[1]);
                item.addProperty("isNormal", e[0]);
                items.add(item);
                if (e[0].equals("0")) {
                    abnormal.add(s(ti, "itemName") + reading(e[1]));
                }
            }
            if (items.size() == 0) {
                continue;
            }
            categories.add(category(s(t, "categoryName"), s(t, "itemMean"), s(r, "doctor"),
                    abnormal.isEmpty() ? "未见明显异常。" : String.join("、", abnormal) + "。", items, new JsonArray()));
            if (!abnormal.isEmpty()) {
                JsonObject re = new JsonObject();
                re.addProperty("name", s(t, "categoryName"));
                re.addProperty("timeStamp", String.valueOf(Long.parseLong(s(r, "date")) + 90L * 86400));
                reexamin.add(re);
            }
        }
        if (r.has("imaging")) {
            JsonObject im = r.getAsJsonObject("imaging");
            categories.add(category("影像检查", s(im, "itemName") + "观察脏器形态。", s(r, "doctor"), s(im, "summary"),
                    new JsonArray(), arr(im, "images").deepCopy()));
        }
        d.add("categoryList", categories);
        JsonArray history = new JsonArray();
        for (JsonObject c : compareItems(r)) {
            JsonObject h = new JsonObject();
            h.addProperty("itemId", s(c, "itemID"));
            h.addProperty("itemName", s(c, "itemName"));
            h.addProperty("itemRange", s(c, "itemRange"));
            h.addProperty("itemResult", s(c, "itemResult"));
            h.addProperty("itemResultTrend", s(c, "itemResultTrend"));
            h.addProperty("itemResult1", s(c, "itemResult1"));
            h.addProperty("itemResultTrend1", s(c, "itemResult1Trend"));
            h.addProperty("itemResult2", s(c, "itemResult2"));
            h.addProperty("itemResultTrend2", s(c, "itemResult2Trend"));
            history.add(h);
        }
        d.add("history", history);
        d.add("reexamin", reexamin);
        return d;
    }

    private JsonObject category(String name, String mean, String doctor, String summary, JsonArray items, JsonArray images) {
        JsonObject group = new JsonObject();
        group.addProperty("itemName", name);
        group.addProperty("itemMean", mean);
        group.addProperty("doctor", doctor);
        group.addProperty("summary", summary);
        group.add("imageUrlList", images);
        group.add("itemList", items);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject c = new JsonObject();
        c.addProperty("categoryName", name);
        c.add("itemsList", groups);
        return c;
    }

    private JsonElement reportCompare(JsonObject p) {
        JsonObject r = report(p, "2");
        List<JsonObject> history = history(r);
        JsonObject info = new JsonObject();
        String[] keys = {"timeStamp", "timeStamp1", "timeStamp2"};
        for (int i = 0; i < history.size(); i++) {
            info.addProperty(keys[i], s(history.get(i), "date"));
        }
        info.addProperty("reportId", s(r, "reportId"));
        JsonArray items = new JsonArray();
        for (JsonObject c : compareItems(r)) {
            items.add(c);
        }
        info.add("history", items);
        return info;
    }

    /** This report and up to two earlier ones of the same member, newest first. */
    private List<JsonObject> history(JsonObject r) {
        List<JsonObject> list = new ArrayList<>();
        long date = Long.parseLong(s(r, "date"));
        list.add(r);
        for (JsonObject o : sorted(arr(server.state, "reports"), "date")) {
            if (o != r && list.size() < 3 && s(o, "mid").equals(s(r, "mid")) && s(o, "state").equals("2")
                    && Long.parseLong(s(o, "date")) <= date) {
                list.add(o);
            }
        }
        return list;
    }

    /** Each item of the report with its results in the earlier reports. */
    private List<JsonObject> compareItems(JsonObject r) {
        List<JsonObject> history = history(r);
        List<JsonObject> list = new ArrayList<>();
        String[] suffix = {"", "1", "2"};
        for (JsonObject t : objects(arr(server.state, "reportTemplate"))) {
            for (JsonObject ti : objects(arr(t, "items"))) {
                String id = s(ti, "itemId");
                if (s(r.getAsJsonObject("results"), id).isEmpty()) {
                    continue;
                }
                JsonObject c = new JsonObject();
                c.addProperty("itemID", id);
                c.addProperty("itemName", s(ti, "itemName"));
                c.addProperty("itemRange", s(ti, "itemRange"));
                c.addProperty("wikiId", s(ti, "wikiId"));
                for (int i = 0; i < history.size(); i++) {
                    String value = s(history.get(i).getAsJsonObject("results"), id);
                    c.addProperty("itemResult" + suffix[i], value);
                    c.addProperty("itemResult" + suffix[i] + "Trend", value.isEmpty() ? "" : evaluate(s(ti, "itemRange"), value)[1]);
                }
                list.add(c);
            }
        }
        return list;
    }

    /** {isNormal, trend} of a result against its range: trend "1" low, "2" high, "0" in range. */
    private static String[] evaluate(String range, String value) {
        if (range.isEmpty()) {
            return new String[]{"", "0"};
        }
        String[] ends = range.split("-");
        try {
            double v = Double.parseDouble(value);
            if (v < Double.parseDouble(ends[0])) {
                return new String[]{"0", "1"};
            }
            if (v > Double.parseDouble(ends[1])) {
                return new String[]{"0", "2"};
            }
            return new String[]{"1", "0"};
        } catch (RuntimeException e) {
            // a text range such as 阴性 must be met exactly
            return value.equals(range) ? new String[]{"1", "0"} : new String[]{"0", "2"};
        }
    }

    private static String reading(String trend) {
        return trend.equals("1") ? "偏低" : "偏高";
    }

    /** The summary of a normal report, from its results. */
    private String content(JsonObject r) {
        int count = 0;
        List<String> abnormal = new ArrayList<>();
        for (JsonObject t : objects(arr(server.state, "reportTemplate"))) {
            for (JsonObject ti : objects(arr(t, "items"))) {
                String value = s(r.getAsJsonObject("results"), s(ti, "itemId"));
                if (value.isEmpty()) {
                    continue;
                }
                count++;
                String[] e = evaluate(s(ti, "itemRange"), value);
                if (e[0].equals("0")) {
                    abnormal.add(s(ti, "itemName") + reading(e[1]));
                }
            }
        }
        String text = "本次体检共检查" + count + "项，";
        if (abnormal.isEmpty()) {
            text += "各项指标未见明显异常，请继续保持健康的生活方式。";
        } else {
            text += "发现" + abnormal.size() + "项异常：" + String.join("、", abnormal)
                    + "。建议清淡饮食、适量运动，异常项目三个月后复查。";
        }
        if (r.has("imaging")) {
            JsonObject im = r.getAsJsonObject("imaging");
            text += s(im, "itemName") + "：" + s(im, "summary");
        }
        return text;
    }

    private JsonElement imageReport(JsonObject p) {
        JsonObject r = report(p, "1");
        JsonObject info = new JsonObject();
        info.addProperty("mid", s(r, "mid"));
        info.addProperty("reportId", s(r, "reportId"));
        info.addProperty("date", s(r, "date"));
        info.addProperty("medicalOrganization", s(r, "medicalOrganization"));
        info.add("urlList", arr(r, "urlList").deepCopy());
        return info;
    }

    private JsonElement sendImageReport(JsonObject p) {
        String mid = member(auth(p), s(p, "mid"));
        long date;
        try {
            date = Long.parseLong(s(p, "date"));
        } catch (NumberFormatException e) {
            date = now();
        }
        JsonObject r = new JsonObject();
        r.addProperty("reportId", "r" + next());
        r.addProperty("mid", mid);
        r.addProperty("state", "1");
        r.addProperty("date", String.valueOf(date));
        r.addProperty("medicalOrganization", s(p, "medicalOrganization"));
        r.add("urlList", new JsonArray());
        arr(server.state, "reports").add(r);
        return wrap("reportId", str(s(r, "reportId")));
    }

    private JsonElement sendReportImage(JsonObject p, byte[] image, String type) {
        JsonObject u = auth(p);
        JsonObject r = report(p, "1");
        if (!isMember(u, s(r, "mid"))) {
            throw fail("报告不存在");
        }
        if (image == null || image.length == 0) {
            throw fail("图片上传失败");
        }
        String url = server.saveFile("report_" + next() + ".jpg", image, type);
        arr(r, "urlList").add(wrap("url", str(url)));
        return wrap("imageUrl", str(url));
    }

    private JsonElement deleteReportImage(JsonObject p) {
        JsonObject u = auth(p);
        for (JsonObject r : objects(arr(server.state, "reports"))) {
            if (!s(r, "state").equals("1") || !isMember(u, s(r, "mid"))) {
                continue;
            }
            JsonArray urls = arr(r, "urlList");
            for (int i = 0; i < urls.size(); i++) {
                if (s(urls.get(i).getAsJsonObject(), "url").equals(s(p, "url"))) {
                    urls.remove(i);
                    return str("");
                }
            }
        }
        throw fail("图片不存在");
    }

    /** The report named by reportId, of the given state: the example member's are open to all. */
    private JsonObject report(JsonObject p, String state) {
        JsonObject r = find(arr(server.state, "reports"), "reportId", s(p, "reportId"));
        if (r == null || !s(r, "state").equals(state)) {
            throw fail("报告不存在");
        }
        if (!s(r, "mid").equals(s(server.state.getAsJsonObject("exampleMember"), "mid")) && !isMember(auth(p), s(r, "mid"))) {
            throw fail("报告不存在");
        }
        return r;
    }

    private JsonObject latest(String mid, String state) {
        for (JsonObject r : sorted(arr(server.state, "reports"), "date")) {
            if (s(r, "mid").equals(mid) && s(r, "state").equals(state)) {
                return r;
            }
        }
        return null;
    }

    /** Name, sex and birthday of a member: the example member, or a user's member. */
    private JsonObject memberInfo(String mid) {
        JsonObject example = server.state.getAsJsonObject("exampleMember");
        if (s(example, "mid").equals(mid)) {
            return example;
        }
        JsonObject info = new JsonObject();
        for (JsonObject u : objects(arr(server.state, "users"))) {
            JsonObject m = find(arr(u, "memberList"), "mid", mid);
            if (m != null) {
                info.addProperty("name", s(m, "name"));
                boolean self = s(m, "relationId").equals("0");
                info.addProperty("sex", self ? s(u, "sex") : "");
                info.addProperty("birthday", self ? s(u, "birthday") : "");
            }
        }
        return info;
    }

    private static String age(String birthday, long at) {
        try {
            Calendar b = Calendar.getInstance();
            b.setTimeInMillis(Long.parseLong(birthday) * 1000);
            Calendar a = Calendar.getInstance();
            a.setTimeInMillis(at * 1000);
            int age = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (a.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return String.valueOf(age);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    // ---- centres and packages ----

    private JsonElement examinList(JsonObject p) {
        List<JsonObject> centers = objects(arr(server.state, "centers"));
        try {
            final double lng = Double.parseDouble(s(p, "longitude"));
            final double lat = Double.parseDouble(s(p, "latitude"));
            if (lng != 0 || lat != 0) {
                centers.sort((a, b) -> Double.compare(distance(a, lng, lat), distance(b, lng, lat)));
            }
        } catch (NumberFormatException e) {
            // no location: seed order
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        Map<String, String> chars = new LinkedHashMap<>();
        String recoId = "";
        for (JsonObject c : centers) {
            JsonObject o = c.deepCopy();
            o.remove("recommend");
            o.remove("sortName");
            o.remove("sortChar");
            o.remove("phone");
            groups.computeIfAbsent(s(c, "sortName"), k -> new JsonArray()).add(o);
            chars.put(s(c, "sortName"), s(c, "sortChar"));
            if (c.get("recommend").getAsBoolean() && recoId.isEmpty()) {
                recoId = s(c, "cid");
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("sortName", g.getKey());
            o.addProperty("sortChar", chars.get(g.getKey()));
            o.add("sortList", g.getValue());
            list.add(o);
        }
        JsonObject info = new JsonObject();
        info.addProperty("recoId", recoId);
        info.add("examinList", list);
        return info;
    }

    private static double distance(JsonObject c, double lng, double lat) {
        double dx = (Double.parseDouble(s(c, "longitude")) - lng) * Math.cos(Math.toRadians(lat));
        double dy = Double.parseDouble(s(c, "latitude")) - lat;
        return dx * dx + dy * dy;
    }

    private JsonElement hotPackageList(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonObject g : objects(arr(server.state, "packages"))) {
            if (s(g, "cid").equals(s(p, "cid")) && g.get("hot").getAsBoolean()) {
                list.add(packages(g));
            }
        }
        return wrap("packageList", list);
    }

    private JsonElement packageList(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonObject g : objects(arr(server.state, "packages"))) {
            if (s(g, "cid").equals(s(p, "cid"))) {
                list.add(packages(g));
            }
        }
        return wrap("packageList", page(list, p));
    }

    /** A row of the package lists: the male and female variant of one package. */
    private JsonObject packages(JsonObject g) {
        int bought = g.get("sold").getAsInt();
        for (JsonObject u : objects(arr(server.state, "users"))) {
            for (JsonObject o : objects(arr(u, "orders"))) {
                if (s(o, "packageId").startsWith(s(g, "id")) && s(o, "packageId").length() == s(g, "id").length() + 1
                        && !s(o, "state").equals("1")) {
                    bought++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("icon", server.baseUrl() + "files/package_" + s(g, "id") + ".png");
        o.addProperty("displayName", s(g, "displayName"));
        o.addProperty("malePackageName", s(g, "displayName") + "(男)");
        o.addProperty("malePackageId", s(g, "id") + "m");
        o.addProperty("malePackagePrice", s(g, "male"));
        o.addProperty("femalePackageName", s(g, "displayName") + "(女)");
        o.addProperty("femalePackageId", s(g, "id") + "f");
        o.addProperty("femalePackagePrice", s(g, "female"));
        o.addProperty("purchaseTimes", String.valueOf(bought));
        o.addProperty("packageMean", s(g, "packageMean"));
        o.addProperty("tagUrl", g.get("hot").getAsBoolean() ? server.baseUrl() + "files/tag_hot.png" : "");
        return o;
    }

    /** The package behind a variant id (the package id plus "m" or "f"), or null. */
    private JsonObject group(String packageId) {
        if (!packageId.endsWith("m") && !packageId.endsWith("f")) {
            return null;
        }
        return find(arr(server.state, "packages"), "id", packageId.substring(0, packageId.length() - 1));
    }

    private JsonElement packageDetail(JsonObject p) {
        String id = s(p, "packageId");
        JsonObject g = group(id);
        if (g == null) {
            throw fail("套餐不存在");
        }
        JsonObject d = packageInfo(id);
        String sex = id.endsWith("f") ? "女" : "男";
        JsonArray items = new JsonArray();
        for (JsonElement i : arr(g, "items")) {
            JsonObject item = item(i.getAsString());
            if (item != null && forSex(item, sex)) {
                item.addProperty("itemSelected", "0");
                items.add(item);
            }
        }
        d.add("itemList", items);
        return d;
    }

    /** Id, name, price, meaning, discount and contents of a package variant. */
    private JsonObject packageInfo(String id) {
        JsonObject g = group(id);
        boolean female = id.endsWith("f");
        JsonObject d = new JsonObject();
        d.addProperty("packageId", id);
        d.addProperty("packageName", s(g, "displayName") + (female ? "(女)" : "(男)"));
        d.addProperty("packagePrice", s(g, female ? "female" : "male"));
        d.addProperty("packageMean", s(g, "packageMean"));
        d.addProperty("discount", s(g, "discount"));
        JsonArray contents = new JsonArray();
        List<String> keys = new ArrayList<>();
        for (JsonElement k : arr(g, "contents")) {
            keys.add(k.getAsString());
        }
        keys.add(female ? "gyn" : "male");
        for (String k : keys) {
            contents.add(server.state.getAsJsonObject("contents").getAsJsonObject(k).deepCopy());
        }
        d.add("packageItemList", contents);
        return d;
    }

    /** A copy of an optional check item (forSex drops its sex field), or null. */
    private JsonObject item(String itemId) {
        JsonObject i = find(arr(server.state, "items"), "itemId", itemId);
        return i == null ? null : i.deepCopy();
    }

    private static boolean forSex(JsonObject item, String sex) {
        boolean ok = sex.isEmpty() || s(item, "sex").isEmpty() || s(item, "sex").equals(sex);
        item.remove("sex");
        return ok;
    }

    private JsonElement guideCustomList() {
        JsonArray list = new JsonArray();
        for (JsonObject q : objects(arr(server.state, "customQuestions"))) {
            JsonObject o = q.deepCopy();
            for (JsonObject a : objects(arr(o, "answerList"))) {
                a.remove("items");
                a.remove("sex");
            }
            list.add(o);
        }
        return wrap("customList", list);
    }

    /** The check items the answers pick (itemSelected "1"), then the others a user may add. */
    private JsonElement guideCustom(JsonObject p) {
        List<JsonObject> chosen = new ArrayList<>();
        Set<String> hidden = new LinkedHashSet<>();
        String sex = "";
        for (JsonObject a : objects(arr(p, "answerList"))) {
            for (JsonObject q : objects(arr(server.state, "customQuestions"))) {
                JsonObject answer = find(arr(q, "answerList"), "aid", s(a, "aid"));
                if (answer != null) {
                    chosen.add(answer);
                    sex = answer.has("sex") ? s(answer, "sex") : sex;
                    for (JsonObject h : objects(arr(answer, "hideCids"))) {
                        hidden.add(s(h, "cid"));
                    }
                }
            }
        }
        if (chosen.isEmpty()) {
            throw fail("请先回答问题");
        }
        Set<String> picked = new LinkedHashSet<>();
        for (JsonElement i : arr(server.state, "customBase")) {
            picked.add(i.getAsString());
        }
        for (JsonObject answer : chosen) {
            boolean hiddenQuestion = false;
            for (JsonObject q : objects(arr(server.state, "customQuestions"))) {
                hiddenQuestion |= hidden.contains(s(q, "cid")) && find(arr(q, "answerList"), "aid", s(answer, "aid")) != null;
            }
            if (!hiddenQuestion) {
                for (JsonElement i : arr(answer, "items")) {
                    picked.add(i.getAsString());
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject i : objects(arr(server.state, "items"))) {
            JsonObject item = i.deepCopy();
            if (forSex(item, sex)) {
                item.addProperty("itemSelected", picked.contains(s(i, "itemId")) ? "1" : "0");
                list.add(item);
            }
        }
        return wrap("itemList", list);
    }

    // ---- orders and payment ----

    private JsonElement confirmOrder(JsonObject p) {
        JsonObject u = auth(p);
        JsonObject center = find(arr(server.state, "centers"), "cid", s(p, "cid"));
        if (center == null) {
            throw fail("请选择体检中心");
        }
        if (!isMember(u, s(p, "fid"))) {
            throw fail("请选择体检人");
        }
        String packageId = s(p, "packageId");
        if (!packageId.isEmpty()) {
            JsonObject g = group(packageId);
            if (g == null || !s(g, "cid").equals(s(center, "cid"))) {
                throw fail("该体检中心没有此套餐");
            }
        }
        JsonArray itemIds = new JsonArray();
        for (JsonElement i : arr(p, "itemIds")) {
            if (find(arr(server.state, "items"), "itemId", i.getAsString()) == null) {
                throw fail("检查项目不存在");
            }
            itemIds.add(i.getAsString());
        }
        if (packageId.isEmpty() && itemIds.size() == 0) {
            throw fail("请选择套餐或检查项目");
        }
        long time;
        try {
            time = Long.parseLong(s(p, "appointmentTime"));
        } catch (NumberFormatException e) {
            throw fail("请选择体检日期");
        }
        JsonObject o = new JsonObject();
        o.addProperty("bookId", "B" + next());
        o.addProperty("cid", s(center, "cid"));
        o.addProperty("fid", s(p, "fid"));
        o.addProperty("packageId", packageId);
        o.add("itemIds", itemIds);
        o.addProperty("state", "1");
        o.addProperty("timeStamp", String.valueOf(uniqueTime(u, time, o)));
        o.addProperty("createTime", String.valueOf(now()));
        arr(u, "orders").add(o);
        return wrap("orderId", str(s(o, "bookId")));
    }

    /** {price, price after the package discount} of an order. */
    private double[] price(JsonObject o) {
        double price = 0;
        double discount = 1;
        JsonObject g = group(s(o, "packageId"));
        if (g != null) {
            price = number(s(g, s(o, "packageId").endsWith("f") ? "female" : "male"));
            discount = number(s(g, "discount"));
        }
        for (JsonElement i : arr(o, "itemIds")) {
            price += number(s(find(arr(server.state, "items"), "itemId", i.getAsString()), "itemPrice"));
        }
        return new double[]{price, Math.round(price * discount * 100) / 100.0};
    }

    private String orderName(JsonObject o) {
        JsonObject g = group(s(o, "packageId"));
        return g == null ? "定制套餐" : s(g, "displayName") + (s(o, "packageId").endsWith("f") ? "(女)" : "(男)");
    }

    private JsonObject order(JsonObject u, String bookId) {
        JsonObject o = find(arr(u, "orders"), "bookId", bookId);
        if (o == null) {
            throw fail("订单不存在");
        }
        return o;
    }

    private JsonObject unpaid(JsonObject u, String bookId) {
        JsonObject o = order(u, bookId);
        if (!s(o, "state").equals("1")) {
            throw fail("订单已支付");
        }
        return o;
    }

    private JsonElement payList(JsonObject p) {
        JsonObject u = auth(p);
        JsonObject o = unpaid(u, s(p, "orderId"));
        double[] price = price(o);
        int usable = 0;
        for (JsonObject c : objects(arr(u, "coupons"))) {
            usable += usable(c, price[1]) ? 1 : 0;
        }
        JsonObject info = new JsonObject();
        info.addProperty("price", money(price[0]));
        info.addProperty("salePrice", money(price[1]));
        info.addProperty("money", "");
        info.addProperty("couponId", "");
        info.addProperty("couponNum", String.valueOf(usable));
        info.addProperty("balance", s(u, "balance"));
        info.addProperty("pName", orderName(o));
        info.addProperty("cName", s(find(arr(server.state, "centers"), "cid", s(o, "cid")), "cName"));
        JsonArray ways = new JsonArray();
        String[][] list = {{"支付宝支付", "alipay"}, {"微信支付", "wxPay"}};
        for (String[] w : list) {
            JsonObject way = new JsonObject();
            way.addProperty("name", w[0]);
            way.addProperty("payWay", w[1]);
            way.addProperty("discount", money(price[1]));
            way.addProperty("discountMean", "");
            ways.add(way);
        }
        info.add("payList", ways);
        return info;
    }

    private JsonElement useableCoupons(JsonObject p) {
        JsonObject u = auth(p);
        double sale = price(unpaid(u, s(p, "orderId")))[1];
        JsonArray list = new JsonArray();
        for (JsonObject c : objects(arr(u, "coupons"))) {
            if (usable(c, sale)) {
                list.add(coupon(c));
            }
        }
        return wrap("couponList", page(list, p));
    }

    private JsonElement coupons(JsonObject p) {
        JsonObject u = auth(p);
        JsonArray list = new JsonArray();
        for (JsonObject c : objects(arr(u, "coupons"))) {
            if (couponState(c).equals(s(p, "couponType"))) {
                list.add(coupon(c));
            }
        }
        return wrap("couponList", page(list, p));
    }

    /** "1" unused, "2" expired, "3" used. */
    private String couponState(JsonObject c) {
        if (c.has("used") && c.get("used").getAsBoolean()) {
            return "3";
        }
        return s(c, "deadline").compareTo(day(today())) < 0 ? "2" : "1";
    }

    private boolean usable(JsonObject c, double sale) {
        return couponState(c).equals("1") && c.get("min").getAsDouble() <= sale;
    }

    private JsonObject coupon(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("couponId", s(c, "couponId"));
        o.addProperty("couponType", couponState(c));
        o.addProperty("parValue", s(c, "parValue"));
        int min = c.get("min").getAsInt();
        o.addProperty("conditions", min > 0 ? "满" + min + "元可用" : "无门槛使用");
        o.addProperty("deadline", s(c, "deadline"));
        return o;
    }

    /**
     * Applies the coupon and (with useBalance 1) the balance. When they cover the order it is paid
     * at once (needPay "0"); otherwise the rest is handed to the chosen pay way (needPay "1").
     */
    private JsonElement payment(JsonObject p) {
        JsonObject u = auth(p);
        JsonObject o = unpaid(u, s(p, "orderId"));
        String way = s(p, "payWay");
        if (!way.equals("alipay") && !way.equals("wxPay")) {
            throw fail("不支持的支付方式");
        }
        double sale = price(o)[1];
        JsonObject c = null;
        if (!s(p, "couponId").isEmpty()) {
            c = find(arr(u, "coupons"), "couponId", s(p, "couponId"));
            if (c == null || !usable(c, sale)) {
                throw fail("优惠券不可用");
            }
        }
        double rest = Math.max(0, sale - (c == null ? 0 : number(s(c, "parValue"))));
        double fromBalance = s(p, "useBalance").equals("1") ? Math.min(rest, number(s(u, "balance"))) : 0;
        double due = Math.round((rest - fromBalance) * 100) / 100.0;
        JsonObject info = new JsonObject();
        if (due <= 0) {
            if (c != null) {
                c.addProperty("used", true);
            }
            if (fromBalance > 0) {
                u.addProperty("balance", money(number(s(u, "balance")) - fromBalance));
                addDetail(u, "-" + money(fromBalance), "支付订单" + s(o, "bookId"), "0");
            }
            o.addProperty("state", "2");
            info.addProperty("needPay", "0");
            info.addProperty("payInfo", "");
            return info;
        }
        // No order is created with Alipay or WeChat. Partner and sign are the fixed text "stub",
        // and this answer leaves the order unpaid, in state "1".
        String tradeNo = s(o, "bookId") + "_" + next();
        info.addProperty("needPay", "1");
        info.addProperty("payInfo", "partner=\"stub\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + orderName(o)
                + "\"&total_fee=\"" + money(due) + "\"&sign=\"stub\"");
        JsonObject wx = new JsonObject();
        wx.addProperty("partnerId", "stub");
        wx.addProperty("prepayId", tradeNo);
        wx.addProperty("nonceStr", Long.toHexString(random.nextLong()));
        wx.addProperty("timeStamp", String.valueOf(now()));
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("sign", "stub");
        info.add("wxPay", wx);
        return info;
    }

    /** Orders by state flag ("all" for every state), newest appointment first, older than timeStamp. */
    private JsonElement orderRecord(JsonObject p) {
        JsonObject u = auth(p);
        JsonArray list = new JsonArray();
        for (JsonObject o : sorted(arr(u, "orders"), "timeStamp")) {
            if (s(p, "flag").equals("all") || s(o, "state").equals(s(p, "flag"))) {
                JsonObject row = new JsonObject();
                row.addProperty("bookId", s(o, "bookId"));
                row.addProperty("name", orderName(o));
                row.addProperty("state", s(o, "state"));
                row.addProperty("timeStamp", s(o, "timeStamp"));
                list.add(row);
            }
        }
        return wrap("recordList", olderThan(list, p));
    }

    private JsonElement orderDetail(JsonObject p) {
        JsonObject u = auth(p);
        JsonObject o = order(u, s(p, "bookId"));
        JsonObject c = find(arr(server.state, "centers"), "cid", s(o, "cid"));
        JsonObject info = new JsonObject();
        info.addProperty("bookId", s(o, "bookId"));
        info.addProperty("state", s(o, "state"));
        info.addProperty("timeStamp", s(o, "timeStamp"));
        info.addProperty("cName", s(c, "cName"));
        info.addProperty("phone", s(c, "phone"));
        info.addProperty("cAddress", s(c, "address"));
        info.addProperty("latitude", s(c, "latitude"));
        info.addProperty("longitude", s(c, "longitude"));
        if (group(s(o, "packageId")) != null) {
            info.add("packages", packageInfo(s(o, "packageId")));
        }
        JsonArray items = new JsonArray();
        for (JsonElement i : arr(o, "itemIds")) {
            JsonObject item = item(i.getAsString());
            forSex(item, "");
            item.addProperty("itemSelected", "1");
            items.add(item);
        }
        info.add("itemList", items);
        info.addProperty("totalPrice", money(price(o)[1]));
        return info;
    }

    private JsonElement deleteOrder(JsonObject p) {
        JsonObject u = auth(p);
        JsonObject o = order(u, s(p, "bookId"));
        if (!s(o, "state").equals("1") && !s(o, "state").equals("5")) {
            throw fail("该订单不能取消");
        }
        arr(u, "orders").remove(o);
        return str("");
    }

    private JsonElement setOrderTime(JsonObject p) {
        JsonObject u = auth(p);
        JsonObject o = order(u, s(p, "bookId"));
        if (!s(o, "state").equals("1") && !s(o, "state").equals("2")) {
            throw fail("该订单不能修改预约时间");
        }
        long time;
        try {
            time = Long.parseLong(s(p, "timeStamp"));
        } catch (NumberFormatException e) {
            throw fail("请选择体检日期");
        }
        o.addProperty("timeStamp", String.valueOf(uniqueTime(u, time, o)));
        return str("");
    }

    /** Keeps appointment times of one user's orders apart, so paging by timeStamp skips none. */
    private static long uniqueTime(JsonObject u, long time, JsonObject self) {
        boolean taken = true;
        while (taken) {
            taken = false;
            for (JsonObject o : objects(arr(u, "orders"))) {
                if (o != self && s(o, "timeStamp").equals(String.valueOf(time))) {
                    taken = true;
                    time++;
                }
            }
        }
        return time;
    }

    // ---- constitution test ----

    private JsonElement ccQuestions(JsonObject p) {
        String sex = s(p, "sex").equals("女") ? "女" : "男";
        JsonArray scale = arr(server.state, "physicalScale");
        JsonArray list = new JsonArray();
        for (JsonObject q : objects(arr(server.state, "physicalQuestions"))) {
            if (!s(q, "sex").isEmpty() && !s(q, "sex").equals(sex)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("cid", s(q, "cid"));
            o.addProperty("content", s(q, "content"));
            o.addProperty("sex", sex);
            JsonArray answers = new JsonArray();
            for (int i = 0; i < scale.size(); i++) {
                JsonObject a = new JsonObject();
                a.addProperty("aid", s(q, "cid") + "_" + (i + 1));
                a.addProperty("aName", scale.get(i).getAsString());
                a.addProperty("check", false);
                answers.add(a);
            }
            o.add("answerList", answers);
            o.add("hasSelect", new JsonArray());
            list.add(o);
        }
        return wrap("customList", list);
    }

    /**
     * Each answer scores 1-5 for its question's type; a type's score is (sum - n) / 4n * 100. The
     * highest type from 40 up is the result (else 平和质); other types from 30 up are tendencies.
     */
    private JsonElement ccResult(JsonObject p) {
        JsonObject u = auth(p);
        // the answers are scored against the list of the sex sent with them
        String sex = need(p, "sex", "请选择性别");
        Map<String, int[]> sums = new LinkedHashMap<>();
        for (JsonObject a : objects(arr(p, "answerList"))) {
            String aid = s(a, "aid");
            int cut = aid.lastIndexOf('_');
            JsonObject q = cut < 0 ? null : find(arr(server.state, "physicalQuestions"), "cid", aid.substring(0, cut));
            int score = cut < 0 ? 0 : (int) number(aid.substring(cut + 1));
            if (q == null || score < 1 || score > arr(server.state, "physicalScale").size()
                    || !s(q, "sex").isEmpty() && !s(q, "sex").equals(sex)) {
                throw fail("答案无效");
            }
            int[] sum = sums.computeIfAbsent(s(q, "type"), k -> new int[2]);
            sum[0] += score;
            sum[1]++;
        }
        if (sums.isEmpty()) {
            throw fail("请完成所有题目");
        }
        JsonObject types = server.state.getAsJsonObject("physicalTypes");
        String result = "pinghe";
        double best = 40;
        Map<String, Double> scores = new LinkedHashMap<>();
        for (Map.Entry<String, int[]> e : sums.entrySet()) {
            double score = (e.getValue()[0] - e.getValue()[1]) * 100.0 / (4 * e.getValue()[1]);
            scores.put(e.getKey(), score);
            if (score >= best) {
                best = score;
                result = e.getKey();
            }
        }
        List<String> tend = new ArrayList<>();
        for (Map.Entry<String, Double> e : scores.entrySet()) {
            if (!e.getKey().equals(result) && e.getValue() >= 30) {
                tend.add(s(types.getAsJsonObject(e.getKey()), "title"));
            }
        }
        JsonObject type = types.getAsJsonObject(result);
        JsonObject info = new JsonObject();
        info.addProperty("title", s(type, "title"));
        info.addProperty("resultTend", tend.isEmpty() ? "无明显偏颇倾向" : "兼有" + String.join("、", tend) + "倾向");
        info.addProperty("feature", s(type, "feature"));
        info.addProperty("recuperate", s(type, "recuperate"));
        info.addProperty("uid", s(u, "uid"));
        u.add("physicalResult", info.deepCopy());
        return info;
    }

    // ---- web pages ----

    /** The title of the seed object that links to this page. */
    String pageTitle(String url) {
        JsonObject o = linking(server.state, url.contains("?") ? url.substring(0, url.indexOf('?')) : url);
        if (o == null && url.matches(".*/h5/event/[^/]+")) {
            o = find(arr(server.state, "events"), "activityId", url.substring(url.lastIndexOf('/') + 1));
        }
        if (o == null) {
            return url.endsWith("h5/download") ? "安心体检下载" : url.contains("/html/declaration") ? "体检预约须知" : "安心体检";
        }
        for (String k : new String[]{"title", "name", "cName"}) {
            if (o.has(k)) {
                return s(o, k) + (url.endsWith("/feature") ? " 体检特色" : url.endsWith("/attention") ? " 体检须知" : "");
            }
        }
        return "安心体检";
    }

    private static JsonObject linking(JsonElement e, String url) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                JsonObject o = linking(c, url);
                if (o != null) {
                    return o;
                }
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                JsonElement v = c.getValue();
                if (v.isJsonPrimitive() && v.getAsString().startsWith(url)
                        && (v.getAsString().length() == url.length() || v.getAsString().charAt(url.length()) == '?')) {
                    return e.getAsJsonObject();
                }
                JsonObject o = linking(v, url);
                if (o != null) {
                    return o;
                }
            }
        }
        return null;
    }

    // ---- users ----

    JsonObject userByPhone(String phone) {
        return find(arr(server.state, "users"), "phone", phone);
    }

    /** The user named by uid and token, or code 2. */
    private JsonObject auth(JsonObject p) {
        JsonObject u = userOrNull(p);
        if (u == null) {
            throw new Fail(2, "请先登录");
        }
        return u;
    }

    private JsonObject userOrNull(JsonObject p) {
        JsonObject u = find(arr(server.state, "users"), "uid", s(p, "uid"));
        return u != null && contains(arr(u, "tokens"), s(p, "token")) ? u : null;
    }

    private static JsonObject self(JsonObject u) {
        return find(arr(u, "memberList"), "relationId", "0");
    }

    private static boolean isMember(JsonObject u, String mid) {
        return find(arr(u, "memberList"), "mid", mid) != null;
    }

    /** The given member of the user (their own when none is given). */
    private static String member(JsonObject u, String mid) {
        if (mid.isEmpty()) {
            return s(self(u), "mid");
        }
        if (!isMember(u, mid)) {
            throw fail("成员不存在");
        }
        return mid;
    }

    // ---- helpers ----

    private String next() {
        int seq = server.state.get("seq").getAsInt() + 1;
        server.state.addProperty("seq", seq);
        return String.valueOf(seq);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject p, String k, String msg) {
        if (s(p, k).isEmpty()) {
            throw fail(msg);
        }
        return s(p, k);
    }

    /** The array under k, made empty when missing. */
    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) {
            o.add(k, new JsonArray());
        }
        return o.getAsJsonArray(k);
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject find(JsonArray a, String k, String v) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && s(e.getAsJsonObject(), k).equals(v)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    /** Newest first by a time field. */
    private static List<JsonObject> sorted(JsonArray a, String k) {
        List<JsonObject> list = objects(a);
        list.sort((x, y) -> Long.compare(Long.parseLong(s(y, k)), Long.parseLong(s(x, k))));
        return list;
    }

    /** Page "page" (from 1) of "nums" rows, 15 by default. */
    private static JsonArray page(JsonArray all, JsonObject p) {
        int nums = number(s(p, "nums")) < 1 ? 15 : (int) number(s(p, "nums"));
        int page = (int) Math.max(1, number(s(p, "page")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * nums; i < all.size() && i < page * nums; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    /** Up to "nums" rows, newest first, older than "timeStamp" unless it is 0. */
    private static JsonArray olderThan(JsonArray all, JsonObject p) {
        int nums = number(s(p, "nums")) < 1 ? 15 : (int) number(s(p, "nums"));
        long before = (long) number(s(p, "timeStamp"));
        JsonArray list = new JsonArray();
        for (JsonObject o : sorted(all, "timeStamp")) {
            if (list.size() < nums && (before == 0 || Long.parseLong(s(o, "timeStamp")) < before)) {
                list.add(o);
            }
        }
        return list;
    }

    private static JsonObject wrap(String k, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(k, v);
        return o;
    }

    private static JsonElement str(String v) {
        return new com.google.gson.JsonPrimitive(v);
    }
}
