package com.valroto.foxapp;

import static com.valroto.foxapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.ui.activity.BecomeEndUserActivity;
import com.valroto.foxapp.ui.activity.JoinAgentActivity;
import com.valroto.foxapp.ui.activity.JoinInstallerActivity;
import com.valroto.foxapp.ui.activity.LauncherActivity;
import com.valroto.foxapp.ui.activity.LinkOrganizationActivity;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.activity.MainActivity;
import com.valroto.foxapp.ui.activity.NewAgentActivity;
import com.valroto.foxapp.ui.activity.PrivacyActivity;
import com.valroto.foxapp.ui.activity.ProductIntroducAcitivity;
import com.valroto.foxapp.ui.activity.RegisterActivity;
import com.valroto.foxapp.ui.activity.ResetPasswordActivity;
import com.valroto.foxapp.ui.activity.ScannerActivity;
import com.valroto.foxapp.ui.activity.SelectCountryActivity;
import com.valroto.foxapp.ui.activity.WebViewActivity;
import com.valroto.foxapp.ui.fragment.PersonalFragment;
import com.valroto.foxapp.utils.Md5Util;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.wideget.NotifactionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.fox.foxapp.R;
import standin.cloud.CloudState;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String PW = "secret1";

    @Before
    public void consentGiven() {
        cloud();
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "sign_first", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    // ---- helpers ----

    private static <T extends Activity> T next(Class<T> type) {
        return start(type, nextStarted(type));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T fromLauncher(int button, Class<T> type) {
        click(start(LauncherActivity.class, new Intent()).findViewById(button));
        return next(type);
    }

    private static void logInOn(LoginActivity login, String user, String password) {
        type(login, R.id.et_name, user);
        type(login, R.id.et_psw, password);
        click(login.findViewById(R.id.tv_login_btn));
    }

    /** Logs in on this screen and returns the saved access level of the main screen's user. */
    private static int accessAfterLogIn(LoginActivity login, String user) {
        logInOn(login, user, PW);
        return ((LoginModel) SharePrefUtil.getObj(next(MainActivity.class), "user")).getAccess();
    }

    private static void fillSignUp(RegisterActivity register, String name, String psw, String again) {
        type(register, R.id.et_name, name);
        type(register, R.id.et_phone_email, name + "@example.com");
        type(register, R.id.et_psw, psw);
        type(register, R.id.et_sure_psw, again);
        click(register.findViewById(R.id.tv_register_btn));
    }

    private static ProductIntroducAcitivity signUpStep1(String name) {
        RegisterActivity register = fromLauncher(R.id.tv_register, RegisterActivity.class);
        ((CheckBox) register.findViewById(R.id.cb_btn)).setChecked(true);
        fillSignUp(register, name, PW, PW);
        return next(ProductIntroducAcitivity.class);
    }

    private static PersonalFragment meTab(String user) {
        LoginActivity login = fromLauncher(R.id.tv_login, LoginActivity.class);
        logInOn(login, user, PW);
        MainActivity main = next(MainActivity.class);
        click(main.findViewById(R.id.rb_self));
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) return (PersonalFragment) f;
        }
        throw new AssertionError("no Me tab");
    }

    /** The warning dialog a finished account call shows; the user closes it. */
    private static void dismissWarning() {
        await("warning", () -> dialogWith(R.id.dialog_content) != null);
        dialogWith(R.id.dialog_content).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextView() {
        Intent[] found = new Intent[1];
        await("ACTION_VIEW", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !Intent.ACTION_VIEW.equals(i.getAction())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return (found[0] = i) != null;
        });
        return found[0];
    }

    // ---- sign-up ----

    @Test
    public void signUpStep1ChecksTheFormThenOpensTheRoleScreen() {
        cloud().addAccount("acc_taken", PW, 1);
        RegisterActivity register = fromLauncher(R.id.tv_register, RegisterActivity.class);
        fillSignUp(register, "", PW, PW);
        assertEquals(register.getString(R.string.User_name_cannot_be_empty_a2), ShadowToast.getTextOfLatestToast());
        fillSignUp(register, "acc_new", PW, "other");
        assertEquals(register.getString(R.string.Password_input_is_inconsistent_a5), ShadowToast.getTextOfLatestToast());
        fillSignUp(register, "acc_new", PW, PW);
        assertEquals(register.getString(R.string.Do_you_agree_to_the_service_agreement), ShadowToast.getTextOfLatestToast());

        ((CheckBox) register.findViewById(R.id.cb_btn)).setChecked(true);
        fillSignUp(register, "acc_taken", PW, PW);
        awaitToast("User already exists");
        fillSignUp(register, "acc_new", PW, PW);
        String[] info = nextStarted(ProductIntroducAcitivity.class).getStringArrayExtra("accountInfo");
        assertArrayEquals(new String[]{"acc_new", Md5Util.parseStrToMd5L32(PW), "acc_new@example.com"}, info);
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() {
        RegisterActivity register = fromLauncher(R.id.tv_register, RegisterActivity.class);
        String[] pages = {"UserAgreement.html", "UserPrivacy.html"};
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] screens = new Class[]{WebViewActivity.class, PrivacyActivity.class};
        for (int i = 0; i < 2; i++) {
            click(register.findViewById(R.id.tv_agreement));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            Activity page = next(screens[i]);
            assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith(pages[i]));
        }
    }

    @Test
    public void endUserSignsUpWithAScannedSnAndLogsIn() {
        click(signUpStep1("acc_end").findViewById(R.id.ll_end_user));
        BecomeEndUserActivity endUser = next(BecomeEndUserActivity.class);
        click(endUser.findViewById(R.id.tv_sweep));
        shadowOf(endUser).receiveResult(nextStarted(ScannerActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("sn", "SN-END-0001"));
        assertEquals("SN-END-0001", text(endUser.getWindow().getDecorView(), R.id.et_sn));

        click(endUser.findViewById(R.id.tv_join));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        LoginActivity login = next(LoginActivity.class);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, accessAfterLogIn(login, "acc_end"));
    }

    @Test
    public void installerSignsUpUnderAnAgentAndLogsIn() {
        cloud().addAccount("acc_agent_i", PW, 3).codes.put("installer", "I-4711");
        click(signUpStep1("acc_inst").findViewById(R.id.ll_installer));
        JoinInstallerActivity installer = next(JoinInstallerActivity.class);
        click(installer.findViewById(R.id.tv_join));
        assertEquals(installer.getString(R.string.The_installer_name_cannot_be_empty_a57), ShadowToast.getTextOfLatestToast());
        type(installer, R.id.installer_name, "Sun Fitters");
        type(installer, R.id.et_agent_code, "I-4711");
        type(installer, R.id.et_installer_phone, "+49301234");
        click(installer.findViewById(R.id.tv_join));

        LoginActivity login = next(LoginActivity.class);
        assertEquals("acc_agent_i", cloud().account("acc_inst").organ);
        assertEquals(2, accessAfterLogIn(login, "acc_inst"));
    }

    @Test
    public void newAgentPicksACountryAndSignsUp() {
        click(signUpStep1("acc_newagent").findViewById(R.id.ll_agent));
        click(dialogWith(R.id.tv_new_installer).findViewById(R.id.tv_new_installer));
        NewAgentActivity agent = next(NewAgentActivity.class);
        type(agent, R.id.et_name, "North Sun");
        click(agent.findViewById(R.id.tv_next));
        assertEquals(agent.getString(R.string.Countries_and_regions_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        click(agent.findViewById(R.id.et_country_or_region));
        Intent pick = nextStarted(SelectCountryActivity.class);
        SelectCountryActivity countries = start(SelectCountryActivity.class, pick);
        ListView list = countries.findViewById(R.id.lv_country);
        int germany = pick.getStringArrayListExtra("list").indexOf("Germany");
        list.performItemClick(null, germany, germany);
        shadowOf(agent).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("Germany", text(agent.getWindow().getDecorView(), R.id.et_country_or_region));

        type(agent, R.id.et_detailed_address, "1 Harbour Road");
        click(agent.findViewById(R.id.tv_next));
        assertEquals(3, accessAfterLogIn(next(LoginActivity.class), "acc_newagent"));
    }

    @Test
    public void joinAgentNeedsAnExistingAgentsCode() {
        cloud().addAccount("acc_parent", PW, 3).codes.put("agent", "A-0815");
        click(signUpStep1("acc_subagent").findViewById(R.id.ll_agent));
        click(dialogWith(R.id.tv_jion_installer).findViewById(R.id.tv_jion_installer));
        JoinAgentActivity join = next(JoinAgentActivity.class);
        click(join.findViewById(R.id.tv_join));
        assertEquals(join.getString(R.string.Cannot_be_empty), ShadowToast.getTextOfLatestToast());
        type(join, R.id.et_agent_code, "A-0000");
        click(join.findViewById(R.id.tv_join));
        awaitToast("Invitation code does not exist");
        assertNull(cloud().account("acc_subagent"));

        type(join, R.id.et_agent_code, "A-0815");
        click(join.findViewById(R.id.tv_join));
        LoginActivity login = next(LoginActivity.class);
        assertEquals("acc_parent", cloud().account("acc_subagent").organ);
        assertEquals(3, accessAfterLogIn(login, "acc_subagent"));
    }

    // ---- login screen ----

    @Test
    public void resetPasswordWithTheMailedCode() {
        cloud().addAccount("acc_reset", "old-pass", 1).email = "reset@example.com";
        List<String> mails = new ArrayList<>();
        Handler mailbox = new Handler() {
            public void publish(LogRecord r) {
                mails.add(r.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        Logger.getLogger("standin.cloud").addHandler(mailbox);
        try {
            LoginActivity login = fromLauncher(R.id.tv_login, LoginActivity.class);
            click(login.findViewById(R.id.tv_forget_btn));
            ResetPasswordActivity reset = next(ResetPasswordActivity.class);
            type(reset, R.id.et_phone_email, "reset@example.com");
            click(reset.findViewById(R.id.tv_get_code));
            awaitToast("The verification code has been sent to reset@example.com");
            assertFalse(reset.findViewById(R.id.tv_get_code).isEnabled());
            Matcher m = Pattern.compile("mail to reset@example.com: .* is (\\d{6})").matcher(String.join("\n", mails));
            assertTrue(m.find());

            type(reset, R.id.et_psw, PW);
            type(reset, R.id.et_sure_psw, PW);
            type(reset, R.id.et_code, "0" + m.group(1));
            click(reset.findViewById(R.id.tv_register_btn));
            awaitToast("Wrong or expired verification code");
            type(reset, R.id.et_code, m.group(1));
            click(reset.findViewById(R.id.tv_register_btn));
            dismissWarning();
            assertTrue(reset.isFinishing());
            assertEquals(1, accessAfterLogIn(login, "acc_reset"));
        } finally {
            Logger.getLogger("standin.cloud").removeHandler(mailbox);
        }
    }

    @Test
    public void rememberPasswordRefillsTheLoginScreen() {
        cloud().addAccount("acc_remember", PW, 2);
        LoginActivity login = fromLauncher(R.id.tv_login, LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_save_btn)).setChecked(true);
        accessAfterLogIn(login, "acc_remember");
        assertFalse("password kept in clear", SharePrefUtil.getString(login, "user_psw", "").contains(PW));

        LoginActivity again = fromLauncher(R.id.tv_login, LoginActivity.class);
        View root = again.getWindow().getDecorView();
        assertEquals("acc_remember", text(root, R.id.et_name));
        assertEquals(PW, text(root, R.id.et_psw));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_save_btn)).isChecked());

        ((CheckBox) again.findViewById(R.id.cb_save_btn)).setChecked(false);
        accessAfterLogIn(again, "acc_remember");
        root = fromLauncher(R.id.tv_login, LoginActivity.class).getWindow().getDecorView();
        assertEquals("", text(root, R.id.et_psw));
        assertFalse(((CheckBox) root.findViewById(R.id.cb_save_btn)).isChecked());
    }

    @Test
    public void noticeBellsShowAllNoticesAndDisplayOnesPopUp() {
        cloud().addNotice("news", "acc quiet notice", "Only in the list.", false);
        cloud().addNotice("alert", "acc loud notice", "Shows on opening.", true);
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        await("launcher pop-up", () -> shows("acc loud notice") && !shows("acc quiet notice"));
        click(launcher.findViewById(R.id.iv_notification));
        await("launcher bell", () -> shows("acc quiet notice"));

        click(launcher.findViewById(R.id.tv_login));
        LoginActivity login = next(LoginActivity.class);
        await("login pop-up", () -> shows("acc loud notice") && !shows("acc quiet notice"));
        click(login.findViewById(R.id.iv_notification));
        await("login bell", () -> shows("acc quiet notice"));
    }

    /** Whether the open notice dialog lists this title, scrolled into view or not. */
    @SuppressWarnings("unchecked")
    private static boolean shows(String title) {
        Dialog d = latestDialog();
        if (!(d instanceof NotifactionDialog) || !d.isShowing()) return false;
        RecyclerView list = d.findViewById(R.id.rv_notifaction);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (texts(holder.itemView).contains(title)) return true;
        }
        return false;
    }

    // ---- Me tab ----

    @Test
    public void meTabShowsTheProfileAndChangesTheEmail() {
        cloud().addAccount("acc_me", PW, 1).email = "me@example.com";
        PersonalFragment me = meTab("acc_me");
        View root = me.getView();
        await("user info", () -> text(root, R.id.tv_email).equals("me@example.com"));
        assertEquals("acc_me", text(root, R.id.tv_name));
        assertEquals(me.getString(R.string.end_user_c4), text(root, R.id.tv_user_type));
        assertEquals(View.GONE, root.findViewById(R.id.rl_agent_code).getVisibility());

        click(root.findViewById(R.id.iv_change_email));
        Dialog input = latestDialog();
        ((TextView) input.findViewById(R.id.et_input_content)).setText(" ");
        click(input.findViewById(R.id.btn_ensure));
        assertEquals(me.getString(R.string.email_cannot_be_blank), ShadowToast.getTextOfLatestToast());
        ((TextView) input.findViewById(R.id.et_input_content)).setText("me@example.com");
        click(input.findViewById(R.id.btn_ensure));
        assertFalse(input.isShowing());

        click(root.findViewById(R.id.iv_change_email));
        input = latestDialog();
        ((TextView) input.findViewById(R.id.et_input_content)).setText("new@example.com");
        click(input.findViewById(R.id.btn_ensure));
        await("new e-mail", () -> text(root, R.id.tv_email).equals("new@example.com"));
        assertEquals("new@example.com", cloud().account("acc_me").email);
    }

    @Test
    public void installersAndAgentsSeeTheirInvitationCodes() {
        CloudState.Account installer = cloud().addAccount("acc_code_i", PW, 2);
        View root = meTab("acc_code_i").getView();
        await("installer code", () -> !text(root, R.id.tv_agent_code).isEmpty());
        assertEquals(installer.codes.get("installer"), text(root, R.id.tv_agent_code));

        CloudState.Account agent = cloud().addAccount("acc_code_a", PW, 3);
        PersonalFragment me = meTab("acc_code_a");
        View agentRoot = me.getView();
        assertEquals(me.getString(R.string.agent_c6), text(agentRoot, R.id.tv_user_type));
        click(agentRoot.findViewById(R.id.rl_invitation_code));
        await("agent code", () -> agent.codes.containsKey("agent")
                && agent.codes.get("agent").equals(text(agentRoot, R.id.tv_invitation_code)));
        click(agentRoot.findViewById(R.id.tv_invitation_code));
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) me.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(agent.codes.get("agent"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void endUserLinksToAnOrganisation() {
        cloud().addAccount("acc_org", PW, 2).codes.put("installer", "L-1234");
        cloud().addAccount("acc_linker", PW, 1);
        click(meTab("acc_linker").getView().findViewById(R.id.rl_invitation_code));
        LinkOrganizationActivity link = next(LinkOrganizationActivity.class);
        type(link, R.id.la_agent_code, "L-0000");
        click(link.findViewById(R.id.la_join));
        awaitToast("Invitation code does not exist");
        type(link, R.id.la_agent_code, "L-1234");
        click(link.findViewById(R.id.la_join));
        await("joined", link::isFinishing);
        assertEquals("acc_org", cloud().account("acc_linker").organ);
    }

    @Test
    public void versionCheckMarksAnUpdateAndOpensItsLink() {
        cloud().setLatestVersion("v9.9.9", false, "https://store.example/foxapp");
        try {
            cloud().addAccount("acc_version", PW, 1);
            View root = meTab("acc_version").getView();
            await("update mark", () -> root.findViewById(R.id.tv_version_flag).getVisibility() == View.VISIBLE);
            click(root.findViewById(R.id.rl_version));
            assertEquals("https://store.example/foxapp", nextView().getDataString());
        } finally {
            cloud().setLatestVersion(null, false, "");
        }
    }

    @Test
    public void logOutOpensLogin() {
        cloud().addAccount("acc_out", PW, 1);
        click(meTab("acc_out").getView().findViewById(R.id.tv_logout));
        dismissWarning();
        nextStarted(LoginActivity.class);
        assertNull(SharePrefUtil.getObj(RuntimeEnvironment.getApplication(), "user"));
    }

    private static void deleteWith(View meTab, String password, String again) {
        click(meTab.findViewById(R.id.tv_account_delete));
        Dialog d = dialogWith(R.id.tv_delete);
        ((TextView) d.findViewById(R.id.et_psw)).setText(password);
        ((TextView) d.findViewById(R.id.et_sure_psw)).setText(again);
        click(d.findViewById(R.id.tv_delete));
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() {
        cloud().addAccount("acc_gone", PW, 1);
        View root = meTab("acc_gone").getView();
        deleteWith(root, PW, "other");
        assertEquals(root.getContext().getString(R.string.Password_input_is_inconsistent_a5), ShadowToast.getTextOfLatestToast());
        deleteWith(root, "wrong1", "wrong1");
        awaitToast("Wrong password");
        deleteWith(root, PW, PW);
        dismissWarning();
        LoginActivity login = next(LoginActivity.class);
        assertNull(cloud().account("acc_gone"));
        logInOn(login, "acc_gone", PW);
        awaitToast("User does not exist");
    }
}
