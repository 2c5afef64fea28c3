package com.gmail.ttea.studio.cm;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

/**
 * Callbacks from MoveCopyAsyncTask, delivered on the main thread: the start, per-file progress
 * text, and completion with the new files or null on failure.
 */
public interface MoveCopyListener {
    /**
     * Handles on move/copy complete event.
     *
     * @param result result from move/copy async task
     */
    void onMoveCopyComplete(ArrayList<DocumentFile> result);

    /**
     * Handles on move/copy progress update event.
     *
     * @param progressUpdate progress from move/copy async task
     */
    void onMoveCopyProgressUpdate(String progressUpdate);

    /**
     * Handles on move/copy start event.
     */
    void onMoveCopyStart();
}
