package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;

/**
 * The relatives' social cards: the relatives a user added (seed key "relatives": ownerId, the
 * relative's account bindUserId, bindStatus "0" added / "1" bound after recognition / "2" unbound),
 * the ones who added the user, and the user's frequent contacts (seed key "frequentContacts").
 * A relative must be a known insured person: name and ID number of an account in "users".
 */
final class RelativeApi {

    private static final String PREFIX = "/resident/v2.0/mobile/api/";

    private RelativeApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", PREFIX + "relatives/meAddWho", r -> {
            long me = s.user(r).path("id").asLong();
            ArrayNode list = s.json.createArrayNode();
            for (JsonNode rel : s.state().withArray("relatives")) {
                if (rel.path("ownerId").asLong() == me) {
                    list.addObject().put("relativesId", rel.path("id").asLong())
                            .put("bindUserId", rel.path("bindUserId").asLong())
                            .put("bindStatus", rel.path("bindStatus").asText())
                            .put("userName", rel.path("userName").asText())
                            .put("idNumber", rel.path("idNumber").asText())
                            .put("city", rel.path("city").asText())
                            .put("county", rel.path("county").asText())
                            .put("insuranceType", rel.path("insuranceType").asText());
                }
            }
            return BackendServer.Reply.ok(list);
        });
        s.route("GET", PREFIX + "relatives/whoAddMe", r -> {
            long me = s.user(r).path("id").asLong();
            ArrayNode list = s.json.createArrayNode();
            for (JsonNode rel : s.state().withArray("relatives")) {
                JsonNode owner = account(s, "id", rel.path("ownerId").asText());
                if (rel.path("bindUserId").asLong() == me && owner != null) {
                    list.addObject().put("relativesId", rel.path("id").asLong())
                            .put("userName", owner.path("userName").asText())
                            .put("idNumber", owner.path("idNumber").asText());
                }
            }
            return BackendServer.Reply.ok(list);
        });
        s.route("POST", PREFIX + "relatives", r -> {
            long me = s.user(r).path("id").asLong();
            JsonNode body = r.jsonBody();
            String name = body.path("userName").asText("").trim();
            String idNumber = body.path("idNumber").asText("").trim().toUpperCase();
            if (name.isEmpty() || idNumber.isEmpty()) {
                return BackendServer.Reply.fail(9002, "亲属姓名或身份证号不能为空");
            }
            JsonNode person = account(s, "idNumber", idNumber);
            if (person == null || !person.path("userName").asText().equals(name)) {
                return BackendServer.Reply.fail(9003, "未查询到该亲属的参保信息");
            }
            for (JsonNode rel : s.state().withArray("relatives")) {
                if (rel.path("ownerId").asLong() == me && rel.path("idNumber").asText().equals(idNumber)) {
                    return BackendServer.Reply.fail(9004, "该亲属已添加");
                }
            }
            ObjectNode rel = s.state().withArray("relatives").addObject();
            rel.put("id", s.nextId("relatives")).put("ownerId", me).put("bindUserId", person.path("id").asLong())
                    .put("userName", name).put("idNumber", idNumber).put("bindStatus", "0");
            for (String field : new String[]{"province", "city", "county", "insuranceType", "remark"}) {
                rel.put(field, body.path(field).asText(null));
            }
            ObjectNode added = s.json.createObjectNode();
            added.put("id", rel.path("id").asText()).put("bindUserId", person.path("id").asLong())
                    .put("idNumberEnc", person.path("idNumberEnc").asText(null));
            return BackendServer.Reply.ok(added);
        });
        s.route("PUT", PREFIX + "relatives/bind/{relativesId}", r -> {
            owned(s, r).put("bindStatus", "1");
            return BackendServer.Reply.ok(null);
        });
        s.route("PUT", PREFIX + "relatives/unbind/{relativesId}", r -> {
            owned(s, r).put("bindStatus", "2");
            return BackendServer.Reply.ok(null);
        });
        s.route("DELETE", PREFIX + "relatives/{relativesId}", r -> {
            long me = s.user(r).path("id").asLong();
            for (Iterator<JsonNode> it = s.state().withArray("relatives").elements(); it.hasNext(); ) {
                JsonNode rel = it.next();
                if (rel.path("id").asText().equals(r.var("relativesId"))
                        && (rel.path("ownerId").asLong() == me || rel.path("bindUserId").asLong() == me)) {
                    it.remove();
                    return BackendServer.Reply.ok(null);
                }
            }
            return BackendServer.Reply.fail(9005, "该亲属不存在");
        });
        s.route("GET", PREFIX + "contacts/frequency", r -> {
            long me = s.user(r).path("id").asLong();
            ArrayNode list = s.json.createArrayNode();
            for (JsonNode contact : s.state().withArray("frequentContacts")) {
                if (contact.path("ownerId").asLong() == me) {
                    list.add(contact);
                }
            }
            return BackendServer.Reply.ok(list);
        });
        s.route("DELETE", PREFIX + "contacts/frequency/{commonId}", r -> {
            long me = s.user(r).path("id").asLong();
            for (Iterator<JsonNode> it = s.state().withArray("frequentContacts").elements(); it.hasNext(); ) {
                JsonNode contact = it.next();
                if (contact.path("commonId").asText().equals(r.var("commonId")) && contact.path("ownerId").asLong() == me) {
                    it.remove();
                    return BackendServer.Reply.ok(null);
                }
            }
            return BackendServer.Reply.fail(9005, "该联系人不存在");
        });
    }

    /** The relative of that path id which the signed-in user added. */
    private static ObjectNode owned(BackendServer s, BackendServer.Req r) {
        long me = s.user(r).path("id").asLong();
        for (JsonNode rel : s.state().withArray("relatives")) {
            if (rel.path("id").asText().equals(r.var("relativesId")) && rel.path("ownerId").asLong() == me) {
                return (ObjectNode) rel;
            }
        }
        throw new BackendServer.ApiError(200, 9005, "该亲属不存在");
    }

    private static JsonNode account(BackendServer s, String field, String value) {
        for (JsonNode user : s.state().withArray("users")) {
            if (user.path(field).asText().equals(value)) {
                return user;
            }
        }
        return null;
    }
}
