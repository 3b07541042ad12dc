/* Stand-in for the app's lending backend (stub.backend): the web pages it hands out, all served by
 * the stand-in itself on 127.0.0.1:<port>. The payment-gateway pages (bid payment, recharge,
 * withdraw, pay password, Sina phone) are plain pages that show the order as unpaid and complete
 * nothing: no page calls the app back. Also: the agreement page (3011), the money-box centre (5600),
 * news bodies (5201), the invite link, campaign pages, images and the update package (5500). */
package stub.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stub.backend.State.Bid;
import stub.backend.State.News;
import stub.backend.State.PayOrder;
import stub.backend.State.User;

public class Pages {

    private final State state;
    private int port;

    public Pages(State state) {
        this.state = state;
    }

    void setPort(int port) {
        this.port = port;
    }

    /** http://127.0.0.1:<port> */
    public String base() {
        return "http://127.0.0.1:" + port;
    }

    /** The HTML handed to the app's web view for a payment: it opens the gateway page of the order. */
    public String gatewayForm(String path, String serialNo, String title) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body onload=\"document.forms[0].submit()\">"
                + "<form action=\"" + base() + path + "\" method=\"get\">"
                + "<input type=\"hidden\" name=\"no\" value=\"" + esc(serialNo) + "\"/>"
                + "<p>正在前往新浪支付……</p><input type=\"submit\" value=\"前往支付\"/>"
                + "</form></body></html>";
    }

    public String news(News n) {
        if (n == null) {
            return page("新闻", "<p>该新闻不存在</p>");
        }
        return page(n.title, "<h3>" + esc(n.title) + "</h3><p>" + State.format(n.time, "yyyy-MM-dd") + "</p>"
                + "<div>" + n.content + "</div>");
    }

    /** The answer to a GET, or null (not found). */
    public Api.Reply get(String path, String query) {
        Map<String, String> q = query(query);
        synchronized (state) {
            if (path.equals("/pay/bid") || path.equals("/pay/recharge") || path.equals("/pay/withdraw")) {
                return Api.Reply.html(payPage(state.payOrders.get(q.get("no"))));
            }
            if (path.equals("/pay/password")) {
                return Api.Reply.html(passwordPage(q.get("type")));
            }
            if (path.equals("/pay/phone")) {
                return Api.Reply.html(page("新浪支付", "<h3>" + ("find".equals(q.get("type")) ? "找回" : "修改")
                        + "新浪支付绑定手机</h3><p>状态：未完成</p><p>支付网关替身页面，不完成任何操作。</p>"));
            }
            if (path.equals("/sina/center")) {
                return Api.Reply.html(centrePage(state.userById(q.get("id"))));
            }
            if (path.equals("/agreement")) {
                return Api.Reply.html(agreementPage(state.userById(q.get("id")), q.get("bidIdSign"), q.get("amount")));
            }
            if (path.equals("/reg")) {
                User u = state.userById(q.get("u"));
                return Api.Reply.html(page("注册", "<h3>邀请注册</h3><p>推荐人："
                        + (u == null ? "" : State.maskPhone(u.mobile))
                        + "</p><p>下载App注册时填写推荐人手机号，开通新浪支付存钱罐后推荐人可获得10点人气值。</p>"));
            }
            if (path.equals("/public/m/lc/lc.html")) {
                return Api.Reply.html(page("理财", "<h3>理财</h3><p>稳健收益，灵活期限。</p>"));
            }
            if (path.equals("/public/m/v4/zhiya.html")) {
                return Api.Reply.html(page("贷款", "<h3>贷款</h3><p>车享贷、房宜贷，抵押借款。</p>"));
            }
            if (path.equals("/public/jiedai/index.html")) {
                return Api.Reply.html(page("邀请有礼", "<h3>邀请有礼</h3><p>邀请好友注册并开户，领取红包。</p>"
                        + "<button onclick=\"window.ycdp2p.getRedPacket(5)\">领取5元红包</button>"));
            }
            if (state.version != null && path.equals(state.version.apk)) {
                return new Api.Reply("application/vnd.android.package-archive",
                        "stand-in update package".getBytes(Api.UTF_8));
            }
            byte[] uploaded = state.images.get(path);
            if (uploaded != null) {
                return new Api.Reply("image/jpeg", uploaded);
            }
            if (path.matches("/(images|public)/.*\\.(png|jpg|jpeg|JPG|PNG|gif)")) {
                return new Api.Reply("image/png", placeholder(path));
            }
        }
        return null;
    }

    private String payPage(PayOrder o) {
        if (o == null) {
            return page("新浪支付", "<p>订单不存在</p>");
        }
        String kind = "bid".equals(o.kind) ? "投标支付" : "recharge".equals(o.kind) ? "充值" : "提现";
        return page("新浪支付", "<h3>" + kind + "</h3>"
                + "<p>订单号：" + esc(o.serialNo) + "</p>"
                + "<p>金额：" + State.money(o.amount) + "元</p>"
                + "<p>状态：" + (o.paid ? "已支付" : "未支付") + "</p>"
                + "<p>支付网关替身页面，不完成任何支付。</p>");
    }

    private String passwordPage(String type) {
        String title = "change".equals(type) ? "修改支付密码" : "find".equals(type) ? "找回支付密码" : "设置支付密码";
        return page(title, "<h3>" + title + "</h3><p>状态：未完成</p><p>支付网关替身页面，不完成任何操作。</p>");
    }

    private String centrePage(User u) {
        if (u == null) {
            return page("新浪存钱罐", "<p>用户不存在</p>");
        }
        return page("新浪存钱罐", "<h3>新浪存钱罐</h3>"
                + "<p>账户：" + State.maskPhone(u.mobile) + "</p>"
                + "<p>可用余额：" + State.money(u.availableBalance) + "元</p>"
                + "<p>冻结金额：" + State.money(u.frozen) + "元</p>");
    }

    private String agreementPage(User u, String sign, String amount) {
        Bid bid = null;
        for (Bid b : state.bids) {
            if (b.sign.equals(sign)) {
                bid = b;
            }
        }
        if (u == null || bid == null) {
            return page("债权收益权转让协议", "<p>协议不存在</p>");
        }
        return page("债权收益权转让协议", "<h3>债权收益权转让协议</h3>"
                + "<p>受让方：" + esc(u.realityName) + "（" + State.maskPhone(u.mobile) + "）</p>"
                + "<p>项目：" + esc(bid.title) + " " + esc(bid.title2) + "</p>"
                + "<p>受让金额：" + esc(amount) + "元</p>"
                + "<p>期限：" + bid.period + "天，年化收益率：" + esc(bid.apr) + "%</p>"
                + "<p>还款方式：" + esc(bid.repayMethod) + "</p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** A small one-colour PNG, the colour taken from the path. */
    private static byte[] placeholder(String path) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(0x404040 | (path.hashCode() & 0xBFBFBF));
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String url(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
