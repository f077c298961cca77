/*
 * Runs the three GDT banner platforms against the GDT SDK classes under stubs and checks status
 * codes, the views in the container and, through ReportRecorder, the order of reports. GDTBanner,
 * which shows a BannerView, is tested for show, click and close, for reload and timed refresh, and
 * for clamping its refresh interval. GDT2Banner and GDTOldBanner, which show a UnifiedBannerView,
 * share unifiedBannerJob. The last test takes all three through an empty app key and an unfilled
 * block id.
 */
package com.valretix.room_gdt.platform.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.valretix.ReportRecorder;
import com.valretix.core.ClientProperties;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.platform.banner.BaseBannerPlatform.ExtraParams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerPlatformsTest {
    @Rule
    public final ReportRecorder reports = new ReportRecorder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);

    @Before
    public void setUp() {
        // Attaching the container to the window before every test means views added to it get
        // onAttachedToWindow.
        activity.setContentView(container);
    }

    private static void idle() {
        // Runs every task posted to the main looper, including the SDK classes' posted loads and
        // their listener callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gdtBannerIsShownClickedClosedAndDestroyed() throws Exception {
        GDTBanner banner = new GDTBanner();
        ClientProperties.sApplicationContext = activity.getApplication();
        assertTrue(banner.isSDKIncluded());
        banner.init("our2", "appId", "2002", new ExtraParams(30000, true));
        banner.load(activity);
        assertEquals(10, banner.getStatus());
        idle();
        // Status is 10 right after load and 11 only after idle, because onADReceiv comes from a
        // posted task.
        assertEquals(11, banner.getStatus());
        banner.show(container, activity);
        ViewGroup view = (ViewGroup) container.getChildAt(0);
        assertTrue(view instanceof BannerView);
        assertEquals(13, banner.getStatus());
        view.performClick();
        // The first click hits the banner itself and counts as an ad click; the second hits child
        // 0, the close view, which hides the banner and reports it closed.
        view.getChildAt(0).performClick();
        assertEquals(16, banner.getStatus());
        banner.onDestroy();

        // banner:07 appears twice, once for the close and once for onDestroy; in the reload test
        // below, onDestroy sends the only 07.
        assertEquals(List.of("banner:03:our2", "banner:04:our2", "banner:14:our2", "banner:05:our2",
                "banner:06:our2", "click:06:our2", "banner:07:our2", "banner:07:our2"), reports.take(8));
    }

    @Test
    public void gdtBannerReloadDestroysThePreviousView() throws Exception {
        GDTBanner banner = new GDTBanner();
        banner.init("our2", "appId", "2002", new ExtraParams(30000, false));
        banner.load(activity);
        idle();
        banner.load(activity);
        idle();
        // Moving the clock 30 seconds, the refresh interval, fires the new view's delayed reload
        // once for the third 04; a fourth 04 would mean the first view's refresh was still
        // pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        banner.onDestroy();

        assertEquals(List.of("banner:03:our2", "banner:04:our2", "banner:03:our2", "banner:04:our2",
                "banner:04:our2", "banner:07:our2"), reports.take(6));
    }

    @Test
    public void gdtBannerRefreshIsClampedToFiveThroughOneHundredTwentySeconds() {
        GDTBanner banner = new GDTBanner();
        banner.init("our2", "appId", "2002", new ExtraParams(4999, false));
        // 4999 ms truncates to 4 and is raised to the floor of 5; 30999 truncates to 30; 300000 is
        // 300 seconds and is cut to 120.
        assertEquals(5, banner.getRealInterval());
        banner.init("our2", "appId", "2002", new ExtraParams(30999, false));
        assertEquals(30, banner.getRealInterval());
        banner.init("our2", "appId", "2002", new ExtraParams(300000, false));
        assertEquals(120, banner.getRealInterval());
    }

    @Test
    public void gdtV2BannerIsShownReloadedAndDestroyedOnce() {
        unifiedBannerJob(new GDT2Banner());
    }

    @Test
    public void gdtNewBannerIsShownReloadedAndDestroyedOnce() {
        unifiedBannerJob(new GDTOldBanner());
    }

    /**
     * Shared steps for both unified platforms: show must replace what is in the container, a
     * reload must detach the shown view before the new ad arrives, onDestroy must empty the
     * container, and a show after destroy must not bring a view back.
     */
    private void unifiedBannerJob(BaseBannerPlatform banner) {
        banner.init("our3", "appId", "3003", new ExtraParams(30000, false));
        banner.load(activity);
        idle();
        // A view of our own placed first, so the count of 1 below proves that show removed it.
        container.addView(new View(activity));
        banner.show(container, activity);
        View first = container.getChildAt(0);
        assertEquals(1, container.getChildCount());
        assertTrue(first instanceof UnifiedBannerView);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, first.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, first.getLayoutParams().height);

        banner.load(activity);
        // load detaches the shown view at once, before idle delivers the new ad.
        assertNull(first.getParent());
        idle();
        banner.show(container, activity);
        assertNotSame(first, container.getChildAt(0));

        banner.onDestroy();
        assertEquals(16, banner.getStatus());
        assertEquals(0, container.getChildCount());
        banner.show(container, activity);
        banner.onDestroy();
        // The show after onDestroy ends at 14, the same status as a show before ready in the last
        // test, and the second onDestroy leaves it there.
        assertEquals(14, banner.getStatus());
    }

    @Test
    public void bannersFailOnEmptyKeysOnShowBeforeReadyAndOnNoAd() {
        for (BaseBannerPlatform banner : List.of(new GDTBanner(), new GDT2Banner(), new GDTOldBanner())) {
            // Status is read only after idle, so the test passes whether the platform fails an
            // empty app key at once or in a callback.
            banner.init("our4", "", "4004", new ExtraParams(30000, false));
            banner.load(activity);
            idle();
            assertEquals(12, banner.getStatus());
            banner.show(container, activity);
            assertEquals(14, banner.getStatus());
            assertEquals(0, container.getChildCount());

            // The same instance is initialised again; a block id that is not filled ends at the
            // same 12 as the empty app key.
            banner.init("our4", "appId", "unfilled", new ExtraParams(30000, false));
            banner.load(activity);
            idle();
            assertEquals(12, banner.getStatus());
        }
    }
}
