/*
 * Checks that the launcher intent opens ScreenActivity without a title bar, that each view id the
 * activity uses inflates as the expected class, and the starting visibility of the dial, the
 * digital time and the headlights. It then takes the activity through pause, stop and destroy, so
 * any exception during teardown fails the test.
 */
package com.tw.dravivan;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheScreenWithItsViews() throws Exception {
        ActivityController<? extends Activity> controller = StartScreen.launch();
        ScreenActivity activity = (ScreenActivity) controller.get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // Pairs of view id and expected class. isInstance accepts subclasses, so the View.class
        // entries only check that the id exists.
        Object[][] views = {{R.id.clock, DialView.class}, {R.id.clock_speed, SpeedView.class},
                {R.id.compass, CompassView.class}, {R.id.compass1, CompassView.class},
                {R.id.car_fb, CompassView.class}, {R.id.car_lr, CompassView.class},
                {R.id.layout_time, LinearLayout.class}, {R.id.trinity, RelativeLayout.class},
                {R.id.rl_compass, RelativeLayout.class}, {R.id.time1, ImageView.class},
                {R.id.time2, ImageView.class}, {R.id.time3, ImageView.class}, {R.id.time4, ImageView.class},
                {R.id.iv_wearther_bg, ImageView.class}, {R.id.iv_weather_pic, ImageView.class},
                {R.id.iv_road_bg, ImageView.class}, {R.id.iv_headlight1, ImageView.class},
                {R.id.iv_headlight2, ImageView.class}, {R.id.tv_weather_temp, TextView.class},
                {R.id.tv_compass_info, TextView.class}, {R.id.jingdu, TextView.class},
                {R.id.weidu, TextView.class}, {R.id.haiba, TextView.class}, {R.id.time_di, View.class},
                {R.id.date, View.class}, {R.id.eee, View.class}};
        for (Object[] view : views) {
            // A missing id gives null, which isInstance rejects, so an absent view fails here as
            // well.
            assertTrue(((Class<?>) view[1]).isInstance(activity.findViewById((Integer) view[0])));
        }
        // At start the analogue dial shows, the digital time is GONE and the headlights stay
        // INVISIBLE until message 1292 turns them on.
        assertEquals(View.VISIBLE, activity.dialView.getVisibility());
        assertEquals(View.GONE, activity.timeLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.headlight1.getVisibility());
        // Ending the lifecycle here makes an exception in pause, stop or destroy fail this test.
        controller.pause().stop().destroy();
    }
}
