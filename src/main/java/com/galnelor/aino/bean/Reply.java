/*
 * Thread reply with floor, author, time and content, plus nested follow-up posts.
 */
package com.galnelor.aino.bean;

import java.util.List;

public class Reply{
    public String floor;
    public String nickName;
    public String avatar;
    public String timeStamp;
    public String content;

    public List<Follows> followPost;

    /**
     * Non-static inner class, so each Follows instance is tied to an enclosing Reply.
     */
    public class Follows{
        public String floor;
        public String nickName;
        public String imgUrl;
        public String timeStamp;
        public String content;
    }
}
