package com.quabemex.picture.border;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import androidx.recyclerview.widget.RecyclerView;

import com.quabemex.picture.border.activity.MainActivity;
import com.quabemex.picture.border.adapter.ExampleImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheExampleImagesWithoutAllFilesAccess() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        ShadowEnvironment.addExternalDir("sd");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                "android:manage_external_storage", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_main);
        assertTrue(list.getAdapter() instanceof ExampleImageAdapter);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
