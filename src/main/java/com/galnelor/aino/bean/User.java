/*
 * Logged-in user held as plain public fields. An empty phone marks the user as not logged in, and
 * the first family member is the user.
 */
package com.galnelor.aino.bean;

import java.util.List;

/**
 * 登录用户
 */
public class User {
    public String uid;
    public String token;
    public String phone;//手机号，为空表示未登录
    public String name;//姓名
    public String nickname;//昵称
    public String sex;//性别 0/女 1/男
    public String birthday;//生日，秒级时间戳
    public String identity;//身份证号
    public String avatarUrl;//头像
    public String freshUser;//"1"-新注册用户
    public List<FamilyMember> memberList;//家庭成员（第一位为本人）
}
