/*
 * Robolectric tests of the weather display. On start the activity requests weather by broadcast. A
 * weather broadcast carries the path of a JSON file, which the activity reads to set the icon, the
 * text and the background animation, and it saves that path to preferences. The files come from a
 * JUnit TemporaryFolder, so each test writes its own and they are deleted afterwards.
 */
package com.tw.dravivan;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ScreenActivity activity;

    @Before
    public void setUp() throws Exception {
        this.activity = (ScreenActivity) StartScreen.launch().get();
    }

    private String file(String json) throws Exception {
        File file = this.folder.newFile();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * Builds the JSON the activity reads: img picks the icon, and weather with templow and
     * temphigh forms the text.
     */
    private static String weather(String img, String weather) {
        return "{\"cityName\":\"Guangzhou\",\"weather\":\"" + weather + "\",\"img\":\"" + img
                + "\",\"temp\":\"21\",\"templow\":\"18\",\"temphigh\":\"25\"}";
    }

    private void send(String path) {
        this.activity.sendBroadcast(new Intent("dofun.intent.receive.weather").putExtra("weatherInfoPath", path));
        shadowOf(this.activity.getMainLooper()).idle();
    }

    private int icon() {
        // getCreatedFromResId reports which drawable resource the icon was loaded from, so the
        // icon can be compared by resource id.
        return shadowOf(((ImageView) this.activity.findViewById(R.id.iv_weather_pic)).getDrawable()).getCreatedFromResId();
    }

    private String text() {
        return ((TextView) this.activity.findViewById(R.id.tv_weather_temp)).getText().toString();
    }

    private boolean animating() {
        return ((AnimationDrawable) this.activity.findViewById(R.id.iv_wearther_bg).getBackground()).isRunning();
    }

    @Test
    public void weatherBroadcastShowsIconTextAndAnimation() throws Exception {
        // The first broadcast the app sends on start is the weather request.
        assertEquals("dofun.intent.GET_WEATHER", shadowOf(this.activity.getApplication()).getBroadcastIntents().get(0).getAction());
        String path = file(weather("8", "Rain"));
        send(path);
        // An img of "8" selects weather_day_08.
        assertEquals(R.drawable.weather_day_08, icon());
        // The text is the weather, two spaces, then low~high with degree signs; temp is not shown,
        // but a file without it is ignored, as the last test shows.
        assertEquals("Rain  18\u00b0C~25\u00b0C", text());
        assertEquals(path, this.activity.getSharedPreferences("weather", 0).getString("weather_path", null));
        assertTrue(animating());
    }

    @Test
    public void sunnyCodeStopsTheAnimation() throws Exception {
        send(file(weather("8", "Rain")));
        // An img of "1" replaces the icon and stops the background animation that Rain started.
        send(file(weather("1", "Sunny")));
        assertEquals(R.drawable.weather_day_01, icon());
        assertFalse(animating());
    }

    @Test
    public void emptyPathEmptyFileOrMissingTempChangeNothing() throws Exception {
        send(file(weather("8", "Rain")));
        // An empty path, an empty file and JSON without "temp" are each ignored, so the Rain icon
        // and text from the first broadcast remain.
        send("");
        send(file(""));
        send(file(weather("1", "Sunny").replace("\"temp\"", "\"wind\"")));
        assertEquals(R.drawable.weather_day_08, icon());
        assertEquals("Rain  18\u00b0C~25\u00b0C", text());
    }
}
