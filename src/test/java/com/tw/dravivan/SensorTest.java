/*
 * Robolectric tests of the sensor path: readings injected through the shadow SensorManager reach
 * DataHelper, which turns the car images by the tilt and both compasses by the heading. A long
 * press makes the next reading the zero point, which is saved to preferences and survives a
 * restart. The sensors are added in @Before so that DataHelper, made when the activity launches,
 * finds and registers both.
 */
package com.tw.dravivan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensorTest {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor orientation;

    @Before
    public void addSensors() {
        this.sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        this.orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // These must be added before launch, because DataHelper looks the sensors up once, in its
        // constructor, and skips any type it does not find.
        shadowOf(this.sensorManager).addSensor(this.accelerometer);
        shadowOf(this.sensorManager).addSensor(this.orientation);
    }

    private static ScreenActivity launch() throws Exception {
        return (ScreenActivity) StartScreen.launch().get();
    }

    /** Sends a reading and lets the turn animations end. */
    private void send(ScreenActivity activity, Sensor sensor, float... values) {
        shadowOf(this.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(1).build());
        // One second of looper time lets the turn animations finish, so the views hold their final
        // angles.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static float angle(ScreenActivity activity, int id) {
        return ((CompassView) activity.findViewById(id)).angle;
    }

    @Test
    public void readingsTurnTheCarsAndBothCompasses() throws Exception {
        ScreenActivity activity = launch();
        // atan(3 / sqrt(4² + 12²)) is 13.3° and atan(4 / sqrt(3² + 12²)) is 17.9°.
        send(activity, this.accelerometer, 3, 4, 12);
        send(activity, this.orientation, 90, 0, 0);
        // The car views get the tilt cast to int, so 13.3° shows as 13 and 17.9° as 17, and exact
        // equality holds.
        assertEquals(13f, angle(activity, R.id.car_lr), 0f);
        assertEquals(17f, angle(activity, R.id.car_fb), 0f);
        // Both compasses turn to minus the heading, so a heading of 90 shows as -90.
        assertEquals(-90f, angle(activity, R.id.compass), 0f);
        assertEquals(-90f, angle(activity, R.id.compass1), 0f);
    }

    @Test
    public void longPressMakesTheNextReadingZeroAndKeepsIt() throws Exception {
        ScreenActivity activity = launch();
        // The long press sets calibrate, so the next reading becomes the new zero and both tilts
        // read 0.
        activity.findViewById(R.id.car_fb).performLongClick();
        send(activity, this.accelerometer, 3, 4, 12);
        assertEquals(0f, activity.tilt[0], 0.001f);
        assertEquals(0f, activity.tilt[1], 0.001f);
        // The saved X offset is the raw left-right tilt of that reading: atan(3 / sqrt(4² + 12²))
        // ≈ 13.34°.
        assertEquals(13.34f, activity.getSharedPreferences("angleXYZ", 0).getFloat("angleX", 0f), 0.01f);
        // A fresh launch reads the offset back from preferences, so the same reading again gives
        // zero tilt without another long press.
        ScreenActivity restarted = launch();
        send(restarted, this.accelerometer, 3, 4, 12);
        assertEquals(0f, restarted.tilt[0], 0.001f);
        assertEquals(0f, restarted.tilt[1], 0.001f);
    }

    @Test
    public void tiltToTheOtherSideTurnsTheCar() throws Exception {
        ScreenActivity activity = launch();
        // atan(5 / sqrt(0² + 8²)) ≈ 32.0° shows as 32, and the mirrored reading gives -32, so the
        // sign of the x axis carries through to the view.
        send(activity, this.accelerometer, 5, 0, 8);
        assertEquals(32f, angle(activity, R.id.car_lr), 0f);
        send(activity, this.accelerometer, -5, 0, 8);
        assertEquals(-32f, angle(activity, R.id.car_lr), 0f);
    }

    @Test
    public void compassWithoutImageDraws() throws Exception {
        // A CompassView made in code, with no image set, must still lay out and draw without
        // throwing.
        CompassView view = new CompassView(launch());
        view.layout(0, 0, 100, 100);
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}
