package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the app's start calls: the configuration centre's API versions and server profile, error-code
 * tables, the system notice, the newest app version and its package file.
 */
final class StartApi {

    private StartApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/control-center/configuration/app/version", r -> BackendServer.Reply.json(s.state().get("apiVersions")));
        s.route("GET", "/control-center/configuration/app/V3-xiajin", r -> {
            if (!s.state().path("profileServed").asBoolean(true)) {
                return BackendServer.Reply.status(503, "profile unavailable");
            }
            Map<String, String> profile = new LinkedHashMap<>();
            for (JsonNode key : s.state().get("profileKeys")) {
                profile.put(key.asText(), s.baseUrl() + s.state().path("profilePaths").path(key.asText()).asText(""));
            }
            return BackendServer.Reply.json(profile);
        });
        s.route("GET", "/config/v2.0/mobile/public/api/errorCodeMessages/{version}",
                r -> BackendServer.Reply.ok(newer(s.state().path("errorCodes").path("center"), r.var("version"))));
        s.route("GET", "/foundation/v2.0/mobile/public/api/errorCodeMessages/{version}",
                r -> BackendServer.Reply.ok(newer(s.state().path("errorCodes").path("business"), r.var("version"))));
        s.route("GET", "/config/v2.0/mobile/public/api/noticeMessages/{device}/{deviceVersion}/{app}/{appVersion}",
                r -> BackendServer.Reply.ok(currentNotice(s.state().path("systemNotice"))));
        s.route("GET", "/public/api/app/{appName}/{deviceType}/{versionName}", r -> {
            JsonNode newer = newerVersion(s.state().path("appVersions"), r.var("versionName"));
            return newer == null ? BackendServer.Reply.fail(65600, "已是最新版本") : BackendServer.Reply.ok(newer);
        });
        s.route("GET", "/files/app/{name}", r -> {
            for (JsonNode v : s.state().path("appVersions")) {
                if (v.path("path").asText().endsWith("/" + r.var("name"))) {
                    byte[] content = ("xiajin social security " + v.path("version").asText() + " package").getBytes("UTF-8");
                    return new BackendServer.Reply(200, "application/vnd.android.package-archive", content);
                }
            }
            return BackendServer.Reply.status(404, "no such file");
        });
    }

    /** The notice shown at start while it hasn't expired (expirationTime "yyyy-MM-dd HH:mm:ss"). */
    private static JsonNode currentNotice(JsonNode notice) {
        String until = notice.path("expirationTime").asText("");
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        return notice.isObject() && until.compareTo(now) > 0 ? notice : null;
    }

    /** The highest published version above the app's own, or null. */
    private static JsonNode newerVersion(JsonNode versions, String current) {
        JsonNode newest = null;
        for (JsonNode v : versions) {
            if (number(v.path("version").asText()) > number(current)
                    && (newest == null || number(v.path("version").asText()) > number(newest.path("version").asText()))) {
                newest = v;
            }
        }
        return newest;
    }

    private static long number(String version) {
        return Long.parseLong(version.replaceAll("\\D", "").isEmpty() ? "0" : version.replaceAll("\\D", ""));
    }

    /** The entries whose version is above the one the app already holds. */
    private static ArrayNode newer(JsonNode entries, String held) {
        long since = held != null && held.matches("\\d+") ? Long.parseLong(held) : 0;
        ArrayNode out = new com.fasterxml.jackson.databind.ObjectMapper().createArrayNode();
        for (JsonNode e : entries) {
            if (e.path("version").asLong() > since) {
                out.add(e);
            }
        }
        return out;
    }
}
