/* Stand-in for the app's lending backend (stub.backend): the answers to the app's calls. Every call
 * is one multipart form with the field OPT; each OPT is answered from the State and may change it.
 * Success and failure follow the client's readings: success carries
 * "error":1 and "code":1, failure "error":-1, "code":-1 and a msg without the word 成功. A user who
 * logged in on another device (deviceId) gets "code":-99 on the next call from the first device. */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.backend.State.Bid;
import stub.backend.State.Card;
import stub.backend.State.CardTicket;
import stub.backend.State.Coupon;
import stub.backend.State.Draft;
import stub.backend.State.Installment;
import stub.backend.State.Investment;
import stub.backend.State.LedgerRow;
import stub.backend.State.Money;
import stub.backend.State.News;
import stub.backend.State.PayOrder;
import stub.backend.State.Point;
import stub.backend.State.Reward;
import stub.backend.State.User;
import stub.backend.State.Yield;

public class Api {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    static final String KICKED_OUT = "您的账号已在其他设备上登录，如非本人操作，请及时修改密码。";
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    static final String DATE = "yyyy-MM-dd";

    /** An answer: content type and body. */
    public static class Reply {
        public final String type;
        public final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Reply json(Object o, Gson gson) {
            return new Reply("application/json;charset=UTF-8", gson.toJson(o).getBytes(UTF_8));
        }

        static Reply html(String html) {
            return new Reply("text/html;charset=UTF-8", html.getBytes(UTF_8));
        }
    }

    private final State state;
    private final Pages pages;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public Api(State state, Pages pages) {
        this.state = state;
        this.pages = pages;
    }

    public Reply handle(Form f) {
        synchronized (state) {
            int opt = f.getInt("OPT", 0);
            Object answer = kickedOut(opt, f);
            if (answer == null) {
                answer = answer(opt, f);
            }
            if (answer instanceof String) {
                return Reply.html((String) answer);
            }
            return Reply.json(answer, gson);
        }
    }

    /** The −99 answer when the call's user is logged in on another device, else null. */
    private Object kickedOut(int opt, Form f) {
        if (opt == 202006) {
            return null;
        }
        String id = f.has("id") ? f.get("id") : f.get("userId");
        User u = state.userById(id);
        if (u == null || u.deviceId == null || u.deviceId.equals(f.get("deviceId"))) {
            return null;
        }
        return obj("code", -99, "error", -99, "msg", KICKED_OUT);
    }

    private Object answer(int opt, Form f) {
        switch (opt) {
            // account access
            case 202006: return login(f);
            case 2000: return sendSms(f.get("cellPhone"));
            case 20001: return sendSms(f.get("mobile"));
            case 2007: return checkSms(f);
            case 20002: return checkIdentity(f);
            case 2003: return register(f);
            case 4005: return openAccount(f);
            case 2008: return resetPassword(f);
            case 40161: return changePassword(f);
            case 400506: return changeMobile(f);
            // profile
            case 40162: return bindEmail(f);
            case 5100: return obj("result", state.dict);
            case 40164: return profile(f);
            case 40163: return saveProfile(f);
            case 40165: return uploadPhoto(f);
            // app update
            case 5500: return version();
            // home, products, investing
            case 203000: return home();
            case 5200: return newsList(f);
            case 5201: return newsDetail(f);
            case 203002: return financing(f);
            case 203004: return bidDetail(f);
            case 3006: return bidRecords(f);
            case 6000: return newcomer(f);
            case 3001: return appointment(f);
            case 3008: return orderPreview(f);
            case 3009: return payPreview(f);
            case 3010: return submitInvestment(f);
            case 3011: return agreement(f);
            // account
            case 204100: return accountNew(f);
            case 4000: return accountOld(f);
            case 204001: return moneyBox(f);
            case 4016: return safe(f);
            case 4002: return myDeals(f);
            case 4003: return schedule(f);
            case 4004: return ledger(f);
            case 40041: return rechargeRecords(f);
            case 40042: return withdrawRecords(f);
            case 40043: return pendingInstallments(f, true);
            case 40044: return pendingInstallments(f, false);
            case 40045: return earlyRepayments(f);
            // payment gateway
            case 4006: return recharge(f);
            case 4008: return withdraw(f);
            case 400501: return payPassword(f, "set");
            case 400502: return payPassword(f, "change");
            case 400503: return payPassword(f, "find");
            case 400504: return gatewayPhone(f, "change");
            case 400505: return gatewayPhone(f, "find");
            case 5600: return moneyBoxCentre(f);
            // cards
            case 4014: return cards(f);
            case 4007: return bindCardSms(f);
            case 400701: return bindCard(f);
            case 400710: return unbindCard(f);
            case 400720: return unbindCardConfirm(f);
            // coupons, points, invitations
            case 4010: return coupons(f);
            case 4012: return points(f);
            case 40122: return exchangePoints(f);
            case 4013: return pointRows(f);
            case 40121: return invitations(f);
            case 4018: return signInStatus(f);
            case 4020: return signIn(f);
            case 6100: return inviteTotals(f);
            case 5800: return cashRewards(f);
            case 5900: return referrals(f);
            case 6200: return redPacket(f);
            case 5000: return feedback(f);
            default: return fail("未知的操作：" + f.get("OPT"));
        }
    }

    // ------------------------------------------------------------------ account access

    private Object login(Form f) {
        User u = state.userByMobile(f.get("mobile").trim());
        if (u == null) {
            return fail("该手机号未注册");
        }
        String pwd = Des3.decrypt(f.get("pwd"), Des3.LOGIN_KEY);
        if (pwd == null || !pwd.equals(u.password)) {
            return fail("密码错误");
        }
        u.deviceId = f.get("deviceId");
        long now = now();
        Point today = u.signInToday(now);
        Map<String, Object> m = ok("登录成功");
        m.put("id", u.id);
        m.put("username", u.mobile);
        m.put("isIpsActive", u.isIpsActive);
        m.put("ipsStatus", u.isIpsActive ? 1 : 0);
        m.put("isSetPayPassword", u.isSetPayPassword);
        m.put("isAddBaseInfo", u.isAddBaseInfo());
        m.put("headImg", u.headImg);
        m.put("spreadLink", pages.base() + "/reg?u=" + u.id);
        m.put("isPopularityToday", today != null);
        m.put("todayPopularity", today == null ? 0 : today.income);
        m.put("popularity", u.popularity());
        m.put("accountAmount", state.accountAmount(u, now));
        m.put("availableBalance", u.availableBalance);
        m.put("email", u.email);
        m.put("clerk", u.clerk);
        m.put("realityName", u.realityName);
        m.put("isVip", u.isVip);
        m.put("isEmailVerified", u.isEmailVerified);
        return m;
    }

    private Object sendSms(String phone) {
        phone = phone.trim();
        if (!isMobile(phone)) {
            return fail("手机号格式不正确");
        }
        state.sendSms(phone);
        return ok("发送成功");
    }

    private Object checkSms(Form f) {
        if (!state.smsMatches(f.get("mobile").trim(), f.get("smsCode"))) {
            return fail("验证码错误");
        }
        return ok("验证成功");
    }

    /** 信息验证 (change phone without the old one): realName and idNo must be those of the account of id. */
    private Object checkIdentity(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        String idNo = f.get("idNo").trim().toUpperCase();
        if (u.idNo == null || u.idNo.isEmpty() || !u.idNo.equals(idNo) || !f.get("realName").trim().equals(u.realityName)) {
            return fail("真实姓名或身份证号不正确");
        }
        return ok("验证成功");
    }

    private Object register(Form f) {
        String mobile = f.get("mobile").trim();
        if (!isMobile(mobile)) {
            return fail("手机号格式不正确");
        }
        if (state.userByMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (!state.smsMatches(mobile, f.get("smsCode"))) {
            return fail("验证码错误");
        }
        String pwd = Des3.decrypt(f.get("pwd"), Des3.LOGIN_KEY);
        if (!isPassword(pwd)) {
            return fail("密码应为6-16位字母和数字的组合");
        }
        User inviter = null;
        String recommend = f.get("recommendPhone").trim();
        if (!recommend.isEmpty()) {
            inviter = state.userByMobile(recommend);
            if (inviter == null) {
                return fail("推荐人手机号未注册");
            }
        }
        User u = new User();
        u.id = state.nextUserId();
        u.mobile = mobile;
        u.password = pwd;
        u.inviter = inviter == null ? "" : inviter.id;
        u.registeredAt = now();
        state.users.add(u);
        state.smsCodes.remove(mobile);
        Map<String, Object> m = ok("注册成功");
        m.put("id", u.id);
        return m;
    }

    private Object openAccount(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        if (u.isIpsActive) {
            return fail("您已开户");
        }
        String name = f.get("realName").trim();
        String idNo = f.get("idNo").trim().toUpperCase();
        if (name.length() < 2) {
            return fail("请填写真实姓名");
        }
        if (!idNo.matches("\\d{17}[\\dX]")) {
            return fail("身份证号格式不正确");
        }
        for (User x : state.users) {
            if (idNo.equals(x.idNo) && x.isIpsActive) {
                return fail("该身份证号已开户");
            }
        }
        u.realityName = name;
        u.idNo = idNo;
        u.isIpsActive = true;
        // rule shown in the app: an invitee who opens the account earns the inviter 10 points
        User inviter = state.userById(u.inviter);
        if (inviter != null) {
            addPoints(inviter, 10, 0, "邀请好友开户");
        }
        return ok("开户成功");
    }

    private Object resetPassword(Form f) {
        String mobile = f.get("mobile").trim();
        User u = state.userByMobile(mobile);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!state.smsMatches(mobile, f.get("smsCode"))) {
            return fail("验证码错误");
        }
        String pwd = Des3.decrypt(f.get("pwd"), Des3.CHANGE_KEY);
        if (!isPassword(pwd)) {
            return fail("密码应为6-16位字母和数字的组合");
        }
        u.password = pwd;
        state.smsCodes.remove(mobile);
        return ok("密码修改成功");
    }

    private Object changePassword(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        String oldPwd = Des3.decrypt(f.get("oldPwd"), Des3.CHANGE_KEY);
        if (oldPwd == null || !oldPwd.equals(u.password)) {
            return fail("原密码错误");
        }
        String newPwd = Des3.decrypt(f.get("newPwd"), Des3.CHANGE_KEY);
        if (!isPassword(newPwd)) {
            return fail("新密码应为6-16位字母和数字的组合");
        }
        u.password = newPwd;
        return ok("修改成功");
    }

    /** Change the login phone: id, mobile (old), newMobile, smsCode (sent to newMobile by 20001). */
    private Object changeMobile(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        String newMobile = f.get("newMobile").trim();
        if (!isMobile(newMobile)) {
            return fail("手机号格式不正确");
        }
        if (state.userByMobile(newMobile) != null) {
            return fail("该手机号已注册");
        }
        if (!state.smsMatches(newMobile, f.get("smsCode"))) {
            return fail("验证码错误");
        }
        u.mobile = newMobile;
        state.smsCodes.remove(newMobile);
        return ok("修改成功");
    }

    // ------------------------------------------------------------------ profile

    private Object bindEmail(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        String email = f.get("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("邮箱格式不正确");
        }
        u.email = email;
        u.isEmailVerified = false;
        return ok("绑定成功");
    }

    private Object profile(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        State.Profile p = u.profile;
        Map<String, Object> r = obj(
                "sex", p.sex == 1 ? "男" : p.sex == 2 ? "女" : "",
                "age", p.age,
                "educationId", p.educationId,
                "maritalId", p.maritalId,
                "carId", p.carId,
                "houseId", p.houseId,
                "provinceId", p.provinceId,
                "cityId", p.cityId,
                "idNo", u.idNo,
                "name", u.mobile,
                "email", u.email,
                "photo", u.headImg,
                "realityName", u.realityName);
        return obj("error", 1, "result", r);
    }

    private Object saveProfile(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        State.Profile p = u.profile;
        p.sex = f.getInt("sex", p.sex);
        p.age = f.get("age");
        p.provinceId = f.getInt("registedPlaceProvince", p.provinceId);
        p.cityId = f.getInt("registedPlaceCity", p.cityId);
        p.educationId = f.getInt("higtestEdu", p.educationId);
        p.maritalId = f.getInt("maritalStatus", p.maritalId);
        p.carId = f.getInt("carStatus", p.carId);
        p.houseId = f.getInt("housrseStatus", p.houseId);
        return ok("提交成功");
    }

    private Object uploadPhoto(Form f) {
        User u = user(f);
        byte[] photo = f.file("photo");
        if (u == null || photo == null || photo.length == 0) {
            return fail("上传失败");
        }
        String path = "/images/head/" + u.id + "_" + state.nextSerial("") + ".jpg";
        state.images.put(path, photo);
        u.headImg = path;
        Map<String, Object> m = ok("上传成功");
        m.put("filename", path);
        return m;
    }

    private Object version() {
        State.Version v = state.version;
        return obj("version", obj(
                "androidCode", v.androidCode,
                "androidVersion", v.androidVersion,
                "androidMsg", v.androidMsg,
                "androidUrl", pages.base() + v.apk));
    }

    // ------------------------------------------------------------------ home and products

    private Object home() {
        long now = now();
        double sum = 0;
        for (Bid b : state.bids) {
            sum += state.invested(b);
        }
        Map<String, Object> m = ok("查询成功");
        m.put("sumInvest", State.money(sum));
        m.put("regCount", state.users.size());
        m.put("adsList", state.home.adsList);
        m.put("bigCustomerApr", state.home.bigCustomerApr);
        Bid notice = nextAnnounced(now);
        if (notice != null) {
            m.put("notice_bids", obj(
                    "id", notice.id,
                    "title2", notice.title2,
                    "level", notice.level,
                    "bid_image_filename", notice.image,
                    "amount", State.money(notice.amount),
                    "apr", notice.apr,
                    "period", String.valueOf(notice.period),
                    "time", secondsUntil(notice.openAt, now)));
        }
        List<Object> rows = new ArrayList<>();
        for (Bid b : state.bidsIn("投资中", now)) {
            rows.add(bidRow(b, now));
        }
        m.put("bids", rows);
        return m;
    }

    private Bid nextAnnounced(long now) {
        Bid next = null;
        for (Bid b : state.bidsIn("预告中", now)) {
            if (next == null || b.openAt < next.openAt) {
                next = b;
            }
        }
        return next;
    }

    private Map<String, Object> bidRow(Bid b, long now) {
        return obj(
                "id", b.id,
                "sign", b.sign,
                "title", b.title,
                "title2", b.title2,
                "level", b.level,
                "status", state.status(b, now),
                "is_hot", b.hot,
                "apr", b.apr,
                "apr1", b.apr1,
                "apr2", b.apr2,
                "apr3", b.apr3,
                "apr4", b.apr4,
                "loan_schedule", state.progress(b),
                "but_invested_amount", State.money(state.remaining(b)),
                "bid_image_filename", b.image,
                "amount", State.money(b.amount),
                "min_invest_amount", b.minInvest(),
                "period", String.valueOf(b.period),
                "bid_time", State.format(b.bidTime, TIME + ".SSS"));
    }

    private Object newsList(Form f) {
        int typeId = f.getInt("typeId", 7);
        List<News> list = new ArrayList<>();
        for (News n : state.news) {
            if (n.typeId == typeId) {
                list.add(n);
            }
        }
        Collections.sort(list, new Comparator<News>() {
            @Override
            public int compare(News a, News b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<Object> rows = new ArrayList<>();
        for (News n : page(list, f)) {
            rows.add(obj("id", n.id, "title", n.title, "show_time", State.format(n.time, DATE)));
        }
        return obj("error", 1, "totalCount", list.size(), "result", rows);
    }

    private Object newsDetail(Form f) {
        return pages.news(state.news(f.get("newsId")));
    }

    private Object financing(Form f) {
        long now = now();
        int payType = f.getInt("payType", 2);
        int pageSize = f.getInt("pageSize", 10);
        Map<String, Object> m = ok("查询成功");
        m.put("pageSize", pageSize <= 0 ? 10 : pageSize);
        if (payType == 0) {
            Bid b = nextAnnounced(now);
            m.put("totalCount", state.bidsIn("预告中", now).size());
            m.put("bids", new ArrayList<Object>());
            if (b != null) {
                m.put("bidTime", obj(
                        "id", b.id,
                        "title", b.title,
                        "title2", b.title2,
                        "bid_image_filename", b.image,
                        "expiration_time", State.format(b.openAt, "yyyy-MM-dd HH:mm"),
                        "period", String.valueOf(b.period),
                        "amount", State.money(b.amount),
                        "level", b.level,
                        "apr", b.apr,
                        "time", secondsUntil(b.openAt, now)));
            }
            return m;
        }
        String status = payType == 4 ? "履约中" : payType == 5 ? "已还款" : "投资中";
        List<Bid> list = state.bidsIn(status, now);
        List<Object> rows = new ArrayList<>();
        for (Bid b : page(list, f)) {
            rows.add(bidRow(b, now));
        }
        m.put("totalCount", list.size());
        m.put("bids", rows);
        return m;
    }

    private Object bidDetail(Form f) {
        Bid b = state.bid(f.get("bidId"));
        if (b == null) {
            return fail("该项目不存在");
        }
        long now = now();
        List<Investment> investments = state.investmentsIn(b);
        Set<String> investors = new HashSet<>();
        double interest = 0;
        for (Investment i : investments) {
            investors.add(i.userId);
            interest += state.interest(i);
        }
        Map<String, Object> bid = bidRow(b, now);
        bid.put("当前进度", state.progress(b));
        bid.put("当前进度2", state.progress(b));
        bid.put("剩余可投资金额", State.money(state.remaining(b)));
        bid.put("最低可投金额", State.money(b.minInvest()));
        bid.put("起息方式", b.startMethod);
        bid.put("还款日期", State.format(b.end(), DATE));
        bid.put("还款方式", b.repayMethod);
        bid.put("还款来源", b.repaySource);
        bid.put("风控报告", b.riskReport);
        bid.put("investCount", investments.size());
        bid.put("investUserCount", String.valueOf(investors.size()));
        bid.put("totalInterest", State.money(interest));
        bid.put("purpose", b.purpose);
        bid.put("time", String.valueOf(secondsUntil(b.openAt, now)));
        bid.put("readCount", 0);
        bid.put("基本信息", b.info);
        Map<String, Object> m = ok("查询成功");
        m.put("bid", bid);
        return m;
    }

    /** Investment records of one bid; row: user_name (masked phone), amount, time. */
    private Object bidRecords(Form f) {
        Bid b = state.bid(f.get("bidId"));
        if (b == null || !b.sign.equals(f.get("bidIdSign"))) {
            return fail("该项目不存在");
        }
        List<Investment> list = state.investmentsIn(b);
        Collections.sort(list, newestInvestmentFirst());
        List<Object> rows = new ArrayList<>();
        for (Investment i : page(list, f)) {
            User u = state.userById(i.userId);
            rows.add(obj(
                    "user_name", State.maskPhone(u.mobile),
                    "amount", State.money(i.amount),
                    "time", State.format(i.time, TIME)));
        }
        Map<String, Object> m = ok("查询成功");
        m.put("totalCount", list.size());
        m.put("pageSize", f.getInt("pageSize", 10));
        m.put("bid", rows);
        return m;
    }

    private Object newcomer(Form f) {
        User u = state.userById(f.get("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!state.investmentsOf(u).isEmpty()) {
            return fail("新手专享，您已投资过");
        }
        return ok("可以投资");
    }

    private Object appointment(Form f) {
        String mobile = f.get("mobile").trim();
        if (f.get("name").trim().isEmpty()) {
            return fail("请填写姓名");
        }
        if (f.getDouble("amount", 0) <= 0) {
            return fail("请填写正确的金额");
        }
        if (!state.smsMatches(mobile, f.get("smsCode"))) {
            return fail("验证码错误");
        }
        State.Appointment a = new State.Appointment();
        a.name = f.get("name").trim();
        a.mobile = mobile;
        a.amount = f.get("amount");
        a.months = f.get("project_cycle");
        a.remark = f.get("remark");
        a.time = now();
        state.appointments.add(a);
        state.smsCodes.remove(mobile);
        return ok("订制成功");
    }

    // ------------------------------------------------------------------ investing

    /** null when the user may invest the amount in the bid, else the reason. */
    private String cannotInvest(User u, Bid b, double amount) {
        if (u == null) {
            return "用户不存在";
        }
        if (b == null) {
            return "该项目不存在";
        }
        if (!"投资中".equals(state.status(b, now()))) {
            return "该项目当前不可投资";
        }
        if (!u.isIpsActive) {
            return "请先开通新浪支付存钱罐";
        }
        if (!u.isSetPayPassword) {
            return "请先设置支付密码";
        }
        if (b.level == 2 && !u.isVip) {
            return "该项目仅限VIP用户投资";
        }
        if (b.level == 3 && !state.investmentsOf(u).isEmpty()) {
            return "新手专享，您已投资过";
        }
        if (amount <= 0) {
            return "请输入正确的投资金额";
        }
        if (amount < b.minInvest()) {
            return "起投金额为" + State.money(b.minInvest()) + "元";
        }
        if (amount > state.remaining(b)) {
            return "投资金额超过剩余可投金额";
        }
        return null;
    }

    private Object orderPreview(Form f) {
        User u = user(f);
        Bid b = state.bid(f.get("bidId"));
        double amount = f.getDouble("amount", 0);
        String reason = b != null && !b.sign.equals(f.get("bidIdSign")) ? "该项目不存在" : cannotInvest(u, b, amount);
        if (reason == null && amount > u.availableBalance) {
            reason = "可用余额不足";
        }
        if (reason != null) {
            return fail(reason);
        }
        Map<String, Object> m = ok("查询成功");
        m.put("result", obj("days", String.valueOf(b.period), "apr", State.money(b.rate(amount))));
        return m;
    }

    private Object payPreview(Form f) {
        User u = user(f);
        Bid b = state.bid(f.get("bidId"));
        double amount = f.getDouble("investAmount", 0);
        String reason = b != null && !b.sign.equals(f.get("bidIdSign")) ? "该项目不存在" : cannotInvest(u, b, amount);
        if (reason != null) {
            return fail(reason);
        }
        long now = now();
        Coupon best = null;
        for (Coupon c : u.coupons) {
            if ("未使用".equals(c.status(now)) && now >= c.from && c.upToAmount <= amount && c.amount < amount
                    && (best == null || c.amount > best.amount)) {
                best = c;
            }
        }
        Draft d = new Draft();
        d.agreementNo = state.nextSerial("XY");
        d.userId = u.id;
        d.bidId = b.id;
        d.amount = amount;
        d.cashNo = best == null ? "" : best.cashNo;
        d.couponAmount = best == null ? 0 : best.amount;
        state.drafts.put(d.agreementNo, d);
        Map<String, Object> m = ok("查询成功");
        m.put("result", obj("reseiveMount", d.couponAmount, "agreementNo", d.agreementNo, "cash_no", d.cashNo));
        return m;
    }

    /** Adds the order (waiting for payment), holds the money, hands the payment page over. */
    private Object submitInvestment(Form f) {
        User u = user(f);
        Bid b = state.bid(f.get("bidId"));
        double amount = f.getDouble("investAmount", 0);
        String reason = b != null && !b.sign.equals(f.get("sign")) ? "该项目不存在" : cannotInvest(u, b, amount);
        if (reason != null) {
            return fail(reason);
        }
        Draft d = state.drafts.get(f.get("agreementNo"));
        if (d == null || !d.userId.equals(u.id) || !d.bidId.equals(b.id)) {
            return fail("订单已失效，请重新提交");
        }
        String cashNo = f.get("cash_no").trim();
        Coupon coupon = null;
        if (!cashNo.isEmpty() && !"0".equals(cashNo)) {
            coupon = u.coupon(cashNo);
            long now = now();
            // the coupon's value is the server's own, not the app's reseiveMount
            if (coupon == null || !"未使用".equals(coupon.status(now)) || coupon.upToAmount > amount) {
                return fail("优惠券不可用");
            }
        }
        double pay = State.round2(amount - (coupon == null ? 0 : coupon.amount));
        if (pay > u.availableBalance) {
            return fail("可用余额不足");
        }
        Investment i = new Investment();
        i.id = state.nextSerial("I");
        i.userId = u.id;
        i.bidId = b.id;
        i.amount = amount;
        i.time = now();
        i.status = Investment.UNPAID;
        i.orderNo = state.nextSerial("T");
        i.agreementNo = d.agreementNo;
        if (coupon != null) {
            coupon.used = true;
            i.cashNo = coupon.cashNo;
            i.couponAmount = coupon.amount;
        }
        state.investments.add(i);
        state.book(u, "冻结", 0, pay, "投标冻结 " + b.title);
        u.frozen = State.round2(u.frozen + pay);
        state.drafts.remove(d.agreementNo);
        PayOrder o = payOrder("bid", i.orderNo, u, pay);
        o.investmentId = i.id;
        Map<String, Object> m = ok("下单成功");
        m.put("returnUrl", pages.base() + "/pay/bid?no=" + o.serialNo);
        m.put("returnMsg", pages.gatewayForm("/pay/bid", o.serialNo, "投标支付"));
        return m;
    }

    private PayOrder payOrder(String kind, String serialNo, User u, double amount) {
        PayOrder o = new PayOrder();
        o.kind = kind;
        o.serialNo = serialNo;
        o.userId = u.id;
        o.amount = amount;
        o.time = now();
        state.payOrders.put(o.serialNo, o);
        return o;
    }

    private Object agreement(Form f) {
        User u = user(f);
        Bid b = bidBySign(f.get("bidIdSign"));
        if (u == null || b == null) {
            return fail("协议不存在");
        }
        Map<String, Object> m = ok("查询成功");
        m.put("returnUrl", pages.base() + "/agreement?id=" + u.id + "&bidIdSign=" + Pages.url(b.sign)
                + "&amount=" + f.getInt("amount", 0));
        return m;
    }

    private Bid bidBySign(String sign) {
        for (Bid b : state.bids) {
            if (b.sign.equals(sign)) {
                return b;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ account

    private Object accountNew(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        long now = now();
        double recharged = 0;
        for (Money m : u.recharges) {
            if ("成功".equals(m.status)) {
                recharged += m.amount;
            }
        }
        Map<String, Object> m = ok("查询成功");
        m.put("可用资产", State.money(u.availableBalance));
        m.put("资产总计", State.money(state.accountAmount(u, now)));
        m.put("recharge_amount", State.money(recharged));
        m.put("yesterdayIncome", State.money(yesterdayIncome(u, now)));
        m.put("待还本金", State.money(state.pendingPrincipal(u, now)));
        m.put("累计投资", State.money(state.totalInvested(u)));
        m.put("待收收益", State.money(state.pendingInterest(u, now)));
        m.put("累计利息收益", State.money(state.receivedInterest(u, now)));
        m.put("优惠券", String.valueOf(unusedCoupons(u, now)));
        m.put("recommedUserCount", String.valueOf(state.invitees(u).size()));
        m.put("popularity", String.valueOf(u.popularity()));
        m.put("头像", u.headImg);
        return m;
    }

    /** The old account summary (AccountBean). */
    private Object accountOld(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        long now = now();
        int invested = 0;
        int pendingPrincipalRows = 0;
        int pendingInterestRows = 0;
        int interestRows = 0;
        int principalRows = 0;
        for (Investment i : state.investmentsOf(u)) {
            if (!Investment.PAID.equals(i.status)) {
                continue;
            }
            invested++;
            for (Installment s : state.installments(i, now)) {
                if (s.paid) {
                    interestRows++;
                    if (s.principal > 0) {
                        principalRows++;
                    }
                } else {
                    pendingInterestRows++;
                    if (s.principal > 0) {
                        pendingPrincipalRows++;
                    }
                }
            }
        }
        double interest = state.receivedInterest(u, now);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("头像", u.headImg);
        m.put("可用资产", State.money(u.availableBalance));
        m.put("资产总计", state.accountAmount(u, now));
        m.put("人气值", u.popularity());
        m.put("优惠券", unusedCoupons(u, now));
        m.put("今天是否签到", u.signInToday(now) != null);
        m.put("累计投资", state.totalInvested(u));
        m.put("累计投资笔数", invested);
        m.put("待还本金", state.pendingPrincipal(u, now));
        m.put("待还本金笔数", pendingPrincipalRows);
        m.put("累计利息收益", interest);
        m.put("累计利息收益笔数", String.valueOf(interestRows));
        m.put("待收收益", state.pendingInterest(u, now));
        m.put("待收收益笔数", pendingInterestRows);
        m.put("总共赚取", interest);
        m.put("利息收益", interest);
        m.put("利息收益笔数", interestRows);
        m.put("已还本金", state.receivedPrincipal(u, now));
        m.put("已还本金笔数", principalRows);
        m.put("已还收益", interest);
        m.put("已还收益笔数", interestRows);
        return m;
    }

    private int unusedCoupons(User u, long now) {
        int n = 0;
        for (Coupon c : u.coupons) {
            if ("未使用".equals(c.status(now))) {
                n++;
            }
        }
        return n;
    }

    private double yesterdayIncome(User u, long now) {
        double sum = 0;
        for (Yield y : u.moneyBox.yields) {
            if (y.daysAgo == 1) {
                sum += y.amount;
            }
        }
        return sum;
    }

    private Object moneyBox(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        long now = now();
        List<Yield> yields = new ArrayList<>(u.moneyBox.yields);
        Collections.sort(yields, new Comparator<Yield>() {
            @Override
            public int compare(Yield a, Yield b) {
                return a.daysAgo - b.daysAgo;
            }
        });
        double sum30 = 0;
        StringBuilder list = new StringBuilder();
        int n = 1;
        for (Yield y : yields) {
            if (y.daysAgo <= 30) {
                sum30 += y.amount;
            }
            if (list.length() > 0) {
                list.append('|');
            }
            list.append(n++).append('^').append(State.money(y.amount)).append('^')
                    .append(State.format(now - y.daysAgo * State.DAY, DATE));
        }
        if (list.length() == 0) {
            list.append("0^0.00^").append(State.format(now, DATE));
        }
        return obj(
                "error", "1",
                "amount", State.round2(yesterdayIncome(u, now)),
                "balance", u.availableBalance,
                "availableBalance", u.availableBalance,
                "amount30", State.round2(sum30),
                "amount_total", State.round2(u.availableBalance + u.frozen),
                "yield_list", list.toString());
    }

    private Object safe(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        boolean safeCard = false;
        for (Card c : u.cards) {
            safeCard |= c.safe;
        }
        return obj("error", 1, "result", obj(
                "mobile", u.mobile,
                "isSetSafeCard", safeCard,
                "bindCard", !u.cards.isEmpty(),
                "email", u.email,
                "isEmailVerified", String.valueOf(u.isEmailVerified),
                "isAddBaseInfo", u.isAddBaseInfo()));
    }

    private String dealStatus(Investment i, long now) {
        if (!Investment.PAID.equals(i.status)) {
            return "待支付";
        }
        String s = state.status(state.bid(i.bidId), now);
        return "履约中".equals(s) ? "收益中" : "已还款".equals(s) ? "已还款" : "投标中";
    }

    private Object myDeals(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        long now = now();
        List<Investment> list = state.investmentsOf(u);
        Collections.sort(list, newestInvestmentFirst());
        List<Object> rows = new ArrayList<>();
        for (Investment i : list) {
            Bid b = state.bid(i.bidId);
            String name = b.title + " " + b.title2;
            String rate = State.money(b.rate(i.amount));
            String interest = State.money(state.interest(i));
            rows.add(obj(
                    "投资ID", i.id,
                    "标ID", b.id,
                    "bidIdSign", b.sign,
                    "项目名称", name,
                    "投资额", "￥" + State.money(i.amount),
                    "年化收益", rate,
                    "收益总计", interest,
                    "状态", dealStatus(i, now),
                    "收益期限", String.valueOf(b.period),
                    "详情", obj(
                            "投资时间", State.format(i.time, TIME) + ".0",
                            "项目名称", name,
                            "订单编号", i.orderNo,
                            "预期年化收益", rate,
                            "项目到期日", State.format(b.end(), TIME) + ".0",
                            "投资金额", State.money(i.amount),
                            "收益天数", String.valueOf(b.period),
                            "当前项目状态", state.status(b, now)),
                    "投资人信息", obj(
                            "投资人姓名", u.realityName,
                            "投资身份证号", maskIdNo(u.idNo),
                            "预期年化收益", rate,
                            "购买金额", State.money(i.amount),
                            "预期收益", "￥" + interest)));
        }
        return obj("error", 1, "result", rows);
    }

    private Object schedule(Form f) {
        User u = user(f);
        Investment i = state.investment(f.get("investId"));
        List<Object> rows = new ArrayList<>();
        if (u != null && i != null && i.userId.equals(u.id)) {
            for (Installment s : state.installments(i, now())) {
                rows.add(obj(
                        "期数", s.no,
                        "回款时间", State.format(s.time, TIME),
                        "利息", s.interest,
                        "本金", s.principal,
                        "状态", s.paid ? "已还" : "待还"));
            }
        }
        return obj("error", 1, "result", rows);
    }

    private Object ledger(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        List<LedgerRow> list = new ArrayList<>(u.ledger);
        Collections.reverse(list);
        List<Object> rows = new ArrayList<>();
        for (LedgerRow r : page(list, f)) {
            rows.add(obj(
                    "时间", State.format(r.time, TIME) + ".0",
                    "类型", r.type,
                    "收入", State.money(r.income),
                    "支出", r.expense == 0 ? "0" : State.money(r.expense),
                    "结余", State.money(r.balance),
                    "备注", r.note));
        }
        return obj("error", 1, "result", rows);
    }

    private Object rechargeRecords(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (Money m : page(newestFirst(u.recharges), f)) {
            rows.add(obj(
                    "时间", State.format(m.time, TIME) + ".0",
                    "流水号", m.serialNo,
                    "充值金额", State.money(m.amount),
                    "充值方式", m.method,
                    "充值状态", m.status,
                    "备注", ""));
        }
        return obj("error", 1, "result", rows);
    }

    private Object withdrawRecords(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        String card = "";
        for (Card c : u.cards) {
            if (c.safe) {
                card = State.BANKS.get(c.bankCode) + " 尾号" + c.cardNo.substring(c.cardNo.length() - 4);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Money m : page(newestFirst(u.withdrawals), f)) {
            rows.add(obj(
                    "交易时间", State.format(m.time, TIME) + ".0",
                    "审核时间", "成功".equals(m.status) ? State.format(m.time + 3600000L, TIME) : "",
                    "银行卡", card,
                    "提现金额", State.money(m.amount),
                    "提现状态", m.status));
        }
        return obj("error", 1, "result", rows);
    }

    /** Unpaid installments: their principal (40043, rows with principal only) or their interest (40044). */
    private Object pendingInstallments(Form f, boolean principal) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        long now = now();
        List<Object> rows = new ArrayList<>();
        for (Investment i : paidNewestFirst(u)) {
            for (Installment s : state.installments(i, now)) {
                if (!s.paid && (!principal || s.principal > 0)) {
                    rows.add(obj(
                            "receive_time", State.format(s.time, TIME + ".SSS"),
                            "title", state.bid(i.bidId).title,
                            principal ? "receive_corpus" : "receive_interest",
                            State.money(principal ? s.principal : s.interest)));
                }
            }
        }
        return obj("error", 1, "result", page(rows, f));
    }

    private Object earlyRepayments(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (Investment i : paidNewestFirst(u)) {
            Bid b = state.bid(i.bidId);
            if (b.earlyRepaidAt == 0) {
                continue;
            }
            rows.add(obj(
                    "title", b.title,
                    "invest_time", State.format(i.time, TIME + ".SSS"),
                    "pre_repayment_time", State.format(b.earlyRepaidAt, TIME + ".SSS"),
                    "days", String.valueOf(Math.round((b.earlyRepaidAt - b.bidTime) / (double) State.DAY)),
                    "receive_corpus", State.money(i.amount),
                    "receive_interest", State.money(state.interest(i))));
        }
        return obj("error", 1, "result", page(rows, f));
    }

    private List<Investment> paidNewestFirst(User u) {
        List<Investment> list = new ArrayList<>();
        for (Investment i : state.investmentsOf(u)) {
            if (Investment.PAID.equals(i.status)) {
                list.add(i);
            }
        }
        Collections.sort(list, newestInvestmentFirst());
        return list;
    }

    // ------------------------------------------------------------------ payment gateway

    private Object recharge(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.isIpsActive) {
            return fail("请先开通新浪支付存钱罐");
        }
        int money = f.getInt("money", 0);
        if (money < 1) {
            return fail("充值金额不正确");
        }
        Money m = new Money();
        m.serialNo = state.nextSerial("R");
        m.amount = money;
        m.status = "待支付";
        m.method = "网银充值";
        m.time = now();
        u.recharges.add(m);
        PayOrder o = payOrder("recharge", m.serialNo, u, money);
        Map<String, Object> r = ok("请求成功");
        r.put("returnUrl", pages.base() + "/pay/recharge?no=" + o.serialNo);
        r.put("returnMsg", pages.gatewayForm("/pay/recharge", o.serialNo, "充值"));
        return r;
    }

    private Object withdraw(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.isIpsActive) {
            return fail("请先开通新浪支付存钱罐");
        }
        double money = State.round2(f.getDouble("money", 0));
        if (money <= 0) {
            return fail("提现金额不正确");
        }
        if (money > u.availableBalance) {
            return fail("可用余额不足");
        }
        Money m = new Money();
        m.serialNo = state.nextSerial("W");
        m.amount = money;
        m.status = "未完成";
        m.time = now();
        u.withdrawals.add(m);
        PayOrder o = payOrder("withdraw", m.serialNo, u, money);
        Map<String, Object> r = ok("请求成功");
        r.put("returnUrl", pages.base() + "/pay/withdraw?no=" + o.serialNo);
        r.put("returnMsg", pages.gatewayForm("/pay/withdraw", o.serialNo, "提现"));
        return r;
    }

    private Object payPassword(Form f, String type) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.isIpsActive) {
            return fail("请先开通新浪支付存钱罐");
        }
        if ("set".equals(type) && u.isSetPayPassword) {
            return fail("支付密码已设置");
        }
        if (!"set".equals(type) && !u.isSetPayPassword) {
            return fail("请先设置支付密码");
        }
        Map<String, Object> m = ok("请求成功");
        m.put("redirect_url", pages.base() + "/pay/password?type=" + type + "&id=" + u.id);
        return m;
    }

    /** Sina phone change (400504) / recovery (400505): keys id, mobile; the gateway's page. */
    private Object gatewayPhone(Form f, String type) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.isIpsActive) {
            return fail("请先开通新浪支付存钱罐");
        }
        Map<String, Object> m = ok("请求成功");
        m.put("redirect_url", pages.base() + "/pay/phone?type=" + type + "&id=" + u.id);
        return m;
    }

    private Object moneyBoxCentre(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.isIpsActive) {
            return fail("请先开通新浪支付存钱罐");
        }
        Map<String, Object> m = ok("请求成功");
        m.put("redirect_url", pages.base() + "/sina/center?id=" + u.id);
        return m;
    }

    // ------------------------------------------------------------------ cards

    private Object cards(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (Card c : u.cards) {
            rows.add(obj(
                    "card_id", c.cardId,
                    "bank_name", State.BANKS.get(c.bankCode),
                    "bank_code", c.bankCode,
                    "card_no", c.cardNo,
                    "is_safe_card", c.safe));
        }
        Map<String, Object> m = ok("查询成功");
        m.put("result", rows);
        return m;
    }

    private Object bindCardSms(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.isIpsActive) {
            return fail("请先开通新浪支付存钱罐");
        }
        String bankCode = f.get("bank_code").trim();
        String cardNo = f.get("bank_account_no").trim();
        String phone = f.get("phone_no").trim();
        if (!State.BANKS.containsKey(bankCode)) {
            return fail("暂不支持该银行");
        }
        if (!cardNo.matches("\\d{16}|\\d{19}")) {
            return fail("银行卡号格式不正确");
        }
        if (!isMobile(phone)) {
            return fail("预留手机号格式不正确");
        }
        for (Card c : u.cards) {
            if (c.cardNo.equals(cardNo)) {
                return fail("该银行卡已绑定");
            }
        }
        Card card = new Card();
        card.bankCode = bankCode;
        card.cardNo = cardNo;
        card.phone = phone;
        card.province = f.get("province");
        card.city = f.get("city");
        CardTicket t = new CardTicket();
        t.ticket = state.nextSerial("TK");
        t.userId = u.id;
        t.card = card;
        t.phone = phone;
        state.cardTickets.put(t.ticket, t);
        state.sendSms(phone);
        Map<String, Object> m = ok("发送成功");
        m.put("ticket", t.ticket);
        return m;
    }

    private Object bindCard(Form f) {
        User u = user(f);
        CardTicket t = state.cardTickets.get(f.get("ticket"));
        if (u == null || t == null || t.unbind || !t.userId.equals(u.id)
                || !t.card.cardNo.equals(f.get("bank_account_no").trim())) {
            return fail("请先获取验证码");
        }
        if (!state.smsMatches(t.phone, f.get("valid_code"))) {
            return fail("验证码错误");
        }
        boolean hasSafe = false;
        int max = 0;
        for (Card c : u.cards) {
            hasSafe |= c.safe;
            try {
                max = Math.max(max, Integer.parseInt(c.cardId));
            } catch (NumberFormatException e) {
                // not numeric: ignore
            }
        }
        t.card.cardId = String.valueOf(max + 1);
        t.card.safe = !hasSafe;
        u.cards.add(t.card);
        state.cardTickets.remove(t.ticket);
        state.smsCodes.remove(t.phone);
        return ok("绑卡成功");
    }

    private Object unbindCard(Form f) {
        User u = user(f);
        Card c = u == null ? null : u.card(f.get("card_id"));
        if (c == null) {
            return fail("银行卡不存在");
        }
        if (!c.safe) {
            u.cards.remove(c);
            Map<String, Object> m = ok("解绑成功");
            m.put("ticket", "");
            return m;
        }
        CardTicket t = new CardTicket();
        t.ticket = state.nextSerial("TK");
        t.userId = u.id;
        t.card = c;
        t.unbind = true;
        t.phone = c.phone;
        state.cardTickets.put(t.ticket, t);
        state.sendSms(t.phone);
        Map<String, Object> m = ok("验证码已发送");
        m.put("ticket", t.ticket);
        return m;
    }

    private Object unbindCardConfirm(Form f) {
        User u = user(f);
        CardTicket t = state.cardTickets.get(f.get("ticket"));
        if (u == null || t == null || !t.unbind || !t.userId.equals(u.id) || !t.card.cardId.equals(f.get("card_id"))) {
            return fail("请重新解绑");
        }
        if (!state.smsMatches(t.phone, f.get("valid_code"))) {
            return fail("验证码错误");
        }
        u.cards.remove(t.card);
        state.cardTickets.remove(t.ticket);
        state.smsCodes.remove(t.phone);
        return ok("解绑成功");
    }

    // ------------------------------------------------------------------ coupons, points, invitations

    private Object coupons(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        long now = now();
        List<Object> rows = new ArrayList<>();
        for (Coupon c : u.coupons) {
            rows.add(obj(
                    "cash_no", c.cashNo,
                    "time", State.format(c.from, DATE) + " 至 " + State.format(c.to, DATE),
                    "upToAmount", String.valueOf(c.upToAmount),
                    "amount", c.amount,
                    "status", c.status(now),
                    "mark", c.mark));
        }
        return obj("error", 1, "result", rows);
    }

    private Object points(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        return obj("error", 1, "result", obj(
                "popularity", u.popularity(),
                "isPopularityToday", u.signInToday(now()) != null));
    }

    /** Points become a cash coupon of the same face value. */
    private Object exchangePoints(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        int amount = f.getInt("amount", 0);
        if (amount != 50 && amount != 100 && amount != 500 && amount != 1000) {
            return fail("兑换数额不正确");
        }
        if (u.popularity() < amount) {
            return fail("人气值不足");
        }
        addPoints(u, 0, amount, "兑换" + amount + "元现金券");
        addCoupon(u, amount, amount * 10, "人气值兑换，投资满" + (amount * 10) + "元可用");
        return ok("兑换成功");
    }

    private Object pointRows(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        List<Point> list = new ArrayList<>(u.points);
        Collections.sort(list, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<Object> rows = new ArrayList<>();
        for (Point p : list) {
            rows.add(obj(
                    "时间", State.format(p.time, TIME),
                    "收入", String.valueOf(p.income),
                    "减少", String.valueOf(p.decrease),
                    "备注", p.note));
        }
        return obj("error", 1, "result", rows);
    }

    /** Invitees; row: phone (the app masks it), user_name (masked real name), time (registration day), status, popularity. */
    private Object invitations(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        List<User> list = state.invitees(u);
        List<Object> rows = new ArrayList<>();
        for (User x : page(list, f)) {
            rows.add(obj(
                    "phone", x.mobile,
                    "user_name", State.maskName(x.realityName),
                    "time", State.format(x.registeredAt, DATE),
                    "status", x.isIpsActive ? "已开户" : "未开户",
                    "popularity", x.isIpsActive ? "10" : "0"));
        }
        int pageSize = f.getInt("pageSize", 10);
        return obj("error", 1, "result", rows, "totalCount", list.size(), "pageSize", pageSize <= 0 ? 10 : pageSize);
    }

    private Object signInStatus(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        Point today = u.signInToday(now());
        return obj(
                "error", 1,
                "isPopularityToday", today != null,
                "point", today == null ? 0 : today.income,
                "totalPoint", String.valueOf(u.popularity()));
    }

    /** Sign-in: 1–6 points once a day; asked again the same day, it answers the same points. */
    private Object signIn(Form f) {
        User u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        Point today = u.signInToday(now());
        if (today == null) {
            today = addPoints(u, 1 + state.random.nextInt(6), 0, Point.SIGN_IN);
        }
        return obj(
                "error", 1,
                "point", today.income,
                "isPopularityToday", true,
                "totalPoint", String.valueOf(u.popularity()));
    }

    private Object inviteTotals(Form f) {
        User u = state.userById(f.get("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        return obj(
                "code", 1,
                "totalUsers", String.valueOf(state.invitees(u).size()),
                "totalAmount", State.money(rewardTotal(u)));
    }

    private double rewardTotal(User u) {
        double sum = 0;
        for (Reward r : u.rewards) {
            sum += r.amount;
        }
        return sum;
    }

    private Object cashRewards(Form f) {
        User u = state.userById(f.get("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<Reward> list = new ArrayList<>(u.rewards);
        Collections.sort(list, new Comparator<Reward>() {
            @Override
            public int compare(Reward a, Reward b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<Object> rows = new ArrayList<>();
        for (Reward r : page(list, f)) {
            User x = state.userById(r.inviteeId);
            rows.add(obj(
                    "phone", x == null ? "" : State.maskPhone(x.mobile),
                    "time", State.format(r.time, DATE),
                    "amount", State.money(r.amount)));
        }
        int pageSize = f.getInt("pageSize", 10);
        return obj(
                "code", 1,
                "totalAmount", State.money(rewardTotal(u)),
                "totalCount", list.size(),
                "pageSize", pageSize <= 0 ? 10 : pageSize,
                "result", rows);
    }

    private Object referrals(Form f) {
        User u = state.userById(f.get("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<User> list = state.invitees(u);
        List<Object> rows = new ArrayList<>();
        for (User x : page(list, f)) {
            rows.add(obj(
                    "phone", State.maskPhone(x.mobile),
                    "user_name", State.maskName(x.realityName),
                    "invest_amount", State.money(state.totalInvested(x)),
                    "time", State.format(x.registeredAt, DATE)));
        }
        return obj("code", 1, "totalUsers", list.size(), "result", rows);
    }

    /** A red packet from a campaign page becomes a coupon of that value. */
    private Object redPacket(Form f) {
        User u = state.userById(f.get("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        int amount = f.getInt("amount", 0);
        if (amount <= 0) {
            return fail("红包金额不正确");
        }
        addCoupon(u, amount, amount * 10, "活动红包，投资满" + (amount * 10) + "元可用");
        return ok("领取成功");
    }

    private Object feedback(Form f) {
        String text = f.get("feedBack").trim();
        if (text.length() < 10 || text.length() > 200) {
            return fail("反馈内容应为10-200字");
        }
        State.Feedback fb = new State.Feedback();
        fb.userId = f.get("id");
        fb.mobile = f.get("mobile");
        fb.text = text;
        fb.time = now();
        state.feedbacks.add(fb);
        return ok("反馈成功");
    }

    private Point addPoints(User u, int income, int decrease, String note) {
        Point p = new Point();
        p.income = income;
        p.decrease = decrease;
        p.note = note;
        p.time = now();
        u.points.add(p);
        return p;
    }

    private void addCoupon(User u, int amount, int upToAmount, String mark) {
        Coupon c = new Coupon();
        c.cashNo = state.nextSerial("Q");
        c.amount = amount;
        c.upToAmount = upToAmount;
        c.from = State.startOfDay(now());
        c.to = c.from + 90 * State.DAY - 1000;
        c.mark = mark;
        u.coupons.add(c);
    }

    // ------------------------------------------------------------------ helpers

    private User user(Form f) {
        return state.userById(f.get("id"));
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static long secondsUntil(long time, long now) {
        return Math.max(0, (time - now + 999) / 1000);
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** 6–16 characters with a letter and a digit, as the app asks. */
    private static boolean isPassword(String s) {
        return s != null && s.length() >= 6 && s.length() <= 16 && s.matches(".*[A-Za-z].*") && s.matches(".*\\d.*");
    }

    private static String maskIdNo(String idNo) {
        if (idNo == null || idNo.length() < 8) {
            return "";
        }
        return idNo.substring(0, 4) + "**********" + idNo.substring(idNo.length() - 4);
    }

    private static Comparator<Investment> newestInvestmentFirst() {
        return new Comparator<Investment>() {
            @Override
            public int compare(Investment a, Investment b) {
                return Long.compare(b.time, a.time);
            }
        };
    }

    private static List<Money> newestFirst(List<Money> list) {
        List<Money> copy = new ArrayList<>(list);
        Collections.sort(copy, new Comparator<Money>() {
            @Override
            public int compare(Money a, Money b) {
                return Long.compare(b.time, a.time);
            }
        });
        return copy;
    }

    /** One page when the call sends currPage (from 1) and pageSize, else the whole list. */
    private static <T> List<T> page(List<T> list, Form f) {
        if (!f.has("currPage")) {
            return list;
        }
        int page = Math.max(1, f.getInt("currPage", 1));
        int size = f.getInt("pageSize", 10);
        if (size <= 0) {
            size = 10;
        }
        int from = (page - 1) * size;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static Map<String, Object> ok(String msg) {
        return obj("error", 1, "code", 1, "msg", msg);
    }

    static Map<String, Object> fail(String msg) {
        return obj("error", -1, "code", -1, "msg", msg);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
