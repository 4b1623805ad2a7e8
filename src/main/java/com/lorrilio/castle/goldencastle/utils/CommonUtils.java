package com.lorrilio.castle.goldencastle.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.activity.LoginActivity;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import java.io.File;
import java.util.UUID;

/**
 * 公共工具方法
 */
public class CommonUtils {

    /**
     * Checks an input before it is sent. Returns true, after a toast saying what is wrong, when the
     * text is not acceptable; false when it is.
     *
     * @param mode 1 手机号码, 2 密码, 3 验证码
     */
    public static boolean judgmentFormat(Context context, String text, int mode) {
        int tip = 0;
        if (mode == 1) {
            // The screens enable their code buttons from 9 digits on (Taiwan numbers have 10,
            // mainland numbers 11).
            if (TextUtils.isEmpty(text)) {
                tip = R.string.common_mobile_empty;
            } else if (!text.matches("[0-9]{9,11}")) {
                tip = R.string.common_mobile_error;
            }
        } else if (mode == 2) {
            if (TextUtils.isEmpty(text)) {
                tip = R.string.common_password_empty;
            } else if (text.length() < 6 || text.length() > 20 || text.contains(" ")) {
                tip = R.string.common_password_error;
            }
        } else if (mode == 3) {
            if (TextUtils.isEmpty(text)) {
                tip = R.string.common_code_empty;
            } else if (!text.matches("[0-9]{4,6}")) {
                tip = R.string.common_code_error;
            }
        }
        if (tip != 0) {
            ToastUtils.showShort(context, tip);
            return true;
        }
        return false;
    }

    /**
     * Shows the result of a failed request. The app's own keys (see Consts) get their localized
     * text; anything else is the server's message and is shown as it is. When the account is in
     * use on another machine, the stored token is cleared and the user is sent to log in again.
     */
    public static void requestBackLogShow(Context context, String msg) {
        if (Consts.RESULTTIMEOUT.equals(msg)) {
            ToastUtils.showShort(context, R.string.common_request_timeout);
        } else if (Consts.RESULTERROR.equals(msg)) {
            ToastUtils.showShort(context, R.string.common_request_error);
        } else if (Consts.FORBIDDEN.equals(msg)) {
            ToastUtils.showShort(context, R.string.common_request_forbidden);
        } else if (Consts.ACCOUNTISOUT.equals(msg)) {
            ToastUtils.showShort(context, R.string.common_account_elsewhere);
            CommSharedUtil.getInstance(context).remove(Consts.token);
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets this start from an application context as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ToastUtils.showShort(context, msg);
        }
    }

    /**
     * A stable id of this install, made once and kept under Consts.MachineId.
     */
    public static String getMachineId(Context context) {
        CommSharedUtil sharedUtil = CommSharedUtil.getInstance(context);
        String machineId = sharedUtil.getString(Consts.MachineId);
        if (TextUtils.isEmpty(machineId)) {
            machineId = UUID.randomUUID().toString().replace("-", "");
            sharedUtil.putString(Consts.MachineId, machineId);
        }
        return machineId;
    }

    /**
     * 列表无数据时显示提示，有数据时显示列表
     */
    public static void ShowRequestData(int textRes, LinearLayout llNoData, RecyclerView recyclerView, TextView tvTips, boolean isEmpty) {
        if (isEmpty) {
            llNoData.setVisibility(View.VISIBLE);
            tvTips.setText(textRes);
            recyclerView.setVisibility(View.GONE);
        } else {
            llNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    //是否有可用网络
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //当前网络是否是wifi
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Free bytes where downloads are stored: external storage, or the data partition when no
     * external storage is there.
     */
    public static long getAvailableStorage() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            dir = Environment.getDataDirectory();
        }
        return dir.getUsableSpace();
    }

    /**
     * 删除字符串中所有的指定字符
     */
    public static String deleteCharString(String source, char deleteChar) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) != deleteChar) {
                builder.append(source.charAt(i));
            }
        }
        return builder.toString();
    }

    /**
     * Deletes the partial file a failed download left: DownloadTask names it after the url without
     * '/' and keeps it in CacheUtils.mediaPath/folder.
     */
    public static void DeleteDownloadErrorFile(Context context, String url, String folder) {
        File file = new File(CacheUtils.mediaPath(context) + "/" + folder, deleteCharString(url, '/'));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The next play mode: order -> single -> random -> order. Returns the Consts constants
     * themselves (PlayService compares with ==) and shows the new mode's name.
     */
    public static String getChangePlayMode(String current, Context context) {
        String next;
        int name;
        if (Consts.playmode_order.equals(current)) {
            next = Consts.playmode_orderOne;
            name = R.string.common_playmode_single;
        } else if (Consts.playmode_orderOne.equals(current)) {
            next = Consts.playmode_random;
            name = R.string.common_playmode_random;
        } else {
            next = Consts.playmode_order;
            name = R.string.common_playmode_order;
        }
        ToastUtils.showShort(context, name);
        return next;
    }

    public static void setChangePlayModeUI(String mode, ImageView imageView) {
        if (Consts.playmode_orderOne.equals(mode)) {
            imageView.setImageResource(R.drawable.common_playmode_single);
        } else if (Consts.playmode_random.equals(mode)) {
            imageView.setImageResource(R.drawable.common_playmode_random);
        } else {
            imageView.setImageResource(R.drawable.common_playmode_order);
        }
    }

    public static void setChangePlayModeUI(String mode, ImageView imageView, TextView textView) {
        setChangePlayModeUI(mode, imageView);
        if (Consts.playmode_orderOne.equals(mode)) {
            textView.setText(R.string.common_playmode_single);
        } else if (Consts.playmode_random.equals(mode)) {
            textView.setText(R.string.common_playmode_random);
        } else {
            textView.setText(R.string.common_playmode_order);
        }
    }
}
