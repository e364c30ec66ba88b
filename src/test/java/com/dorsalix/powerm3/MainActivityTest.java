/*
 * Checks that a first launch of MainActivity shows the site-address screen and stays open.
 */
package com.dorsalix.powerm3;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

public class MainActivityTest extends AppTest {

    /** A first run shows the site screen. */
    @Test
    public void firstRunShowsSiteScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull((EditText) activity.findViewById(R.id.edit_siteUrl));
        // A first run must not forward elsewhere and finish.
        assertFalse(activity.isFinishing());
    }
}
