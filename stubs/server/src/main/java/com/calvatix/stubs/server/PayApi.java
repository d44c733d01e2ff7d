/*
 * Registers routes on the given BackendServer whose handlers read and change the JSON state it
 * holds, mainly the arrays payAreas, payInsured, agents and payRecords. Most handlers first call
 * s.user(r), then look people up through the two person methods and check them with insured and
 * paid. Orders from pay and appPay are added to payRecords with payStatus 0. Both paid and the
 * month-overlap check in employmentOrder count only records with payStatus 1, and nothing in this
 * class sets that status, so an order made here never becomes a paid one.
 */
package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paying premiums for oneself or others, flexible-employment payment, the people a user acts for ("agents":
 * agentType "0" pays for them, "1" authenticates them) and the account's pay records. The insured people and
 * their insurances are "payInsured" (userId 1 and 2 are the accounts' own). Payment itself is a billing
 * service's stand-in: an order is stored in "payRecords" (payStatus 0) and its cashier page built from the
 * chosen insurance, grade and people; the order stays unpaid.
 */
final class PayApi {

    private static final String INS = "/insurance/v2.0/mobile/api/";
    private static final JsonNodeFactory F = JsonNodeFactory.withExactBigDecimals(true);

    private PayApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", INS + "insurances/type/area", r -> {
            s.user(r);
            String county = r.param("county") != null ? r.param("county") : s.state().path("payDefaultCounty").asText();
            ArrayNode out = F.arrayNode();
            for (JsonNode area : s.state().withArray("payAreas")) {
                if (area.path("county").asText().equals(county)) {
                    out.addObject().put("insuranceCateGory", area.path("insuranceCateGory").asText()).set("sub", area.path("sub"));
                }
            }
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", INS + "pay/{type}/status", r -> {
            ObjectNode user = s.user(r);
            JsonNode type = insuranceType(s, r.var("type"));
            if (type == null || !type.path("turnOn").asBoolean()) {
                return BackendServer.Reply.fail(8002, "该险种尚未开通");
            }
            if (!type.path("payOpen").asBoolean()) {
                return BackendServer.Reply.fail(8003, "该险种未到缴费时间");
            }
            JsonNode self = person(s, user.path("id").asLong());
            Map<String, Boolean> status = new LinkedHashMap<>();
            status.put("status", self != null && insured(self, r.var("type")) && !paid(s, user.path("id").asLong(), r.var("type")));
            return BackendServer.Reply.ok(status);
        });
        s.route("GET", INS + "pay/{type}/gradle", r -> {
            s.user(r);
            JsonNode grades = s.state().path("payGrades").path(r.var("type"));
            return BackendServer.Reply.ok(grades.isArray() ? grades : F.arrayNode());
        });
        s.route("POST", INS + "{insuranceType}/pay", r -> pay(s, r));
        s.route("GET", INS + "pay/{insuranceType}/userAgents", r -> {
            ObjectNode user = s.user(r);
            ArrayNode out = F.arrayNode();
            for (JsonNode agent : s.state().withArray("agents")) {
                if (agent.path("ownerUserId").asLong() == user.path("id").asLong() && "0".equals(agent.path("agentType").asText())
                        && agent.path("insuranceType").asText().equals(r.var("insuranceType"))) {
                    boolean paid = paid(s, agent.path("userId").asLong(), r.var("insuranceType"));
                    ObjectNode member = out.addObject();
                    for (String field : new String[]{"id", "userId", "userName", "insuranceType", "province", "city", "county"}) {
                        member.set(field, agent.path(field));
                    }
                    member.put("idNumber", mask(agent.path("idNumber").asText())).put("idNumberEnc", enc(agent.path("idNumber").asText()))
                            .put("dbType", "0").put("authStatusCode", paid ? "1" : "0").put("authStatus", paid ? "已缴费" : "未缴费")
                            .put("payResultValue", paid ? "1" : "0").put("payResultName", paid ? "已缴费" : "未缴费")
                            .put("payResultColor", paid ? "#FF3DF085" : "#FFFFA64C").put("allowPay", !paid);
                }
            }
            return BackendServer.Reply.ok(out);
        });
        s.route("POST", "/resident/v2.0/mobile/api/agents", r -> addAgent(s, r));
        s.route("DELETE", "/resident/v2.0/mobile/api/agents/{id}",
                r -> BackendServer.Reply.ok(removeAgents(s, s.user(r), Collections.singletonList(Long.parseLong(r.var("id"))))));
        s.route("PUT", "/resident/v2.0/mobile/api/userAgents", r -> {
            ObjectNode user = s.user(r);
            List<Long> ids = new ArrayList<>();
            for (JsonNode id : r.jsonBody().path("id")) {
                ids.add(id.asLong());
            }
            return BackendServer.Reply.ok(removeAgents(s, user, ids));
        });
        s.route("GET", "/files/html/agentNotFound.html", r -> new BackendServer.Reply(200, "text/html;charset=UTF-8",
                page("未找到参保信息", "<p>可能原因：</p><p>1. 姓名与身份证号码不一致；</p><p>2. 该人员未在本地参保所选险种。</p>")
                        .getBytes(StandardCharsets.UTF_8)));
        s.route("GET", "/certification/v2.0/mobile/api/agentCertificationRecord", r -> {
            ObjectNode user = s.user(r);
            ArrayNode out = F.arrayNode();
            for (JsonNode a : s.state().withArray("authRecords")) {
                if (a.path("operatorId").asLong() == user.path("id").asLong() && a.path("userId").asLong() != user.path("id").asLong()) {
                    String idNumber = "";
                    for (JsonNode agent : s.state().withArray("agents")) {
                        idNumber = agent.path("userId").asLong() == a.path("userId").asLong() ? agent.path("idNumber").asText() : idNumber;
                    }
                    out.addObject().put("id", a.path("id").asLong()).put("userId", a.path("userId").asLong())
                            .put("userName", a.path("userName").asText()).put("idNumber", mask(idNumber))
                            .put("certificationResultValue", a.path("certificationResult").asInt())
                            .put("certificationResultName", a.path("certificationResultName").asText())
                            .put("certificationResultColor", a.path("certificationResultColor").asText())
                            .put("certificationTime", a.path("createTime").asText());
                }
            }
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", INS + "agentPayRecord", r -> {
            ObjectNode user = s.user(r);
            ArrayNode out = F.arrayNode();
            for (JsonNode rec : s.state().withArray("payRecords")) {
                if (rec.path("payerUserId").asLong() == user.path("id").asLong() && rec.path("userId").asLong() != user.path("id").asLong()) {
                    JsonNode p = person(s, rec.path("userId").asLong());
                    boolean paid = rec.path("payStatus").asInt() == 1;
                    out.addObject().put("id", rec.path("id").asLong()).put("userId", rec.path("userId").asLong())
                            .put("userName", p.path("userName").asText()).put("idNumber", mask(p.path("idNumber").asText()))
                            .put("payMoney", money(rec.path("payMoney").decimalValue()))
                            .put("payResultValue", rec.path("payStatus").asInt()).put("payResultName", paid ? "已缴费" : "未缴费")
                            .put("payResultColor", paid ? "#FF3DF085" : "#FFFFA64C").put("payTime", rec.path("payTime").asText());
                }
            }
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", INS + "pay/getConfigInsuranceType", r -> {
            s.user(r);
            return BackendServer.Reply.ok(s.state().path("payRecordTypes"));
        });
        s.route("GET", INS + "pay/getPayByInsuranceTypeNew", r -> {
            ObjectNode user = s.user(r);
            ArrayNode out = F.arrayNode();
            for (JsonNode rec : s.state().withArray("payRecords")) {
                if (rec.path("payerUserId").asLong() == user.path("id").asLong()
                        && rec.path("insuranceType").asText().equals(r.param("insuranceType"))
                        && rec.path("payStatus").asText().equals(r.param("payStatus"))) {
                    JsonNode p = person(s, rec.path("userId").asLong());
                    out.addObject().put("idNumberHidden", mask(p.path("idNumber").asText())).put("userName", p.path("userName").asText())
                            .put("payTime", rec.path("payTime").asText()).put("insuranceName", insuranceName(s, rec.path("insuranceType").asText()))
                            .put("payProject", rec.path("payProject").asText()).put("payMoney", rec.path("payMoney").decimalValue())
                            .put("payMethod", rec.path("payMethod").asText());
                }
            }
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", "/online/v2.0/mobile/api/business/checkUserOrder/{templateId}",
                r -> checkUserOrder(s, r, s.user(r).path("idNumber").asText()));
        s.route("GET", "/online/v2.0/mobile/api/business/checkUserOrder/{templateId}/{idNumber}",
                r -> checkUserOrder(s, r, r.var("idNumber")));
        s.route("GET", INS + "payInfo/getConfigPayInfo", r -> {
            s.user(r);
            JsonNode e = s.state().path("payEmployment");
            return BackendServer.Reply.ok(F.objectNode().put("payYear", e.path("payYear").asText()).put("payScale", e.path("payScale").asText())
                    .set("configPayInfo", e.path("configPayInfo")));
        });
        s.route("POST", INS + "payInfo/appPayOrderStatusQuery", r -> {
            employmentOrder(s, r);
            return BackendServer.Reply.ok("unpaid");
        });
        s.route("POST", INS + "payInfo/appPay", r -> {
            ObjectNode order = employmentOrder(s, r);
            s.state().withArray("payRecords").add(order);
            JsonNode p = person(s, order.path("userId").asLong());
            return BackendServer.Reply.ok(cashier(order, insuranceName(s, order.path("insuranceType").asText()), order.path("payProject").asText(),
                    p.path("userName").asText() + "（" + mask(p.path("idNumber").asText()) + "）", order.path("payMoney").decimalValue()));
        });
    }

    /**
     * Adds a person the user acts for. The name and ID number must belong to one insured person (for paying, insured
     * in that insurance); otherwise 3012 with the address of a page telling the likely reasons.
     */
    private static BackendServer.Reply addAgent(BackendServer s, BackendServer.Req r) throws Exception {
        ObjectNode user = s.user(r);
        JsonNode body = r.jsonBody();
        String insuranceType = body.path("insuranceType").asText();
        String idNumber = body.path("idNumber").asText();
        JsonNode p = person(s, idNumber);
        if (p == null && "1".equals(body.path("agentType").asText())) {
            for (JsonNode c : s.state().path("certification").path("persons")) {
                p = c.path("idNumber").asText().equalsIgnoreCase(idNumber) ? c : p;
            }
        }
        if (p == null || !p.path("userName").asText().equals(body.path("userName").asText())
                || (!"00".equals(insuranceType) && !insured(p, insuranceType))) {
            return BackendServer.Reply.fail(3012, s.baseUrl() + "/files/html/agentNotFound.html");
        }
        for (JsonNode agent : s.state().withArray("agents")) {
            if (agent.path("ownerUserId").asLong() == user.path("id").asLong() && agent.path("userId").asLong() == p.path("userId").asLong()
                    && agent.path("agentType").asText().equals(body.path("agentType").asText())
                    && agent.path("insuranceType").asText().equals(insuranceType)) {
                return BackendServer.Reply.fail(3013, "该人员已在列表中");
            }
        }
        ObjectNode agent = F.objectNode().put("id", s.nextId("agents")).put("ownerUserId", user.path("id").asLong())
                .put("userId", p.path("userId").asLong()).put("userName", p.path("userName").asText()).put("idNumber", p.path("idNumber").asText())
                .put("agentType", body.path("agentType").asText()).put("insuranceType", insuranceType);
        for (String field : new String[]{"province", "city", "county"}) {
            agent.put(field, body.path(field).asText(p.path(field).asText("")));
        }
        s.state().withArray("agents").add(agent);
        return BackendServer.Reply.ok(agent.path("id").asLong());
    }

    /** Builds an unpaid order of the chosen grade for the chosen people (oneself when none is chosen). */
    private static BackendServer.Reply pay(BackendServer s, BackendServer.Req r) throws Exception {
        ObjectNode user = s.user(r);
        JsonNode body = r.jsonBody();
        String type = r.var("insuranceType");
        JsonNode grade = null;
        for (JsonNode g : s.state().path("payGrades").path(type)) {
            grade = g.path("gradeId").asLong() == body.path("gradeId").asLong() ? g : grade;
        }
        if (grade == null) {
            return BackendServer.Reply.fail(8004, "请选择正确的缴费档次");
        }
        List<Long> people = new ArrayList<>();
        for (JsonNode id : body.path("userId")) {
            boolean mine = id.asLong() == user.path("id").asLong();
            for (JsonNode agent : s.state().withArray("agents")) {
                mine |= agent.path("ownerUserId").asLong() == user.path("id").asLong() && "0".equals(agent.path("agentType").asText())
                        && agent.path("userId").asLong() == id.asLong();
            }
            if (!mine) {
                return BackendServer.Reply.fail(3012, "缴费人不在您的缴费人列表中");
            }
            people.add(id.asLong());
        }
        if (people.isEmpty()) {
            people.add(user.path("id").asLong());
        }
        StringBuilder names = new StringBuilder();
        for (long id : people) {
            JsonNode p = person(s, id);
            if (p == null || !insured(p, type)) {
                return BackendServer.Reply.fail(3012, (p == null ? "" : p.path("userName").asText()) + "未参保该险种");
            }
            if (paid(s, id, type)) {
                return BackendServer.Reply.fail(8005, p.path("userName").asText() + "已经缴纳" + payYear() + "年度保费");
            }
            names.append(names.length() == 0 ? "" : "、").append(p.path("userName").asText()).append("（").append(mask(p.path("idNumber").asText())).append("）");
        }
        String orderNo = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.nextId("payRecords");
        String project = payYear() + "年度" + insuranceName(s, type);
        ObjectNode order = null;
        for (long id : people) {
            order = record(s, orderNo, user, id, type, project, grade.path("payMoney").decimalValue())
                    .put("gradeId", grade.path("gradeId").asLong()).put("payYear", payYear());
            s.state().withArray("payRecords").add(order);
        }
        BigDecimal total = grade.path("payMoney").decimalValue().multiply(new BigDecimal(people.size()));
        return BackendServer.Reply.ok(cashier(order, insuranceName(s, type), project + "（" + grade.path("payGrade").asText() + "）", names.toString(), total));
    }

    /** Checks a flexible-employment order and returns it unsaved; a mistake or an already paid month is an error envelope. */
    private static ObjectNode employmentOrder(BackendServer s, BackendServer.Req r) throws Exception {
        ObjectNode user = s.user(r);
        JsonNode body = r.jsonBody();
        JsonNode e = s.state().path("payEmployment");
        JsonNode p = body.hasNonNull("idNumber") ? person(s, body.path("idNumber").asText()) : person(s, user.path("id").asLong());
        if (p == null || !insured(p, e.path("insuranceType").asText())) {
            throw new BackendServer.ApiError(200, 3012, "未查询到该人员的参保信息");
        }
        JsonNode grade = null;
        for (JsonNode g : e.path("configPayInfo")) {
            grade = g.path("payGrade").asInt() == body.path("payGrade").asInt() && g.path("payBase").asInt() == body.path("payBase").asInt() ? g : grade;
        }
        int start = body.path("startMonth").asInt();
        int end = body.path("endMonth").asInt();
        if (grade == null || start < 1 || end > 12 || start > end) {
            throw new BackendServer.ApiError(200, 9002, "请求参数有误");
        }
        for (JsonNode rec : s.state().withArray("payRecords")) {
            if (rec.path("userId").asLong() == p.path("userId").asLong() && rec.path("insuranceType").asText().equals(e.path("insuranceType").asText())
                    && rec.path("payStatus").asInt() == 1 && rec.path("payYear").asInt() == grade.path("payYear").asInt()
                    && rec.path("startMonth").asInt() <= end && rec.path("endMonth").asInt() >= start) {
                throw new BackendServer.ApiError(200, 8101, "所选月份已缴费，请勿重复缴费");
            }
        }
        BigDecimal money = grade.path("sumPayMoney").decimalValue().divide(new BigDecimal(12), 2, RoundingMode.HALF_UP)
                .multiply(new BigDecimal(end + 1 - start));
        String orderNo = "E" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.nextId("payRecords");
        return record(s, orderNo, user, p.path("userId").asLong(), e.path("insuranceType").asText(),
                grade.path("payYear").asInt() + "年" + start + "-" + end + "月" + e.path("payScale").asText() + "人员养老保险", money)
                .put("payYear", grade.path("payYear").asInt()).put("startMonth", start).put("endMonth", end)
                .put("isInvoice", body.path("isInvoice").asInt()).put("isMail", body.path("isMail").asInt())
                .put("address", body.path("address").asText(null));
    }

    /** Whether the person (oneself, or the ID number given) may use the business of that template. */
    private static BackendServer.Reply checkUserOrder(BackendServer s, BackendServer.Req r, String idNumber) throws Exception {
        s.user(r);
        JsonNode e = s.state().path("payEmployment");
        if (!e.path("templateId").asText().equals(r.var("templateId"))) {
            return BackendServer.Reply.fail(8002, "该业务暂未开通");
        }
        JsonNode p = person(s, idNumber);
        if (p == null || !insured(p, e.path("insuranceType").asText())) {
            return BackendServer.Reply.fail(3012, "未查询到该人员的参保信息");
        }
        return BackendServer.Reply.ok(F.objectNode().put("needFeePay", true).put("remark", p.path("userName").asText()));
    }

    private static ObjectNode record(BackendServer s, String orderNo, JsonNode payer, long userId, String type, String project, BigDecimal money) {
        return F.objectNode().put("id", s.nextId("payRecords")).put("orderNo", orderNo).put("payerUserId", payer.path("id").asLong())
                .put("userId", userId).put("insuranceType", type).put("payProject", project)
                .put("payMoney", money).put("payStatus", 0).put("payMethod", "")
                .put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** The cashier page of an order: what is paid, for whom, how much, and that it is not paid yet. */
    private static String cashier(JsonNode order, String insurance, String project, String people, BigDecimal amount) {
        return page("缴费收银台", "<p>订单号：" + order.path("orderNo").asText() + "</p><p>险种：" + insurance + "</p><p>缴费项目："
                + project + "</p><p>缴费人：" + people + "</p><p>应付金额：￥" + money(amount)
                + "</p><p>支付状态：未支付</p><p><a href=\"ssiid://go/back\">返回</a></p>");
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static int removeAgents(BackendServer s, JsonNode user, List<Long> ids) {
        int removed = 0;
        for (Iterator<JsonNode> it = s.state().withArray("agents").elements(); it.hasNext(); ) {
            JsonNode agent = it.next();
            if (agent.path("ownerUserId").asLong() == user.path("id").asLong() && ids.contains(agent.path("id").asLong())) {
                it.remove();
                removed++;
            }
        }
        if (removed == 0) {
            throw new BackendServer.ApiError(200, 3014, "该人员不在您的列表中");
        }
        return removed;
    }

    private static JsonNode insuranceType(BackendServer s, String type) {
        for (JsonNode area : s.state().withArray("payAreas")) {
            for (JsonNode t : area.path("sub")) {
                if (t.path("insuranceType").asText().equals(type)) {
                    return t;
                }
            }
        }
        return null;
    }

    private static String insuranceName(BackendServer s, String type) {
        JsonNode t = insuranceType(s, type);
        return t == null ? "" : t.path("insuranceName").asText();
    }

    private static JsonNode person(BackendServer s, String idNumber) {
        for (JsonNode p : s.state().withArray("payInsured")) {
            if (p.path("idNumber").asText().equalsIgnoreCase(idNumber)) {
                return p;
            }
        }
        return null;
    }

    private static JsonNode person(BackendServer s, long userId) {
        for (JsonNode p : s.state().withArray("payInsured")) {
            if (p.path("userId").asLong() == userId) {
                return p;
            }
        }
        return null;
    }

    private static boolean insured(JsonNode person, String type) {
        for (JsonNode t : person.path("insuranceTypes")) {
            if (t.asText().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the person's premium of that insurance for the coming year is paid. */
    private static boolean paid(BackendServer s, long userId, String type) {
        for (JsonNode rec : s.state().withArray("payRecords")) {
            if (rec.path("userId").asLong() == userId && rec.path("insuranceType").asText().equals(type)
                    && rec.path("payYear").asInt() == payYear() && rec.path("payStatus").asInt() == 1) {
                return true;
            }
        }
        return false;
    }

    /** The year premiums are paid for now: the coming one, as the app offers it. */
    private static int payYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + 1;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String mask(String idNumber) {
        return idNumber.length() < 15 ? idNumber : idNumber.substring(0, 6) + "********" + idNumber.substring(idNumber.length() - 4);
    }

    /** The encoded ID number the app passes on (as the accounts' idNumberEnc): Base64 of the number. */
    private static String enc(String idNumber) {
        return Base64.getEncoder().encodeToString(idNumber.getBytes(StandardCharsets.UTF_8));
    }
}
