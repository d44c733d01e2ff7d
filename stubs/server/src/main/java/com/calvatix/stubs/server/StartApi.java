package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the app's start calls: the configuration centre's API versions and server profile, error-code tables. */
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
                profile.put(key.asText(), s.baseUrl());
            }
            return BackendServer.Reply.json(profile);
        });
        s.route("GET", "/config/v2.0/mobile/public/api/errorCodeMessages/{version}",
                r -> BackendServer.Reply.ok(newer(s.state().path("errorCodes").path("center"), r.var("version"))));
        s.route("GET", "/foundation/v2.0/mobile/public/api/errorCodeMessages/{version}",
                r -> BackendServer.Reply.ok(newer(s.state().path("errorCodes").path("business"), r.var("version"))));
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
