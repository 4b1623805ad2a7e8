package com.lorrilio.castle.goldencastle.utils.permission.callback;

/**
 * 权限请求结果Callback
 */
public interface PermissionResultCallBack {
    /**
     * 权限请求的结果
     */
    void onPermissionGranted();

    /**
     * granted接口，返回被授予的权限
     *
     * @param permission 被授予的权限
     */
    void onPermissionGranted(String... permission);

    /**
     * denied接口，返回被拒绝的权限
     *
     * @param permission 被拒绝的权限
     */
    void onPermissionDenied(String... permission);

    /**
     * 在用户已经拒绝授权的情况下，如果shouldShowRequestPermissionRationale返回false则可以推断出用户选择了“不在提示”
     * ，如果这里用户拒绝授权的话，需要提示用户到设置中手动开启权限
     *
     * @param permission 被拒绝不再请求的权限
     */
    void onRationalShow(String... permission);
}
