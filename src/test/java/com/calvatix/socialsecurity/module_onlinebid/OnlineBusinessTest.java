/*
 * Exercises the online-business module end to end under Robolectric against the server AppRun
 * provides. It covers submitting dynamic forms, the progress and records screens, making
 * appointments, and capturing and uploading photos. It also covers refusals for a bad ID number, a
 * duplicate application and a pending real-name check. Each test starts from a fresh install,
 * signs in through signedInAtMain, reaches the module's screens by ARouter navigation and picks up
 * each new activity with started. The helpers wait rather than assume: shown, text and shownDialog
 * poll until a view or dialog appears, tap sends a real touch pair, and photograph plays out the
 * camera step. Assertions read back what the server stored, mostly through last.
 */
package com.calvatix.socialsecurity.module_onlinebid;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_onlinebid.flow.appointment.AppointmentActivity;
import com.calvatix.socialsecurity.module_onlinebid.flow.appointment.AppointmentListActivity;
import com.calvatix.socialsecurity.module_onlinebid.flow.recorder.BusinessDetailActivity;
import com.calvatix.socialsecurity.module_onlinebid.flow.recorder.BussinessProgressActivity;
import com.calvatix.socialsecurity.module_onlinebid.flow.recorder.OnlineRecordActivity;
import com.calvatix.socialsecurity.module_onlinebid.flow.upload.PickPhotoActivity;
import com.calvatix.socialsecurity.module_onlinebid.view.activity.OnlineBidingMainActivity;
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.DynamicFormManagerActivity;
import com.calvatix.socialsecurity.xiajin.app.AppRun;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.example.administrator.customcamera.PhotographActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 37: the native online-business forms, their progress, appointments and records. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBusinessTest {

    @Before
    public void freshInstall() throws Exception {
        // The refusal tests count two onlineBusinesses afterwards, which the fresh install must
        // therefore already hold.
        AppRun.freshInstall();
    }

    @Test
    public void submittingAFormShowsTheBusinessInTheRecordsWithItsNode() throws Exception {
        // For this user the self entry leads straight to the form, with no ID-number dialog.
        signedInAtMain("13800000002");
        OnlineBidingMainActivity main = openOnlineBusiness(2001, null);
        AppRun.click(shown(main, R.id.online_main_next_self));
        DynamicFormManagerActivity form = started(DynamicFormManagerActivity.class);
        ((EditText) shown(form, R.id.online_short_content)).setText("13912345678");
        ((EditText) shown(form, R.id.online_long_content)).setText("夏津县银城街道幸福路8号");
        ((Spinner) shown(form, R.id.online_simple_spinner)).setSelection(2);
        AppRun.click(form.findViewById(R.id.fragment_next));

        BussinessProgressActivity progress = started(BussinessProgressActivity.class);
        assertEquals("预约窗口办理", text(progress, R.id.current_node));
        // last reads the newest entry, the business just submitted. Values are keyed by field id,
        // so 1011 holds the phone typed into the short field.
        JsonNode business = last("onlineBusinesses");
        // The ID number was never typed, so it comes from the signed-in user.
        assertEquals("371428199001010010", business.path("idNumber").asText());
        assertEquals("13912345678", business.path("values").path("1011").asText());
        assertEquals("300元", business.path("values").path("1013").asText());

        ARouter.getInstance().build("/online/view/record").navigation();
        OnlineRecordActivity records = started(OnlineRecordActivity.class);
        // The list fills asynchronously, so the test waits for the business name before reading
        // the whole text once.
        assertTrue(AppRun.until(() -> AppRun.texts(records.findViewById(R.id.business_list)).contains("城乡居民养老保险参保登记"), 5000));
        String listed = AppRun.texts(records.findViewById(R.id.business_list));
        // The records mask the middle eight digits of the ID number: 371428199001010010 is listed
        // as 371428********0010.
        assertTrue(listed, listed.contains("371428********0010") && listed.contains("预约窗口办理"));
    }

    @Test
    public void anAppointmentMadeAppearsInTheAppointmentList() throws Exception {
        AppointmentActivity appointment = appointmentWithAnAfternoonTime();
        AppRun.click(appointment.findViewById(R.id.action_do_appointment));
        // The success message is in a dialog and is found by its text anywhere in the decor view.
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("预约成功"), 5000));

        ARouter.getInstance().build("/online/view/appointment_list").navigation();
        AppointmentListActivity list = started(AppointmentListActivity.class);
        assertTrue(AppRun.until(() -> AppRun.texts(list.findViewById(R.id.my_appointment_list_view)).contains("城乡居民养老保险参保登记"), 5000));
        String shown = AppRun.texts(list.findViewById(R.id.my_appointment_list_view));
        JsonNode made = AppRun.SERVER.state().withArray("appointments").get(0);
        // The first and only stored appointment's code must be listed together with the afternoon
        // slot 14:00-15:30 and the pending status.
        assertTrue(shown, shown.contains(made.path("code").asText()) && shown.contains("14:00-15:30") && shown.contains("待办理"));
    }

    @Test
    public void anotherDateNeedsItsOwnTimeBeforeTheAppointmentIsMade() throws Exception {
        AppointmentActivity appointment = appointmentWithAnAfternoonTime();
        RecyclerView afternoon = (RecyclerView) shown(appointment, R.id.appointment_afternoon_times);
        RecyclerView dates = (RecyclerView) shown(appointment, R.id.available_appointment_date);
        // Choosing the second date drops the time picked earlier. The wait lets that date's times
        // load before submitting.
        AppRun.click(dates.getChildAt(1));
        assertTrue(AppRun.until(() -> afternoon.getAdapter() != null && afternoon.getChildCount() > 0, 5000));
        AppRun.click(appointment.findViewById(R.id.action_do_appointment));

        assertEquals("预约出错，请选择预约时间段", ShadowToast.getTextOfLatestToast());
        // Nothing is stored when no time is chosen.
        assertEquals(0, AppRun.SERVER.state().withArray("appointments").size());
    }

    @Test
    public void aWrongIdCardNumberIsRefusedByTheForm() throws Exception {
        signedInAtMain("13800000001");
        OnlineBidingMainActivity main = openOnlineBusiness(2001, null);
        // online_main_next asks for an ID number in an input dialog before the form opens.
        AppRun.click(shown(main, R.id.online_main_next));
        Dialog input = shownDialog(R.id.common_input_dialog_editor);
        ((EditText) input.findViewById(R.id.common_input_dialog_editor)).setText("371428199001010011");
        AppRun.click(input.findViewById(R.id.common_input_dialog_positive_button_text));

        DynamicFormManagerActivity form = started(DynamicFormManagerActivity.class);
        ((EditText) shown(form, R.id.online_short_content)).setText("13912345678");
        ((EditText) shown(form, R.id.online_long_content)).setText("夏津县银城街道幸福路8号");
        ((Spinner) shown(form, R.id.online_simple_spinner)).setSelection(1);
        ((TextInputLayout) form.findViewById(R.id.fragment_name)).getEditText().setText("王五");
        AppRun.click(form.findViewById(R.id.fragment_next));

        assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());
        // Still the two the fresh install holds, so nothing was submitted.
        assertEquals(2, AppRun.SERVER.state().withArray("onlineBusinesses").size());
    }

    @Test
    public void photosTakenWithTheCameraAreUploadedWithTheTabbedForm() throws Exception {
        signedInAtMain("13800000001");
        // the module's own screens pass the route's server and file server on (the menu's launch has none)
        ARouter.getInstance().build("/online/view/main").withString("Authorization", AppSingleton.getInstance().getToken())
                .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo()).withBoolean("hasLogin", true)
                .withLong("templateId", 2002).withString("route_url", AppRun.SERVER.baseUrl())
                .withString("fileUrl", AppRun.SERVER.baseUrl() + "/online-file/v1.0/api/upload").navigation();
        OnlineBidingMainActivity main = started(OnlineBidingMainActivity.class);
        AppRun.click(shown(main, R.id.online_main_next_self));
        DynamicFormManagerActivity form = started(DynamicFormManagerActivity.class);
        ((EditText) shown(form, R.id.online_short_content)).setText("夏津农村商业银行");
        ((Spinner) shown(form, R.id.online_simple_spinner)).setSelection(1);
        ((TabLayout) form.findViewById(R.id.fragment_tabs)).getTabAt(1).select();
        AppRun.click(shown(form, R.id.id_card_element_front));
        // Each ID-card element starts the camera for a result and photograph completes it. Front
        // and then back give two pictures.
        photograph(form);
        AppRun.click(shown(form, R.id.id_card_element_back));
        photograph(form);
        AppRun.click(shown(form, R.id.take_file_photo));
        // The picker is started for a result, and Robolectric does not run it. So it is built from
        // that very intent, and its result is fed back to the form by hand.
        ShadowActivity.IntentForResult pickRequest = shadowOf(form).getNextStartedActivityForResult();
        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, pickRequest.intent).setup().get();
        RecyclerView grid = (RecyclerView) shown(pick, R.id.pick_photo_grid);
        // The first grid cell opens the camera from inside the picker, which photograph then
        // completes.
        AppRun.click(grid.getChildAt(0));
        photograph(pick);
        AppRun.click(pick.findViewById(R.id.confirm_pick_photo));
        shadowOf(form).receiveResult(pickRequest.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("已添加 1 张", text(form, R.id.count_text));
        AppRun.click(form.findViewById(R.id.fragment_next));

        BussinessProgressActivity progress = started(BussinessProgressActivity.class);
        shown(progress, R.id.current_node);
        // The node text arrives after the view appears, so it is polled for up to 5000 ms rather
        // than read once.
        assertTrue(AppRun.until(() -> "资格审核".equals(((TextView) progress.findViewById(R.id.current_node)).getText().toString()), 5000));
        // Field 2013 holds both ID-card sides joined by %, so the split must give exactly two
        // URLs.
        String[] sides = last("onlineBusinesses").path("values").path("2013").asText().split("%");
        assertEquals(2, sides.length);
        String files = last("onlineBusinesses").path("values").path("2015").asText();
        // Field 2015 holds the one picked file as a single upload URL.
        assertTrue(files, files.matches("http://127\\.0\\.0\\.1:\\d+/online-file/files/\\d+\\.jpg"));
        for (String side : sides) {
            // Each stored side is fetched back from the server. A JPEG starts with the bytes 0xFF
            // 0xD8.
            java.io.InputStream in = new java.net.URL(side).openStream();
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
            in.close();
        }
        AppRun.click(shown(progress, R.id.scan_detail));
        BusinessDetailActivity detail = started(BusinessDetailActivity.class);
        assertTrue(AppRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("夏津农村商业银行"), 5000));
    }

    @Test
    public void aFormWithOnlyTheFrontOfAnOptionalIdCardIsSubmitted() throws Exception {
        signedInAtMain("13800000002");
        ARouter.getInstance().build("/online/view/main").withString("Authorization", AppSingleton.getInstance().getToken())
                .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo()).withBoolean("hasLogin", true)
                .withLong("templateId", 2001).withString("route_url", AppRun.SERVER.baseUrl())
                .withString("fileUrl", AppRun.SERVER.baseUrl() + "/online-file/v1.0/api/upload").navigation();
        OnlineBidingMainActivity main = started(OnlineBidingMainActivity.class);
        // the business's publicity page shows once its form has arrived
        assertTrue(AppRun.until(() -> shadowOf((android.webkit.WebView) main.findViewById(R.id.online_publicity_web)).getLastLoadedUrl() != null, 15000));
        AppRun.click(shown(main, R.id.online_main_next_self));
        DynamicFormManagerActivity form = started(DynamicFormManagerActivity.class);
        ((EditText) shown(form, R.id.online_short_content)).setText("13912345678");
        ((EditText) shown(form, R.id.online_long_content)).setText("夏津县银城街道幸福路8号");
        ((Spinner) shown(form, R.id.online_simple_spinner)).setSelection(2);
        AppRun.click(shown(form, R.id.id_card_element_front));
        photograph(form);
        AppRun.click(form.findViewById(R.id.fragment_next));

        BussinessProgressActivity progress = started(BussinessProgressActivity.class);
        assertEquals("预约窗口办理", text(progress, R.id.current_node));
        String idCard = last("onlineBusinesses").path("values").path("1017").asText();
        // Only the front was taken, so field 1017 is one URL followed by the % separator with
        // nothing after it.
        assertTrue(idCard, idCard.matches("http://127\\.0\\.0\\.1:\\d+/online-file/files/\\d+\\.jpg%"));
    }

    @Test
    public void aSecondApplicationForTheSamePersonIsRefusedWithAHint() throws Exception {
        signedInAtMain("13800000001");
        OnlineBidingMainActivity main = openOnlineBusiness(2001, null);
        AppRun.click(shown(main, R.id.online_main_next));
        Dialog input = shownDialog(R.id.common_input_dialog_editor);
        ((EditText) input.findViewById(R.id.common_input_dialog_editor)).setText("371428196005050016");
        AppRun.click(input.findViewById(R.id.common_input_dialog_positive_button_text));

        assertEquals("该人员已有正在办理的城乡居民养老保险参保登记业务，请勿重复申请", ((TextView) shownDialog(R.id.one_button_dialog_content_text)
                .findViewById(R.id.one_button_dialog_content_text)).getText().toString());
        // The count stays at two, so the refused application added nothing.
        assertEquals(2, AppRun.SERVER.state().withArray("onlineBusinesses").size());
    }

    @Test
    public void askingForSomeoneElsesRecordsWaitsForTheirRealNameCheck() throws Exception {
        signedInAtMain("13800000001");
        ARouter.getInstance().build("/online/view/main").withString("Authorization", AppSingleton.getInstance().getToken())
                .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo()).withBoolean("hasLogin", true)
                .withBoolean("isQuery", true).withString("queryH5", AppRun.SERVER.baseUrl() + "/online/publicity/2001").navigation();
        OnlineBidingMainActivity main = started(OnlineBidingMainActivity.class);
        assertEquals("帮人查", text(main, R.id.online_main_next));
        AppRun.click(main.findViewById(R.id.online_main_next));
        Dialog input = shownDialog(R.id.common_input_dialog_editor);
        ((EditText) input.findViewById(R.id.common_input_dialog_editor)).setText("371428199001010010");
        AppRun.click(input.findViewById(R.id.common_input_dialog_positive_button_text));

        // For this ID number the answer is a one-button dialog saying the real-name check is still
        // being confirmed.
        assertTrue(AppRun.until(() -> AppRun.dialogWith(R.id.one_button_dialog_content_text) != null, 5000));
        assertEquals("认证结果确认中。如有疑问请联系客服。", ((TextView) AppRun.dialogWith(R.id.one_button_dialog_content_text)
                .findViewById(R.id.one_button_dialog_content_text)).getText().toString());
    }

    /** From the signed-in user's business records, opens an appointment and picks its first afternoon time. */
    private static AppointmentActivity appointmentWithAnAfternoonTime() throws Exception {
        signedInAtMain("13800000001");
        ARouter.getInstance().build("/online/view/record").withString("Authorization", AppSingleton.getInstance().getToken()).navigation();
        OnlineRecordActivity records = started(OnlineRecordActivity.class);
        // The wait's result is not asserted. If no row shows, shownIn gives null to the click
        // below.
        AppRun.until(() -> shownIn(records.findViewById(R.id.business_list), R.id.business_item_appointment) != null, 5000);
        AppRun.click(shownIn(records.findViewById(R.id.business_list), R.id.business_item_appointment));

        AppointmentActivity appointment = started(AppointmentActivity.class);
        RecyclerView afternoon = (RecyclerView) shown(appointment, R.id.appointment_afternoon_times);
        assertTrue(AppRun.until(() -> afternoon.getChildCount() > 0, 5000));
        tap(afternoon, 0);
        return appointment;
    }

    /** The camera the form opened (for a result) takes its picture; the form gets it back. */
    private static void photograph(Activity form) throws InterruptedException {
        // Consumes the next start-for-result the activity recorded and checks that it is the
        // camera.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhotographActivity.class.getName(), request.intent.getComponent().getClassName());
        // setup runs the camera's lifecycle, which must set its own result. That code and intent
        // are handed back to the caller as a real return would.
        Activity camera = Robolectric.buildActivity(PhotographActivity.class, request.intent).setup().get();
        shadowOf(form).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Lets the caller's handling of the result run before the next step.
        AppRun.settle(300);
    }

    /** Signs in, starts the app and waits for the user's information the main screen loads. */
    static MainActivity signedInAtMain(String phone) throws Exception {
        AppRun.signedIn(phone);
        MainActivity main = AppRun.launchToMain();
        // The user info loads after launch, and the navigation extras built next read it from
        // AppSingleton.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getCurrentUserInfo() != null, 5000));
        return main;
    }

    /**
     * Opens the online business of a template from its declared route, with what the menu entries of
     * SubMenuListAdapter send (its screen, SocialCardSubListActivity, is started by nothing in the app).
     */
    static OnlineBidingMainActivity openOnlineBusiness(long templateId, String payBackH5) throws InterruptedException {
        // The extras are read from AppSingleton at call time, so signedInAtMain must run first.
        // route_url and fileUrl are not sent.
        Postcard entry = ARouter.getInstance().build("/online/view/main")
                .withString("Authorization", AppSingleton.getInstance().getToken())
                .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                .withSerializable("select_location", AppSingleton.getInstance().getSelectedLocation())
                .withBoolean("hasLogin", AppSingleton.getInstance().getLogin())
                .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())
                .withLong("templateId", templateId);
        // Only a non-null payBackH5 sets isPayBack, and every caller here passes null.
        if (payBackH5 != null) {
            entry.withBoolean("isPayBack", true).withString("payBackH5", payBackH5);
        }
        entry.navigation();
        // navigation() starts the screen, and started waits up to 15000 ms to pick it up.
        return started(OnlineBidingMainActivity.class);
    }

    private static JsonNode last(String list) {
        JsonNode all = AppRun.SERVER.state().withArray(list);
        // The list must not be empty. On an empty list, get(-1) returns null.
        return all.get(all.size() - 1);
    }

    /** Taps the list row that shows this text, as a user taps it. */
    static void tapRow(View root, String text) throws InterruptedException {
        // textView returns the first shown TextView, depth first, whose text equals this one
        // exactly.
        View view = textView(root, text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text);
        }
        // Climbs to the RecyclerView's direct child, the row itself, so the row's own click
        // handling runs. The loop needs a RecyclerView ancestor to end.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        AppRun.click(view);
    }

    private static View textView(View root, String text) {
        // Only shown TextViews match, and the text must be equal, not merely contained.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = textView(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view of that id under root, or null. */
    static View shownIn(View root, int id) {
        // Depth first, so the first match in child order wins. A view of that id that is not shown
        // is passed over in favour of a later shown one.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = shownIn(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) throws InterruptedException {
        TextView view = (TextView) shown(activity, id);
        // Waits up to 5000 ms for non-empty text but does not fail, so after the timeout it may
        // return an empty string.
        AppRun.until(() -> view.getText().length() > 0, 5000);
        return view.getText().toString();
    }

    /** The dialog on screen that holds that view, once it shows. */
    static Dialog shownDialog(int id) throws InterruptedException {
        // Fails unless a dialog holding that view appears within 5000 ms. The dialog is then
        // looked up again to return it.
        assertTrue(AppRun.until(() -> AppRun.dialogWith(id) != null, 5000));
        return AppRun.dialogWith(id);
    }

    /** The view once the screen shows it. */
    static View shown(Activity activity, int id) throws InterruptedException {
        // The wait's result is not asserted. The check below fails with the view's resource name
        // and every text on screen, which shows what was there instead.
        AppRun.until(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown(), 5000);
        View view = activity.findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id) + "\n"
                    + AppRun.texts(activity.getWindow().getDecorView()));
        }
        return view;
    }

    /** A finger's tap on a list row. */
    static void tap(RecyclerView list, int position) throws InterruptedException {
        View row = list.getChildAt(position);
        // The centre of the row in the list's own coordinates, which is what dispatchTouchEvent on
        // the list takes.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same spot, so the pair reads as a tap and
        // not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.settle(100);
    }

    /** Brings up the next screen of that type the app starts, as the system would. */
    static <T extends Activity> T started(Class<T> type) throws InterruptedException {
        // Allows up to 15000 ms for the screen to be started.
        return AppRun.opened(type, 15000);
    }
}
