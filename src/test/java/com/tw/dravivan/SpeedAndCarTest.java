/*
 * Robolectric tests of the speed gauge, the GPS position, the headlights and the pause behaviour
 * of ScreenActivity. GPS fixes are fed through the shadow LocationManager and reach the screen
 * only after message 11 on the UI handler has run and registered GpsLocationListener, so tests
 * idle the looper before sending one. The gauge's current speed moves toward its target only when
 * the gauge is drawn, so the tests draw it themselves and count the steps.
 */
package com.tw.dravivan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedAndCarTest {
    /**
     * Builds a GPS fix from the given values, delivers it to the registered location listeners,
     * then runs the main looper so that the listener's view updates are done before the checks.
     */
    private static void fix(ScreenActivity activity, float speed, double longitude, double latitude, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(speed);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAltitude(altitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void gpsFixSetsTheGaugeAndPosition() throws Exception {
        ScreenActivity activity = (ScreenActivity) StartScreen.launch().get();
        // 300 ms of looper time gives message 11 time to run and register the location listener
        // before the fix is sent.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(300));
        fix(activity, 20, 113.25, 23.125, 35.5);
        // 20 m/s × 3.6 = 72 km/h.
        assertEquals(72f, activity.speedView.targetSpeed, 0.001f);
        assertEquals("113.25", activity.longitudeText.getText().toString());
        assertEquals("23.125", activity.latitudeText.getText().toString());
        assertEquals("35.5", activity.altitudeText.getText().toString());
        shadowOf(activity.speedView).clearWasInvalidated();
        // Within 200 ms the 100 ms loop of message 11 runs again and invalidates the gauge.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(activity.speedView).wasInvalidated());
        // Each draw steps the gauge 3 km/h toward its target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        // Reaching 72 km/h at 3 km/h a draw takes 24 draws; the extra six check that the gauge
        // stops at its target rather than passing it.
        for (int i = 0; i < 30; i++) {
            activity.speedView.draw(canvas);
        }
        assertEquals(72f, activity.speedView.currentSpeed, 0.001f);
    }

    @Test
    public void gaugeStillStepsAfterItIsReattached() throws Exception {
        ScreenActivity activity = (ScreenActivity) StartScreen.launch().get();
        // Removing the gauge and adding it back at the same index detaches and reattaches it,
        // which is the case under test.
        ViewGroup parent = (ViewGroup) activity.speedView.getParent();
        int index = parent.indexOfChild(activity.speedView);
        parent.removeView(activity.speedView);
        parent.addView(activity.speedView, index);
        activity.speedView.targetSpeed = 30;
        activity.speedView.draw(new Canvas(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)));
        // One draw after reattaching must still move the current speed off zero; the test expects
        // 6.
        assertEquals(6f, activity.speedView.currentSpeed, 0f);
    }

    @Test
    public void carMessage1292ShowsAndHidesTheHeadlights() throws Exception {
        ScreenActivity activity = (ScreenActivity) StartScreen.launch().get();
        // arg1 of 1 shows both headlights and arg1 of 0 hides them as INVISIBLE, not GONE, so the
        // layout keeps their space.
        activity.uiHandler.obtainMessage(1292, 1, 0).sendToTarget();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.headlight1.getVisibility());
        assertEquals(View.VISIBLE, activity.headlight2.getVisibility());
        activity.uiHandler.obtainMessage(1292, 0, 0).sendToTarget();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.headlight1.getVisibility());
        assertEquals(View.INVISIBLE, activity.headlight2.getVisibility());
    }

    @Test
    public void pauseStopsGpsUpdatesAndRedraws() throws Exception {
        ActivityController<? extends Activity> controller = StartScreen.launch();
        ScreenActivity activity = (ScreenActivity) controller.get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After pause, message 11 is no longer queued and a later fix no longer reaches the
        // screen: the target stays 0 and the longitude text stays empty.
        controller.pause();
        assertFalse(activity.uiHandler.hasMessages(11));
        fix(activity, 20, 113.25, 23.125, 35.5);
        assertEquals(0f, activity.speedView.targetSpeed, 0f);
        assertEquals("", activity.longitudeText.getText().toString());
    }
}
