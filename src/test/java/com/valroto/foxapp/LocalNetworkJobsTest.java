/*
 * Drives the app's local-network screens end to end under Robolectric: reading a serial number
 * from a QR frame, sending a chosen Wi-Fi network and password to a module, running the collector
 * self-test, and filling the IP settings dialog. Before each test, a WifiModule with two visible
 * networks is served by a WebSocket server and a TCP server on free loopback ports, and their
 * addresses are written to system properties. After each test, both servers are stopped and the
 * injected camera frame is cleared. Helpers put the phone on a given network, render text as a QR
 * bitmap, route a scanner's result back to the screen that asked for it, and build Base64
 * register-read replies. Tests then check dialogs, toasts, screen text and the module's recorded
 * state, waiting with await or within for work done off the main thread.
 */
package com.valroto.foxapp;

import static com.valroto.foxapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valroto.foxapp.api.request.SelfTestRequest;
import com.valroto.foxapp.ui.activity.BecomeEndUserActivity;
import com.valroto.foxapp.ui.activity.LauncherActivity;
import com.valroto.foxapp.ui.activity.LocalConfigNetworkActivity;
import com.valroto.foxapp.ui.activity.LocalDistributionNetworkActivity;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.activity.ScannerActivity;
import com.valroto.foxapp.ui.activity.TcpCheckOneActivity;
import com.valroto.foxapp.ui.activity.TcpCheckThreeActivity;
import com.valroto.foxapp.ui.activity.TcpCheckTwoActivity;
import com.valroto.foxapp.ui.activity.TcpCheckTwoNewActivity;
import com.valroto.foxapp.ui.activity.TcpCollectorActivity;
import com.valroto.foxapp.ui.activity.TcpDataShowActivity;
import com.valroto.foxapp.ui.activity.localnetwork.LocalModuleConfigActivity;
import com.valroto.foxapp.ui.activity.localnetwork.LocalNetworkScanActivity;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.utils.CRC16Util;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.TCPSocket;
import com.valroto.foxapp.utils.WebSocket;
import com.valroto.foxapp.wideget.NetConfigDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanBoxView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.fox.foxapp.R;
import standin.module.ModuleTcpServer;
import standin.module.ModuleWebSocketServer;
import standin.module.WifiModule;

/** QR scanner, Wi-Fi module setup, collector self-test, IP settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class LocalNetworkJobsTest {
    /**
     * Twelve characters long; emptyOrShortSn uses an eleven-character copy to hit the short case,
     * and several tests scan it as the module's code.
     */
    private static final String SN = "60ABCDEF1234";
    /**
     * Substring the scan box tip is expected to contain while the flashlight is off.
     */
    private static final String DARK_TIP = "please open flashlight";
    private Context app;
    /**
     * Shared by both servers, so a network set over either transport shows up in getJoinedSsid and
     * getPassword. Tests also edit its visible list to make a join fail.
     */
    private WifiModule module;
    private ModuleWebSocketServer ws;
    private ModuleTcpServer tcp;

    @Before
    public void moduleOnThisMachine() throws Exception {
        cloud();
        app = RuntimeEnvironment.getApplication();
        SharePrefUtil.saveBoolean(app, "sign_first", false);
        // Camera permission is granted up front for the scanner screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A mutable list, because a test removes and re-adds Home-WiFi. Its first entry is what
        // pickFirst takes.
        module = new WifiModule(new ArrayList<>(Arrays.asList("Home-WiFi", "Office-WiFi")));
        ws = new ModuleWebSocketServer(module);
        // Port 0 lets the system pick a free port, read back with getPort once started. This is
        // why the properties below are set only after both starts.
        ws.start(0);
        tcp = new ModuleTcpServer(module);
        tcp.start(0);
        // The heartbeat test overwrites this property to point a second screen at another server.
        System.setProperty("foxapp.module.ws", "ws://127.0.0.1:" + ws.getPort());
        System.setProperty("foxapp.tcp.host", "127.0.0.1");
        System.setProperty("foxapp.tcp.port", "" + tcp.getPort());
    }

    @After
    public void stopModule() throws Exception {
        ws.stop();
        tcp.stop();
        // The camera frame is static on QRCodeView, so clearing it keeps one test's QR image from
        // being read by the next.
        QRCodeView.setCameraFrame(null);
    }

    // ---- helpers ----

    /** The phone as the user left it: joined to ssid (WifiInfo reports it in quotes) with this address. */
    private void phoneOn(String ssid, String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        // Installing the info on the WifiManager shadow makes it the connection the screens see.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private static Bitmap qr(String text) throws Exception {
        // Encodes text into a 200 by 200 matrix. Each cell becomes one opaque black or white ARGB
        // pixel, so the bitmap is the code with no scaling.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) frame.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        return frame;
    }

    /** The scanner the asker opened sees a QR code of text; its answer goes back to the asker. */
    private static void scan(Activity asker, String text) throws Exception {
        // Takes the intent the asker just fired, so the scanner starts as the app asked. The same
        // intent is later matched by receiveResult.
        Intent request = nextStarted(ScannerActivity.class);
        // Set before the scanner starts, so its first camera frame already holds the code.
        QRCodeView.setCameraFrame(qr(text));
        handBack(asker, request, start(ScannerActivity.class, request));
    }

    private static void handBack(Activity asker, Intent request, ScannerActivity scanner) {
        // The scanner finishes after decoding. Waiting for that ensures its result code and intent
        // are set before they are copied.
        await("scan", scanner::isFinishing);
        shadowOf(asker).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Idling the main looper runs what the result handling posts, so asserts on the asker see
        // the filled fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        Dialog d = dialogWith(id);
        // Null when no showing dialog holds a view with this id, so await conditions can compare
        // against it with equals and no null check.
        return d == null ? null : text(d.getWindow().getDecorView(), id);
    }

    /** Like await, for waits longer than its 15 s. */
    private static void within(int seconds, String what, java.util.function.BooleanSupplier condition) {
        // Each await call may itself run up to 15 s. The last attempt, started just before end,
        // can therefore run past the limit by that much; for 45 s that is at most about 60 s.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            try {
                await(what, condition);
                return;
            } catch (AssertionError stillWaiting) {
                // keep waiting
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The config screen's way onto the module: off to Wi-Fi settings, back a while later, netInit. */
    private void joinFromSettings(ActivityController<LocalModuleConfigActivity> screen) throws Exception {
        // The first dialog sends the user to Wi-Fi settings; confirming it must start the system
        // settings screen.
        click(dialogWith(R.id.btn_ensure).findViewById(R.id.btn_ensure));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());
        // While away, the phone is put on the module's network, as the user would do in settings.
        phoneOn("W-1234", "192.168.1.100");
        long left = System.currentTimeMillis();
        // More than 1.1 s passes before the screen comes back, so the return is not immediate.
        await("a while in settings", () -> System.currentTimeMillis() - left > 1100);
        // Pause then resume replays the return from settings. This is why callers build the screen
        // with ActivityController rather than start.
        screen.pause().resume();
        await("module's networks", () -> dialogWith(R.id.wv_select) != null);
    }

    /** Waits for what a closing link posts, then checks that no link error is shown. */
    private static void noLinkErrorAfterClose() throws InterruptedException {
        // A fixed second lets callbacks from the closing socket arrive. Idling then runs whatever
        // they posted to the main thread, so a late error dialog would be caught.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("link error shown", dialogWith(R.id.dialog_content));
    }

    /** Takes the first network the picker offers. */
    private static void pickFirst() {
        click(dialogWith(R.id.wv_select).findViewById(R.id.tv_next));
    }

    /** A register read reply as the collector sends it: 7F 7F, command, length, unit 01 04 count regs, CRC, tail. */
    private static String reply(byte[] registers) {
        // Body is the part the CRC covers: five command bytes, a two-byte big-endian length whose
        // high byte is zero, then unit 01, function 04, the register byte count and the bytes. For
        // a 12-byte serial the length byte is 3 + 12 = 15. write(int) keeps only the low byte, so
        // this form holds up to 252 register bytes.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[]{0x10, 0x20, 0x30, 0x40, 0x50}, 0, 5);
        body.write(0);
        body.write(3 + registers.length);
        body.write(new byte[]{1, 4, (byte) registers.length}, 0, 3);
        body.write(registers, 0, registers.length);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x7f);
        frame.write(0x7f);
        frame.write(body.toByteArray(), 0, body.size());
        // The two bytes from getCRC3 follow the body, and two zero bytes close the frame.
        // Base64.DEFAULT wraps lines and ends the text with a newline.
        frame.write(CRC16Util.getCRC3(body.toByteArray()), 0, 2);
        frame.write(new byte[2], 0, 2);
        return Base64.encodeToString(frame.toByteArray(), Base64.DEFAULT);
    }

    // ---- QR scanner ----

    @Test
    public void scannerReturnsTheCodeAsSnAndTogglesTheFlashlight() throws Exception {
        // Here this screen only serves as the one that asks for a scan; its tv_sweep starts the
        // scanner.
        BecomeEndUserActivity asker = start(BecomeEndUserActivity.class, new Intent());
        click(asker.findViewById(R.id.tv_sweep));
        Intent request = nextStarted(ScannerActivity.class);
        ScannerActivity scanner = start(ScannerActivity.class, request);
        ScanBoxView box = ((ZBarView) scanner.findViewById(R.id.zbarview)).getScanBoxView();
        TextView light = scanner.findViewById(R.id.tv_flashlight);
        // No camera frame is set yet, so the scene starts dark and the tip must show before the
        // flashlight is touched.
        await("dark-scene tip", () -> box.getTipText().contains(DARK_TIP));
        click(light);
        // When on, the flashlight label takes the accent colour; when off again, it returns to
        // white.
        assertEquals(scanner.getColor(R.color.colorAccent), light.getCurrentTextColor());
        await("tip gone in the light", () -> !box.getTipText().contains(DARK_TIP));
        click(light);
        assertEquals(scanner.getColor(R.color._FFFFFF), light.getCurrentTextColor());
        await("tip back in the dark", () -> box.getTipText().contains(DARK_TIP));

        // A QR frame is supplied only after the light checks pass, so decoding cannot end the
        // scanner early.
        QRCodeView.setCameraFrame(qr(SN));
        handBack(asker, request, scanner);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(SN, text(asker.getWindow().getDecorView(), R.id.et_sn));
    }

    // ---- Wi-Fi module setup ----

    @Test
    public void moduleSetupFromLoginSendsTheChosenNetworkToTheModule() throws Exception {
        // Walks the full route from the launcher: login, its error icon, the scan screen and a
        // scanned serial. The config screen is then built with a controller so joinFromSettings
        // can pause and resume it.
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        click(launcher.findViewById(R.id.tv_login));
        LoginActivity login = start(LoginActivity.class, nextStarted(LoginActivity.class));
        click(login.findViewById(R.id.tv_error_icon));
        LocalNetworkScanActivity scanScreen = start(LocalNetworkScanActivity.class, nextStarted(LocalNetworkScanActivity.class));
        click(scanScreen.findViewById(R.id.iv_local_network_scan));
        scan(scanScreen, SN);
        click(scanScreen.findViewById(R.id.tv_local_network_next));
        Intent configIntent = nextStarted(LocalModuleConfigActivity.class);
        ActivityController<LocalModuleConfigActivity> screen = Robolectric.buildActivity(LocalModuleConfigActivity.class, configIntent).setup();
        LocalModuleConfigActivity config = screen.get();
        // Before any link, the config screen names the module's own network.
        assertEquals("W-1234", text(config.getWindow().getDecorView(), R.id.tv_sn));
        joinFromSettings(screen);
        pickFirst();
        assertEquals("Home-WiFi", text(config.getWindow().getDecorView(), R.id.tv_wifi));
        ((EditText) config.findViewById(R.id.et_password)).setText("secret-1");

        // Removing the network from the module's visible list makes the set request fail. The
        // failure dialog must then leave the screen open and the module unjoined.
        module.getVisibleSsids().remove("Home-WiFi");          // out of the module's reach
        click(config.findViewById(R.id.tv_sure));
        await("failure dialog", () -> config.getString(R.string.error_a64).equals(dialogText(R.id.tv_wifi_result)));
        click(dialogWith(R.id.tv_wifi_result).findViewById(R.id.tv_wifi_sure));
        assertFalse(config.isFinishing());
        assertNull(module.getJoinedSsid());

        // Restoring the network lets the same confirm succeed on the second try.
        module.getVisibleSsids().add("Home-WiFi");
        click(config.findViewById(R.id.tv_sure));
        await("success dialog", () -> config.getString(R.string.success_c86).equals(dialogText(R.id.tv_wifi_result)));
        assertEquals("Home-WiFi", module.getJoinedSsid());
        assertEquals("secret-1", module.getPassword());
        ws.stop();                                             // the module leaves for Home-WiFi
        // The module dropping the link right after success must not raise a link error.
        noLinkErrorAfterClose();
        click(dialogWith(R.id.tv_wifi_result).findViewById(R.id.tv_wifi_sure));
        assertTrue(config.isFinishing());
        // The config result is handed back to the scan screen by hand, and that screen must then
        // finish too.
        shadowOf(scanScreen).receiveResult(configIntent, shadowOf(config).getResultCode(), null);
        assertTrue(scanScreen.isFinishing());
    }

    @Test
    public void leavingTheLinkedSetupScreenShowsNoLinkError() throws Exception {
        // Destroying the screen while linked closes its socket; the check that follows expects
        // that close to raise no error dialog.
        ActivityController<LocalModuleConfigActivity> screen = Robolectric.buildActivity(LocalModuleConfigActivity.class,
                new Intent(app, LocalModuleConfigActivity.class).putExtra("sn", SN)).setup();
        joinFromSettings(screen);
        pickFirst();
        screen.pause().stop().destroy();
        noLinkErrorAfterClose();
    }

    @Test
    public void emptyOrShortSnShowsTheScreensMessage() {
        LocalNetworkScanActivity scanScreen = start(LocalNetworkScanActivity.class, new Intent());
        // Both an empty serial and an eleven-character one, one short of SN, must give the same
        // toast.
        for (String sn : new String[]{"", "60ABCDEF123"}) {
            ((EditText) scanScreen.findViewById(R.id.et_sn)).setText(sn);
            click(scanScreen.findViewById(R.id.tv_local_network_next));
            assertEquals(scanScreen.getString(R.string.ble_scan_one), ShadowToast.getTextOfLatestToast());
        }
        // Drains every intent the screen started. Any explicit one would mean the next screen
        // opened despite the bad serial.
        for (Intent i; (i = shadowOf(scanScreen).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
    }

    /** Heartbeats every 8 s answered by "beat" keep a link past 30 s; a module that stops answering is dropped after 30 s. */
    @Test
    public void heartbeatKeepsTheLinkAndASilentModuleTimesOut() throws Exception {
        Intent configIntent = new Intent(app, LocalModuleConfigActivity.class).putExtra("sn", SN);
        // This first screen links to the answering server and stays open, its link kept by
        // heartbeats while the second one times out.
        ActivityController<LocalModuleConfigActivity> talking = Robolectric.buildActivity(LocalModuleConfigActivity.class, configIntent).setup();
        joinFromSettings(talking);
        pickFirst();

        ModuleWebSocketServer silentWs = new ModuleWebSocketServer(module);
        silentWs.start(0);
        silentWs.setSilent(true);
        // The property changes before the second screen is built, so only that screen links to the
        // silent server.
        System.setProperty("foxapp.module.ws", "ws://127.0.0.1:" + silentWs.getPort());
        try {
            ActivityController<LocalModuleConfigActivity> silent = Robolectric.buildActivity(LocalModuleConfigActivity.class, configIntent).setup();
            joinFromSettings(silent);
            // Time of the last exchange the test knows of; the drop must come at least 30 s after
            // it.
            long lastHeard = System.currentTimeMillis();
            // The picker is dismissed, so nothing else happens on the second screen while the
            // timeout runs.
            click(dialogWith(R.id.wv_select).findViewById(R.id.tv_cancel));
            String error = app.getString(R.string.local_environment_error_a48) + app.getString(R.string.try_again);
            // 45 s covers the 30 s timeout plus one 8 s heartbeat period before the error appears.
            within(45, "heartbeat timeout", () -> error.equals(dialogText(R.id.dialog_content)));
            assertTrue(System.currentTimeMillis() - lastHeard >= 30000);
        } finally {
            silentWs.stop();
        }
        // By now the first link is well over 30 s old, so a successful set over it shows that the
        // heartbeats kept it open.
        click(talking.get().findViewById(R.id.tv_sure));
        await("set over the kept link", () -> app.getString(R.string.success_c86).equals(dialogText(R.id.tv_wifi_result)));
        assertEquals("Home-WiFi", module.getJoinedSsid());
    }

    // ---- the two setup screens nothing starts ----

    @Test
    public void localConfigNetworkRunsWhenStarted() throws Exception {
        LocalConfigNetworkActivity screen = start(LocalConfigNetworkActivity.class, new Intent());
        // A scan result naming the module's network is put in place first. The broadcast then
        // reports fresh results, which the screen reads to show that network.
        ScanResult seen = new ScanResult();
        seen.SSID = "W-1234";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(seen));
        phoneOn("W-1234", "192.168.1.100");
        click(screen.findViewById(R.id.tv_sweep));
        scan(screen, SN);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("W-1234", text(screen.getWindow().getDecorView(), R.id.md_wifi));
        await("module's networks", () -> screen.findViewById(R.id.et_wifi_layout).getVisibility() == View.VISIBLE);

        // Tapping the network field opens the picker of the module's networks.
        click(screen.findViewById(R.id.et_wifi));
        pickFirst();
        ((EditText) screen.findViewById(R.id.et_psw)).setText("secret-2");
        click(screen.findViewById(R.id.tv_sure));
        // Unlike the other setup screens, this one reports success with a toast and closes.
        await("joined", screen::isFinishing);
        assertEquals(screen.getString(R.string.success_c86), ShadowToast.getTextOfLatestToast());
        assertEquals("Home-WiFi", module.getJoinedSsid());
        assertEquals("secret-2", module.getPassword());
    }

    /** On 192.168.1.x it sets the module over the WebSocket; on 192.168.2.x the TCP list reply (blank type code) never fills the form. */
    @Test
    public void localDistributionNetworkRunsOverWebSocketAndTcp() throws Exception {
        LocalDistributionNetworkActivity overWs = start(LocalDistributionNetworkActivity.class, new Intent());
        // The phone's address here puts the screen on the WebSocket path.
        phoneOn("W-1234", "192.168.1.100");
        click(overWs.findViewById(R.id.tv_sweep));
        scan(overWs, SN);
        await("module's networks", () -> overWs.findViewById(R.id.et_wifi_layout).getVisibility() == View.VISIBLE);
        assertEquals("W-1234", text(overWs.getWindow().getDecorView(), R.id.md_wifi));
        click(overWs.findViewById(R.id.et_wifi));
        pickFirst();
        ((EditText) overWs.findViewById(R.id.et_psw)).setText("secret-3");
        click(overWs.findViewById(R.id.tv_sure));
        await("success dialog", () -> app.getString(R.string.success_c86).equals(dialogText(R.id.tv_wifi_result)));
        assertEquals("secret-3", module.getPassword());
        // Stopping the server before closing the dialog makes the module leave, as in the login
        // flow.
        ws.stop();
        noLinkErrorAfterClose();
        click(dialogWith(R.id.tv_wifi_result).findViewById(R.id.tv_wifi_sure));

        // A second instance, with the phone on the other subnet, takes the TCP path instead.
        LocalDistributionNetworkActivity overTcp = start(LocalDistributionNetworkActivity.class, new Intent());
        phoneOn("W-1234", "192.168.2.100");
        click(overTcp.findViewById(R.id.tv_sweep));
        scan(overTcp, SN);
        await("TCP link", () -> "W-1234".equals(text(overTcp.getWindow().getDecorView(), R.id.md_wifi)));
        // The TCP list never fills the form, so the network field stays hidden and confirming only
        // asks the user to choose a network.
        assertEquals(View.GONE, overTcp.findViewById(R.id.et_wifi_layout).getVisibility());
        click(overTcp.findViewById(R.id.tv_sure));
        assertEquals(app.getString(R.string.choose_wifi_a47), ShadowToast.getTextOfLatestToast());
    }

    // ---- collector self-test ----

    /** TcpCheckOne -> TcpCheckTwoNew: the link opens, then netInit is read under the blank type key and the run ends. */
    @Test
    public void selfTestOverWebSocketEndsAtNetInit() throws Exception {
        TcpCheckOneActivity one = start(TcpCheckOneActivity.class, new Intent());
        // Tapping next before any scan only shows the connect prompt.
        click(one.findViewById(R.id.tv_tcp_one_next));
        assertEquals(one.getString(R.string.please_connect_device), ShadowToast.getTextOfLatestToast());
        phoneOn("W-1234", "192.168.1.100");
        click(one.findViewById(R.id.iv_tcp_scan_qr));
        scan(one, SN);
        // After the scan, the screen shows the phone's current network name.
        assertEquals("W-1234", text(one.getWindow().getDecorView(), R.id.tv_tcp_wifi));
        assertNull("already on the module's network", shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getLastEnabledNetwork());
        click(one.findViewById(R.id.tv_tcp_one_next));
        TcpCheckTwoNewActivity two = start(TcpCheckTwoNewActivity.class, nextStarted(TcpCheckTwoNewActivity.class));
        assertEquals("W-1234", text(two.getWindow().getDecorView(), R.id.tv_tcp_wifi));

        TextView startButton = two.findViewById(R.id.tv_tcp_start_check);
        // The run is asynchronous; the wait ends once the closing message appears in the log.
        click(startButton);
        String closed = two.getString(R.string.connection_close);
        await("link closed", () -> text(two.getWindow().getDecorView(), R.id.tv_check_info).contains(closed));
        assertTrue(startButton.isEnabled());
        // The log is trimmed and split at CRLF, dropping whitespace before each break. The five
        // steps must appear in exactly this order, with no report step.
        assertEquals(Arrays.asList(two.getString(R.string.tcp_start_connect), two.getString(R.string.tcp_create_success),
                two.getString(R.string.start_self_test), two.getString(R.string.tcp_close_connect), closed),
                Arrays.asList(text(two.getWindow().getDecorView(), R.id.tv_check_info).trim().split("\\s*\r\n")));
        assertEquals(View.GONE, two.findViewById(R.id.tv_tcp_report).getVisibility());
    }

    /** A new request ends the retries of the one before: three sends, then one failure, once. */
    @Test
    public void aNewCollectorRequestEndsThePreviousRetries() throws Exception {
        // The silent server accepts the link but never answers, so every request ends in retries
        // and then onError.
        ws.setSilent(true);
        AtomicInteger opened = new AtomicInteger();
        AtomicInteger failures = new AtomicInteger();
        WebSocket socket = new WebSocket(app);
        // Atomic counters let the callbacks and the await conditions on the test thread share
        // counts.
        socket.setmListener(new WebSocket.OnConnectionStateListener() {
            @Override
            public void onError() {
                failures.incrementAndGet();
            }

            @Override
            public void onSuccess() {
                opened.incrementAndGet();
            }

            @Override
            public void onClose() {
            }
        });
        socket.connectSocket(URI.create("ws://127.0.0.1:" + ws.getPort()));
        await("link and netInit (read under the blank type key, a failure)", () -> opened.get() == 1 && failures.get() == 1);
        // Two requests back to back: the second must cut off the first's retries, so together they
        // add exactly one failure.
        socket.sendDeviceNumberRequest();
        socket.sendDeviceTypeRequest();
        // Nine seconds gives the remaining retries time to run out before the link is closed and
        // the count is read.
        Thread.sleep(9000);
        socket.closeConnect();
        // One failure comes from netInit and one from the second request; a failure from the first
        // request would make three.
        assertEquals(2, failures.get());
    }

    /** TcpCheckTwo and TcpCollector: the link opens and the serial-number request goes out without its blank command bytes, so no reply comes. */
    @Test
    public void selfTestOverTcpStopsAtTheSerialNumberRequest() throws Exception {
        // The network name arrives through the wifiname extra.
        TcpCheckTwoActivity two = start(TcpCheckTwoActivity.class, new Intent().putExtra("wifiname", "W-1234"));
        TextView startButton = two.findViewById(R.id.tv_tcp_start_check);
        click(startButton);
        String started = two.getString(R.string.start_self_test);
        // The log reaching the self-test start step shows the link opened and the first request
        // was sent.
        await("link and first request", () -> text(two.getWindow().getDecorView(), R.id.tv_check_info).contains(started));

        TcpCollectorActivity collector = start(TcpCollectorActivity.class, new Intent());
        click(collector.findViewById(R.id.tv_start_self_check));
        // Without a scanned module, the collector only prompts to connect.
        assertEquals(app.getString(R.string.please_connect_device), ShadowToast.getTextOfLatestToast());
        phoneOn("W-1234", "192.168.2.100");
        click(collector.findViewById(R.id.tv_sweep));
        scan(collector, SN);
        assertEquals("W-1234", text(collector.getWindow().getDecorView(), R.id.md_wifi));
        click(collector.findViewById(R.id.tv_start_self_check));
        // Waits for the collector's own log to end with its literal start marker followed by CRLF.
        await("collector link", () -> text(collector.getWindow().getDecorView(), R.id.tv_check_info).endsWith("开始自检 \r\n"));

        // The first screen still has its start button disabled and never logged the serial-number
        // step, since no reply came back.
        assertFalse(startButton.isEnabled());
        assertFalse(text(two.getWindow().getDecorView(), R.id.tv_check_info).contains(two.getString(R.string.get_device_serial_number)));
    }

    /** Given a report, the screen uploads it, shows the summary, links the PDF and shows the data table. */
    @Test
    public void selfTestReportUploadsAndShows() {
        TcpCheckTwoNewActivity two = start(TcpCheckTwoNewActivity.class, new Intent().putExtra("wifiname", "W-1234"));
        SelfTestRequest report = new SelfTestRequest();
        // Each field is a full Base64 reply frame. The payloads have even byte counts: twelve for
        // the serial and six each for the type and protocol.
        report.setSn(reply(SN.getBytes(StandardCharsets.US_ASCII)));
        report.setDeviceType(reply("H1-5.0".getBytes(StandardCharsets.US_ASCII)));
        report.setProtocol(reply("V1.02 ".getBytes(StandardCharsets.US_ASCII)));
        // Two big-endian registers: 01 2C is 300 and 00 07 is 7, the values the data table must
        // show.
        report.setContent(reply(new byte[]{0x01, 0x2C, 0x00, 0x07}));
        report.setSelfTestTimeBegin("2024-05-01 10:00:00");
        report.setSelfTestTimeEnd("2024-05-01 10:20:00");
        // The ViewModel is scoped to the screen, so the screen observes the outcome and moves on
        // to the summary.
        new ViewModelProvider(two).get(DevicetViewModel.class).runSelfTest(report);

        Intent summaryIntent = nextStarted(TcpCheckThreeActivity.class);
        assertTrue(two.isFinishing());
        TcpCheckThreeActivity summary = start(TcpCheckThreeActivity.class, summaryIntent);
        View page = summary.getWindow().getDecorView();
        assertEquals("W-1234", text(page, R.id.tv_tcp_wifi));
        assertEquals(SN, text(page, R.id.tv_serial_number));
        assertEquals("H1-5.0", text(page, R.id.tv_series_name));
        assertEquals("2024-05-01 10:00:00~2024-05-01 10:20:00", text(page, R.id.tv_test_time));
        // The PDF id shown on the page is read back so the download link can be checked to embed
        // it.
        String id = text(page, R.id.tv_pdf_id);
        click(summary.findViewById(R.id.rl_pdf_download));
        Intent browser = shadowOf(summary).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.cloud-service.example:443/selftest/" + id + ".pdf", browser.getDataString());

        click(summary.findViewById(R.id.tv_pdf_name));
        TcpDataShowActivity data = start(TcpDataShowActivity.class, nextStarted(TcpDataShowActivity.class));
        // texts collects the page's visible strings; the assertion message prints them all if a
        // heading or value is missing.
        List<String> shown = texts(data.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Self-test data", "No.", "Value", "300", "7")));
    }

    // ---- IP settings dialog ----

    @Test
    public void netConfigDialogHandsDhcpOrStaticAddressesToItsCaller() {
        Activity host = start(LocalNetworkScanActivity.class, new Intent());
        List<Map<String, Object>> sent = new ArrayList<>();
        // sent::add records each map the dialog hands back, in order.
        NetConfigDialog dialog = new NetConfigDialog(host, sent::add);
        dialog.show();
        Map<String, Object> device = new HashMap<>();
        device.put("type", "dynamic");
        device.put("ip", "10.0.0.7");
        device.put("gateway", "10.0.0.1");
        device.put("mask", "255.255.255.0");
        // Loading a dynamic setting disables the address fields. Confirming then hands back that
        // type and closes the dialog.
        dialog.setDymValue(device);
        EditText ip = dialog.findViewById(R.id.et_ip);
        assertFalse(ip.isEnabled());
        click(dialog.findViewById(R.id.tv_sure));
        assertEquals("dynamic", sent.get(0).get("type"));
        assertFalse(dialog.isShowing());

        dialog.show();
        // The mode popup is a list: item 1 selects static addressing and enables the address
        // field.
        click(dialog.findViewById(R.id.tv_dhcp));
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        assertTrue(ip.isEnabled());
        ip.setText("192.0.2.10");
        ((EditText) dialog.findViewById(R.id.et_gateway)).setText("");
        click(dialog.findViewById(R.id.tv_sure));
        // A blank gateway stops the confirm with a prompt naming the field, and nothing is added
        // to sent.
        assertEquals(host.getString(R.string.please_enter) + host.getString(R.string.gateway), ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent.size());
        ((EditText) dialog.findViewById(R.id.et_gateway)).setText("192.0.2.1");
        click(dialog.findViewById(R.id.tv_sure));
        Map<String, Object> expected = new HashMap<>();
        // The static map carries settingItem 1 and keeps the mask loaded earlier, so field values
        // survive dismissing and reshowing the same dialog.
        expected.put("settingItem", "1");
        expected.put("type", "static");
        expected.put("ip", "192.0.2.10");
        expected.put("gateway", "192.0.2.1");
        expected.put("mask", "255.255.255.0");
        assertEquals(expected, sent.get(1));

        // back to automatic with the address fields empty: confirmed without them
        dialog.show();
        click(dialog.findViewById(R.id.tv_dhcp));
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        ip.setText("");
        click(dialog.findViewById(R.id.tv_sure));
        assertEquals("dynamic", sent.get(2).get("type"));
    }

    // ---- frame rules ----

    /** 7F 7F, command, big-endian length, data, CRC-16/MODBUS (low byte first) over command..data; reply type 22222222 with 01 = set. */
    @Test
    public void tcpFramesCarryLengthAndCrcAndTheSetReplyDecides() throws Exception {
        // The ASCII digits 1 to 9 are the usual CRC check input; CRC-16/MODBUS gives 4B37, which
        // comes out low byte first.
        assertArrayEquals(new byte[]{0x37, 0x4B}, CRC16Util.getCRC3("123456789".getBytes(StandardCharsets.US_ASCII)));
        // Backlog 1 on loopback with a free port is enough, since only the socket under test
        // connects.
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Synchronized, since the listener may add from another thread while the test reads
            // the size.
            List<Boolean> results = Collections.synchronizedList(new ArrayList<>());
            TCPSocket socket = new TCPSocket(app);
            socket.setmWifiListener(new TCPSocket.OnWifiReceiveListener() {
                @Override
                public void onSetWifi(boolean set) {
                    results.add(set);
                }

                @Override
                public void onWifiLists(List<String> list) {
                    fail("no list was asked for");
                }
            });
            // A one-element array lets the anonymous listener set a flag that the await lambda
            // reads.
            boolean[] linked = new boolean[1];
            socket.setOnConnectionStateListener(new TCPSocket.OnConnectionStateListener() {
                @Override
                public void onSuccess() {
                    linked[0] = true;
                }

                @Override
                public void onFailed(int errCode) {
                }
            });
            socket.startTcpSocket("127.0.0.1", "" + device.getLocalPort());
            try (Socket link = device.accept()) {
                // The read timeout keeps a missing frame from blocking the test forever.
                link.setSoTimeout(15000);
                await("link", () -> linked[0]);
                // A 290-character password makes the data "Home", CRLF and 290 bytes: 296 in all.
                // That is 0x0128, so both length bytes are needed.
                char[] pad = new char[290];
                Arrays.fill(pad, 'p');
                String password = new String(pad);
                socket.sendSetWifiRequest("Home", password);
                DataInputStream in = new DataInputStream(link.getInputStream());
                byte[] head = new byte[4];
                // Heartbeat frames are exactly four bytes, so whole heads are read and skipped
                // until the third byte is not FF.
                do {
                    in.readFully(head);                              // heartbeats are 7F 7F FF FF
                } while ((head[2] & 0xff) == 0xff);
                // The rest brings the frame to 308 bytes: data at indices 9 to 304, and the CRC at
                // 305 and 306, computed over indices 2 to 304.
                byte[] rest = new byte[4 + 2 + 296 + 2];
                in.readFully(rest);
                byte[] frame = new byte[head.length + rest.length];
                System.arraycopy(head, 0, frame, 0, 4);
                System.arraycopy(rest, 0, frame, 4, rest.length);
                assertArrayEquals(new byte[]{0x7f, 0x7f, 0x22, 0x22, 0x22, 0x22, 0x22, 0x01, 0x28}, Arrays.copyOf(frame, 9));
                assertEquals("Home\r\n" + password, new String(frame, 9, 296, StandardCharsets.UTF_8));
                assertArrayEquals(CRC16Util.getCRC3(Arrays.copyOfRange(frame, 2, 305)), Arrays.copyOfRange(frame, 305, 307));

                // Status 1, then 0. Each reply is written only after the previous one produced its
                // callback, so results holds them in order.
                for (byte status : new byte[]{1, 0}) {
                    link.getOutputStream().write(new byte[]{0x7f, 0x7f, 0x22, 0x22, 0x22, 0x22, 0x22, 0, 1, status, 0, 0, 0, 0});
                    int count = results.size() + 1;
                    await("set reply", () -> results.size() == count);
                }
                assertEquals(Arrays.asList(true, false), results);
            } finally {
                socket.stopTcpConnection();
            }
        }
    }
}
