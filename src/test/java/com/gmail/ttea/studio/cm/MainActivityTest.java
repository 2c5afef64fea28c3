package com.gmail.ttea.studio.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

public class MainActivityTest extends AppTestBase {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent picked(Uri... uris) {
        Intent data = new Intent();
        if (uris.length == 1) {
            data.setData(uris[0]);
        } else {
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            data.setClipData(clip);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, String> startedResultData(MainActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        return (HashMap<String, String>) started.getSerializableExtra("data_key");
    }

    @Test
    public void launcherStartsMainScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.gmail.ttea.studio.cm");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(R.style.AppTheme, activity.getThemeResId());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_move)).isChecked());
        assertEquals("Files to be moved", screen(activity, R.id.tv_input_files_list_title));
        assertEquals("Move", screen(activity, R.id.btn_move_copy));
        assertTrue(activity.findViewById(R.id.adview_join_banner) instanceof AdView);
        BottomNavigationView bar = activity.findViewById(R.id.bottomNavViewBar);
        assertTrue(bar.getMenu().findItem(R.id.mi_move_copy).isChecked());
    }

    @Test
    public void addFilesListsPicksSortedWithTotalSize() throws Exception {
        MainActivity activity = start();
        File b = file("b.bin", 2048);
        File a = file("a.txt", 100);

        pick(activity, R.id.btn_add_files, 16738, picked(storage.documentUri(b), storage.documentUri(a)));

        View first = row(activity, R.id.rv_input_files, 0);
        assertEquals("a.txt", text(first, R.id.tv_input_file_name));
        assertEquals("100 bytes", text(first, R.id.tv_input_file_size));
        assertEquals("b.bin", text(row(activity, R.id.rv_input_files, 1), R.id.tv_input_file_name));
        assertEquals("2.1 KB total size, 2 files", screen(activity, R.id.tv_input_all_files_size));

        // A new pick of one file, through getData, replaces the list.
        pick(activity, R.id.btn_add_files, 16738, picked(storage.documentUri(b)));
        assertEquals(1, count(activity, R.id.rv_input_files));
        assertEquals("2 KB total size, 1 files", screen(activity, R.id.tv_input_all_files_size));
    }

    @Test
    public void addFolderLoadsItsFilesButNotSubfolders() throws Exception {
        MainActivity activity = start();
        file("in/x.txt", 10);
        file("in/y.txt", 20);
        file("in/sub/z.txt", 30);

        pick(activity, R.id.btn_add_target_folder, 16739, new Intent().setData(storage.treeUri(folder("in"))));
        View progress = activity.findViewById(R.id.tv_load_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_input_files).getVisibility());

        idle();
        assertEquals("Loading files from\nin", screen(activity, R.id.tv_load_progress));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(2, count(activity, R.id.rv_input_files));
        assertEquals("x.txt", text(row(activity, R.id.rv_input_files, 0), R.id.tv_input_file_name));
        assertEquals("y.txt", text(row(activity, R.id.rv_input_files, 1), R.id.tv_input_file_name));
    }

    @Test
    public void actionButtonNeedsInputsAndOutputFolder() throws Exception {
        MainActivity activity = start();
        View action = activity.findViewById(R.id.btn_move_copy);

        action.performClick();
        assertEquals("Add the files to move or copy first.", ShadowToast.getTextOfLatestToast());

        File a = file("a.txt", 5);
        pick(activity, R.id.btn_add_files, 16738, picked(storage.documentUri(a)));
        action.performClick();
        assertEquals("Set the output folder first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Uri out = storage.treeUri(folder("out"));
        pick(activity, R.id.btn_set_output_folder, 16740, new Intent().setData(out));
        assertEquals(out.getPath(), screen(activity, R.id.tv_output_folder_path));
        action.performClick();

        HashMap<String, String> data = startedResultData(activity);
        assertEquals("true", data.get("data_key_success"));
        assertEquals("true", data.get("data_key_user_input_move_option"));
        assertEquals(out.toString(), data.get("data_key_user_input_output_folder"));
        assertEquals(storage.documentUri(a).toString(), data.get("0"));
    }

    @Test
    public void radioButtonsRelabelAndCopyChosenAfterPicksIsHandedOn() throws Exception {
        MainActivity activity = start();
        pick(activity, R.id.btn_add_files, 16738, picked(storage.documentUri(file("a.txt", 5))));
        pick(activity, R.id.btn_set_output_folder, 16740, new Intent().setData(storage.treeUri(folder("out"))));

        activity.findViewById(R.id.rb_copy).performClick();
        assertEquals("Files to be copied", screen(activity, R.id.tv_input_files_list_title));
        assertEquals("Copy", screen(activity, R.id.btn_move_copy));
        activity.findViewById(R.id.btn_move_copy).performClick();

        HashMap<String, String> data = startedResultData(activity);
        assertEquals("true", data.get("data_key_user_input_copy_option"));
        assertEquals("false", data.get("data_key_user_input_move_option"));

        activity.findViewById(R.id.rb_move).performClick();
        assertEquals("Files to be moved", screen(activity, R.id.tv_input_files_list_title));
        assertEquals("Move", screen(activity, R.id.btn_move_copy));
    }

    @Test
    public void unreadablePickOpensResultWithGenericError() {
        MainActivity activity = start();

        pick(activity, R.id.btn_add_files, 16738, null);

        HashMap<String, String> data = startedResultData(activity);
        assertEquals("false", data.get("data_key_success"));
        assertEquals("Something went wrong. Please try again.", data.get("data_key_result_msg"));
    }
}
