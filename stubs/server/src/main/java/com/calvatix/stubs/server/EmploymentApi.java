package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * Employment (recruitment): its web page, the IM account of a person the page names (to chat with),
 * and the video résumé's upload: the VOD credentials (an upload address naming this server as the
 * storage endpoint, and an auth holding a security token for that one video) and the storage
 * endpoint itself, which keeps the size of what arrives with the right token.
 */
final class EmploymentApi {

    private static final String VOD = "/vod/v1.0/mobile/api/vod/video/";

    private EmploymentApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/employment", r -> new BackendServer.Reply(200, "text/html;charset=UTF-8", page()));
        s.route("GET", "/im/v1.0/mobile/api/account/getAccid", r -> {
            s.user(r);
            for (JsonNode account : s.state().withArray("employmentImAccounts")) {
                if (account.path("userId").asText().equals(r.param("userId"))) {
                    return BackendServer.Reply.ok(s.json.createObjectNode().put("accid", account.path("accid").asText()));
                }
            }
            return BackendServer.Reply.fail(70001, "对方暂未开通在线沟通");
        });
        s.route("POST", VOD + "fetchUploadVideoCredential", r -> {
            ObjectNode user = s.user(r);
            JsonNode body = r.jsonBody();
            if (body.path("fileName").asText().isEmpty()) {
                return BackendServer.Reply.fail(70002, "视频文件名不能为空");
            }
            ObjectNode video = s.state().withArray("vodVideos").addObject()
                    .put("videoId", UUID.randomUUID().toString().replace("-", ""))
                    .put("userId", user.path("id").asLong()).put("title", body.path("title").asText())
                    .put("fileName", body.path("fileName").asText()).put("status", "Uploading");
            return BackendServer.Reply.ok(credential(s, video));
        });
        s.route("POST", VOD + "refreshUploadVideoCredential", r -> {
            ObjectNode user = s.user(r);
            String videoId = r.jsonBody().path("videoId").asText();
            for (JsonNode video : s.state().withArray("vodVideos")) {
                if (video.path("videoId").asText().equals(videoId) && video.path("userId").asLong() == user.path("id").asLong()) {
                    return BackendServer.Reply.ok(credential(s, (ObjectNode) video));
                }
            }
            return BackendServer.Reply.fail(70003, "视频不存在");
        });
        // the storage endpoint the upload address names: the file arrives with the video's security token
        s.route("PUT", "/vod/video/{videoId}/{fileName}", r -> {
            for (JsonNode video : s.state().withArray("vodVideos")) {
                if (video.path("videoId").asText().equals(r.var("videoId"))) {
                    if (!video.path("securityToken").asText().equals(r.header("x-oss-security-token"))) {
                        return BackendServer.Reply.status(403, "InvalidSecurityToken");
                    }
                    ((ObjectNode) video).put("status", "Normal").put("size", r.body.length);
                    return new BackendServer.Reply(200, "text/plain", new byte[0]);
                }
            }
            return BackendServer.Reply.status(404, "NoSuchUpload");
        });
    }

    /**
     * The upload credential of the video, as the VOD service gives it: the address and auth are
     * Base64 JSON; each credential carries a new security token.
     */
    private static ObjectNode credential(BackendServer s, ObjectNode video) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        video.put("securityToken", token);
        ObjectNode address = s.json.createObjectNode().put("Endpoint", s.baseUrl()).put("Bucket", "vod")
                .put("FileName", "video/" + video.path("videoId").asText() + "/" + video.path("fileName").asText());
        ObjectNode auth = s.json.createObjectNode().put("AccessKeyId", "STS.xiajin").put("SecurityToken", token);
        return s.json.createObjectNode().put("videoId", video.path("videoId").asText())
                .put("userId", String.valueOf(video.path("userId").asLong())).put("requestId", UUID.randomUUID().toString())
                .put("uploadAddress", Base64.getEncoder().encodeToString(s.json.writeValueAsBytes(address)))
                .put("uploadAuth", Base64.getEncoder().encodeToString(s.json.writeValueAsBytes(auth)));
    }

    /** The recruitment page: it asks the app to open the chat list, to chat with a recruiter, to record a résumé video. */
    private static byte[] page() {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>招聘求职</title></head><body><h2>招聘求职</h2>"
                + "<p><a href=\"#\" onclick=\"b.callHandler('switchIM','{\\\"isOpen\\\":true}')\">消息</a></p>"
                + "<p><a href=\"#\" onclick=\"b.callHandler('recordVideo','{\\\"isCamera\\\":0}',function(id){"
                + "document.getElementById('video').textContent='视频简历：'+id;})\">录制视频简历</a></p><p id=\"video\"></p>"
                + "<script>var b;document.addEventListener('WebViewJavascriptBridgeReady',function(e){b=e.bridge;});</script>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
