/*
 * worked sets the amount done rather than adding to it. progress is 0 while no total is set; 3 of
 * 4 gives 0.75; 6 of 4 then gives 1.5, so progress is not capped at 1.
 */
package com.elletix.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MonitorTest {

    @Test
    public void progress() {
        Monitor monitor = new Monitor();
        monitor.worked(3);
        assertEquals(0F, monitor.progress(), 0F);
        monitor.setTotalWork(4);
        assertEquals(0.75F, monitor.progress(), 0F);
        monitor.worked(6);
        assertEquals(1.5F, monitor.progress(), 0F);
    }
}
