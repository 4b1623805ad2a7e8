/*
 * Robolectric tests that open the register or profile screen, click its agreement link or privacy
 * row, and read the url that the started page's WebView last loaded. Between clicks, the test
 * changes the language stored under Consts.LANGUAGE_CHANGE, and @Config qualifiers set the system
 * locale. Together they show which page each case gives. Choice 1 gives the TW page. Choice 2, or
 * no choice on an English system, gives the CN page. No choice on a zh-rHK system gives the TW
 * page.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lorrilio.castle.goldencastle.activity.MineActivity;
import com.lorrilio.castle.goldencastle.activity.PrivacPolicyActivity;
import com.lorrilio.castle.goldencastle.activity.RegistActivity;
import com.lorrilio.castle.goldencastle.activity.webViewArgreeActivity;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Read the agreement (register screen) and the privacy policy (profile screen). */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    private static final String CN_PRIVACY = "https://www.privacy-cn.example/Privacy.html";
    private static final String TW_PRIVACY = "https://www.privacy-tw.example/Privacy.html";

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private static void language(int type) {
        // Stored in the application's shared storage, where the screens read the chosen language.
        CommSharedUtil.getInstance(RuntimeEnvironment.getApplication()).putInt(Consts.LANGUAGE_CHANGE, type);
    }

    /** Clicks the link or row and returns the url the opened page loads. */
    private static String open(Activity from, int id, Class<? extends Activity> expected, int webId) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // its own click started.
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The page is built from the click's intent, so it sees whatever extras the click put
        // there.
        Activity page = Robolectric.buildActivity(expected, intent).setup().get();
        return shadowOf((WebView) page.findViewById(webId)).getLastLoadedUrl();
    }

    @Test
    public void agreementLinkLoadsThePageOfTheChosenLanguage() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        assertEquals("https://api.partyapp.example/GdbPartyApi/cnprotocol",
                open(regist, R.id.tvRegistArgment, webViewArgreeActivity.class, R.id.webViewArgree));
        // The same RegistActivity, already open, gives the new page after this change, so the
        // language is read after the click rather than when the screen was built.
        language(1);
        assertEquals("https://api.partyapp.example/GdbPartyApi/twprotocol",
                open(regist, R.id.tvRegistArgment, webViewArgreeActivity.class, R.id.webViewArgree));
    }

    @Test
    public void privacyRowLoadsThePageOfTheChosenLanguage() throws Exception {
        TestSupport.newMember();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Nothing chosen on an English system: the simplified page.
        assertEquals(CN_PRIVACY, open(mine, R.id.tvMinePrivacy, PrivacPolicyActivity.class, R.id.wv_policy));
        language(1);
        assertEquals(TW_PRIVACY, open(mine, R.id.tvMinePrivacy, PrivacPolicyActivity.class, R.id.wv_policy));
        language(2);
        assertEquals(CN_PRIVACY, open(mine, R.id.tvMinePrivacy, PrivacPolicyActivity.class, R.id.wv_policy));
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void privacyFollowsAHongKongSystemWhenNothingIsChosen() throws Exception {
        TestSupport.newMember();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(TW_PRIVACY, open(mine, R.id.tvMinePrivacy, PrivacPolicyActivity.class, R.id.wv_policy));
    }

    @Test
    @Config(qualifiers = "en")
    public void aSystemLanguageWithoutCountryGivesTheSimplifiedPages() throws Exception {
        TestSupport.newMember();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(CN_PRIVACY, open(mine, R.id.tvMinePrivacy, PrivacPolicyActivity.class, R.id.wv_policy));
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // With no choice and a system language without a country, the register screen preselects
        // its simplified button.
        assertTrue(regist.findViewById(R.id.rbRegistSimplified).isSelected());
    }
}
