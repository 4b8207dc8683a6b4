/*
 * Exercises what the foxapp package build does. It opens the login screen's Wi-Fi icon and taps
 * each entry of the dialog it opens. It also opens the Google Maps plant map from the main screen
 * and confirms the map-point picker from the new-plant form. Every test starts with consent stored
 * and the Google URL pointed at the CloudServer, then goes from launcher to login through login().
 */
package com.valroto.foxapp.pkg;

import static com.valroto.foxapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.valroto.foxapp.ui.activity.GoogleLocationActivity;
import com.valroto.foxapp.ui.activity.GoogleMarkActivity;
import com.valroto.foxapp.ui.activity.LauncherActivity;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.activity.MainActivity;
import com.valroto.foxapp.ui.activity.NewPowerStationActivity;
import com.valroto.foxapp.ui.activity.TcpCheckOneActivity;
import com.valroto.foxapp.ui.activity.localnetwork.LocalNetworkScanActivity;
import com.valroto.foxapp.ui.fragment.PowerFragment;
import com.valroto.foxapp.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.fox.foxapp.R;
import standin.cloud.GoogleRoutes;

/** The branches only the com.valroto.foxapp package reaches (run with -Dapp.package=com.valroto.foxapp). */
@RunWith(RobolectricTestRunner.class)
public class FoxappTest {

    @Before
    public void consentGiven() {
        // Fails at once when the build under test has another package name.
        assertEquals("com.valroto.foxapp", RuntimeEnvironment.getApplication().getPackageName());
        // Set again before every test, because cloud() writes it only on its first call.
        System.setProperty("foxapp.google.url", GoogleRoutes.url(cloud()));
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "sign_first", false);
    }

    /**
     * Starts a fresh launcher, taps its login button and returns the LoginActivity built from the
     * intent that tap fires.
     */
    private static LoginActivity login() {
        click(start(LauncherActivity.class, new Intent()).findViewById(R.id.tv_login));
        return start(LoginActivity.class, nextStarted(LoginActivity.class));
    }

    /** Login's Wi-Fi icon, then the entry of the dialog it opens. */
    private static void wifiIconThen(int entry) {
        click(login().findViewById(R.id.tv_error_icon));
        Dialog dialog = dialogWith(entry);
        assertNotNull(dialog);
        click(dialog.findViewById(entry));
        // The dialog must close itself once an entry is tapped.
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "en")
    public void collectorEntryStartsTheSelfTest() {
        wifiIconThen(R.id.tcp_collector);
        TcpCheckOneActivity one = start(TcpCheckOneActivity.class, nextStarted(TcpCheckOneActivity.class));
        click(one.findViewById(R.id.tv_tcp_one_next));
        // With no device connected, next only shows a toast; the expected text comes from
        // resources so it matches the active locale.
        assertEquals(one.getString(R.string.please_connect_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "it")
    public void wifiEntryOpensTheLocalNetworkScan() {
        wifiIconThen(R.id.tcp_wifi);
        // Building the scan activity without an exception is the whole check.
        start(LocalNetworkScanActivity.class, nextStarted(LocalNetworkScanActivity.class));
    }

    @Test
    public void plantMapAndPickedMapPointUseGoogleMaps() {
        String user = "fx" + System.nanoTime();
        cloud().addAccount(user, "pass1234", 2);
        LoginActivity login = login();
        ((TextView) login.findViewById(R.id.et_name)).setText(user);
        ((TextView) login.findViewById(R.id.et_psw)).setText("pass1234");
        click(login.findViewById(R.id.tv_login_btn));
        MainActivity main = start(MainActivity.class, nextStarted(MainActivity.class));
        // In this package the plant map opens from itv_right on the main screen; the map activity
        // is only started, not inspected.
        click(main.findViewById(R.id.itv_right));
        start(GoogleMarkActivity.class, nextStarted(GoogleMarkActivity.class));

        click(main.findViewById(R.id.rb_power));
        PowerFragment plants = null;
        // Keeps the last PowerFragment found; if none exists, plants stays null and the next click
        // throws.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PowerFragment) plants = (PowerFragment) f;
        }
        click(plants.requireView().findViewById(R.id.itv_right));
        NewPowerStationActivity form = start(NewPowerStationActivity.class, nextStarted(NewPowerStationActivity.class));
        ((TextView) form.findViewById(R.id.et_country)).setText("Elsewhere");
        click(form.findViewById(R.id.map_location));
        Intent call = nextStarted(GoogleLocationActivity.class);
        GoogleLocationActivity picker = start(GoogleLocationActivity.class, call);
        // Confirming without choosing a place is expected to return only a map point.
        click(picker.findViewById(R.id.itv_right));
        Intent result = shadowOf(picker).getResultIntent();
        // No PoiInfo extra, since no place was chosen, but a latlng point must be present.
        assertNull(result.getParcelableExtra("PoiInfo"));
        LatLng point = result.getParcelableExtra("latlng");
        assertNotNull(point);
        shadowOf(form).receiveResult(call, shadowOf(picker).getResultCode(), result);
        // Given a point with no place, the form empties the country field.
        assertEquals("", ((TextView) form.findViewById(R.id.et_country)).getText().toString());
    }
}
