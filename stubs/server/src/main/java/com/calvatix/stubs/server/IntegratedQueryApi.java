package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the template's integrated query screens call on a region route: whether the account is insured for an
 * insurance kind ("0" pension, "2" medical: an insurance id of "payInsured" starting with 1 or 3), whether a route
 * first wants additional information (its "additionRules", until the account has sent them), and the submission of
 * that information to the route's "checkApiPath" (kept under "routeChecks").
 */
final class IntegratedQueryApi {

    private static final String ROUTE = "/foundation/v1.1/mobile/api/";

    private IntegratedQueryApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", ROUTE + "insurances/check-insured/by-type", r -> {
            long userId = s.user(r).path("id").asLong();
            String prefix = "0".equals(r.param("insuranceType")) ? "1" : "2".equals(r.param("insuranceType")) ? "3" : "-";
            for (JsonNode person : s.state().withArray("payInsured")) {
                for (JsonNode type : person.path("insuranceTypes")) {
                    if (person.path("userId").asLong() == userId && type.asText().startsWith(prefix)) {
                        return BackendServer.Reply.ok(true);
                    }
                }
            }
            throw new BackendServer.ApiError(200, 3014, "您未参加该险种");
        });
        s.route("GET", ROUTE + "configRouteCheck/{routeId}", r -> {
            long userId = s.user(r).path("id").asLong();
            JsonNode route = route(s, Long.parseLong(r.var("routeId")));
            if (route == null) {
                throw new BackendServer.ApiError(200, 3015, "该地区服务尚未开通");
            }
            boolean sent = false;
            for (JsonNode check : s.state().withArray("routeChecks")) {
                sent |= check.path("userId").asLong() == userId && check.path("routeId").asLong() == route.path("id").asLong();
            }
            Map<String, Object> entity = new LinkedHashMap<>();
            entity.put("resultCode", 0);
            entity.put("message", "success");
            entity.put("data", route.path("additionRules").size() > 0 && !sent);
            entity.put("accessory", route.path("additionRules"));
            return BackendServer.Reply.json(entity);
        });
        s.route("POST", "/foundation/v1.0/mobile/{checkApiPath}", r -> {
            ObjectNode user = s.user(r);
            JsonNode form = r.jsonBody();
            JsonNode route = route(s, form.path("routeId").asLong());
            if (route == null || !r.var("checkApiPath").equals(route.path("checkApiPath").asText())) {
                throw new BackendServer.ApiError(404, 0, "no such check");
            }
            if (!user.path("userName").asText().equals(form.path("userName").asText())) {
                throw new BackendServer.ApiError(200, 3016, "姓名与账户不符");
            }
            ObjectNode check = s.state().withArray("routeChecks").addObject();
            check.put("userId", user.path("id").asLong());
            check.setAll((ObjectNode) form);
            return BackendServer.Reply.ok(null);
        });
    }

    private static JsonNode route(BackendServer s, long id) {
        for (JsonNode route : s.state().withArray("routes")) {
            if (route.path("id").asLong() == id) {
                return route;
            }
        }
        return null;
    }
}
