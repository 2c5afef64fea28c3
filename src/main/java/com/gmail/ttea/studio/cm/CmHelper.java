package com.gmail.ttea.studio.cm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.text.DecimalFormat;

/**
 * Class for helping to perform tasks that are common in multiple activities.
 */
public class CmHelper
{

    /**
     * Each request code selects which picker openFileExplorer starts and comes back unchanged in
     * onActivityResult; any other value starts no picker.
     */
    public static final int REQUEST_CODE_OPEN_FILE_ALLOW_MULTIPLE = 0x00004162;
    public static final int REQUEST_CODE_OPEN_DIR = 0x00004163;
    public static final int REQUEST_CODE_OPEN_OUTPUT_DIR = 0x00004164;


    public static final String DATA_KEY_USER_INPUT_MOVE_OPTION = "data_key_user_input_move_option";
    public static final String DATA_KEY_USER_INPUT_COPY_OPTION = "data_key_user_input_copy_option";
    public static final String DATA_KEY_USER_INPUT_OUTPUT_FOLDER = "data_key_user_input_output_folder";

    public static final String DATA_KEY_SUCCESS = "data_key_success";
    public static final String DATA_KEY_RESULT_MSG = "data_key_result_msg";

    public static final String DATA_KEY = "data_key";

    /**
     * 4 * 1024 = 4096 bytes.
     */
    public static final int BUFFER_SIZE_IN_BYTES = 4 * 1024; // buffer size: 4 KB.

    /**
     * Displays toast message.
     *
     * @param context Current context.
     * @param msg     Message to be displayed via toast.
     */
    public static void displayToastMessage (Context context, String msg)
    {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Converts file length in bytes into a string that can be displayed.
     *
     * @param fileLengthInBytes File length in bytes.
     * @return String representing the file length in a readable format.
     */
    public static String getReadableFileSize (long fileLengthInBytes)
    {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1536 bytes gives "1.5 KB"
        // and 2048 gives "2 KB".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Thresholds are tested largest first so each size gets the largest unit it reaches; 1024
        // * 1024 * 1024 is 1073741824 and still fits in an int before widening to long.
        if (fileLengthInBytes >= 1024 * 1024 * 1024)
        {
            // The cast to double keeps the fraction: 1610612736 bytes gives "1.5 GB", where
            // integer division would give "1 GB".
            return decimalFormat.format((double) fileLengthInBytes / (1024 * 1024 * 1024)) + " GB";
        }
        else if (fileLengthInBytes >= 1024 * 1024)
        {
            return decimalFormat.format((double) fileLengthInBytes / (1024 * 1024)) + " MB";
        }
        else if (fileLengthInBytes >= 1024)
        {
            return decimalFormat.format((double) fileLengthInBytes / 1024) + " KB";
        }
        else
        {
            // Below 1024 no formatting is applied, e.g. 512 gives "512 bytes"; zero and negative
            // lengths also land here.
            return fileLengthInBytes + " bytes";
        }
    }

    /**
     * Displays File explorer through which the user can select files or a directory. Selected file(s) or directory is
     * relayed to the calling activity via {@link Activity#onActivityResult(int, int, Intent)}, where requestCode is set
     * to 'requestCode'. Once the request code is received by the OnActivityResult, it can be processed further.
     * Value of 'requestCode' can be one of the following:
     * {@link #REQUEST_CODE_OPEN_FILE_ALLOW_MULTIPLE}
     * {@link #REQUEST_CODE_OPEN_DIR}
     * {@link #REQUEST_CODE_OPEN_OUTPUT_DIR}
     *
     * @param callingActivity Calling activity instance.
     * @param requestCode     Request code to be passed to the callingActivity via onActivityResult(). See {@link
     *                        Activity#onActivityResult(int, int, Intent)} for details.
     */
    public static void openFileExplorer (Activity callingActivity, int requestCode)
    {
        Intent intent;
        // Both directory codes open the same tree picker; only the request code tells the two
        // results apart.
        if (requestCode == REQUEST_CODE_OPEN_DIR || requestCode == REQUEST_CODE_OPEN_OUTPUT_DIR)
        {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }
        else if (requestCode == REQUEST_CODE_OPEN_FILE_ALLOW_MULTIPLE)
        {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*"); // all file types
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); // multi-select to choose multiple files
        }
        else
        {
            // An unknown request code returns without starting any activity.
            return;
        }
        // Applied to whichever intent was built above.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true); // local files only
        callingActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Displays a simple alert dialog that explains how to select a file.
     *
     * @param context Current context.
     */
    public static void showHowToSelectFileDialog (Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the dialog supplies the container through setView.
        View infoView = inflater.inflate(R.layout.layout_select_file_dialog_info, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setView(infoView)
                .setTitle("Adding files")
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
