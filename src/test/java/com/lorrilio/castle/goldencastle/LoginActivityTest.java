/*
 * Drives LoginActivity under Robolectric, with server requests going through TestSupport. The
 * submit helper fills both fields and taps submit, and both tests use it. The first test clears
 * the stored login and goes from the guide to login. It then checks that MainActivity starts on a
 * cleared task and that the stored mobile and token are fresh and accepted by the server. The
 * second test checks the remembered mobile, the register link, the four local format checks in
 * order, and two server refusals. In each refusal the expected message is asked of the server
 * first.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorrilio.castle.goldencastle.activity.GuideActivity;
import com.lorrilio.castle.goldencastle.activity.LoginActivity;
import com.lorrilio.castle.goldencastle.activity.MainActivity;
import com.lorrilio.castle.goldencastle.activity.RegistActivity;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in from the guide page; the format checks before the request and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any screen request or TestSupport.post call the test
        // makes.
        TestSupport.server();
    }

    /**
     * Does not wait: login runs asynchronously, so callers poll for its outcome. Each call
     * overwrites both fields, so no earlier input carries into the next attempt.
     */
    static void submit(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.etLoginUser)).setText(user);
        ((EditText) activity.findViewById(R.id.etLoginPassword)).setText(password);
        activity.findViewById(R.id.tvLoginSubmit).performClick();
    }

    @Test
    public void loggingInFromTheGuideStoresTheLoginAndOpensMain() throws Exception {
        String mobile = TestSupport.newMember();
        CommSharedUtil shared = CommSharedUtil.getInstance(RuntimeEnvironment.getApplication());
        // Captured before the removals, so the later assertNotEquals proves this login wrote a new
        // token rather than keeping whatever newMember stored.
        String oldToken = shared.getString(Consts.token);
        // Token, member id and remembered user are all cleared, so the values asserted afterwards
        // can only come from this login.
        shared.remove(Consts.token);
        shared.remove(Consts.member_id);
        shared.remove(Consts.remeberUser);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The login button is tapped only once the guide's loading view is hidden.
        TestSupport.waitFor(() -> guide.findViewById(R.id.llLottieLoading).getVisibility() == View.GONE);
        guide.findViewById(R.id.tvGuideActivityLoginBtn).performClick();
        // getNextStartedActivity removes the intent from the queue. Building LoginActivity from
        // that same intent hands it whatever extras the guide set.
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // "123456" is the password a member from newMember logs in with, as this assertion chain
        // depends on.
        submit(activity, mobile, "123456");
        // Finishing is the sign that the asynchronous login succeeded.
        TestSupport.waitFor(activity::isFinishing);

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both bits ignores any other flags but needs both set: an intent with only
        // NEW_TASK masks to NEW_TASK alone and fails.
        assertEquals(clear, main.getFlags() & clear);
        assertEquals(mobile, shared.getString(Consts.remeberUser));
        String token = shared.getString(Consts.token);
        assertNotEquals(oldToken, token);
        // The stored pair is the server's current login.
        assertEquals(0, TestSupport.post("getGdbChildinfo", "member_id", shared.getString(Consts.member_id),
                "token", token).get("error").getAsInt());
    }

    @Test
    public void mistakesAndRefusalsKeepTheScreenOpen() throws Exception {
        String mobile = TestSupport.newMember();
        // Built without an intent, so the user field can only be filled from what newMember left
        // stored.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The remembered mobile fills the user field.
        assertEquals(mobile, ((EditText) activity.findViewById(R.id.etLoginUser)).getText().toString());
        activity.findViewById(R.id.tvLoginRegist).performClick();
        Intent regist = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), regist.getComponent().getClassName());
        // The default false makes a missing extra fail the check, not just a false one.
        assertTrue(regist.getBooleanExtra(Consts.isLoginInto, false));

        // Checked on the phone, no request: the mobile before the password.
        submit(activity, "", "");
        assertEquals(activity.getString(R.string.common_mobile_empty), ShadowToast.getTextOfLatestToast());
        // Eleven characters but with letters, so this is the mobile format error rather than the
        // empty one.
        submit(activity, "12ab5678901", "123456");
        assertEquals(activity.getString(R.string.common_mobile_error), ShadowToast.getTextOfLatestToast());
        submit(activity, mobile, "");
        assertEquals(activity.getString(R.string.common_password_empty), ShadowToast.getTextOfLatestToast());
        // Five digits are refused locally, while the six-digit "123456" passes in the other test.
        submit(activity, mobile, "12345");
        assertEquals(activity.getString(R.string.common_password_error), ShadowToast.getTextOfLatestToast());

        // Refused by the server: its message is shown.
        for (String[] login : new String[][]{{mobile, "999999"}, {TestSupport.newMobile(), "123456"}}) {
            // The expected text is whatever the server answers to the same login, so no message is
            // hard-coded here.
            String tip = TestSupport.post("login", "mobile", login[0], "password", login[1]).get("errortip").getAsString();
            submit(activity, login[0], login[1]);
            TestSupport.waitFor(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(activity.isFinishing());
        // The register intent was already taken off the queue, so null means no refusal started
        // any screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
