/*
 * Groups the user's circles, other circles and banner images into one object, each held as a list
 * of an inner record type.
 */
package com.galnelor.aino.bean;

import java.util.List;

public class Circles {
    public List<MyCircle> myCircles;
    public List<OtherCircle> otherCircles;
    public List<Banner> banners;

    /**
     * This inner Banner is separate from the package's Banner bean; inside Circles the simple name
     * refers to this one.
     */
    public class Banner{
        public String bid;
        public String imgUrl;
    }


    /**
     * Non-static inner class, so creating an instance needs an enclosing Circles object;
     * OtherCircle works the same way.
     */
    public class MyCircle{
        public String iconUrl;
        public String name;
        public String mean;
        public String replies;// 是否有应答
        public String msg;// 今日有新帖

        public MyCircle(String iconUrl, String name, String mean, String replies, String msg) {
            this.iconUrl = iconUrl;
            this.name = name;
            this.mean = mean;
            this.replies = replies;
            this.msg = msg;
        }
    }


    public class OtherCircle{
        public String iconUrl;
        public String name;
        public String mean;
        public String replies;

        public OtherCircle(String iconUrl, String name, String mean, String replies) {
            this.iconUrl = iconUrl;
            this.name = name;
            this.mean = mean;
            this.replies = replies;
        }
    }

}
