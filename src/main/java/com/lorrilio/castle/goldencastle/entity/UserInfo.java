/*
 * Holds a user's avatar path, Chinese and English names and bound phone number as plain strings.
 * It only stores what the setters pass, with no formatting or checks, and every field reads null
 * until set.
 */
package com.lorrilio.castle.goldencastle.entity;

public class UserInfo
{
    private String avatar; //头像路径
    private String student_cnname; //中文名
    private String student_enname; // 英 文名
    private String member_mobile; //绑定的手机号

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStudent_cnname() {
        return student_cnname;
    }

    public void setStudent_cnname(String student_cnname) {
        this.student_cnname = student_cnname;
    }

    public String getStudent_enname() {
        return student_enname;
    }

    public void setStudent_enname(String student_enname) {
        this.student_enname = student_enname;
    }

    public String getMember_mobile() {
        return member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }
}
