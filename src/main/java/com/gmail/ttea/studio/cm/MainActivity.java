/*
 * Lets the user gather input files, either picked directly or loaded from a folder in the
 * background, choose move or copy and an output folder, and hands these choices to the result
 * screen as a string map. Picker results arrive in onActivityResult. Folder loads report through
 * the LoadListener callbacks at the end of the class. Each path then calls
 * collectUserInputAndRefreshInputList, which rebuilds the map, the displayed URI list and the size
 * label from the shared fields. The static context is set in onCreate, and getContext returns null
 * until that runs.
 */
package com.gmail.ttea.studio.cm;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, LoadListener {

    private RecyclerView rvInputFiles;
    private RecyclerView.Adapter rvInputFilesAdapter;

    private Button btnAddFiles;
    private Button btnAddFolder;
    private Button btnSetOutputFolder;

    private Button btnMoveCopy;

    private RecyclerView.LayoutManager rvInputFilesLayoutManager;

    /**
     * Backing list for the input adapter. It is only cleared and refilled in place, so the adapter
     * keeps seeing it after notifyDataSetChanged.
     */
    private ArrayList<String> mRvInputDocFilesStringList;
    /**
     * Folder whose files are loaded in the background. The loaded URIs replace the current inputs
     * in onLoadComplete.
     */
    private Uri mUriTargetDir;
    /**
     * Output folder. It must be set before the move/copy button opens the result screen.
     */
    private Uri mUriOutputFolder;

    private TextView tvInputFilesSize;
    private TextView tvOutFolderPath;
    private TextView tvInputListTitle;
    private TextView tvProgressText;

    private AdView mAdView;

    /**
     * Map handed to the result screen. It holds the success flag, both option flags, the output
     * folder when set, and the input URIs under the keys "0", "1" and so on.
     */
    private HashMap<String, String> mUserInputData;

    private List<Uri> mInputUris;

    RadioButton rbMove;
    RadioButton rbCopy;

    private static Context context;

    /**
     * Resets every input and label. The error paths call this before they add the failure keys, so
     * the result screen receives only those keys.
     */
    private void clearAllInputs() {
        mInputUris.clear();
        mRvInputDocFilesStringList.clear();
        rvInputFilesAdapter.notifyDataSetChanged();
        tvInputFilesSize.setText(null);
        mUriTargetDir = null;
        mUriOutputFolder = null;
        tvOutFolderPath.setText(null);
        mUserInputData.clear();
    }

    /**
     * With no inputs this returns at once and leaves the map, the list and the label as they were.
     * A radio change before any files are chosen therefore records nothing until inputs exist.
     */
    private void collectUserInputAndRefreshInputList() {
        if (mInputUris == null || mInputUris.isEmpty()) {
            return;
        }

        // Clearing first drops stale index keys. If three files are followed by a pick of two, key
        // "2" would otherwise still point at an old file.
        mUserInputData.clear();

        mUserInputData.put(CmHelper.DATA_KEY_SUCCESS, String.valueOf(true));
        mUserInputData.put(CmHelper.DATA_KEY_USER_INPUT_MOVE_OPTION, String.valueOf(rbMove.isChecked()));
        mUserInputData.put(CmHelper.DATA_KEY_USER_INPUT_COPY_OPTION, String.valueOf(rbCopy.isChecked()));

        if (mUriOutputFolder != null && !mUriOutputFolder.toString().isEmpty()) {
            mUserInputData.put(CmHelper.DATA_KEY_USER_INPUT_OUTPUT_FOLDER, mUriOutputFolder.toString());
        }

        mRvInputDocFilesStringList.clear();


        // Uri is Comparable, so the list is sorted before indexing. The "0".."n-1" keys and the
        // displayed rows then follow the same order.
        Collections.sort(mInputUris);

        long totalSize = 0;

        // Input files are stored under their index as key
        for (int i = 0; i < mInputUris.size(); ++i) {
            // DocumentFile.length gives 0 when the size is unknown. Two files of 1024 and 2048
            // bytes total 3072.
            totalSize += DocumentFile.fromSingleUri(getContext(), mInputUris.get(i)).length();

            mUserInputData.put(String.valueOf(i), mInputUris.get(i).toString());
            mRvInputDocFilesStringList.add(mInputUris.get(i).toString());
        }

        rvInputFilesAdapter.notifyDataSetChanged();

        // If every size is unknown, the total stays 0 and the size label keeps its previous text.
        if (totalSize > 0) {
            String allFilesMsg = String.format(getString(R.string.tv_files_size),
                    CmHelper.getReadableFileSize(totalSize), mInputUris.size());
            tvInputFilesSize.setText(allFilesMsg);
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Nothing happens until a target folder has been picked. This activity is passed as the
     * listener, so progress and results come back through the LoadListener methods.
     */
    private void loadFilesInBackground() {
        if (mUriTargetDir != null) {
            LoadAsyncTask loadAsyncTask = new LoadAsyncTask(this, getContext());
            loadAsyncTask.execute(mUriTargetDir.toString());
        }
    }

    /**
     * If neither radio button is checked, the labels stay as they are.
     */
    private void updateMoveOrCopyLabels() {
        if (rbMove.isChecked()) {
            tvInputListTitle.setText(getString(R.string.tv_files_to_be_moved));
            btnMoveCopy.setText(R.string.btn_move_files);
        } else if (rbCopy.isChecked()) {
            tvInputListTitle.setText(getString(R.string.tv_files_to_be_copied));
            btnMoveCopy.setText(R.string.btn_copy_files);
        }
    }

    /**
     * The entries are copied into a new HashMap, which travels as a Serializable extra under
     * CmHelper.DATA_KEY.
     */
    public void displayResultActivity() {
        HashMap<String, String> data = new HashMap<>();

        for (Map.Entry<String, String> entry : mUserInputData.entrySet()) {
            data.put(entry.getKey(), entry.getValue());
        }

        Intent intent = new Intent(context, ResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CmHelper.DATA_KEY, data);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Input files picked
        if (requestCode == CmHelper.REQUEST_CODE_OPEN_FILE_ALLOW_MULTIPLE && resultCode == RESULT_OK) {
            try {
                mInputUris.clear();

                ClipData clipData = data.getClipData();

                // A multi-selection arrives as ClipData with one URI per item. A single pick
                // arrives only through getData.
                if (clipData != null && clipData.getItemCount() > 0) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        mInputUris.add(clipData.getItemAt(i).getUri());
                    }
                } else {
                    mInputUris.add(data.getData());
                }

                collectUserInputAndRefreshInputList();
            } catch (Exception e) {
                // Same error handling in all three branches: clear the inputs, mark failure with a
                // generic message and show the result screen.
                clearAllInputs();
                mUserInputData.put(CmHelper.DATA_KEY_SUCCESS, String.valueOf(false));
                mUserInputData.put(CmHelper.DATA_KEY_RESULT_MSG,
                        getString(R.string.err_msg_generic));

                displayResultActivity();
            }
        }
        // Target folder picked
        else if (requestCode == CmHelper.REQUEST_CODE_OPEN_DIR
                && resultCode == RESULT_OK) {
            try {
                if (data != null) {
                    // Only the folder URI is stored here. The inputs are replaced later, when the
                    // background load completes.
                    mUriTargetDir = data.getData();
                    loadFilesInBackground();
                }
            }
           catch (Exception e) {
               clearAllInputs();
                mUserInputData.put(CmHelper.DATA_KEY_SUCCESS, String.valueOf(false));
                mUserInputData.put(CmHelper.DATA_KEY_RESULT_MSG,
                        getString(R.string.err_msg_generic));

                displayResultActivity();
            }

        }
        // Output folder picked
        else if (requestCode == CmHelper.REQUEST_CODE_OPEN_OUTPUT_DIR
                && resultCode == RESULT_OK && data != null) {
            try {
                // The map is rebuilt so it carries the new output folder. The label shows only the
                // path part of the URI.
                mUriOutputFolder = data.getData();
                tvOutFolderPath.setText(mUriOutputFolder.getPath());

                collectUserInputAndRefreshInputList();
            } catch (Exception e) {
                clearAllInputs();
                mUserInputData.put(CmHelper.DATA_KEY_SUCCESS, String.valueOf(false));
                mUserInputData.put(CmHelper.DATA_KEY_RESULT_MSG,
                        getString(R.string.err_msg_generic));

                displayResultActivity();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The radio buttons relabel the screen and rebuild the map, so the choice shown is the one
        // handed to the result screen.
        if (view.getId() == R.id.rb_move || view.getId() == R.id.rb_copy) {
            updateMoveOrCopyLabels();
            collectUserInputAndRefreshInputList();
        } else if (view.getId() == R.id.btn_add_files) {
            CmHelper.openFileExplorer(this, CmHelper.REQUEST_CODE_OPEN_FILE_ALLOW_MULTIPLE);
        }
        else if (view.getId() == R.id.btn_add_target_folder) {
            CmHelper.openFileExplorer(this, CmHelper.REQUEST_CODE_OPEN_DIR);
        }
        else if (view.getId() == R.id.btn_set_output_folder) {
            CmHelper.openFileExplorer(this, CmHelper.REQUEST_CODE_OPEN_OUTPUT_DIR);
        }
        else if (view.getId() == btnMoveCopy.getId()) {
            // The input list is checked first, then the output folder. Only with both present does
            // the result screen open.
            if (mRvInputDocFilesStringList.isEmpty()) {
                CmHelper.displayToastMessage(getContext(),
                        getString(R.string.err_msg_empty_input_files));
            }
            else if (mUriOutputFolder == null) {
                CmHelper.displayToastMessage(getContext(),
                        getString(R.string.err_msg_empty_output_folder));
            }
            else {
                displayResultActivity();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Keeps the title and button text matched to whichever radio button is checked when the
        // screen returns to the foreground.
        updateMoveOrCopyLabels();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The collections exist before any callback can use them. setTheme comes before
        // super.onCreate so the theme applies before the layout is inflated.
        mUserInputData = new HashMap<>();
        mUriTargetDir = null;
        mInputUris = new ArrayList<>();
        mUriOutputFolder = null;

        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        // The static context is stored before any view that uses getContext is set up.
        context = this;
        setContentView(R.layout.activity_main);

        rbMove = findViewById(R.id.rb_move);
        rbCopy = findViewById(R.id.rb_copy);
        btnAddFiles = findViewById(R.id.btn_add_files);
        btnAddFolder = findViewById(R.id.btn_add_target_folder);
        tvInputFilesSize = findViewById(R.id.tv_input_all_files_size);
        btnSetOutputFolder = findViewById(R.id.btn_set_output_folder);
        tvOutFolderPath = findViewById(R.id.tv_output_folder_path);
        btnMoveCopy = findViewById(R.id.btn_move_copy);

        tvProgressText = findViewById(R.id.tv_load_progress);

        tvInputListTitle = findViewById(R.id.tv_input_files_list_title);

        rvInputFiles = findViewById(R.id.rv_input_files);
        mRvInputDocFilesStringList = new ArrayList<>();
        // The adapter receives the list object itself, which is why it is never reassigned.
        rvInputFilesAdapter = new FileInputsAdapter(this, mRvInputDocFilesStringList);
        rvInputFiles.setAdapter(rvInputFilesAdapter);
        rvInputFilesLayoutManager = new LinearLayoutManager(this);
        rvInputFiles.setLayoutManager(rvInputFilesLayoutManager);

        rvInputFiles.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        rbMove.setOnClickListener(this);
        rbCopy.setOnClickListener(this);

        btnAddFiles.setOnClickListener(this);
        btnAddFolder.setOnClickListener(this);
        btnSetOutputFolder.setOnClickListener(this);
        btnMoveCopy.setOnClickListener(this);

        mAdView = this.findViewById(R.id.adview_join_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Helper.setupBottomNavigationView(this, findViewById(R.id.bottomNavViewBar));
    }

    @Override
    public void onLoadComplete(ArrayList<DocumentFile> loadedDocumentFiles) {
        // Undoes the hiding done in onLoadStart. If the load returns null or nothing, mInputUris
        // ends up empty and the rebuild returns early, so the old rows and map entries remain.
        btnMoveCopy.setVisibility(View.VISIBLE);
        rvInputFiles.setVisibility(View.VISIBLE);
        tvProgressText.setVisibility(View.GONE);

        mInputUris.clear();

        if (loadedDocumentFiles != null && !loadedDocumentFiles.isEmpty()) {
            for (DocumentFile documentFile : loadedDocumentFiles) {
                mInputUris.add(documentFile.getUri());
            }

            Collections.sort(mInputUris);
        }

        collectUserInputAndRefreshInputList();
    }

    @Override
    public void onLoadProgressUpdate(String progress) {
        tvProgressText.setText(progress);
    }

    @Override
    public void onLoadStart() {
        // Hides the button and list while the progress text is shown, so no action can start in
        // the middle of a load.
        btnMoveCopy.setVisibility(View.GONE);
        rvInputFiles.setVisibility(View.GONE);
        tvProgressText.setVisibility(View.VISIBLE);
    }
}
