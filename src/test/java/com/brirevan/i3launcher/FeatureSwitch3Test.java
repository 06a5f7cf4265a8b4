package com.brirevan.i3launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * Model and region capability lists: the watch's model (and region, where a list of its own
 * exists) picks the functions it offers; a model without a list offers none.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureSwitch3Test {

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(FeatureSwitch3.class, "loaded", false);
    }

    @Test
    public void theModelsListDecides() {
        assertTrue(on("I25", "CN", 70013));
        assertTrue(on("I25", "CN", 127));
        assertFalse(on("ND03", "TH", 70013));
        assertTrue(on("ND01", "HK", 127));
        assertFalse(on("X99", "CN", 127));
    }

    private static boolean on(String model, String region, int function) {
        ShadowSystemProperties.override("ro.product.innermodel", model);
        ShadowSystemProperties.override("ro.product.locale.region", region);
        ReflectionHelpers.setStaticField(FeatureSwitch3.class, "loaded", false);
        return FeatureSwitch3.isModuleEnabled(function);
    }
}
