// Stand-in for the Tencent captcha SDK's popup (shipped as a downloadable aar, no registry serves it); a captcha host
// that can't be reached here.
package com.tencent.captchasdk;

import android.app.Activity;
import android.os.Bundle;

/** The captcha service can't be reached: the popup closes at once with RESULT_CANCELED and no "retJson". */
public class TCaptchaPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
