/*
 * start() runs a loop of at most 60 simulated seconds. The loop ends early once no activity is
 * left or once nothing has changed for long enough, with no new screen and no tap. show() prints
 * and saves one screen, and texts() gathers the visible texts depth first. The running list keeps
 * controllers in the order they were started, so its last entry is the top activity.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the app in its host. Robolectric is the system here: it creates the
 * application (the tests' one, which takes CrashHandler's guard loop out of the main queue, see
 * TestBaseApplication), this class builds the manifest's launcher activity, lets the main looper
 * run second by second as the clock goes, starts each activity the app asks for and closes the
 * ones it finishes. Each time the screen changes it prints the screen's texts and writes
 * target/screens/NN-Name.png. The player's taps are the view ids given in -Dtaps (comma
 * separated), each tapped once as soon as it is on screen. The stand-in server is up meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * A relative path, so the screenshots land under the directory the tests run from.
     */
    private final File screens = new File("target/screens");
    /**
     * Counts the screenshots taken so far, so the file names sort in the order the screens
     * appeared.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        screens.mkdirs();
        // Splitting an empty property gives one empty string, and the next line removes it, so
        // running with no taps gives an empty list.
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("taps", "").split(",")));
        taps.remove("");
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent seeds the first pass; after that, each intent is the next activity
        // the app started.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> running = new ArrayList<>();
        String last = "";
        // quiet is reset to 0 by a new screen or a tap, then incremented at the end of each pass.
        // For example, a change at second 3 lets passes 4 to 7 run, and the loop stops before
        // second 8.
        for (int second = 0, quiet = 0; quiet < 5 && second < 60; second++, quiet++) {
            if (intent != null) {
                // The activity class comes from the intent's component name; setup() takes it
                // through create, start and resume.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                running.add(Robolectric.buildActivity(type, intent).setup());
            }
            // Walks a copy, because finished controllers are removed from running during the walk.
            for (ActivityController<? extends Activity> activity : new ArrayList<>(running)) {
                if (activity.get().isFinishing()) {
                    running.remove(activity);
                    // Finished activities still get their pause, stop and destroy callbacks.
                    activity.pause().stop().destroy();
                }
            }
            if (running.isEmpty()) {
                System.out.println("== the app has closed");
                return;
            }
            Activity top = running.get(running.size() - 1).get();
            Dialog shown = null;
            // Of the shown dialogs, the last one still showing wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                shown = dialog.isShowing() ? dialog : shown;
            }
            View window = shown != null ? shown.getWindow().getDecorView() : top.getWindow().getDecorView();
            // Only a change of activity or dialog class counts as a new screen, so changes within
            // the same screen are neither printed nor shot.
            String screen = top.getClass().getSimpleName() + (shown == null ? "" : "+" + shown.getClass().getSimpleName());
            if (!screen.equals(last)) {
                show(screen, top.getWindow().getDecorView(), window);
                last = screen;
                quiet = 0;
            }
            // Walks a copy so a tapped id can be removed. The break allows at most one tap per
            // simulated second.
            for (String tap : new ArrayList<>(taps)) {
                // getIdentifier maps the id name given in -Dtaps to the resource id of this
                // package.
                View view = window.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName()));
                if (view != null && view.isShown()) {
                    System.out.println("== tap " + tap);
                    taps.remove(tap);
                    view.performClick();
                    quiet = 0;
                    break;
                }
            }
            // Advances the clock one second and runs whatever the main looper has due by then.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Returns null when the app started nothing in that second.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private void show(String screen, View activityWindow, View topWindow) throws Exception {
        System.out.println("== screen " + screen);
        List<String> texts = new ArrayList<>();
        texts(activityWindow, texts);
        // Dialog texts follow the activity's texts; when no dialog shows, both views are the same
        // and are printed once.
        if (topWindow != activityWindow) {
            texts(topWindow, texts);
        }
        for (String text : texts) {
            System.out.println("   " + text);
        }
        int width = activityWindow.getRootView().getWidth();
        int height = activityWindow.getRootView().getHeight();
        // Bitmap.createBitmap throws on a zero size, so a window not yet laid out still gets a 1
        // by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        activityWindow.getRootView().draw(canvas);
        if (topWindow != activityWindow) {
            // Dims the activity with half-transparent black before the dialog is drawn over it.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            View dialog = topWindow.getRootView();
            // Centres the dialog; for example, a 1080-wide screen and an 800-wide dialog shift it
            // right by 140.
            canvas.translate((width - dialog.getWidth()) / 2f, (height - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // %02d pads the counter, so the third shot is written as 03- followed by the screen name.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, screen));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file);
    }

    private static void texts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are replaced so each text prints on a single line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
