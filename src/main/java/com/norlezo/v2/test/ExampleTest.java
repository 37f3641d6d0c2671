/*
 * Instrumentation test case whose three methods each assert that two equal integer constants
 * match, so all of them pass whenever the runner can load and run the class.
 */
package com.norlezo.v2.test;

import android.test.InstrumentationTestCase;

public class ExampleTest extends InstrumentationTestCase {
    public void testFirst() throws Exception {
    	
        final int expected = 5;
        final int reality = 5;
        assertEquals(expected, reality);
    }
    public void test() throws Exception {
    	
        final int expected = 1;
        final int reality = 1;
        assertEquals(expected, reality);
    }
    public void testLast() throws Exception {
    	
        final int expected = 5;
        final int reality = 5;
        assertEquals(expected, reality);
    }
}
