package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Help and feedback: the common questions of each page ("questions"), the service phones of each county
 * ("servicePhones"), the users' feedback questions with their pictures ("feedbackFiles"), replies and
 * evaluation ("feedbackQuestions"), and the hurry-ups users send ("questionHurries").
 */
final class FeedbackApi {

    private static final String BASE = "/foundation/v1.1/mobile/";

    private FeedbackApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", BASE + "public/api/question/{pageId}/list", r -> {
            // the first entry holds the page's groups, each following entry one group's questions, in order
            ArrayNode groups = s.json.createArrayNode();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("groups", groups);
            for (JsonNode q : s.state().withArray("questions")) {
                if (q.path("pageId").asText().equals(r.var("pageId")) && !q.has("parentId")) {
                    groups.add(withUrl(s, q));
                    ArrayNode children = s.json.createArrayNode();
                    for (JsonNode c : s.state().withArray("questions")) {
                        if (c.path("parentId").asLong() == q.path("id").asLong()) {
                            children.add(withUrl(s, c));
                        }
                    }
                    data.put(q.path("id").asText(), children);
                }
            }
            return BackendServer.Reply.ok(groups.size() == 0 ? null : data);
        });
        s.route("GET", BASE + "api/question/getSupportStaffPhoneNumber", r -> {
            s.user(r);
            return servicePhone(s, r);
        });
        s.route("GET", BASE + "public/api/question/getSupportStaffPhoneNumber", r -> servicePhone(s, r));
        s.route("POST", BASE + "api/question/rushAhRush", r -> {
            ObjectNode hurry = s.state().withArray("questionHurries").addObject();
            hurry.put("userId", s.user(r).path("id").asLong()).put("listId", r.jsonBody().path("listId").asLong()).put("time", now());
            return BackendServer.Reply.ok(null);
        });
        s.route("POST", BASE + "api/question", r -> {
            ObjectNode user = r.header("Authorization") == null ? null : s.user(r);
            ObjectNode q = s.json.createObjectNode();
            ArrayNode images = q.putArray("images");
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.header("Content-Type")));
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : boundary.find() ? body.split(Pattern.quote("--" + boundary.group(1))) : new String[0]) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                String value = part.substring(split + 4, part.length() - 2);
                if (part.substring(0, split).contains("filename=")) {
                    String file = "q" + s.nextId("feedbackQuestions") + "-" + images.size() + ".jpg";
                    s.state().with("feedbackFiles").put(file, Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
                    images.add(file);
                } else {
                    q.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            if (q.path("content").asText().trim().isEmpty()) {
                return BackendServer.Reply.fail(9002, "请填写问题描述");
            }
            long id = s.nextId("feedbackQuestions");
            q.put("id", id).put("questionCode", String.format("FK%06d", id)).put("createTime", now()).put("isRead", "1");
            q.set("userId", user == null ? null : user.get("id"));
            q.putArray("comments");
            s.state().withArray("feedbackQuestions").add(q);
            ObjectNode data = s.json.createObjectNode().put("id", id).put("questionCode", q.path("questionCode").asText());
            return BackendServer.Reply.ok(data);
        });
        s.route("GET", BASE + "api/question/myList", r -> {
            ArrayNode list = s.json.createArrayNode();
            for (JsonNode q : MessageApi.mine(s, "feedbackQuestions", s.user(r))) {
                list.addObject().put("id", q.path("id").asLong()).put("content", q.path("content").asText())
                        .put("questionCode", q.path("questionCode").asText()).put("feedbackTime", q.path("createTime").asText())
                        .put("isReply", q.path("comments").size() > 0 ? "1" : "0").put("isRead", q.path("isRead").asText("1"));
            }
            return BackendServer.Reply.ok(list);
        });
        s.route("GET", BASE + "api/question/load/{id}", r -> {
            ObjectNode q = own(s, r, r.var("id"));
            // reading the question reads its replies
            q.put("isRead", "1");
            ObjectNode data = s.json.createObjectNode();
            data.put("questionContent", q.path("content").asText()).put("questionCode", q.path("questionCode").asText());
            data.set("evaluationStatus", q.get("evaluationStatus"));
            ArrayNode urls = data.putArray("questionImageUrls");
            q.path("images").forEach(name -> urls.add(s.baseUrl() + "/files/feedback/" + name.asText()));
            data.set("questionComments", q.path("comments"));
            return BackendServer.Reply.ok(data);
        });
        s.route("POST", BASE + "api/question/evaluation", r -> {
            JsonNode body = r.jsonBody();
            own(s, r, body.path("id").asText()).put("evaluationStatus", body.path("evaluationStatus").asText());
            return BackendServer.Reply.ok(null);
        });
        s.route("GET", "/files/feedback/{name}", r -> {
            JsonNode file = s.state().path("feedbackFiles").get(r.var("name"));
            return file == null ? BackendServer.Reply.status(404, "no such file")
                    : new BackendServer.Reply(200, "image/jpeg", Base64.getDecoder().decode(file.asText()));
        });
    }

    /** The service phones of the county asked for; without a county, the first listed. */
    private static BackendServer.Reply servicePhone(BackendServer s, BackendServer.Req r) throws Exception {
        for (JsonNode phones : s.state().withArray("servicePhones")) {
            if (r.param("county") == null || r.param("county").equals(phones.path("county").asText())) {
                return BackendServer.Reply.ok(phones);
            }
        }
        return BackendServer.Reply.fail(9002, "该地区暂未开通客服热线，您可以留言，我们会尽快答复");
    }

    /** The user's own feedback question of that id. */
    private static ObjectNode own(BackendServer s, BackendServer.Req r, String id) {
        for (JsonNode q : MessageApi.mine(s, "feedbackQuestions", s.user(r))) {
            if (q.path("id").asText().equals(id)) {
                return (ObjectNode) q;
            }
        }
        throw new BackendServer.ApiError(200, 4004, "问题不存在");
    }

    /** A question whose page path is on this server gets the server's address. */
    private static JsonNode withUrl(BackendServer s, JsonNode q) {
        return q.path("path").asText().startsWith("/") ? ((ObjectNode) q.deepCopy()).put("path", s.baseUrl() + q.path("path").asText()) : q;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
