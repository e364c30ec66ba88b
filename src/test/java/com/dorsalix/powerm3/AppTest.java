package com.dorsalix.powerm3;

import android.os.Looper;
import android.widget.EditText;

import com.dorsalix.powerm3.MySql.DbHelper;
import com.dorsalix.powerm3.view.activity.HomeActivity;
import com.dorsalix.powerm3.view.activity.UserSign;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import powerplat.PowerPlatServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a fresh PowerPlat stand-in for each test, and the app's singletons
 * dropped afterwards so the next test's application opens its own database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PowerPlatServer server;

    @Before
    public void startServer() {
        server = PowerPlatServer.start(0);
    }

    @After
    public void reset() throws Exception {
        server.stop();
        Field f = DbHelper.class.getDeclaredField("dbHelper");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Signs in through the real screens as a new user would: the site screen with the stand-in's
     * address, then the sign-in screen; answers the HomeActivity that the sign-in opens.
     */
    protected HomeActivity signIn(String account, String password) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edit_siteUrl)).setText(server.url());
        main.findViewById(R.id.btn_siteOk).performClick();
        final UserSign sign = Robolectric.buildActivity(UserSign.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) sign.findViewById(R.id.edit_uName)).setText(account);
        ((EditText) sign.findViewById(R.id.edit_PassWord)).setText(password);
        sign.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class,
                shadowOf(sign).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
