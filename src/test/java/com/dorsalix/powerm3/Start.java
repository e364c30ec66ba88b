/*
 * Starts the PowerPlat server on a free loopback port unless -Dsite gives an address, prints the
 * address to type, then runs MainActivity under Robolectric with native graphics and saves its
 * drawn window as a PNG; nothing is asserted.
 */
package com.dorsalix.powerm3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import powerplat.PowerPlatServer;

/**
 * The start command (see README): the PowerPlat stand-in on a free loopback port, or the one
 * given by -Dsite=http://127.0.0.1:PORT, then MainActivity under Robolectric (the host), its
 * screen saved as a PNG (-Dpng, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String site = System.getProperty("site");
        if (site == null || site.isEmpty()) {
            // Port 0 lets the server take any free port; its URL and account are printed for
            // typing by hand.
            PowerPlatServer server = PowerPlatServer.start(0);
            site = server.url();
            System.out.println("PowerPlat stand-in: " + site + "  " + server.account());
        }
        System.out.println("Site address to type on the site screen: " + site);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The window is on no real display, so it is measured and laid out at exactly 480×800, the
        // bitmap's size, before drawing; unmeasured it would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved to " + png);
    }
}
