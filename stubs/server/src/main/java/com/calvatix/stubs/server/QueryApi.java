/*
 * Answers the insurance query routes from the shared JSON state, reading it afresh on each
 * request. Each route except the look-up by ID number first resolves its person through person(),
 * which needs a signed-in user and accepts a named userId only if queryPersons holds it. records()
 * picks that person's pay records for one insurance type, sorted by start month. payQuery() then
 * expands each record's start-to-end range into month indexes: distinct months and years give the
 * totals, and the months missing between the first and last paid month count as interruptions.
 * Failures are thrown as ApiError with HTTP status 200 and a business code.
 */
package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The queries (modulequery): the insured persons' pay records per insurance type and year with the totals and
 * interruptions they add up to, benefit grants per month, authentication records per insurance and cycle, the
 * current (yearly) authentication cycle, and the look-up of another person by ID number. A query names its person
 * by `userId` (another person, after face recognition) or else is the token's own account.
 */
final class QueryApi {

    private static final String INSURANCE = "/insurance/v2.0/mobile/api/";
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private QueryApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", INSURANCE + "{insuranceCategory}/type", r -> {
            long person = person(s, r);
            String kind = "1".equals(r.var("insuranceCategory")) ? "yanglao" : "3".equals(r.var("insuranceCategory")) ? "yiliao" : "";
            ArrayNode joined = NODES.arrayNode();
            for (JsonNode type : s.state().withArray("queryInsuranceTypes")) {
                if (type.path("insuranceType").asText().equals(kind) && !records(s, person, type).isEmpty()) {
                    joined.add(type);
                }
            }
            return BackendServer.Reply.ok(joined);
        });
        s.route("GET", INSURANCE + "find/insurance", r -> {
            long person = person(s, r);
            JsonNode type = null;
            for (JsonNode t : s.state().withArray("queryInsuranceTypes")) {
                if (t.path("insuranceType").asText().equals(r.param("insuranceType"))
                        && (r.param("type") == null || t.path("type").asText().equals(r.param("type")))) {
                    type = t;
                }
            }
            if (type == null) {
                throw new BackendServer.ApiError(200, 3013, "不支持查询该险种");
            }
            return BackendServer.Reply.ok(payQuery(records(s, person, type), type, r.param("payYear")));
        });
        s.route("GET", INSURANCE + "grant/summary", r -> {
            long person = person(s, r);
            String period = r.param("year") == null ? "" : r.param("year");
            List<JsonNode> all = new ArrayList<>();
            for (JsonNode grant : s.state().withArray("queryGrants")) {
                if (grant.path("userId").asLong() == person) {
                    all.add(grant);
                }
            }
            if (all.isEmpty()) {
                throw new BackendServer.ApiError(200, 3012, "未查询到待遇发放信息");
            }
            all.sort((a, b) -> month(b).compareTo(month(a)));
            ArrayNode listed = NODES.arrayNode();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonNode grant : all) {
                if (month(grant).startsWith(period)) {
                    listed.add(grant);
                    total = total.add(new BigDecimal(grant.path("pensionMoney").asText()));
                }
            }
            ObjectNode summary = NODES.objectNode();
            summary.put("number", String.valueOf(listed.size()));
            summary.put("startYear", month(all.get(all.size() - 1)).substring(0, 4));
            summary.put("totalMoney", total.setScale(2).toPlainString());
            summary.set("userPensions", listed);
            return BackendServer.Reply.ok(summary);
        });
        s.route("GET", "/certification/v2.0/mobile/api/userCertification/historyCycleResult", r -> {
            long person = person(s, r);
            List<JsonNode> own = new ArrayList<>();
            for (JsonNode record : s.state().withArray("authRecords")) {
                // the qualification (retirement) authentications; a real-name one has no cycle result
                if (record.path("userId").asLong() == person && record.path("businessType").asText("retired").equals("retired")) {
                    own.add(record);
                }
            }
            own.sort((a, b) -> b.path("cycle").asText().compareTo(a.path("cycle").asText()));
            ObjectNode byInsurance = NODES.objectNode();
            for (JsonNode record : own) {
                String result = record.path("result").asText();
                byInsurance.withArray(record.path("insuranceName").asText()).addObject()
                        .put("insuranceName", record.path("insuranceName").asText())
                        .put("cycle", record.path("cycle").asText())
                        .put("certificationResultName", "1".equals(result) ? "认证通过" : "0".equals(result) ? "审核中" : "认证未通过")
                        .put("certificationResultColor", "1".equals(result) ? "#11CD6E" : "0".equals(result) ? "#FF9800" : "#FF0000");
            }
            return BackendServer.Reply.ok(byInsurance);
        });
        s.route("GET", "/foundation/v1.1/mobile/api/auth/authCycle", r -> {
            s.user(r);
            return BackendServer.Reply.ok(NODES.objectNode().put("cycle", "年").put("authYear", String.valueOf(Year.now().getValue())));
        });
        s.route("GET", INSURANCE + "userInsurance/findByIdNumber/{idNumber}", r -> {
            s.user(r);
            for (JsonNode person : s.state().withArray("queryPersons")) {
                if (person.path("idNumber").asText().equalsIgnoreCase(r.var("idNumber"))) {
                    return BackendServer.Reply.ok(((ObjectNode) person.deepCopy()).put("userId", person.path("userId").asText()));
                }
            }
            throw new BackendServer.ApiError(200, 3014, "未查询到该身份证号的参保信息");
        });
    }

    /** The person a query is about: the `userId` it names, else the token's own account. */
    private static long person(BackendServer s, BackendServer.Req r) {
        long own = s.user(r).path("id").asLong();
        String named = r.param("userId");
        if (named == null || named.isEmpty()) {
            return own;
        }
        for (JsonNode person : s.state().withArray("queryPersons")) {
            if (person.path("userId").asText().equals(named)) {
                return person.path("userId").asLong();
            }
        }
        throw new BackendServer.ApiError(200, 3014, "未查询到该人员的参保信息");
    }

    /** The person's pay records of one insurance type, oldest first. */
    private static List<JsonNode> records(BackendServer s, long person, JsonNode type) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode record : s.state().withArray("queryPayRecords")) {
            if (record.path("userId").asLong() == person && record.path("insuranceId").asText().equals(type.path("insuranceId").asText())) {
                out.add(record);
            }
        }
        out.sort((a, b) -> a.path("startTime").asText().compareTo(b.path("startTime").asText()));
        return out;
    }

    /**
     * The summary of all the records (paid total, months and years paid, months missed between the first and the last
     * paid month), the records of the asked year (the newest when none is asked) and the years that have records.
     */
    private static ObjectNode payQuery(List<JsonNode> records, JsonNode type, String year) {
        ObjectNode answer = NODES.objectNode();
        TreeSet<String> years = new TreeSet<>();
        TreeSet<Integer> months = new TreeSet<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonNode record : records) {
            for (int m = index(record.path("startTime").asText()); m <= index(record.path("endTime").asText()); m++) {
                months.add(m);
                years.add(String.valueOf(m / 12));
            }
            total = total.add(total(record));
        }
        if (records.isEmpty()) {
            answer.putNull("mobileUserInsuranceVo");
            answer.putNull("mobileUserBxPayVos");
            answer.putArray("years");
            return answer;
        }
        answer.putObject("mobileUserInsuranceVo")
                .put("insuranceName", type.path("insuranceName").asText())
                .put("totalYear", String.valueOf(years.size()))
                .put("totalMonth", String.valueOf(months.size()))
                .put("totalPay", total.setScale(2).toPlainString())
                .put("interruptMonth", String.valueOf(months.last() - months.first() + 1 - months.size()));
        String shown = year == null || year.isEmpty() ? years.last() : year;
        ArrayNode list = answer.putArray("mobileUserBxPayVos");
        for (JsonNode record : records) {
            if (record.path("startTime").asText().startsWith(shown)) {
                ObjectNode row = list.addObject();
                for (String field : new String[]{"payTime", "startTime", "endTime", "payBase", "personalPay", "unitPay", "payUnit"}) {
                    row.put(field, record.path(field).asText());
                }
                row.put("total", total(record).setScale(2).toPlainString());
            }
        }
        ArrayNode newestFirst = answer.putArray("years");
        years.descendingSet().forEach(newestFirst::add);
        return answer;
    }

    private static BigDecimal total(JsonNode record) {
        return amount(record.path("personalPay").asText()).add(amount(record.path("unitPay").asText()));
    }

    private static BigDecimal amount(String text) {
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    /** A month "yyyyMM" as a count of months. */
    private static int index(String yyyyMM) {
        return Integer.parseInt(yyyyMM.substring(0, 4)) * 12 + Integer.parseInt(yyyyMM.substring(4, 6)) - 1;
    }

    private static String month(JsonNode grant) {
        return grant.path("pensionYear").asText() + grant.path("pensionMonth").asText();
    }
}
