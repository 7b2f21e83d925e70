// Stand-in for the account service and WeChat's sign-in API (not served): JSON over HTTP on 127.0.0.1, users kept in memory.
package accountserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {
    private static final Gson GSON = new Gson();
    /** Keyed by appid + "/" + username. */
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    /** access_token -> openid, for the tokens this server issued. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final String[] POLICIES = {
            "隐私政策\n相框编辑重视您的隐私。\n1. 注册和登录时我们只保存账号名和加密后的密码，用于提供账号服务。\n2. 您编辑的图片只保存在您的设备上，不会上传。\n3. 您可以随时在用户中心注销账号，注销后账号信息即被删除。",
            "用户协议\n欢迎使用相框编辑。\n1. 请妥善保管账号和密码，因保管不善造成的损失由您自行承担。\n2. 您不得利用本应用制作或传播违法内容。\n3. 本应用会展示广告，开通会员后不再展示。",
            "会员服务协议\n1. 会员分为月度、年度和永久三种，价格以购买页面为准。\n2. 会员期间本应用不展示广告。\n3. 会员为虚拟服务，开通后不支持退款。"};
    private static HttpServer server;

    static class User {
        String username, password, nickName, loginType, vipType, vipDay, orderNo, createDate, appid;
        int isVip;
    }

    public static synchronized HttpServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AccountServer::handle);
        server.start();
        return server;
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("accountServer.port", 8866));
        System.out.println("Account server on http://127.0.0.1:" + port() + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
        Object reply = reply(exchange.getRequestURI().getPath(), params);
        byte[] out = GSON.toJson(reply == null ? json("code", 404, "msg", "not found") : reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static Object reply(String path, Map<String, String> p) {
        String username = p.get("username");
        String key = p.get("appid") + "/" + username;
        User user = USERS.get(key);
        switch (path) {
            case "/api/doRegister":
                if (isEmpty(username) || isEmpty(p.get("pwd"))) {
                    return json("code", 0, "msg", "账号或密码不能为空");
                }
                User created = new User();
                created.appid = p.get("appid");
                created.username = username;
                created.password = p.get("pwd");
                created.loginType = p.get("loginType");
                created.nickName = isEmpty(p.get("nickName")) ? username : p.get("nickName");
                created.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                if (USERS.putIfAbsent(key, created) != null) {
                    return json("code", 1, "msg", "该用户已存在");
                }
                return json("code", 200, "msg", "注册成功", "obj", created);
            case "/api/dologin":
                return matches(user, p.get("pwd")) ? json("code", 200, "msg", "登录成功", "obj", user) : json("code", 0, "msg", "账号或密码错误");
            case "/api/updatePsw":
                if (!matches(user, p.get("oldPsw"))) {
                    return json("code", 0, "msg", "旧密码错误");
                }
                user.password = p.get("newPsw");
                return json("code", 200, "msg", "修改成功", "obj", user);
            case "/api/delAccount":
                return matches(user, p.get("password")) && USERS.remove(key, user) ? json("code", 200, "msg", "注销成功") : json("code", 0, "msg", "账号或密码错误");
            case "/api/queryVipPriceByKey":
                return json("code", 200, "msg", "查询成功", "obj", Arrays.asList(
                        plan(p.get("key"), "forever", "永久会员", "68", "128"),
                        plan(p.get("key"), "year", "年度会员", "38", "68"),
                        plan(p.get("key"), "month", "月度会员", "12", "25")));
            case "/api/updateVip":
                if (!matches(user, p.get("psw"))) {
                    return json("code", 0, "msg", "账号或密码错误");
                }
                user.isVip = 1;
                user.vipType = p.get("vipType");
                user.orderNo = p.get("orderNo");
                // Days left: none for the permanent plan ("0").
                user.vipDay = "4".equals(user.vipType) ? "365" : "1".equals(user.vipType) ? "30" : null;
                return json("code", 200, "msg", "开通成功", "obj", user);
            case "/api/queryPolicy":
                int type = Arrays.asList("0", "1", "2").indexOf(p.get("type"));
                return type < 0 ? json("code", 0, "msg", "未知的协议类型") : json("code", 200, "msg", "查询成功", "obj", json("privContent", POLICIES[type]));
            // This stub accepts any non-empty code, as often as it is sent, ignores appid and
            // secret, makes the openid just wx_ plus the code and sends errcode as a string.
            // WeChat's token endpoint checks the app's id and secret, takes each code only once
            // and sends errcode as a number.
            case "/sns/oauth2/access_token":
                String code = p.get("code");
                if (isEmpty(code)) {
                    return json("errcode", "40029", "errmsg", "invalid code");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(token, "wx_" + code);
                return json("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
                        "openid", "wx_" + code, "scope", "snsapi_userinfo", "unionid", "union_" + code);
            // Only openid, nickname and an empty headimgurl come back, with the nickname built
            // from the openid's last four characters. WeChat's userinfo also carries fields such
            // as sex, province and unionid.
            case "/sns/userinfo":
                String openid = p.get("openid");
                if (openid == null || !openid.equals(TOKENS.get(p.get("access_token")))) {
                    return json("errcode", "40001", "errmsg", "invalid credential, access_token is invalid or not latest");
                }
                return json("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)), "headimgurl", "");
            default:
                return null;
        }
    }

    private static boolean matches(User user, String password) {
        return user != null && user.password.equals(password);
    }

    private static Map<String, Object> plan(String key, String productKey, String name, String price, String originalPrice) {
        return json("appName", "相框编辑", "key", key, "productKey", productKey, "productName", name,
                "productOriginalPrice", originalPrice, "productPrice", price, "productState", "1");
    }

    private static Map<String, Object> json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
