/*
 * Runs the app's start path once under Robolectric with native graphics so views really draw. The
 * same credentials are registered with cloud() first and typed into the login form later. The flow
 * then resolves and launches the launcher activity and steps through the privacy dialog,
 * LauncherActivity, LoginActivity and MainActivity in that order. Each next screen is taken from
 * the started-activity queue after the click that opens it. show prints each screen's texts and
 * saves a PNG of its view tree.
 */
package com.valroto.foxapp;

import static com.valroto.foxapp.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.valroto.foxapp.ui.activity.LauncherActivity;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import cn.fox.foxapp.R;

/**
 * The start command (README): starts the cloud stand-in, launches the manifest's MAIN/LAUNCHER
 * activity under Robolectric and follows the start path to the main screen, printing the texts
 * each screen shows and writing a screenshot of it to target/screens/. Not a test: surefire runs
 * it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        // -Dstart.user and -Dstart.password override the defaults; the pair goes both to
        // cloud().addAccount here and into the login fields below, so they always match.
        String user = System.getProperty("start.user", "demo");
        String password = System.getProperty("start.password", "demo1234");
        cloud().addAccount(user, password, 2);
        System.out.println("cloud stand-in at " + cloud().getUrl() + ", package "
                + RuntimeEnvironment.getApplication().getPackageName());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first resolved activity; if the package declares no MAIN/LAUNCHER activity,
        // get(0) throws and the run stops here.
        Class<? extends Activity> launcherClass = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Robolectric.buildActivity(launcherClass, main).setup();

        // LauncherActivity is not built directly: it is the activity the launcher entry started,
        // taken from the started-activity queue.
        LauncherActivity launcher = start(LauncherActivity.class, nextStarted(LauncherActivity.class));
        show("1-privacy", dialogWith(R.id.tv_next).getWindow().getDecorView());
        click(dialogWith(R.id.tv_next).findViewById(R.id.tv_next));
        // Waits until the launcher's progress dialog was never created or is no longer showing, so
        // the screenshot shows the loaded screen.
        await("error table and notices", () -> launcher.progressDialog == null || !launcher.progressDialog.isShowing());
        show("2-launcher", launcher.getWindow().getDecorView());

        click(launcher.findViewById(R.id.tv_login));
        LoginActivity login = start(LoginActivity.class, nextStarted(LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        show("3-login", login.getWindow().getDecorView());
        click(login.findViewById(R.id.tv_login_btn));

        MainActivity home = start(MainActivity.class, nextStarted(MainActivity.class));
        // The main screen is only captured once at least one fragment is attached.
        await("overview", () -> home.getSupportFragmentManager().getFragments().size() > 0);
        show("4-main", home.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws IOException {
        System.out.println("== " + name + ": " + texts(root));
        // Both sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, which a view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + new File(dir, name + ".png").getPath());
    }
}
