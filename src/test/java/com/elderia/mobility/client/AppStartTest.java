package com.elderia.mobility.client;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final AppProcess process = new AppProcess();

    @Test
    public void appStartsWithoutInitializationError() {
        assertTrue(SharedApplication.getSharedApplication() instanceof SharedApplication);
        assertTrue(SharedApplication.isSharedLibrariesLoaded());
        assertNull(SharedApplication.getInitializationError());
    }
}
