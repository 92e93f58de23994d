/*
 * A wiki entry with id, name, update time and a collect flag, plus a standard module, information
 * sections and interpretation groups of nested values and contents. equals and hashCode both use
 * ItemID only, so entries with the same ItemID match as HashMap or HashSet keys.
 */
package com.galnelor.aino.bean;

import java.util.List;

public class WikiDetail {
    public String ItemID;
    public String Name;
    public String UpdateTime;
    public boolean isCollect;

    public StandardModule StandardModule;
    public List<InformationModule> InformationModule;
    public List<InterpretationModule> InterpretationModule;

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (this == obj)
            ret = true;
        else if (obj == null || getClass() != obj.getClass())
            ret = false;
        else{
            WikiDetail temp = (WikiDetail) obj;
            ret = ItemID.equals(temp.ItemID);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // A null ItemID hashes to 0, but equals still needs a non-null ItemID on the receiver.
        return ItemID == null ? 0 : ItemID.hashCode();
    }

    public class StandardModule{
        public String Standard;
        public String ViewPath;
    }

    public class InformationModule{
        public String Title;
        public String Content;
    }

    public class InterpretationModule{
        public String TypeName;
        public List<Value> Value;
    }

    public class Value{
        public String Title;
        public String Icon;
        public List<Content> ContentList;
    }

    /**
     * Contents nest to any depth through ContentList, which holds more Content nodes.
     */
    public class Content{
        public String Title;
        public String Icon;
        public String Explain;
        public List<Content> ContentList;
    }
}
