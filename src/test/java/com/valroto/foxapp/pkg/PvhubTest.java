/*
 * Drives the sign-up flow of the pvhub build under Robolectric, from the launcher's register link
 * through RegisterActivity to the role screen and each of its three branches. Every step starts
 * the next activity from the intent that the previous click fired, taken with nextStarted, so the
 * order of clicks matters. Along the way the test checks that the same account info travels
 * unchanged as the accountInfo extra. The end-user branch ends at LoginActivity, and the test then
 * reads the new account back through cloud().
 */
package com.valroto.foxapp.pkg;

import static com.valroto.foxapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valroto.foxapp.ui.activity.BecomeEndUserActivity;
import com.valroto.foxapp.ui.activity.JoinAgentActivity;
import com.valroto.foxapp.ui.activity.JoinInstallerActivity;
import com.valroto.foxapp.ui.activity.LauncherActivity;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.activity.RegisterActivity;
import com.valroto.foxapp.ui.activity.RoleLevelSelectActivity;
import com.valroto.foxapp.ui.activity.WebViewActivity;
import com.valroto.foxapp.utils.Md5Util;
import com.valroto.foxapp.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.fox.foxapp.R;

/** The branches only the com.valroto.pvhub package reaches (run with -Dapp.package=com.valroto.pvhub). */
@RunWith(RobolectricTestRunner.class)
public class PvhubTest {

    /**
     * Runs before every test. It fails at once when the run was not started with the pvhub
     * package, and it sets sign_first to false before any activity is launched.
     */
    @Before
    public void consentGiven() {
        assertEquals("com.valroto.pvhub", RuntimeEnvironment.getApplication().getPackageName());
        cloud();
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "sign_first", false);
    }

    /**
     * The cast to TextView also covers EditText fields, because EditText is a subclass of
     * TextView.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void signUpGoesThroughTheRoleScreen() {
        // The nanoTime suffix gives each run its own user name, so the account that cloud()
        // returns at the end belongs to this test alone.
        String name = "pv" + System.nanoTime();
        click(start(LauncherActivity.class, new Intent()).findViewById(R.id.tv_register));
        RegisterActivity register = start(RegisterActivity.class, nextStarted(RegisterActivity.class));
        click(register.findViewById(R.id.tv_agreement));
        // Opening the agreement must start WebViewActivity. The register screen stays in use
        // afterwards, and the checkbox has to be ticked before the register button is pressed.
        nextStarted(WebViewActivity.class);
        ((CheckBox) register.findViewById(R.id.cb_btn)).setChecked(true);
        type(register, R.id.et_name, name);
        type(register, R.id.et_phone_email, name + "@example.com");
        type(register, R.id.et_psw, "secret1");
        type(register, R.id.et_sure_psw, "secret1");
        click(register.findViewById(R.id.tv_register_btn));
        Intent roles = nextStarted(RoleLevelSelectActivity.class);
        // The password is expected in its Md5Util.parseStrToMd5L32 form, not as typed. The order
        // is name, hashed password, then the e-mail entered in et_phone_email.
        String[] info = {name, Md5Util.parseStrToMd5L32("secret1"), name + "@example.com"};
        assertArrayEquals(info, roles.getStringArrayExtra("accountInfo"));

        // The role screen is started from the intent that RegisterActivity fired, so it receives
        // the accountInfo extra that was checked just above.
        RoleLevelSelectActivity select = start(RoleLevelSelectActivity.class, roles);
        click(select.findViewById(R.id.btn_installer));
        // The role screen stays open after this click, so the agent and end-user buttons are
        // clicked on the same instance afterwards.
        assertArrayEquals(info, nextStarted(JoinInstallerActivity.class).getStringArrayExtra("accountInfo"));
        click(select.findViewById(R.id.btn_agent));
        // The agent button first opens a dialog. Clicking the tv_jion_installer view inside that
        // dialog is what starts JoinAgentActivity.
        click(dialogWith(R.id.tv_jion_installer).findViewById(R.id.tv_jion_installer));
        assertArrayEquals(info, nextStarted(JoinAgentActivity.class).getStringArrayExtra("accountInfo"));

        // Only the end-user branch is followed to the end: serial number, join, confirmation
        // dialog, then login.
        click(select.findViewById(R.id.btn_end_user));
        BecomeEndUserActivity endUser = start(BecomeEndUserActivity.class, nextStarted(BecomeEndUserActivity.class));
        type(endUser, R.id.et_sn, "SN-PV-0001");
        click(endUser.findViewById(R.id.tv_join));
        // Presses the positive button of the most recent alert dialog, which the join click is
        // expected to have shown. After that, LoginActivity must be started.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        nextStarted(LoginActivity.class);
        // After the end-user path, the new account must hold access level 1.
        assertEquals(1, cloud().account(name).access);
    }
}
