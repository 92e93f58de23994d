/*
 * Checks StorageUtil, which keeps instances of one class for the application: a single item, a
 * list, and items stored under tags. Every call goes through a new instance from storage(), so
 * each value asserted must come from what an earlier instance stored, not from the fields of one
 * object.
 */
package com.module.core.storage;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageUtilTest {

    public static class Person {
        String uid;
        int age;

        Person(String uid, int age) {
            this.uid = uid;
            this.age = age;
        }
    }

    private StorageUtil<Person> storage() {
        return new StorageUtil<Person>(Person.class, RuntimeEnvironment.getApplication());
    }

    @Test
    public void itemAndListSurviveANewInstanceUntilCleared() {
        // Before anything is saved, getItem is null and getItems is an empty list, not null.
        assertNull(storage().getItem());
        assertTrue(storage().getItems().isEmpty());

        storage().save(new Person("1", 30));
        assertEquals("1", storage().getItem().uid);
        assertEquals(30, storage().getItem().age);

        // Saving a list replaces the single item saved above: afterwards getItem returns the
        // list's first entry, "2".
        storage().save(Arrays.asList(new Person("2", 20), new Person("3", 21)));
        // add appends to the stored list, so it holds 2, 3 and 4.
        storage().add(new Person("4", 22));
        List<Person> items = storage().getItems();
        assertEquals(3, items.size());
        assertEquals("2", items.get(0).uid);
        assertEquals("4", items.get(2).uid);
        assertEquals("2", storage().getItem().uid);
        items.add(new Person("5", 23)); // changeable, stored only when saved
        assertEquals(3, storage().getItems().size());

        // clear empties both the single item and the list.
        storage().clear();
        assertNull(storage().getItem());
        assertTrue(storage().getItems().isEmpty());
    }

    @Test
    public void tagSlotIsKeptApartFromTheList() {
        storage().save(new Person("list", 1));
        storage().saveByTag(new Person("tagged", 2), "selectTag");

        assertEquals("tagged", storage().getItemByTag("selectTag").uid);
        // A tag that was never saved gives null.
        assertNull(storage().getItemByTag("otherTag"));
        assertEquals("list", storage().getItem().uid);

        // clear leaves tagged items alone: selectTag still holds "tagged" afterwards.
        storage().clear();
        assertEquals("tagged", storage().getItemByTag("selectTag").uid);
    }
}
