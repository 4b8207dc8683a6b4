/*
 * Drives the app's plant screens end to end under Robolectric. Each test seeds accounts, plants,
 * devices and alarms through cloud(), signs in through the launcher and login screens, then acts
 * on the real views by clicking, typing, turning wheel dialogs and handing activity results back
 * by hand. Outcomes are checked on screen and also on the plant objects cloud() holds, for example
 * that a saved form changed a plant's fields or bound a serial number to its station. The helpers
 * keep no fields; they reach lists, fragments, dialogs, map overlays and the chart page through
 * view ids, fragment managers and reflection. Steps whose result shows up later are wrapped in
 * await with a named condition instead of being checked at once.
 */
package com.valroto.foxapp;

import static com.valroto.foxapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.CommonBuffer;
import com.valroto.foxapp.api.model.PlantListModel;
import com.valroto.foxapp.api.model.PlantListoryRawModel;
import com.valroto.foxapp.ui.activity.BaiduLocationActivity;
import com.valroto.foxapp.ui.activity.BaiduMarkActivity;
import com.valroto.foxapp.ui.activity.LauncherActivity;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.activity.MainActivity;
import com.valroto.foxapp.ui.activity.NewPowerStationActivity;
import com.valroto.foxapp.ui.activity.PowerDetailActivity;
import com.valroto.foxapp.ui.activity.ScannerActivity;
import com.valroto.foxapp.ui.activity.SearchPositionActivity;
import com.valroto.foxapp.ui.activity.SelectCountryActivity;
import com.valroto.foxapp.ui.fragment.PowerDetailFragment;
import com.valroto.foxapp.ui.fragment.PowerFragment;
import com.valroto.foxapp.ui.fragment.PowerListFragment;
import com.valroto.foxapp.ui.viewModel.PlantViewModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.wideget.ChartWebview;
import com.valroto.foxapp.wideget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import cn.fox.foxapp.R;
import standin.cloud.CloudState;

/**
 * Tests share only what consentGiven resets and the state reached through cloud(), so every test
 * seeds its own accounts and plants under installer names of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PlantJobsTest {

    /**
     * Runs before each test: cloud() is called, the "sign_first" preference is stored as false and
     * the new-plant flag in CommonBuffer is cleared, so no test starts with flag values an earlier
     * test left behind.
     */
    @Before
    public void consentGiven() {
        cloud();
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "sign_first", false);
        CommonBuffer.setNewPlantsuccess(false);
    }

    /** Signs a new account in through the launcher and login screens; the main screen opens. */
    private static ActivityController<MainActivity> mainAs(String user, int access) {
        // Every account gets the same password, which the login form below types in. The tests
        // pass 1 as access for the end-user account, 2 for the installer accounts and 3 for the
        // agent account.
        cloud().addAccount(user, "pass1234", access);
        // The login screen is started with the intent the launcher itself fired, so it gets
        // whatever extras the launcher put on that intent.
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        click(launcher.findViewById(R.id.tv_login));
        LoginActivity login = start(LoginActivity.class, nextStarted(LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_psw)).setText("pass1234");
        click(login.findViewById(R.id.tv_login_btn));
        // setup() takes the main screen through create, start and resume. The controller is
        // returned instead of the activity so tests can pause and resume it later to make the
        // screen load again.
        return Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup();
    }

    /** The main screen's plant list (Power tab), with its first page shown. */
    private static View plantList(MainActivity main, int rows) {
        // fragmentView only accepts visible fragments, so the Power tab has to be selected before
        // the list fragment is searched for.
        click(main.findViewById(R.id.rb_power));
        View list = fragmentView(main, PowerListFragment.class);
        // The row count is the first page only; with 13 plants seeded the first page holds 10, and
        // the rest arrive on scrolling.
        await(rows + " rows", () -> names(list).size() == rows);
        return list;
    }

    /** The view of the shown fragment of this type, in the activity or one of its fragments. */
    private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        // Looks at top-level fragments and one level of their children, in the fragment manager's
        // order; the first visible match wins, and deeper nesting is never reached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return f.getView();
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page) && page.isVisible()) return page.getView();
            }
        }
        // Failing here, rather than returning null, stops the test at the missing fragment instead
        // of at a later NullPointerException.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // Names come from the adapter's data, not from bound rows, so plants scrolled off screen
        // still count. The cast takes the adapter to be a BaseQuickAdapter of PlantsBean.
        for (PlantListModel.PlantsBean bean : ((BaseQuickAdapter<PlantListModel.PlantsBean, ?>) rv.getAdapter()).getData()) {
            names.add(bean.getName());
        }
        return names;
    }

    /** A view in the list's row showing this plant. */
    private static View row(View list, String name, int id) {
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // Adapter positions count the header views first, so the data index is shifted by the
        // header count. If the name is missing, indexOf gives -1; with no header the position is
        // -1, no holder is found and the call below throws NullPointerException.
        int position = names(list).indexOf(name) + ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
        rv.scrollToPosition(position);
        // Idling the main looper lets the scroll lay out, so the holder for the position exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Turns the shown wheel dialog to this item and confirms. */
    private static void pick(String item) {
        // The wheel dialog appears after the click that opens it, so it is awaited and then
        // fetched again for use.
        await("wheel", () -> dialogWith(R.id.wv_select) != null);
        Dialog dialog = dialogWith(R.id.wv_select);
        WheelView wheel = dialog.findViewById(R.id.wv_select);
        // texts(wheel) gives the item labels in wheel order, and the index found there is the
        // item's place on the wheel; the assertion message lists those labels when the item is
        // missing.
        int index = texts(wheel).indexOf(item);
        assertTrue(item + " in " + texts(wheel), index >= 0);
        // Scroll offset is index times the height of the wheel's first item row, which takes every
        // row to be that height; item 3 with 40-pixel rows scrolls to 120.
        wheel.scrollTo(0, index * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        click(dialog.findViewById(R.id.tv_next));
    }

    /**
     * Sets the text directly with no key events, so the screen only sees it through text-change
     * listeners or when it reads the field.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Answers the activity's call for a result as the called screen does. */
    private static void answer(Activity caller, Intent call, Activity called) {
        // Delivers the called screen's result code and result intent to the caller under the
        // original call intent, so the called screen must already have set its result, for
        // instance by a click that finishes it.
        shadowOf(caller).receiveResult(call, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    /** A plant of the installer, made some days ago, so it has generated. */
    private static CloudState.Plant plant(String installer, String name, double kw, int status, int daysOld) {
        // The plant is created with an empty first argument and then given its installer, size,
        // status and tariff by setting fields on the returned object.
        CloudState.Plant plant = cloud().addPlant("", name);
        plant.installer = installer;
        plant.capacity = kw;
        plant.setStatus(status);
        plant.price = "0.5";
        plant.timezone = TimeZone.getDefault().getID();
        // Creation time is now minus daysOld whole days: 3 days is 259,200,000 ms earlier. It is
        // formatted in the default time zone, the same zone stored in plant.timezone above.
        plant.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - daysOld * 86400000L));
        return plant;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Earnings shown as "€", a tab and generation x 0.5, to the cent. */
    private static void assertEarnings(double generation, String shown) {
        // Shown text such as "€\t12.34" is split after its first two characters, leaving 12.34.
        // The expected value is generation times the 0.5 price that plant() stores, with 0.011 of
        // slack for rounding to the cent.
        assertTrue(shown, shown.startsWith("€\t"));
        assertEquals(generation * 0.5, Double.parseDouble(shown.substring(2)), 0.011);
    }

    /** The swipe's end: the layout calls the listener the screen gave it. */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        // Setting refreshing on a SwipeRefreshLayout does not call its listener, so the private
        // listener field is read by reflection and called directly, the same call a finished swipe
        // makes.
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // If the library's field name differs, the test fails here with the reflection error
            // as cause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void overviewCountsThePlantsAndTheirEarnings() {
        // One plant each with status 1, 2 and 3, all three days old; sizes 5 + 8 + 3 kW give the
        // "16.00" capacity checked below.
        plant("ov-inst", "Roof", 5, 1, 3);
        plant("ov-inst", "Barn", 8, 2, 3);
        plant("ov-inst", "Shed", 3, 3, 3);
        MainActivity main = mainAs("ov-inst", 2).get();
        await("status counts", () -> "3".equals(text(main, R.id.tv_other_total_number)));
        assertEquals("1", text(main, R.id.tv_normal_number));
        assertEquals("1", text(main, R.id.tv_abnormal_number));
        assertEquals("1", text(main, R.id.tv_offline_number));
        await("earnings", () -> !text(main, R.id.tv_total_number).isEmpty());
        assertEquals("16.00", text(main, R.id.tv_pv_number));
        double total = Double.parseDouble(text(main, R.id.tv_total_number));
        assertTrue(total > 3 * 13 * 7);
        // Income is checked against the total generation read from the screen, so the check holds
        // whatever amount the plants have produced so far.
        assertEarnings(total, text(main, R.id.tv_total_income_number));

        // Garage is added after the screen has loaded, so the count can only reach 4 if the pull
        // makes the screen fetch again.
        plant("ov-inst", "Garage", 2, 1, 0);
        pullToRefresh(main.findViewById(R.id.swipeLayout));
        await("refreshed count", () -> "4".equals(text(main, R.id.tv_other_total_number)));
    }

    @Test
    public void endUserSeesItsOwnPlantAndItsRowOpensTheDevices() {
        // The plant has an empty installer and is linked to the account only as owner. "Not mine"
        // belongs to another installer, so a count of 1 shows the end user sees only its own
        // plant.
        CloudState.Plant own = plant("", "Home", 6, 1, 2);
        own.owner = "eu-user";
        cloud().addDevice(own.stationID, "EU-0001");
        plant("eu-inst", "Not mine", 50, 1, 2);
        MainActivity main = mainAs("eu-user", 1).get();
        await("own plant", () -> "1".equals(text(main, R.id.tv_plant_number)));
        await("capacity", () -> "6.00".equals(text(main, R.id.tv_capacity_number)));
        // The block that other tests read status counts from is hidden for this account.
        assertEquals(View.GONE, main.findViewById(R.id.ll_other).getVisibility());
        assertTrue(Double.parseDouble(text(main, R.id.tv_total_income_number)) > 2 * 6 * 7);
        assertTrue(Double.parseDouble(text(main, R.id.tv_today_number)) <= Double.parseDouble(text(main, R.id.tv_total_income_number)));

        View list = plantList(main, 1);
        // Clicking the row's item opens the detail screen with the station id and the quickEnter
        // flag set.
        click(row(list, "Home", R.id.cl_item));
        Intent detail = nextStarted(PowerDetailActivity.class);
        assertEquals(own.stationID, detail.getStringExtra("station_id"));
        assertTrue(detail.getBooleanExtra("quickEnter", false));
    }

    @Test
    public void plantMapMarksEachPlacedPlantAndTellsItsStatusOnTap() throws Exception {
        // Only this plant gets a position (x as latitude, y as longitude); "Unplaced" has none, so
        // exactly one marker is expected.
        CloudState.Plant placed = plant("map-inst", "North", 4, 2, 1);
        placed.position.x = "48.14";
        placed.position.y = "11.58";
        placed.country = "Germany";
        placed.city = "Munich";
        placed.address = "Main St 1";
        plant("map-inst", "Unplaced", 4, 1, 1);
        // Permission and a GPS fix at 48.0, 11.5 are set before the main screen starts, so the map
        // screen opened from it can centre on that fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.0);
        fix.setLongitude(11.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);

        MainActivity main = mainAs("map-inst", 2).get();
        click(main.findViewById(R.id.itv_right));
        BaiduMarkActivity mark = start(BaiduMarkActivity.class, nextStarted(BaiduMarkActivity.class));
        BaiduMap map = ((MapView) mark.findViewById(R.id.bmapView)).getMap();
        await("centred on the fix", () -> map.getMapStatus().target.latitude == 48.0);
        await("one marker", () -> markers(map).size() == 1);
        Marker marker = markers(map).get(0);
        // The marker title is the text for the plant's status, a line break, then country, city
        // and address run together with no separators; status 2 gives the Abnormal text.
        assertEquals(mark.getString(R.string.Abnormal_c93) + "\nGermanyMunichMain St 1", marker.getTitle());
        assertEquals(48.14, marker.getPosition().latitude, 1e-9);

        // No info window exists before the tap; the tap is aimed 5 pixels above the marker's
        // projected screen point, and afterwards the map holds one.
        assertNull(field(map, "infoWindow"));
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        tap(mark.findViewById(R.id.bmapView), p.x, p.y - 5);
        assertNotNull(field(map, "infoWindow"));
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Object overlay : (List<Object>) field(map, "overlays")) {
            if (overlay instanceof Marker) markers.add((Marker) overlay);
        }
        return markers;
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field declared in a
     * superclass is not found and the test fails with AssertionError.
     */
    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A down and an up event at the same point, 50 ms apart and sharing one down time, make one
     * tap; idling the looper runs any handlers the tap posted.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plantListPagesSearchesAndFiltersByStatus() {
        // Twelve plants named "Site 01" to "Site 12" (two-digit numbers keep them distinct as
        // text); only Site 05 gets status 3. With Tower that makes 13 plants.
        for (int i = 1; i <= 12; i++) plant("ls-inst", String.format(Locale.US, "Site %02d", i), 2, i == 5 ? 3 : 1, 1);
        CloudState.Plant withInverter = plant("ls-inst", "Tower", 2, 1, 1);
        cloud().addDevice(withInverter.stationID, "INV-4711");
        MainActivity main = mainAs("ls-inst", 2).get();
        View list = plantList(main, 10);

        RecyclerView rv = list.findViewById(R.id.rv_list);
        // Scrolling to the last loaded row makes the list ask for the next page; it then holds all
        // 13 and load-more ends, since nothing is left.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        await("second page", () -> names(list).size() == 13);
        assertTrue(names(list).containsAll(Arrays.asList("Site 01", "Site 12", "Tower")));
        assertEquals("paging ends", LoadMoreStatus.End, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getLoadMoreModule().getLoadMoreStatus());

        EditText search = list.findViewById(R.id.et_search);
        // Partial text "INV-47" matches the Tower's inverter "INV-4711". The search type is chosen
        // on the wheel first, and the query only runs on the keyboard's search action.
        search.setText("INV-47");
        click(list.findViewById(R.id.SearchType));
        pick(main.getString(R.string.inverter_c72));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("inverter search", () -> names(list).equals(Collections.singletonList("Tower")));

        click(list.findViewById(R.id.SearchType));
        pick(main.getString(R.string.plant_name_c61));
        // "Site 1" matches Site 10, 11 and 12 but not Site 01, whose text reads "Site 0".
        search.setText("Site 1");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("name search", () -> names(list).equals(Arrays.asList("Site 10", "Site 11", "Site 12")));

        // The offline button shows another list fragment, so the visible list view is looked up
        // again instead of reusing the earlier one; only Site 05, the status 3 plant, is expected.
        click(fragmentView(main, PowerFragment.class).findViewById(R.id.btn_offline));
        View offline = fragmentView(main, PowerListFragment.class);
        await("offline tab", () -> names(offline).equals(Collections.singletonList("Site 05")));
    }

    /** Opens the new-plant form from the Power tab's "+". */
    private static ActivityController<NewPowerStationActivity> newPlantForm(MainActivity main) {
        click(main.findViewById(R.id.rb_power));
        // The "+" is the right-hand icon of the Power tab's own fragment, not of the main screen.
        click(fragmentView(main, PowerFragment.class).findViewById(R.id.itv_right));
        return Robolectric.buildActivity(NewPowerStationActivity.class, nextStarted(NewPowerStationActivity.class)).setup();
    }

    /** Fills the required fields by typing, the type through its wheel; the agent is the default one. */
    private static void fillForm(NewPowerStationActivity form, String name) {
        // Waits until the form has filled its agent field, since that value arrives after the form
        // starts.
        await("default agent", () -> !text(form, R.id.et_agent).isEmpty());
        type(form, R.id.et_name, name);
        // The type field opens a wheel instead of taking typed text.
        click(form.findViewById(R.id.et_type));
        pick(form.getString(R.string.photovoltaic_power_station_c81));
        type(form, R.id.et_systemCapacity, "6");
        type(form, R.id.et_country, "Germany");
        type(form, R.id.et_city, "Munich");
        type(form, R.id.et_address, "Hill Road 2");
        type(form, R.id.et_price, "0.3");
        type(form, R.id.et_time_zone, "Europe/Berlin");
        type(form, R.id.et_postcode, "80331");
    }

    private static void addDeviceByHand(NewPowerStationActivity form, String sn) {
        click(form.findViewById(R.id.tv_manual));
        // The manual-entry dialog is the newest one shown after the click; the serial typed there
        // is confirmed with its sure button.
        Dialog dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.et_sn)).setText(sn);
        click(dialog.findViewById(R.id.tv_sure));
    }

    private static CloudState.Plant plantNamed(String installer, String name) {
        // Returns the first plant with that name among the installer's plants, or null when none
        // exists, which the tests use to show a plant was not made.
        for (CloudState.Plant plant : cloud().plantsOf(installer)) {
            if (plant.name.equals(name)) return plant;
        }
        return null;
    }

    @Test
    public void newPlantFormChecksItsFieldsThenCreatesThePlant() {
        // An account with access 3 exists under the agent name before the installer signs in.
        cloud().addAccount("mk-agent", "pass1234", 3);
        ActivityController<MainActivity> main = mainAs("mk-inst", 2);
        ActivityController<NewPowerStationActivity> controller = newPlantForm(main.get());
        NewPowerStationActivity form = controller.get();
        await("default agent", () -> !text(form, R.id.et_agent).isEmpty());
        // Blank name with everything else empty: the name is checked first and its toast is the
        // one shown.
        type(form, R.id.et_name, "");
        click(form.findViewById(R.id.itv_right));
        assertEquals(form.getString(R.string.Site_name_cannot_be_null_a19), ShadowToast.getTextOfLatestToast());

        fillForm(form, "Hill");
        // Changing the type after fillForm leaves type 2, the value checked after saving.
        click(form.findViewById(R.id.et_type));
        pick(form.getString(R.string.Energy_storage_power_station_c82));
        click(form.findViewById(R.id.et_country));
        Intent call = nextStarted(SelectCountryActivity.class);
        SelectCountryActivity countries = start(SelectCountryActivity.class, call);
        ListView names = countries.findViewById(R.id.lv_country);
        // The country screen gets its list of names in the call's "list" extra; the index of
        // Germany there is the position clicked, and the answer handed back makes the form show
        // Germany, saved as country code "DE".
        int germany = call.getStringArrayListExtra("list").indexOf("Germany");
        names.performItemClick(null, germany, germany);
        answer(form, call, countries);
        assertEquals("Germany", text(form, R.id.et_country));
        // Time zone, daylight saving offset and currency are chosen on wheels, replacing the typed
        // time zone and giving the values checked after saving.
        click(form.findViewById(R.id.et_time_zone));
        pick("Europe/Berlin");
        click(form.findViewById(R.id.et_daylight_saving_time));
        pick("+01:00");
        click(form.findViewById(R.id.itv_select_currency));
        pick("Euro(€)");
        // With every field valid but no device added, saving is refused for the empty datalogger
        // list.
        click(form.findViewById(R.id.itv_right));
        assertEquals(form.getString(R.string.The_datalogger_list_cannot_be_null), ShadowToast.getTextOfLatestToast());

        addDeviceByHand(form, "HILL-0001");
        click(form.findViewById(R.id.tv_sweep));
        Intent scan = nextStarted(ScannerActivity.class);
        // The scan result is delivered while the form is paused and the form is resumed
        // afterwards, the order in which a real return from the scanner reaches it.
        controller.pause();
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("sn", "HILL-0002"));
        controller.resume();
        click(form.findViewById(R.id.itv_right));
        // The form finishes itself once the save has gone through.
        await("saved", form::isFinishing);

        CloudState.Plant made = plantNamed("mk-inst", "Hill");
        assertEquals(2, made.type);
        assertEquals(6, made.capacity, 0);
        assertEquals("DE", made.countryCode);
        assertEquals("Europe/Berlin", made.timezone);
        assertEquals("+01:00", made.daylight);
        assertEquals("Euro(€)", made.currency);
        // The scanned serial is now bound to the new plant's station.
        assertEquals(made.stationID, cloud().device("HILL-0002").stationID);
        // Pausing and resuming the main screen makes it load again, so the new plant appears in
        // the list.
        main.pause().resume();
        View list = plantList(main.get(), 1);
        assertEquals("Hill", names(list).get(0));
    }

    @Test
    public void addressIsPickedOnTheMapOrFoundBySearch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.137);
        fix.setLongitude(11.575);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        ActivityController<MainActivity> main = mainAs("loc-inst", 2);
        List<Address> around = new ArrayList<>();
        for (String name : new String[]{"Marienplatz", "Viktualienmarkt"}) {
            Address a = new Address(Locale.GERMANY);
            a.setFeatureName(name);
            a.setCountryName("Germany");
            a.setCountryCode("DE");
            a.setLocality("Munich");
            // The first address gets latitude 48.1374 (Marienplatz) and the second 48.1351
            // (Viktualienmarkt); both are returned by the geocoder shadow for any lookup.
            a.setLatitude(around.isEmpty() ? 48.1374 : 48.1351);
            a.setLongitude(11.576);
            around.add(a);
        }
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(around);
        NewPowerStationActivity form = newPlantForm(main.get()).get();

        click(form.findViewById(R.id.map_location));
        Intent call = nextStarted(BaiduLocationActivity.class);
        BaiduLocationActivity picker = start(BaiduLocationActivity.class, call);
        ListView nearby = picker.findViewById(R.id.lv_location_position);
        await("nearby places", () -> nearby.getAdapter().getCount() == 2);
        // Choosing the second nearby place moves the map to 48.1351, that place's latitude.
        nearby.performItemClick(null, 1, 1);
        assertEquals(48.1351, ((MapView) picker.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-9);

        click(picker.findViewById(R.id.fl_search));
        Intent search = nextStarted(SearchPositionActivity.class);
        SearchPositionActivity searcher = start(SearchPositionActivity.class, search);
        ((EditText) searcher.findViewById(R.id.et_search_position)).setText("Marien");
        ListView found = searcher.findViewById(R.id.lv_search_position);
        await("suggestions", () -> found.getAdapter().getCount() == 2);
        // The first suggestion, Marienplatz, moves the map to 48.1374 once its result is handed
        // back to the picker.
        found.performItemClick(null, 0, 0);
        answer(picker, search, searcher);
        assertEquals(48.1374, ((MapView) picker.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-9);

        click(picker.findViewById(R.id.itv_right));
        // The form keeps Viktualienmarkt, the nearby place chosen from the list, even though the
        // search moved the map to Marienplatz afterwards.
        answer(form, call, picker);
        assertEquals("Germany", text(form, R.id.et_country));
        assertEquals("Munich", text(form, R.id.et_city));
        assertEquals("Viktualienmarkt", text(form, R.id.et_address));
        // With the country set from the map, the time zone wheel still offers Europe/Berlin.
        click(form.findViewById(R.id.et_time_zone));
        pick("Europe/Berlin");
    }

    @Test
    public void deviceOfAnotherPlantLeadsToANewPlantThroughTheRetry() {
        cloud().addAccount("mk-agent", "pass1234", 3);
        // The serial is first bound to a plant of another installer, so binding it to the new
        // plant is refused.
        CloudState.Plant old = plant("bd-other", "Old", 3, 1, 1);
        cloud().addDevice(old.stationID, "MOVE-0001");
        ActivityController<MainActivity> main = mainAs("bd-inst", 2);
        NewPowerStationActivity form = newPlantForm(main.get()).get();
        fillForm(form, "Fresh");
        addDeviceByHand(form, "MOVE-0001");
        click(form.findViewById(R.id.itv_right));
        await("bind error dialog", () -> dialogWith(R.id.et_sn) != null);
        Dialog dialog = dialogWith(R.id.et_sn);
        // The refusal shows in a dialog whose et_sn view carries the bindErrNewPlant text, and no
        // plant named "Fresh" is made.
        assertEquals(form.getString(R.string.bindErrNewPlant), ((TextView) dialog.findViewById(R.id.et_sn)).getText().toString());
        assertNull(plantNamed("bd-inst", "Fresh"));

        // Confirming closes this form and starts a fresh one with no station id, so the retry
        // makes a new plant instead of editing.
        click(dialog.findViewById(R.id.tv_sure));
        assertTrue(form.isFinishing());
        Intent retry = nextStarted(NewPowerStationActivity.class);
        assertNull(retry.getStringExtra("station_id"));
        NewPowerStationActivity again = start(NewPowerStationActivity.class, retry);
        fillForm(again, "Fresh");
        addDeviceByHand(again, "MOVE-0001");
        click(again.findViewById(R.id.itv_right));
        await("saved", again::isFinishing);
        // On the retry the serial moves to the new plant's station.
        assertEquals(plantNamed("bd-inst", "Fresh").stationID, cloud().device("MOVE-0001").stationID);
        // After the save the "EndUserNewFlag" preference reads false; the default true passed here
        // means a missing preference would fail the check.
        assertFalse(SharePrefUtil.getBoolean(again, "EndUserNewFlag", true));
    }

    @Test
    public void editLoadsThePlantAndSavesTheChange() {
        CloudState.Plant p = plant("ed-inst", "Old name", 4, 1, 1);
        p.country = "Germany";
        p.city = "Berlin";
        p.address = "Street 1";
        p.postcode = "10115";
        p.agent = "mk-agent";
        p.timezone = "Europe/Berlin";
        // A device on the plant gives the edit form a serial to list.
        cloud().addDevice(p.stationID, "ED-0001");
        ActivityController<MainActivity> main = mainAs("ed-inst", 2);
        View list = plantList(main.get(), 1);
        // The row's more button opens a dialog naming the plant; its cancel button is the one that
        // opens the edit form.
        click(row(list, "Old name", R.id.btn_more));
        Dialog more = dialogWith(R.id.tv_delete_name);
        assertEquals("Old name", ((TextView) more.findViewById(R.id.tv_delete_name)).getText().toString());
        click(more.findViewById(R.id.tv_cancel));

        Intent edit = nextStarted(NewPowerStationActivity.class);
        assertEquals(p.stationID, edit.getStringExtra("station_id"));
        NewPowerStationActivity form = start(NewPowerStationActivity.class, edit);
        await("form loaded", () -> "Old name".equals(text(form, R.id.et_name)));
        assertEquals("Europe/Berlin", text(form, R.id.et_time_zone));
        assertEquals("4", text(form, R.id.et_systemCapacity));
        // Scrolls the form's device list to its last row so that row is laid out before its serial
        // is read.
        RecyclerView devices = form.findViewById(R.id.rv_list);
        devices.scrollToPosition(devices.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the ending is checked, so the shown text may carry a label before the serial.
        assertTrue(text(form, R.id.tv_sn).endsWith("ED-0001"));
        type(form, R.id.et_name, "New name");
        type(form, R.id.et_systemCapacity, "7.5");
        click(form.findViewById(R.id.itv_right));
        await("saved", form::isFinishing);
        // p is the same object cloud() holds, so the saved changes are read straight from it.
        assertEquals("New name", p.name);
        assertEquals(7.5, p.capacity, 0);

        // Resuming the main screen reloads the list, which must show the new name.
        main.pause().resume();
        await("list shows the change", () -> names(list).equals(Collections.singletonList("New name")));
    }

    @Test
    public void deleteAsksTwiceThenRemovesThePlant() {
        plant("dl-inst", "Keep", 2, 1, 1);
        plant("dl-inst", "Drop", 2, 1, 1);
        MainActivity main = mainAs("dl-inst", 2).get();
        View list = plantList(main, 2);
        click(row(list, "Drop", R.id.btn_more));
        // The first sure replaces the name with the delete_sure question; only the second sure
        // deletes.
        click(dialogWith(R.id.tv_delete_name).findViewById(R.id.tv_sure));
        Dialog sure = dialogWith(R.id.tv_delete_name);
        assertEquals(main.getString(R.string.delete_sure), ((TextView) sure.findViewById(R.id.tv_delete_name)).getText().toString());
        click(sure.findViewById(R.id.tv_sure));
        await("row gone", () -> names(list).equals(Collections.singletonList("Keep")));
        assertNull(plantNamed("dl-inst", "Drop"));

        // a plant this account no longer sees: the server refuses and the row stays
        plantNamed("dl-inst", "Keep").installer = "someone-else";
        // Same two confirmations as before, but the plant now belongs to another installer, so the
        // list must keep the row and show the refusal toast.
        click(row(list, "Keep", R.id.btn_more));
        click(dialogWith(R.id.tv_delete_name).findViewById(R.id.tv_sure));
        click(dialogWith(R.id.tv_delete_name).findViewById(R.id.tv_sure));
        await("refusal shown", () -> "Plant does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("Keep"), names(list));
    }

    /** The data the chart page gets once it has loaded. */
    private static String chartData(ChartWebview chart) {
        // The chart is a web page loaded from the app's assets. Finishing the page by hand makes
        // the screen send its data, read back as the last evaluated script; each call finishes the
        // page again and rereads.
        assertEquals("file:///android_asset/chart1.html", shadowOf(chart).getLastLoadedUrl());
        shadowOf(chart).getWebViewClient().onPageFinished(chart, shadowOf(chart).getLastLoadedUrl());
        return shadowOf(chart).getLastEvaluatedJavascript();
    }

    /** One series of a bar chart's data: the column headed by the given label, row by row. */
    private static List<Double> bars(String js, String label) {
        // The JSON between the first two single quotes is a table whose first row holds the
        // headers. For setData('[["product","Gen"],["a",1.5]]',...) and label "Gen", the column is
        // 1 and the result is [1.5]. The last matching header wins; with no match the column stays
        // -1 and get(-1) throws.
        JsonArray rows = JsonParser.parseString(js.substring(js.indexOf('\'') + 1, js.indexOf('\'', js.indexOf('\'') + 1))).getAsJsonArray();
        int column = -1;
        for (int i = 0; i < rows.get(0).getAsJsonArray().size(); i++) {
            if (rows.get(0).getAsJsonArray().get(i).getAsString().equals(label)) column = i;
        }
        List<Double> values = new ArrayList<>();
        for (int r = 1; r < rows.size(); r++) values.add(rows.get(r).getAsJsonArray().get(column).getAsDouble());
        return values;
    }

    private static int rows(String js) {
        // Rows are counted by splitting on "],[": a header with two data rows has two separators
        // and gives 3. A table with only its header has none and gives 1.
        return js.split("\\],\\[", -1).length;
    }

    @Test
    public void plantDetailShowsGenerationChartsDevicesAndAlarms() {
        // Two devices and one alarm on the first device give the device and alarm tabs text to
        // look for.
        CloudState.Plant p = plant("dt-inst", "Sunny", 5, 1, 2);
        cloud().addDevice(p.stationID, "DT-0001");
        cloud().addDevice(p.stationID, "DT-0002");
        cloud().addAlarm("DT-0001", "E101", "Grid lost");
        MainActivity main = mainAs("dt-inst", 2).get();
        View list = plantList(main, 1);
        click(row(list, "Sunny", R.id.cl_item));
        PowerDetailActivity detail = start(PowerDetailActivity.class, nextStarted(PowerDetailActivity.class));
        assertEquals("Sunny", text(detail, R.id.tv_title));

        await("earnings", () -> !text(detail, R.id.tv_total_number).isEmpty());
        double total = Double.parseDouble(text(detail, R.id.tv_total_number));
        // The plant is two days old, and income is then checked against the total generation read
        // from the screen.
        assertTrue(total > 2 * 5 * 7);
        assertEarnings(total, text(detail, R.id.tv_total_income_num));

        ChartWebview chart = detail.findViewById(R.id.AAChartView);
        await("day curve", () -> shadowOf(chart).getLastLoadedUrl() != null);
        String today = chartData(chart);
        // Today's curve is a line chart in kW whose first header after "product" is the generation
        // power label.
        assertTrue(today, today.startsWith("javascript:setData('[[\"product\",\"" + detail.getString(R.string.generationPower_c167)));
        assertTrue(today.contains("\"line\"") && today.endsWith(",'kW')"));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(detail, yesterday);
        await("yesterday's curve", () -> !today.equals(chartData(chart)));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime()), text(detail, R.id.tv_time));
        // 24 hours of 5-minute samples is 288 rows; with the header row the table has 289.
        assertEquals("a whole day of 5-minute samples", 289, rows(chartData(chart)));

        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -4);
        // Four days back is before the plant was made two days ago, so the day has no data and
        // only the header row is left.
        pickDate(detail, before);
        await("empty day", () -> rows(chartData(chart)) == 1);
        // The first fragment of the detail screen is the day page. A response with two variables
        // and no samples is posted straight into its view model, so the chart's header row holds
        // "product" plus those two, 3 entries.
        PowerDetailFragment dayPage = (PowerDetailFragment) detail.getSupportFragmentManager().getFragments().get(0);
        new ViewModelProvider(dayPage).get(PlantViewModel.class).getRawResult().setValue(new Gson().fromJson(
                "{\"errno\":0,\"result\":[{\"variable\":\"generationPower\",\"data\":[]},{\"variable\":\"feedinPower\",\"data\":[]}]}",
                new TypeToken<BaseResponse<List<PlantListoryRawModel>>>() { }.getType()));
        String legend = chartData(chart);
        assertEquals("a legend of the two variables returned", 3, JsonParser.parseString(legend.substring(legend.indexOf('\'') + 1,
                legend.indexOf('\'', legend.indexOf('\'') + 1))).getAsJsonArray().get(0).getAsJsonArray().size());

        click(detail.findViewById(R.id.rb_Monthly));
        await("month bars", () -> chartData(chart).contains("\"bar\""));
        // The month chart has one row per day of the current month plus the header: 30 days give
        // 31 rows.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) + 1, rows(chartData(chart)));
        assertTrue(chartData(chart).endsWith(",'kWh')"));
        String month = chartData(chart);
        String generation = detail.getString(R.string.generation_c174);
        List<Double> days = bars(month, generation);
        // Index d holds day d + 1, so starting at today's day number skips today: on the 10th,
        // indices 10 and up are days 11 onward, which must all be zero.
        for (int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH); day < days.size(); day++) {
            assertEquals("day " + (day + 1) + " is still to come", 0, days.get(day), 0);
        }
        click(detail.findViewById(R.id.rb_Total));
        await("total bars", () -> !month.equals(chartData(chart)));
        // The total chart's generation bars must sum to the total shown at the top, within 1.
        assertEquals(total, bars(chartData(chart), generation).stream().mapToDouble(Double::doubleValue).sum(), 1);

        click(detail.findViewById(R.id.rb_device_details));
        // Device serials and alarm code and text are looked for anywhere in the window's text
        // views, since each tab shows its own list.
        await("device list", () -> texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("DT-0001", "DT-0002")));
        click(detail.findViewById(R.id.rb_alarm_information));
        await("alarms", () -> texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("E101", "Grid lost")));
    }

    private static void pickDate(PowerDetailActivity detail, Calendar day) {
        click(detail.findViewById(R.id.tv_time));
        // The date picker is the newest dialog after clicking the date; the date is set on it and
        // confirmed with its positive button.
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }
}
