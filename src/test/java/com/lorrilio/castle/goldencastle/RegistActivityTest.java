/*
 * Tests registration against the test server: the guide's register button opens RegistActivity,
 * the get-code button becomes usable only for a full-length number, a sent code starts a countdown
 * on the main-looper clock, and submitting the server's code with the agreement checked stores the
 * mobile and token in CommSharedUtil and opens MainActivity. The second test checks that a bad
 * number, an already registered number, a missing agreement and a wrong code each stop
 * registration at their own step.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilio.castle.goldencastle.activity.GuideActivity;
import com.lorrilio.castle.goldencastle.activity.MainActivity;
import com.lorrilio.castle.goldencastle.activity.RegistActivity;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import goldencastle.server.GoldenCastleServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a running test server.
        TestSupport.server();
    }

    private static void fill(RegistActivity activity, String mobile, String code, String password) {
        ((EditText) activity.findViewById(R.id.etRegistUser)).setText(mobile);
        ((EditText) activity.findViewById(R.id.etRegistCode)).setText(code);
        ((EditText) activity.findViewById(R.id.etRegistPassword)).setText(password);
    }

    @Test
    public void codeCountdownThenRegisterStoresTokenAndOpensMain() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.tvGuideActivityRegistBtn).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), intent.getComponent().getClassName());
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();

        String mobile = TestSupport.newMobile();
        TextView getCode = activity.findViewById(R.id.tvRegistGetCode);
        // Eight digits leave the get-code button disabled; the full number enables it.
        fill(activity, mobile.substring(0, 8), "", "");
        assertFalse(getCode.isEnabled());
        fill(activity, mobile, "", "");
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // The code request is answered asynchronously, so the test waits for the toast.
        TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // 100 ms of fake time lets the first tick show 59 seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("59s后重新发送", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        // 61 seconds carry the countdown past its end, restoring the label and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // lastCode gives the code the server issued for this number, so the submit is valid.
        fill(activity, mobile, GoldenCastleServer.lastCode(mobile), "secret1");
        ((CheckBox) activity.findViewById(R.id.cbRegistArgment)).setChecked(true);
        activity.findViewById(R.id.tvRegistSubmit).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        CommSharedUtil shared = CommSharedUtil.getInstance(activity);
        assertEquals(mobile, shared.getString(Consts.remeberUser));
        assertFalse(shared.getString(Consts.token).isEmpty());
        // The member exists at the server with the password chosen here.
        assertEquals(0, TestSupport.post("login", "mobile", mobile, "password", "secret1").get("error").getAsInt());
    }

    @Test
    public void badNumberMissingAgreementAndWrongCodeAreStopped() throws Exception {
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        TextView getCode = activity.findViewById(R.id.tvRegistGetCode);
        // A letter in the number is refused locally with a format toast.
        fill(activity, "13800x0000", "", "");
        getCode.performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // An already registered number is refused by the server; no countdown starts.
        fill(activity, "13800000000", "", "");
        getCode.performClick();
        TestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("获取验证码", getCode.getText().toString());

        String mobile = TestSupport.newMobile();
        TestSupport.post("getAuthCode", "mobile", mobile);
        // Picks whichever of two codes differs from the issued one, so the code is surely wrong.
        String wrong = GoldenCastleServer.lastCode(mobile).equals("123456") ? "654321" : "123456";
        fill(activity, mobile, wrong, "secret1");
        // The agreement is checked before anything is sent: the toast appears without waiting.
        activity.findViewById(R.id.tvRegistSubmit).performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cbRegistArgment)).setChecked(true);
        activity.findViewById(R.id.tvRegistSubmit).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code starts no activity and leaves the token empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(CommSharedUtil.getInstance(activity).getString(Consts.token).isEmpty());
    }
}
