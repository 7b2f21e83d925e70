/*
 * Runs as a JUnit test only so Robolectric supplies the Android runtime. It asserts nothing and
 * prints what a person would see. Native graphics mode makes the decor view draw real pixels,
 * which the PNG then records.
 */
package com.quabemex.picture.border;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quabemex.picture.border.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

import accountserver.AccountServer;

/**
 * Not a test: the host's part. Starts the account server stand-in, then App and the launcher activity under
 * Robolectric, prints what the home screen shows and writes target/home.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads a JVM system property, so -DaccountServer.port=9000 moves the
        // server. If the property is unset or not a number, the port falls back to 8866.
        AccountServer.start(Integer.getInteger("accountServer.port", 8866));
        // Adds an external storage directory named sd so Environment reports shared storage while
        // the activity sets up.
        ShadowEnvironment.addExternalDir("sd");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fixed pause gives off-thread work started during setup time to finish. idle() then
        // runs whatever that work posted to the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        QMUITopBarLayout topBar = activity.findViewById(R.id.topBar);
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        System.out.println("Home screen: title \"" + topBar.getTitleView().getText() + "\"; "
                + list.getAdapter().getClass().getSimpleName() + " with " + list.getAdapter().getItemCount()
                + " pictures; add button \"" + ((TextView) activity.findViewById(R.id.addButton)).getText() + "\"");
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view. ARGB_8888 keeps full colour, and PNG is lossless, so
        // the quality value 100 has no effect.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A relative path, resolved against the working directory, which under Maven is the module
        // root where target already exists.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png (" + shot.getWidth() + "x" + shot.getHeight() + ")");
        AccountServer.stop();
    }
}
