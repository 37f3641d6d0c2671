/*
 * Checks that a Location's weather location date counts as stale when none is set, fresh when it
 * lies twelve hours ahead, and stale again once it has passed.
 */
package com.norlezo.v2.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class LocationTest {

    @Test
    public void weatherLocationIdIsReusedUntilItsStaleDate() {
        Location location = new Location();
        assertTrue(location.isWSIDateStale());
        location.setWSILocationStaleDate(new Date(System.currentTimeMillis() + 12 * 3600 * 1000L));
        assertFalse(location.isWSIDateStale());
        location.setWSILocationStaleDate(new Date(System.currentTimeMillis() - 1000));
        assertTrue(location.isWSIDateStale());
    }
}
