/*
 * A full report: id, content, update time, mid, user sex and age, categories of item groups with
 * individual results, history comparisons and reexamination entries. All nested types are
 * non-static inner classes, so each instance belongs to an enclosing object. Equality uses
 * reportId only.
 */
package com.galnelor.aino.bean;

import java.util.List;

public class ReportDetail{
    public String reportId;
    public String content;
    public String updateTime;
    public String mid;

    public ReportDetailUserInfo userInfo;
    public List<Category> categoryList;
    public List<historyItem> history;
    public List<reexaminItem> reexamin;

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (this == obj)
            ret = true;
        else if (obj == null || getClass() != obj.getClass())
            ret = false;
        else {
            ReportDetail temp = (ReportDetail) obj;
            // reportId must be non-null on the receiver; a null reportId on the other report just
            // yields false.
            ret = reportId.equals(temp.reportId);
        }
        return ret;
    }

    public class ReportDetailUserInfo{
        public String sex;
        public String age;
    }

    /**
     * Three levels: a Category holds Items groups, and each Items holds Item results with range,
     * isNormal flag and wiki id.
     */
    public class Category{
        public String categoryName;
        public List<Items> itemsList;
        public class Items{
            public String itemName;
            public List<String> imageUrlList;
            public String summary;
            public String doctor;
            public String itemMean;
            public List<Item> itemList;
            public class Item{
                public String itemName;
                public String itemId;
                public String itemResult;
                public String itemResultTrend;
                public String itemRange;
                public String isNormal;
                public String wikiId;
            }
        }
    }

    /**
     * Per-item results for three readings, each with its trend, plus name, id and range.
     */
    public class historyItem {
        public String itemResult;
        public String itemResultTrend;
        public String itemResult1;
        public String itemResultTrend1;
        public String itemResult2;
        public String itemResultTrend2;
        public String itemName;
        public String itemId;
        public String itemRange;
    }

    public class reexaminItem {
        public String name;
        public String timeStamp;
    }
}
