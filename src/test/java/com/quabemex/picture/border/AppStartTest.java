/*
 * Robolectric check that the Application under test is the object App.getInstance returns. With
 * shared storage present but all-files access refused, it also checks that the launcher activity's
 * main list uses ExampleImageAdapter with two items.
 */
package com.quabemex.picture.border;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.quabemex.picture.border.activity.MainActivity;
import com.quabemex.picture.border.adapter.ExampleImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheExampleImagesWithoutAllFilesAccess() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        // Runs before the activity is built, because MainActivity checks storage access while it
        // is being created.
        TestSupport.storage(false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_main);
        assertTrue(list.getAdapter() instanceof ExampleImageAdapter);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
