/*
 * Each step waits on the app's own work instead of assuming timing. It first waits for either the
 * download screen's request or the isyak row. After a download result is handed back, it waits for
 * that row or for the activity finishing. The drawer list is captured before any navigation, so
 * the printout shows which entry ends up checked.
 */
package sg.zalridor.PrayerTimes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (see README), not a test: in Robolectric, as a device would, it starts the stub
 * server on 127.0.0.1, points the app at it, launches the manifest's launcher activity, runs a
 * first start's download screen and hands its result back, then prints what the screen shows and
 * writes a picture of it to target/screen.png. With -Dapp.screen=N it first opens drawer entry N
 * (0 prayer times, 1 calendar, 2 qibla, 3 khutbah, 4 settings) through the toolbar's drawer button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Device.startServer();
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the package manager, so the activity class comes from the manifest rather
        // than from this code.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<Activity> type = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<Activity> main = Robolectric.buildActivity(type, launcher).setup();
        // A pending startActivityForResult means a first start sent the app to the download
        // screen. A shown isyak row means the data was already stored.
        Device.waitFor(() -> shadowOf(main.get()).peekNextStartedActivityForResult() != null
                || main.get().findViewById(R.id.isyak).isShown());

        if (shadowOf(main.get()).peekNextStartedActivityForResult() != null) {
            ActivityController<DownloadActivity_> download = Device.startedForResult(main, DownloadActivity_.class);
            System.out.println("== Download screen");
            print(download.get().getWindow().getDecorView());
            Device.finishWithResult(download, main);
            // A finishing main activity also ends this wait.
            Device.waitFor(() -> main.get().isFinishing() || main.get().findViewById(R.id.isyak).isShown());
        }

        ListView drawer = (ListView) ((AppCompatActivity) main.get()).getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        // Integer.getInteger reads the system property, giving 0 when it is unset or not a number.
        // Screen 0 is the prayer times already showing, so nothing is opened.
        int screen = Integer.getInteger("app.screen", 0);
        if (screen > 0) {
            Device.openScreen((AppCompatActivity) main.get(), screen);
            // At least a second of idling in 10 ms steps, giving the new screen's loads time to
            // finish before it is printed.
            for (int i = 0; i < 100; i++) {
                Device.idle();
                Thread.sleep(10);
            }
        }

        Activity activity = main.get();
        System.out.println("== Toolbar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("== Screen");
        print(activity.findViewById(R.id.container));
        System.out.println("== Drawer (closed; * the screen showing)");
        for (int i = 0; i < drawer.getCount(); i++) {
            // isItemChecked marks the drawer entry of the screen now showing.
            System.out.println("  " + (drawer.isItemChecked(i) ? "* " : "  ") + drawer.getItemAtPosition(i));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs dismissed earlier stay in the shadow's list, so only those still showing are
            // printed.
            if (dialog.isShowing()) {
                System.out.println("== Dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
        System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());

        View decor = activity.getWindow().getDecorView();
        // At w360dp-h640dp and xhdpi, two pixels per dp, the picture is about 720 by 1280 pixels,
        // the decor view's size after layout.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, whose target folder must exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: target/screen.png");
    }

    /** Prints the text of every shown TextView under the view, in layout order. */
    static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
