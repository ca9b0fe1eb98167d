package zalredor.apple.ringtones.devani;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalredor.apple.ringtones.devani.ads.Ads_SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splash() {
        Ads_SplashActivity a = Robolectric.buildActivity(Ads_SplashActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ringtones", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
