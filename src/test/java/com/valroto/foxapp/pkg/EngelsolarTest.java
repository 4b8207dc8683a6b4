/*
 * Exercises what the engelsolar package build does. A single-plant end user jumps from the main
 * screen straight to the device detail, chart pages open full-screen, screens use a full-screen
 * status bar, plants are marked on Google Maps, and the location picker fills the new-plant form.
 * Each test makes a fresh nanoTime-named user on the shared CloudServer, adds plants and devices,
 * then logs in through mainAs. Activities are built by hand from the intents the app fires,
 * chained through nextStarted and start, and picker results are fed back with receiveResult.
 */
package com.valroto.foxapp.pkg;

import static com.valroto.foxapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.valroto.foxapp.ui.activity.ChartWebActivity;
import com.valroto.foxapp.ui.activity.DeviceDetailEngelsolarActivity;
import com.valroto.foxapp.ui.activity.GoogleLocationActivity;
import com.valroto.foxapp.ui.activity.GoogleMarkActivity;
import com.valroto.foxapp.ui.activity.LauncherActivity;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.activity.MainActivity;
import com.valroto.foxapp.ui.activity.NewPowerStationActivity;
import com.valroto.foxapp.ui.activity.PowerDetailActivity;
import com.valroto.foxapp.ui.fragment.PowerDetailFragment;
import com.valroto.foxapp.ui.fragment.PowerEngelsolarFragment;
import com.valroto.foxapp.ui.fragment.PowerStatisticsFragment;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.wideget.ChartWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import cn.fox.foxapp.R;
import standin.cloud.CloudState;
import standin.cloud.GoogleRoutes;

/** The branches only the com.valroto.engelsolar package reaches (run with -Dapp.package=com.valroto.engelsolar). */
@RunWith(RobolectricTestRunner.class)
public class EngelsolarTest {
    /**
     * One password for every account these tests create.
     */
    private static final String PW = "secret1";

    @Before
    public void consentGiven() {
        // Fails at once when the build under test has another package name.
        assertEquals("com.valroto.engelsolar", RuntimeEnvironment.getApplication().getPackageName());
        // Set again before every test, because cloud() writes this property only when it first
        // starts the server.
        System.setProperty("foxapp.google.url", GoogleRoutes.url(cloud()));
        // Consent is stored as given, so the launcher shows no consent dialog.
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "sign_first", false);
    }

    /**
     * Registers the account with the given access value, logs in from the launcher with it, and
     * returns the MainActivity built from the intent login fires.
     */
    private static MainActivity mainAs(String user, int access) {
        cloud().addAccount(user, PW, access);
        click(start(LauncherActivity.class, new Intent()).findViewById(R.id.tv_login));
        LoginActivity login = start(LoginActivity.class, nextStarted(LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_name)).setText(user);
        ((TextView) login.findViewById(R.id.et_psw)).setText(PW);
        click(login.findViewById(R.id.tv_login_btn));
        return start(MainActivity.class, nextStarted(MainActivity.class));
    }

    private static CloudState.Plant plant(String user, String name) {
        CloudState.Plant plant = cloud().addPlant(user, name);
        // Each plant gets capacity 5, the JVM's default time zone and a creation time three days
        // back: 3 * 86400000 ms is 259200000 ms.
        plant.capacity = 5;
        plant.timezone = TimeZone.getDefault().getID();
        plant.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(System.currentTimeMillis() - 3 * 86400000L);
        return plant;
    }

    /**
     * Returns the root view of the first visible fragment of that type, and throws instead of
     * returning null so a missing fragment fails at the call.
     */
    private static View shown(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return f.requireView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The chart page's data once a day curve came; then the full-screen button opens it in ChartWebActivity. */
    private static ChartWebActivity fullScreen(View page) {
        ChartWebview chart = page.findViewById(R.id.AAChartView);
        // Any loaded URL on the chart webview is taken as the day curve having arrived.
        await("day curve", () -> shadowOf(chart).getLastLoadedUrl() != null);
        click(page.findViewById(R.id.iv_chart_screen));
        Intent intent = nextStarted(ChartWebActivity.class);
        // The title extra is expected to be the date pattern string itself.
        assertEquals("yyyy-MM-dd", intent.getStringExtra("title"));
        ChartWebActivity screen = start(ChartWebActivity.class, intent);
        assertEquals(screen.getString(R.string.Power_c100), text(screen.getWindow().getDecorView(), R.id.tv_chart_title));
        ChartWebview big = screen.findViewById(R.id.AAChartView);
        // Robolectric runs no page loads, so onPageFinished is called by hand on the last loaded
        // URL, and the activity is expected to push its data as JavaScript.
        shadowOf(big).getWebViewClient().onPageFinished(big, shadowOf(big).getLastLoadedUrl());
        // Only the prefix is checked: a setData call whose JSON array starts with a row beginning
        // "product".
        assertTrue(shadowOf(big).getLastEvaluatedJavascript().startsWith("javascript:setData('[[\"product\","));
        return screen;
    }

    private static void assertFullScreenStatusBar(Activity activity) {
        // Both the exact status bar colour and the layout-fullscreen flag are checked; the bitwise
        // AND is nonzero only when that flag is set.
        assertEquals(0x33000000, activity.getWindow().getStatusBarColor());
        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Test
    public void singlePlantEndUserGoesStraightToItsDeviceAndChartsGoFullScreen() {
        // nanoTime keeps the user and serial unique on the shared server.
        String user = "es" + System.nanoTime();
        CloudState.Plant home = plant(user, "Home");
        String sn = "ES" + System.nanoTime();
        cloud().addDevice(home.stationID, sn);
        // Access value 1 here; the map test uses 2.
        MainActivity main = mainAs(user, 1);
        assertFullScreenStatusBar(main);

        View quick = main.findViewById(R.id.iv_quick_plant);
        // The shortcut appears only after the plant data loads, so the test waits for it.
        await("quick-plant shortcut", () -> quick.getVisibility() == View.VISIBLE);
        click(quick);
        Intent device = nextStarted(DeviceDetailEngelsolarActivity.class);
        // The shortcut opens the only device of the only plant, passing its serial as device_SN.
        assertEquals(sn, device.getStringExtra("device_SN"));
        DeviceDetailEngelsolarActivity detail = start(DeviceDetailEngelsolarActivity.class, device);
        assertFullScreenStatusBar(detail);
        assertEquals(sn, text(detail.getWindow().getDecorView(), R.id.tv_title));
        // The battery tab is expected to be hidden for this device.
        assertEquals(View.GONE, detail.findViewById(R.id.rb_battery).getVisibility());
        click(detail.findViewById(R.id.rb_statistics));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.v_statistics).getVisibility());
        // The real-time container turns INVISIBLE rather than GONE when statistics is chosen.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.v_real_time).getVisibility());
        assertFullScreenStatusBar(fullScreen(shown(detail, PowerStatisticsFragment.class)));

        // With one plant, opening the power tab is expected to start PowerDetailActivity by
        // itself, with quickEnter set.
        click(main.findViewById(R.id.rb_power));
        shown(main, PowerEngelsolarFragment.class);
        Intent plant = nextStarted(PowerDetailActivity.class);
        assertTrue(plant.getBooleanExtra("quickEnter", false));
        PowerDetailActivity plantScreen = start(PowerDetailActivity.class, plant);
        // The overview tab hosts PowerDetailFragment, whose chart gets the same full-screen check.
        click(plantScreen.findViewById(R.id.rb_power_overview));
        fullScreen(shown(plantScreen, PowerDetailFragment.class));
    }

    @Test
    public void plantMapAndLocationPickerRunOnGoogleMaps() throws Exception {
        String user = "eg" + System.nanoTime();
        // Three plants: one placed with address fields, one with an empty x, and a second placed
        // one.
        CloudState.Plant north = plant(user, "North " + user);
        north.position.x = "48.14";
        north.position.y = "11.58";
        north.country = "Germany";
        north.city = "Munich";
        north.address = "Main St 1";
        // The empty x leaves this plant unplaced, so only two markers are expected.
        plant(user, "Unplaced").position.x = "";
        CloudState.Plant far = plant(user, "Far " + user);
        far.position.x = "41.9";
        far.position.y = "12.5";
        // Permission and a GPS fix close to the North plant are set before login, so the picker
        // has a location to search around.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.137);
        fix.setLongitude(11.575);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        MainActivity main = mainAs(user, 2);

        click(main.findViewById(R.id.iv_right_more));
        // Built through a controller, which is kept so the activity can be recreated below.
        ActivityController<GoogleMarkActivity> marks = Robolectric.buildActivity(GoogleMarkActivity.class, nextStarted(GoogleMarkActivity.class)).setup();
        GoogleMarkActivity mark = marks.get();
        GoogleMap map = map(mark);
        // Markers come only after the map and the plant data arrive, so the test waits for both.
        await("two markers", () -> markers(map).size() == 2);
        // The first marker is the North plant: latitude from x, a fixed string resource as title,
        // and country, city and address joined with no separator as snippet.
        Marker marker = markers(map).get(0);
        assertEquals(48.14, marker.getPosition().latitude, 1e-9);
        assertEquals(mark.getString(R.string.Normal_c92), marker.getTitle());
        assertEquals("GermanyMunichMain St 1", marker.getSnippet());
        // turned, the plant map waits for its new map and marks the plants again
        GoogleMap turned = map(marks.recreate().get());
        await("markers again", () -> markers(turned).size() == 2);

        click(main.findViewById(R.id.rb_power));
        // In this package the add-plant button is iv_right_more inside PowerEngelsolarFragment.
        click(shown(main, PowerEngelsolarFragment.class).findViewById(R.id.iv_right_more));
        NewPowerStationActivity form = start(NewPowerStationActivity.class, nextStarted(NewPowerStationActivity.class));
        click(form.findViewById(R.id.map_location));
        Intent call = nextStarted(GoogleLocationActivity.class);
        GoogleLocationActivity picker = start(GoogleLocationActivity.class, call);
        Address address = new Address(Locale.GERMANY);
        address.setCountryName("Germany");
        address.setCountryCode("DE");
        address.setLocality("Munich");
        // The picker's private geocoder is reached by reflection so its shadow answers any
        // location with this one Address.
        Field geocoder = GoogleLocationActivity.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(picker)).setFromLocation(Collections.singletonList(address));
        RecyclerView nearby = picker.findViewById(R.id.rv_google_position);
        // The nearby list is expected to hold exactly one entry, the North plant.
        await("the nearby plant as a place", () -> nearby.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out, so this makes
        // the first row exist.
        nearby.measure(0, 0);
        nearby.layout(0, 0, 1000, 1000);
        assertEquals("North " + user, text(nearby.getChildAt(0), R.id.tv_poi_name));
        click(nearby.getChildAt(0));
        // itv_right confirms the choice and sets the picker's result.
        click(picker.findViewById(R.id.itv_right));
        // The picker's result code and intent are handed to the form by hand, since the two
        // activities were built separately.
        shadowOf(form).receiveResult(call, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        View head = form.getWindow().getDecorView();
        // The form takes the plant name as address and the country and city from the geocoded
        // Address.
        assertEquals("North " + user, text(head, R.id.et_address));
        assertEquals("Germany", text(head, R.id.et_country));
        assertEquals("Munich", text(head, R.id.et_city));
    }

    private static GoogleMap map(Activity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.gmapView)).getMapAsync(m -> map[0] = m);
        await("map", () -> map[0] != null);
        return map[0];
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(GoogleMap map) {
        try {
            // Reads the private markers list by reflection; any reflection failure becomes an
            // AssertionError.
            Field markers = GoogleMap.class.getDeclaredField("markers");
            markers.setAccessible(true);
            return (List<Marker>) markers.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
