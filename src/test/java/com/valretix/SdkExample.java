/*
 * Drives the four platform classes by hand, as the SDK core and an app would, under Robolectric,
 * and prints each step's status instead of asserting. For each class it reads the IChannel
 * annotation and makes instances by reflection. It runs the class twice, once with a block id of
 * digits and once with an empty one, and uses a fresh instance for the second run so the first
 * run's state does not carry over.
 */
package com.valretix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valretix.core.ClientProperties;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.platform.banner.BaseBannerPlatform.ExtraParams;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_domob.platform.splash.DomobSplash;
import com.valretix.room_gdt.platform.banner.GDT2Banner;
import com.valretix.room_gdt.platform.banner.GDTBanner;
import com.valretix.room_gdt.platform.banner.GDTOldBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Plays the part of the SDK core and the app for the four platforms, under Robolectric, and
 * prints what each does. Left out of the test run; see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * setup() creates, starts and resumes the activity before any platform gets it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);

    @Test
    public void run() throws Exception {
        // Placing the container in the content view attaches the views later added to it to a
        // window, which is when BannerView fires onADExposure.
        activity.setContentView(container);
        ClientProperties.sApplicationContext = activity.getApplication();
        // Without -Dreport.url the property is null, so every report fails to build its URL and is
        // only logged as a warning.
        ClientProperties.sReportUrl = System.getProperty("report.url");
        // A class added to this list needs an IChannel annotation and an accessible no-argument
        // constructor, since channel is used without a null check and newInstance is called with
        // no arguments.
        for (Class<?> type : List.of(DomobSplash.class, GDTBanner.class, GDT2Banner.class, GDTOldBanner.class)) {
            IChannel channel = type.getAnnotation(IChannel.class);
            Object platform = type.getDeclaredConstructor().newInstance();
            // Splash and banner platforms share no base type, so the instance is sorted by which
            // abstract class it extends; anything else fails the cast in the else branch.
            if (platform instanceof BaseSplashPlatform) {
                BaseSplashPlatform splash = (BaseSplashPlatform) platform;
                System.out.println("== " + channel.key() + " " + channel.type() + ", SDK included: " + splash.isSDKIncluded());
                splash(splash, "1001");
                splash((BaseSplashPlatform) type.getDeclaredConstructor().newInstance(), "");
            } else {
                BaseBannerPlatform banner = (BaseBannerPlatform) platform;
                System.out.println("== " + channel.key() + " " + channel.type() + ", SDK included: " + banner.isSDKIncluded());
                banner(banner, "2002");
                banner((BaseBannerPlatform) type.getDeclaredConstructor().newInstance(), "");
            }
        }
        // Lets the last reports leave before the run ends.
        Thread.sleep(1000);
    }

    private void splash(BaseSplashPlatform splash, String blockId) {
        SplashEvents events = new SplashEvents();
        splash.preload(activity, "appKey", "bundle", blockId, "our-splash", events);
        print("preload blockId=\"" + blockId + "\"", splash.getStatusCode("our-splash"), events.calls);
        // Show is tried only when preload reported ready for our-splash; a failed preload leaves
        // no ad view to click.
        if (events.calls.contains("ready:our-splash")) {
            splash.show(container, "bundle", "our-splash");
            // SplashAD posts its fill to the main looper, so the ad view is added to the container
            // only when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            print("show", splash.getStatusCode("our-splash"), container.getChildAt(0));
            ViewGroup ad = (ViewGroup) container.getChildAt(0);
            ad.performClick();
            // Child 0 of the ad is SplashAD's skip view, so the first click counts as an ad click
            // and this one dismisses and removes the ad.
            ad.getChildAt(0).performClick();
            print("click, skip", splash.getStatusCode("our-splash"), events.calls);
        }
    }

    private void banner(BaseBannerPlatform banner, String thirdBlockId) {
        banner.init("our-banner", "appId", thirdBlockId, new ExtraParams(30000, true));
        banner.load(activity);
        print("load thirdBlockId=\"" + thirdBlockId + "\"", banner.getStatus(), null);
        // 10 is the status the banner tests see right after a load that has started; any other
        // value skips the show, click, close and destroy steps.
        if (banner.getStatus() == 10) {
            shadowOf(Looper.getMainLooper()).idle();
            print("loaded", banner.getStatus(), null);
            banner.show(container, activity);
            ViewGroup ad = (ViewGroup) container.getChildAt(0);
            print("show", banner.getStatus(), ad);
            ad.performClick();
            print("click", banner.getStatus(), null);
            // For a BannerView, child 0 is its close view, so this click hides the banner and
            // reports it closed.
            ad.getChildAt(0).performClick();
            print("close", banner.getStatus(), null);
            banner.onDestroy();
            print("destroy", banner.getStatus(), null);
        }
    }

    private void print(String step, int status, Object detail) {
        System.out.println(step + ": status " + status + (detail == null ? "" : ", " + detail));
    }
}
