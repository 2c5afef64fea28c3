/*
 * Shows the outcome of a move or copy request as a list of document files that the user can
 * select, share, delete or inspect. onCreate reads a map of strings from the launching intent, or
 * builds a failure map when there are no extras, wires up the views, and calls displayViews. That
 * either starts MoveCopyAsyncTask, which reports back through onMoveCopyStart,
 * onMoveCopyProgressUpdate and onMoveCopyComplete, or shows the stored message. The result map is
 * shared with the adapter, and the selection map uses the same position keys; DeleteAsyncTask
 * works on the selection and reports through onDeleteStart and onDeleteComplete.
 */
package com.gmail.ttea.studio.cm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResultActivity extends AppCompatActivity implements MoveCopyListener, DeleteListener,
        OnRecyclerViewItemClickListener, View.OnClickListener {

    /**
     * Set to this activity in onCreate and handed out by getContext to the async tasks and the
     * help dialog.
     */
    private static Context context;
    private HashMap<String, String> mUserInputData;
    private LinearLayout llSelShareDelContainer;
    private TextView tvSelectClear;
    private TextView tvSelectedCount;
    private ImageView ivShare;
    private ImageView ivDelete;
    private TextView tvResultMessage;
    private LinearLayout llHowToAddFileContainer;
    private Button btnSelectFilesMoreInfo;
    private RecyclerView rvDocFiles;
    private RecyclerView.LayoutManager layoutManager;
    private DocumentFileAdapter mDocFileAdapter;
    /**
     * Keys are row positions running 0 to size-1. The adapter holds this same instance, so
     * changing it and then calling notifyDataSetChanged updates the list.
     */
    private HashMap<Integer, DocumentFile> mResultDocumentFiles;
    /**
     * Holds the currently checked rows, keyed by their position in mResultDocumentFiles and mapped
     * to the same DocumentFile objects.
     */
    private HashMap<Integer, DocumentFile> mRvSelectedDocumentFiles;
    private AdView mAdView;


    /**
     * Used for failures and empty results: hides the list and the select/share/delete bar, and
     * shows the message together with the how-to-add-files help.
     */
    private void displayResultMessage(String message) {
        rvDocFiles.setVisibility(View.GONE);
        tvResultMessage.setVisibility(View.VISIBLE);
        llSelShareDelContainer.setVisibility(View.GONE);
        tvResultMessage.setText(message);
        llHowToAddFileContainer.setVisibility(View.VISIBLE);
    }

    private void displayViews() {
        // The success flag is stored as a string, so it is compared case-insensitively against
        // "true".
        if (mUserInputData.get(CmHelper.DATA_KEY_SUCCESS).equalsIgnoreCase(String.valueOf(true))) {
            new MoveCopyAsyncTask(this, ResultActivity.getContext())
                    .execute(mUserInputData);
        } else {
            displayResultMessage(mUserInputData.get(CmHelper.DATA_KEY_RESULT_MSG));
        }
    }

    public static Context getContext() {
        return ResultActivity.context;
    }

    /**
     * The tag records the button's next action: true means the next click selects all, and false
     * means it clears. onClick reads it back as a boolean.
     */
    private void refreshSelectClearView(boolean isSelectVisible) {
        if (isSelectVisible) {
            tvSelectClear.setTag(true);
            tvSelectClear.setText(getString(R.string.tv_select));
        } else {
            tvSelectClear.setTag(false);
            tvSelectClear.setText(getString(R.string.tv_clear));
        }
    }

    private void refreshSelectedCountMessage() {
        int numSelectedFiles = mRvSelectedDocumentFiles.size();
        int numFiles = mResultDocumentFiles.size();

        // The format string gets the selected count and then the total, so 2 checked out of 5 rows
        // fills in 2 and 5.
        String messageStr = String.format(getString(R.string.selected_count), numSelectedFiles, numFiles);
        tvSelectedCount.setText(messageStr);
    }

    /**
     * Sharing needs exactly one selected file, while deleting needs at least one. With 3 selected,
     * only delete is visible.
     */
    private void refreshShareAndDeleteViews() {
        //Show only when one file selected
        if (mRvSelectedDocumentFiles.size() == 1) {
            ivShare.setVisibility(View.VISIBLE);
        } else {
            ivShare.setVisibility(View.INVISIBLE);
        }
        //Show only when at least one file selected
        if (mRvSelectedDocumentFiles.size() > 0) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.INVISIBLE);
        }
    }

    private void shareDocumentFile() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            // This is only reached when the selection has exactly one entry, so the first key in
            // the key set is that entry's position.
            @SuppressWarnings("ConstantConditions")
            int key = (int) mRvSelectedDocumentFiles.keySet().toArray()[0];
            shareIntent.putExtra(Intent.EXTRA_STREAM, mRvSelectedDocumentFiles.get(key).getUri());
            // A wildcard MIME type lets the chooser offer any app that accepts a stream.
            shareIntent.setType("*/*");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        } catch (Exception e) {
            // On any failure while building or launching the share intent, the list is replaced by
            // the generic error message.
            displayResultMessage(getString(R.string.err_msg_generic));
        }
    }

    private void showDocumentFileProperties(int position) {
        String nameTxt, pathTxt, sizeTxt, modDateTxt, propertiesStr;
        DocumentFile documentFile = mResultDocumentFiles.get(position);

        nameTxt = "Name: " + documentFile.getName() + "\n\n";
        pathTxt = "Path: " + documentFile.getUri().getPath() + "\n\n";
        // Shows the readable size and also the exact byte count, grouped with US separators. For
        // example, 1234567 bytes appears as "1,234,567 bytes".
        sizeTxt = "Size: " + CmHelper.getReadableFileSize(documentFile.length()) +
                " (" + NumberFormat.getNumberInstance(Locale.US).format(documentFile.length()) + " bytes)" + "\n\n";
        // The pattern prints the month abbreviation, the day and the year, using the default
        // locale.
        modDateTxt = "Modified: " + (new SimpleDateFormat("MMM d, yyyy"))
                .format(new Date(documentFile.lastModified())) + "\n\n";

        propertiesStr = nameTxt + pathTxt + sizeTxt + modDateTxt;

        //show the properties dialog
        new AlertDialog.Builder(ResultActivity.this)
                .setTitle("Properties")
                .setMessage(propertiesStr)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_clear:
                // The tag is set to true in onCreate and then toggled by refreshSelectClearView,
                // so this cast always finds a Boolean.
                boolean tag = (boolean) tvSelectClear.getTag();
                if (tag) {
                    //Select button is clicked - select the all the check boxes
                    mDocFileAdapter.selectAllCheckBoxes(true);
                    mRvSelectedDocumentFiles.clear();
                    // Relies on result keys running from 0 to size-1, so every row ends up in the
                    // selection.
                    for (int i = 0; i < mResultDocumentFiles.size(); i++) {
                        mRvSelectedDocumentFiles.put(i, mResultDocumentFiles.get(i));
                    }
                    refreshSelectClearView(false);
                } else {
                    //Clear button is clicked - clear the all the check boxes
                    mDocFileAdapter.selectAllCheckBoxes(false);
                    mRvSelectedDocumentFiles.clear();
                    refreshSelectClearView(true);
                }
                // Redraws the rows so their checkboxes match the adapter's new all-checked or
                // all-cleared state.
                mDocFileAdapter.notifyDataSetChanged();
                refreshShareAndDeleteViews();
                refreshSelectedCountMessage();
                break;

            case R.id.iv_share:
                //share if one file is selected
                if (mRvSelectedDocumentFiles.size() == 1) {
                    shareDocumentFile();
                }
                break;

            case R.id.iv_delete:
                // Passes the selection map itself to the task. Progress and the result come back
                // through onDeleteStart and onDeleteComplete.
                new DeleteAsyncTask(this, ResultActivity.getContext()).execute(mRvSelectedDocumentFiles);
                break;

            case R.id.btn_select_files_more_info:
                CmHelper.showHowToSelectFileDialog(ResultActivity.getContext());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any code below calls getContext.
        ResultActivity.context = this;
        setContentView(R.layout.activity_result);

        if (getIntent().getExtras() != null) {
            // The DATA_KEY extra is expected to be a HashMap<String, String> carrying at least
            // DATA_KEY_SUCCESS and, on failure, DATA_KEY_RESULT_MSG.
            mUserInputData = (HashMap<String, String>) getIntent().getSerializableExtra(CmHelper.DATA_KEY);
        } else {
            //No data received - show No results message
            mUserInputData = new HashMap<>();
            // With the flag set to "false", displayViews takes the message branch and shows the
            // no-results text.
            mUserInputData.put(CmHelper.DATA_KEY_SUCCESS, String.valueOf(false));
            mUserInputData.put(CmHelper.DATA_KEY_RESULT_MSG, getString(R.string.err_msg_no_results));
        }

        llSelShareDelContainer = findViewById(R.id.ll_select_share_del_container);
        tvSelectClear = findViewById(R.id.tv_select_clear);
        tvSelectClear.setTag(true); //marked for "select" action
        tvSelectedCount = findViewById(R.id.tv_selected_count);
        ivShare = findViewById(R.id.iv_share);
        ivDelete = findViewById(R.id.iv_delete);
        tvResultMessage = findViewById(R.id.tv_result_message);
        llHowToAddFileContainer = findViewById(R.id.ll_how_to_add_file_container);
        btnSelectFilesMoreInfo = findViewById(R.id.btn_select_files_more_info);

        //Setup Recycler View (Document File List View)
        rvDocFiles = findViewById(R.id.rv_files);
        layoutManager = new LinearLayoutManager(this);
        rvDocFiles.setLayoutManager(layoutManager);

        mResultDocumentFiles = new HashMap<>();
        // The adapter keeps a reference to this map instance, which is why later code clears and
        // refills the map rather than replacing it.
        mDocFileAdapter = new DocumentFileAdapter(mResultDocumentFiles);
        mDocFileAdapter.setOnRecyclerViewItemClickListener(this);
        rvDocFiles.setAdapter(mDocFileAdapter);
        rvDocFiles.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        //To keep track of User Selection
        mRvSelectedDocumentFiles = new HashMap<>();

        tvSelectClear.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        btnSelectFilesMoreInfo.setOnClickListener(this);

        mAdView = findViewById(R.id.adview_result_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests a banner ad for the result screen.
        mAdView.loadAd(adRequest);

        //setup bottom navigation bar
        Helper.setupBottomNavigationView(ResultActivity.this, findViewById(R.id.bottomNavViewBar));

        //populate the views
        displayViews();
    }

    @Override
    public void onDeleteComplete(String errorMessage) {
        if (errorMessage == null) {
            // Removing the selected keys leaves gaps in the numbering. For example, deleting
            // position 1 from {0,1,2} leaves {0,2}.
            for (int key : mRvSelectedDocumentFiles.keySet()) {
                mResultDocumentFiles.remove(key);
            }
            //the key/position in the hashmap always starts from 0 and must be seq (by 1)
            HashMap<Integer, DocumentFile> tempMap = new HashMap<>();
            int counter = 0;
            for (Map.Entry<Integer, DocumentFile> entry : mResultDocumentFiles.entrySet()) {
                tempMap.put(counter, entry.getValue());
                counter++;
            }
            // The map is refilled in place so that the adapter, which holds this instance, sees
            // the new contents.
            mResultDocumentFiles.clear();
            mResultDocumentFiles.putAll(tempMap);
            tempMap.clear();
            // The selection is dropped because its keys refer to the old positions.
            mDocFileAdapter.selectAllCheckBoxes(false);
            mRvSelectedDocumentFiles.clear();
            mDocFileAdapter.notifyDataSetChanged();

            // When nothing is left, only the text changes; the list and the bar stay hidden from
            // onDeleteStart, and the message view stays shown.
            if (mResultDocumentFiles.isEmpty()) {
                tvResultMessage.setText(getString(R.string.err_msg_no_results));
            } else {
                // Restores the views that onDeleteStart hid.
                rvDocFiles.setVisibility(View.VISIBLE);
                tvResultMessage.setVisibility(View.GONE);
                llSelShareDelContainer.setVisibility(View.VISIBLE);
                refreshSelectedCountMessage();
                refreshShareAndDeleteViews();
            }

        } else {
            // On a delete error, the list is replaced by the returned message.
            displayResultMessage(errorMessage);
        }
    }

    @Override
    public void onDeleteStart() {
        rvDocFiles.setVisibility(View.GONE);
        tvResultMessage.setVisibility(View.VISIBLE);
        tvResultMessage.setText(getString(R.string.tv_delete_in_progress));
        llSelShareDelContainer.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, View view) {
        // A checkbox click toggles the row's membership in the selection.
        if (view.getId() == R.id.cb_rv_row_select) {
            //When clicked on Check Box

            if (mRvSelectedDocumentFiles.get(position) != null) {
                //Remove from list if exist
                mRvSelectedDocumentFiles.remove(position);
            } else {
                //Add to list if doesn't exist
                mRvSelectedDocumentFiles.put(position, mResultDocumentFiles.get(position));
            }
            refreshSelectedCountMessage();
            refreshShareAndDeleteViews();
            // When every row is checked the button switches to Clear, and when none is checked it
            // switches to Select. Partial selections leave it unchanged.
            if (mRvSelectedDocumentFiles.size() == mResultDocumentFiles.size()) {
                refreshSelectClearView(false);
            }
            if (mRvSelectedDocumentFiles.isEmpty()) {
                refreshSelectClearView(true);
            }

        } else if (view.getId() == R.id.tv_rv_row_name || view.getId() == R.id.tv_rv_row_path || view.getId() == R.id.tv_rv_row_date ||
                view.getId() == R.id.tv_rv_row_size) {
            //When clicked on Properties
            showDocumentFileProperties(position);
        }
    }

    @Override
    public void onMoveCopyComplete(ArrayList<DocumentFile> result) {
        // A null or empty result is treated as no results.
        if (result != null && !result.isEmpty()) {
            rvDocFiles.setVisibility(View.VISIBLE);
            tvResultMessage.setVisibility(View.GONE);
            llSelShareDelContainer.setVisibility(View.VISIBLE);

            // Any previous selection is dropped because the rows are being replaced.
            mRvSelectedDocumentFiles.clear();
            mResultDocumentFiles.clear();
            // Keys follow the order of the result list, from 0 to n-1.
            for (int i = 0; i < result.size(); i++) {
                mResultDocumentFiles.put(i, result.get(i));
            }
            mDocFileAdapter.notifyDataSetChanged();
            refreshSelectedCountMessage();
        } else {
            displayResultMessage(getString(R.string.err_msg_no_results));
        }
    }

    @Override
    public void onMoveCopyProgressUpdate(String progressMessage) {
        // Writes progress into the message view, which onMoveCopyStart made visible.
        tvResultMessage.setText(progressMessage);
    }

    @Override
    public void onMoveCopyStart() {
        // Hides the list while the task runs so that only the progress text shows.
        rvDocFiles.setVisibility(View.GONE);
        tvResultMessage.setVisibility(View.VISIBLE);
    }
}
