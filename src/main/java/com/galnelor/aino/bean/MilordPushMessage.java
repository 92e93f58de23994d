package com.galnelor.aino.bean;

/**
 * Push message. Both type and id are strings, and id is read according to type.
 */
public class MilordPushMessage {
    public String type;//消息类型  参见常量表
    public String content;//摘要
    public String id;//消息具体id 资源id
}
