/*
 * Creates the launch screen through its full lifecycle and idles the main looper so posted startup
 * work runs. It then draws the decor view into a bitmap of the same size. If a dialog is showing,
 * it is drawn centred on the same canvas and its texts are printed after the screen's, so the PNG
 * shows what a user sees first. print walks the view tree depth first and prints only visible
 * TextViews, including their subclasses.
 */
package com.quasafen.heartffrapp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasafen.heartffrapp.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the backend stand-in and the MQTT broker on 127.0.0.1, starts the
 * app from its launcher activity, prints the texts on screen and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        stub.StandIns.start();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws for a width or height of zero, so the decor view must already be
        // laid out by setup and the idle.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        print(screen);
        // On first launch the consent dialog stands over the splash.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog: on a 480×800 screen, a 400×300 dialog is drawn from 40, 250.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            print(dialogView);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/start.png");
    }

    private static void print(View view) {
        // isShown is false when the view or any of its ancestors is not visible.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
