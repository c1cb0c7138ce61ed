/*
 * Robolectric tests of the clock area of ScreenActivity: the hand angles of the analogue DialView,
 * its one-second tick, the digit images set by a time broadcast, and the taps that cycle between
 * the dial, the digital time and the compass. setUp launches the app afresh for each test, and the
 * dial's private angle fields are read through reflection.
 */
package com.tw.dravivan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    private ScreenActivity activity;

    @Before
    public void setUp() throws Exception {
        this.activity = (ScreenActivity) StartScreen.launch().get();
    }

    /**
     * Reads a private float field of DialView by name, so renaming hourAngle, minuteAngle or
     * secondAngle breaks these tests at run time, not at compile time.
     */
    private float angle(String hand) throws Exception {
        Field field = DialView.class.getDeclaredField(hand);
        field.setAccessible(true);
        return field.getFloat(this.activity.dialView);
    }

    @Test
    public void drawnClockTicksToTheCurrentTime() throws Exception {
        this.activity.dialView.setTime(0, 0, 0);
        // Each draw queues the next tick a second later.
        this.activity.dialView.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // One second of main-looper time runs the queued tick, which reads the clock and calls
        // setTime.
        shadowOf(this.activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Calendar now = Calendar.getInstance();
        // The hour hand turns 30° an hour plus 0.5° a minute. The tolerances allow the real clock
        // to move on between the tick and this check, up to a whole second (6°) for the second
        // hand.
        assertEquals((now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) / 60f) * 30, angle("hourAngle"), 0.1f);
        assertEquals((now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f) * 6, angle("minuteAngle"), 0.2f);
        assertEquals(now.get(Calendar.SECOND) * 6, angle("secondAngle"), 6f);
    }

    @Test
    public void hourAndMinuteHandsMoveOnBetweenMarks() throws Exception {
        this.activity.dialView.setTime(3, 45, 10);
        // For 3:45:10 the hour hand is (3 + 45/60) × 30 = 112.5, the minute hand is (45 + 10/60) ×
        // 6 = 271 and the second hand is 10 × 6 = 60.
        assertEquals(112.5f, angle("hourAngle"), 0.001f);
        assertEquals(271f, angle("minuteAngle"), 0.001f);
        assertEquals(60f, angle("secondAngle"), 0.001f);
    }

    @Test
    public void clockMadeInCodeDraws() {
        // A DialView built in code, without layout attributes, must still draw without throwing;
        // there is no other assertion.
        new DialView(this.activity).draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void timeTickSetsTheDigits() {
        // Forces 24-hour format so the digits can be compared with an HHmm string.
        Settings.System.putString(this.activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        int[] digits = {R.id.time1, R.id.time2, R.id.time3, R.id.time4};
        // Each digit's level is set to 9 first, so a digit the broadcast left unset fails the
        // check unless the real digit is 9.
        for (int id : digits) {
            ((ImageView) this.activity.findViewById(id)).getDrawable().setLevel(9);
        }
        this.activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(this.activity.getMainLooper()).idle();
        String time = new SimpleDateFormat("HHmm").format(new Date());
        for (int i = 0; i < 4; i++) {
            // A digit image's drawable level equals the digit it shows; subtracting '0' turns the
            // character into that number.
            assertEquals(time.charAt(i) - '0', ((ImageView) this.activity.findViewById(digits[i])).getDrawable().getLevel());
        }
    }

    private int[] shown() {
        return new int[]{this.activity.dialView.getVisibility(), this.activity.timeLayout.getVisibility(),
                this.activity.findViewById(R.id.rl_compass).getVisibility()};
    }

    @Test
    public void tapsCycleTheDisplaysAndOpenDateSettings() {
        this.activity.findViewById(R.id.clock).performClick();
        // The cycle is: a tap on the dial shows the digital time, a tap on that shows the compass,
        // and a tap on the compass brings the dial back.
        assertArrayEquals(new int[]{View.GONE, View.VISIBLE, View.GONE}, shown());
        this.activity.findViewById(R.id.layout_time).performClick();
        assertArrayEquals(new int[]{View.GONE, View.GONE, View.VISIBLE}, shown());
        this.activity.findViewById(R.id.rl_compass).performClick();
        assertArrayEquals(new int[]{View.VISIBLE, View.GONE, View.GONE}, shown());
        // Each of the three date views opens the system date settings. getNextStartedActivity
        // takes one started intent per call, so each check sees the intent from its own click.
        for (int id : new int[]{R.id.time_di, R.id.date, R.id.eee}) {
            this.activity.findViewById(id).performClick();
            assertEquals("android.settings.DATE_SETTINGS", shadowOf(this.activity).getNextStartedActivity().getAction());
        }
    }
}
