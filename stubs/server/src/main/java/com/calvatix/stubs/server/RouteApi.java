package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * What the place selection calls: the area tree (province → city → county, seed key "areas", each
 * entry naming its parentId), the search of counties by name, and the region routes (seed key
 * "routes"; their addresses are this server, as every host of the served profile).
 */
final class RouteApi {

    private RouteApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/foundation/v2.0/mobile/public/api/districtManagement/getMobileChildList", r -> {
            long parent = r.param("id") == null ? 0 : Long.parseLong(r.param("id"));
            ArrayNode children = s.json.createArrayNode();
            for (JsonNode area : s.state().withArray("areas")) {
                if (area.path("parentId").asLong() == parent) {
                    children.add(area);
                }
            }
            return BackendServer.Reply.ok(children);
        });
        s.route("GET", "/foundation/v2.0/mobile/public/api/districtManagement/searchByName", r -> {
            String name = r.param("name") == null ? "" : r.param("name").trim();
            ArrayNode found = s.json.createArrayNode();
            for (JsonNode county : s.state().withArray("areas")) {
                JsonNode city = area(s, county.path("parentId").asLong());
                JsonNode province = city == null ? null : area(s, city.path("parentId").asLong());
                if (!name.isEmpty() && province != null && province.path("parentId").asLong() == 0
                        && (county.path("groupName").asText().contains(name) || city.path("groupName").asText().contains(name)
                        || province.path("groupName").asText().contains(name))) {
                    found.addObject().put("id", county.path("id").asLong())
                            .put("province", province.path("groupName").asText())
                            .put("city", city.path("groupName").asText())
                            .put("county", county.path("groupName").asText());
                }
            }
            return BackendServer.Reply.ok(found);
        });
        s.route("GET", "/foundation/v1.1/mobile/public/api/configRoute", r -> {
            ArrayNode routes = s.json.createArrayNode();
            for (JsonNode route : s.state().withArray("routes")) {
                routes.add(((ObjectNode) route.deepCopy()).put("routeUrl", s.baseUrl()).put("fileUrl", s.baseUrl()));
            }
            return BackendServer.Reply.ok(routes);
        });
    }

    private static JsonNode area(BackendServer s, long id) {
        for (JsonNode area : s.state().withArray("areas")) {
            if (area.path("id").asLong() == id) {
                return area;
            }
        }
        return null;
    }
}
