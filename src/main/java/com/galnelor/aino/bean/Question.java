/*
 * A question with id, text, choices, a radio flag, a hide flag and the list of selected answers.
 * Both constructors set isHide false and create an empty hasSelect, and the no-argument one also
 * sets isRadio false. Equality uses cid only, so cid must be non-null on the receiver.
 */
package com.galnelor.aino.bean;

import java.util.ArrayList;
import java.util.List;

public class Question{
    public String cid;
    public String content;    public String answerString;
    public Boolean isRadio;
    public Boolean isHide;

    public List<QuestionAnswer> answerList;
    public List<QuestionAnswer> hasSelect;

    public Question(){
        isRadio = false;
        isHide = false;
        hasSelect = new ArrayList<>();
    }

    /**
     * isRadio is stored as given, so passing null leaves it null.
     */
    public Question(String cid, String content, List<QuestionAnswer> answerList, Boolean isRadio){
        this.cid = cid;
        this.content = content;
        this.answerList = answerList;
        this.isRadio = isRadio;
        this.isHide = false;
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
            Question temp = (Question) obj;
            ret = cid.equals(temp.cid);
        }
        return ret;
    }
}
