/*
 * Requests runtime permissions by adding a headless fragment to the activity and asking through
 * it: a support fragment for a FragmentActivity, a platform fragment otherwise. Permissions
 * already granted are filtered out first, so only the missing ones are asked for. The fragment
 * keeps the callback and the requested names. When its result arrives, it removes itself and
 * passes the arrays to onResult, which splits them into granted and denied and picks the
 * callbacks. The singleton holds no state.
 */
package com.lorrilio.castle.goldencastle.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.lorrilio.castle.goldencastle.utils.permission.callback.PermissionResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求。The activities do not forward onRequestPermissionsResult, so each request goes
 * through a small fragment without a view that asks and receives the result itself.
 */
public class PermissionUtil {

    /**
     * Both fragment kinds use the same tag, and it is never looked up, so each request adds a new
     * fragment.
     */
    private static final String FRAGMENT_TAG = "PermissionUtilFragment";
    /**
     * The fragments compare results against this code and ignore any others.
     */
    private static final int REQUEST_CODE = 42;

    private static PermissionUtil instance;

    private PermissionUtil() {
    }

    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    //释放单例
    public static void releaseInstance() {
        instance = null;
    }

    /**
     * All granted (at once, when nothing needs asking) -> onPermissionGranted(); otherwise the
     * granted ones go to onPermissionGranted(String...), and the refused ones to onRationalShow
     * when the user chose "don't ask again" for one of them, else to onPermissionDenied.
     */
    public void request(Activity activity, String[] permissions, PermissionResultCallBack callBack) {
        List<String> needRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
            }
        }
        // When nothing is missing, no fragment is added and the no-argument onPermissionGranted is
        // called at once.
        if (needRequest.isEmpty()) {
            callBack.onPermissionGranted();
            return;
        }
        String[] toRequest = needRequest.toArray(new String[needRequest.size()]);
        if (activity instanceof FragmentActivity) {
            PermissionSupportFragment fragment = new PermissionSupportFragment();
            fragment.callBack = callBack;
            fragment.requested = toRequest;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            // The fragment must already be attached when requestPermissions runs, which is why the
            // commit above is synchronous.
            fragment.requestPermissions(toRequest, REQUEST_CODE);
        } else {
            PermissionFragment fragment = new PermissionFragment();
            fragment.callBack = callBack;
            fragment.requested = toRequest;
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // The platform commit is asynchronous, so executePendingTransactions attaches the
            // fragment before it asks.
            manager.executePendingTransactions();
            fragment.requestPermissions(toRequest, REQUEST_CODE);
        }
    }

    /**
     * Example: CAMERA and LOCATION are asked; CAMERA is granted and LOCATION is refused while a
     * rationale is still allowed. The result is onPermissionGranted(CAMERA) followed by
     * onPermissionDenied(LOCATION).
     */
    private static void onResult(Activity activity, String[] requested, String[] permissions, int[] grantResults,
                                 PermissionResultCallBack callBack) {
        // Empty arrays mean the request was interrupted: count it as refused.
        if (permissions.length == 0) {
            callBack.onPermissionDenied(requested);
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            // When the result array is shorter than permissions, the missing entries count as
            // refused.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // After a refusal, false here means the user chose "don't ask again".
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        // When every returned permission is granted, the no-argument callback is used, the same as
        // the fast path in request.
        if (denied.isEmpty()) {
            callBack.onPermissionGranted();
            return;
        }
        if (!granted.isEmpty()) {
            // Granted permissions are reported before refused ones, so one request can produce two
            // callback calls.
            callBack.onPermissionGranted(granted.toArray(new String[granted.size()]));
        }
        String[] deniedArray = denied.toArray(new String[denied.size()]);
        if (neverAskAgain) {
            callBack.onRationalShow(deniedArray);
        } else {
            callBack.onPermissionDenied(deniedArray);
        }
    }

    /**
     * 用于 FragmentActivity(AppCompatActivity) 的无界面 Fragment
     */
    public static class PermissionSupportFragment extends Fragment {
        /**
         * Both fields are set by request before the commit. A fragment recreated by the system has
         * them null, and the callBack check then drops its result.
         */
        PermissionResultCallBack callBack;
        String[] requested;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == REQUEST_CODE && callBack != null && getActivity() != null) {
                FragmentActivity activity = getActivity();
                // The fragment removes itself before reporting, so it does not stay attached after
                // its single request.
                activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                onResult(activity, requested, permissions, grantResults, callBack);
            }
        }
    }

    /**
     * 用于普通 Activity 的无界面 Fragment
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static class PermissionFragment extends android.app.Fragment {
        PermissionResultCallBack callBack;
        String[] requested;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == REQUEST_CODE && callBack != null && getActivity() != null) {
                Activity activity = getActivity();
                // Same flow as the support fragment: the fragment removes itself, then reports
                // through onResult.
                activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                onResult(activity, requested, permissions, grantResults, callBack);
            }
        }
    }
}
