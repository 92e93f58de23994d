/*
 * Forum post summary with id, avatar, nick name, time, replies, focus, title and hot marker, all
 * strings.
 */
package com.galnelor.aino.bean;

public class Post{
    public String pid;
    public String avatar;
    public String nickName;
    public String timestamp;
    public String replies;
    public String focus;
    public String title;
    public String hot;
}
