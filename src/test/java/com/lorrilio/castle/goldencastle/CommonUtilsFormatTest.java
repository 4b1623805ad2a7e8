/*
 * Runs CommonUtils.judgmentFormat over a table of mode, input and expected toast. A rejected input
 * must return true and show exactly that toast, and an accepted input must return false and show
 * no toast.
 */
package com.lorrilio.castle.goldencastle;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorrilio.castle.goldencastle.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** CommonUtils.judgmentFormat: 1 mobile, 2 password, 3 code; true (with a toast) stops the caller. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsFormatTest {

    @Test
    public void eachModeAcceptsItsFormatAndNamesTheFault() {
        Context context = RuntimeEnvironment.getApplication();
        // Each row is {mode, input, toast or null}, and null means the input passes. The table
        // accepts ten- and eleven-digit numbers and rejects eight and twelve digits, takes
        // "abc123" at six characters, and takes a six-digit code.
        String[][] cases = {
                {"1", "", "请输入手机号码"}, {"1", "12345678", "手机号码格式不正确"}, {"1", "1380000000a", "手机号码格式不正确"},
                {"1", "0912345678", null}, {"1", "13800000000", null}, {"1", "138000000001", "手机号码格式不正确"},
                {"2", "", "请输入密码"}, {"2", "12345", "密码须为6到20位，且不能含空格"}, {"2", "abc 123", "密码须为6到20位，且不能含空格"},
                {"2", "123456789012345678901", "密码须为6到20位，且不能含空格"}, {"2", "abc123", null},
                {"3", "", "请输入验证码"}, {"3", "123", "验证码格式不正确"}, {"3", "12a4", "验证码格式不正确"}, {"3", "123456", null},
        };
        for (String[] c : cases) {
            // The reset makes getTextOfLatestToast null unless this call showed a toast, so an
            // earlier row's toast cannot fail a passing row.
            ShadowToast.reset();
            boolean stop = CommonUtils.judgmentFormat(context, c[1], Integer.parseInt(c[0]));
            // The call must return true exactly when a toast is expected; "mode:input" names the
            // failing row.
            assertEquals(c[0] + ":" + c[1], c[2] != null, stop);
            assertEquals(c[0] + ":" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
    }
}
