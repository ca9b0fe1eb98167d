/*
 * Tests the ad flow around the app. The splash fetches settings from the service at HOST_URL,
 * stores the ad ids in Devani_Infotech_Const and opens the start screen; when the request fails or
 * reports success 0, it opens the main screen instead. The start and exit screens lead to each
 * other. HOST_URL and AD_SCREEN_VISIBLE are statics that outlive each test, so setUp points
 * HOST_URL at a fresh AdService read from ads.json and clears the flag, and tearDown stops the
 * service.
 */
package zalredor.apple.ringtones.devani.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import adservice.AdService;
import zalredor.apple.ringtones.devani.MainActivity;
import zalredor.apple.ringtones.devani.R;
import zalredor.apple.ringtones.devani.Start;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    /**
     * Package whose downloads the service counts.
     */
    private static final String PACKAGE = "zalredor.apple.ringtones.devani";
    private AdService service;

    @Before
    public void setUp() throws Exception {
        service = new AdService(0, new File("stubs/adservice/ads.json"));
        Devani_Infotech_Const.HOST_URL = service.url();
        // Cleared so that a YES left by an earlier test cannot satisfy the failure checks.
        Devani_Infotech_Const.AD_SCREEN_VISIBLE = "";
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static Activity launch() throws Exception {
        // Follows the splash to the first activity it starts, running background work for up to
        // five seconds.
        return Start.next(Robolectric.buildActivity(Ads_SplashActivity.class).setup().get());
    }

    @Test
    public void launcherShowsSplashLayout() {
        Activity splash = Robolectric.buildActivity(Ads_SplashActivity.class).setup().get();
        ViewGroup content = (ViewGroup) shadowOf(splash).getContentView();
        assertEquals("Ringtones", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void splashStoresAdIdsOpensStartScreenAndCountsFirstLaunchOnly() throws Exception {
        assertTrue(launch() instanceof AdActivityFirst);
        // These values come from ads.json through the service.
        assertEquals("YES", Devani_Infotech_Const.AD_SCREEN_VISIBLE);
        assertEquals("fb-interstitial-1", Devani_Infotech_Const.FB_INTRESTITIAL_AD_PUB_ID1);
        assertEquals("admob-interstitial-2", Devani_Infotech_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2);
        assertEquals("startapp-1", Devani_Infotech_Const.START_APP_ID);
        // The first launch reports one download, and the second launch below keeps the count at 1.
        assertEquals(1, service.downloads(PACKAGE));

        assertTrue(launch() instanceof AdActivityFirst);
        assertEquals(1, service.downloads(PACKAGE));
    }

    @Test
    public void splashOpensMainScreenWhenServiceFailsOrSaysNo() throws Exception {
        // Held in an array so the handler sees the body that is changed later in the test.
        final String[] body = {"{\"success\":0}"};
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        other.start();
        Devani_Infotech_Const.HOST_URL = "http://127.0.0.1:" + other.getAddress().getPort() + "/";
        // Three failures in turn: success 0, a body that is not JSON, and a stopped server; each
        // still reaches MainActivity and leaves AD_SCREEN_VISIBLE empty.
        assertTrue(launch() instanceof MainActivity);
        body[0] = "not json";
        assertTrue(launch() instanceof MainActivity);
        other.stop(0);
        assertTrue(launch() instanceof MainActivity);
        assertEquals("", Devani_Infotech_Const.AD_SCREEN_VISIBLE);
    }

    @Test
    public void startScreenOpensMainScreenAndBackOpensExitScreen() {
        Activity first = Robolectric.buildActivity(AdActivityFirst.class).setup().get();
        first.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        first.onBackPressed();
        assertEquals(AdActivityLast.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitScreenShowsAppsOpensStoreAndAnswersYesNoBack() throws Exception {
        Activity last = Robolectric.buildActivity(AdActivityLast.class).setup().get();
        RecyclerView grid = last.findViewById(R.id.recycle_exit);
        // Waits up to 100 rounds for three tiles and for the third tile's icon, which loads in the
        // background.
        for (int i = 0; i < 100 && (grid.getChildCount() < 3 || ((ImageView) grid.getChildAt(2).findViewById(R.id.appicon)).getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(3, grid.getChildCount());
        assertEquals("Flashlight", ((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText().toString());
        assertNotNull(((ImageView) grid.getChildAt(2).findViewById(R.id.appicon)).getDrawable());

        grid.getChildAt(1).performClick();
        // The first choice is a market: URI carrying the tile's package id.
        assertEquals("market://details?id=com.example.flashlight", shadowOf(last).getNextStartedActivity().getDataString());
        // With no store app installed, the store's web page opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.notes"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(last.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checking on, starting an intent that no activity resolves throws, and only the
        // registered browser resolves the web URL.
        shadowOf(last.getApplication()).checkActivities(true);
        grid.getChildAt(2).performClick();
        assertEquals(web.getData(), shadowOf(last).getNextStartedActivity().getData());
        // Turned off again so the intents that follow need no resolver.
        shadowOf(last.getApplication()).checkActivities(false);

        last.findViewById(R.id.exit_no).performClick();
        // No and back both return to the start screen.
        assertEquals(AdActivityFirst.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
        last.onBackPressed();
        assertEquals(AdActivityFirst.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());

        last.findViewById(R.id.exit_yes).performClick();
        // Yes sends the user to the home screen and finishes this screen.
        assertTrue(shadowOf(last).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(last.isFinishing());
    }
}
