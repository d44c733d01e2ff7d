package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * What the main screen's tabs call: the home page's sections, banners and system messages, the
 * signed-in user with the real-name state and device binding, the IM account, the login record and
 * the debug-log switch; the service menu's business areas, card menus and the user's uncompleted
 * business; the information portal page, and the images these name. Text in the seed may hold
 * "{host}", which stands for this server's address.
 */
final class HomeApi {

    private static final String FOUNDATION = "/foundation/v2.0/mobile/";
    private static final String ONLINE = "/online/v2.0/mobile/";

    private HomeApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", FOUNDATION + "public/api/appHomePage", r -> {
            if (!s.state().has("homePage")) {
                throw new BackendServer.ApiError(200, 66000, "首页栏目暂未配置");
            }
            return BackendServer.Reply.ok(hosted(s, s.state().get("homePage")));
        });
        s.route("GET", FOUNDATION + "public/api/appBannerImage/getBannerImageList",
                r -> BackendServer.Reply.ok(hosted(s, s.state().get("banners"))));
        // the messages created after the time the app last saw
        s.route("GET", FOUNDATION + "public/api/{appVersion}/appSysMessages", r -> {
            String since = r.param("lastModifyTime") == null ? "" : r.param("lastModifyTime");
            ArrayNode out = s.json.createArrayNode();
            for (JsonNode m : s.state().withArray("systemMessages")) {
                if (m.path("createTime").asText().compareTo(since) > 0) {
                    out.add(m);
                }
            }
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", "/certification/v2.0/mobile/api/userCertification/realStatus",
                r -> BackendServer.Reply.ok(s.user(r).path("realStatus").asInt(-1)));
        s.route("GET", "/resident/v2.0/mobile/api/users", r -> BackendServer.Reply.ok(userInfo(s.user(r))));
        s.route("POST", "/resident/v2.0/mobile/api/devices", r -> {
            JsonNode body = r.jsonBody();
            s.user(r).put("deviceToken", body.path("deviceToken").asText()).put("userDeviceBindStatus", "1");
            return BackendServer.Reply.ok(true);
        });
        s.route("GET", "/im/v1.0/mobile/api/account/getToken", r -> BackendServer.Reply.ok(imAccount(s, s.user(r), false)));
        s.route("GET", "/im/v1.0/mobile/api/account/refreshToken", r -> BackendServer.Reply.ok(imAccount(s, s.user(r), true)));
        s.route("GET", "/im/v1.0/mobile/api/account/getAppKey", r -> {
            s.user(r);
            return BackendServer.Reply.ok(s.json.createObjectNode().put("appKey", s.state().path("imAppKey").asText()));
        });
        s.route("POST", "/gatherer/v1.0/mobile/api/loginInfo", r -> {
            ObjectNode info = (ObjectNode) r.jsonBody();
            info.put("id", s.nextId("loginInfos")).put("accountId", s.user(r).path("id").asLong());
            s.state().withArray("loginInfos").add(info);
            return BackendServer.Reply.ok(info.path("id").asLong());
        });
        s.route("GET", "/config/v2.0/mobile/api/mobile/debug/log/check",
                r -> BackendServer.Reply.ok(s.user(r).path("debugLog").asBoolean(false)));

        s.route("GET", ONLINE + "public/api/businessArea", r -> BackendServer.Reply.ok(s.state().get("businessAreas")));
        s.route("GET", ONLINE + "public/api/getCommonCardMenu/{addressId}", r -> {
            JsonNode menu = s.state().path("cardMenus").path(r.var("addressId"));
            if (r.param("pageId") != null && !r.param("pageId").isEmpty()) {
                menu = menu.path("pages").path(r.param("pageId"));
            }
            if (menu.isMissingNode()) {
                throw new BackendServer.ApiError(200, 66001, "该地区暂未开通网上服务");
            }
            ObjectNode out = (ObjectNode) hosted(s, menu);
            out.remove("pages");
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", ONLINE + "api/business/getUserBusinessList/Uncompleted", r -> {
            long userId = s.user(r).path("id").asLong();
            ArrayNode out = s.json.createArrayNode();
            for (JsonNode b : s.state().withArray("onlineBusinesses")) {
                if (b.path("userId").asLong() == userId && b.path("completeTime").asText("").isEmpty()) {
                    out.addObject().put("businessId", b.path("id").asText()).put("templateId", b.path("templateId").asText())
                            .put("name", templateName(s, b)).put("nodeId", b.path("nodeId").asInt())
                            .put("userName", b.path("userName").asText()).put("createTime", b.path("createTime").asText());
                }
            }
            return BackendServer.Reply.ok(out);
        });

        s.route("GET", "/", r -> new BackendServer.Reply(200, "text/html;charset=UTF-8", portal(s.state().path("portal"))));
        s.route("GET", "/files/images/{name}", r -> {
            JsonNode color = s.state().path("images").get(r.var("name"));
            if (color == null) {
                return BackendServer.Reply.status(404, "no such image");
            }
            boolean banner = r.var("name").startsWith("banner");
            BufferedImage image = new BufferedImage(banner ? 720 : 96, banner ? 300 : 96, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.decode(color.asText()));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new BackendServer.Reply(200, "image/png", png.toByteArray());
        });
    }

    /**
     * The user as the app reads it (UserInfo): the phone and id number go out masked, and as
     * userPhoneEnc/idNumberEnc (Base64 of the plain values) for the calls that send them back.
     */
    private static ObjectNode userInfo(ObjectNode user) {
        ObjectNode info = user.deepCopy();
        info.remove(java.util.Arrays.asList("id", "phone", "password", "deviceToken", "debugLog", "imToken"));
        String phone = user.path("phone").asText("");
        String idNumber = user.path("idNumber").asText("");
        info.put("userId", user.path("id").asLong()).put("authStatus", user.path("realStatus").asText("0"))
                .put("userPhone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone)
                .put("userPhoneEnc", Base64.getEncoder().encodeToString(phone.getBytes(StandardCharsets.UTF_8)));
        if (idNumber.length() == 18) {
            info.put("idNumber", idNumber.substring(0, 6) + "********" + idNumber.substring(14))
                    .put("idNumberEnc", Base64.getEncoder().encodeToString(idNumber.getBytes(StandardCharsets.UTF_8)));
        }
        return info;
    }

    /** The user's IM account: accid "xj" + user id, and a token kept until it is refreshed. */
    private static ObjectNode imAccount(BackendServer s, ObjectNode user, boolean refresh) {
        if (refresh || !user.has("imToken")) {
            user.put("imToken", java.util.UUID.randomUUID().toString().replace("-", ""));
        }
        return s.json.createObjectNode().put("accid", "xj" + user.path("id").asLong()).put("token", user.path("imToken").asText());
    }

    private static String templateName(BackendServer s, JsonNode business) {
        for (JsonNode t : s.state().withArray("onlineTemplates")) {
            if (t.path("id").asLong() == business.path("templateId").asLong()) {
                return t.path("name").asText();
            }
        }
        return business.path("name").asText(null);
    }

    /** A copy of the node with "{host}" in its text replaced by this server's address. */
    private static JsonNode hosted(BackendServer s, JsonNode node) throws IOException {
        return s.json.readTree(s.json.writeValueAsString(node).replace("{host}", s.baseUrl()));
    }

    /**
     * The information portal: its news list, a line that shows the signed-in user once the app has
     * called setUserInformation, and the domains it asks the app for through the bridge.
     */
    private static byte[] portal(JsonNode portal) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(portal.path("title").asText()).append("</title></head><body><h2>")
                .append(portal.path("title").asText()).append("</h2><p id=\"user\"></p><ul>");
        for (JsonNode news : portal.path("news")) {
            html.append("<li>").append(news.path("title").asText()).append(" <small>")
                    .append(news.path("date").asText()).append("</small></li>");
        }
        html.append("</ul><script>document.addEventListener('WebViewJavascriptBridgeReady',function(e){var b=e.bridge;")
                .append("b.registerHandler('setUserInformation',function(d,reply){var u=JSON.parse(d||'{}');")
                .append("document.getElementById('user').textContent=u.name?'您好，'+u.name:'';reply('ok');});")
                .append("b.registerHandler('setToken',function(d,reply){reply('ok');});")
                .append("b.callHandler('getDomain','',function(d){window.domains=JSON.parse(d);});});</script></body></html>");
        return html.toString().getBytes(StandardCharsets.UTF_8);
    }
}
