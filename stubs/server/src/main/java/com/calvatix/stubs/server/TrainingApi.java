package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The training courses (job 24), from the seed's "training" key: course categories, banners, the
 * job dictionary, courses with their chapters, video resources and chapter tests, and the VOD videos
 * they name. Per user it keeps the sign-ups, the study records (time and position per resource, sent
 * by the player's reports) and the test results. Two calls are the training web pages' own (the
 * sign-up page and the test-question page), which the app opens in its WebView. Seed text may hold
 * "{host}", which stands for this server's address.
 */
final class TrainingApi {

    private static final String TRAINING = "/training/v1.0/mobile/";

    private TrainingApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", TRAINING + "api/courseCategorys/listTree", r -> {
            s.user(r);
            ArrayNode out = s.json.createArrayNode();
            for (JsonNode c : training(s).withArray("categories")) {
                if (c.path("categoryType").asText().equals(r.param("categoryType"))) {
                    out.add(c);
                }
            }
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", "/cms/v2.0/mobile/public/api/banner/getBannerList", r -> {
            ArrayNode out = s.json.createArrayNode();
            for (JsonNode b : training(s).withArray("banners")) {
                if (b.path("bannerType").asText().equals(r.param("bannerType")) && b.path("areaId").asText().equals(r.param("areaId"))) {
                    out.add(b);
                }
            }
            return BackendServer.Reply.ok(hosted(s, out));
        });
        s.route("GET", "/employment/v1.0/mobile/public/api/job/dic", r -> BackendServer.Reply.ok(training(s).get("dic")));
        s.route("GET", TRAINING + "api/course", r -> {
            ObjectNode user = s.user(r);
            ArrayNode found = s.json.createArrayNode();
            for (JsonNode c : training(s).withArray("courses")) {
                String category = r.param("categoryId");
                if (category == null || category.isEmpty() || c.path("categoryId").asText().equals(category)) {
                    found.add(course(s, user, c));
                }
            }
            int page = Integer.parseInt(r.param("page"));
            int size = Integer.parseInt(r.param("size"));
            ArrayNode content = s.json.createArrayNode();
            for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
                content.add(found.get(i));
            }
            ObjectNode out = s.json.createObjectNode();
            out.set("content", content);
            return BackendServer.Reply.ok(out.put("number", page).put("size", size).put("totalElements", found.size())
                    .put("last", (page + 1) * size >= found.size()));
        });
        s.route("GET", TRAINING + "api/course/recentlyRegistered", r -> {
            ObjectNode user = s.user(r);
            JsonNode latest = null;
            for (JsonNode e : training(s).withArray("enrolls")) {
                if (e.path("userId").asLong() == user.path("id").asLong()) {
                    latest = e;
                }
            }
            if (latest == null) {
                return BackendServer.Reply.ok(null);
            }
            boolean passed = latest.path("status").asInt() == 1;
            ObjectNode out = s.json.createObjectNode().put("courseId", latest.path("courseId").asLong())
                    .put("courseName", findCourse(s, latest.path("courseId").asText()).path("name").asText())
                    .put("name", user.path("userName").asText()).put("applyTime", latest.path("applyTime").asText())
                    .put("auditStatusCode", passed ? 1 : 0).put("auditStatusValue", passed ? "审核通过" : "待审核");
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", TRAINING + "api/course/{courseId}", r ->
                BackendServer.Reply.ok(course(s, s.user(r), findCourse(s, r.var("courseId")))));
        s.route("GET", TRAINING + "api/course/chapter/{courseId}", r -> {
            ObjectNode user = s.user(r);
            ArrayNode chapters = findCourse(s, r.var("courseId")).path("chapters").deepCopy();
            for (JsonNode chapter : chapters) {
                for (JsonNode res : chapter.path("resource")) {
                    ObjectNode read = read(s, user, r.var("courseId"), res.path("id").asText(), false);
                    if (read != null) {
                        ((ObjectNode) res).put("readPercentage", (int) Math.min(100,
                                read.path("readPrecess").asLong() / 10 / res.path("lengthTime").asLong()));
                    }
                }
            }
            ObjectNode out = s.json.createObjectNode();
            out.set("content", hosted(s, chapters));
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", TRAINING + "api/examQuestion/getCourseExamQuestionList", r -> {
            ObjectNode user = s.user(r);
            JsonNode course = findCourse(s, r.param("majorId"));
            ArrayNode content = s.json.createArrayNode();
            for (JsonNode exam : course.path("exams")) {
                ObjectNode row = exam.deepCopy();
                row.remove("questions");
                // done once the user has watched the share of its chapter's video the test asks for
                ObjectNode read = read(s, user, course.path("id").asText(), exam.path("resourceId").asText(), false);
                row.remove("percentage");
                content.add(row.put("courseId", course.path("id").asText()).put("courseName", course.path("name").asText())
                        .put("examQuestionNum", String.valueOf(exam.path("questions").size()))
                        .put("reachPercentage", read != null && read.path("maxPrecess").asLong() / 10
                                >= exam.path("percentage").asLong() * resource(course, exam.path("resourceId").asText()).path("lengthTime").asLong()));
            }
            ObjectNode out = s.json.createObjectNode();
            out.set("content", Integer.parseInt(r.param("page")) == 0 ? content : s.json.createArrayNode());
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", TRAINING + "api/courseReadCarryOn", r -> {
            ObjectNode user = s.user(r);
            String courseId = r.param("courseId");
            ObjectNode out = s.json.createObjectNode();
            JsonNode last = null;
            for (JsonNode read : training(s).withArray("reads")) {
                if (read.path("userId").asLong() == user.path("id").asLong() && read.path("courseId").asText().equals(courseId)
                        && (last == null || read.path("lastModifyTime").asText().compareTo(last.path("lastModifyTime").asText()) >= 0)) {
                    last = read;
                }
            }
            if (last != null) {
                out.set("currCourseReadAction", readAction(s, courseId, last.path("resourceId").asText())
                        .put("readPrecess", last.path("readPrecess").asInt()));
            } else {
                JsonNode first = findCourse(s, courseId).path("chapters").path(0).path("resource").path(0);
                if (!first.isMissingNode()) {
                    out.set("nextCourseReadAction", readAction(s, courseId, first.path("id").asText()));
                }
            }
            return BackendServer.Reply.ok(hosted(s, out));
        });
        // the player's report: the time studied since the last report and where the video is now
        s.route("PUT", TRAINING + "api/courseReadActionAuthStrategy", r -> {
            ObjectNode user = s.user(r);
            JsonNode body = r.jsonBody();
            String courseId = body.path("courseId").asText();
            JsonNode course = findCourse(s, courseId);
            if (enroll(s, user, courseId) == null || enroll(s, user, courseId).path("status").asInt() != 1) {
                throw new BackendServer.ApiError(200, 62001, "您还未报名该课程");
            }
            String resourceId = body.path("resourceId").asText();
            ObjectNode read = read(s, user, courseId, resourceId, true);
            long position = body.path("readPrecess").asLong();
            read.put("readTime", read.path("readTime").asLong() + Math.max(0, body.path("readTime").asLong()))
                    .put("readPrecess", position).put("maxPrecess", Math.max(position, read.path("maxPrecess").asLong()))
                    .put("lastModifyTime", now());
            ObjectNode out = s.json.createObjectNode().put("actionAuthCode", "NONE")
                    .put("actionLoopTime", course.path("actionLoopTime").asLong())
                    .put("resourceDragTime", read.path("maxPrecess").asInt())
                    .put("resourceReadTime", read.path("readTime").asInt())
                    .put("courseReadTime", readTime(s, user, courseId))
                    .put("userReadTime", readTime(s, user, null));
            // a chapter test due at this point of the video and not yet passed stops the video for it
            for (JsonNode exam : course.path("exams")) {
                if (exam.path("resourceId").asText().equals(resourceId) && exam.has("authAt")
                        && position >= exam.path("authAt").asLong() && !passed(s, user, courseId, resourceId)) {
                    out.put("actionAuthCode", "TEST_AUTH").put("authTestTarget", resourceId);
                }
            }
            return BackendServer.Reply.ok(out);
        });
        s.route("GET", "/vod/v1.0/mobile/api/vod/video/fetchPlayInformation", r -> {
            ObjectNode user = s.user(r);
            JsonNode video = training(s).path("videos").get(String.valueOf(r.param("videoId")));
            if (video == null) {
                throw new BackendServer.ApiError(200, 63001, "视频不存在");
            }
            return BackendServer.Reply.ok(hosted(s, s.json.createObjectNode().put("userId", user.path("id").asText())
                    .put("requestId", java.util.UUID.randomUUID().toString())
                    .put("playAuth", "auth-" + r.param("videoId") + "-" + user.path("id").asText())
                    .put("playURL", video.path("playURL").asText())));
        });

        // The sign-up page (training web, #/pages/cart/organization): a course that needs an audit
        // waits for it, any other is open at once.
        s.route("POST", TRAINING + "api/courseEnroll", r -> {
            ObjectNode user = s.user(r);
            String courseId = r.jsonBody().path("courseId").asText();
            JsonNode course = findCourse(s, courseId);
            if (enroll(s, user, courseId) != null) {
                throw new BackendServer.ApiError(200, 62002, "您已报名该课程");
            }
            ObjectNode e = training(s).withArray("enrolls").addObject().put("userId", user.path("id").asLong())
                    .put("courseId", courseId).put("status", course.path("needAudit").asBoolean() ? 0 : 1).put("applyTime", now());
            return BackendServer.Reply.ok(e);
        });
        // The test-question page (training web, #/pages/common/test-question): the answers given to
        // a chapter's questions, scored and kept; all right passes.
        s.route("POST", TRAINING + "api/examQuestion/answer", r -> {
            ObjectNode user = s.user(r);
            JsonNode body = r.jsonBody();
            String courseId = body.path("courseId").asText();
            String resourceId = body.path("resourceId").asText();
            JsonNode exam = null;
            for (JsonNode x : findCourse(s, courseId).path("exams")) {
                if (x.path("resourceId").asText().equals(resourceId)) {
                    exam = x;
                }
            }
            if (exam == null) {
                throw new BackendServer.ApiError(200, 63002, "该章节没有试题");
            }
            int right = 0;
            for (JsonNode q : exam.path("questions")) {
                if (q.path("answer").asText().equals(body.path("answers").path(q.path("id").asText()).asText())) {
                    right++;
                }
            }
            ObjectNode result = training(s).withArray("examResults").addObject().put("userId", user.path("id").asLong())
                    .put("courseId", courseId).put("resourceId", resourceId).put("right", right)
                    .put("total", exam.path("questions").size()).put("passed", right == exam.path("questions").size())
                    .put("time", now());
            return BackendServer.Reply.ok(result);
        });
    }

    private static ObjectNode training(BackendServer s) {
        return s.state().with("training");
    }

    private static JsonNode findCourse(BackendServer s, String id) {
        for (JsonNode c : training(s).withArray("courses")) {
            if (c.path("id").asText().equals(id)) {
                return c;
            }
        }
        throw new BackendServer.ApiError(200, 62000, "课程不存在");
    }

    /** The course as CourseBean reads it, with the user's sign-up: isEnroll, and its audit in businessStatus. */
    private static JsonNode course(BackendServer s, ObjectNode user, JsonNode course) throws IOException {
        ObjectNode out = course.deepCopy();
        out.remove(java.util.Arrays.asList("chapters", "exams", "needAudit", "actionLoopTime"));
        int signed = 0;
        for (JsonNode e : training(s).withArray("enrolls")) {
            if (e.path("courseId").asText().equals(course.path("id").asText())) {
                signed++;
            }
        }
        JsonNode enroll = enroll(s, user, course.path("id").asText());
        out.put("studyCount", signed).put("isEnroll", enroll == null ? 0 : 1);
        if (enroll != null) {
            out.put("businessStatus", enroll.path("status").asInt());
        }
        return hosted(s, out);
    }

    private static JsonNode enroll(BackendServer s, ObjectNode user, String courseId) {
        for (JsonNode e : training(s).withArray("enrolls")) {
            if (e.path("userId").asLong() == user.path("id").asLong() && e.path("courseId").asText().equals(courseId)) {
                return e;
            }
        }
        return null;
    }

    /** The user's study record of a resource (made when create is set). */
    private static ObjectNode read(BackendServer s, ObjectNode user, String courseId, String resourceId, boolean create) {
        for (JsonNode read : training(s).withArray("reads")) {
            if (read.path("userId").asLong() == user.path("id").asLong() && read.path("courseId").asText().equals(courseId)
                    && read.path("resourceId").asText().equals(resourceId)) {
                return (ObjectNode) read;
            }
        }
        return create ? training(s).withArray("reads").addObject().put("userId", user.path("id").asLong())
                .put("courseId", courseId).put("resourceId", resourceId).put("readTime", 0L) : null;
    }

    /** The user's study time in ms, of one course or (courseId null) of all. */
    private static int readTime(BackendServer s, ObjectNode user, String courseId) {
        long sum = 0;
        for (JsonNode read : training(s).withArray("reads")) {
            if (read.path("userId").asLong() == user.path("id").asLong()
                    && (courseId == null || read.path("courseId").asText().equals(courseId))) {
                sum += read.path("readTime").asLong();
            }
        }
        return (int) sum;
    }

    private static boolean passed(BackendServer s, ObjectNode user, String courseId, String resourceId) {
        for (JsonNode x : training(s).withArray("examResults")) {
            if (x.path("userId").asLong() == user.path("id").asLong() && x.path("courseId").asText().equals(courseId)
                    && x.path("resourceId").asText().equals(resourceId) && x.path("passed").asBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static JsonNode resource(JsonNode course, String resourceId) {
        for (JsonNode chapter : course.path("chapters")) {
            for (JsonNode res : chapter.path("resource")) {
                if (res.path("id").asText().equals(resourceId)) {
                    return res;
                }
            }
        }
        throw new BackendServer.ApiError(200, 62003, "课程资源不存在");
    }

    /** Where a resource stands in its course (CourseReadActionBean). */
    private static ObjectNode readAction(BackendServer s, String courseId, String resourceId) {
        JsonNode course = findCourse(s, courseId);
        for (JsonNode chapter : course.path("chapters")) {
            for (JsonNode res : chapter.path("resource")) {
                if (res.path("id").asText().equals(resourceId)) {
                    return s.json.createObjectNode().put("courseId", courseId).put("courseName", course.path("name").asText())
                            .put("chapterId", chapter.path("id").asText()).put("chapterName", chapter.path("name").asText())
                            .put("resourceId", resourceId).put("resourceName", res.path("name").asText())
                            .put("url", res.path("url").asText());
                }
            }
        }
        throw new BackendServer.ApiError(200, 62003, "课程资源不存在");
    }

    private static JsonNode hosted(BackendServer s, JsonNode node) throws IOException {
        return s.json.readTree(s.json.writeValueAsString(node).replace("{host}", s.baseUrl()));
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
    }
}
