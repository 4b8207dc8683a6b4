/*
 * Tests the module set-up jobs against simulated Bluetooth modules. advertise puts a module into
 * Robolectric's LE scanner, and the scan screen is given an SN and opens the matching set-up
 * screen. Every GATT connection the app then makes is wrapped in a Radio, which relays writes,
 * notifications and disconnects between the app's callback and the module on one radio thread. Rx
 * computation timers run on a TestScheduler, so heartbeats and countdowns fire only when a test
 * advances rx. The static serial keeps growing across tests and gives each module a fresh SN and
 * address.
 */
package com.valroto.foxapp;

import static com.valroto.foxapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valroto.foxapp.api.model.UpgradeFirmModel;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.activity.localnetwork.BluetoothUpdateActivity;
import com.valroto.foxapp.ui.activity.localnetwork.LocalModuleConfigActivity;
import com.valroto.foxapp.ui.activity.localnetwork.LocalNetworkScanActivity;
import com.valroto.foxapp.ui.activity.localnetwork.LocalWifiActivity;
import com.valroto.foxapp.utils.FileUtils;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.UpgradeUtils;
import com.valroto.foxapp.wideget.CoundDownDialog;
import com.valroto.foxapp.wideget.NetConfigDialog;
import com.valroto.foxapp.wideget.UpgradeAboutDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cn.fox.foxapp.R;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import standin.ble.BleModule;
import standin.ble.BlufiModule;
import standin.ble.CollectorModule;
import standin.ble.ModuleFrame;
import standin.cloud.ModuleRoutes;

/** Module set-up over BluFi and BLE, from the scan screen, with simulated modules. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {

    /**
     * The permission test compares the requested array with this one element by element, so the
     * order here is part of what is checked.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};
    /**
     * sn increments this and address only reads it, so calling sn before address gives a matching
     * pair; Java evaluates the constructor arguments left to right.
     */
    private static int serial;
    /** The entries of the last list popup picked from. */
    private static List<String> listed;

    /** Rx timers (heartbeat, countdowns) run on this clock, moved on by the tests. */
    private final TestScheduler rx = new TestScheduler();

    @Before
    public void phoneWithBluetooth() {
        // Calls cloud() before anything else so its setup happens before any screen is started.
        cloud();
        SharePrefUtil.saveBoolean(app(), "sign_first", false);
        // Every computation scheduler Rx asks for becomes rx, so interval and timer operators only
        // fire when a test calls advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rx);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app().getSystemService(LocationManager.class)).setLocationEnabled(true);
    }

    @After
    public void resetRx() {
        // Removes the scheduler hook so later tests get Rx's normal schedulers.
        RxJavaPlugins.reset();
    }

    // ---- J1: the scan screen ----

    @Test
    public void scanScreenPicksTheSetupBySerialNumber() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The scan screen is reached from the login screen's error icon; if a dialog offering
        // tcp_wifi shows, that option is taken, otherwise the scan screen is expected to start
        // directly.
        click(login.findViewById(R.id.tv_error_icon));
        if (dialogWith(R.id.tcp_wifi) != null) click(dialogWith(R.id.tcp_wifi).findViewById(R.id.tcp_wifi));
        LocalNetworkScanActivity scan = start(LocalNetworkScanActivity.class, nextStarted(LocalNetworkScanActivity.class));

        // No module with this SN advertises; the expected result is only the ble_scan_one toast.
        next(scan, "12345");
        assertEquals(scan.getString(R.string.ble_scan_one), ShadowToast.getTextOfLatestToast());

        String blufiSn = sn("9M4");
        BlufiModule blufi = new BlufiModule(blufiSn, address());
        advertise(blufi);
        next(scan, blufiSn);
        // The advertised 9M4 module leads to the BluFi Wi-Fi screen, with the found device passed
        // as bleDevice.
        Intent wifi = nextStarted(LocalWifiActivity.class);
        assertEquals(blufi.address, ((BluetoothDevice) wifi.getParcelableExtra("bleDevice")).getAddress());

        CollectorModule collector = new CollectorModule(sn("9G3"), address());
        advertise(collector);
        next(scan, collector.sn);
        // The 9G3 collector leads to the update screen with its device, its SN and type 2.
        Intent update = nextStarted(BluetoothUpdateActivity.class);
        assertEquals(collector.address, ((BluetoothDevice) update.getParcelableExtra("bleDevice")).getAddress());
        assertEquals(collector.sn, update.getStringExtra("sn"));
        assertEquals(2, update.getIntExtra("type", 0));

        // This SN is never advertised; it must open the module config screen, which only receives
        // the SN.
        String wifiModule = sn("9AB");
        next(scan, wifiModule);
        assertEquals(wifiModule, nextStarted(LocalModuleConfigActivity.class).getStringExtra("sn"));
    }

    @Test
    public void scanShowsNotFoundWhenTheModuleDoesNotAnswer() {
        advertise(new CollectorModule(sn("9W6"), address()));
        LocalNetworkScanActivity scan = start(LocalNetworkScanActivity.class, new Intent());
        // This second sn("9W6") call advances serial and returns a new SN, one higher than the
        // advertised module's.
        next(scan, sn("9W6"));
        await("not found", () -> scan.getString(R.string.device_is_not_found).equals(ShadowToast.getTextOfLatestToast()));
        // After the not-found toast the progress dialog must be closed and no screen may have been
        // started.
        assertFalse(scan.progressDialog.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void permissionsAreAskedOnceThenOnlyReminded() {
        // With every permission denied, the first start must request the whole set and store false
        // under request_permissions_ble.
        shadowOf(app()).denyPermissions(PERMISSIONS);
        LocalNetworkScanActivity first = start(LocalNetworkScanActivity.class, new Intent());
        assertArrayEquals(PERMISSIONS, shadowOf(first).getLastRequestedPermission().requestedPermissions);
        assertFalse(SharePrefUtil.getBoolean(first, "request_permissions_ble", true));

        // The second start reads that flag, asks for nothing and only shows the reminder toast.
        LocalNetworkScanActivity second = start(LocalNetworkScanActivity.class, new Intent());
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertEquals("APP缺失相机，定位，蓝牙权限，请您在设置中赋予。", ShadowToast.getTextOfLatestToast());
    }

    // ---- J2: BluFi ----

    @Test
    public void blufiModuleListsItsNetworksAndJoinsTheChosenOne() {
        String sn = sn("9M5");
        BlufiModule module = new BlufiModule(sn, address());
        // The networks go in in this order, and the popup is expected to list them in the same
        // order.
        module.networks.put("HomeNet", "secret1");
        module.networks.put("Office", "office-pw");
        LocalWifiActivity screen = open(module, sn, LocalWifiActivity.class);
        // Waits until the module holds a link and the preparation dialog is gone before the form
        // is used.
        await("prepared", () -> module.isConnected() && !screen.progressDialog.isShowing());

        click(screen.findViewById(R.id.tv_ssid_list));
        assertEquals(Arrays.asList("HomeNet", "Office"), pick("HomeNet"));
        ((EditText) screen.findViewById(R.id.et_password)).setText("wrong-pw");
        click(screen.findViewById(R.id.btn_ok));
        await("failure", () -> dialogWith(R.id.tv_wifi_result) != null);
        Dialog failure = dialogWith(R.id.tv_wifi_result);
        assertEquals(screen.getString(R.string.configuration_failed), text(failure.findViewById(R.id.tv_wifi_result)));
        assertFalse(module.stationConnected);
        click(failure.findViewById(R.id.tv_wifi_sure));
        await("failure closed", () -> !failure.isShowing());

        ((EditText) screen.findViewById(R.id.et_password)).setText("secret1");
        click(screen.findViewById(R.id.btn_ok));
        await("result", () -> dialogWith(R.id.tv_wifi_result) != null);
        Dialog result = dialogWith(R.id.tv_wifi_result);
        assertEquals(screen.getString(R.string.configuration_succeeded), text(result.findViewById(R.id.tv_wifi_result)));
        assertTrue(module.stationConnected);
        assertEquals(1, module.opMode);
        click(result.findViewById(R.id.tv_wifi_sure));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void blufiModuleOutOfReachClosesTheScreenAfterThreeRetries() {
        String sn = sn("9M4");
        BlufiModule module = new BlufiModule(sn, address());
        // Every connection attempt is answered by Radio with status 133 and a disconnect, and
        // module.connected is never called.
        module.reachable = false;
        LocalWifiActivity screen = open(module, sn, LocalWifiActivity.class);
        await("closed", screen::isFinishing);
        assertEquals(screen.getString(R.string.connection_close), ShadowToast.getTextOfLatestToast());
        // Four GATT objects on the device means the first attempt plus the three retries before
        // the screen closes.
        assertEquals(4, ((ShadowBluetoothDevice) Shadow.extract(device(module))).getBluetoothGatts().size());
    }

    // ---- J4: BLE collector ----

    @Test
    public void collectorLogsInThroughTheCloudAndShowsItsWifi() {
        CollectorModule module = collector();
        BluetoothUpdateActivity screen = connect(module);
        // The app must have logged the module in through cloud() exactly once. The screen then
        // shows the SSID and password the collector was set up with, plus the connected indicator
        // at full alpha.
        assertEquals(1, cloud().modules.logins(module.sn));
        assertEquals("Office", text(screen.findViewById(R.id.tv_ssid)));
        assertEquals("office-pw", text(screen.findViewById(R.id.et_password)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_status2).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_status4).getVisibility());
        assertEquals(1f, screen.findViewById(R.id.tv_status4).getAlpha(), 0f);

        // rx starts at zero: 30 seconds must give the first heartbeat and 26 more, 56 in all, the
        // second, so nothing else may advance rx between them.
        rx.advanceTimeBy(30, TimeUnit.SECONDS);
        await("first heartbeat", () -> module.heartbeats == 1);
        rx.advanceTimeBy(26, TimeUnit.SECONDS);
        await("second heartbeat", () -> module.heartbeats == 2);
    }

    @Test
    public void collectorJoinsTheNetworkTheUserSets() {
        CollectorModule module = collector();
        BluetoothUpdateActivity screen = connect(module);
        click(screen.findViewById(R.id.tv_ssid));
        assertEquals(Arrays.asList("HomeNet", "Office"), pick("HomeNet"));
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret1");
        click(screen.findViewById(R.id.tv_sure));

        // Sending the network shows a countdown dialog, and the module must receive HomeNet. After
        // 11 seconds on rx the success text must be showing, with the module in state 3.
        await("countdown", () -> latestDialog() instanceof CoundDownDialog && latestDialog().isShowing());
        await("module told", () -> "HomeNet".equals(module.ssid));
        rx.advanceTimeBy(11, TimeUnit.SECONDS);
        await("success", () -> shownText(screen.getString(R.string.success_c86)));
        assertEquals(3, module.state);
    }

    @Test
    public void ipSettingsShowTheModulesAndSendTheUsersAddress() {
        CollectorModule module = collector();
        BluetoothUpdateActivity screen = connect(module);
        // Opens the overflow popup and picks the IP settings item.
        menu(screen, R.id.stv_net);
        await("net dialog", () -> latestDialog() instanceof NetConfigDialog && latestDialog().isShowing());
        Dialog net = latestDialog();
        // The dialog first shows the module's own mode, automatic DHCP, and its address
        // 192.168.1.20.
        assertEquals(screen.getString(R.string.automatic_dhcp), text(net.findViewById(R.id.tv_dhcp)));
        assertEquals("192.168.1.20", text(net.findViewById(R.id.et_ip)));

        // Switching to manual and entering address and gateway must reach the module as ipType
        // static with exactly those values, followed by the same 11-second countdown to success.
        click(net.findViewById(R.id.tv_dhcp));
        pick(screen.getString(R.string.manual_dhcp));
        ((EditText) net.findViewById(R.id.et_ip)).setText("10.0.0.7");
        ((EditText) net.findViewById(R.id.et_gateway)).setText("10.0.0.1");
        click(net.findViewById(R.id.tv_sure));
        await("countdown", () -> latestDialog() instanceof CoundDownDialog && latestDialog().isShowing());
        await("module told", () -> "static".equals(module.ipType));
        assertEquals("10.0.0.7", module.ip);
        assertEquals("10.0.0.1", module.gateway);
        rx.advanceTimeBy(11, TimeUnit.SECONDS);
        await("success", () -> shownText(screen.getString(R.string.success_c86)));
    }

    @Test
    public void aboutShowsTheVersionsTheModuleReported() {
        CollectorModule module = collector();
        module.softVersion = "2.05";
        module.hardVersion = "1.10";
        module.productSeries = "H3";
        BluetoothUpdateActivity screen = connect(module);
        menu(screen, R.id.stv_about);
        Dialog about = latestDialog();
        assertTrue(about instanceof UpgradeAboutDialog);
        // Firmware and hardware versions are shown with a "v " prefix; the product series is shown
        // as reported.
        assertEquals(Arrays.asList("v 2.05", "v 1.10", "H3"), Arrays.asList(text(about.findViewById(R.id.tv_firmware)),
                text(about.findViewById(R.id.tv_hardware)), text(about.findViewById(R.id.tv_product))));
    }

    @Test
    public void firmwareUpgradeSendsTheFileChunkByChunkThenReconnects() {
        CollectorModule module = collector();
        // A fixed seed gives the same 2500 bytes on every run, so a failure repeats.
        byte[] image = new byte[2500];
        new Random(7).nextBytes(image);
        // The product code is characters 2 to 4 of the SN, for example 9W5 in 609W5B0000003; both
        // firmware versions are filed under it.
        String product = module.sn.substring(2, 5);
        cloud().modules.addFirmware(product, "1.08", new byte[100]);
        cloud().modules.addFirmware(product, "1.10", image);
        BluetoothUpdateActivity screen = connect(module);

        Dialog upgrade = chooseFirmware(screen, "1.10");
        // listed holds what the firmware popup offered: both versions, in the order they were
        // added.
        assertEquals(Arrays.asList("1.08", "1.10"), listed);
        // The module must end up holding exactly the chosen image; the wait then needs the upgrade
        // dialog closed and a countdown shown, with the percent label left at 100%.
        await("module upgraded", () -> Arrays.equals(image, module.firmware));
        await("result", () -> !upgrade.isShowing() && latestDialog() instanceof CoundDownDialog);
        assertEquals("100%", text(upgrade.findViewById(R.id.tv_percent)));

        // 31 seconds on rx must bring a reconnect, with a second login both at cloud() and at the
        // module, which then reports 1.10.
        rx.advanceTimeBy(31, TimeUnit.SECONDS);
        await("reconnected", () -> cloud().modules.logins(module.sn) == 2);
        assertEquals(2, module.logins);
        assertEquals("1.10", module.softVersion);
    }

    @Test
    public void bluetoothSwitchedOffResetsTheScreen() {
        CollectorModule module = collector();
        BluetoothUpdateActivity screen = connect(module);
        // Disabling the adapter does not reach the screen by itself; the state broadcast is sent
        // by hand and the main looper idled so the receiver runs before the checks.
        BluetoothAdapter.getDefaultAdapter().disable();
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.bluetooth_device_disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_status4).getVisibility());
        // The connected indicator hides and its label dims to 0.3 alpha, reversing what the login
        // test checks.
        assertEquals(0.3f, screen.findViewById(R.id.tv_status4).getAlpha(), 0.001f);
        await("link dropped", () -> !module.isConnected());
        // With the link down, confirming the form must only produce the connection-failed toast.
        click(screen.findViewById(R.id.tv_sure));
        assertEquals(screen.getString(R.string.bluetooth_device_connected_fail), ShadowToast.getTextOfLatestToast());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void framesAreJoinedAcrossNotificationsAndOnlyKnownPrefixesPassAfterLogin() {
        CollectorModule module = collector();
        BluetoothUpdateActivity screen = connect(module);
        // Fetches the connection the app opened for this module, so raw notifications can be
        // injected as if the module sent them.
        Radio radio = Radio.of(module);
        byte[] unknown = ModuleFrame.build(0x05, "{}");
        byte[] result = ModuleFrame.build(ModuleFrame.UPGRADE_RESULT, new byte[]{1});
        // A whole frame with an unknown function, then its first 12 bytes alone, then the upgrade
        // result split into three notifications at offsets 3 and 9.
        radio.notify(unknown);
        radio.notify(Arrays.copyOf(unknown, 12));
        radio.notify(Arrays.copyOfRange(result, 0, 3));
        radio.notify(Arrays.copyOfRange(result, 3, 9));
        radio.notify(Arrays.copyOfRange(result, 9, result.length));

        // The relayed result surfaces as the upgrade_failed toast; the frames are copied into a
        // list before they are filtered.
        await("result relayed", () -> screen.getString(R.string.upgrade_failed).equals(ShadowToast.getTextOfLatestToast()));
        List<String> frames = new ArrayList<>(cloud().modules.frames);
        // The split result must reach the cloud reassembled and exactly once, and no frame whose
        // hex starts with the unknown frame's prefix may be forwarded.
        assertEquals(1, frames.stream().filter(ModuleFrame.hex(result)::equals).count());
        assertFalse(frames.stream().anyMatch(f -> f.startsWith("7F7F05")));
    }

    @Test
    public void chunkRequestsDecodeIndexAndSizeCode() {
        // parseData gives byte positions: packageNum reads bytes 1 and 2, and packageSize reads
        // bytes 0 and 1.
        UpgradeFirmModel rules = new UpgradeFirmModel();
        Map<String, Object> parse = new HashMap<>();
        parse.put("packageNum", "1,2");
        parse.put("packageSize", "0,1");
        rules.setParseData(parse);
        UpgradeUtils upgrade = UpgradeUtils.getInstance();
        // From {0, 1, 2}, bytes 1 and 2 give the index 0x0102, which is 258.
        assertEquals(0x0102, upgrade.manageParsegIndex(new byte[]{0, 1, 2}, rules));
        // The expected size codes: byte 0 at 0 gives 32, at 9 gives 16384, and 200 is taken as the
        // size itself.
        assertEquals(32, upgrade.manageParsegSize(new byte[]{0, 1, 2}, rules));
        assertEquals(16384, upgrade.manageParsegSize(new byte[]{9, 0, 0}, rules));
        assertEquals(200, upgrade.manageParsegSize(new byte[]{(byte) 200, 0, 0}, rules));
    }

    @Test
    public void failedDownloadSendsNothingToTheModule() {
        CollectorModule module = collector();
        ModuleRoutes.Firmware lost = cloud().modules.addFirmware(module.sn.substring(2, 5), "1.20", new byte[64]);
        // With data null the download of this firmware fails.
        lost.data = null;
        BluetoothUpdateActivity screen = connect(module);
        int framesBefore = module.received.size();

        Dialog upgrade = chooseFirmware(screen, "1.20");
        await("download asked", () -> lost.downloads == 1);
        // OkHttp renames a call's thread to "OkHttp " plus the request URL while the call runs.
        // Stripping the trailing slash lets the prefix match those names, so the wait ends when no
        // call to cloud() is still running.
        String calls = "OkHttp " + cloud().getUrl().replaceAll("/$", "");
        await("download over", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith(calls)));
        // After the failed download no file may exist under the firmware's name, and no
        // UPGRADE_START frame may reach the module after framesBefore. The dialog must stay open
        // with its progress row hidden.
        assertFalse(new File(FileUtils.createExternalFilesDir(app(), new File(lost.name).getName())).exists());
        assertTrue(module.received.subList(framesBefore, module.received.size()).stream()
                .noneMatch(f -> ModuleFrame.function(f) == ModuleFrame.UPGRADE_START));
        assertTrue(upgrade.isShowing());
        assertEquals(View.GONE, ((View) upgrade.findViewById(R.id.progress).getParent()).getVisibility());
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String sn(String product) {
        // Builds "60", the product, "B" and a seven-digit serial: with serial at 0, sn("9M4")
        // gives 609M4B0000001.
        return "60" + product + String.format("B%07d", ++serial);
    }

    private static String address() {
        // The last two octets come from serial: serial 258 gives 00:11:22:33:01:02.
        return String.format("00:11:22:33:%02X:%02X", serial / 256, serial % 256);
    }

    private static CollectorModule collector() {
        // The collector knows two networks, is already on Office with its password and is in state
        // 3; the status and Wi-Fi checks read these back.
        CollectorModule module = new CollectorModule(sn("9W5"), address());
        module.networks.put("HomeNet", "secret1");
        module.networks.put("Office", "office-pw");
        module.ssid = "Office";
        module.password = "office-pw";
        module.state = 3;
        return module;
    }

    private static void next(LocalNetworkScanActivity scan, String sn) {
        ((EditText) scan.findViewById(R.id.et_sn)).setText(sn);
        click(scan.findViewById(R.id.tv_local_network_next));
    }

    /** The module advertises; the scan screen finds it by the SN and opens its set-up screen. */
    private static <T extends Activity> T open(BleModule module, String sn, Class<T> type) {
        // The module must advertise before the SN is entered, so the scan finds it; the screen
        // returned is the next one started, of the given type.
        advertise(module);
        next(start(LocalNetworkScanActivity.class, new Intent()), sn);
        return start(type, nextStarted(type));
    }

    /** Opens the collector's screen and waits for its login and the Wi-Fi steps. */
    private static BluetoothUpdateActivity connect(CollectorModule module) {
        BluetoothUpdateActivity screen = open(module, module.sn, BluetoothUpdateActivity.class);
        // Ready means the third status icon is visible and the progress dialog is gone, after the
        // cloud login and the Wi-Fi read.
        await("login and status", () -> screen.findViewById(R.id.iv_status3).getVisibility() == View.VISIBLE
                && !screen.progressDialog.isShowing());
        return screen;
    }

    private static void menu(BluetoothUpdateActivity screen, int item) {
        // The error icon opens a popup window, and the item is looked up in the latest popup's
        // content.
        click(screen.findViewById(R.id.tv_error_icon));
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    private static Dialog chooseFirmware(BluetoothUpdateActivity screen, String version) {
        menu(screen, R.id.stv_records);
        // Waits for the dialog with the upgrade button, picks the version from its firmware popup
        // and starts the upgrade; the dialog is returned so tests can watch its progress.
        await("firmware dialog", () -> dialogWith(R.id.btn_upgrade) != null);
        Dialog upgrade = dialogWith(R.id.btn_upgrade);
        click(upgrade.findViewById(R.id.tv_firmware));
        pick(version);
        click(upgrade.findViewById(R.id.btn_upgrade));
        return upgrade;
    }

    /** Picks an entry of the list popup that is showing; returns the entries it showed. */
    private static List<String> pick(String entry) {
        List<String> entries = new ArrayList<>();
        // Polls until a ListView popup is showing with the entry; entries is cleared on each poll
        // so failed polls leave nothing behind.
        await(entry + " listed", () -> {
            entries.clear();
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            if (popup == null || !popup.isShowing() || !(popup.getContentView() instanceof ListView)) return false;
            ListAdapter adapter = ((ListView) popup.getContentView()).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) entries.add(String.valueOf(adapter.getItem(i)));
            return entries.contains(entry);
        });
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, entries.indexOf(entry), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Also kept in listed, because chooseFirmware does not hand the entries back.
        return listed = entries;
    }

    private static boolean shownText(String text) {
        // Looks through every dialog still showing, not only the latest, so an older success
        // dialog is found too.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static BluetoothDevice device(BleModule module) {
        // The same address always gives the device whose shadow advertise sets up.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(module.address);
    }

    /** The module advertises its name; scans running now and later see it. */
    static void advertise(BleModule module) {
        BluetoothDevice device = device(module);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(module.name);
        // Every connectGatt call on this device is intercepted and wrapped in a new Radio.
        shadow.setGattConnectionInterceptor(gatt -> new Radio(module, gatt));
        ScanResult result = new ScanResult(device, null, -50, 0);
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // The stored result covers scans started later; the loop delivers it to scans already
        // running, over a copy so a callback that stops or starts a scan cannot disturb the
        // iteration.
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
            scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * One GATT connection to a simulated module over Robolectric's Bluetooth shadows: it offers the
     * module's service, connects on its own radio thread, hands the phone's writes and its enabling
     * of notifications to the module, and carries the module's notifications and disconnects.
     */
    static final class Radio extends BluetoothGattCallback implements BleModule.Link {
        /**
         * The newest Radio per module address; Radios are made on app threads and read by tests,
         * so every access locks the map.
         */
        private static final Map<String, Radio> LATEST = new HashMap<>();
        /**
         * One thread per Radio keeps module events in submission order and off the caller's
         * thread; daemon so leftover radios never keep the JVM alive.
         */
        private final ExecutorService air = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "radio");
            thread.setDaemon(true);
            return thread;
        });
        private final BleModule module;
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback phone;
        private final BluetoothGattCharacteristic notifyCharacteristic;

        Radio(BleModule module, BluetoothGatt gatt) {
            this.module = module;
            this.gatt = gatt;
            ShadowBluetoothGatt shadow = Shadow.extract(gatt);
            // Keeps the app's callback and installs this Radio in its place, so every GATT event
            // passes through here before the app sees it.
            phone = shadow.getGattCallback();
            shadow.setGattCallback(this);
            BluetoothGattService service = new BluetoothGattService(module.service(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            // When the module uses one UUID for writing and notifying, a single characteristic
            // carries both properties; otherwise a separate notify characteristic is added.
            boolean shared = module.notifyCharacteristic().equals(module.writeCharacteristic());
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(module.writeCharacteristic(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | (shared ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : 0),
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(write);
            notifyCharacteristic = shared ? write : new BluetoothGattCharacteristic(module.notifyCharacteristic(),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            if (!shared) service.addCharacteristic(notifyCharacteristic);
            // The app writes this descriptor to turn notifications on; onDescriptorWrite passes
            // that on to the module.
            notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(BleModule.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(notifyCharacteristic);
            // Registered before the connection starts, so Radio.of finds it as soon as the app
            // connects.
            synchronized (LATEST) {
                LATEST.put(module.address, this);
            }
            air.execute(() -> {
                // A reachable module learns of the link before the app is told it is connected. An
                // unreachable one is reported to the app as status 133 disconnected and is never
                // connected.
                if (module.reachable) {
                    module.connected(this);
                    shadow.notifyConnection(module.address);
                } else {
                    phone.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                }
            });
        }

        static Radio of(BleModule module) {
            synchronized (LATEST) {
                return LATEST.get(module.address);
            }
        }

        @Override
        public void notify(byte[] value) {
            // Notifications reach the app on the radio thread, in the order the module sent them.
            air.execute(() -> phone.onCharacteristicChanged(gatt, notifyCharacteristic, value));
        }

        @Override
        public void disconnect() {
            // The disconnect goes through the shadow, so it returns via onConnectionStateChange
            // and also tells the module.
            air.execute(() -> ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(module.address));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The module is marked disconnected before the app reacts, so an app reconnect never
            // meets a module that still thinks it is linked.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) module.disconnected();
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // The value is copied before the app's callback runs, because the app may put its next
            // write into the same characteristic before the radio thread hands this one to the
            // module.
            byte[] value = characteristic.getValue().clone();
            phone.onCharacteristicWrite(g, characteristic, status);
            air.execute(() -> module.written(value));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(g, descriptor, status);
            // Only a descriptor of the notify characteristic turns the module's notifications on.
            if (descriptor.getCharacteristic() == notifyCharacteristic) air.execute(module::notificationsOn);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            phone.onMtuChanged(g, mtu, status);
        }
    }
}
