/*
 * Checks that the app under test is MainApplication and that its React host serves both modules by
 * name.
 */
package com.torladex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void appStartedFromItsManifestReachesBothModulesByName() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // JsApp reads the host that MainApplication.onCreate set.
        JsApp js = new JsApp();
        assertTrue(js.module("LMHBleDoor") instanceof LMHBleDoorModule);
        assertTrue(js.module("QKBleDoor") instanceof QKBleDoorModule);
    }
}
