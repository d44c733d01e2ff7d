package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages: the user's notices with their read state and unread count ("notices"), the notice board
 * ("noticeMessages") and the online-business notices with their read state ("bizNotifies").
 */
final class MessageApi {

    private MessageApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/notice/v1.0/mobile/api/notice", r -> {
            List<JsonNode> mine = mine(s, "notices", s.user(r));
            int size = number(r.param("size"), 10), from = Math.min(number(r.param("page"), 0) * size, mine.size());
            ObjectNode data = s.json.createObjectNode();
            data.put("offset", from).put("limit", size).put("total", mine.size()).put("empty", mine.isEmpty());
            data.putArray("results").addAll(mine.subList(from, Math.min(from + size, mine.size())));
            return BackendServer.Reply.ok(data);
        });
        s.route("GET", "/notice/v1.0/mobile/api/notice/unReadNumber", r -> {
            int unread = 0;
            for (JsonNode n : mine(s, "notices", s.user(r))) {
                unread += n.path("markRead").asBoolean() ? 0 : 1;
            }
            return BackendServer.Reply.ok(unread);
        });
        s.route("PUT", "/notice/v1.0/mobile/api/notice/markRead", r -> {
            JsonNode body = r.jsonBody();
            for (JsonNode n : mine(s, "notices", s.user(r))) {
                if (n.path("noticeUserId").asLong() == body.path("noticeUserId").asLong()) {
                    ((ObjectNode) n).put("markRead", body.path("markRead").asBoolean(true));
                    return BackendServer.Reply.ok(true);
                }
            }
            return BackendServer.Reply.fail(4004, "消息不存在");
        });
        s.route("GET", "/online/v2.0/mobile/api/notice/noticeMessages", r -> {
            s.user(r);
            List<JsonNode> all = new ArrayList<>();
            s.state().withArray("noticeMessages").forEach(all::add);
            int size = number(r.param("size"), 10), page = number(r.param("page"), 0), from = Math.min(page * size, all.size());
            ObjectNode data = s.json.createObjectNode();
            data.putArray("content").addAll(all.subList(from, Math.min(from + size, all.size())));
            int pages = (all.size() + size - 1) / size;
            data.put("totalElements", all.size()).put("totalPages", pages).put("number", page).put("size", size)
                    .put("numberOfElements", data.get("content").size()).put("first", page == 0)
                    .put("last", page >= pages - 1).put("empty", data.get("content").size() == 0);
            return BackendServer.Reply.ok(data);
        });
        s.route("GET", "/online/v2.0/mobile/api/business/getUserNotify", r -> BackendServer.Reply.ok(mine(s, "bizNotifies", s.user(r))));
        s.route("GET", "/online/v2.0/mobile/api/business/getUserNotify/{content}", r -> {
            List<JsonNode> found = new ArrayList<>();
            for (JsonNode n : mine(s, "bizNotifies", s.user(r))) {
                if (n.path("title").asText().contains(r.var("content")) || n.path("content").asText().contains(r.var("content"))) {
                    found.add(n);
                }
            }
            return BackendServer.Reply.ok(found);
        });
        s.route("PUT", "/online/v2.0/mobile/api/business/readUserAllNotify", r -> {
            for (JsonNode n : mine(s, "bizNotifies", s.user(r))) {
                ((ObjectNode) n).put("isRead", "1");
            }
            return BackendServer.Reply.ok(null);
        });
        s.route("PUT", "/online/v2.0/mobile/api/business/readUserNotify/{messageId}", r -> {
            for (JsonNode n : mine(s, "bizNotifies", s.user(r))) {
                if (n.path("id").asText().equals(r.var("messageId"))) {
                    ((ObjectNode) n).put("isRead", "1");
                    return BackendServer.Reply.ok(null);
                }
            }
            return BackendServer.Reply.fail(4004, "消息不存在");
        });
    }

    /** The records of a list that belong to the user, newest first. */
    static List<JsonNode> mine(BackendServer s, String list, ObjectNode user) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : s.state().withArray(list)) {
            if (n.path("userId").asLong() == user.path("id").asLong()) {
                out.add(n);
            }
        }
        out.sort((a, b) -> a.path("createTime").asText().equals(b.path("createTime").asText())
                ? Long.compare(b.path("id").asLong(), a.path("id").asLong()) : b.path("createTime").asText().compareTo(a.path("createTime").asText()));
        return out;
    }

    static int number(String value, int otherwise) {
        return value != null && value.matches("\\d+") ? Integer.parseInt(value) : otherwise;
    }
}
