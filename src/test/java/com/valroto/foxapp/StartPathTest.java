/*
 * Drives the launcher's start-up path under Robolectric against the CloudServer from TestSupport.
 * It covers the first-run consent dialog, its cancel branch, the skipped dialog once consent is
 * stored, and the toast helper. The activity tests share the "sign_first" preference, so each one
 * either sets it or checks it. Each test calls cloud() before starting any activity, so the URL
 * system properties are already set.
 */
package com.valroto.foxapp;

import static com.valroto.foxapp.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.valroto.foxapp.api.CommonBuffer;
import com.valroto.foxapp.ui.activity.LauncherActivity;
import com.valroto.foxapp.ui.activity.LauncherLogActivity;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.wideget.NotifactionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.fox.foxapp.R;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void firstRunConsentThenErrorTableAndNotices() {
        // The notice is registered on the server before any activity starts, so the
        // NotifactionDialog that appears later can carry its title.
        cloud().addNotice("system", "Maintenance tonight", "The cloud is down from 2 to 3.", true);
        // LauncherLogActivity is set up first and is expected to start LauncherActivity;
        // nextStarted waits for that intent and the launcher is built from it.
        Robolectric.buildActivity(LauncherLogActivity.class).setup();
        LauncherActivity launcher = start(LauncherActivity.class, nextStarted(LauncherActivity.class));

        Dialog consent = dialogWith(R.id.tv_next);
        assertNotNull(consent);
        click(consent.findViewById(R.id.tv_next));
        // Consent stores sign_first as false; the default true passed here makes a missing key
        // fail the assertion.
        assertFalse(SharePrefUtil.getBoolean(launcher, "sign_first", true));
        assertNotNull(com.baidu.mapapi.SDKInitializer.getGeocoder());

        // The notice dialog only appears after background work, so await keeps running the main
        // looper until it is the latest dialog.
        await("notice dialog", () -> latestDialog() instanceof NotifactionDialog);
        assertNotNull(CommonBuffer.getErrBuff());
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Maintenance tonight"));
    }

    @Test
    public void cancellingConsentClosesTheLauncher() {
        cloud();
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        // tv_cancel is looked up inside the dialog found through tv_next, so both buttons belong
        // to the same consent dialog.
        click(dialogWith(R.id.tv_next).findViewById(R.id.tv_cancel));
        assertTrue(launcher.isFinishing());
        // With the default true, this passes only if cancelling stored nothing.
        assertTrue(SharePrefUtil.getBoolean(launcher, "sign_first", true));
    }

    @Test
    public void laterRunsSkipTheConsentDialog() {
        cloud();
        // Storing false beforehand marks consent as already given.
        SharePrefUtil.saveBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "sign_first", false);
        start(LauncherActivity.class, new Intent());
        // dialogWith returns null when no showing dialog holds tv_next.
        assertNull(dialogWith(R.id.tv_next));
    }

    @Test
    public void toastsShow() {
        // Needs no activity or cloud; ShadowToast records the text of the latest toast.
        com.valroto.foxapp.utils.ToastUtils.show("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
