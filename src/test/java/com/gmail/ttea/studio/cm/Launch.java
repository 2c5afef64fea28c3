package com.gmail.ttea.studio.cm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gmail.ttea.studio.cm.stubs.LocalDocumentsProvider;
import com.gmail.ttea.studio.cm.stubs.ShadowDocumentsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Starts the app in its host: MainActivity under Robolectric, with the storage stand-in over the
 * folder given by -Dcm.storage (target/storage by default), and prints what the screen shows.
 * Run by `mvn test -Dtest=Launch`; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDocumentsProvider.class)
public class Launch {

    @Test
    public void start() {
        File storage = new File(System.getProperty("cm.storage", "target/storage"));
        storage.mkdirs();
        LocalDocumentsProvider.register(storage);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
