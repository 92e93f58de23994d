/*
 * A question with id, text, sex, answer choices and a hasSelect list of chosen answers. Both
 * constructors create hasSelect empty, so callers can add to it without a null check. Equality
 * uses cid alone, and cid must be non-null on the receiver.
 */
package com.galnelor.aino.bean;

import java.util.ArrayList;
import java.util.List;

public class PhysicalQuestion{
    public String cid;
    public String content;
    public String answerString;
    public String sex;

    /**
     * The no-argument constructor leaves answerList null.
     */
    public List<PhysicalAnswer> answerList;
    public List<PhysicalAnswer> hasSelect;

    public PhysicalQuestion(){
        hasSelect = new ArrayList<>();
    }

    public PhysicalQuestion(String cid, String content, List<PhysicalAnswer> answerList, Boolean isRadio){
        this.cid = cid;
        this.content = content;
        this.answerList = answerList;
        this.hasSelect = new ArrayList<>();
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret;
        if (this == obj)
            ret = true;
        else if (obj == null || getClass() != obj.getClass())
            ret = false;
        else {
            PhysicalQuestion temp = (PhysicalQuestion) obj;
            ret = cid.equals(temp.cid);
        }
        return ret;
    }
}
