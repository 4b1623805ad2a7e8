/*
 * Covers two password flows, each checked locally and at the server. login asks the server
 * directly and returns its "error" field: 0 means the login was accepted and 1 that it was
 * refused. open takes the next started intent, checks its target and builds that screen from it.
 * The reset test has the SMS code sent and reads it from GoldenCastleServer. It then tries no
 * code, a code with letters, a wrong code and the right one. The change test opens from the
 * profile and tries a short password, a mismatch, a wrong old password and a correct change.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorrilio.castle.goldencastle.activity.ChangePwdActivity;
import com.lorrilio.castle.goldencastle.activity.ForgetPwdActivity;
import com.lorrilio.castle.goldencastle.activity.LoginActivity;
import com.lorrilio.castle.goldencastle.activity.MineActivity;

import goldencastle.server.GoldenCastleServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password with an SMS code, and change it from the profile; their checks and refusals. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static int login(String mobile, String password) throws Exception {
        return TestSupport.post("login", "mobile", mobile, "password", password).get("error").getAsInt();
    }

    /**
     * Consumes the queued intent, so each call must follow the click that started the screen.
     */
    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String mobile = TestSupport.newMember();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvLoginForgetPwd).performClick();
        ForgetPwdActivity activity = open(login, ForgetPwdActivity.class);
        View getCode = activity.findViewById(R.id.tvPwdChangeGetCode);
        // The code button stays disabled until a mobile is typed.
        assertFalse(getCode.isEnabled());
        type(activity, R.id.etPwdChangeUser, mobile);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // The button stops being clickable once the code request is sent, so the code is read only
        // after that point.
        TestSupport.waitFor(() -> !getCode.isClickable());
        String code = GoldenCastleServer.lastCode(mobile);

        // Checked on the phone: no code, a code of letters.
        type(activity, R.id.etPwdChangePassword, "654321");
        activity.findViewById(R.id.tvPwdChangeSubmit).performClick();
        assertEquals(activity.getString(R.string.common_code_empty), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etPwdChangeCode, "12ab");
        activity.findViewById(R.id.tvPwdChangeSubmit).performClick();
        assertEquals(activity.getString(R.string.common_code_error), ShadowToast.getTextOfLatestToast());
        // A wrong code is refused by the server and leaves the password as it was.
        String badCode = code.equals("111111") ? "222222" : "111111";
        // The same refused request is sent directly to learn the server's text; both attempts are
        // refused, as the login check after them confirms.
        String tip = TestSupport.post("changePwd", "mobile", mobile, "mobilecode", badCode,
                "password", "654321").get("errortip").getAsString();
        type(activity, R.id.etPwdChangeCode, badCode);
        activity.findViewById(R.id.tvPwdChangeSubmit).performClick();
        TestSupport.waitFor(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The old password still logs in, so the refusal changed nothing.
        assertEquals(0, login(mobile, "123456"));

        type(activity, R.id.etPwdChangeCode, code);
        activity.findViewById(R.id.tvPwdChangeSubmit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(0, login(mobile, "654321"));
        // After the reset the old password returns 1, so it no longer works.
        assertEquals(1, login(mobile, "123456"));
    }

    /**
     * Fills old, new and repeat in that order, then taps the bar's submit button.
     */
    private static void change(ChangePwdActivity activity, String old, String password, String repeat) {
        type(activity, R.id.etInputPrimaryPwd, old);
        type(activity, R.id.etInputNewPwd, password);
        type(activity, R.id.etInputNewPwdAgin, repeat);
        activity.findViewById(R.id.tvBarSubmit).performClick();
    }

    @Test
    public void passwordIsChangedFromTheProfileThenLoginIsAskedAgain() throws Exception {
        String mobile = TestSupport.newMember();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The change row is tapped only after the profile's loading view is hidden.
        TestSupport.waitFor(() -> mine.findViewById(R.id.llLottieLoading).getVisibility() == View.GONE);
        mine.findViewById(R.id.tvMineChangePwd).performClick();
        ChangePwdActivity activity = open(mine, ChangePwdActivity.class);

        // Checked on the phone: a short password, new and repeat differ.
        change(activity, "12345", "654321", "654321");
        assertEquals(activity.getString(R.string.common_password_error), ShadowToast.getTextOfLatestToast());
        // New and repeat differ only in the last digit.
        change(activity, "123456", "654321", "654322");
        assertEquals(activity.getString(R.string.inputpwdnotture), ShadowToast.getTextOfLatestToast());
        // A wrong old password is refused by the server.
        String tip = TestSupport.post("changePwdTwo", "mobile", mobile, "old_password", "000000",
                "password", "654321").get("errortip").getAsString();
        change(activity, "000000", "654321", "654321");
        TestSupport.waitFor(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        // A refusal must not start any screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        change(activity, "123456", "654321", "654321");
        // peek leaves the intent queued, so the get below still finds it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The clear-task bit means the login screen replaces the whole back stack.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(activity.getString(R.string.changpwdsuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(0, login(mobile, "654321"));
    }
}
