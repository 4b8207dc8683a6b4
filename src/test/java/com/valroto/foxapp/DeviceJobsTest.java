/*
 * Robolectric tests that drive the app's device screens from launch and check what they show
 * against a CloudState whose account, plant and devices each test builds itself. The @Before
 * method seeds a fresh installer and plant, and a test then adds devices and walks launcher,
 * login, main screen, plant and device tab through the navigation helpers. The lookup helpers find
 * rows by their visible text and read list pages out of nested fragment managers. The tests assert
 * on views, toasts, dialogs and the intents that screens start. Several tests change a device
 * field while a screen is open and wait for the screen to follow, so the order of those steps
 * matters.
 */
package com.valroto.foxapp;

import static com.valroto.foxapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.valroto.foxapp.api.model.DeviceRealAllModel;
import com.valroto.foxapp.api.model.PlantDeviceListModel;
import com.valroto.foxapp.ui.activity.BattreyTipWebActivity;
import com.valroto.foxapp.ui.activity.DeviceDetailActivity;
import com.valroto.foxapp.ui.activity.DeviceRealAllActivity;
import com.valroto.foxapp.ui.activity.LauncherActivity;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.activity.MainActivity;
import com.valroto.foxapp.ui.activity.PowerDetailActivity;
import com.valroto.foxapp.ui.activity.RomoteSetupActivity;
import com.valroto.foxapp.ui.activity.RomoteSetupChildActivity;
import com.valroto.foxapp.ui.activity.SocSettingActivity;
import com.valroto.foxapp.ui.adapter.ViewListAdapter;
import com.valroto.foxapp.ui.fragment.DeviceListChildFragment;
import com.valroto.foxapp.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import cn.fox.foxapp.R;
import standin.cloud.CloudState;

/**
 * Each test gets a new instance, so the instance fields start empty per test. Only the static
 * counter carries over from one test to the next within the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * This password is used both to create the account and for every login and password dialog.
     * The wrong-password case relies on it differing from "wrong".
     */
    private static final String PW = "secret1";
    /**
     * Incremented once per setup, it keeps user names and serials distinct between tests that
     * share one cloud state.
     */
    private static int count;
    /**
     * The login name, for example "dev3x123456789" on the third setup. The nanoTime suffix
     * separates runs that reuse the same counter value.
     */
    private String user;
    /**
     * The serial base, for example "SN3T45678", from the counter plus nanoTime modulo 100000.
     * Tests add suffixes such as "A1" or "Z" to it for extra devices.
     */
    private String sn;
    /**
     * The plant every device is added to. Its price and capacity drive the earnings checks.
     */
    private CloudState.Plant plant;

    /** An installer with a 10 kW plant "Roof" in the phone's time zone that has fed in for 400 days. */
    @Before
    public void installerWithPlant() {
        // The socket URL must be set as a system property before any activity is started, so this
        // comes first.
        System.setProperty("foxapp.ws.url", cloud().getWsUrl());
        // The "sign_first" flag is stored as false before the launcher runs, so the launcher opens
        // with its login button available.
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "sign_first", false);
        user = "dev" + (++count) + "x" + System.nanoTime();
        sn = "SN" + count + "T" + (System.nanoTime() % 100000);
        // The same call is made again inside the realtime tests. Each time, the session-end
        // warning is what they then wait for.
        cloud().addAccount(user, PW, 2);
        plant = cloud().addPlant(user, "Roof");
        plant.capacity = 10;
        plant.price = "0.25";
        // The plant uses the device's own default zone, so the created date below, formatted in
        // that zone, lines up with the phone's clock.
        plant.timezone = TimeZone.getDefault().getID();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(plant.timezone));
        // The product is computed in long arithmetic because 400 * 24 * 3600 * 1000 =
        // 34,560,000,000 ms, which overflows an int. This places the plant's start about 400 days
        // in the past.
        plant.createdDate = format.format(System.currentTimeMillis() - 400L * 24 * 3600 * 1000);
    }

    // ---- helpers ----

    private CloudState.Device device(String serial, int flowType, boolean battery, boolean pv) {
        // A device is added to the plant and configured. flowType, battery and PV choose which
        // tabs and flow diagram the detail screen shows: flowType 1 without battery gives three
        // tabs, and flowType 2 with battery gives four.
        CloudState.Device device = cloud().addDevice(plant.stationID, serial);
        device.flowType = flowType;
        device.hasBattery = battery;
        device.hasPV = pv;
        return device;
    }

    /** Launcher, login, main screen, plants tab, the plant's row, its device tab. */
    private PowerDetailActivity devices() {
        // Each step takes the intent the previous screen started and starts that activity by hand,
        // so the full path from launcher to the device tab is exercised.
        click(start(LauncherActivity.class, new Intent()).findViewById(R.id.tv_login));
        LoginActivity login = start(LoginActivity.class, nextStarted(LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_name)).setText(user);
        ((TextView) login.findViewById(R.id.et_psw)).setText(PW);
        click(login.findViewById(R.id.tv_login_btn));
        MainActivity main = start(MainActivity.class, nextStarted(MainActivity.class));
        click(main.findViewById(R.id.rb_power));
        // The plant list fills asynchronously, so the row is polled for before it is clicked.
        await("plant row", () -> row(main, "Roof") != null);
        click(row(main, "Roof"));
        PowerDetailActivity detail = start(PowerDetailActivity.class, nextStarted(PowerDetailActivity.class));
        // The device tab must be selected before callers look for device rows, since those live in
        // pages under this tab.
        click(detail.findViewById(R.id.rb_device_details));
        return detail;
    }

    /** The device's detail screen, opened from its row in the plant's device list. */
    private DeviceDetailActivity open(String serial) {
        // This repeats the whole login path, so each call starts a new chain of screens.
        PowerDetailActivity plantScreen = devices();
        // Device rows arrive after the tab opens, so the test waits for the serial before clicking
        // it.
        await(serial, () -> row(plantScreen, serial) != null);
        click(row(plantScreen, serial));
        return start(DeviceDetailActivity.class, nextStarted(DeviceDetailActivity.class));
    }

    /** The list row (cl_item) that shows this text, or null. */
    private static View row(Activity activity, String text) {
        // The search begins at the decor view, so dialogs in other windows are not searched.
        View view = find(activity.getWindow().getDecorView(), text);
        // The loop climbs from the matching text up to its row container. It returns null when no
        // ancestor has the cl_item id, for example for text in a toolbar.
        while (view != null && view.getId() != R.id.cl_item) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so text on pages that are not shown never matches.
        if (!view.isShown()) return null;
        // EditText is excluded so that a search box holding the same text as a row is not taken
        // for that row. Only an exact, whole-text match counts.
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first in child order and returns the first match. With
                // duplicate texts, the one earliest in the layout wins.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The rows of the device page on show. */
    @SuppressWarnings("unchecked")
    private static List<String> shownDevices(PowerDetailActivity screen) {
        // This reads the adapter's data rather than the laid-out rows, so devices scrolled out of
        // view still count. The count grows as pages are loaded.
        List<String> sns = new ArrayList<>();
        for (Fragment f : pages(screen)) {
            // Only the visible device page is read. The all and offline filters each have their
            // own page fragment.
            if (f instanceof DeviceListChildFragment && f.isVisible()) {
                RecyclerView list = f.requireView().findViewById(R.id.rv_list);
                for (Object bean : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                    // Each item is cast to DevicesBean, so the adapter data must be device beans.
                    sns.add(((PlantDeviceListModel.DevicesBean) bean).getDeviceSN());
                }
            }
        }
        return sns;
    }

    private static View shownPage(PowerDetailActivity screen) {
        for (Fragment f : pages(screen)) {
            // The first visible device page is returned. Callers use it to reach its list, search
            // box and swipe layout.
            if (f instanceof DeviceListChildFragment && f.isVisible()) return f.requireView();
        }
        throw new AssertionError("no device page");
    }

    /** The device pages, which the device tab holds in its own fragment manager. */
    private static List<Fragment> pages(PowerDetailActivity screen) {
        List<Fragment> pages = new ArrayList<>();
        // The top-level fragments hold the device pages in their child managers, so those are
        // flattened into one list. A fragment with no children adds nothing.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            pages.addAll(f.getChildFragmentManager().getFragments());
        }
        return pages;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static double kw(Activity activity, int id) {
        // The "kW" suffix is stripped before parsing, so "3.25kW" gives 3.25. Text without a
        // number, such as an empty string, makes the parse throw.
        return Double.parseDouble(text(activity, id).replace("kW", ""));
    }

    private static void awaitToast(String text) {
        try {
            // Only the most recent toast is compared, so an earlier toast with the same text can
            // satisfy the wait. Tests reset toasts before repeating a message.
            await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // When the wait fails, the toast actually on show is appended so the failure message
            // shows what appeared instead.
            throw new AssertionError(e.getMessage() + ", shown: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is read through reflection from the layout's private mListener field.
        // Calling onRefresh directly does what a pull gesture would do, without simulating the
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Types the password into the password dialog and confirms. */
    private static void password(String password) {
        // The dialog appears after the previous confirm returns, so the test waits for the dialog
        // holding the et_input_content field before typing.
        await("password dialog", () -> dialogWith(R.id.et_input_content) != null);
        Dialog dialog = dialogWith(R.id.et_input_content);
        ((TextView) dialog.findViewById(R.id.et_input_content)).setText(password);
        click(dialog.findViewById(R.id.btn_ensure));
    }

    /** The socket's session ends: the warning, then the saved user goes and Login opens. */
    private static void sessionEndsOn41809(Activity screen) {
        // The warning comes over the socket after the cloud change, so the test waits for it.
        await("warning", () -> dialogWith(R.id.dialog_content) != null);
        assertEquals("Login expired, please log in again",
                ((TextView) dialogWith(R.id.dialog_content).findViewById(R.id.dialog_content)).getText().toString());
        // Login must have been started and the "user" preference cleared. This is the difference
        // between a session end and the recoverable error in the device-leaving test.
        nextStarted(LoginActivity.class);
        assertNull(SharePrefUtil.getObj(screen, "user"));
    }

    // ---- jobs ----

    @Test
    public void deviceListFiltersPagesSearchesRefreshesAndOpensRows() throws Exception {
        // Eleven online PV devices, plus one offline device and one battery device, give 13 in
        // all: more than the first page of 10.
        for (int i = 0; i < 11; i++) device(sn + "A" + i, 1, false, true);
        device(sn + "Z", 1, false, true).status = 3;
        CloudState.Device battery = device(sn + "B", 2, true, false);
        PowerDetailActivity screen = devices();

        await("first page", () -> shownDevices(screen).size() == 10);
        RecyclerView list = shownPage(screen).findViewById(R.id.rv_list);
        // Scrolling to the last loaded row triggers loading of the next page, which brings the
        // total from 10 to 13.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await("second page", () -> shownDevices(screen).size() == 13);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await("last row", () -> row(screen, sn + "Z") != null);
        // The offline device, with status 3, has no "more" button on its row, so it cannot open
        // remote setup.
        assertEquals(View.INVISIBLE, row(screen, sn + "Z").findViewById(R.id.btn_more).getVisibility());

        click(screen.findViewById(R.id.btn_offline));
        // With the offline filter, exactly the status 3 device remains.
        await("offline page", () -> shownDevices(screen).equals(Collections.singletonList(sn + "Z")));

        click(screen.findViewById(R.id.btn_all));
        list.scrollToPosition(0);
        await("search box", () -> shownPage(screen).findViewById(R.id.et_search) != null);
        TextView search = shownPage(screen).findViewById(R.id.et_search);
        // Searching "A1" matches both "A1" and "A10", so two rows are expected.
        search.setText(sn + "A1");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("search", () -> shownDevices(screen).size() == 2);
        // A third match is added on the cloud after the search. The refresh must bring it in
        // without dropping the search term, giving 3.
        device(sn + "A1X", 1, false, true);
        pull(shownPage(screen).findViewById(R.id.swipeLayout));
        await("refresh keeps the search", () -> shownDevices(screen).size() == 3);

        search.setText(sn + "B");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("battery row", () -> row(screen, sn + "B") != null);
        // On a device row, "more" opens remote setup carrying the device's id and serial.
        click(row(screen, sn + "B").findViewById(R.id.btn_more));
        Intent setup = nextStarted(RomoteSetupActivity.class);
        assertEquals(battery.deviceID, setup.getStringExtra("device_id"));
        assertEquals(sn + "B", setup.getStringExtra("device_SN"));
        // Clicking the row itself opens the detail screen. The intent carries battery, flow type
        // and PV flags, which the detail screen's tabs depend on.
        click(row(screen, sn + "B"));
        Intent detail = nextStarted(DeviceDetailActivity.class);
        assertEquals(battery.deviceID, detail.getStringExtra("device_id"));
        assertTrue(detail.getBooleanExtra("device_hasbattery", false));
        assertEquals(2, detail.getIntExtra("device_flowtype", 0));
        // The default of true makes this check fail if the extra is missing, not only if it is
        // true.
        assertFalse(detail.getBooleanExtra("device_haspv", true));
    }

    @Test
    public void detailTabsShowStatisticsChartsAndVersion() {
        device(sn, 2, true, true);
        DeviceDetailActivity detail = open(sn);
        // The detail title is the serial, and a battery device gets four tabs with the battery tab
        // at index 2.
        assertEquals(sn, detail.getTitleView().getText().toString());
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(detail.getString(R.string.battery_c71), tabs.getTabAt(2).getText().toString());

        // The test waits for earnings that are neither empty nor starting with "0.00", since the
        // plant has fed in for 400 days.
        await("earnings", () -> !text(detail, R.id.tv_total_number).isEmpty() && !text(detail, R.id.tv_total_number).startsWith("0.00"));
        double total = Double.parseDouble(text(detail, R.id.tv_total_number));
        String income = text(detail, R.id.tv_total_income);
        assertTrue(income, income.startsWith("€\t"));
        // Income is total times the plant price of 0.25, read after "€" and a tab. For example,
        // 12.00 kWh shows "€\t3.00".
        assertEquals(total * 0.25, Double.parseDouble(income.substring(2)), 0.01);

        android.webkit.WebView chart = detail.findViewById(R.id.AAChartView);
        await("day chart", () -> shadowOf(chart).getWebViewClient() != null);
        // Page loads are finished by hand in Robolectric, so calling onPageFinished makes the
        // chart push its script. The day chart's script contains "00:00:00" times.
        shadowOf(chart).getWebViewClient().onPageFinished(chart, "");
        assertTrue(shadowOf(chart).getLastEvaluatedJavascript().contains("00:00:00"));
        click(detail.findViewById(R.id.rb_Monthly));
        // The monthly data may arrive after the click, so onPageFinished is repeated on each poll
        // until the script ends with the kWh unit.
        await("month bars", () -> {
            shadowOf(chart).getWebViewClient().onPageFinished(chart, "");
            return shadowOf(chart).getLastEvaluatedJavascript().endsWith("'kWh')");
        });

        // The version tab lists the plant name and the serial.
        await("version rows", () -> texts(detail.getWindow().getDecorView()).contains("Roof"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains(sn));
    }

    @Test
    public void realtimeFlowShowsPowersAndDirectionsThenTheSessionEnds() {
        CloudState.Device device = device(sn, 1, false, true);
        DeviceDetailActivity detail = open(sn);
        // A device without a battery gets three tabs.
        assertEquals(3, ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabCount());
        // "0kW" is the load value before any frame arrives, so any other text means a frame has
        // been shown.
        await("a data frame", () -> !text(detail, R.id.iv_load_num).equals("0kW"));
        double inverter = kw(detail, R.id.iv_inverter_num);
        double load = kw(detail, R.id.iv_load_num);
        assertEquals(inverter, kw(detail, R.id.iv_pv_num), 0.002);
        // Without a battery, inverter equals PV, and grid is the gap between inverter and load.
        // For example, inverter 3.2 and load 1.0 give grid 2.2 with the up arrow.
        assertEquals(Math.abs(inverter - load), kw(detail, R.id.iv_grid_num), 0.002);
        int arrow = shadowOf(((ImageView) detail.findViewById(R.id.iv_grid_arrows)).getDrawable()).getCreatedFromResId();
        // The arrow points up when the inverter exceeds the load and down otherwise, including
        // when they are equal.
        assertEquals(inverter > load ? R.drawable.arrows_top : R.drawable.arrows_bottom, arrow);

        // Setting the label flag on the cloud device makes the next frame hide the grid number.
        // Clearing it brings the numbers back, which shows frames keep arriving after the first.
        device.flowToLoadsAndGridLabel = 1;
        await("labelled frame", () -> detail.findViewById(R.id.iv_grid_num).getVisibility() == View.INVISIBLE);
        device.flowToLoadsAndGridLabel = 0;
        await("numbers back", () -> detail.findViewById(R.id.iv_grid_num).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.iv_load_num).getVisibility() == View.VISIBLE);

        cloud().addAccount(user, PW, 2);
        sessionEndsOn41809(detail);
    }

    @Test
    public void realtimeWithPvAndParallelMeterThenTheSessionEnds() {
        // Setting inParallel marks the device as part of a parallel set, which changes what the
        // meter and grid nodes show.
        device(sn, 2, true, true).inParallel = 1;
        DeviceDetailActivity detail = open(sn);
        await("a data frame", () -> !text(detail, R.id.iv_load_power).isEmpty());
        double pv = kw(detail, R.id.iv_pv_power);
        double battery = kw(detail, R.id.iv_bat_power);
        double inverter = kw(detail, R.id.iv_inv_power);
        // The battery sign may go either way, so PV plus or minus battery must match the inverter.
        // For example, PV 3.0 and battery 1.0 allow an inverter of 4.0 or 2.0.
        assertTrue(Math.abs(pv + battery - inverter) < 0.003 || Math.abs(pv - battery - inverter) < 0.003);
        assertEquals(detail.getString(R.string.master), text(detail, R.id.tv_ele_meter));
        assertEquals(inverter, kw(detail, R.id.iv_ele_meter_power), 0.002);
        // in parallel the grid node shows the parallel grid power: both inverters' net
        assertEquals(2 * Math.abs(inverter - kw(detail, R.id.iv_load_power)), kw(detail, R.id.iv_grid_power), 0.005);
        // The inverter's ring animation is hidden only when the inverter power is exactly zero.
        assertEquals(inverter == 0 ? View.INVISIBLE : View.VISIBLE, detail.findViewById(R.id.iv_inv_round).getVisibility());

        cloud().addAccount(user, PW, 2);
        sessionEndsOn41809(detail);
    }

    @Test
    public void realtimeWithoutPvThenTheSessionEnds() {
        device(sn, 2, true, false);
        DeviceDetailActivity detail = open(sn);
        await("a data frame", () -> !text(detail, R.id.iv_load_power).isEmpty());
        double inverter = kw(detail, R.id.iv_inv_power);
        // With no PV, all inverter power comes from the battery, and the PV power view is absent
        // from the layout altogether.
        assertEquals(inverter, kw(detail, R.id.iv_bat_power), 0.002);
        assertEquals(Math.abs(inverter - kw(detail, R.id.iv_load_power)), kw(detail, R.id.iv_grid_power), 0.002);
        assertNull(detail.findViewById(R.id.iv_pv_power));

        cloud().addAccount(user, PW, 2);
        sessionEndsOn41809(detail);
    }

    @Test
    public void aDeviceLeavingThePlantResetsTheFlowWithTheServersError() {
        CloudState.Device device = device(sn, 1, false, true);
        DeviceDetailActivity detail = open(sn);
        await("a data frame", () -> !text(detail, R.id.iv_load_num).equals("0kW"));
        // Moving the device to another station makes the server answer with a parameter error.
        device.stationID = "elsewhere";
        awaitToast("Missing or invalid parameter");
        // After the error, the flow resets to "0kW" and stops its load animation. The saved user
        // stays, so this error does not end the session.
        assertEquals("0kW", text(detail, R.id.iv_load_num));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv_load_round).getVisibility());
        assertNotNull(SharePrefUtil.getObj(detail, "user"));
    }

    @Test
    public void allValuesListsTheDevicesVariables() {
        CloudState.Device device = device(sn, 2, true, true);
        DeviceDetailActivity detail = open(sn);
        click(detail.findViewById(R.id.iv_view));
        Intent intent = nextStarted(DeviceRealAllActivity.class);
        assertEquals(device.deviceID, intent.getStringExtra("device_id"));
        DeviceRealAllActivity all = start(DeviceRealAllActivity.class, intent);
        // The values arrive after the screen starts, so the test waits for a known label first.
        await("values", () -> texts(all.getWindow().getDecorView()).contains("PV1 power :"));
        List<String> rows = new ArrayList<>();
        for (DeviceRealAllModel.DataBean.BlockBean.ValueBean value
                : ((ViewListAdapter) ((RecyclerView) all.findViewById(R.id.rv_list)).getAdapter()).getData()) {
            // Each adapter item is joined as variable, space and unit, for example "Battery SoC
            // %".
            rows.add(value.getVariable() + " " + value.getUnit());
        }
        assertTrue(rows.toString(), rows.contains("Battery SoC %") && rows.contains("Today's yield kWh"));
    }

    @Test
    public void workModeNeedsThePasswordAndPeakShavingChecksItsRange() {
        device(sn, 2, true, true);
        DeviceDetailActivity detail = open(sn);
        await("work mode", () -> detail.findViewById(R.id.iv_work_model).getVisibility() == View.VISIBLE);
        // The peak-shaving row stays hidden until that mode is set.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_peak_shaving).getVisibility());

        click(detail.findViewById(R.id.iv_work_model));
        Dialog modes = dialogWith(R.id.ll_model_five);
        // Choosing the fifth mode and confirming asks for the password. A wrong one is refused
        // with a toast and leaves the row hidden.
        click(modes.findViewById(R.id.ll_model_five));
        click(modes.findViewById(R.id.btn_ensure));
        password("wrong");
        awaitToast("Wrong password");
        assertEquals(View.GONE, detail.findViewById(R.id.ll_peak_shaving).getVisibility());
        password(PW);
        // Only a successful save with the right password reveals the peak-shaving row.
        awaitToast(detail.getString(R.string.success_c86));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_peak_shaving).getVisibility());

        // read back on a new visit
        DeviceDetailActivity again = start(DeviceDetailActivity.class, detail.getIntent());
        // A new activity on the same intent reloads from the cloud, showing that the mode was
        // stored and not just set locally.
        await("peak shaving row", () -> again.findViewById(R.id.ll_peak_shaving).getVisibility() == View.VISIBLE);
        click(again.findViewById(R.id.ll_peak_shaving));
        await("peak shaving", () -> dialogWith(R.id.et_limit) != null);
        Dialog peak = dialogWith(R.id.et_limit);
        // The limit defaults to "5.00" and is shown with two decimals.
        assertEquals("5.00", ((TextView) peak.findViewById(R.id.et_limit)).getText().toString());
        ((TextView) peak.findViewById(R.id.et_limit)).setText("100.5");
        click(peak.findViewById(R.id.btn_ensure));
        // Both 100.5 and a lone minus sign are rejected against the -100 to 100 range. Toasts are
        // reset between them so the second check cannot pass on the first toast.
        assertEquals("Please input the number within range of -100 - 100", ShadowToast.getTextOfLatestToast());
        ((TextView) peak.findViewById(R.id.et_limit)).setText("-");
        ShadowToast.reset();
        click(peak.findViewById(R.id.btn_ensure));
        assertEquals("Please input the number within range of -100 - 100", ShadowToast.getTextOfLatestToast());
        ((TextView) peak.findViewById(R.id.et_limit)).setText("-20.5");
        ((SeekBar) peak.findViewById(R.id.sb_max_soc)).setProgress(35);
        // A valid limit and SoC still need the password before they are saved.
        click(peak.findViewById(R.id.btn_ensure));
        password(PW);
        awaitToast(detail.getString(R.string.success_c86));

        click(again.findViewById(R.id.ll_peak_shaving));
        // The new dialog must differ from the earlier one, so the check reads the reopened dialog
        // and not the one from before.
        await("peak shaving read back", () -> dialogWith(R.id.et_limit) != null && dialogWith(R.id.et_limit) != peak);
        Dialog back = dialogWith(R.id.et_limit);
        // The saved -20.5 reads back as "-20.50", and the SoC bar's 35 reads back as the label
        // "35".
        assertEquals("-20.50", ((TextView) back.findViewById(R.id.et_limit)).getText().toString());
        assertEquals("35", ((TextView) back.findViewById(R.id.tv_soc)).getText().toString());
    }

    @Test
    public void batteryAndSocSettingsReadBack() {
        device(sn, 2, true, true);
        DeviceDetailActivity detail = open(sn);
        await("battery", () -> text(detail, R.id.tv_progress_number).endsWith("%"));
        int soc = Integer.parseInt(text(detail, R.id.tv_progress_number).replace("%", ""));
        // The battery reading starts above 10 percent, which is the default minimum read below. So
        // the warning row starts hidden.
        assertTrue(soc > 10 && soc <= 100);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.cl_tip).getVisibility());

        click(detail.findViewById(R.id.ic_setting));
        Intent intent = nextStarted(SocSettingActivity.class);
        SocSettingActivity settings = start(SocSettingActivity.class, intent);
        // The defaults are read back as a minimum of "10" and a start time of "0:0", unpadded as
        // the server sends them.
        await("limits", () -> text(settings, R.id.et_soc_min_limit).equals("10") && text(settings, R.id.ct1_start_time).equals("0:0"));
        ((TextView) settings.findViewById(R.id.et_soc_min_limit)).setText("9");
        click(settings.findViewById(R.id.btn_soc_save));
        // A minimum of 9 is refused with the SoC limit error, without a save.
        assertEquals(settings.getString(R.string.SocLimitErr), ShadowToast.getTextOfLatestToast());
        ((TextView) settings.findViewById(R.id.et_soc_min_limit)).setText("100");
        ((TextView) settings.findViewById(R.id.et_soc_min_limitgrid)).setText("20");
        click(settings.findViewById(R.id.btn_soc_save));
        awaitToast("Success");

        click(settings.findViewById(R.id.ct1_start_time));
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        // The picker sets 1:30. The field then shows it zero-padded as "01:30", but it reads back
        // from the cloud as "1:30".
        picker.updateTime(1, 30);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("01:30", text(settings, R.id.ct1_start_time));
        ((CompoundButton) settings.findViewById(R.id.sw_ct1_limit)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.sw_ct2_grid_enable)).setChecked(true);
        ShadowToast.reset();
        // The limit save sends the time and both switches. CT1 grid enable is left off, which the
        // read-back checks.
        click(settings.findViewById(R.id.btn_limit_save));
        awaitToast("Success");

        // A new screen on the same intent reads back every saved value.
        SocSettingActivity back = start(SocSettingActivity.class, intent);
        await("read back", () -> text(back, R.id.et_soc_min_limit).equals("100"));
        assertEquals("20", text(back, R.id.et_soc_min_limitgrid));
        await("times read back", () -> text(back, R.id.ct1_start_time).equals("1:30"));
        assertTrue(((CompoundButton) back.findViewById(R.id.sw_ct1_limit)).isChecked());
        assertFalse(((CompoundButton) back.findViewById(R.id.sw_ct1_grid_enable)).isChecked());
        assertTrue(((CompoundButton) back.findViewById(R.id.sw_ct2_grid_enable)).isChecked());

        // at or under its new minimum SoC the battery warns, and the row opens the tip page
        DeviceDetailActivity again = start(DeviceDetailActivity.class, detail.getIntent());
        await("warning row", () -> again.findViewById(R.id.cl_tip).getVisibility() == View.VISIBLE);
        click(again.findViewById(R.id.cl_tip));
        assertTrue(nextStarted(BattreyTipWebActivity.class).getStringExtra("url").endsWith("sn=" + sn));
    }

    /** The rows of a remote setup group, in the adapter's order. */
    private static View item(RomoteSetupChildActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Positions are adapter positions. The row must already be laid out to have a view holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * This is reused across group() calls in one test, so the device and the groups screen are set
     * up only once per test.
     */
    private RomoteSetupActivity groups;

    /** Device row's "more", the remote setup groups, then this group's screen. */
    private RomoteSetupChildActivity group(String name) {
        if (groups == null) {
            // The device is created only on the first call. Later calls go back to the same groups
            // screen.
            device(sn, 2, true, true);
            PowerDetailActivity plantScreen = devices();
            await(sn, () -> row(plantScreen, sn) != null);
            click(row(plantScreen, sn).findViewById(R.id.btn_more));
            groups = start(RomoteSetupActivity.class, nextStarted(RomoteSetupActivity.class));
        }
        // The group is opened by its visible name, and the child screen's title must equal that
        // name.
        await("groups", () -> find(groups.getWindow().getDecorView(), name) != null);
        click(find(groups.getWindow().getDecorView(), name));
        RomoteSetupChildActivity child = start(RomoteSetupChildActivity.class, nextStarted(RomoteSetupChildActivity.class));
        assertEquals(name, child.getTitleView().getText().toString());
        return child;
    }

    @Test
    public void remoteSetupRowsWriteAndReadBack() throws Exception {
        RomoteSetupChildActivity grid = group("Grid");
        // Grid rows by position: 0 is a switch, 1 is the export limit with a default of 100, 2 has
        // yes and no choices, 4 is a read-only "VDE4105", and 5 is collapsed to zero height.
        await("values", () -> ((TextView) item(grid, 1).findViewById(R.id.et_input)).getText().toString().equals("100"));
        assertFalse(item(grid, 4).findViewById(R.id.et_input).isEnabled());
        assertEquals("VDE4105", ((TextView) item(grid, 4).findViewById(R.id.et_input)).getText().toString());
        assertEquals(0, item(grid, 5).findViewById(R.id.item_list).getLayoutParams().height);

        // Each single row writes on its own tap of the switch or execute button and answers with a
        // toast.
        click(item(grid, 0).findViewById(R.id.switch_btn));
        awaitToast("Success");
        ((TextView) item(grid, 1).findViewById(R.id.et_input)).setText("150");
        click(item(grid, 1).findViewById(R.id.tv_execute));
        // A value of 150 is refused with the export limit's 0.0 to 100.0 range, before anything is
        // sent.
        assertEquals("Export limit value(0.0-100.0)", ShadowToast.getTextOfLatestToast());
        ((TextView) item(grid, 1).findViewById(R.id.et_input)).setText("80");
        ShadowToast.reset();
        click(item(grid, 1).findViewById(R.id.tv_execute));
        awaitToast("Success");
        ((CompoundButton) item(grid, 2).findViewById(R.id.checkYes)).setChecked(true);
        ShadowToast.reset();
        click(item(grid, 2).findViewById(R.id.tv_execute));
        awaitToast("Success");

        // A new screen on the same intent checks that all three writes were stored.
        RomoteSetupChildActivity back = start(RomoteSetupChildActivity.class, grid.getIntent());
        await("read back", () -> ((TextView) item(back, 1).findViewById(R.id.et_input)).getText().toString().equals("80"));
        assertTrue(((CompoundButton) item(back, 0).findViewById(R.id.switch_btn)).isChecked());
        assertTrue(((CompoundButton) item(back, 2).findViewById(R.id.checkYes)).isChecked());

        ShadowToast.reset();
        // The clear button resets the group on the cloud. The screen only shows the defaults again
        // after a refresh.
        click(back.findViewById(R.id.iv_right_clear));
        awaitToast("Success");
        pull(back.findViewById(R.id.swipeLayout));
        await("defaults", () -> ((TextView) item(back, 1).findViewById(R.id.et_input)).getText().toString().equals("100"));
        assertFalse(((CompoundButton) item(back, 0).findViewById(R.id.switch_btn)).isChecked());
    }

    @Test
    public void remoteSetupBlockSaveChecksRangesAndWheelSelects() {
        RomoteSetupChildActivity peak = group("Peak shaving");
        await("values", () -> ((TextView) item(peak, 0).findViewById(R.id.et_input)).getText().toString().equals("5.00"));
        // Peak-shaving rows have no per-row execute and save together as a block.
        assertEquals(View.INVISIBLE, item(peak, 0).findViewById(R.id.tv_execute).getVisibility());
        ((TextView) item(peak, 1).findViewById(R.id.et_input)).setText("5");
        click(peak.findViewById(R.id.tv_save_btn));
        // Threshold SoC 5 fails the 10.0 to 100.0 range, so the block is not saved.
        assertEquals("Threshold SoC(10.0-100.0)", ShadowToast.getTextOfLatestToast());
        ((TextView) item(peak, 0).findViewById(R.id.et_input)).setText("-20");
        ((TextView) item(peak, 1).findViewById(R.id.et_input)).setText("30");
        click(peak.findViewById(R.id.tv_save_btn));
        awaitToast("Success");
        RomoteSetupChildActivity back = start(RomoteSetupChildActivity.class, peak.getIntent());
        await("read back", () -> ((TextView) item(back, 0).findViewById(R.id.et_input)).getText().toString().equals("-20"));
        assertEquals("30", ((TextView) item(back, 1).findViewById(R.id.et_input)).getText().toString());

        RomoteSetupChildActivity mode = group("Work mode");
        await("mode", () -> ((TextView) item(mode, 0).findViewById(R.id.tv_input)).getText().toString().equals("SelfUse"));
        click(item(mode, 0).findViewById(R.id.tv_input));
        await("wheel", () -> dialogWith(R.id.wv_select) != null);
        Dialog wheel = dialogWith(R.id.wv_select);
        ViewGroup items = (ViewGroup) ((ViewGroup) wheel.findViewById(R.id.wv_select)).getChildAt(0);
        // The wheel is scrolled by two item heights, which selects the entry two below "SelfUse".
        // Next then applies "Backup" to the row.
        wheel.findViewById(R.id.wv_select).scrollTo(0, items.getChildAt(0).getLayoutParams().height * 2);
        click(wheel.findViewById(R.id.tv_next));
        assertEquals("Backup", ((TextView) item(mode, 0).findViewById(R.id.tv_input)).getText().toString());
        ShadowToast.reset();
        // The picked value is written only on execute, and a new screen confirms it was stored.
        click(item(mode, 0).findViewById(R.id.tv_execute));
        awaitToast("Success");
        RomoteSetupChildActivity modeBack = start(RomoteSetupChildActivity.class, mode.getIntent());
        await("mode read back", () -> ((TextView) item(modeBack, 0).findViewById(R.id.tv_input)).getText().toString().equals("Backup"));
    }
}
