/*
 * Wraps a single question id, as listed in QuestionAnswer.hideCids.
 */
package com.galnelor.aino.bean;

public class QuestionHide {
    public String cid;
}
