package com.dorsalix.powerm3;

import android.os.Looper;

import com.dorsalix.powerm3.MySql.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import powerplat.PowerPlatServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh PowerPlat stand-in for each test, and the app's singletons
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
