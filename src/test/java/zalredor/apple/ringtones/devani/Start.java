package zalredor.apple.ringtones.devani;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adservice.AdService;
import zalredor.apple.ringtones.devani.ads.Ads_SplashActivity;
import zalredor.apple.ringtones.devani.ads.Devani_Infotech_Const;

/**
 * The start command (mvn test -Dtest=Start): does the host's part. It starts the ad service
 * stand-in here, points HOST_URL at it, launches the LAUNCHER activity, lets the app's background
 * tasks and timers run, follows each activity the app starts and prints every screen it reaches,
 * stopping at the first that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AdService service = new AdService(0, new File("stubs/adservice/ads.json"));
        Devani_Infotech_Const.HOST_URL = service.url();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(Ads_SplashActivity.class, launch).setup().get();
        while (screen != null) {
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            screen = next(screen);
        }
        service.stop();
    }

    /** Runs the app's main looper and background tasks until done holds, for five seconds at most. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the app until it starts one of its activities, then creates and shows that; else null. */
    public static Activity next(Activity screen) throws Exception {
        Intent[] started = new Intent[1];
        if (!runUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null && started[0].getComponent() != null)) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
