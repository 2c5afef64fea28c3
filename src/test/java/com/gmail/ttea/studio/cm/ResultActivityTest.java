package com.gmail.ttea.studio.cm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.gmail.ttea.studio.cm.stubs.LocalDocumentsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ResultActivityTest extends AppTestBase {

    private File big;
    private File small;

    /** Starts the result screen with the map MainActivity hands it for two picked files. */
    private ResultActivity run(boolean move, File outFolder) throws Exception {
        big = file("in/big.bin", 10000);
        small = file("in/small.txt", 100);
        HashMap<String, String> data = new HashMap<>();
        data.put("data_key_success", "true");
        data.put("data_key_user_input_move_option", String.valueOf(move));
        data.put("data_key_user_input_copy_option", String.valueOf(!move));
        data.put("data_key_user_input_output_folder", storage.treeUri(outFolder).toString());
        data.put("0", storage.documentUri(big).toString());
        data.put("1", storage.documentUri(small).toString());
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("data_key", data)).setup().get();
        idle();
        return activity;
    }

    /** The position of the row that shows the named file. */
    private static int position(ResultActivity activity, String name) {
        for (int i = 0; i < count(activity, R.id.rv_files); i++) {
            if (text(row(activity, R.id.rv_files, i), R.id.tv_rv_row_name).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static void check(ResultActivity activity, String name) {
        row(activity, R.id.rv_files, position(activity, name)).findViewById(R.id.cb_rv_row_select).performClick();
    }

    @Test
    public void copyWritesEachFileAndKeepsOriginals() throws Exception {
        ResultActivity activity = run(false, folder("out"));

        assertArrayEquals(Files.readAllBytes(big.toPath()), Files.readAllBytes(new File(temp.getRoot(), "out/big.bin").toPath()));
        assertArrayEquals(Files.readAllBytes(small.toPath()),
                Files.readAllBytes(new File(temp.getRoot(), "out/small.txt").toPath()));
        assertTrue(big.exists() && small.exists());
        // Each stream opened on a file is closed again.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().startsWith(temp.getRoot().getCanonicalPath()));
        }
        assertEquals("Copying 2 of 2", screen(activity, R.id.tv_result_message));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_result_message).getVisibility());

        View row = row(activity, R.id.rv_files, position(activity, "big.bin"));
        assertEquals("/tree/root:out/document/root:out/", text(row, R.id.tv_rv_row_path));
        assertEquals("9.77 KB", text(row, R.id.tv_rv_row_size));
        assertEquals(new SimpleDateFormat("MMM d, yyyy").format(new Date()), text(row, R.id.tv_rv_row_date));
        assertEquals("0 of 2 selected", screen(activity, R.id.tv_selected_count));
    }

    @Test
    public void moveDeletesOriginals() throws Exception {
        ResultActivity activity = run(true, folder("out"));

        assertFalse(big.exists() || small.exists());
        assertEquals(10000, new File(temp.getRoot(), "out/big.bin").length());
        assertEquals("Moving 2 of 2", screen(activity, R.id.tv_result_message));
        assertEquals(2, count(activity, R.id.rv_files));
    }

    /** A provider that, like some on a device, does not report a document's size. */
    public static class UnsizedDocumentsProvider extends LocalDocumentsProvider {
        @Override
        protected Long size(File file) {
            return null;
        }
    }

    @Test
    public void moveKeepsDataWhenProviderReportsNoSize() throws Exception {
        storage = LocalDocumentsProvider.register(temp.getRoot(), UnsizedDocumentsProvider.class);
        run(true, folder("out"));

        assertEquals(10000, new File(temp.getRoot(), "out/big.bin").length());
        assertEquals(100, new File(temp.getRoot(), "out/small.txt").length());
    }

    @Test
    public void copyIntoMissingFolderShowsNoResults() throws Exception {
        ResultActivity activity = run(false, new File(temp.getRoot(), "missing"));

        assertEquals("No results to show.", screen(activity, R.id.tv_result_message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_how_to_add_file_container).getVisibility());
        assertTrue(big.exists() && small.exists());
    }

    @Test
    public void rowPathKeepsFolderThatHoldsTheName() throws Exception {
        ResultActivity activity = run(false, folder("small.txt"));

        View row = row(activity, R.id.rv_files, position(activity, "small.txt"));
        assertEquals("/tree/root:small.txt/document/root:small.txt/", text(row, R.id.tv_rv_row_path));
    }

    @Test
    public void selectionDrivesCountIconsAndSelectClear() throws Exception {
        ResultActivity activity = run(false, folder("out"));
        View share = activity.findViewById(R.id.iv_share);
        View delete = activity.findViewById(R.id.iv_delete);
        View selectClear = activity.findViewById(R.id.tv_select_clear);

        check(activity, "big.bin");
        assertEquals("1 of 2 selected", screen(activity, R.id.tv_selected_count));
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());

        check(activity, "small.txt");
        assertEquals("2 of 2 selected", screen(activity, R.id.tv_selected_count));
        assertEquals(View.INVISIBLE, share.getVisibility());
        assertEquals("Clear", screen(activity, R.id.tv_select_clear));

        selectClear.performClick();
        assertEquals("0 of 2 selected", screen(activity, R.id.tv_selected_count));
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals("Select", screen(activity, R.id.tv_select_clear));

        selectClear.performClick();
        assertEquals("2 of 2 selected", screen(activity, R.id.tv_selected_count));
        assertEquals("Clear", screen(activity, R.id.tv_select_clear));

        check(activity, "big.bin");
        check(activity, "small.txt");
        assertEquals("Select", screen(activity, R.id.tv_select_clear));
    }

    @Test
    public void shareSendsTheSelectedFile() throws Exception {
        ResultActivity activity = run(false, folder("out"));
        check(activity, "small.txt");

        activity.findViewById(R.id.iv_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("/tree/root:out/document/root:out/small.txt", stream.getPath());
    }

    @Test
    public void deleteRemovesSelectedFilesAndRenumbers() throws Exception {
        ResultActivity activity = run(false, folder("out"));
        File out = new File(temp.getRoot(), "out");
        check(activity, "big.bin");

        activity.findViewById(R.id.iv_delete).performClick();
        idle();

        assertArrayEquals(new String[] {"small.txt"}, out.list());
        assertEquals(1, count(activity, R.id.rv_files));
        assertEquals("small.txt", text(row(activity, R.id.rv_files, 0), R.id.tv_rv_row_name));
        assertEquals("0 of 1 selected", screen(activity, R.id.tv_selected_count));

        check(activity, "small.txt");
        activity.findViewById(R.id.iv_delete).performClick();
        idle();

        assertEquals(0, out.list().length);
        assertEquals("No results to show.", screen(activity, R.id.tv_result_message));
    }

    @Test
    public void tappingRowShowsProperties() throws Exception {
        ResultActivity activity = run(false, folder("out"));

        row(activity, R.id.rv_files, position(activity, "big.bin")).findViewById(R.id.tv_rv_row_size).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Name: big.bin\n\nPath: /tree/root:out/document/root:out/big.bin\n\n"
                + "Size: 9.77 KB (10,000 bytes)\n\nModified: "));
    }

    @Test
    public void withoutDataShowsNoResultsAndHelp() {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();

        assertEquals("No results to show.", screen(activity, R.id.tv_result_message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_how_to_add_file_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_files).getVisibility());

        activity.findViewById(R.id.btn_select_files_more_info).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("Adding files", ((TextView) help.findViewById(R.id.alertTitle)).getText().toString());
    }
}
