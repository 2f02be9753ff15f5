/*
 * Checks the sensor proxy in single-listener mode. With both flags set in the supplied config, two
 * callers on one accelerometer share a single system listener, and each caller gets events no more
 * often than its requested rate allows. Events are injected through the sensor manager's shadow
 * and the clock is moved by hand. waitFor idles the main looper between polls, because registering
 * and unregistering with the system happen asynchronously. Unregistering both callers is expected
 * to remove the shared system listener.
 */
package com.velbeno.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;

import com.velbeno.utility.hardware.KwaiSensorConfig;
import com.velbeno.utility.hardware.KwaiSensorHooker;
import com.velbeno.utility.hardware.KwaiSensorManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The sensor proxy with one system listener per sensor: callers' listeners are fed from it, each
 * no more often than its own rate allows.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorHookerTest {

  @Test
  public void oneSystemListenerFeedsEachCallerAtItsOwnRate() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Set before the proxy is used, so it can reach the application context.
    GlobalConfig.setApplicationContext(app);
    KwaiSensorConfig config = new KwaiSensorConfig();
    config.enableSensorOpt = true;
    config.enableSingleListener = true;
    // The manager reads its config from this supplier; both flags are set for the single shared
    // listener that the test expects.
    KwaiSensorManager.getInstance().setConfigSupplier(() -> config);
    SensorManager manager = app.getSystemService(SensorManager.class);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    // The shadow manager only knows sensors added here, so registration needs this step to have an
    // accelerometer to attach to.
    shadowOf(manager).addSensor(accelerometer);

    // A copy-on-write list, because listeners may be called off the test thread while the test
    // reads the list.
    List<String> got = new CopyOnWriteArrayList<>();
    SensorEventListener game = listener("game", got);
    SensorEventListener ui = listener("ui", got);
    // Both calls return true at once, even though the system registration happens later.
    assertTrue(KwaiSensorHooker.registerListener(manager, game, accelerometer, SensorManager.SENSOR_DELAY_GAME));
    assertTrue(KwaiSensorHooker.registerListener(manager, ui, accelerometer, SensorManager.SENSOR_DELAY_UI));
    // Registration runs on the proxy's worker thread: send until both callers have one event.
    waitFor(() -> {
      // Advancing 100 ms each round goes past both rates, so every sent event is due for both
      // callers.
      ShadowSystemClock.advanceBy(Duration.ofMillis(100));
      send(manager, accelerometer);
      return got.contains("game") && got.contains("ui");
    });
    // Two callers, one system listener.
    assertEquals(1, shadowOf(manager).getListeners().size());

    // Cleared so that the next two sends are judged on their own.
    got.clear();
    send(manager, accelerometer);
    ShadowSystemClock.advanceBy(Duration.ofMillis(20));
    send(manager, accelerometer);
    shadowOf(Looper.getMainLooper()).idle();
    // 20 ms later only the game-rate listener (20 ms x 0.8) is due again; the UI one (66.7 ms) not.
    assertEquals(List.of("game"), got);

    // After both callers unregister, the test waits for the shared system listener to be gone,
    // since removal is also deferred.
    KwaiSensorHooker.unregisterListener(manager, game);
    KwaiSensorHooker.unregisterListener(manager, ui);
    waitFor(() -> shadowOf(manager).getListeners().isEmpty());
    assertTrue(shadowOf(manager).getListeners().isEmpty());
  }

  /**
   * Three zero values; the listeners record only their name, so the values don't matter.
   */
  private static void send(SensorManager manager, Sensor sensor) {
    SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[3]).build();
    shadowOf(manager).sendSensorEventToListeners(event);
  }

  /**
   * Appends the caller's name once per delivered event, so got shows the count and order of
   * deliveries.
   */
  private static SensorEventListener listener(String name, List<String> got) {
    return new SensorEventListener() {
      @Override
      public void onSensorChanged(SensorEvent event) {
        got.add(name);
      }

      @Override
      public void onAccuracyChanged(Sensor sensor, int accuracy) {
      }
    };
  }

  /**
   * The same polling as in the image test: up to ten seconds at 20 ms steps, with timeouts left to
   * the assertions.
   */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
