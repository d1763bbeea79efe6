/*
 * Launches MainActivity with the launcher's intent after installing the PlayStore billing service,
 * runs pending main-thread work, then prints every visible non-empty text and renders the screen
 * to a PNG. Showing dialogs live in their own windows, outside the activity's decor view. So each
 * one is printed and drawn separately, centred over the screen image.
 */
package find.my.phone.by.clapping;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import playstore.PlayStore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a phone's launcher would, with the Play Store billing
 * stand-in installed, prints the texts the screen shows and writes target/screen.png.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Installed before the activity is built, so the app's bind to the billing service
        // resolves.
        PlayStore.install(RuntimeEnvironment.getApplication());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs the work the activity posted during setup before anything on screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("== Screen");
        printTexts(screen);
        // createBitmap throws for a zero width or height, so this relies on setup having laid the
        // window out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                System.out.println("== Dialog " + fragment.getTag());
                printTexts(window);
                canvas.save();
                // Centres the dialog: a 1080 px screen and a 900 px dialog give an x offset of
                // (1080 - 900) / 2 = 90.
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
