package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Online business (module_onlinebid): form templates, businesses moved through their template's nodes, the ID
 * check before a business, the user's businesses and their progress, appointment windows, dates, times and the
 * appointments made, pay-back years and amounts, the file store the form's photos are uploaded to.
 * State: onlineTemplates, onlineBusinesses, appointmentBranches, appointments, payBack, onlineFiles.
 */
final class OnlineApi {

    private static final String O = "/online/v2.0/mobile/";
    private static final String I = "/insurance/v2.0/mobile/";

    private OnlineApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", O + "api/template/getDetail/{templateId}", r -> {
            s.user(r);
            JsonNode t = template(s, Long.parseLong(r.var("templateId")));
            // a template the county has not opened comes without nodes: the app shows "not open"
            if (t == null) {
                ObjectNode closed = s.json.createObjectNode();
                closed.putArray("nodes");
                return BackendServer.Reply.ok(closed);
            }
            ObjectNode detail = t.get("template").deepCopy();
            return BackendServer.Reply.ok(detail.put("publicityUrl", s.baseUrl() + detail.path("publicityUrl").asText()));
        });
        s.route("GET", "/online/publicity/{templateId}", r -> {
            JsonNode t = template(s, Long.parseLong(r.var("templateId")));
            return t == null ? BackendServer.Reply.status(404, "no such page") : new BackendServer.Reply(200, "text/html;charset=UTF-8",
                    ("<html><body><h3>" + t.path("name").asText() + "</h3><p>" + t.path("publicity").asText() + "</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8));
        });
        s.route("GET", O + "api/template/checkNeedUpdate", r -> {
            s.user(r);
            JsonNode t = template(s, Long.parseLong(r.param("templateId")));
            String held = r.param("lastModifyTime");
            return BackendServer.Reply.ok(t == null || held == null || t.path("lastModifyTime").asText().compareTo(held) > 0);
        });
        s.route("POST", O + "api/business/validationIdNumber", r -> {
            s.user(r);
            JsonNode body = r.jsonBody();
            return BackendServer.Reply.ok(validate(s, body.path("templateId").asLong(), plainId(s, body.path("idNumber").asText())));
        });
        s.route("POST", O + "api/business", r -> BackendServer.Reply.ok(create(s, s.user(r), r.jsonBody())));
        s.route("PUT", O + "api/business/process", r -> {
            JsonNode body = r.jsonBody();
            ObjectNode b = business(s, s.user(r), body.path("businessId").asLong());
            move(s, b, body);
            return BackendServer.Reply.ok(b.path("id").asLong());
        });
        s.route("GET", O + "api/business/getUserBusinessList", r -> {
            ObjectNode user = s.user(r);
            ArrayNode out = s.json.createArrayNode();
            for (JsonNode b : s.state().withArray("onlineBusinesses")) {
                if (b.path("userId").asLong() == user.path("id").asLong()) {
                    out.insert(0, listItem(s, b));
                }
            }
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", O + "api/business/getDetail/{businessId}", r -> {
            ObjectNode b = business(s, s.user(r), Long.parseLong(r.var("businessId")));
            ObjectNode d = s.json.createObjectNode();
            d.put("businessId", b.path("id").asLong()).put("nodeId", b.path("nodeId").asInt())
                    .put("idNumber", mask(b.path("idNumber").asText())).put("idNumberEnc", enc(s, b.path("idNumber").asText()))
                    .put("userName", b.path("userName").asText()).put("status", status(s, b));
            ArrayNode values = d.putArray("attributeValueList");
            Iterator<String> ids = b.path("values").fieldNames();
            while (ids.hasNext()) {
                String id = ids.next();
                values.addObject().put("attributeId", Long.parseLong(id)).put("attributeValue", b.path("values").path(id).asText());
            }
            d.putArray("attributeQualifiedStatusList");
            return BackendServer.Reply.ok(d);
        });
        s.route("GET", O + "api/businessNode/getStatus/{businessId}", r -> {
            ObjectNode b = business(s, s.user(r), Long.parseLong(r.var("businessId")));
            JsonNode node = node(s, b, b.path("nodeId").asInt());
            ObjectNode st = s.json.createObjectNode();
            ArrayNode nodes = st.putArray("nodes");
            for (JsonNode n : template(s, b.path("templateId").asLong()).path("template").path("nodes")) {
                nodes.addObject().put("nodeId", n.path("nodeId").asInt()).put("nodeName", n.path("nodeName").asText())
                        .put("remark", n.path("remark").asText(null));
            }
            st.put("nodeId", b.path("nodeId").asInt()).put("userName", b.path("userName").asText())
                    .put("idNumber", mask(b.path("idNumber").asText())).put("idNumberEnc", enc(s, b.path("idNumber").asText()))
                    .put("userId", b.path("userId").asLong()).put("orderCode", b.path("orderCode").asText())
                    .put("isAppointmentNode", done(b) ? "0" : node.path("isAppointmentNode").asText("0"))
                    .put("isPhoneHandle", done(b) ? "0" : node.path("isPhoneHandle").asText("1"));
            return BackendServer.Reply.ok(st);
        });
        s.route("PUT", I + "api/businessNode/reset/{businessId}", r -> {
            ObjectNode b = business(s, s.user(r), Long.parseLong(r.var("businessId")));
            if (done(b)) {
                throw new BackendServer.ApiError(200, 66102, "业务已办结，不能重新提交");
            }
            b.put("nodeId", template(s, b.path("templateId").asLong()).path("template").path("nodes").path(0).path("nodeId").asInt())
                    .put("lastModifyTime", now());
            return BackendServer.Reply.ok(null);
        });
        s.route("DELETE", I + "api/business/{id}", r -> {
            ObjectNode b = business(s, s.user(r), Long.parseLong(r.var("id")));
            ArrayNode all = s.state().withArray("onlineBusinesses");
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i) == b) {
                    all.remove(i);
                }
            }
            return BackendServer.Reply.ok(null);
        });
        appointments(s);
        payBack(s);
        s.route("GET", I + "api/agentQuery/authStrategy", r -> {
            s.user(r);
            JsonNode person = person(s, plainId(s, r.param("idNumber")));
            if (person == null) {
                throw new BackendServer.ApiError(200, 66201, "未查询到该人员的参保信息");
            }
            // realStatus 1 = real-name verified, 0 = under review, else none
            int real = person.path("realStatus").asInt(-1);
            ObjectNode a = s.json.createObjectNode();
            a.put("needReAuth", real == 1 ? "0" : real == 0 ? "2" : "1").put("idNumberEnc", enc(s, person.path("idNumber").asText()))
                    .put("userName", person.path("userName").asText()).put("userId", person.path("id").asLong())
                    .put("idNumber", mask(person.path("idNumber").asText()));
            return BackendServer.Reply.ok(a);
        });
        // the file server the form's photos go to (the "fileUrl" the online screens are given)
        // (the app's upload sends no session token)
        s.route("POST", "/online-file/v1.0/api/upload", r -> {
            ObjectNode f = s.state().withArray("onlineFiles").addObject();
            long id = s.nextId("onlineFiles");
            byte[] content = filePart(r);
            f.put("id", id).put("name", id + ".jpg").put("size", content.length).put("content", Base64.getEncoder().encodeToString(content));
            ObjectNode answer = s.json.createObjectNode();
            answer.put("url", s.baseUrl() + "/online-file/files/" + id + ".jpg").put("name", id + ".jpg");
            return BackendServer.Reply.json(answer);
        });
        s.route("GET", "/online-file/files/{name}", r -> {
            for (JsonNode f : s.state().withArray("onlineFiles")) {
                if (f.path("name").asText().equals(r.var("name"))) {
                    return new BackendServer.Reply(200, "image/jpeg", Base64.getDecoder().decode(f.path("content").asText()));
                }
            }
            return BackendServer.Reply.status(404, "no such file");
        });
    }

    // region businesses

    /** Creates the business at the template's first node and moves it on by the operation submitted. */
    private static long create(BackendServer s, ObjectNode user, JsonNode body) {
        JsonNode t = template(s, body.path("templateId").asLong());
        String idNumber = plainId(s, body.path("idNumber").asText());
        if (t == null || t.path("template").path("nodes").size() == 0) {
            throw new BackendServer.ApiError(200, 66101, "该业务尚未开通");
        }
        if (idNumber == null || body.path("userName").asText("").isEmpty()) {
            throw new BackendServer.ApiError(200, 66103, "办理人姓名和身份证号不能为空");
        }
        long id = s.nextId("onlineBusinesses");
        ObjectNode b = s.json.createObjectNode();
        b.put("id", id).put("templateId", t.path("id").asLong()).put("userId", user.path("id").asLong())
                .put("idNumber", idNumber).put("userName", body.path("userName").asText())
                .put("nodeId", t.path("template").path("nodes").path(0).path("nodeId").asInt())
                .put("orderCode", "YW" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id))
                .put("createTime", now()).put("deviceType", body.path("deviceType").asText(null));
        b.putObject("values");
        move(s, b, body);
        s.state().withArray("onlineBusinesses").add(b);
        return id;
    }

    /**
     * Applies an operation of the business's current node: the node's required attributes must have values, the
     * values are kept, and the business goes to the operation's next node; a next node the template lacks ends it.
     */
    private static void move(BackendServer s, ObjectNode b, JsonNode body) {
        if (done(b)) {
            throw new BackendServer.ApiError(200, 66102, "业务已办结");
        }
        JsonNode node = node(s, b, b.path("nodeId").asInt());
        JsonNode operation = null;
        for (JsonNode o : node.path("operations")) {
            if (o.path("operationId").asInt() == body.path("operationId").asInt()) {
                operation = o;
            }
        }
        if (operation == null) {
            throw new BackendServer.ApiError(200, 66104, "当前环节不能进行该操作");
        }
        ObjectNode values = s.json.createObjectNode();
        for (JsonNode v : body.path("attributeValueList")) {
            values.put(v.path("attributeId").asText(), v.path("attributeValue").asText(""));
        }
        for (JsonNode a : attributes(node)) {
            if (!a.path("allowBlank").asBoolean() && values.path(a.path("attributeId").asText()).asText("").replace("%", "").isEmpty()
                    && drawn(a.path("controlType").asText())) {
                throw new BackendServer.ApiError(200, 66105, a.path("attributeName").asText() + "不能为空");
            }
        }
        ((ObjectNode) b.path("values")).setAll(values);
        int next = operation.path("nextNodeId").asInt();
        if (node(s, b, next) == null) {
            b.put("completeTime", now());
        } else {
            b.put("nodeId", next);
        }
        b.put("lastModifyTime", now());
    }

    /** Attribute kinds the app's form draws: "check" and "radio" are shown by no element, so they carry no value. */
    private static boolean drawn(String controlType) {
        return !"check".equals(controlType) && !"radio".equals(controlType);
    }

    private static List<JsonNode> attributes(JsonNode node) {
        List<JsonNode> out = new ArrayList<>();
        node.path("attributeInfos").forEach(out::add);
        for (JsonNode tab : node.path("tabs")) {
            tab.path("attributeInfos").forEach(out::add);
        }
        return out;
    }

    private static ObjectNode listItem(BackendServer s, JsonNode b) {
        JsonNode t = template(s, b.path("templateId").asLong());
        JsonNode node = node(s, b, b.path("nodeId").asInt());
        ObjectNode item = s.json.createObjectNode();
        item.put("businessId", b.path("id").asText()).put("templateId", b.path("templateId").asText())
                .put("nodeId", b.path("nodeId").asInt()).put("name", t.path("name").asText())
                .put("userName", b.path("userName").asText()).put("idNumber", mask(b.path("idNumber").asText()))
                .put("status", status(s, b)).put("createTime", b.path("createTime").asText())
                .put("lastModifyTime", b.path("lastModifyTime").asText()).put("completeTime", b.path("completeTime").asText(null))
                .put("isAppointmentNode", done(b) ? "0" : node.path("isAppointmentNode").asText("0"))
                .put("isPhoneHandle", done(b) ? "0" : node.path("isPhoneHandle").asText("1"))
                .put("remark", node.path("remark").asText(null)).put("orderCode", b.path("orderCode").asText());
        return item;
    }

    /** The name of the node the business stands at, or "已办结" once it has ended. */
    private static String status(BackendServer s, JsonNode b) {
        return done(b) ? "已办结" : node(s, b, b.path("nodeId").asInt()).path("nodeName").asText();
    }

    private static boolean done(JsonNode b) {
        return !b.path("completeTime").asText("").isEmpty();
    }

    /**
     * The check before a business: a person who already has an unfinished business of this template is refused;
     * the name of a known person comes back for the form.
     */
    private static ObjectNode validate(BackendServer s, long templateId, String idNumber) {
        ObjectNode v = s.json.createObjectNode();
        JsonNode person = person(s, idNumber);
        v.put("userName", person == null ? null : person.path("userName").asText()).put("needJump", false);
        for (JsonNode b : s.state().withArray("onlineBusinesses")) {
            if (b.path("templateId").asLong() == templateId && b.path("idNumber").asText().equals(idNumber) && !done(b)) {
                return v.put("validationStatus", false).put("needShowHint", true)
                        .put("hint", "该人员已有正在办理的" + template(s, templateId).path("name").asText() + "业务，请勿重复申请");
            }
        }
        return v.put("validationStatus", true).put("needShowHint", false);
    }

    private static ObjectNode business(BackendServer s, ObjectNode user, long id) {
        for (JsonNode b : s.state().withArray("onlineBusinesses")) {
            if (b.path("id").asLong() == id && b.path("userId").asLong() == user.path("id").asLong()) {
                return (ObjectNode) b;
            }
        }
        throw new BackendServer.ApiError(200, 66100, "业务不存在");
    }

    private static JsonNode template(BackendServer s, long id) {
        for (JsonNode t : s.state().withArray("onlineTemplates")) {
            if (t.path("id").asLong() == id) {
                return t;
            }
        }
        return null;
    }

    private static JsonNode node(BackendServer s, JsonNode b, int nodeId) {
        for (JsonNode n : template(s, b.path("templateId").asLong()).path("template").path("nodes")) {
            if (n.path("nodeId").asInt() == nodeId) {
                return n;
            }
        }
        return null;
    }

    // endregion

    // region appointments

    private static void appointments(BackendServer s) {
        s.route("GET", O + "api/appointment/getRegionAppointmentWindowInfoList", r -> {
            ObjectNode b = business(s, s.user(r), Long.parseLong(r.param("businessId")));
            if (done(b) || !"1".equals(node(s, b, b.path("nodeId").asInt()).path("isAppointmentNode").asText())) {
                throw new BackendServer.ApiError(200, 66301, "该业务当前无需预约");
            }
            ObjectNode info = s.json.createObjectNode();
            ArrayNode branches = info.putArray("branchesInfos");
            for (JsonNode branch : s.state().withArray("appointmentBranches")) {
                if (branch.path("county").asText().equals(r.param("county"))) {
                    ObjectNode o = branches.addObject();
                    o.put("id", branch.path("id").asLong()).put("name", branch.path("name").asText())
                            .put("address", branch.path("address").asText());
                    ArrayNode dates = o.putArray("appointDateInfos");
                    for (Date d : openDays(branch.path("days").asInt())) {
                        dates.addObject().put("dateId", day(d)).put("appointmentConfigId", branch.path("configId").asLong())
                                .put("monthDay", new SimpleDateFormat("M月d日").format(d))
                                .put("week", new SimpleDateFormat("EEEE", Locale.CHINA).format(d));
                    }
                }
            }
            return BackendServer.Reply.ok(info);
        });
        s.route("GET", O + "api/appointment/getConditionAppointmentList", r -> {
            s.user(r);
            JsonNode branch = branch(s, Long.parseLong(r.param("branchesId")), Long.parseLong(r.param("appointmentConfigId")));
            ArrayNode out = s.json.createArrayNode();
            for (JsonNode slot : branch.path("slots")) {
                int left = slot.path("capacity").asInt() - booked(s, branch, r.param("dateId"), slot.path("id").asLong());
                out.addObject().put("id", slot.path("id").asLong()).put("name", slot.path("name").asText())
                        .put("timeRange", slot.path("timeRange").asText()).put("status", left > 0 ? 1 : 0)
                        .put("remark", left > 0 ? "剩余" + left + "个" : "已约满");
            }
            return BackendServer.Reply.ok(out);
        });
        s.route("POST", O + "api/appointment", r -> {
            ObjectNode user = s.user(r);
            JsonNode body = r.jsonBody();
            ObjectNode b = business(s, user, body.path("businessId").asLong());
            JsonNode branch = branch(s, body.path("branchesId").asLong(), body.path("appointmentConfigId").asLong());
            String dateId = body.path("dateId").asText();
            JsonNode slot = null;
            for (JsonNode t : branch.path("slots")) {
                if (t.path("id").asLong() == body.path("timeId").asLong()) {
                    slot = t;
                }
            }
            boolean open = false;
            for (Date d : openDays(branch.path("days").asInt())) {
                open |= day(d).equals(dateId);
            }
            if (slot == null || !open) {
                throw new BackendServer.ApiError(200, 66302, "所选日期或时间段不可预约");
            }
            for (JsonNode a : s.state().withArray("appointments")) {
                if (a.path("businessId").asLong() == b.path("id").asLong() && a.path("dateId").asText().compareTo(day(new Date())) >= 0) {
                    throw new BackendServer.ApiError(200, 66303, "该业务已有预约，请按时办理");
                }
            }
            if (booked(s, branch, dateId, slot.path("id").asLong()) >= slot.path("capacity").asInt()) {
                throw new BackendServer.ApiError(200, 66304, "该时间段已约满，请选择其他时间段");
            }
            long id = s.nextId("appointments");
            ObjectNode a = s.state().withArray("appointments").addObject();
            a.put("id", id).put("userId", user.path("id").asLong()).put("businessId", b.path("id").asLong())
                    .put("branchId", branch.path("id").asLong()).put("dateId", dateId).put("timeId", slot.path("id").asLong())
                    .put("code", "YY" + dateId.replace("-", "") + String.format("%04d", id));
            return BackendServer.Reply.ok("预约时间：" + dateId + " " + slot.path("name").asText() + "\n预约地点："
                    + branch.path("name").asText() + "（" + branch.path("windowsName").asText() + "）");
        });
        s.route("GET", O + "api/appointment/getUserAppointmentList", r -> {
            ObjectNode user = s.user(r);
            ArrayNode out = s.json.createArrayNode();
            for (JsonNode a : s.state().withArray("appointments")) {
                if (a.path("userId").asLong() != user.path("id").asLong()) {
                    continue;
                }
                JsonNode branch = branch(s, a.path("branchId").asLong(), -1);
                String slot = "";
                for (JsonNode t : branch.path("slots")) {
                    if (t.path("id").asLong() == a.path("timeId").asLong()) {
                        slot = t.path("name").asText();
                    }
                }
                String businessName = "";
                for (JsonNode b : s.state().withArray("onlineBusinesses")) {
                    if (b.path("id").asLong() == a.path("businessId").asLong()) {
                        businessName = template(s, b.path("templateId").asLong()).path("name").asText();
                    }
                }
                boolean valid = a.path("dateId").asText().compareTo(day(new Date())) >= 0;
                out.insert(0, s.json.createObjectNode().put("businessName", businessName)
                        .put("appointTime", a.path("dateId").asText() + " " + slot).put("appointAddress", branch.path("address").asText())
                        .put("windowsName", branch.path("windowsName").asText()).put("appointCode", a.path("code").asText())
                        .put("appointStatus", valid ? "1" : "0").put("appointStatusShowName", valid ? "待办理" : "已过期"));
            }
            return BackendServer.Reply.ok(out);
        });
    }

    /** The branch with that id (and, unless -1, that appointment configuration). */
    private static JsonNode branch(BackendServer s, long id, long configId) {
        for (JsonNode b : s.state().withArray("appointmentBranches")) {
            if (b.path("id").asLong() == id && (configId == -1 || b.path("configId").asLong() == configId)) {
                return b;
            }
        }
        throw new BackendServer.ApiError(200, 66305, "预约网点不存在");
    }

    private static int booked(BackendServer s, JsonNode branch, String dateId, long slotId) {
        int n = 0;
        for (JsonNode a : s.state().withArray("appointments")) {
            if (a.path("branchId").asLong() == branch.path("id").asLong() && a.path("dateId").asText().equals(dateId)
                    && a.path("timeId").asLong() == slotId) {
                n++;
            }
        }
        return n;
    }

    /** The next working days (Monday to Friday) from tomorrow on. */
    private static List<Date> openDays(int count) {
        List<Date> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        while (days.size() < count) {
            c.add(Calendar.DATE, 1);
            if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                days.add(c.getTime());
            }
        }
        return days;
    }

    // endregion

    // region pay back

    private static void payBack(BackendServer s) {
        s.route("GET", I + "api/feePay/validation/{idNumber}", r -> {
            s.user(r);
            String idNumber = plainId(s, r.var("idNumber"));
            ObjectNode answer = s.json.createObjectNode();
            JsonNode insured = idNumber == null ? null : s.state().path("payBack").path("insured").get(idNumber);
            TreeSet<Integer> missed = insured == null ? new TreeSet<>() : missedYears(s, idNumber);
            answer.put("needFeePay", !missed.isEmpty());
            if (insured == null) {
                answer.put("remark", "未查询到该人员的城乡居民养老保险参保信息");
            } else if (birthYear(idNumber) + 60 <= Calendar.getInstance().get(Calendar.YEAR)) {
                answer.put("needFeePay", false).put("remark", "该人员已达到待遇领取年龄，不能补缴");
            } else if (missed.isEmpty()) {
                answer.put("remark", "该人员没有需要补缴的年度");
            } else {
                answer.set("payGrades", s.state().path("payBack").path("grades"));
                ArrayNode before = answer.putArray("before2011");
                ArrayNode after = answer.putArray("after2011");
                for (int year : missed) {
                    (year < 2011 ? before : after).addObject().put("year", year);
                }
            }
            return BackendServer.Reply.ok(answer);
        });
        // the order for the years and grades chosen; it stays unpaid (no payment channel here)
        s.route("POST", I + "api/business/applyPay", r -> {
            ObjectNode user = s.user(r);
            JsonNode body = r.jsonBody();
            String idNumber = plainId(s, body.path("idNumber").asText());
            TreeSet<Integer> missed = idNumber == null ? new TreeSet<>() : missedYears(s, idNumber);
            ObjectNode order = s.json.createObjectNode();
            ArrayNode items = order.putArray("items");
            TreeSet<Integer> chosen = new TreeSet<>();
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            for (JsonNode g : body.path("payYearGrades")) {
                JsonNode grade = null;
                for (JsonNode candidate : s.state().path("payBack").path("grades")) {
                    if (candidate.path("id").asLong() == g.path("payGradeId").asLong()) {
                        grade = candidate;
                    }
                }
                int year = g.path("payYear").asInt();
                if (grade == null || !missed.contains(year) || !chosen.add(year)) {
                    throw new BackendServer.ApiError(200, 66401, year + "年度不能补缴或档次有误");
                }
                items.addObject().put("year", year).put("payGradeId", grade.path("id").asLong()).put("payMoney", grade.path("payMoney").decimalValue());
                total = total.add(grade.path("payMoney").decimalValue());
            }
            if (chosen.isEmpty()) {
                throw new BackendServer.ApiError(200, 66402, "请至少选择一个补缴年度");
            }
            long id = s.nextId("payBackOrders");
            order.put("id", id).put("orderNo", "BJ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id))
                    .put("userId", user.path("id").asLong()).put("idNumber", idNumber).put("total", total).put("status", "unpaid")
                    .put("deviceType", body.path("deviceType").asText(null)).put("createTime", now());
            s.state().withArray("payBackOrders").add(order);
            StringBuilder years = new StringBuilder();
            for (int year : chosen) {
                years.append(years.length() == 0 ? "" : "、").append(year).append("年");
            }
            return BackendServer.Reply.ok("<html><head><meta charset=\"utf-8\"></head><body><h3>城乡居民养老保险补缴</h3>"
                    + "<p>订单号：" + order.path("orderNo").asText() + "</p><p>补缴年度：" + years + "</p><p>应缴金额：￥" + total
                    + "</p><p>支付状态：未支付</p><a href=\"ssiid://go/back\">返回</a></body></html>");
        });
    }

    /**
     * Years from the county scheme's first year, or the year the person turned 16, up to last year and before
     * the year they turn 60, that were neither paid nor are in an order already paid.
     */
    private static TreeSet<Integer> missedYears(BackendServer s, String idNumber) {
        JsonNode payBack = s.state().path("payBack");
        int from = Math.max(payBack.path("firstYear").asInt(), birthYear(idNumber) + 16);
        int to = Math.min(Calendar.getInstance().get(Calendar.YEAR) - 1, birthYear(idNumber) + 59);
        TreeSet<Integer> missed = new TreeSet<>();
        for (int y = from; y <= to; y++) {
            missed.add(y);
        }
        for (JsonNode y : payBack.path("insured").path(idNumber).path("paidYears")) {
            missed.remove(y.asInt());
        }
        for (JsonNode o : s.state().withArray("payBackOrders")) {
            if (o.path("idNumber").asText().equals(idNumber) && "paid".equals(o.path("status").asText())) {
                o.path("items").forEach(item -> missed.remove(item.path("year").asInt()));
            }
        }
        return missed;
    }

    private static int birthYear(String idNumber) {
        return Integer.parseInt(idNumber.substring(6, 10));
    }

    // endregion

    // region people and ID numbers

    /** An account or insured person, by plain ID number. */
    private static JsonNode person(BackendServer s, String idNumber) {
        for (JsonNode u : s.state().withArray("users")) {
            if (u.path("idNumber").asText().equals(idNumber)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The plain ID number of what the app sends: a plain number, or an encoded one (the account's idNumberEnc, or
     * this server's encoding of numbers it handed out masked).
     */
    static String plainId(BackendServer s, String given) {
        if (given == null || given.matches("\\d{17}[\\dXx]|\\d{15}")) {
            return given;
        }
        for (JsonNode u : s.state().withArray("users")) {
            if (given.equals(u.path("idNumberEnc").asText())) {
                return u.path("idNumber").asText();
            }
        }
        try {
            String plain = new String(Base64.getDecoder().decode(given), StandardCharsets.UTF_8);
            return plain.matches("\\d{17}[\\dXx]") ? plain : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String enc(BackendServer s, String idNumber) {
        JsonNode person = person(s, idNumber);
        if (person != null && person.hasNonNull("idNumberEnc")) {
            return person.path("idNumberEnc").asText();
        }
        return Base64.getEncoder().encodeToString(idNumber.getBytes(StandardCharsets.UTF_8));
    }

    /** 371428199001010010 → 371428********0010 */
    private static String mask(String idNumber) {
        return idNumber.length() < 10 ? idNumber : idNumber.substring(0, 6) + "********" + idNumber.substring(idNumber.length() - 4);
    }

    // endregion

    /** The file part of a multipart/form-data upload. */
    private static byte[] filePart(BackendServer.Req r) {
        String type = r.header("Content-Type");
        byte[] body = r.body;
        if (type == null || !type.contains("boundary=")) {
            return body;
        }
        byte[] end = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
        int stop = indexOf(body, end, start);
        return java.util.Arrays.copyOfRange(body, start, stop < 0 ? body.length : stop);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
