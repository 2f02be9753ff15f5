/*
 * Configures stid clipping through a logger switch and checks the package a StidData produces for
 * a path. Only paths in clippedList get a clipped package. In it, only the fields named in
 * commonStid keep their values, cut to maxLength, the merge array shrinks to its last entry and
 * the merge string is emptied. initClippedConfig reads the switch, so the configuration has to be
 * in place before it is called.
 */
package com.velbeno.gifshow.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.kuaishou.protobuf.log.nano.StidContainerProto;
import com.velbeno.gifshow.log.model.StidClippedConfig;
import com.velbeno.gifshow.log.stid.StidClippedManager;
import com.velbeno.gifshow.log.stid.StidData;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Clipped stids, as the logger switch configures them: only listed paths get one, with the chosen
 * container fields cut to the longest length and the last merge entry.
 */
@RunWith(RobolectricTestRunner.class)
public class StidClipTest {

  @Test
  public void listedPathsGetTheChosenFieldsCutToLength() {
    // With maxLength 4, "session-1" becomes "sess" and "ad" stays whole; stRecoId is not in
    // commonStid, so it ends up empty.
    StidClippedConfig config = new Gson().fromJson("{\"clippedList\":[\"/rest/pay\"],"
        + "\"clippedConfig\":{\"maxLength\":4,\"commonStid\":[\"st_ssid\",\"st_ad_id\"],"
        + "\"isAddMergeArray\":true}}", StidClippedConfig.class);
    LoggerSwitch loggerSwitch = new LoggerSwitch() {
      @Override
      public StidClippedConfig getStidClippedConfig() {
        return config;
      }
    };
    LogManager.setConfiguration((LogConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {LogConfiguration.class},
        (proxy, method, args) -> "getLoggerSwitch".equals(method.getName()) ? loggerSwitch : null));
    // The clip settings are read here, after setConfiguration has installed the switch.
    StidClippedManager.initClippedConfig();

    StidContainerProto.StidContainer container = new StidContainerProto.StidContainer();
    container.stSsid = "session-1";
    container.stAdId = "ad";
    container.stRecoId = "reco-1";
    StidData stidData = new StidData(container, "merge");
    // With isAddMergeArray true, only the last entry "c" of a, b, c is kept in the clipped
    // package.
    stidData.setStidMergeArray(Arrays.asList("a", "b", "c"));

    StidContainerProto.StidPackage clipped = stidData.toClippedStidPackage("/rest/pay");
    assertEquals("sess", clipped.stidContainer.stSsid);
    assertEquals("ad", clipped.stidContainer.stAdId);
    assertEquals("", clipped.stidContainer.stRecoId);
    assertArrayEquals(new String[] {"c"}, clipped.stMergeArray);
    assertEquals("", clipped.stidMerge);
    // A path not in clippedList gets null instead of a package.
    assertNull(stidData.toClippedStidPackage("/rest/other"));
    // The full package keeps everything.
    assertEquals("session-1", stidData.toStidPackage().stidContainer.stSsid);
  }
}
