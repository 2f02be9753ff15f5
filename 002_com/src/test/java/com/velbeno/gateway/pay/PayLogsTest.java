/*
 * Checks that pay key logs and bridge monitor events reach the host's logger as stat events. It
 * installs two proxies: a logger that records every single CustomStatEvent into a shared list, and
 * a pay config whose aggregation switch and per-bridge sampling rates the tests control. setUp has
 * to run in order: logger first, then SDK init, then route reset and clearing the list, so that
 * events logged during init are not counted. The helpers filter the recorded events by key and
 * parse their values as JSON. The tests drive a full payment, the aggregator itself or the bridge
 * monitor, and then assert on what was recorded.
 */
package com.velbeno.gateway.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.logger.CustomStatEvent;
import com.kwai.middleware.azeroth.logger.IKwaiLogger;
import com.velbeno.gateway.pay.api.KwaiPayConfig;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.logger.LogAggregator;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.gateway.pay.monitor.PayBridgeMonitor;
import com.velbeno.gateway.pay.params.PaymentInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.routes.PayRoutes;

/**
 * The pay key logs and bridge monitor events, as stat events to the host's logger: a payment's
 * key logs go up as one aggregated event when it fails, and a successful one's are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLogsTest {

  /**
   * A copy-on-write list lets the test thread iterate over the events while logging calls keep
   * adding to it, without a ConcurrentModificationException.
   */
  private final List<CustomStatEvent> mStats = new CopyOnWriteArrayList<>();
  /**
   * The config proxy reads this field on every enableAggregateLog call, so changing it in the
   * middle of a test takes effect on the SDK's next key log.
   */
  private boolean mAggregate = true;

  @Before
  public void setUp() {
    Azeroth.get().setLogger((IKwaiLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {IKwaiLogger.class}, (proxy, method, args) -> {
          // Only single-argument calls that carry a CustomStatEvent are recorded; every other
          // logger call does nothing and returns null.
          if (args != null && args.length == 1 && args[0] instanceof CustomStatEvent) {
            mStats.add((CustomStatEvent) args[0]);
          }
          return null;
        }));
    // The plain test config answers every method the proxy does not handle itself, reached by
    // reflection in the default branch.
    KwaiPayConfig base = PayTestSupport.config(false);
    PayTestSupport.initPay((KwaiPayConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {KwaiPayConfig.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "enableAggregateLog":
              return mAggregate;
            case "getBridgeSamplingRate":
              // Sampling per bridge name: "pay" is always sampled, "rare" almost never (0.00001),
              // and every other name at 0.
              return "pay".equals(args[0]) ? 1f : "rare".equals(args[0]) ? 0.00001f : 0f;
            default:
              return method.invoke(base, args);
          }
        }), true);
    PayRoutes.reset();
    // Clearing after init and route reset drops whatever init itself logged.
    mStats.clear();
  }

  /** The values of the stat events of the key, as JSON. */
  private List<JsonObject> stats(String key) {
    List<JsonObject> values = new ArrayList<>();
    for (CustomStatEvent event : mStats) {
      // key() selects the stat stream; value() must hold a JSON object, otherwise getAsJsonObject
      // throws.
      if (key.equals(event.key())) {
        values.add(JsonParser.parseString(event.value()).getAsJsonObject());
      }
    }
    return values;
  }

  private List<JsonObject> aggregated() {
    List<JsonObject> values = new ArrayList<>();
    for (JsonObject value : stats(PayLogger.SCENARIO_KEY)) {
      // Aggregated events share the scenario key with single key logs and are told apart only by
      // their msg.
      if ("pay aggregate log".equals(value.get("msg").getAsString())) {
        values.add(value);
      }
    }
    return values;
  }

  private static String pay(String outOrderNo) throws InterruptedException {
    PaymentInfo info = new PaymentInfo();
    info.mMerchantId = "m1";
    info.mOutOrderNo = outOrderNo;
    info.mProvider = "ALIPAY";
    info.mPaymentMethod = "PAP";
    info.mChannelType = "NORMAL";
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AtomicReference<String> result = new AtomicReference<>();
    // The last argument false asks for no loading dialog, so a plain Activity is enough here.
    PayManager.getInstance().startKsPay(activity, info, PayTestSupport.recorder(result), null, false);
    PayTestSupport.waitFor(() -> result.get() != null);
    return result.get();
  }

  @Test
  public void failedPaymentsKeyLogsGoUpAsOneEventSuccessfulOnesAreDropped() throws Exception {
    // The order is not marked paid, so it fails with code 2. Its key logs arrive as exactly one
    // aggregate whose params array starts with startKsPay and ends with returnResultToBusiness,
    // carrying result_code 2.
    assertEquals("failure:2", pay("o-log-unpaid"));
    List<JsonObject> aggregated = aggregated();
    assertEquals(1, aggregated.size());
    JsonArray items = aggregated.get(0).getAsJsonArray("params");
    assertEquals("startKsPay", items.get(0).getAsJsonObject().get("msg").getAsString());
    JsonObject last = items.get(items.size() - 1).getAsJsonObject();
    assertEquals("returnResultToBusiness", last.get("msg").getAsString());
    assertEquals("2", last.getAsJsonObject("paramJson").get("result_code").getAsString());

    // Clearing here ensures that only the second payment's events are checked.
    mStats.clear();
    PayRoutes.markPaid("o-log-paid");
    assertEquals("success:1", pay("o-log-paid"));
    assertTrue(aggregated().isEmpty());
  }

  @Test
  public void keyLogsOutsideATraceOrAfterAggregationStopsGoUpAlone() {
    // Ending any open trace first means the next key log is sent on its own straight away.
    LogAggregator.getInstance().endTraceLog(false);
    PayLogger.k("t", "alone");
    LogAggregator.getInstance().startTraceLog();
    PayLogger.k("t", "queued");
    // Only "alone" has been sent so far; "queued" is held inside the trace.
    assertEquals(1, stats(PayLogger.SCENARIO_KEY).size());
    // Aggregation switched off mid-trace: the queue goes up first, then the new item alone.
    mAggregate = false;
    PayLogger.k("t", "after");
    // Ending the trace after the queue has already gone up adds no event, as the count of three
    // shows.
    LogAggregator.getInstance().endTraceLog(true);

    List<JsonObject> values = stats(PayLogger.SCENARIO_KEY);
    assertEquals(3, values.size());
    assertEquals("alone", values.get(0).get("msg").getAsString());
    assertEquals("queued", values.get(1).getAsJsonArray("params").get(0).getAsJsonObject()
        .get("msg").getAsString());
    assertEquals("after", values.get(2).get("msg").getAsString());
  }

  @Test
  public void bridgeCallsAreSampledByRateButFailuresAlwaysReported() {
    PayBridgeMonitor monitor = PayBridgeMonitor.getInstance();
    // Rate 1 for "pay" means its page view is sent, with the query cut from the url for source and
    // the full url kept in url.
    monitor.reportPv("pay", "startPay", "https://shop.example/p?id=1", PayBridgeMonitor.BIZ_H5);
    // The "off" bridge has rate 0, so its page view is dropped.
    monitor.reportPv("off", "startPay", "page", "kds");
    monitor.reportResult("off", "startPay", "page", 2, "kds");
    monitor.reportResult("rare", "startPay", "page", 2, "kds");

    List<JsonObject> pv = stats("kspayBridgePv");
    assertEquals(1, pv.size());
    assertEquals("https://shop.example/p", pv.get(0).get("source").getAsString());
    assertEquals("https://shop.example/p?id=1", pv.get(0).get("url").getAsString());
    List<JsonObject> results = stats("kspayBridgeResult");
    assertEquals(1, results.size());
    // Of the two failed results only one is recorded: the "kds" biz shows up as bizId "rn", with
    // sampling_rate 1.
    assertEquals("rn", results.get(0).get("bizId").getAsString());
    assertEquals(1f, results.get(0).get("sampling_rate").getAsFloat(), 0f);
  }
}
