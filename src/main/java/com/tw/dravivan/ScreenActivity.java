/*
 * Runs a dashboard screen with an analog clock, digit images for the time, compass views, a speed
 * gauge, weather and two car tilt views. onCreate sets the layout, stores the weather preferences
 * and registers timeReceiver for time ticks, clock and time zone changes and a weather action. It
 * then finds the views and, when TWUtil is available, starts it and adds uiHandler. onResume
 * queues message 11 after 200 ms, reloads the tilt calibration and car logo, and broadcasts a
 * weather request; onWeatherReceived reads weather JSON from a file path and updates the icon,
 * text and background animation. Taps cycle the clock, digit and compass panels.
 */
package com.tw.dravivan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.tw.john.TWUtil;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ScreenActivity extends Activity implements ScreenCallback {
    /**
     * SimpleDateFormat is not thread-safe, so formatMinute locks on this shared instance.
     */
    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    CompassView compassView1;
    private String weatherPath;
    private ImageView roadBg;
    LinearLayout timeLayout;
    TWUtil carUtil;
    private RelativeLayout compassLayout;
    private ImageView weatherBg;
    private SharedPreferences prefs;
    RelativeLayout trinityLayout;
    private TextView compassInfo;
    TextView altitudeText;
    ImageView headlight1;
    ImageView headlight2;
    TextView longitudeText;
    TextView latitudeText;
    private CompassView carFbCompass;
    private CompassView carLrCompass;
    DialView dialView;
    final Handler uiHandler = new ScreenHandler(this);
    CompassView compass;
    private int[] bgIds = new int[]{R.drawable.bg_0, R.drawable.bg_1, R.drawable.bg_2, R.drawable.anim_bg_3};
    Bitmap carLogo = null;
    SpeedView speedView = null;
    LocationListener locationListener = null;
    private boolean flagUnused = false;
    private int angleLimit = 240;
    /**
     * When true, the next updateAngles call stores its angles as the new zero and clears the flag.
     */
    protected boolean calibrate = false;
    /**
     * accel holds three accelerometer axes for updateAngles; tilt receives its output, with X and
     * Y relative to calibration and Z absolute.
     */
    float[] accel = new float[3];
    float[] tilt = new float[3];
    /**
     * Calibration zero for X and Y, loaded from preferences in onResume and replaced when
     * calibrate is set.
     */
    private float[] savedAngles = new float[]{0.0f, 0.0f};
    private View.OnLongClickListener longClickListener = new CarLongClickListener(this);
    private boolean flagG = true;
    private boolean flagF = true;
    private AnimationDrawable animBg = null;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver timeReceiver = new TimeWeatherReceiver(this);
    private AnimationDrawable currentAnim = null;
    /**
     * True when this class has not started the weather animation, so a run of animated codes
     * starts it only once.
     */
    private boolean animStopped = true;

    private void initViews() {
        this.dialView = findViewById(R.id.clock);
        this.timeLayout = findViewById(R.id.layout_time);
        this.compass = findViewById(R.id.compass);
        this.compassView1 = findViewById(R.id.compass1);
        this.trinityLayout = findViewById(R.id.trinity);
        this.speedView = findViewById(R.id.clock_speed);
        this.weatherBg = findViewById(R.id.iv_wearther_bg);
        this.headlight1 = findViewById(R.id.iv_headlight1);
        this.headlight2 = findViewById(R.id.iv_headlight2);
        this.roadBg = findViewById(R.id.iv_road_bg);
        this.compassLayout = findViewById(R.id.rl_compass);
        this.compassInfo = findViewById(R.id.tv_compass_info);
        this.longitudeText = findViewById(R.id.jingdu);
        this.latitudeText = findViewById(R.id.weidu);
        this.altitudeText = findViewById(R.id.haiba);
        Log.i("xuexb1", "111111111");
        DataHelper dataHelper = new DataHelper(this);
        dataHelper.setListener(new DataHelperListener(this, dataHelper));
    }

    public static String formatMinute(Date date) {
        synchronized (minuteFormat) {
            return minuteFormat.format(date);
        }
    }

    private float[] loadAngles() {
        // The file name and keys must match saveAngles.
        SharedPreferences prefs = getSharedPreferences("angleXYZ", MODE_PRIVATE);
        this.savedAngles[0] = prefs.getFloat("angleX", 0.0f);
        this.savedAngles[1] = prefs.getFloat("angleY", 0.0f);
        // Returns the shared field, so callers see later changes to it.
        return this.savedAngles;
    }

    private void initCarViews() {
        this.carFbCompass = findViewById(R.id.car_fb);
        this.carFbCompass.setOnLongClickListener(this.longClickListener);
        this.carLrCompass = findViewById(R.id.car_lr);
        this.carLrCompass.setOnLongClickListener(this.longClickListener);
    }

    private void saveAngles(double x, double y) {
        SharedPreferences.Editor editor = getSharedPreferences("angleXYZ", MODE_PRIVATE).edit();
        editor.putFloat("angleX", (float) x);
        editor.putFloat("angleY", (float) y);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    private void loadCarLogo() {
        // Decoded once and kept until onDestroy recycles it; if decoding fails the field stays
        // null and the next onResume tries again.
        if (this.carLogo == null) {
            try {
                this.carLogo = BitmapFactory.decodeFile("/data/tw/carlogo.png");
            } catch (Exception e) {
            }
        }
    }

    final void updateTime() {
        // Any exception, such as a missing view or drawable, is swallowed and leaves the digits as
        // they were.
        try {
            Calendar cal = Calendar.getInstance();
            boolean is24H = DateFormat.is24HourFormat(this);
            java.text.DateFormat.getDateInstance().format(cal.getTime());
            new SimpleDateFormat("yyyy/MM/dd").format(cal.getTime());
            cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            // Each digit image gets its drawable level from one character of a two-character hour.
            // For example, 9 pm gives 21 (levels 2 and 1) in 24-hour mode and 09 (levels 0 and 9)
            // in 12-hour mode.
            if (is24H) {
                SimpleDateFormat h24 = new SimpleDateFormat("HH", Locale.getDefault());
                ((ImageView) findViewById(R.id.time1)).getDrawable().setLevel(Integer.parseInt(h24.format(new Date()).substring(0, 1)));
                ((ImageView) findViewById(R.id.time2)).getDrawable().setLevel(Integer.parseInt(h24.format(new Date()).substring(1, 2)));
            } else {
                SimpleDateFormat h12 = new SimpleDateFormat("hh", Locale.getDefault());
                ((ImageView) findViewById(R.id.time1)).getDrawable().setLevel(Integer.parseInt(h12.format(new Date()).substring(0, 1)));
                ((ImageView) findViewById(R.id.time2)).getDrawable().setLevel(Integer.parseInt(h12.format(new Date()).substring(1, 2)));
            }
            // Minutes always format as two digits, e.g. 07 sets time3 to level 0 and time4 to
            // level 7.
            if (Integer.parseInt(formatMinute(new Date())) > 59) {
                ((ImageView) findViewById(R.id.time3)).getDrawable().setLevel(0);
                ((ImageView) findViewById(R.id.time4)).getDrawable().setLevel(Integer.parseInt(formatMinute(new Date()).substring(1, 2)));
                return;
            }
            ((ImageView) findViewById(R.id.time3)).getDrawable().setLevel(Integer.parseInt(formatMinute(new Date()).substring(0, 1)));
            ((ImageView) findViewById(R.id.time4)).getDrawable().setLevel(Integer.parseInt(formatMinute(new Date()).substring(1, 2)));
        } catch (Exception e) {
        }
    }

    final void onWeatherReceived(Intent intent) {
        try {
            // The intent carries a file path rather than the data. The path is saved under
            // weather_path before the file is read, so prefs must already be set by onCreate.
            this.weatherPath = intent.getStringExtra("weatherInfoPath");
            if (!TextUtils.isEmpty(this.weatherPath)) {
                this.prefs.edit().putString("weather_path", this.weatherPath).commit();
                String json = FileUtil.readFile(this.weatherPath);
                if (!TextUtils.isEmpty(json)) {
                    // Each method parses the JSON itself and catches its own errors, so one
                    // failing does not stop the other.
                    updateWeather(json);
                    updateWeatherAnimation(json);
                }
            }
        } catch (Exception e) {
            Log.e("ScreenActivity", Log.getStackTraceString(e));
        }
    }

    private void updateWeather(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when a key is absent, so cityName and temp must also be present or
            // neither view changes.
            jsonObject.getString("cityName");
            String weather = jsonObject.getString("weather");
            // img must be an integer string; e.g. 301 shows the same icon as 8.
            int weatherCode = Integer.parseInt(jsonObject.getString("img"));
            jsonObject.getString("temp");
            String minTemp = jsonObject.getString("templow");
            String maxTemp = jsonObject.getString("temphigh");
            ((ImageView) findViewById(R.id.iv_weather_pic)).setImageResource(getWeatherIcon(weatherCode));
            ((TextView) findViewById(R.id.tv_weather_temp)).setText(weather + "  " + minTemp + "\u00b0C~" + maxTemp + "\u00b0C");
        } catch (Exception e) {
        }
    }

    private void updateWeatherAnimation(String json) {
        try {
            // Codes 3 to 12, 21 to 25 and 301 start the background animation; 1, 2, 13 to 17, 26
            // to 28, 302 and any other number stop it. A non-numeric img throws and is logged.
            String weatherCode = new JSONObject(json).getString("img");
            switch (Integer.parseInt(weatherCode)) {
                case 1:
                case 2:
                    this.animStopped = true;
                    // currentAnim is cleared only if it was running, but animStopped is set either
                    // way, so the next animated code starts it again.
                    if (this.currentAnim != null && this.currentAnim.isRunning()) {
                        this.currentAnim.stop();
                        this.currentAnim = null;
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 301:
                    if (this.animStopped) {
                        this.animStopped = false;
                        // The weatherBg background must be an AnimationDrawable; any other type
                        // throws ClassCastException, which the catch logs, leaving animStopped
                        // false.
                        this.currentAnim = (AnimationDrawable) this.weatherBg.getBackground();
                        if (!this.currentAnim.isRunning()) {
                            this.currentAnim.start();
                        }
                    }
                    break;
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 26:
                case 27:
                case 28:
                case 302:
                    this.animStopped = true;
                    if (this.currentAnim != null && this.currentAnim.isRunning()) {
                        this.currentAnim.stop();
                        this.currentAnim = null;
                    }
                    break;
                default:
                    this.animStopped = true;
                    if (this.currentAnim != null && this.currentAnim.isRunning()) {
                        this.currentAnim.stop();
                        this.currentAnim = null;
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e("ScreenActivity", Log.getStackTraceString(e));
        }
    }

    // Converts the accelerometer reading into tilt angles relative to the calibrated position.
    protected void updateAngles() {
        float accX = this.accel[0];
        float accY = this.accel[1];
        float accZ = this.accel[2];
        // Each angle is the axis's angle from the plane of the other two. For example, a reading
        // of (4.9, 0, 8.49) gives angleX 30°, angleY 0 and angleZ about 60°. A reading of all
        // zeros gives NaN.
        double angleX = (Math.atan(accX / Math.sqrt((accY * accY) + (accZ * accZ))) * 180.0d) / Math.PI;
        double angleY = (Math.atan(accY / Math.sqrt((accX * accX) + (accZ * accZ))) * 180.0d) / Math.PI;
        double angleZ = (Math.atan(accZ / Math.sqrt((accX * accX) + (accY * accY))) * 180.0d) / Math.PI;
        // With Z negative, X is mirrored past ±90°, e.g. 30° becomes 150° and -30° becomes -150°.
        // So X spans -180 to 180 while Y stays within ±90.
        if (accZ < 0.0f) {
            if (angleX < 0.0d) {
                angleX = (-180.0d) - angleX;
            } else {
                angleX = 180.0d - angleX;
            }
        }
        // The reading is saved and copied into savedAngles together so memory and storage agree,
        // and the flag is cleared so only one reading is captured.
        if (this.calibrate) {
            saveAngles(angleX, angleY);
            this.savedAngles[0] = (float) angleX;
            this.savedAngles[1] = (float) angleY;
            this.calibrate = false;
        }
        // e.g. saved X 5° and current 35° gives tilt 30°; Z gets no offset.
        this.tilt[0] = (float) (angleX - this.savedAngles[0]);
        this.tilt[1] = (float) (angleY - this.savedAngles[1]);
        this.tilt[2] = (float) angleZ;
    }

    @Override
    public void onCallback() {
    }

    /**
     * Each tap on the clock, digit or compass panel shows the next panel and hides the other two,
     * in the order clock, digits, compass, clock.
     */
    public void onClick(View v) {
        Log.i("xuexb", "-----onClick");
        switch (v.getId()) {
            case R.id.clock:
                this.dialView.setVisibility(View.GONE);
                this.timeLayout.setVisibility(View.VISIBLE);
                this.compassLayout.setVisibility(View.GONE);
                return;
            case R.id.layout_time:
                this.dialView.setVisibility(View.GONE);
                this.timeLayout.setVisibility(View.GONE);
                this.compassLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.rl_compass:
                this.dialView.setVisibility(View.VISIBLE);
                this.timeLayout.setVisibility(View.GONE);
                this.compassLayout.setVisibility(View.GONE);
                return;
            case R.id.time_di:
            case R.id.date:
            case R.id.eee:
                // The date panels open the system date and time settings.
                startActivity(new Intent("android.settings.DATE_SETTINGS"));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_screen);
        // prefs is set before the receiver is registered because onWeatherReceived writes to it.
        this.prefs = getSharedPreferences("weather", MODE_PRIVATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_TICK");
        filter.addAction("android.intent.action.TIME_SET");
        filter.addAction("android.intent.action.TIMEZONE_CHANGED");
        filter.addAction("dofun.intent.receive.weather");
        // Registered before initViews; its onReceive runs on the main thread, which onCreate is
        // still using, so it runs only after the views are found.
        registerReceiver(this.timeReceiver, filter);
        initViews();
        // updateTime only needs setContentView, since it finds its digit views itself.
        updateTime();
        initCarViews();
        // May be null, in which case carUtil is skipped entirely.
        this.carUtil = TWUtilHolder.getTWUtil();
        if (this.carUtil != null) {
            this.carUtil.start();
            this.carUtil.addHandler("ScreenActivity", this.uiHandler);
            this.carUtil.write(1292, 0, 1, new byte[]{-1});
        }
    }

    @Override
    protected void onDestroy() {
        // The field is nulled after recycle so nothing draws the recycled bitmap through it.
        if (this.carLogo != null) {
            this.carLogo.recycle();
            this.carLogo = null;
        }
        unregisterReceiver(this.timeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Removes the message 11 queued by onResume so it cannot fire while paused.
        this.uiHandler.removeMessages(11);
        if (this.locationListener != null) {
            ((LocationManager) getSystemService("location")).removeUpdates(this.locationListener);
            this.locationListener = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Removing first leaves only one pending message 11 however often the activity resumes.
        this.uiHandler.removeMessages(11);
        this.uiHandler.sendEmptyMessageDelayed(11, 200);
        loadAngles();
        loadCarLogo();
        // Sent on every resume, so weather is requested again each time the screen returns.
        sendBroadcast(new Intent("dofun.intent.GET_WEATHER"));
        super.onResume();
    }

    /**
     * Several codes share an icon, e.g. 32, 49, 57 and 58 use weather_day_18. Codes not listed,
     * such as 33, return 0, which is no resource id.
     */
    public int getWeatherIcon(int weatherCode) {
        switch (weatherCode) {
            case 0:
                return R.drawable.weather_day_00;
            case 1:
                return R.drawable.weather_day_01;
            case 2:
                return R.drawable.weather_day_02;
            case 3:
                return R.drawable.weather_day_03;
            case 4:
                return R.drawable.weather_day_04;
            case 5:
                return R.drawable.weather_day_05;
            case 6:
                return R.drawable.weather_day_06;
            case 7:
                return R.drawable.weather_day_07;
            case 8:
            case 301:
                return R.drawable.weather_day_08;
            case 9:
                return R.drawable.weather_day_09;
            case 10:
                return R.drawable.weather_day_10;
            case 11:
                return R.drawable.weather_day_11;
            case 12:
                return R.drawable.weather_day_12;
            case 13:
                return R.drawable.weather_day_13;
            case 14:
                return R.drawable.weather_day_14;
            case 15:
            case 302:
                return R.drawable.weather_day_15;
            case 16:
                return R.drawable.weather_day_16;
            case 17:
                return R.drawable.weather_day_17;
            case 18:
            case 32:
            case 49:
            case 57:
            case 58:
                return R.drawable.weather_day_18;
            case 19:
                return R.drawable.weather_day_19;
            case 20:
                return R.drawable.weather_day_20;
            case 21:
                return R.drawable.weather_day_21;
            case 22:
                return R.drawable.weather_day_22;
            case 23:
                return R.drawable.weather_day_23;
            case 24:
                return R.drawable.weather_day_24;
            case 25:
                return R.drawable.weather_day_25;
            case 26:
                return R.drawable.weather_day_26;
            case 27:
                return R.drawable.weather_day_27;
            case 28:
                return R.drawable.weather_day_28;
            case 29:
                return R.drawable.weather_day_29;
            case 30:
                return R.drawable.weather_day_30;
            case 31:
                return R.drawable.weather_day_31;
            case 53:
            case 54:
            case 55:
            case 56:
                return R.drawable.weather_day_53;
            default:
                return 0;
        }
    }

    /**
     * The int widens to float, and rotateTo ignores changes of one degree or less; e.g. with angle
     * at 10, a call with 11 starts no animation.
     */
    public void setCarFbAngle(int angle) {
        if (this.carFbCompass != null) {
            this.carFbCompass.rotateTo(angle);
        }
    }

    public void setCarLrAngle(int angle) {
        if (this.carLrCompass != null) {
            this.carLrCompass.rotateTo(angle);
        }
    }

    /**
     * Both compass views get the same angle, and each compares it with its own current angle
     * before moving.
     */
    public void setCompassAngle(float angle) {
        if (this.compass != null) {
            this.compass.rotateTo(angle);
        }
        if (this.compassView1 != null) {
            this.compassView1.rotateTo(angle);
        }
    }
}
