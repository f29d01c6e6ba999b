/*
 * Checks History's navigation: prev and next return the neighbour of an element in the order it
 * was added. They return null at either end, for an element never added, and on an empty history.
 */
package com.elletix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HistoryTest {

    @Test
    public void prevAndNextAtBothEndsAndForUnknown() {
        History<String> history = new History<String>();
        assertNull(history.prev("a"));
        history.add("a");
        history.add("b");
        history.add("c");

        assertNull(history.prev("a"));
        assertEquals("a", history.prev("b"));
        assertEquals("c", history.next("b"));
        assertNull(history.next("c"));
        assertNull(history.prev("z"));
        assertNull(history.next("z"));
    }
}
