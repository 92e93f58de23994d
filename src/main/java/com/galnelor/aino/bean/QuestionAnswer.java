/*
 * An answer choice with id, label, checked flag and a list of QuestionHide entries that each name
 * a question cid. Equality is by aid alone.
 */
package com.galnelor.aino.bean;

import java.util.List;

public class QuestionAnswer {
    public String aid;
    public String aName;
    public Boolean check;

    /**
     * Stays null unless assigned directly; neither constructor allocates it.
     */
    public List<QuestionHide> hideCids;

    public QuestionAnswer(){
        check = false;
    }

    public QuestionAnswer(String content){
        check = false;
        aid = content;
        aName = content;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret;
        if (this == obj)
            ret = true;
        else if (obj == null || getClass() != obj.getClass())
            ret = false;
        else {
            QuestionAnswer temp = (QuestionAnswer) obj;
            ret = aid.equals(temp.aid);
        }
        return ret;
    }
}
