/*
 * Takes the splash screen through three launches in one test, with app.quit() between them while
 * the app's stored state survives. The first run goes through the agreement page to the main
 * screen, the second goes to the guide and the third goes straight to main. The order matters,
 * because each run depends on what the one before it stored.
 */
package cn.valnetia.electronic.app.personal;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valnetia.electronic.app.personal.view.activity.GuideActivity;
import cn.valnetia.electronic.app.personal.view.activity.MainActivity;
import cn.valnetia.electronic.app.personal.view.activity.SplashActivity;
import cn.valnetia.electronic.app.personal.view.activity.WebViewActivity;

import static org.junit.Assert.assertTrue;

/** The start. Run alone (see README) it prints each screen as the app goes through it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void firstRunAgreementThenMainThenGuideThenStraightToMain() {
        SplashActivity splash = app.launch(SplashActivity.class, new Intent());
        // The splash only moves on after a delay; 1100 ms lets that delay pass before the next
        // screen is read.
        app.idle(1100);
        WebViewActivity agreement = app.next(splash, WebViewActivity.class);
        agreement.findViewById(R.id.agree_auth_text).performClick();
        // Agreeing leads to the main screen, whose tabs must be Home, Settings and Me.
        MainActivity main = app.next(agreement, MainActivity.class);
        assertTrue(AppDriver.show(main).containsAll(java.util.Arrays.asList("Home", "Settings", "Me")));

        app.quit();
        splash = app.launch(SplashActivity.class, new Intent());
        app.idle(1100);
        GuideActivity guide = app.next(splash, GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
        app.idle(100);
        AppDriver.show(guide);
        guide.findViewById(R.id.finish_guide_btn).performClick();
        app.next(guide, MainActivity.class);

        app.quit();
        splash = app.launch(SplashActivity.class, new Intent());
        app.idle(1100);
        // The third launch skips both the agreement and the guide.
        assertTrue(AppDriver.show(app.next(splash, MainActivity.class)).contains("News"));
    }
}
