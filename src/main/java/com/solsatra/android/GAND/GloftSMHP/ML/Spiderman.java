/*
 * Hosts the game. A static block loads the native library. onCreate sends the user to the
 * installer activity when needed, builds the GL surface and passes device details to native code,
 * and the lifecycle methods pause and resume that surface and the accelerometer. Key, trackball
 * and accelerometer input go to native methods or to the static keyDownCode and keyUpCode fields.
 * Static helpers finish the process, move the task back, send a tracking request, pick a device
 * setting and check for Wi-Fi. They rely on instance and connectivityManager, which onCreate sets.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lorvolin.smhp.Revived;
import com.solsatra.android.GAND.GloftSMHP.ML.installer.GameInstaller;
import com.savegame.SavesRestoringPortable;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;

public class Spiderman extends Activity
  implements SensorListener
{
  /**
   * Read only by onResume, where the value 2 skips all resume work.
   */
  static int activityState = 0;
  private static String gameId = "SMHP";
  private static String igpVersion = "0.5";
  public static Spiderman instance = null;
  private static boolean paused = false;
  private static int frameCounter = 0;
  private static GLSurfaceView glView = null;
  private static ConnectivityManager connectivityManager = null;
  private static boolean ready = false;
  /**
   * sendTrackingInfo fills each placeholder between # signs.
   */
  private static String trackingUrlTemplate = "http://ingameads.example/redir/hdloading.php?game=#GAME#&country=#COUNTRY#&lg=#LANG#&ver=#IGP_VERSION#&device=#DEVICE#&f=#FIRMWARE#&udid=#ID#&g_ver=#VERSION#";
  private static TelephonyManager telephonyManager = null;
  private static NetworkInfo activeNetworkInfo = null;
  private static int deviceSetting = 0;
  /**
   * Holds the last pressed key. A release of any non-volume key resets it to -1, and a press
   * resets keyUpCode the same way.
   */
  public static int keyDownCode = -1;
  public static int keyUpCode = -1;
  public static boolean started = false;
  private SensorManager sensorManager;
  private final PhoneStateListener phoneStateListener = new CallStateListener(this);
  /**
   * Set by onAccuracyChanged; until a good report arrives, accelerometer readings are dropped.
   */
  private boolean accuracyOk = false;

  public static void Exit()
  {
    System.out.println("Spiderman.Exit - Begin");
    if (instance != null)
      instance.finish();
    instance = null;
    // Ends the whole process after finishing the activity, so no code after a call to Exit runs.
    System.exit(0);
  }

  private static native void nativeAccelerator(float x, float y, float z);

  private static native int nativeCanInterrupt();

  public static native void nativeGameInit();

  public static native void nativeGetInfo(String country, String deviceId, String device, String firmware);

  public static native void nativeKeyDown(int keyCode);

  public static native void nativeKeyUp(int keyCode);

  private static native void nativeOrientation(float x, float y, float z);

  public static native void nativeonTrackballEvent(int direction);

  public static void sendAppToBackground()
  {
    // Uses instance, so it can run only after onCreate has set it.
    instance.moveTaskToBack(true);
  }

  public static void sendTrackingInfo()
  {
    System.out.println("NMT USE_TRACKING_FEATURE");
    try
    {
      Locale locale = Locale.getDefault();
      String language = locale.getLanguage();
      String country = locale.getCountry();
      String device = Build.MANUFACTURER + "_" + Build.MODEL;
      String firmware = Build.VERSION.RELEASE;
      String deviceId = Revived.getDeviceId((TelephonyManager)instance.getSystemService("phone"));
      // Each #NAME# token is replaced and then every space is removed, so a model or firmware
      // string containing a space reaches the query without it.
      URL url = new URL(trackingUrlTemplate.replace("#GAME#", gameId).replace("#COUNTRY#", country).replace("#LANG#", language).replace("#VERSION#", "108").replace("#DEVICE#", device).replace("#FIRMWARE#", firmware).replace("#ID#", deviceId).replace("#IGP_VERSION#", igpVersion).replace(" ", ""));
      System.out.println("TRACK_SERVER, serverURL" + url);
      HttpURLConnection connection = (HttpURLConnection)url.openConnection();
      // A one-second connect limit keeps the call short when the server cannot be reached. The
      // response code is read only to send the request, and the body is ignored.
      connection.setConnectTimeout(1000);
      connection.setRequestMethod("GET");
      connection.getResponseCode();
    }
    catch (UnknownHostException e)
    {
      System.out.println("TRACK_SERVER, no internet available");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void onAccuracyChanged(int sensor, int accuracy)
  {
    // Samsung devices are accepted at any accuracy. Other devices are accepted only at medium or
    // high.
    if ((Build.MANUFACTURER.equals("Samsung")) || (Build.MANUFACTURER.equals("samsung")))
    {
      this.accuracyOk = true;
      return;
    }
    if ((accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) || (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM))
    {
      this.accuracyOk = true;
      return;
    }
    // Any lower accuracy stops forwarding until a better report arrives.
    this.accuracyOk = false;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    SavesRestoringPortable.DoSmth(this);
    super.onCreate(savedInstanceState);
    Revived.onCreate(this);
    // Until the installer marks completion, a missing marker file opens the installer activity,
    // and this one finishes without building the game view. A marker that exists is deleted, so it
    // counts only once. Any exception here is ignored and setup goes on.
    if (!GameInstaller.installCompleted)
    {
      File marker = new File("/sdcard/Android/data/com.lorvolin.spidermantotalmayhem/files/SpiderManTotalMayhemRevived/checkInst.dat");
      try
      {
        if (!marker.exists())
        {
          Intent intent = new Intent();
          Revived.setClassName(intent, getPackageName(), getPackageName() + ".installer.GameInstaller");
          startActivity(intent);
          finish();
          return;
        }
        else
          marker.delete();
      }
      catch (Exception e)
      {
      }
    }
    if (savedInstanceState != null)
      System.out.println("Spiderman.onCreate - Welcome back!");
    else
      System.out.println("Spiderman.onCreate - Welcome to Spiderman!");
    // The no-title feature must be requested before setContentView.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Kept in a static field so onPause and onResume can pause and resume the surface.
    glView = new GameGLSurfaceView(this);
    setContentView(glView);
    // From here on the static helpers that use instance and connectivityManager can run.
    instance = this;
    connectivityManager = (ConnectivityManager)getSystemService("connectivity");
    ready = true;
    String country = Locale.getDefault().getCountry();
    String deviceId = Revived.getDeviceId((TelephonyManager)getSystemService("phone"));
    String device = Build.MANUFACTURER + "_" + Build.MODEL;
    String firmware = Build.VERSION.RELEASE;
    if ((deviceId == null) || (deviceId.length() == 0))
      deviceId = ((WifiManager)getSystemService("wifi")).getConnectionInfo().getMacAddress().replaceAll(":", "");
    nativeGetInfo(country, deviceId, device, firmware);
    telephonyManager = (TelephonyManager)getSystemService("phone");
    // Only call-state changes reach the listener.
    Revived.listen(telephonyManager, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
  }

  protected void onDestroy()
  {
    System.out.println("onDestroy");
    // The destroyed activity's call-state listener gets no more calls.
    Revived.listen(telephonyManager, phoneStateListener, PhoneStateListener.LISTEN_NONE);
    super.onDestroy();
    System.out.println("END onDestroy");
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean result = true;
    // Menu and search are tracked so long presses arrive in onKeyLongPress. Volume and camera
    // return false so the system handles them.
    if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH))
      event.startTracking();
    else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_CAMERA))
      result = false;
    else
    {
      // keyUpCode is cleared first, so the two fields never hold a press and a release at once.
      keyUpCode = -1;
      keyDownCode = keyCode;
    }
    return result;
  }

  public boolean onKeyLongPress(int keyCode, KeyEvent event)
  {
    // Returns false for menu and search, leaving their long press unhandled; any other key reports
    // it handled.
    return (keyCode != KeyEvent.KEYCODE_MENU) && (keyCode != KeyEvent.KEYCODE_SEARCH);
  }

  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean result = true;
    // Menu and search releases are recorded here even though onKeyDown never stores their presses.
    if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN))
    {
      keyDownCode = -1;
      keyUpCode = keyCode;
    }
    else
    {
      // Volume releases set the pause flags and return false so the system still changes the
      // volume.
      paused = true;
      GameGLSurfaceView.volumeKeyReleased = true;
      result = false;
    }
    return result;
  }

  protected void onPause()
  {
    // When the video flag reads 1, the activity waits in 10 ms steps until native code reports it
    // can be interrupted, and only then pauses.
    if (MyVideoView.isVideoCompleted() == 1)
      while (nativeCanInterrupt() == 0)
        try
        {
          Thread.sleep(10L);
        }
        catch (Exception e)
        {
        }
    super.onPause();
    glView.onPause();
    // The accelerometer is released while paused; onResume registers it again.
    if (sensorManager != null)
      sensorManager.unregisterListener(this);
    sensorManager = null;
    paused = false;
    // paused and frameCounter are reset on both pause and resume.
    frameCounter = 0;
    System.out.println("--onPause--");
  }

  protected void onRestart()
  {
    System.out.println("onRestart");
    super.onRestart();
    System.out.println("END onRestart");
  }

  protected void onResume()
  {
    super.onResume();
    if (activityState != 2)
    {
      glView.onResume();
      paused = false;
      frameCounter = 0;
      // The accelerometer is registered at game rate once per resume. A resume
      // that finds it registered returns here.
      if (sensorManager != null)
        return;
      sensorManager = ((SensorManager)getSystemService("sensor"));
      // registerListener returns false when the accelerometer cannot be registered. The listener
      // is then removed, but sensorManager stays set until onPause clears it.
      boolean accelSupported = sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
      if (accelSupported)
        return;
      System.out.println("--!accelSupported--");
      sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
    }
  }

  public void onSensorChanged(int sensor, float[] values)
  {
    // Synchronized on the activity, so readings go to native code one at a time. Only
    // accelerometer x, y and z are passed on, and only while accuracyOk is true.
    synchronized (this)
    {
      if (sensor == SensorManager.SENSOR_ACCELEROMETER)
        if (accuracyOk)
          nativeAccelerator(values[0], values[1], values[2]);
    }
  }

  protected void onStart()
  {
    System.out.println("Spiderman.onStart - Begin");
    super.onStart();
    started = true;
    System.out.println("Spiderman.onStart - End");
  }

  protected void onStop()
  {
    System.out.println("onStop");
    super.onStop();
    System.out.println("END onStop");
  }

  public boolean onTrackballEvent(MotionEvent event)
  {
    // A release sends 0.
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      System.out.println("---------------released  " + event.getAction());
      nativeonTrackballEvent(0);
    }
    else
    {
      // Each axis is multiplied by its reported precision before comparing. For example, x 0.1 and
      // y -0.4 give |x| < |y| with y negative, so 1 (up) is sent.
      float x = event.getX() * event.getXPrecision();
      float y = event.getY() * event.getYPrecision();
      // only mostly vertical movement is reported: 2 for down, 1 for up
      if (Math.abs(x) < Math.abs(y))
      {
        if (y > 0.0F)
          nativeonTrackballEvent(2);
        else
          nativeonTrackballEvent(1);
      }
    }
    // Every trackball event is consumed, including mostly horizontal ones that send nothing.
    return true;
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    Revived.onWindowFocusChanged(this, hasFocus);
  }

  static
  {
    // Runs when the class is first used, before any native method can be called.
    System.loadLibrary("spiderman");
  }

  public static int getDeviceName()
  {

    // The manufacturer and model joined by an underscore are matched exactly against a fixed
    // table, giving settings 1 to 4; any other string gives 0.
    String device = Build.MANUFACTURER+"_"+Build.MODEL;
    int setting;
    System.out.println("**********************************device settings detected:"+device);
    if (device.equals("Acer_A500")) {
        setting = 1;
        System.out.println("**********************************device settings detected..1:"+device);
    } else if (device.equals("Motorola_Xoom")) {
        setting = 2;
        System.out.println("**********************************device settings detected..2:"+device);

    } else if (device.equals("samsung_p3")){
        setting = 3;
        System.out.println("**********************************device settings detected..3:"+device);

    } else if (device.equals(""))  {
        setting = 4;
        System.out.println("**********************************device settings detected..4:"+device);

    } else {
        setting = 0;
        System.out.println("**********************************device settings detected..0:"+device);

    }
    return setting;
  }
  /**
   * Needs connectivityManager from onCreate. Returns 1 only when the active network is Wi-Fi;
   * mobile or no network gives 0.
   */
  public static int isWifiAlive()
  {
    // Also stored in the static activeNetworkInfo field; a null result means there is no active
    // network.
    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    if (activeNetworkInfo != null)
    {
      int activeNetworkType = activeNetworkInfo.getType();
      if (activeNetworkType == ConnectivityManager.TYPE_WIFI)
        return 1;
      return 0;
    }
    return 0;
  }
}
