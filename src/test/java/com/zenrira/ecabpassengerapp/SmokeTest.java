package com.zenrira.ecabpassengerapp;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splashStarts() {
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotNull(a.findViewById(R.id.splashLogo));
    }
}
