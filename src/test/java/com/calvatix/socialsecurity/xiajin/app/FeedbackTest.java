/*
 * Exercises the customer service and feedback screens against the server state that AppRun
 * exposes. openMyQuestions signs in and reaches the feedback history from the mine tab, and from
 * there the tests walk into customer service, the submit form, the result page and a question's
 * detail. Other tests call launchToMain and then build an activity directly with
 * Robolectric.buildActivity instead of navigating to it. addPicture feeds the photo picker a real
 * PNG file, while PhotosProvider answers with a content URI that has no file path. Assertions
 * check both the rendered text and the questions, files and phone lists stored on the server.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.FeedbackHistoryActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.FeedbackResultActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.FeedbackSubmitActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.FeedbackUserDetailActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.FeedbackWebActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: customer service, feedback and the user's own questions. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void freshInstall() throws Exception {
        // Every test starts from the state AppRun.freshInstall builds.
        AppRun.freshInstall();
    }

    @Test
    public void aSubmittedFeedbackAppearsInTheHistoryWithItsText() throws Exception {
        FeedbackHistoryActivity history = openMyQuestions();
        AppRun.click(history.findViewById(R.id.action_feedback));
        CustomerServiceActivity help = AppRun.waitFor(history, CustomerServiceActivity.class, 3000);
        ExpandableListView questions = help.findViewById(R.id.question_chat_list);
        // The question list is loaded from the server, so the test waits for the 留言反馈 entry before
        // clicking it.
        assertTrue(AppRun.until(() -> AppRun.texts(questions).contains("其他问题（留言反馈）"), 5000));
        // The item at position 1 is clicked, expected to be the 留言反馈 entry that opens the submit
        // form; performItemClick also needs that row's view, fetched at the same index.
        questions.performItemClick(questions.getChildAt(1), 1, 1);
        FeedbackSubmitActivity submit = AppRun.waitFor(help, FeedbackSubmitActivity.class, 3000);

        ((EditText) submit.findViewById(R.id.questions_content_input)).setText("社保卡丢失了怎么补办？");
        EditText phone = submit.findViewById(R.id.contract_phone_input);
        assertEquals("", phone.getText().toString()); // the server's masked number is not offered
        phone.setText("13800000001");
        // Adds one real picture, so the submitted question should carry exactly one image.
        addPicture(submit);
        AppRun.click(submit.findViewById(R.id.submit_question));
        FeedbackResultActivity result = AppRun.waitFor(submit, FeedbackResultActivity.class, 5000);
        AppRun.click(result.findViewById(R.id.action_feedback_history));
        FeedbackHistoryActivity mine = AppRun.waitFor(result, FeedbackHistoryActivity.class, 3000);

        assertTrue(AppRun.until(() -> AppRun.texts(mine.getWindow().getDecorView()).contains("社保卡丢失了怎么补办？"), 5000));
        // The new question is index 1, because index 0 already exists in the server state and is
        // the one the reply test reads.
        JsonNode stored = AppRun.SERVER.state().withArray("feedbackQuestions").get(1);
        assertEquals(1, stored.path("userId").asLong());
        // The stored enterPage must be "601" for a question submitted through this path.
        assertEquals("601", stored.path("enterPage").asText());
        assertEquals(1, stored.path("images").size());
        // The image id in the question must key a non-empty entry under feedbackFiles, which
        // proves the file itself was uploaded and not only referenced.
        assertTrue(AppRun.SERVER.state().path("feedbackFiles").path(stored.path("images").get(0).asText()).asText().length() > 0);
    }

    @Test
    public void aReplyShowsInTheQuestionsDetailAndTheRatingIsKept() throws Exception {
        FeedbackHistoryActivity history = openMyQuestions();
        // The existing question's text appearing proves the history has loaded before its first
        // row is clicked.
        assertTrue(AppRun.until(() -> AppRun.texts(history.getWindow().getDecorView()).contains("养老金到账时间比往年晚了"), 5000));
        AppRun.click(((RecyclerView) history.findViewById(R.id.question_history_list)).getChildAt(0));
        FeedbackUserDetailActivity detail = AppRun.waitFor(history, FeedbackUserDetailActivity.class, 3000);

        // The reply appears with a 阳光人社: prefix ahead of its text.
        assertTrue(AppRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("阳光人社:您好，本月养老金因系统升级延后两天发放"), 5000));
        AppRun.click(detail.findViewById(R.id.like_button));
        JsonNode question = AppRun.SERVER.state().withArray("feedbackQuestions").get(0);
        // The question is a live node in the server state, so polling sees the rating once the
        // like reaches the server.
        assertTrue(AppRun.until(() -> "1".equals(question.path("evaluationStatus").asText()), 3000));
        // reading the detail read the reply
        assertEquals("1", question.path("isRead").asText());
    }

    @Test
    public void theHotlineShowsTheCountysServicePhonesOrOffersAMessage() throws Exception {
        AppRun.launchToMain();
        // launchToMain runs first; the page is then built directly with its path extra pointing at
        // the server's FAQ file.
        FeedbackWebActivity page = Robolectric.buildActivity(FeedbackWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FeedbackWebActivity.class).putExtra("path", AppRun.SERVER.baseUrl() + "/files/html/faq-2.html")).setup().get();

        // On this screen common_action_close_all opens the hotline dialog.
        AppRun.click(page.findViewById(R.id.common_action_close_all));
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.service_phone_list) != null, 5000));
        // The dialog's whole text is passed as the failure message, so a failed check prints what
        // was actually shown.
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()), AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("工作日服务时间\n（09:00~17:00）"));
        RecyclerView phones = AppRun.dialog().findViewById(R.id.service_phone_list);
        // The two phone rows come from the server's servicePhones list.
        assertTrue(AppRun.until(() -> phones.getChildCount() == 2, 3000));
        // AppRun.texts joins the text it finds with newlines, so the two rows read 社保咨询 and then
        // 医保咨询.
        assertTrue(AppRun.texts(phones).contains("社保咨询\n医保咨询"));
        AppRun.click(phones.getChildAt(0));
        // Tapping a row starts an activity whose data is a tel: URI for that row's number.
        assertEquals("tel:0534-3221234", shadowOf(page).getNextStartedActivity().getDataString());
        // Dismissing it ensures the next dialog check finds the new dialog and not this one.
        AppRun.dialog().dismiss();

        // no service phones for the selected county: the app offers to leave a message instead
        AppRun.SERVER.state().putArray("servicePhones");
        AppRun.click(page.findViewById(R.id.common_action_close_all));
        assertTrue(AppRun.until(() -> AppRun.dialog() != null
                && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("该地区暂未开通客服热线"), 5000));
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("去留言"));
    }

    @Test
    public void anEmptyFeedbackTextOrAWrongPhoneIsRefused() throws Exception {
        AppRun.launchToMain();
        // The form is built with no intent, and with phone filled but text empty the text check
        // fails first.
        FeedbackSubmitActivity submit = Robolectric.buildActivity(FeedbackSubmitActivity.class).setup().get();

        ((EditText) submit.findViewById(R.id.contract_phone_input)).setText("13800000001");
        AppRun.click(submit.findViewById(R.id.submit_question));
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());

        ((EditText) submit.findViewById(R.id.questions_content_input)).setText("无法登录");
        ((EditText) submit.findViewById(R.id.contract_phone_input)).setText("1380000");
        AppRun.click(submit.findViewById(R.id.submit_question));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        AppRun.settle(500);
        // No result screen was opened, and the server still holds only its one existing question.
        assertNull(shadowOf(submit).getNextStartedActivity());
        assertEquals(1, AppRun.SERVER.state().withArray("feedbackQuestions").size());
    }

    @Test
    public void aPictureFromAnAppThatGivesNoFilePathIsAskedForAgain() throws Exception {
        AppRun.launchToMain();
        FeedbackSubmitActivity submit = Robolectric.buildActivity(FeedbackSubmitActivity.class).setup().get();
        // Registers PhotosProvider under the photos.example authority so the content URI below
        // resolves to it.
        Robolectric.setupContentProvider(PhotosProvider.class, "photos.example");

        RecyclerView photos = submit.findViewById(R.id.photo_select_list);
        AppRun.click(photos.getChildAt(0));
        // Clicks the dialog's button2, the same choice addPicture uses to reach the picker intent.
        AppRun.click(AppRun.dialog().findViewById(android.R.id.button2));
        Intent pick = shadowOf(submit).getNextStartedActivity();
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/media/1")));

        assertEquals("选取文件不存在，请重试", ShadowToast.getTextOfLatestToast());
        // The list still holds only its first item, so nothing was added.
        assertEquals(1, photos.getAdapter().getItemCount());
    }

    /** A photos app that answers with the picture's name but no file path. */
    public static class PhotosProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns a single row with only DISPLAY_NAME and no file path column,
         * whatever projection is asked for.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"IMG_0001.jpg"});
            return cursor;
        }
        /**
         * Every URI is typed image/jpeg, so the pick looks like a picture.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes change nothing: insert gives no URI, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** Signed in, the mine tab's "我的反馈". */
    private static FeedbackHistoryActivity openMyQuestions() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        // Waits until the singleton marks the login done before opening the mine tab.
        assertTrue(AppRun.until(() -> Boolean.TRUE.equals(AppSingleton.getInstance().getLogin()), 5000));
        // main_third_tab is the tab that holds my_questions_container.
        AppRun.click(main.findViewById(R.id.main_third_tab));
        AppRun.click(main.findViewById(R.id.my_questions_container));
        return AppRun.waitFor(main, FeedbackHistoryActivity.class, 3000);
    }

    /** Picks a picture from the gallery for the feedback. */
    private static void addPicture(Activity submit) throws Exception {
        File picture = new File(submit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 64×48 PNG so the app has an actual image to read and upload.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView photos = submit.findViewById(R.id.photo_select_list);
        AppRun.click(photos.getChildAt(0));
        // button2 is the choice that leads to a picker intent, taken by getNextStartedActivity
        // below.
        AppRun.click(AppRun.dialog().findViewById(android.R.id.button2));
        Intent pick = shadowOf(submit).getNextStartedActivity();
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The photo list grows from its single first item, the one clicked at position 0, to 2
        // once the picture is added.
        assertTrue(AppRun.until(() -> photos.getAdapter().getItemCount() == 2, 5000));
    }
}
