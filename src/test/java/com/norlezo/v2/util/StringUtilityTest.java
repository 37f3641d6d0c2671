package com.norlezo.v2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StringUtilityTest {

    @Test
    public void csvReadsBackReplaceRandCleansUrlsAndIsNumericTakesDecimals() {
        // listToCSV: the radar map reads the list back by splitting on \s*,\s*
        String csv = StringUtility.listToCSV(Arrays.asList("Counties", "Highways", "Rivers"));
        assertEquals(Arrays.asList("Counties", "Highways", "Rivers"), Arrays.asList(csv.split("\\s*,\\s*")));
        assertEquals("", StringUtility.listToCSV(Collections.<String>emptyList()));

        // replaceRAND: the token becomes one number, the same on every call of a run
        String url = StringUtility.replaceRAND("http://localhost:8642/services/images/a.jpg?r={RAND}");
        assertTrue(url, url.matches("http://localhost:8642/services/images/a\\.jpg\\?r=\\d+"));
        assertEquals(url, StringUtility.replaceRAND("http://localhost:8642/services/images/a.jpg?r={RAND}"));
        assertEquals("http://localhost:8642/b.jpg", StringUtility.replaceRAND("http://localhost:8642/b.jpg"));
        assertNull(StringUtility.replaceRAND(null));

        // isNumeric: whole and decimal numbers, signed; anything else is not
        assertTrue(StringUtility.isNumeric("72"));
        assertTrue(StringUtility.isNumeric("-3.5"));
        assertTrue(StringUtility.isNumeric("39.0997"));
        assertFalse(StringUtility.isNumeric(""));
        assertFalse(StringUtility.isNumeric(null));
        assertFalse(StringUtility.isNumeric("N/A"));
        assertFalse(StringUtility.isNumeric("3."));
    }
}
