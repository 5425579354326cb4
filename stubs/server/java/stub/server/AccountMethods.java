// Part of the backend stand-in: start and account methods (keys, login, SMS codes, register,
// passwords, session keep-alive, logout) on the store's users.
package stub.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

import static stub.server.Call.biz;
import static stub.server.Call.ok;

final class AccountMethods {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;
    private static final String LOGON = "super-user-logon";

    static void register(RopRouter r) {
        r.open("secure.key.create", c -> Call.obj(
                "publicKey", c.server.rsa.publicKey(), "secureKey", c.server.rsa.newSecureKey()));

        r.open("site.url.query", c -> Call.obj("siteurl", siteUrl(c)));

        r.open("query.ad", c -> {
            long now = System.currentTimeMillis();
            for (JsonObject ad : c.store.all("ads")) {
                long from = ad.has("_from") ? ad.get("_from").getAsLong() : 0;
                long to = ad.has("_to") ? ad.get("_to").getAsLong() : Long.MAX_VALUE;
                if (from <= now && now <= to) {
                    JsonObject o = ad.deepCopy();
                    o.addProperty("siteurl", siteUrl(c));
                    return o;
                }
            }
            return Call.obj("adCode", -1, "siteurl", siteUrl(c));
        });
        // The ad's count is sent without a session too (from the splash ad before a login).
        r.open("ad.statistics", c -> Generic.handle(c, "act", "ad.statistics", null));

        // kepalive answers for any session: state tells whether it is still alive.
        r.open("kepalive", c -> c.user != null ? ok() : Call.fail("会话已失效"));

        r.open("account.login", c -> {
            JsonObject u = userByAccount(c, c.need("account"));
            checkPassword(c, u, c.p("password"));
            boolean force = "true".equals(c.p("force"));
            String dev = c.p("deviceNum", "");
            String known = Store.str(u, "_deviceNum");
            if (!force && known != null && !known.isEmpty() && !dev.isEmpty() && !known.equals(dev))
                throw biz(LOGON, "DEVICECODE_DIFFRENECE", "您的账号已在其他设备登录");
            return login(c, u, dev);
        });

        // Auto login with the stored (encrypted) password: a device change is refused.
        r.open("account.login.auto", c -> {
            JsonObject u = userByAccount(c, c.need("account"));
            checkPassword(c, u, c.p("password"));
            String dev = c.p("deviceNum", "");
            String known = Store.str(u, "_deviceNum");
            if (known != null && !known.isEmpty() && !known.equals(dev))
                throw biz(LOGON, "DEVICECODE_DIFFRENECE", "您的账号已在其他设备登录，请重新登录");
            return login(c, u, dev);
        });

        r.open("account.sms.login", c -> {
            String account = c.need("account");
            JsonObject u = userByAccount(c, account);
            checkSms(c, account, "login", c.need("testNum"));
            return login(c, u, c.p("deviceNum", ""));
        });

        // type 949: login code (account router); on the finance router: the logged-in user's
        // phone check before wallet operations (CheckPhoneFrg).
        r.open("account.sms.send", c -> {
            if (c.finance()) {
                JsonObject u = c.user();
                return sendSms(c, Store.str(u, "userMobile"), "finance");
            }
            String account = c.need("account").trim();
            if (findUser(c, account) == null) return Call.fail("该手机号尚未注册");
            return sendSms(c, account, "login");
        });

        r.open("account.sms.register", c -> {
            String account = c.need("account").trim();
            if (findUser(c, account) != null) throw biz("account", "ACCOUNT_EXIST", "该手机号已注册，请直接登录");
            JsonObject o = sendSms(c, account, "register");
            return o;
        });

        r.open("account.driver.register", c -> {
            String account = c.need("account").trim();
            if (findUser(c, account) != null) throw biz("account", "ACCOUNT_EXIST", "该手机号已注册，请直接登录");
            checkSms(c, account, "register", c.need("smsNum"));
            String pwd = decrypt(c, c.need("password"));
            JsonObject u = new JsonObject();
            u.addProperty("userCode", c.store.nextCode("U"));
            u.addProperty("uid", String.valueOf(c.store.coll("users").size() + 1));
            u.addProperty("account", account);
            u.addProperty("userMobile", account);
            u.addProperty("userName", "");
            u.addProperty("userNick", "司机" + account.substring(Math.max(0, account.length() - 4)));
            u.addProperty("userType", 1);
            u.addProperty("idCardIsPass", false);
            u.addProperty("driverIsPass", false);
            u.addProperty("userLogo", "");
            u.addProperty("_password", pwd);
            if (c.p("inviterPhone") != null) u.addProperty("_inviterPhone", c.p("inviterPhone"));
            c.store.insert("users", u);
            JsonObject cert = new JsonObject();
            cert.addProperty("usercode", Store.str(u, "userCode"));
            AppMethods.certState(cert, "certifystate", 1, "memo");
            AppMethods.certState(cert, "qualifyCertifyState", 1, "qualifyCertifyStateMemo");
            cert.addProperty("createdate", System.currentTimeMillis());
            c.store.insert("certify", cert);
            return login(c, u, c.p("deviceNum", ""));
        });

        r.open("account.sms.forget.password", c -> {
            String account = c.need("account").trim();
            if (findUser(c, account) == null) return Call.fail("该手机号尚未注册");
            return sendSms(c, account, "forget");
        });

        // The SMS code travels in `password` here.
        r.open("account.sms.check.forget.password", c -> {
            String account = c.need("account").trim();
            if (!smsMatches(c, account, "forget", c.need("password"), false)) throw biz("sms", "SMS_CODE_ERROR", "验证码错误或已过期");
            return ok();
        });

        r.on("account.login.sms.forget.password", c ->
                sendSms(c, Store.str(c.user(), "userMobile"), "forget"));

        // Account router: reset the login password with the SMS code. Finance router: set the
        // pay password of the logged-in user.
        r.open("account.password.reset", c -> {
            if (c.finance()) {
                JsonObject u = c.user();
                u.addProperty("_payPassword", decrypt(c, c.need("password")));
                return ok();
            }
            // without an account (RevisePwd2Act) the logged-in user's own mobile, as its code was sent there
            String account = c.p("account") != null ? c.p("account").trim() : Store.str(c.user(), "userMobile");
            JsonObject u = userByAccount(c, account);
            checkSms(c, account, "forget", c.need("smsnumber"));
            u.addProperty("_password", decrypt(c, c.need("newpass")));
            return ok();
        });

        r.on("account.password.modify", c -> {
            JsonObject u = c.user();
            String field = c.finance() ? "_payPassword" : "_password";
            String old = decrypt(c, c.need("oldPassword"));
            if (!old.equals(Store.str(u, field))) throw biz("account", "PASSWORD_ERROR", "原密码错误");
            u.addProperty(field, decrypt(c, c.need("newPassword")));
            return ok();
        });

        // Finance router: the pay password; account router: the login password.
        r.on("account.password.check", c -> {
            JsonObject u = c.user();
            String field = c.finance() ? "_payPassword" : "_password";
            String given = "1.0".equals(c.v) ? c.need("password") : decrypt(c, c.need("password")); // v1.0 sends it plain
            if (!given.equals(Store.str(u, field))) throw biz("password-check", "PASSWORD_ERROR", "密码错误");
            return ok();
        });

        // Checks a new pay password before it is set: not the login password, not weak.
        r.on("account.password.valid", c -> {
            String pwd = decrypt(c, c.need("password"));
            if (pwd.equals(Store.str(c.user(), "_password"))) return Call.fail("支付密码不能与登录密码相同");
            if (payWeak(pwd)) return Call.fail("密码过于简单");
            return ok();
        });

        // A pay token for the checked pay password.
        r.on("account.passwordalias.query", c -> {
            JsonObject u = c.user();
            String pwd = decrypt(c, c.need("password"));
            if (!pwd.equals(Store.str(u, "_payPassword"))) throw biz("account", "PASSWORD_ERROR", "支付密码错误");
            String alias = token();
            u.addProperty("_payToken", alias);
            return Call.obj("passwordalias", alias, "weak", payWeak(pwd));
        });

        r.on("account.sms.check", c -> {
            String mobile = Store.str(c.user(), "userMobile");
            return smsMatches(c, mobile, "finance", c.need("testNum"), true) ? ok() : Call.fail("验证码错误或已过期");
        });

        r.on("account.logout", c -> {
            c.store.remove("sessions", "session", c.session);
            return ok();
        });

        r.on("account.week.password.tips", c -> {
            boolean w = weak(Store.str(c.user(), "_password"));
            return Call.obj("weekPasswordFlag", w, "tips", w ? "您的登录密码过于简单，请及时修改" : null);
        });

        r.on("account.idcard.check", c -> {
            JsonObject u = c.user();
            String id = c.need("idcard");
            boolean match = id.equalsIgnoreCase(Store.str(u, "idCard"))
                    && (c.p("userName") == null || c.p("userName").equals(Store.str(u, "userName")));
            return match ? ok() : Call.fail("身份信息不一致");
        });

        // New mobile number: the code goes to the new number.
        r.on("account.sms.modify.mobile", c -> {
            String mobile = c.need("account").trim();
            if (findUser(c, mobile) != null) throw biz("account", "ACCOUNT_EXIST", "该手机号已被注册");
            return sendSms(c, mobile, "modifyMobile");
        });

        r.on("account.sms.check.modify.mobile", c -> {
            if (!smsMatches(c, c.need("account").trim(), "modifyMobile", c.need("password"), false))
                throw biz("sms", "SMS_CODE_ERROR", "验证码错误或已过期");
            return ok();
        });

        // Identity (userName + idCode) or mobile (mobile + smsNum) change; answers the user.
        r.on("account.user.modify", c -> {
            JsonObject u = c.user();
            if (c.p("mobile") != null) {
                String mobile = c.p("mobile").trim();
                checkSms(c, mobile, "modifyMobile", c.need("smsNum"));
                u.addProperty("userMobile", mobile);
                u.addProperty("account", mobile);
            }
            if (c.p("userName") != null) u.addProperty("userName", c.p("userName"));
            if (c.p("idCode") != null) {
                u.addProperty("idCard", c.p("idCode"));
                u.addProperty("idCardIsPass", true);
            }
            JsonObject o = u.deepCopy();
            o.addProperty("sessionID", c.session);
            return o;
        });
    }

    // ------------------------------------------------------------------ helpers

    static String siteUrl(Call c) {
        String s = Store.str(c.store.obj("site"), "siteurl");
        return s != null ? s : c.server.url() + "/dfs";
    }

    static JsonObject findUser(Call c, String account) {
        JsonObject u = c.store.find("users", "account", account);
        return u != null ? u : c.store.find("users", "userMobile", account);
    }

    static JsonObject userByAccount(Call c, String account) throws Call.RopError {
        JsonObject u = findUser(c, account.trim());
        if (u == null) throw biz(LOGON, "USER_NOT_EXIST", "账号不存在");
        return u;
    }

    /** The plain text of an RSA-encrypted field; a field that is not our cipher text is refused. */
    static String decrypt(Call c, String cipher) throws Call.RopError {
        String plain = c.server.rsa.decrypt(cipher);
        if (plain == null) throw biz("secure", "DECRYPT_ERROR", "密码解析失败，请重试");
        return plain;
    }

    static void checkPassword(Call c, JsonObject u, String cipher) throws Call.RopError {
        if (cipher == null) throw biz(LOGON, "PASSWORD_EMPTY", "请输入密码");
        String plain = c.server.rsa.decrypt(cipher);
        if (plain == null || !plain.equals(Store.str(u, "_password")))
            throw biz(LOGON, "PASSWORD_ERROR", "账号或密码错误");
    }

    static boolean weak(String pwd) {
        if (pwd == null) return false;
        return pwd.length() < 8 || pwd.matches("\\d+") || pwd.matches("[A-Za-z]+");
    }

    /** A 6-digit pay password is weak when it repeats one digit or runs up or down (123456). */
    static boolean payWeak(String pwd) {
        if (pwd == null || pwd.length() < 2) return true;
        boolean same = true, up = true, down = true;
        for (int i = 1; i < pwd.length(); i++) {
            int d = pwd.charAt(i) - pwd.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down;
    }

    /** Opens a session for the user and answers the UserInfo the app stores. */
    static JsonObject login(Call c, JsonObject u, String deviceNum) {
        String session = token();
        JsonObject s = new JsonObject();
        s.addProperty("session", session);
        s.addProperty("userCode", Store.str(u, "userCode"));
        s.addProperty("createTime", System.currentTimeMillis());
        c.store.insert("sessions", s);
        if (deviceNum != null && !deviceNum.isEmpty()) u.addProperty("_deviceNum", deviceNum);
        JsonObject o = u.deepCopy();
        o.addProperty("sessionID", session);
        return o;
    }

    static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Stores a new 6-digit code for the mobile (the "SMS": printed and kept in smsCodes). */
    static JsonObject sendSms(Call c, String mobile, String type) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        c.store.remove("smsCodes", "_key", mobile + "/" + type);
        JsonObject s = new JsonObject();
        s.addProperty("_key", mobile + "/" + type);
        s.addProperty("mobile", mobile);
        s.addProperty("type", type);
        s.addProperty("code", code);
        s.addProperty("time", System.currentTimeMillis());
        c.store.insert("smsCodes", s);
        System.out.println("[backend] SMS to " + mobile + " (" + type + "): " + code);
        return ok();
    }

    static boolean smsMatches(Call c, String mobile, String type, String code, boolean consume) {
        JsonObject s = c.store.find("smsCodes", "_key", mobile + "/" + type);
        if (s == null || code == null) return false;
        boolean fresh = System.currentTimeMillis() - s.get("time").getAsLong() < SMS_VALID_MS;
        boolean ok = fresh && code.trim().equals(Store.str(s, "code"));
        if (ok && consume) c.store.remove("smsCodes", "_key", mobile + "/" + type);
        return ok;
    }

    static void checkSms(Call c, String mobile, String type, String code) throws Call.RopError {
        if (!smsMatches(c, mobile, type, code, true)) throw biz("sms", "SMS_CODE_ERROR", "验证码错误或已过期");
    }

}
