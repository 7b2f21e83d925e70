package com.quabemex.picture.border;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.util.List;

import accountserver.AccountServer;

/** What the tests set up the way a device and its servers would be. */
public final class TestSupport {

    /** Starts the account server stand-in on a free port and points RxHttp at it; stop it with AccountServer.stop(). */
    public static void startAccountServer() throws IOException {
        AccountServer.start(0);
        System.setProperty("rxhttp.baseUrl", "http://127.0.0.1:" + AccountServer.port() + "/");
    }

    /** Shared storage as on a device, with or without all-files access. */
    public static void storage(boolean allFilesAccess) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sd");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode("android:manage_external_storage",
                Process.myUid(), app.getPackageName(), allFilesAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Lets background work (threads, RxJava IO, HTTP) finish and runs what it posted to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts under a view, joined. */
    public static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) text += text(((ViewGroup) view).getChildAt(i));
        return text;
    }

    /** The view and every view under it, in drawing order, added to out. */
    public static List<View> views(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Clicks every view under root whose text is label, as a user taps it. */
    public static void click(View root, String label) {
        if (label.equals(text(root)) && root.performClick()) return;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), label);
    }
}
