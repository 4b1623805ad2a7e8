/*
 * Holds a permission's full name and the part after its last dot: android.permission.CAMERA gives
 * CAMERA, and a name without a dot is kept whole.
 */
package com.lorrilio.castle.goldencastle.utils.permission;

/**
 * 一个权限：完整名称(如 android.permission.CAMERA)和短名称(CAMERA)
 */
public class PermissionInfo {

    private String name;
    private String shortName;

    public PermissionInfo(String name) {
        this.name = name;
        this.shortName = name.substring(name.lastIndexOf('.') + 1);
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }
}
