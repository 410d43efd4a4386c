// Part of the stand-in backend (see StandInServer): the login part's endpoints. SMS codes are
// "sent" to an outbox that the stand-in keeps (lastSmsCode reads it, as a phone would); a login by
// code, by one-key token ("gy:<gyuid>:<number>", as the one-key SDK stand-in hands out) or by a
// third-party account creates the account on first use (each platform it has stands in its
// fields as bind_<usertype>, and a login answer lists them all); youngster mode is set and lifted with
// the account's guardian password; the launcher's splash ad list is empty. A login answer carries
// the default man/woman head images (default_info) that a new user's data screen starts from; a
// default nickname is words of the sex asked for and a number, one that no account has. A login
// answer gives the account's game circle status (freeStage) too, and its role in its family
// (userFamily, from FamilyEndpoints). A code or third-party login of
// an account in its deletion period (field "deleting" "1") is answered 911 unless it carries
// del_destory_status "1", which restores the account. Replies use the login API's envelope
// {"code":"0","message":...,"data":...}. WeChat's OAuth API stands in here too, in WeChat's own
// replies: authorizeWeChat plays the WeChat app granting a login code, which is exchanged once for
// an access token that gives the WeChat user's profile.
package wowo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public final class LoginEndpoints implements Endpoints {

    private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The words a default nickname is made of, for a woman ("0") and a man (any other sex). */
    private static final String[][] NICK_WORDS = {{"甜甜的", "温柔的", "爱笑的"}, {"小鹿", "奶茶", "星星"},
            {"酷酷的", "勇敢的", "快乐的"}, {"少年", "剑客", "大熊"}};
    /** The launcher's splash ads (id, img_url, interval, show_time, open_style, jump_url); none. */
    private static final JsonArray SPLASH_ADS = new JsonArray();

    /** WeChat users by nickname, as WeChat's user info gives them. */
    private static final Map<String, JsonObject> WX_USERS = new ConcurrentHashMap<>();
    /** The WeChat user of each login code granted and not exchanged yet, and of each access token. */
    private static final Map<String, JsonObject> WX_CODES = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> WX_TOKENS = new ConcurrentHashMap<>();

    /** The WeChat app granting this app a login as the WeChat user of this nickname: the login code. */
    public static String authorizeWeChat(String nickname) {
        JsonObject user = WX_USERS.computeIfAbsent(nickname, n -> {
            String id = Long.toHexString(RANDOM.nextLong());
            JsonObject u = new JsonObject();
            u.addProperty("openid", "wxopen" + id);
            u.addProperty("nickname", n);
            // Every WeChat user made here has sex 1, unlike WeChat, whose user info gives each
            // user's own sex (1 male, 2 female, 0 unknown).
            u.addProperty("sex", 1);
            u.addProperty("headimgurl", "https://stand-in/head/wx" + id + ".png");
            u.addProperty("unionid", "wxunion" + id);
            return u;
        });
        String code = "wxcode" + Long.toHexString(RANDOM.nextLong());
        WX_CODES.put(code, user);
        return code;
    }

    /** The last code sent to this number and not used yet, or null. */
    public static String lastSmsCode(String mobile) {
        return OUTBOX.get(mobile);
    }

    @Override
    public void register(StandInServer server) {
        server.on("/login/send_sms/sendmessage", r -> {
            String mobile = r.param("mobile_num");
            if (!mobile.matches("1\\d{10}")) {
                return StandInServer.reply("1", "手机号格式不正确", null);
            }
            OUTBOX.put(mobile, String.format("%04d", RANDOM.nextInt(10000)));
            return StandInServer.reply("0", "验证码已发送", null);
        });
        server.on("/login/main_login/loginwithmessage", r -> {
            String mobile = r.param("mobile_num");
            String code = OUTBOX.get(mobile);
            if (code == null || !code.equals(r.param("sms_code"))) {
                return StandInServer.reply("2", "验证码错误", null);
            }
            JsonObject deleting = deletionPeriod(server, mobile, r);
            if (deleting != null) {
                return deleting;
            }
            OUTBOX.remove(mobile);
            return loginReply(server.accounts().login(mobile), mobile);
        });
        server.on("/login/main_login/loginwithtoken", r -> {
            String[] token = r.param("token").split(":");
            if (token.length != 3 || !"gy".equals(token[0]) || !token[2].matches("1\\d{10}")) {
                return StandInServer.reply("3", "一键登录校验失败", null);
            }
            return loginReply(server.accounts().login(token[2]), token[2]);
        });
        server.on("/login/main_login/loginwithotheraccount", r -> {
            String usertype = r.param("usertype");
            String unionid = r.param("unionid").isEmpty() ? r.param("openid") : r.param("unionid");
            if (unionid.isEmpty()) {
                return StandInServer.reply("4", "授权信息缺失", null);
            }
            JsonObject deleting = deletionPeriod(server, usertype + ":" + unionid, r);
            if (deleting != null) {
                return deleting;
            }
            Accounts.Account account = server.accounts().login(usertype + ":" + unionid);
            account.fields.put("bind_" + usertype, unionid);
            if (account.nickname.isEmpty()) {
                account.nickname = r.param("nickname");
                account.fields.put("headImage", r.param("figureurl"));
                account.fields.put("sex", r.param("sex"));
            }
            return loginReply(account, "");
        });
        server.on("/sns/oauth2/access_token", r -> {
            // A code here stays valid until it is exchanged, however long that takes. WeChat also
            // takes a code only once, but it lapses about five minutes after it is granted.
            JsonObject user = WX_CODES.remove(r.param("code"));
            if (user == null) {
                return wxError(40029, "invalid code");
            }
            String token = "wxtoken" + Long.toHexString(RANDOM.nextLong());
            WX_TOKENS.put(token, user);
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", token);
            // expires_in claims 7200 seconds, but this stub never drops a token from WX_TOKENS, so
            // it works forever. On WeChat an access token stops working once that time has passed.
            reply.addProperty("expires_in", 7200);
            // A refresh token is handed out, but this stub registers no endpoint that takes it.
            // WeChat's /sns/oauth2/refresh_token uses it to renew an access token.
            reply.addProperty("refresh_token", "wxrefresh" + Long.toHexString(RANDOM.nextLong()));
            reply.addProperty("openid", user.get("openid").getAsString());
            reply.addProperty("scope", "snsapi_userinfo");
            return reply;
        });
        server.on("/sns/userinfo", r -> {
            // The app sends the access token and openid as headers.
            JsonObject user = WX_TOKENS.get(r.headers.getOrDefault("access_token", ""));
            if (user == null || !user.get("openid").getAsString().equals(r.headers.get("openid"))) {
                return wxError(40001, "invalid credential");
            }
            // The copy holds only openid, nickname, sex, headimgurl and unionid. WeChat's user
            // info also carries province, city, country and privilege.
            return user.deepCopy();
        });
        server.on("/login/account_api/bind_mobile", r -> {
            String mobile = r.param("mobile_num");
            String code = OUTBOX.get(mobile);
            if (code == null || !code.equals(r.param("sms_code"))) {
                return StandInServer.reply("2", "验证码错误", null);
            }
            OUTBOX.remove(mobile);
            // The account named by its login ticket (lt), else by the request's token.
            Accounts.Account account = byTicket(server, r.param("lt"));
            if (account == null) {
                account = server.accounts().of(r);
            }
            if (account == null) {
                account = server.accounts().login(mobile);
            }
            return loginReply(account, mobile);
        });
        server.on("/login/main_login/bind_check", r -> {
            // A phone login is offered binding to the device's last account (its ticket, lt) when
            // that account has no number yet and the number has no account: the answer is the ticket.
            Accounts.Account last = byTicket(server, r.param("lt"));
            String mobile = r.param("mobile_num");
            JsonObject data = new JsonObject();
            if (last != null && !last.fields.containsKey("bind_1")
                    && server.accounts().all().stream().noneMatch(a -> mobile.equals(a.fields.get("bind_1")))) {
                data.addProperty("lt", last.loginToken);
            }
            return StandInServer.reply("0", "", data);
        });
        // A new user's default nickname: words of the sex asked for and a number, not yet any account's.
        server.on("/User_info/Default_info/get_defalut_nickname", r -> {
            int words = "0".equals(r.param("sex")) ? 0 : 2;
            List<String> taken = server.accounts().all().stream().map(a -> a.nickname).collect(Collectors.toList());
            String nickname;
            do {
                nickname = NICK_WORDS[words][RANDOM.nextInt(3)] + NICK_WORDS[words + 1][RANDOM.nextInt(3)] + RANDOM.nextInt(1000);
            } while (taken.contains(nickname));
            JsonObject data = new JsonObject();
            data.addProperty("default_nickname", nickname);
            return StandInServer.reply("0", "", data);
        });
        server.on("/record/record/record_log", r -> StandInServer.reply("0", "", null));
        server.on("/cloud/open_scree", r -> {
            JsonObject reply = StandInServer.reply("0", "", null);
            reply.add("data", SPLASH_ADS.deepCopy());
            return reply;
        });
        server.on("/user_info/Juvenile/set_juvenile", r -> {
            Accounts.Account account = server.accounts().of(r);
            if (account == null) {
                return StandInServer.reply("401", "请先登录", null);
            }
            if (!r.param("password").matches("\\d{4}")) {
                return StandInServer.reply("5", "请输入4位数字密码", null);
            }
            account.fields.put("juvenile_password", r.param("password"));
            account.fields.put("juvenile_status", "1");
            return StandInServer.reply("0", "", null);
        });
        server.on("/user_info/Juvenile/verify_juvenile", r -> {
            Accounts.Account account = server.accounts().of(r);
            if (account == null) {
                return StandInServer.reply("401", "请先登录", null);
            }
            if (!r.param("password").equals(account.fields.get("juvenile_password"))) {
                return StandInServer.reply("6", "监护密码错误", null);
            }
            account.fields.put("juvenile_status", "0");
            return StandInServer.reply("0", "", null);
        });
    }

    /**
     * 911 to a login of an account in its deletion period (its field "deleting" is "1"), unless the
     * login restores the account (del_destory_status "1"), which lifts the mark; else null.
     */
    private static JsonObject deletionPeriod(StandInServer server, String key, StandInServer.Request r) {
        Accounts.Account account = server.accounts().byMobile(key);
        if (account == null || !"1".equals(account.fields.get("deleting"))) {
            return null;
        }
        if ("1".equals(r.param("del_destory_status"))) {
            account.fields.remove("deleting");
            return null;
        }
        return StandInServer.reply("911", "该账号正在注销中，确定后将撤销注销并登录", null);
    }

    private static Accounts.Account byTicket(StandInServer server, String ticket) {
        return server.accounts().all().stream().filter(a -> ticket.equals(a.loginToken)).findFirst().orElse(null);
    }

    private static JsonObject loginReply(Accounts.Account account, String mobile) {
        boolean newUser = !account.fields.containsKey("reg_time");
        if (newUser) {
            account.fields.put("reg_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if (!mobile.isEmpty()) {
            account.fields.put("bind_1", mobile);
        }
        String boundMobile = account.fields.getOrDefault("bind_1", "");
        // One entry for each platform the account has (bind_<usertype>: its account there).
        JsonArray info = new JsonArray();
        for (Map.Entry<String, String> bound : account.fields.entrySet()) {
            if (!bound.getKey().startsWith("bind_")) {
                continue;
            }
            JsonObject platform = new JsonObject();
            platform.addProperty("usertype", bound.getKey().substring(5));
            platform.addProperty("nickname", account.nickname);
            platform.addProperty("figureurl", account.fields.getOrDefault("headImage", ""));
            platform.addProperty("sex", account.fields.getOrDefault("sex", ""));
            platform.addProperty("accountname", bound.getValue());
            platform.addProperty("createtime", account.fields.get("reg_time"));
            info.add(platform);
        }
        JsonObject userinfo = new JsonObject();
        userinfo.addProperty("accid", account.accid);
        userinfo.addProperty("mid", account.accid);
        userinfo.addProperty("mobile", boundMobile);
        userinfo.add("info", info);
        JsonObject profile = new JsonObject();
        profile.addProperty("nickName", account.nickname);
        profile.addProperty("sex", account.fields.getOrDefault("sex", ""));
        profile.addProperty("birthDay", account.fields.getOrDefault("birthDay", ""));
        profile.addProperty("headImage", account.fields.getOrDefault("headImage", ""));
        profile.addProperty("userType", account.fields.getOrDefault("userType", ""));
        // The operators' new sister label ("1"), which the main screen's red packet is offered to.
        profile.addProperty("cuteSisterLabel", account.fields.getOrDefault("cuteSisterLabel", ""));
        profile.addProperty("superAdmin", account.fields.getOrDefault("superAdmin", ""));
        // The game circle status (free stage) that the account set (MainEndpoints' setFreeStage).
        profile.addProperty("freeStage", account.fields.getOrDefault("freeStage", ""));
        // The account's role in its family (FamilyEndpoints), which the app keeps as its family role.
        JsonObject userFamily = FamilyEndpoints.INSTANCE.userFamily(account.accid);
        if (userFamily != null) {
            profile.add("userFamily", userFamily);
        }
        JsonObject data = new JsonObject();
        data.addProperty("login_token", account.loginToken);
        data.addProperty("invite_code", account.accid);
        data.addProperty("reg_time", account.fields.get("reg_time"));
        data.addProperty("new_user_status", newUser ? "1" : "0");
        JsonObject defaults = new JsonObject();
        defaults.addProperty("man_headimg", "https://stand-in/head/man.png");
        defaults.addProperty("woman_headimg", "https://stand-in/head/woman.png");
        data.add("default_info", defaults);
        data.addProperty("juvenile_status", account.fields.getOrDefault("juvenile_status", "0"));
        data.add("userinfo", userinfo);
        data.add("user_info_arr", profile);
        return StandInServer.reply("0", "登录成功", data);
    }

    private static JsonObject wxError(int errcode, String errmsg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", errcode);
        reply.addProperty("errmsg", errmsg);
        return reply;
    }
}
