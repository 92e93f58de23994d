/*
 * Checks IDCardValidate on three inputs: an ID whose check character is X, the same ID with a
 * different last character, and that ID one character short.
 */
package com.galnelor.aino.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The 18-digit ID the profile accepts: its check digit decides.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCheckUtilTest {

    @Test
    public void validIdPasses() {
        assertTrue(IdCheckUtil.IDCardValidate("11010519491231002X"));
    }

    @Test
    public void wrongCheckDigitFails() {
        assertFalse(IdCheckUtil.IDCardValidate("110105194912310021"));
    }

    @Test
    public void wrongLengthFails() {
        // Seventeen characters fail even though they match the valid ID's prefix.
        assertFalse(IdCheckUtil.IDCardValidate("11010519491231002"));
    }
}
