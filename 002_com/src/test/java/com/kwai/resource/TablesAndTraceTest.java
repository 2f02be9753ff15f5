/*
 * Checks two lookups. Colour and font tokens resolve by style name from the kit's tables, and
 * TraceManager keeps working without its native library in a JVM test. Colour lookups return a
 * pair whose first value is "" for an unknown name, and font lookups return an object read by key.
 * The tracer check shows that, without the library, every trace name yields the same segment,
 * whose calls do nothing and whose trace id stays empty.
 */
package com.kwai.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.util.Pair;

import com.kwai.infra.ITraceHost;
import com.kwai.infra.Segment;
import com.kwai.infra.TraceManager;
import com.kwai.library.kid_font.KidFontResourceManager;
import com.kwai.resource.colorlibrary.KidColorResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class TablesAndTraceTest {

    /** Colour and font tokens resolve by style name; unknown names answer empty. */
    @Test
    public void colourAndFontTables() throws Exception {
        // A known colour token gives two values, and both halves of the pair are checked.
        Pair<String, String> themed = KidColorResourceManager.getInstance().findColorTokenByStyleName("cs_social_text_second");
        assertEquals("#666666", themed.first);
        assertEquals("#B5B5B6", themed.second);
        assertEquals("#FF5000", KidColorResourceManager.getInstance().findColorTokenByStyleName("cs_livetob_text_brand1").first);
        assertEquals("", KidColorResourceManager.getInstance().findColorTokenByStyleName("no_such_token").first);
        // The font token is an object read by key; the 0.0 delta asks for an exact match.
        assertEquals(7.0, KidFontResourceManager.getInstance().findFontTokenByStyleName("font_grade_12_medium")
                .getDouble("fontSize"), 0.0);
    }

    /** Without its native library the tracer hands out the dummy segment, which records nothing. */
    @Test
    public void tracingFallsBackToTheDummySegment() {
        // The host ignores reports and logs, since nothing is expected to reach it; "{}" is the
        // config string the builder takes.
        TraceManager manager = new TraceManager.Builder(RuntimeEnvironment.getApplication(), new ITraceHost() {
            @Override public void report(String traceReport) { }
            @Override public void log(String tag, String message) { }
        }, "{}").build();
        Segment segment = manager.createTrace("app");
        // The same segment comes back for a different name, which shows it is the shared fallback.
        assertSame(segment, manager.createTrace("other"));
        segment.createSpan("load").addTag("k", "v");
        segment.commit();
        // Span, tag and commit all return without error, yet no trace id is ever set.
        assertEquals("", segment.getTraceId());
    }
}
