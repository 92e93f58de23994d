/*
 * Builds a MapHelp whose listener records each fix and feeds it locations through Robolectric's
 * location manager shadow with GPS enabled. It checks that one fix reaches the listener with
 * latitude first and longitude second, and that no fix arrives after stopLocation.
 */
package com.galnelor.aino.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import static com.galnelor.aino.TestHelp.location;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapHelpTest {

    @Test
    public void callsBackWithEachFixUntilStopped() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<double[]> fixes = new ArrayList<>();
        final MapHelp help = new MapHelp(new MapHelp.OnGetLocationListener() {
            @Override
            public void onGetLocationListener(Double geoLat, Double geoLng) {
                fixes.add(new double[]{geoLat, geoLng});
            }
        });

        shadow.simulateLocation(location(39.989614, 116.481763));
        // Idling the main looper delivers the simulated fix, so the listener has run before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        assertEquals(39.989614, fixes.get(0)[0], 1e-9);
        assertEquals(116.481763, fixes.get(0)[1], 1e-9);

        help.stopLocation();
        shadow.simulateLocation(location(30.0, 120.0));
        shadowOf(Looper.getMainLooper()).idle();
        // The second location comes after stopLocation, so the count stays at one.
        assertEquals(1, fixes.size());
    }
}
