package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;

/**
 * Information: the contacts of each area ("contacts"), the laws and policies of each area ("laws") and the
 * static pages (agreements, law texts, answers to common questions: "pages").
 */
final class InfoApi {

    private InfoApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/foundation/v2.0/mobile/public/api/appContactUs/listByProvinceAndCityAndCountry",
                r -> BackendServer.Reply.ok(ofArea(s, "contacts", r.param("country"))));
        s.route("GET", "/foundation/v1.1/mobile/public/api/sysPolicyAndRegulations", r -> {
            ArrayNode laws = ofArea(s, "laws", r.param("county"));
            // the law's text is a page on this server
            laws.forEach(law -> ((ObjectNode) law).put("content", s.baseUrl() + law.path("content").asText()));
            return BackendServer.Reply.ok(laws);
        });
        s.route("GET", "/files/html/{name}", r -> {
            JsonNode page = s.state().path("pages").get(r.var("name"));
            return page == null ? BackendServer.Reply.status(404, "no such page")
                    : new BackendServer.Reply(200, "text/html;charset=UTF-8", page.asText().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The entries for every area (no county) and those of the county asked for. */
    private static ArrayNode ofArea(BackendServer s, String list, String county) {
        ArrayNode out = s.json.createArrayNode();
        for (JsonNode e : s.state().withArray(list)) {
            if (!e.has("county") || e.path("county").asText().equals(county)) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }
}
