/*
 * Checks the language choice on RegistActivity. The choice is an int under Consts.LANGUAGE_CHANGE,
 * which the assertions show as 0 for none, 1 for traditional and 2 for simplified. pick() clicks a
 * language, checks that the activity restarts itself with CLEAR_TOP, and builds the new instance
 * from that intent, because Robolectric only records started intents. Screen text, application
 * resources and server replies must then follow the stored choice.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilio.castle.goldencastle.activity.RegistActivity;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Switch language on the register screen; MultiLanguageUtil's choice of language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private static int stored() {
        // getInt gives 0 before any choice is stored, as the zh-rTW test asserts before opening
        // the screen.
        return CommSharedUtil.getInstance(RuntimeEnvironment.getApplication()).getInt(Consts.LANGUAGE_CHANGE);
    }

    /** Clicks a language and shows the screen again the way the app restarts it. */
    private static RegistActivity pick(RegistActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return Robolectric.buildActivity(RegistActivity.class, again).setup().get();
    }

    @Test
    public void traditionalIsStoredShownAndSentThenSimplifiedAgain() throws Exception {
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // Nothing chosen and an English system: simplified.
        assertTrue(activity.findViewById(R.id.rbRegistSimplified).isSelected());
        // Opening the screen with no choice stores 2.
        assertEquals(2, stored());

        RegistActivity traditional = pick(activity, R.id.rbRegistTraditiona);
        assertEquals(1, stored());
        assertTrue(traditional.findViewById(R.id.rbRegistTraditiona).isSelected());
        assertFalse(traditional.findViewById(R.id.rbRegistSimplified).isSelected());
        TextView getCode = traditional.findViewById(R.id.tvRegistGetCode);
        assertEquals("獲取驗證碼", getCode.getText().toString());
        // The application's own resources switch too, not just the activity's.
        assertEquals("歡迎使用", RuntimeEnvironment.getApplication().getString(R.string.app_guideactivity_name));
        // The server answers in the language the app sent as "traditional".
        ((EditText) traditional.findViewById(R.id.etRegistUser)).setText("13800000000");
        getCode.performClick();
        // The reply arrives after the click, so the test waits for the toast.
        TestSupport.waitFor(() -> "該手機號已註冊".equals(ShadowToast.getTextOfLatestToast()));

        RegistActivity simplified = pick(traditional, R.id.rbRegistSimplified);
        assertEquals(2, stored());
        assertEquals("获取验证码", ((TextView) simplified.findViewById(R.id.tvRegistGetCode)).getText().toString());
        assertEquals("欢迎使用", RuntimeEnvironment.getApplication().getString(R.string.app_guideactivity_name));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void withNoChoiceTheTraditionalSystemLanguageIsFollowed() {
        assertEquals(0, stored());
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.rbRegistTraditiona).isSelected());
        assertEquals("獲取驗證碼", ((TextView) activity.findViewById(R.id.tvRegistGetCode)).getText().toString());
        // Following the system language also stores 1.
        assertEquals(1, stored());
    }
}
