/*
 * Checks DomobSplash against the Domob SDK classes under stubs, with ReportRecorder catching each
 * report. One test follows a filled ad from preload through click to skip; one makes each required
 * argument missing in turn; one covers an unfilled block id and a show with no container.
 */
package com.valretix.room_domob.platform.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valretix.ReportRecorder;
import com.valretix.SplashEvents;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DomobSplashTest {
    @Rule
    public final ReportRecorder reports = new ReportRecorder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);
    private final SplashEvents events = new SplashEvents();
    private final DomobSplash splash = new DomobSplash();

    @Test
    public void splashIsShownClickedAndSkippedWithEachEventReported() throws Exception {
        activity.setContentView(container);
        splash.preload(activity, "appKey", "bundle", "1001", "our1", events);
        // Status 2 is reached by preload alone, with no looper idle, so readiness does not wait
        // for SplashAD.
        assertEquals(2, splash.getStatusCode("our1"));
        splash.show(container, "bundle", "our1");
        // SplashAD fills from a task posted to the main looper, so nothing is in the container
        // until this idle.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        ad.performClick();
        // Child 0 is the skip view, so this click dismisses the ad and removes it, leaving the
        // container empty as asserted below.
        ad.getChildAt(0).performClick();

        assertEquals(List.of("ready:our1", "present:our1", "click:our1", "dismissed:our1:0"), events.calls);
        assertEquals(3, splash.getStatusCode("our1"));
        assertEquals(0, container.getChildCount());
        // Reports come from ReportHelper's single-thread queue, so their order is the order the
        // platform sent them; a report that never arrives shows up as null and fails the
        // comparison.
        assertEquals(List.of("splash:03:our1", "splash:04:our1", "splash:14:our1", "splash:05:our1",
                "splash:06:our1", "splash:07:our1"), reports.take(6));
    }

    @Test
    public void eachMissingParamFailsThePreloadSoShowDismisses() {
        // Each call leaves out one argument in turn: the app key, the network block id, the
        // activity, then our block id, whose failure is therefore recorded with an empty id.
        splash.preload(activity, "", "bundle", "1001", "our1", events);
        splash.preload(activity, "appKey", "bundle", "", "our1", events);
        splash.preload(null, "appKey", "bundle", "1001", "our1", events);
        splash.preload(activity, "appKey", "bundle", "1001", "", events);
        // With only failed preloads behind it, show dismisses with reason 2 and a null block id
        // and adds nothing to the container.
        splash.show(container, "bundle", "our1");

        assertEquals(List.of("failure:our1:10002", "failure:our1:10002", "failure:our1:10002",
                "failure::10002", "dismissed:null:2"), events.calls);
        assertEquals(4, splash.getStatusCode("our1"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noAdFailsAndAFetchThatThrowsDismisses() {
        // "unfilled" is not all digits, so SplashAD answers onNoAd with 5004, which reaches the
        // listener as a failure after ready was already reported.
        splash.preload(activity, "appKey", "bundle", "unfilled", "our1", events);
        splash.show(container, "bundle", "our1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, splash.getStatusCode("our1"));

        // Both platforms write to the one events list, which is why the expected calls mix our1
        // and our2.
        DomobSplash other = new DomobSplash();
        other.preload(activity, "appKey", "bundle", "1001", "our2", events);
        // A null container makes fetchAndShowIn throw at once when it reads the container's
        // context, before anything is posted, so no idle is needed for the dismissal.
        other.show(null, "bundle", "our2");
        assertEquals(4, other.getStatusCode("our2"));
        assertEquals(List.of("ready:our1", "failure:our1:5004", "ready:our2", "dismissed:our2:2"), events.calls);
    }
}
