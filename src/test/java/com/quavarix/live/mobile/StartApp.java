/*
 * Drives the app from its launch intent as a user would under Robolectric. It pumps the main
 * looper between short sleeps while background work waits for StubServer's answers on other
 * threads. Each activity is built fully and any dialog present is printed and dismissed. The
 * output is the home screen's visible texts and a PNG of its decor view.
 */
package com.quavarix.live.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavarix.live.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): runs the manifest's LAUNCHER activity against the stand-in servers,
 * answers the splash's upgrade offer and the first start's privacy notice as a user would, lets
 * the app reach the home screen, prints the texts on each screen and writes target/screen.png.
 * Run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        TvBusBinding.register();
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the splash asks for.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);

        // The package manager resolves this from the manifest's LAUNCHER entry, so the test
        // follows whatever activity that entry names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FragmentActivity splash = start(launch);
        DialogFragment upgrade = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("upgrade");
        // A missing dialog is skipped, so the run also goes on when no upgrade is offered.
        if (upgrade != null) {
            print("upgrade offer", upgrade.getView());
            upgrade.getView().findViewById(R.id.btn_cancel).performClick();
        }

        Intent next = null;
        // Polls at most 250 times with 20 ms sleeps, about 5 s, idling the main looper each round
        // so the splash's posted work can start the next activity.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(app).getNextStartedActivity();
        }
        FragmentActivity home = start(next);
        // The dialog may be absent, in which case the click is skipped.
        DialogFragment notice = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("privacyNoticeDialog");
        if (notice != null) {
            print("privacy notice", notice.getView());
            notice.getView().findViewById(R.id.privacy_define_btn).performClick();
        }
        // The Live tab loads its categories and channels from the server.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View screen = home.getWindow().getDecorView();
        print(home.getClass().getSimpleName(), screen);

        // Native graphics mode makes draw render real pixels into a bitmap the size of the decor
        // view under the configured qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static FragmentActivity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible before the wait below begins.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Waits up to about 5 s until the activity is finishing or has attached a fragment, the
        // point by which its dialogs or tabs are in place.
        for (int i = 0; i < 250 && !activity.isFinishing()
                && activity.getSupportFragmentManager().getFragments().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static void print(String title, View view) {
        System.out.println("== " + title);
        printTexts(view);
    }

    private static void printTexts(View view) {
        // Skips invisible and gone views together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text is printed and not descended into, so buttons print their labels.
        // An empty TextView prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
