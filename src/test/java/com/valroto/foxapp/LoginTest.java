/*
 * Robolectric tests of signing in: from the launcher through the login form to the main screen,
 * the form's own checks, and a stale stored token sending the user back to login. Each test seeds
 * accounts through cloud(), drives screens with the shared start, click and nextStarted helpers,
 * and checks toasts, the saved "user" object and the visible fragments.
 */
package com.valroto.foxapp;

import static com.valroto.foxapp.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import androidx.fragment.app.Fragment;

import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.ui.activity.LauncherActivity;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.activity.MainActivity;
import com.valroto.foxapp.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.fox.foxapp.R;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Before any screen starts, touches cloud() and stores "sign_first" as false, so the launcher
     * in every test reads the same flag.
     */
    @Before
    public void consentGiven() {
        cloud();
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "sign_first", false);
    }

    /**
     * Follows the launcher's login button: the LoginActivity is built from the intent the launcher
     * itself started, not from a fresh one.
     */
    private LoginActivity openLogin() {
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        click(launcher.findViewById(R.id.tv_login));
        return start(LoginActivity.class, nextStarted(LoginActivity.class));
    }

    /**
     * Fills both fields on the given form and presses its login button; empty strings are typed as
     * they are.
     */
    private static void type(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        click(login.findViewById(R.id.tv_login_btn));
    }

    @Test
    public void loginFromTheLauncherOpensTheMainScreen() {
        cloud().addAccount("installer1", "pass1234", 2);
        LoginActivity login = openLogin();
        type(login, "installer1", "pass1234");

        // Built with buildActivity rather than start so that the controller stays at hand for the
        // recreate below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup();
        MainActivity main = screen.get();
        LoginModel saved = (LoginModel) SharePrefUtil.getObj(main, "user");
        // Access 2 matches the level given to addAccount, so the saved object carries the
        // account's level.
        assertEquals(2, saved.getAccess());
        assertFalse(saved.getToken().isEmpty());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_over_view)).isChecked());
        click(main.findViewById(R.id.rb_power));
        click(main.findViewById(R.id.rb_self));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_self)).isChecked());

        // turned, the screen shows the same tab and no page over it
        List<String> shown = new ArrayList<>();
        // recreate() rebuilds the activity as on rotation; only fragments reporting isVisible are
        // counted, so hidden tab pages stay out of the list.
        for (Fragment f : screen.recreate().get().getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) shown.add(f.getClass().getSimpleName());
        }
        assertEquals(Collections.singletonList("PersonalFragment"), shown);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        cloud().addAccount("installer2", "right-one", 2);
        LoginActivity login = openLogin();
        type(login, "installer2", "wrong-one");
        // The toast is compared with a literal, so the message shown must be the server's text
        // rather than a string resource.
        await("server message", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SharePrefUtil.getObj(login, "user"));
    }

    @Test
    public void emptyFieldsShowTheScreensHints() {
        LoginActivity login = openLogin();
        type(login, "", "");
        // The name is checked first: with both fields empty only the name hint shows, and the
        // password hint needs a name to be present.
        assertEquals(login.getString(R.string.User_name_cannot_be_empty_a2), ShadowToast.getTextOfLatestToast());
        type(login, "someone", "");
        assertEquals(login.getString(R.string.The_password_cannot_be_null_a3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidTokenEndsTheSession() {
        // Gson reads the unquoted keys and single quotes leniently; no account in this test was
        // given this token.
        LoginModel stale = new com.google.gson.Gson().fromJson("{token:'no-such-token',access:2}", LoginModel.class);
        SharePrefUtil.saveObj(RuntimeEnvironment.getApplication(), "user", stale);
        com.valroto.foxapp.api.ApiManager.getInstance().setTOKEN("no-such-token");
        start(MainActivity.class, new Intent());
        Intent login = nextStarted(LoginActivity.class);
        // Only the CLEAR_TASK bit is tested; other flags on the intent may be set too.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(SharePrefUtil.getObj(RuntimeEnvironment.getApplication(), "user"));
    }
}
