package com.galnelor.aino.eventBus;

/**
 * 用户信息修改
 */
public class UserInfoModify {
}
