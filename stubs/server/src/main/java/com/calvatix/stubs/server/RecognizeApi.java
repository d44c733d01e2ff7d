/*
 * Registers the certification, agent and file routes on the shared JSON state. Every
 * authentication is appended to authRecords by record(), and decided() sets its result. A queued
 * detection keeps its verdict in "detected" until a later read through settled() finds that its
 * time has passed, and only then is the result applied. Uploads are multipart bodies split by
 * hand, stored as base64 in "uploads" and served back by id. serverIdentity can compare only a
 * picture whose url matches one of those stored uploads.
 */
package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * Face recognition (qualification and real-name authentication, collection): the insured persons' photos on file
 * ("certification.persons"), the strategy the recogniser follows, the status per certification type, the file
 * server's uploads ("uploads") and every authentication as a record ("authRecords": userId of the person,
 * operatorId of the account that did it, businessType, insuranceName, cycle "2026年", certificationResult 1
 * passed / 0 under review / -1 not passed, the same as the string "result", with the name and colour the app
 * shows, createTime) that the status answers and the queries read. Agents for authentication on behalf of others
 * come from "agents". A server identification of a person with a photo on file is compared by the stand-in itself
 * (FaceEngine); a client-and-server detection is queued and gets its verdict after "identifySeconds". The strategy
 * names the recogniser version ("faceSdkVersion"; "-1" picks the older recogniser).
 */
final class RecognizeApi {
    private static final String C = "/certification/v2.0/mobile/api/";

    private RecognizeApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", C + "userCertification/type", r -> BackendServer.Reply.ok(status(s, person(s, r, r.param("userId"), true))));
        s.route("GET", C + "userCertification/getConfigCertificationNotice",
                r -> BackendServer.Reply.ok(config(s).path("notice")));
        s.route("GET", C + "configUserAuthCount", r -> {
            s.user(r);
            return BackendServer.Reply.ok(config(s).path("authCount").asInt());
        });
        s.route("GET", C + "userCertification/strategy", r -> BackendServer.Reply.ok(strategy(s, r)));
        s.route("GET", C + "userAgents", r -> BackendServer.Reply.ok(agents(s, s.user(r))));
        s.route("POST", C + "userImage", r -> {
            JsonNode images = r.jsonBody();
            ArrayNode cards = person(s, r, images.path(0).path("userId").asText(null), false).putArray("idCardImages");
            for (JsonNode image : images) {
                cards.addObject().put("imageType", image.path("imageType").asInt()).put("url", image.path("url").asText());
            }
            return BackendServer.Reply.ok(true);
        });
        s.route("POST", C + "userCertification/clientIdentity", r -> {
            JsonNode body = r.jsonBody();
            ObjectNode person = person(s, r, body);
            return BackendServer.Reply.ok(uploadResult(record(s, r, person, body, "client", clientPassed(s, person, body) ? 1 : -1)));
        });
        s.route("POST", C + "userCertification/serverIdentity", r -> {
            JsonNode body = r.jsonBody();
            ObjectNode person = person(s, r, body);
            int result = 0;
            // an automatic identification of a person with a photo on file is compared at once; others wait for review
            if (body.path("serverCertificationWay").asInt() == 0 && person.path("faceImages").size() > 0) {
                if (similarity(s, person, body.path("certificationImageInfo").path("url").asText()) * 100
                        <= config(s).path("strategy").path("compareScore").asDouble()) {
                    throw new BackendServer.ApiError(200, 4005, "人脸比对未通过");
                }
                result = 1;
            }
            return BackendServer.Reply.ok(uploadResult(record(s, r, person, body, "server", result)));
        });
        s.route("POST", C + "userCertification/serverDetection", r -> {
            JsonNode body = r.jsonBody();
            ObjectNode person = person(s, r, body);
            long seconds = config(s).path("identifySeconds").asLong();
            // queued: the detection's verdict (the client's comparison, checked) stands once the announced time is up
            ObjectNode record = record(s, r, person, body, "clientServer", 0).put("detected", clientPassed(s, person, body) ? 1 : -1)
                    .put("detectedAt", System.currentTimeMillis() + seconds * 1000);
            ObjectNode result = s.json.createObjectNode().put("imageId", record.path("id").asLong());
            return BackendServer.Reply.ok(result.put("identifySeconds", seconds));
        });
        s.route("GET", C + "auth/getLastAuthInfo", r -> {
            String id = r.param("certificationId");
            long operator = s.user(r).path("id").asLong();
            long userId = id != null ? 0 : person(s, r, r.param("userId"), "1".equals(r.param("isAgent"))).path("userId").asLong();
            ObjectNode last = null;
            for (JsonNode record : s.state().withArray("authRecords")) {
                if (id != null ? record.path("id").asText().equals(id) && record.path("operatorId").asLong() == operator
                        : record.path("userId").asLong() == userId) {
                    last = settled(s, (ObjectNode) record);
                }
            }
            return BackendServer.Reply.ok(last == null ? null : uploadResult(last).put("authStatus", last.path("result").asText())
                    .put("authStatusName", last.path("certificationResultName").asText()));
        });
        s.route("POST", C + "userCertification/clientCollect", r -> {
            JsonNode body = r.jsonBody();
            ObjectNode person = person(s, r, body);
            ObjectNode record = record(s, r, person, body, "collect", 0);
            person.withArray("collectedImages").addObject().put("id", record.path("id").asLong())
                    .put("url", record.path("imageUrl").asText());
            return BackendServer.Reply.ok(uploadResult(record));
        });
        s.route("GET", "/cs/v1.0/mobile/api/userAuthImage/getLastTimeAuth", r -> {
            JsonNode last = null;
            long userId = person(s, r, r.param("userId"), false).path("userId").asLong();
            for (JsonNode record : s.state().withArray("authRecords")) {
                last = record.path("userId").asLong() == userId ? record : last;
            }
            return BackendServer.Reply.ok(last);
        });
        s.route("POST", "/upload", r -> {
            ObjectNode file = upload(s, r);
            return BackendServer.Reply.json(s.json.createObjectNode().put("url", file.path("url").asText())
                    .put("name", file.path("name").asText()));
        });
        s.route("GET", "/files/upload/{id}", r -> {
            for (JsonNode file : s.state().withArray("uploads")) {
                if (file.path("id").asText().equals(r.var("id"))) {
                    return new BackendServer.Reply(200, file.path("contentType").asText(),
                            Base64.getDecoder().decode(file.path("content").asText()));
                }
            }
            return BackendServer.Reply.status(404, "no such file");
        });
        s.route("GET", "/files/faces/{name}", r -> {
            try (InputStream in = RecognizeApi.class.getResourceAsStream("faces/" + r.var("name"))) {
                if (in == null) {
                    return BackendServer.Reply.status(404, "no such file");
                }
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    out.write(chunk, 0, n);
                }
                return new BackendServer.Reply(200, "image/png", out.toByteArray());
            }
        });
    }

    private static JsonNode config(BackendServer s) {
        return s.state().path("certification");
    }

    /** The person an upload of a result is about (the one the body names); acting for others as in person(). */
    private static ObjectNode person(BackendServer s, BackendServer.Req r, JsonNode body) {
        return person(s, r, body.path("userId").asText(null), "retired".equals(body.path("businessType").asText()));
    }

    /**
     * The insured person a request is about: the signed-in user, or the person given by id. Qualification
     * authentication ({@code asAgent}) is done for another person only by those who hold them as an agent; other
     * business (a relative, a person queried) names the person who stands in front of the camera.
     */
    private static ObjectNode person(BackendServer s, BackendServer.Req r, String userId, boolean asAgent) {
        ObjectNode user = s.user(r);
        long id = user.path("id").asLong();
        if (userId != null && !userId.isEmpty() && !userId.equals("-1") && Long.parseLong(userId) != id) {
            boolean agent = !asAgent;
            for (JsonNode a : s.state().withArray("agents")) {
                agent |= a.path("ownerUserId").asLong() == id && a.path("userId").asText().equals(userId);
            }
            if (!agent) {
                throw new BackendServer.ApiError(200, 4003, "无权为该人员办理认证");
            }
            id = Long.parseLong(userId);
        }
        for (JsonNode p : s.state().path("certification").withArray("persons")) {
            if (p.path("userId").asLong() == id) {
                return (ObjectNode) p;
            }
        }
        throw new BackendServer.ApiError(200, 4004, "未查询到参保信息");
    }

    private static String year() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** The person's latest qualification authentication in this year's cycle, or null. */
    private static JsonNode current(BackendServer s, JsonNode person) {
        JsonNode last = null;
        for (JsonNode record : s.state().withArray("authRecords")) {
            if (record.path("userId").asLong() == person.path("userId").asLong() && record.path("cycle").asText().equals(year() + "年")
                    && record.path("businessType").asText("retired").equals("retired")) {
                last = settled(s, (ObjectNode) record);
            }
        }
        return last;
    }

    /** 1 passed, 0 under review, -1 not passed, -2 not yet authenticated in this cycle. */
    private static int result(BackendServer s, JsonNode person) {
        JsonNode current = current(s, person);
        return current == null ? -2 : current.path("result").asInt();
    }

    private static ObjectNode named(ObjectNode node, int result) {
        String[] names = {"未认证", "未通过", "认证中", "已通过"};
        String[] colors = {"#FA8C16", "#F5222D", "#1890FF", "#52C41A"};
        return node.put("certificationResultName", names[result + 2]).put("certificationResultColor", colors[result + 2]);
    }

    private static ObjectNode status(BackendServer s, ObjectNode person) {
        ObjectNode status = s.json.createObjectNode().put("name", person.path("userName").asText());
        ArrayNode types = status.putArray("certificationTypes");
        int result = result(s, person);
        if (person.path("retired").asBoolean()) {
            ObjectNode type = named(types.addObject(), result);
            type.put("configCertificationId", 1).put("insuranceCertificationName", person.path("insuranceName").asText() + "待遇资格认证")
                    .put("certificationCycle", year() + "年度").put("beginTime", year() + "-01-01").put("endTime", year() + "-12-31")
                    .put("certificationResultValue", result).put("showReason", result == -1);
            if (result == -1) {
                type.put("reason", "人脸比对未通过，请重新认证");
            }
        }
        status.put("allowCertification", person.path("retired").asBoolean() && result != 1 && result != 0);
        if (result == 1) {
            status.put("showNextCertificationTime", true).put("nextCertificationTime", (Integer.parseInt(year()) + 1) + "-01-01");
        }
        return status;
    }

    /**
     * The recogniser's strategy (also read as the page configuration): the flow set for the business type, but
     * collection of the ID card and the face first ("CA") while a comparing flow has no photo on file to compare
     * with; the photos on file as basic images.
     */
    private static ObjectNode strategy(BackendServer s, BackendServer.Req r) {
        String userId = r.param("userId") != null ? r.param("userId") : r.param("relativesId");
        ObjectNode person = person(s, r, userId, "retired".equals(r.param("businessType")));
        JsonNode set = config(s).path("strategy");
        String flow = config(s).path("flows").path(String.valueOf(r.param("businessType"))).asText("N");
        ArrayNode images = s.json.createArrayNode();
        for (JsonNode image : person.path("faceImages")) {
            images.addObject().put("id", image.path("id").asLong()).put("url", s.baseUrl() + image.path("url").asText());
        }
        if (images.size() == 0 && !flow.equals("S") && !flow.equals("CA") && !flow.equals("CB")) {
            flow = "CA";
        }
        ObjectNode strategy = s.json.createObjectNode().put("faceSdkVersion", config(s).path("faceSdkVersion").asText())
                .put("showHint", false).put("needShowHint", false);
        strategy.putObject("basicStrategy").put("flowType", flow)
                .put("compareScore", set.path("compareScore").asLong()).put("livingScore", set.path("livingScore").asLong());
        strategy.putObject("interactiveStrategyVo").put("whetherHelp", set.path("whetherHelp").asInt())
                .put("startAuthLength", set.path("startAuthLength").asLong()).put("maxTimeoutLength", set.path("maxTimeoutLength").asLong())
                .put("maxNoPassNumber", set.path("maxNoPassNumber").asInt()).put("whetherSendBaseImage", 1);
        strategy.putObject("informationStrategyVo").put("firstSendRoom", 2).put("secondSendRoom", 0).set("basicImages", images);
        JsonNode current = current(s, person);
        if (images.size() > 0) {
            ObjectNode auth = strategy.putObject("auth");
            ArrayNode urls = auth.putObject("authStrategy").putArray("compareImages");
            images.forEach(image -> urls.add(image.path("url").asText()));
            auth.putObject("authInfo").put("authStatus", current == null ? null : current.path("result").asText());
        } else {
            ObjectNode collect = strategy.putObject("collect");
            collect.putObject("collectStrategy").put("needCollectIdNumberImage", true);
            collect.putObject("collectInfo").put("collectStatus", current == null ? null : current.path("result").asText());
        }
        return strategy;
    }

    /** The user's agents for authentication, each with this cycle's result. */
    private static ArrayNode agents(BackendServer s, ObjectNode user) {
        ArrayNode list = s.json.createArrayNode();
        for (JsonNode a : s.state().withArray("agents")) {
            if (a.path("ownerUserId").asLong() == user.path("id").asLong() && a.path("agentType").asText().equals("1")) {
                ObjectNode member = list.addObject();
                for (String field : new String[]{"id", "userId", "userName", "idNumber", "province", "city", "county", "insuranceType"}) {
                    member.set(field, a.path(field));
                }
                int result = -2;
                for (JsonNode p : s.state().path("certification").withArray("persons")) {
                    result = p.path("userId").asLong() == a.path("userId").asLong() ? result(s, p) : result;
                }
                named(member, result).put("certificationResultValue", String.valueOf(result))
                        .put("allowCertification", result != 1 && result != 0);
            }
        }
        return list;
    }

    /** An authentication as the stand-in keeps it; a real-name one also sets the account's real-name status. */
    private static ObjectNode record(BackendServer s, BackendServer.Req r, ObjectNode person, JsonNode body, String authType, int result) {
        ObjectNode user = s.user(r);
        String businessType = body.path("businessType").asText();
        ObjectNode record = s.state().withArray("authRecords").addObject();
        record.put("id", s.nextId("authRecords")).put("userId", person.path("userId").asLong())
                .put("operatorId", user.path("id").asLong()).put("userName", person.path("userName").asText())
                .put("businessType", businessType).put("authType", authType)
                .put("insuranceName", businessType.equals("retired") ? person.path("insuranceName").asText()
                        : businessType.equals("universal") ? "实名认证" : "身份认证")
                .put("cycle", year() + "年")
                .put("compareImageId", body.path("compareImageId").asText()).put("compareScore", body.path("compareScore").asDouble())
                .put("livingScore", body.path("livingScore").asDouble())
                .put("imageUrl", body.path("certificationImageInfo").path("url").asText())
                .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return decided(s, record, result);
    }

    /** Sets an authentication's result; a real-name one of the account's own person also sets its real-name status. */
    private static ObjectNode decided(BackendServer s, ObjectNode record, int result) {
        named(record.put("certificationResult", result).put("result", String.valueOf(result)), result);
        for (JsonNode user : s.state().withArray("users")) {
            if (record.path("businessType").asText().equals("universal") && user.path("id").asLong() == record.path("userId").asLong()
                    && user.path("id").asLong() == record.path("operatorId").asLong() && result >= 0) {
                ((ObjectNode) user).put("realStatus", result);
            }
        }
        return record;
    }

    /** A queued detection whose time is up gets its verdict. */
    private static ObjectNode settled(BackendServer s, ObjectNode record) {
        if (record.has("detected") && record.path("result").asInt() == 0 && System.currentTimeMillis() >= record.path("detectedAt").asLong()) {
            decided(s, record, record.path("detected").asInt());
        }
        return record;
    }

    /** The client's comparison as the server checks it: a pass against a photo on file, scored over the threshold. */
    private static boolean clientPassed(BackendServer s, JsonNode person, JsonNode body) {
        boolean onFile = false;
        for (JsonNode image : person.path("faceImages")) {
            onFile |= image.path("id").asText().equals(body.path("compareImageId").asText());
        }
        return onFile && body.path("certificationResult").asInt() == 1
                && body.path("compareScore").asDouble() > config(s).path("strategy").path("compareScore").asDouble();
    }

    /** The server's own comparison (0..1) of the face in an uploaded picture with the person's photos on file. */
    private static double similarity(BackendServer s, JsonNode person, String url) throws IOException {
        BufferedImage picture = null;
        for (JsonNode file : s.state().withArray("uploads")) {
            if (file.path("url").asText().equals(url)) {
                picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(file.path("content").asText())));
            }
        }
        double best = 0;
        for (JsonNode image : person.path("faceImages")) {
            try (InputStream in = RecognizeApi.class.getResourceAsStream(image.path("url").asText().replace("/files/", ""))) {
                best = picture == null || in == null ? best : Math.max(best, FaceEngine.similarity(picture, ImageIO.read(in)));
            }
        }
        return best;
    }

    private static ObjectNode uploadResult(ObjectNode record) {
        ObjectNode result = record.objectNode().put("id", record.path("id").asText()).put("userId", record.path("userId").asLong())
                .put("certificationResult", record.path("certificationResult").asText());
        result.putObject("certificationImageInfo").put("url", record.path("imageUrl").asText());
        return result;
    }

    /** The file of a multipart upload (part "file"), kept in "uploads" and served under /files/upload/{id}. */
    private static ObjectNode upload(BackendServer s, BackendServer.Req r) throws IOException {
        String type = String.valueOf(r.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            throw new BackendServer.ApiError(400, 0, "not a multipart upload");
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        for (int start = indexOf(body, delimiter, 0); start >= 0; ) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delimiter, headersEnd + 4);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int name = headers.indexOf("filename=\"");
            if (name >= 0 && headers.contains("name=\"file\"")) {
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, end - 2);
                ObjectNode file = s.state().withArray("uploads").addObject();
                long id = s.nextId("uploads");
                String fileName = headers.substring(name + 10, headers.indexOf('"', name + 10));
                return file.put("id", id).put("name", fileName)
                        .put("contentType", fileName.endsWith(".png") ? "image/png" : "image/jpeg")
                        .put("url", s.baseUrl() + "/files/upload/" + id)
                        .put("content", Base64.getEncoder().encodeToString(content));
            }
            start = end;
        }
        throw new BackendServer.ApiError(400, 0, "no file in the upload");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
