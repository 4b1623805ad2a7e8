package com.lorrilio.castle.goldencastle.utils.permission.callback;

import com.lorrilio.castle.goldencastle.utils.permission.PermissionInfo;

import java.util.List;

/**
 * 权限请求结果Callback
 */
public interface PermissionOriginResultCallBack {
    /**
     * 权限请求的结果
     *
     * @param grantedPermissions        授予的权限
     * @param deniedPermissions         被拒绝的权限
     * @param rationalDeniedPermissions 被拒绝不再请求的权限
     */
    void onResult(List<PermissionInfo> grantedPermissions, List<PermissionInfo> deniedPermissions,
                  List<PermissionInfo> rationalDeniedPermissions);
}
