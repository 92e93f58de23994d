package com.galnelor.aino.eventBus;

/**
 * 有新消息的时候发送
 */

public class SystemMessageEvent {
}
