/* Stand-in for the app's lending backend (stub.backend): its in-memory state. Seeded from one data
 * file (stub/backend/seed.json on the class path); times in the seed are relative ("daysAgo",
 * "openInSeconds") and are turned into clock times when the state is loaded. Balances, ledgers and
 * point totals are not seeded: they are worked out from the seeded events (recharges, withdrawals,
 * investments, repayments, rewards, point rows), so the state is consistent from the start. */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class State {

    public static final long DAY = 24L * 60 * 60 * 1000;

    // ---- seeded ----
    public Home home;
    public Version version;
    public JsonObject dict;
    public List<User> users = new ArrayList<>();
    public List<Bid> bids = new ArrayList<>();
    public List<Investment> investments = new ArrayList<>();
    public List<News> news = new ArrayList<>();

    // ---- kept while running ----
    /** Last SMS code sent to each phone. */
    public transient Map<String, String> smsCodes = new HashMap<>();
    /** Card SMS tickets (4007 bind, 400710 unbind) by ticket. */
    public transient Map<String, CardTicket> cardTickets = new HashMap<>();
    /** Orders prepared by 3009, by agreement number. */
    public transient Map<String, Draft> drafts = new HashMap<>();
    /** Payment-gateway orders (bid payment, recharge, withdraw), by serial number. None is ever paid. */
    public transient Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    public transient List<Appointment> appointments = new ArrayList<>();
    public transient List<Feedback> feedbacks = new ArrayList<>();
    /** Uploaded avatars by path ("/images/head/..."). */
    public transient Map<String, byte[]> images = new HashMap<>();
    public transient Random random = new Random();
    private transient int serial = 1000;

    public static class Home {
        public List<String> adsList = new ArrayList<>();
        public String bigCustomerApr;
    }

    public static class Version {
        public int androidCode;
        public String androidVersion;
        public String androidMsg;
        /** Path of the package on the stand-in, e.g. /download/app.apk */
        public String apk;
    }

    public static class User {
        public String id;
        public String mobile;
        public String password;
        public String realityName = "";
        public String idNo = "";
        public String email = "";
        public String headImg = "/public/images/userImg.png";
        public String clerk = "";
        public boolean isIpsActive;
        public boolean isSetPayPassword;
        public boolean isVip;
        public boolean isEmailVerified;
        /** id of the user who invited this one, or "" */
        public String inviter = "";
        public int registeredDaysAgo;
        public Profile profile = new Profile();
        public MoneyBox moneyBox = new MoneyBox();
        public List<Card> cards = new ArrayList<>();
        public List<Coupon> coupons = new ArrayList<>();
        public List<Money> recharges = new ArrayList<>();
        public List<Money> withdrawals = new ArrayList<>();
        public List<Point> points = new ArrayList<>();
        public List<Reward> rewards = new ArrayList<>();

        public transient long registeredAt;
        public transient double availableBalance;
        /** Money held for unpaid bid orders. */
        public transient double frozen;
        public transient List<LedgerRow> ledger = new ArrayList<>();
        /** deviceId of the last login (null: not logged in since the start). */
        public transient String deviceId;

        public int popularity() {
            int sum = 0;
            for (Point p : points) {
                sum += p.income - p.decrease;
            }
            return sum;
        }

        /** Today's sign-in row, or null. */
        public Point signInToday(long now) {
            for (Point p : points) {
                if (Point.SIGN_IN.equals(p.note) && sameDay(p.time, now)) {
                    return p;
                }
            }
            return null;
        }

        public boolean isAddBaseInfo() {
            return profile.sex != 0;
        }

        public Card card(String cardId) {
            for (Card c : cards) {
                if (c.cardId.equals(cardId)) {
                    return c;
                }
            }
            return null;
        }

        public Coupon coupon(String cashNo) {
            for (Coupon c : coupons) {
                if (c.cashNo.equals(cashNo)) {
                    return c;
                }
            }
            return null;
        }
    }

    public static class Profile {
        /** 1 男, 2 女, 0 not filled */
        public int sex;
        public String age = "";
        public int provinceId;
        public int cityId;
        public int educationId;
        public int maritalId;
        public int carId;
        public int houseId;
    }

    public static class MoneyBox {
        /** daily income of the money box */
        public List<Yield> yields = new ArrayList<>();
    }

    public static class Yield {
        public int daysAgo;
        public double amount;
    }

    public static class Card {
        public String cardId;
        public String bankCode;
        public String cardNo;
        public String phone;
        public String province;
        public String city;
        public boolean safe;
    }

    public static class Coupon {
        public String cashNo;
        public int amount;
        public int upToAmount;
        public int validFromDaysAgo;
        public int validDays;
        public boolean used;
        public String mark = "";
        public transient long from;
        public transient long to;

        public String status(long now) {
            if (used) {
                return "已使用";
            }
            return now > to ? "已过期" : "未使用";
        }
    }

    /** A recharge or a withdrawal. */
    public static class Money {
        public String serialNo;
        public int daysAgo;
        public double amount;
        public double fee;
        /** 成功 (done) or anything else (not done: not in the balance) */
        public String status;
        public String method = "";
        public transient long time;
    }

    public static class Point {
        public static final String SIGN_IN = "签到";
        public int daysAgo;
        public int income;
        public int decrease;
        public String note;
        public transient long time;
    }

    /** Cash reward paid to an inviter for an invitee. */
    public static class Reward {
        public String inviteeId;
        public int daysAgo;
        public double amount;
        public transient long time;
    }

    public static class Bid {
        public String id;
        public String sign;
        public String title;
        public String title2;
        /** 1 normal, 2 big customer (VIP only, from 1000 yuan), 3 newcomer */
        public int level = 1;
        /** 车享贷 or 房宜贷 */
        public String purpose;
        public String image;
        public double amount;
        public String apr;
        public String apr1;
        public String apr2;
        public String apr3;
        public String apr4;
        /** days */
        public int period;
        public boolean hot;
        /** announced, investing, repaying, repaid */
        public String phase;
        public int openInSeconds;
        /** interest start; negative = in the future */
        public int bidTimeDaysAgo;
        /** set for a bid repaid before its end */
        public Integer earlyRepaidDaysAgo;
        public String startMethod = "";
        public String repayMethod = "";
        public String repaySource = "";
        public String riskReport = "";
        /** 基本信息 (basic info) as the detail screen reads it */
        public JsonObject info;
        public transient long openAt;
        public transient long bidTime;
        public transient long earlyRepaidAt;

        public double minInvest() {
            return level == 2 ? 1000 : 100;
        }

        /** Tier rate in percent for an amount (apr1 ≤1000, apr2 <10000, apr3 <100000, apr4 ≥100000). */
        public double rate(double money) {
            String r = money <= 1000 ? apr1 : money < 10000 ? apr2 : money < 100000 ? apr3 : apr4;
            return Double.parseDouble(r);
        }

        public long end() {
            return earlyRepaidAt != 0 ? earlyRepaidAt : bidTime + period * DAY;
        }
    }

    public static class Investment {
        public static final String PAID = "paid";
        public static final String UNPAID = "unpaid";
        public String id;
        public String userId;
        public String bidId;
        public double amount;
        public int daysAgo;
        public String status = PAID;
        public String orderNo;
        public String agreementNo;
        public String cashNo = "";
        public int couponAmount;
        public transient long time;
    }

    public static class News {
        public String id;
        public int typeId = 7;
        public String title;
        public String content;
        public int daysAgo;
        public transient long time;
    }

    public static class LedgerRow {
        public long time;
        public String type;
        public double income;
        public double expense;
        public double balance;
        public String note;
    }

    /** One repayment of an investment. */
    public static class Installment {
        public int no;
        public long time;
        public double interest;
        public double principal;
        public boolean paid;
    }

    public static class CardTicket {
        public String ticket;
        public String userId;
        /** bind: the card to add; unbind: the card to remove */
        public Card card;
        public boolean unbind;
        public String phone;
    }

    public static class Draft {
        public String agreementNo;
        public String userId;
        public String bidId;
        public double amount;
        public String cashNo;
        public int couponAmount;
    }

    public static class PayOrder {
        /** bid, recharge, withdraw */
        public String kind;
        public String serialNo;
        public String userId;
        public double amount;
        public long time;
        public String investmentId;
        public boolean paid;
    }

    public static class Appointment {
        public String name;
        public String mobile;
        public String amount;
        public String months;
        public String remark;
        public long time;
    }

    public static class Feedback {
        public String userId;
        public String mobile;
        public String text;
        public long time;
    }

    // ---- loading ----

    public static State load() {
        InputStream in = State.class.getResourceAsStream("/stub/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("stub/backend/seed.json is not on the class path");
        }
        try {
            Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"));
            State state = new Gson().fromJson(reader, State.class);
            reader.close();
            state.settle(System.currentTimeMillis());
            return state;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns the seed's relative times into clock times and works out balances and ledgers. */
    private void settle(long now) {
        for (Bid b : bids) {
            b.openAt = now + b.openInSeconds * 1000L;
            b.bidTime = startOfDay(now - b.bidTimeDaysAgo * DAY);
            if (b.earlyRepaidDaysAgo != null) {
                b.earlyRepaidAt = startOfDay(now - b.earlyRepaidDaysAgo * DAY);
            }
        }
        for (Investment i : investments) {
            i.time = now - i.daysAgo * DAY;
        }
        for (News n : news) {
            n.time = now - n.daysAgo * DAY;
        }
        for (User u : users) {
            u.registeredAt = now - u.registeredDaysAgo * DAY;
            for (Coupon c : u.coupons) {
                c.from = startOfDay(now - c.validFromDaysAgo * DAY);
                c.to = c.from + c.validDays * DAY - 1000;
            }
            for (Money m : u.recharges) {
                m.time = now - m.daysAgo * DAY;
            }
            for (Money m : u.withdrawals) {
                m.time = now - m.daysAgo * DAY;
            }
            for (Point p : u.points) {
                p.time = now - p.daysAgo * DAY;
            }
            for (Reward r : u.rewards) {
                r.time = now - r.daysAgo * DAY;
            }
            buildLedger(u, now);
        }
    }

    private void buildLedger(User u, long now) {
        List<LedgerRow> rows = new ArrayList<>();
        for (Money m : u.recharges) {
            if ("成功".equals(m.status)) {
                rows.add(row(m.time, "充值", m.amount, 0, "充值 " + m.serialNo));
            }
        }
        for (Money m : u.withdrawals) {
            if ("成功".equals(m.status)) {
                rows.add(row(m.time, "提现", 0, m.amount + m.fee, "提现 " + m.serialNo));
            }
        }
        for (Reward r : u.rewards) {
            rows.add(row(r.time, "奖励", r.amount, 0, "邀请好友投资奖励"));
        }
        for (Investment i : investments) {
            if (!i.userId.equals(u.id) || !Investment.PAID.equals(i.status)) {
                continue;
            }
            Bid b = bid(i.bidId);
            rows.add(row(i.time, "投标", 0, i.amount - i.couponAmount, "投标 " + b.title));
            for (Installment s : installments(i, now)) {
                if (!s.paid) {
                    continue;
                }
                if (s.principal > 0) {
                    rows.add(row(s.time, "回款", s.principal + s.interest, 0, "回款本息 " + b.title));
                } else {
                    rows.add(row(s.time, "回款", s.interest, 0, "回款利息 " + b.title));
                }
            }
        }
        Collections.sort(rows, new Comparator<LedgerRow>() {
            @Override
            public int compare(LedgerRow a, LedgerRow b) {
                return a.time < b.time ? -1 : a.time == b.time ? 0 : 1;
            }
        });
        double balance = 0;
        for (LedgerRow r : rows) {
            balance = round2(balance + r.income - r.expense);
            r.balance = balance;
        }
        u.ledger = rows;
        u.availableBalance = balance;
    }

    private static LedgerRow row(long time, String type, double income, double expense, String note) {
        LedgerRow r = new LedgerRow();
        r.time = time;
        r.type = type;
        r.income = round2(income);
        r.expense = round2(expense);
        r.note = note;
        return r;
    }

    /** Adds a ledger row and moves the available balance by income − expense. */
    public void book(User u, String type, double income, double expense, String note) {
        LedgerRow r = row(System.currentTimeMillis(), type, income, expense, note);
        u.availableBalance = round2(u.availableBalance + r.income - r.expense);
        r.balance = u.availableBalance;
        u.ledger.add(r);
    }

    // ---- look-ups ----

    public User userById(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public Bid bid(String id) {
        for (Bid b : bids) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    public Investment investment(String id) {
        for (Investment i : investments) {
            if (i.id.equals(id)) {
                return i;
            }
        }
        return null;
    }

    public News news(String id) {
        for (News n : news) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    public List<Investment> investmentsOf(User u) {
        List<Investment> list = new ArrayList<>();
        for (Investment i : investments) {
            if (i.userId.equals(u.id)) {
                list.add(i);
            }
        }
        return list;
    }

    public List<Investment> investmentsIn(Bid b) {
        List<Investment> list = new ArrayList<>();
        for (Investment i : investments) {
            if (i.bidId.equals(b.id)) {
                list.add(i);
            }
        }
        return list;
    }

    public List<User> invitees(User u) {
        List<User> list = new ArrayList<>();
        for (User x : users) {
            if (u.id.equals(x.inviter)) {
                list.add(x);
            }
        }
        return list;
    }

    // ---- bids ----

    /** Amount taken by investments (paid or waiting for payment). */
    public double invested(Bid b) {
        double sum = 0;
        for (Investment i : investmentsIn(b)) {
            sum += i.amount;
        }
        return round2(sum);
    }

    public double remaining(Bid b) {
        return Math.max(0, round2(b.amount - invested(b)));
    }

    /** 预告中 / 投资中 / 履约中 / 已还款 */
    public String status(Bid b, long now) {
        if ("repaid".equals(b.phase)) {
            return "已还款";
        }
        if ("repaying".equals(b.phase)) {
            return "履约中";
        }
        if ("announced".equals(b.phase) && now < b.openAt) {
            return "预告中";
        }
        return remaining(b) <= 0 ? "履约中" : "投资中";
    }

    /** Progress in percent, two decimals. */
    public String progress(Bid b) {
        return money(Math.min(100, invested(b) * 100 / b.amount));
    }

    public List<Bid> bidsIn(String status, long now) {
        List<Bid> list = new ArrayList<>();
        for (Bid b : bids) {
            if (status.equals(status(b, now))) {
                list.add(b);
            }
        }
        return list;
    }

    // ---- investments ----

    /** Total interest of an investment over the whole term (or up to an early repayment). */
    public double interest(Investment i) {
        double sum = 0;
        for (Installment s : installments(i, 0)) {
            sum += s.interest;
        }
        return round2(sum);
    }

    /**
     * Repayments of an investment: interest every 30 days from the interest start, principal with the
     * last interest at the end (maturity, or the early-repayment day).
     */
    public List<Installment> installments(Investment i, long now) {
        Bid b = bid(i.bidId);
        double daily = i.amount * b.rate(i.amount) / 36000;
        long end = b.end();
        List<Installment> list = new ArrayList<>();
        long from = b.bidTime;
        int no = 1;
        while (true) {
            long to = from + 30 * DAY;
            boolean last = to >= end;
            if (last) {
                to = end;
            }
            Installment s = new Installment();
            s.no = no++;
            s.time = to;
            s.interest = round2(daily * Math.round((to - from) / (double) DAY));
            s.principal = last ? i.amount : 0;
            s.paid = Investment.PAID.equals(i.status) && ("repaid".equals(b.phase) || to <= now);
            list.add(s);
            if (last) {
                break;
            }
            from = to;
        }
        return list;
    }

    public double pendingPrincipal(User u, long now) {
        double sum = 0;
        for (Investment i : investmentsOf(u)) {
            if (!Investment.PAID.equals(i.status)) {
                continue;
            }
            for (Installment s : installments(i, now)) {
                if (!s.paid) {
                    sum += s.principal;
                }
            }
        }
        return round2(sum);
    }

    public double pendingInterest(User u, long now) {
        double sum = 0;
        for (Investment i : investmentsOf(u)) {
            if (!Investment.PAID.equals(i.status)) {
                continue;
            }
            for (Installment s : installments(i, now)) {
                if (!s.paid) {
                    sum += s.interest;
                }
            }
        }
        return round2(sum);
    }

    public double receivedInterest(User u, long now) {
        double sum = 0;
        for (Investment i : investmentsOf(u)) {
            for (Installment s : installments(i, now)) {
                if (s.paid) {
                    sum += s.interest;
                }
            }
        }
        return round2(sum);
    }

    public double receivedPrincipal(User u, long now) {
        double sum = 0;
        for (Investment i : investmentsOf(u)) {
            for (Installment s : installments(i, now)) {
                if (s.paid) {
                    sum += s.principal;
                }
            }
        }
        return round2(sum);
    }

    public double totalInvested(User u) {
        double sum = 0;
        for (Investment i : investmentsOf(u)) {
            if (Investment.PAID.equals(i.status)) {
                sum += i.amount;
            }
        }
        return round2(sum);
    }

    /** Total assets: available + held for unpaid orders + principal still to come back. */
    public double accountAmount(User u, long now) {
        return round2(u.availableBalance + u.frozen + pendingPrincipal(u, now));
    }

    // ---- SMS ----

    /** Makes a new random code for a phone, keeps it and logs it. */
    public String sendSms(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS phone=" + phone + " code=" + code);
        return code;
    }

    /** The code last sent to a phone (for tests), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public boolean smsMatches(String phone, String code) {
        String kept = smsCodes.get(phone);
        return kept != null && code != null && kept.equals(code.trim());
    }

    // ---- helpers ----

    public synchronized String nextSerial(String prefix) {
        serial++;
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + serial;
    }

    public String nextUserId() {
        int max = 10000;
        for (User u : users) {
            try {
                max = Math.max(max, Integer.parseInt(u.id));
            } catch (NumberFormatException e) {
                // not numeric: ignore
            }
        }
        return String.valueOf(max + 1);
    }

    public static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    public static boolean sameDay(long a, long b) {
        return startOfDay(a) == startOfDay(b);
    }

    public static long startOfDay(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** 13800000001 → 138****0001 */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** 张三 → 张* */
    public static String maskName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    public static final Map<String, String> BANKS = new LinkedHashMap<>();

    static {
        BANKS.put("CCB", "建设银行");
        BANKS.put("BOC", "中国银行");
        BANKS.put("ABC", "农业银行");
        BANKS.put("CMB", "招商银行");
        BANKS.put("COMM", "交通银行");
        BANKS.put("ICBC", "工商银行");
        BANKS.put("CIB", "兴业银行");
        BANKS.put("CMBC", "民生银行");
        BANKS.put("PSBC", "中国邮储银行");
        BANKS.put("HKBCHINA", "汉口银行");
        BANKS.put("HXB", "华夏银行");
        BANKS.put("SZPAB", "平安银行");
        BANKS.put("CITIC", "中信银行");
        BANKS.put("CEB", "光大银行");
    }
}
