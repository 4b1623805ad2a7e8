package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorrilio.castle.goldencastle.activity.LoginActivity;
import com.lorrilio.castle.goldencastle.activity.MineActivity;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A request answered with error 2 (the account logged in elsewhere) sends the user to log in again. */
@RunWith(RobolectricTestRunner.class)
public class AccountElsewhereTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    @Test
    public void aStaleTokenShowsTheMessageAndAsksForLoginAgain() throws Exception {
        String mobile = TestSupport.newMember();
        // The same account logs in on another machine, so the stored token is stale.
        TestSupport.post("login", "mobile", mobile, "password", "123456");
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.common_account_elsewhere), ShadowToast.getTextOfLatestToast());
        assertEquals("", CommSharedUtil.getInstance(activity).getString(Consts.token));
        // The login screen offers the remembered mobile again.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(mobile, ((EditText) login.findViewById(R.id.etLoginUser)).getText().toString());
    }

    @Test
    public void anOrdinaryErrorIsOnlyShown() throws Exception {
        // No token at all is error 1: its message is shown and the screen stays.
        String tip = TestSupport.post("getGdbChildinfo").get("errortip").getAsString();
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.llLottieLoading).getVisibility() == View.GONE);
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
