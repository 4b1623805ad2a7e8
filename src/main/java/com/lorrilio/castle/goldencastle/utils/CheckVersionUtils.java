/*
 * Asks the server for this product's newest version. When that version is higher than the
 * installed version name and comes with a url, it offers an update dialog whose confirm button
 * opens the url. GetVersion sends the request and onSuccess parses the reply. compareVersion
 * decides whether to prompt, and showUpdateDialog shows the prompt only while the activity is
 * still running.
 */
package com.lorrilio.castle.goldencastle.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 版本检查：向 getEdition 询问最新版本，比已安装的新时提示更新，确定后打开下载地址。
 * The answer is read raw (upLoadVersion): {"error":0,"result":{"version":"1.1",
 * "url":"http://.../app.apk"}}. Failures stay silent.
 */
public class CheckVersionUtils {

    private Activity activity;

    public CheckVersionUtils(Activity activity) {
        this.activity = activity;
    }

    public void GetVersion(CommonRequest request) {
        Map<String, String> map = RequestCommon.requestParameters(1, activity);
        // The product branch is added to the common request fields.
        map.put("apiproductbranch", Consts.product_number);
        request.upLoadVersion(map, Consts.GET_EDITION, new CommonRequestCallback<String>() {
            @Override
            public void onRequsetResultUI() {
                // The check shows no loading view, so there is nothing to stop here.
            }

            @Override
            public void onSuccess(String s) throws JSONException {
                JSONObject jsonObject = new JSONObject(s);
                // A missing error field counts as failure, so only an explicit 0 goes on.
                // getJSONObject and getString below throw JSONException when result, version or
                // url is absent.
                if (jsonObject.optInt("error", 1) != 0) {
                    return;
                }
                JSONObject result = jsonObject.getJSONObject("result");
                String serverVersion = result.getString("version");
                String url = result.getString("url");
                String installed = APKVersionCodeUtils.getVerName(activity);
                // Example: server 1.10 against installed 1.9 compares 10 with 9 and prompts. An
                // installed name of "" splits to one empty part, which reads as 0, so any version
                // above 0 prompts. An equal or older server version, or an empty url, does
                // nothing.
                if (compareVersion(serverVersion, installed) > 0 && !TextUtils.isEmpty(url)) {
                    showUpdateDialog(serverVersion, url);
                }
            }

            @Override
            public void onFailures(Exception e) {
                LogUtil.e("CheckVersionUtils", "version check failed: " + e);
            }

            @Override
            public void onError(String msg) {
                LogUtil.e("CheckVersionUtils", "version check failed: " + msg);
            }
        });
    }

    private void showUpdateDialog(String version, final String url) {
        // The screen may have gone while the request ran.
        if (activity.isFinishing()) {
            return;
        }
        String message = activity.getString(R.string.common_version_update, version);
        CommonDialog dialog = new CommonDialog(activity, R.style.dialog, message, new CommonDialog.dialogListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    // ACTION_VIEW leaves the download to whichever app handles the url. When no
                    // app can, startActivity throws ActivityNotFoundException.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.common_version_update_now));
        dialog.setNegativeButton(activity.getString(R.string.common_version_update_later));
        dialog.show();
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing or
     * non-numeric part counts as 0.
     */
    private static int compareVersion(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        // The loop runs over the longer array and pads the short one with 0. So "1.2" against
        // "1.2.0" gives 0, meaning equal.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parsePart(a[i]) : 0;
            int y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                // The first part that differs decides, and later parts are not read.
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        // Only the digits are kept, so "3-beta" reads 3 and "rc" reads 0. A digit run larger than
        // int can hold makes parseInt throw NumberFormatException.
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
