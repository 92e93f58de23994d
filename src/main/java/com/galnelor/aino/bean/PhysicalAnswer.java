/*
 * One answer choice with id, label and a checked flag that both constructors start at false.
 * equals compares aid only, so aid must be set on the receiver first.
 */
package com.galnelor.aino.bean;

public class PhysicalAnswer {
    public String aid;
    public String aName;
    public Boolean check;

    public PhysicalAnswer(){
        check = false;
    }

    /**
     * Uses one text as both id and label: new PhysicalAnswer("A") gives aid "A" and aName "A".
     */
    public PhysicalAnswer(String content){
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
            PhysicalAnswer temp = (PhysicalAnswer) obj;
            ret = aid.equals(temp.aid);
        }
        return ret;
    }
}
