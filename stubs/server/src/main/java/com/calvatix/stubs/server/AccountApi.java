package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;

/**
 * The accounts' work: the key pair whose X.509 certificate the app downloads from
 * security-public-key-url (passwords arrive RSA/PKCS#1-encrypted with it, as upper-case hex), SMS
 * codes (each message is kept in state "sms", where a test reads it as a user reads the phone),
 * registration, log-in by password or by code, passwords, the bound phone, the profile and account
 * cancellation. Accounts are state "users"; calls that send back the user info's idNumberEnc (Base64
 * of the id number, see HomeApi) are read with it.
 */
final class AccountApi {

    private static final String SECURITY = "/security/v2.0/mobile/";
    private static final String RESIDENT = "/resident/v2.0/mobile/";
    private static final String FOUNDATION = "/foundation/v1.1/mobile/";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static PrivateKey key;
    private static byte[] certificate;
    private static String lastModified;

    private AccountApi() {
    }

    static void register(BackendServer s) throws java.io.IOException {
        loadKeys();
        s.route("GET", "/security/public-key.der", r -> {
            if (lastModified.equals(r.header("If-Modified-Since"))) {
                return new BackendServer.Reply(304, "application/x-x509-ca-cert", new byte[0]);
            }
            BackendServer.Reply reply = new BackendServer.Reply(200, "application/x-x509-ca-cert", certificate);
            reply.headers.put("Last-Modified", lastModified);
            return reply;
        });
        s.route("POST", "/public/api/system/message/requestVerificationCode", r -> {
            JsonNode body = r.jsonBody();
            String mobile = body.path("mobile").asText("");
            if (!mobile.matches("1\\d{10}")) {
                return BackendServer.Reply.fail(3110, "手机号码格式不正确");
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            s.state().withArray("sms").addObject().put("mobile", mobile).put("category", body.path("category").asText())
                    .put("code", code).put("text", (body.hasNonNull("signature") ? "【" + body.path("signature").asText() + "】" : "") + "您的验证码是" + code + "，5分钟内有效。");
            return BackendServer.Reply.ok(null);
        });

        s.route("GET", SECURITY + "public/api/account/phone/exist", r -> BackendServer.Reply.ok(byPhone(s, r.param("phone")) != null));
        s.route("POST", SECURITY + "public/api/login/phone-password", r -> {
            JsonNode body = r.jsonBody();
            ObjectNode user = registered(s, body.path("phone").asText());
            if (user.path("password").isNull() || user.path("password").isMissingNode()) {
                return BackendServer.Reply.fail(3004, "您还未设置密码，请使用短信验证码登录");
            }
            String password = decrypt(body.path("password").asText());
            if (!password.equals(user.path("password").asText())) {
                return BackendServer.Reply.fail(3102, "账号或密码错误");
            }
            boolean weak = password.length() < 8 || !password.matches(".*\\d.*") || !password.matches(".*[A-Za-z].*");
            return signedIn(s, user, body, weak ? "您的密码过于简单，为了您的账号安全，请修改密码" : null);
        });
        s.route("POST", SECURITY + "public/api/login/phone-code", r -> {
            JsonNode body = r.jsonBody();
            String phone = body.path("phone").asText();
            useCode(s, phone, body.path("code").asText());
            ObjectNode user = byPhone(s, phone);
            if (user == null) {
                user = newUser(s, phone, null);
            }
            return signedIn(s, user, body, !user.path("password").isNull());
        });
        s.route("POST", SECURITY + "public/api/account/register", r -> {
            JsonNode body = r.jsonBody();
            String phone = body.path("phone").asText();
            if (byPhone(s, phone) != null) {
                return BackendServer.Reply.fail(3104, "该手机号已注册");
            }
            useCode(s, phone, body.path("code").asText());
            return signedIn(s, newUser(s, phone, decrypt(body.path("password").asText())), body, null);
        });
        s.route("PUT", SECURITY + "public/api/account/password/reset", r -> {
            JsonNode body = r.jsonBody();
            ObjectNode user = registered(s, body.path("phone").asText());
            useCode(s, user.path("phone").asText(), body.path("code").asText());
            user.put("password", decrypt(body.path("password").asText()));
            return signedIn(s, user, body, null);
        });
        s.route("PUT", SECURITY + "api/account/password/set", r -> {
            s.user(r).put("password", decrypt(r.jsonBody().path("password").asText()));
            return BackendServer.Reply.ok(true);
        });
        s.route("PUT", SECURITY + "api/account/password/modify", r -> {
            ObjectNode user = s.user(r);
            JsonNode body = r.jsonBody();
            if (user.path("password").isNull()) {
                return BackendServer.Reply.fail(3004, "您还未设置密码");
            }
            if (!decrypt(body.path("oldPassword").asText()).equals(user.path("password").asText())) {
                return BackendServer.Reply.fail(3105, "原密码错误");
            }
            user.put("password", decrypt(body.path("newPassword").asText()));
            revokeTokens(s, user);
            return BackendServer.Reply.ok(true);
        });

        // the bound phone: count, the check of the old number, and the change
        s.route("GET", FOUNDATION + "public/api/accounts/phone/count/binding/{phone}", r -> {
            int count = 0;
            for (JsonNode user : s.state().withArray("users")) {
                count += user.path("phone").asText().equals(r.var("phone")) ? 1 : 0;
            }
            return BackendServer.Reply.ok(count);
        });
        s.route("GET", SECURITY + "public/api/accounts/match/idcard-phone", r -> {
            owner(s, r.param("idNumber"), r.param("phoneNumber"));
            return BackendServer.Reply.ok(true);
        });
        s.route("GET", FOUNDATION + "public/api/accounts/match/idcard-phone-code", r -> {
            ObjectNode user = owner(s, r.param("idNumber"), r.param("phoneNumber"));
            useCode(s, r.param("phoneNumber"), r.param("checkCode"));
            long id = s.nextId("phonePermissions");
            s.state().withArray("phonePermissions").addObject().put("id", id).put("userId", user.path("id").asLong());
            return BackendServer.Reply.ok(id);
        });
        s.route("PUT", FOUNDATION + "public/api/accounts/phone", r -> {
            JsonNode body = r.jsonBody();
            ObjectNode permission = remove(s.state().withArray("phonePermissions"), "id", body.path("permissionId").asLong());
            if (permission == null) {
                return BackendServer.Reply.fail(3107, "请先验证原手机号");
            }
            ObjectNode user = byId(s, permission.path("userId").asLong());
            useCode(s, body.path("phoneNumber").asText(), body.path("checkCode").asText());
            user.put("phone", body.path("phoneNumber").asText());
            return BackendServer.Reply.ok(s.issueToken(user));
        });
        s.route("PUT", FOUNDATION + "api/accounts/phone", r -> {
            ObjectNode user = s.user(r);
            JsonNode body = r.jsonBody();
            useCode(s, body.path("newUserPhone").asText(), body.path("checkCode").asText());
            user.put("phone", body.path("newUserPhone").asText());
            return BackendServer.Reply.ok(user.path("phone").asText());
        });

        // the profile
        s.route("PUT", RESIDENT + "api/users/supplementation", r -> {
            ObjectNode user = s.user(r);
            JsonNode body = r.jsonBody();
            String idNumber = body.path("idNumber").asText("");
            ObjectNode holder = byField(s, "idNumber", idNumber);
            if (holder != null && holder != user) {
                return BackendServer.Reply.fail(110911, "该身份证已被其他账号绑定，需要进行实名认证。");
            }
            if (!idNumber.isEmpty()) {
                user.put("idNumber", idNumber);
            }
            if (body.hasNonNull("userName")) {
                user.put("userName", body.path("userName").asText());
            }
            // the account's details changed: the next requests carry a fresh token, sent as the message
            return BackendServer.Reply.envelope(0, s.issueToken(user), true);
        });
        s.route("GET", RESIDENT + "api/users/getIdByIdNumber", r -> {
            s.user(r);
            ObjectNode holder = byField(s, "idNumber", r.param("idNumber"));
            return holder == null ? BackendServer.Reply.fail(3101, "账号不存在") : BackendServer.Reply.ok(holder.path("id").asText());
        });
        s.route("PUT", RESIDENT + "api/users/userMergeByMobile", r -> {
            ObjectNode user = s.user(r);
            ObjectNode holder = byField(s, "idNumber", r.jsonBody().path("idNumber").asText());
            if (holder == null || holder == user) {
                return BackendServer.Reply.fail(3101, "账号不存在");
            }
            // the phone account joins the account of the id number; the user signs in again
            holder.put("phone", user.path("phone").asText());
            revokeTokens(s, user);
            remove(s.state().withArray("users"), "id", user.path("id").asLong());
            return BackendServer.Reply.ok(true);
        });
        s.route("GET", RESIDENT + "api/users/import", r -> {
            ObjectNode user = s.user(r);
            String idNumber = user.path("idNumber").asText("");
            if (idNumber.length() != 18 || !encode(idNumber).equals(r.param("idNumberEnc"))
                    || !user.path("userName").asText().equals(r.param("userName"))) {
                return BackendServer.Reply.fail(5012, "未查询到您的参保信息");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("birthDate", idNumber.substring(6, 10) + "-" + idNumber.substring(10, 12) + "-" + idNumber.substring(12, 14));
            info.put("userSex", (idNumber.charAt(16) - '0') % 2 == 1 ? "男" : "女");
            info.put("national", user.path("nation").asText(null));
            info.put("contactPhone", user.path("contactPhone").asText(user.path("phone").asText()));
            info.put("correspondenceAddress", user.path("correspondenceAddress").asText(null));
            info.put("postalCode", user.path("postalCode").asText(null));
            return BackendServer.Reply.ok(info);
        });
        s.route("PUT", RESIDENT + "api/users/import/supplementation", r -> {
            ObjectNode user = s.user(r);
            JsonNode body = r.jsonBody();
            for (String[] field : new String[][]{{"national", "nation"}, {"contactPhone", "contactPhone"},
                    {"correspondenceAddress", "correspondenceAddress"}, {"postalCode", "postalCode"}}) {
                if (body.hasNonNull(field[0])) {
                    user.put(field[1], body.path(field[0]).asText());
                }
            }
            return BackendServer.Reply.ok(true);
        });
        // true while the account still has to pass real-name authentication, as the profile screen reads it
        s.route("GET", "/certification/v2.0/mobile/api/userCertification/checkWhetherReal",
                r -> BackendServer.Reply.ok(s.user(r).path("realStatus").asInt() != 1));

        // account cancellation
        s.route("GET", SECURITY + "api/getUserProtocol", r -> {
            s.user(r);
            ObjectNode protocol = s.state().with("cancellationProtocol").deepCopy();
            return BackendServer.Reply.ok(protocol.put("url", s.baseUrl() + protocol.path("url").asText()));
        });
        s.route("GET", SECURITY + "api/getUserLogoutWay", r -> {
            ObjectNode user = s.user(r);
            Map<String, Object> way = new LinkedHashMap<>();
            way.put("closingType", logoutWay(user));
            way.put("msg", logoutWay(user) == 0 ? "您的账号未绑定手机号，请联系客服注销" : user.path("phone").asText());
            return BackendServer.Reply.ok(way);
        });
        s.route("POST", SECURITY + "api/verificationCode", r -> {
            ObjectNode user = s.user(r);
            JsonNode body = r.jsonBody();
            if (!body.path("phone").asText().equals(user.path("phone").asText())) {
                return BackendServer.Reply.fail(3106, "手机号与账号不符");
            }
            useCode(s, user.path("phone").asText(), body.path("code").asText());
            user.put("cancellationVerified", true);
            return BackendServer.Reply.ok(true);
        });
        s.route("POST", SECURITY + "api/logoutUserInfo", r -> {
            ObjectNode user = s.user(r);
            int closingType = r.jsonBody().path("closingType").asInt(-1);
            if (closingType != logoutWay(user) || closingType == 1 && !user.path("cancellationVerified").asBoolean()) {
                return BackendServer.Reply.fail(3108, "身份验证未通过，无法注销");
            }
            revokeTokens(s, user);
            remove(s.state().withArray("users"), "id", user.path("id").asLong());
            return BackendServer.Reply.ok("您的账号已注销，账号信息已删除");
        });
    }

    /** A real-name authenticated account is cancelled after face recognition, any other by an SMS code. */
    private static int logoutWay(ObjectNode user) {
        return user.path("realStatus").asInt() == 1 ? 2 : user.path("phone").asText("").isEmpty() ? 0 : 1;
    }

    private static void loadKeys() throws java.io.IOException {
        if (key != null) {
            return;
        }
        try (InputStream in = AccountApi.class.getResourceAsStream("accounts-key.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "standin".toCharArray());
            key = (PrivateKey) store.getKey("accounts", "standin".toCharArray());
            X509Certificate cert = (X509Certificate) store.getCertificate("accounts");
            certificate = cert.getEncoded();
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            lastModified = http.format(cert.getNotBefore());
        } catch (java.security.GeneralSecurityException e) {
            throw new java.io.IOException(e);
        }
    }

    /** The password as the app sent it: hex of its RSA/ECB/PKCS1 ciphertext under the served certificate. */
    private static String decrypt(String hex) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new BackendServer.ApiError(200, 3109, "密码解密失败，请重试");
        }
    }

    /** Takes the code of the last SMS sent to the phone: it must match and serves once. */
    private static void useCode(BackendServer s, String phone, String code) {
        ArrayNode sms = s.state().withArray("sms");
        for (int i = sms.size() - 1; i >= 0; i--) {
            ObjectNode message = (ObjectNode) sms.get(i);
            if (message.path("mobile").asText().equals(phone)) {
                if (message.path("used").asBoolean() || !message.path("code").asText().equals(code)) {
                    break;
                }
                message.put("used", true);
                return;
            }
        }
        throw new BackendServer.ApiError(200, 3103, "验证码错误或已失效");
    }

    private static BackendServer.Reply signedIn(BackendServer s, ObjectNode user, JsonNode login, Object accessory) throws java.io.IOException {
        if (login.hasNonNull("deviceToken")) {
            user.put("deviceToken", login.path("deviceToken").asText()).put("userDeviceBindStatus", "1");
        }
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("resultCode", 0);
        entity.put("message", "success");
        entity.put("data", s.issueToken(user));
        entity.put("accessory", accessory);
        return BackendServer.Reply.json(entity);
    }

    private static ObjectNode newUser(BackendServer s, String phone, String password) {
        ObjectNode user = s.state().withArray("users").addObject();
        return user.put("id", s.nextId("users")).put("phone", phone).put("password", password)
                .put("userDeviceBindStatus", "0").put("realStatus", 0);
    }

    private static ObjectNode registered(BackendServer s, String phone) {
        ObjectNode user = byPhone(s, phone);
        if (user == null) {
            throw new BackendServer.ApiError(200, 3100, "该手机号尚未注册");
        }
        return user;
    }

    /** The account of the phone and the id number (plain or as idNumberEnc). */
    private static ObjectNode owner(BackendServer s, String idNumber, String phone) {
        ObjectNode user = byPhone(s, phone);
        String held = user == null ? "" : user.path("idNumber").asText("");
        if (held.isEmpty() || !held.equals(idNumber) && !encode(held).equals(idNumber)) {
            throw new BackendServer.ApiError(200, 3106, "手机号与身份证号不匹配");
        }
        return user;
    }

    private static ObjectNode byPhone(BackendServer s, String phone) {
        return byField(s, "phone", phone);
    }

    private static ObjectNode byField(BackendServer s, String field, String value) {
        for (JsonNode user : s.state().withArray("users")) {
            if (value != null && !value.isEmpty() && user.path(field).asText().equals(value)) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    private static ObjectNode byId(BackendServer s, long id) {
        for (JsonNode user : s.state().withArray("users")) {
            if (user.path("id").asLong() == id) {
                return (ObjectNode) user;
            }
        }
        throw new BackendServer.ApiError(200, 3101, "账号不存在");
    }

    private static ObjectNode remove(ArrayNode list, String field, long value) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).path(field).asLong() == value) {
                return (ObjectNode) list.remove(i);
            }
        }
        return null;
    }

    private static void revokeTokens(BackendServer s, ObjectNode user) {
        Iterator<Map.Entry<String, JsonNode>> tokens = s.state().with("tokens").fields();
        while (tokens.hasNext()) {
            if (tokens.next().getValue().asLong() == user.path("id").asLong()) {
                tokens.remove();
            }
        }
    }

    private static String encode(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }
}
