/*
 * Tests JsonHelp, which turns JSON text into instances of a given class: getItem reads one object
 * and getItemList reads an array. The fixtures cover matching fields by name, a nested object, a
 * list of a non-static inner class, a class with no no-argument constructor, and text that is
 * empty, cut off or of the wrong shape.
 */
package com.module.core.json;

import android.app.Application;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonHelpTest {

    public static class Report {
        String reportId;
        Center center;
        List<Category> categories;

        /**
         * A non-static inner class: each Category instance needs an enclosing Report, which the
         * reader has to supply.
         */
        public class Category {
            String name;
            List<String> items;
        }
    }

    public static class Center {
        String cName;
        double price;
    }

    /**
     * Its only constructor takes both values and its fields are final, yet the list test expects
     * the JSON values to end up in them.
     */
    public static class Coupon {
        final String id;
        final int value;

        Coupon(String id, int value) {
            this.id = id;
            this.value = value;
        }
    }

    @Test
    public void fillsNestedObjectsListsAndInnerClassesByName() {
        // unknown matches no field; the read must still succeed and fill the other fields.
        Report r = new JsonHelp<Report>(Report.class).getItem("{\"reportId\":\"r1\",\"unknown\":1,"
                + "\"center\":{\"cName\":\"中心\",\"price\":199.5},"
                + "\"categories\":[{\"name\":\"血常规\",\"items\":[\"a\",\"b\"]},{\"name\":\"尿常规\",\"items\":[]}]}");

        assertEquals("r1", r.reportId);
        assertEquals("中心", r.center.cName);
        // A delta of 0 is enough because 199.5 is exact as a double.
        assertEquals(199.5, r.center.price, 0);
        assertEquals(2, r.categories.size());
        assertEquals("血常规", r.categories.get(0).name);
        assertEquals("b", r.categories.get(0).items.get(1));
        assertEquals("尿常规", r.categories.get(1).name);
    }

    @Test
    public void listOfClassWithoutNoArgConstructor() throws JSONException {
        List<Coupon> list = new JsonHelp<Coupon>(Coupon.class).getItemList("[{\"id\":\"c1\",\"value\":10},{\"id\":\"c2\",\"value\":20}]");

        assertEquals(2, list.size());
        assertEquals("c1", list.get(0).id);
        assertEquals(20, list.get(1).value);
    }

    @Test
    public void emptyOrBadTextGivesNull() {
        JsonHelp<Center> help = new JsonHelp<Center>(Center.class);
        // getItem answers null rather than throwing for null, empty and cut-off text.
        assertNull(help.getItem(null));
        assertNull(help.getItem(""));
        assertNull(help.getItem("{\"cName\":"));
        // [1,2] is valid JSON, but it is an array, so getItem gives null for it too.
        assertNull(help.getItem("[1,2]"));
        try {
            // Unlike getItem, getItemList throws JSONException when it is given an object instead
            // of an array.
            help.getItemList("{\"cName\":\"x\"}");
            fail("a list was read from an object");
        } catch (JSONException expected) {
        }
    }
}
