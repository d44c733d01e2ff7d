/*
 * Drives the integrated query screen and its additional-information form under Robolectric against
 * the server AppRun provides, whose state() is a JSON tree the tests read and edit. Setup changes
 * the first route in that state so it asks for a check with two addition rules. It then signs a
 * user in, waits for the user info and downloads the routes, so the screens see the changed route.
 * One test clicks the medical entry and checks the form that opens. The other builds the form
 * straight from the same rules, fills and submits it, then checks the detail screen that opens and
 * what the server stored under routeChecks.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.query;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.energy_drink.template_social_android.bean.AdditionInfo;
import com.calvatix.socialsecurity.xiajin.app.AppRun;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.query.QueryDetailActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The template's integrated query (started by intent: nothing in the app opens it) and its additional-information form. */
@RunWith(RobolectricTestRunner.class)
public class IntegratedQueryTest {

    /**
     * Timeout handed to every AppRun wait in this class.
     */
    private static final long WAIT = 10000;

    private MainActivity main;

    @Before
    public void signedInAtMainWithARouteThatWantsMoreInformation() throws Exception {
        AppRun.freshInstall();
        // get(0) is the route the later assertions read back. The cast lets put calls be chained
        // on it. These edits must land before the route download at the end of setup, which
        // fetches them.
        ObjectNode route = (ObjectNode) AppRun.SERVER.state().withArray("routes").get(0);
        route.put("needCheck", "1").put("checkApiPath", "medicalAdditionCheck");
        // Rules are appended in order, and the form test expects the hints in exactly this order,
        // one per line.
        route.withArray("additionRules").addObject().put("fieldName", "userName").put("fieldHint", "请输入姓名");
        route.withArray("additionRules").addObject().put("fieldName", "medicalCardNo").put("fieldHint", "请输入医保卡号");
        AppRun.signedIn("13800000001");
        main = AppRun.launchToMain();
        // The user info arrives after launch. Waiting here keeps the download and the tests from
        // starting before it exists.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getCurrentUserInfo() != null, WAIT));
        // the region routes, as the app's route download keeps them (nothing in the app starts it)
        boolean[] downloaded = {false};
        // The callback flips a one-element array because a lambda may only capture effectively
        // final locals.
        new RouteManagerImpl().downloadRouteInfo(main, AppRun.SERVER.baseUrl(), () -> downloaded[0] = true);
        assertTrue(AppRun.until(() -> downloaded[0], WAIT));
    }

    @Test
    public void medicalQueryOnARouteThatChecksOpensTheAdditionalInformationForm() throws Exception {
        IntegratedQueryActivity query = Robolectric.buildActivity(IntegratedQueryActivity.class,
                new Intent(main, IntegratedQueryActivity.class)).setup().get();

        AppRun.click(query.findViewById(R.id.query_medicine_container));
        // On a route with needCheck set, the medical entry leads to the form, and the assertion
        // below pins the insuranceType it passes to "2".
        AdditionInfoActivity form = AppRun.waitFor(query, AdditionInfoActivity.class, WAIT);
        assertEquals("2", form.getIntent().getStringExtra("insuranceType"));
        // hints adds each field's hint plus a newline, so two rules give two lines and a trailing
        // newline.
        assertEquals("请输入姓名\n请输入医保卡号\n", hints(form.findViewById(R.id.generated_container)));
    }

    @Test
    public void submittedInformationIsKeptByTheRouteAndTheMedicalDetailOpens() throws Exception {
        ArrayList<AdditionInfo> rules = new ArrayList<>();
        // Rebuilds the rules as AdditionInfo beans from the server state, the same two setup
        // added, so the form can be launched without going through the query screen.
        for (JsonNode rule : AppRun.SERVER.state().withArray("routes").get(0).get("additionRules")) {
            AdditionInfo info = new AdditionInfo();
            info.setFieldName(rule.path("fieldName").asText());
            info.setFieldHint(rule.path("fieldHint").asText());
            rules.add(info);
        }
        AdditionInfoActivity form = Robolectric.buildActivity(AdditionInfoActivity.class, new Intent(main, AdditionInfoActivity.class)
                .putExtra("additionRules", rules).putExtra("insuranceType", "2")).setup().get();

        // The generated fields sit one level down. The container's first child holds one EditText
        // per rule in rule order, so index 0 is the userName field and 1 the medicalCardNo field.
        ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(R.id.generated_container)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("张三");
        ((EditText) fields.getChildAt(1)).setText("YB0001");
        AppRun.click(form.findViewById(R.id.action_submit_form));

        QueryDetailActivity detail = AppRun.waitFor(form, QueryDetailActivity.class, WAIT);
        assertEquals("医疗保险", detail.getIntent().getStringExtra("siType"));
        // The form is finishing once the detail has opened.
        assertTrue(form.isFinishing());
        // get(0) relies on a fresh install having no routeChecks, so the first entry is this
        // submission; the assertion expects routeId 1 on it.
        JsonNode kept = AppRun.SERVER.state().withArray("routeChecks").get(0);
        assertEquals("YB0001", kept.path("medicalCardNo").asText());
        assertEquals(1, kept.path("routeId").asLong());
    }

    /**
     * Reads the hints in child order. A child that is not an EditText throws ClassCastException,
     * and a null hint appends the text "null".
     */
    private static String hints(ViewGroup container) {
        ViewGroup fields = (ViewGroup) container.getChildAt(0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < fields.getChildCount(); i++) {
            out.append(((EditText) fields.getChildAt(i)).getHint()).append('\n');
        }
        return out.toString();
    }
}
