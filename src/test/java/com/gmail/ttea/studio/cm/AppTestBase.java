package com.gmail.ttea.studio.cm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.ttea.studio.cm.stubs.LocalDocumentsProvider;
import com.gmail.ttea.studio.cm.stubs.ShadowDocumentsProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

/**
 * Registers the storage stand-in over a temporary folder and runs AsyncTasks at once, so their
 * results arrive on the next idle of the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDocumentsProvider.class)
public abstract class AppTestBase {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected LocalDocumentsProvider storage;

    @Before
    public void registerStorage() {
        storage = LocalDocumentsProvider.register(temp.getRoot());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected File file(String path, int size) throws IOException {
        File file = new File(temp.getRoot(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    protected File folder(String path) {
        File folder = new File(temp.getRoot(), path);
        folder.mkdirs();
        return folder;
    }

    /** Taps the button, checks the picker it starts, and hands the pick back as the device would. */
    protected void pick(Activity activity, int buttonId, int requestCode, Intent data) {
        activity.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(started.intent, shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String screen(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The row at the position, scrolled to and laid out by the next frame. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
