/*
 * Exercises the event store by writing through NumberFourInternal and reading through NumberFour,
 * both singletons; init binds the store to the application under the name "nf" before each test.
 * The first test writes page and click events at rising timestamps and reads them back newest
 * first, by cutoff and as a page trace. The second overfills the store to check that old records
 * roll off while recent ones stay readable, and that a single read returns no more than 200
 * records.
 */
package com.velbeno.gifshow.numberfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The event store: records written to the memory-mapped file come back newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberFourTest {


  /**
   * Both tests call this first, so writes and reads always go to the store named "nf".
   */
  private static void init() {
    NumberFourInternal.getInstance().init(RuntimeEnvironment.getApplication(), "nf");
  }

  /**
   * Writes a PAGE_SHOW record whose "p" field holds the page name and "pid" the id; ts is the
   * timestamp that the before-ts reads filter on.
   */
  private static void page(String name, String id, long ts) {
    NumberFourInternal.getInstance().writeToBuffer(
        "{\"evt\":\"p_show\",\"pid\":\"" + id + "\",\"pa\":\"1\",\"p\":\"" + name + "\"}", ts,
        NumberFourEventType.PAGE_SHOW);
  }

  @Test
  public void writtenEventsReadBackBeforeTimeAndAsPageTrace() {
    init();
    page("HOME", "1", 1000);
    NumberFourInternal.getInstance().writeToBuffer("{\"evt\":\"click\",\"e\":\"buy\"}", 2000,
        NumberFourEventType.CLICK_EVENT);
    page("DETAIL", "2", 3000);

    // With cutoff 2500 and limit 2, DETAIL at 3000 is left out, which leaves the click at 2000 and
    // then HOME at 1000, newest first.
    List<Map<String, JsonElement>> before = NumberFour.getInstance().getTopBeforeTs(2500, 2);
    assertEquals("buy", before.get(0).get("e").getAsString());
    assertEquals("HOME", before.get(1).get("p").getAsString());
    assertEquals("DETAIL", NumberFour.getInstance().getLatestPage());
    // The page trace holds only page-show records, so the click written between the two pages is
    // skipped.
    assertEquals(Arrays.asList("DETAIL", "HOME"), NumberFour.getInstance().getPageTrace(2));
  }

  @Test
  public void fullFileRollsOverAndReadsAreCapped() {
    init();
    StringBuilder pad = new StringBuilder();
    for (int i = 0; i < 1000; i++) {
      pad.append('x');
    }
    // 2500 records of over a thousand bytes each overfill the file; the record with n equal to i
    // has timestamp 10000 + i.
    for (int i = 0; i < 2500; i++) {
      NumberFourInternal.getInstance().writeToBuffer(
          "{\"evt\":\"click\",\"n\":\"" + i + "\",\"pad\":\"" + pad + "\"}", 10_000 + i,
          NumberFourEventType.CLICK_EVENT);
    }
    // A cutoff of 0 is expected to mean no time bound; a limit of 500 still yields 200 records,
    // the per-read cap, starting from the newest one.
    List<Map<String, JsonElement>> latest = NumberFour.getInstance().getTopBeforeTs(0, 500);
    assertEquals(200, latest.size());
    assertEquals("2499", latest.get(0).get("n").getAsString());
    // The cutoff 10000 + 2499 - 1000 = 11499 equals the timestamp of record 1499, and that record
    // comes first. So a record at exactly the cutoff is included, and record 1499 survived the
    // rollover.
    assertTrue(NumberFour.getInstance().getTopBeforeTs(10_000 + 2499 - 1000, 1).get(0)
        .get("n").getAsString().equals("1499"));
  }
}
