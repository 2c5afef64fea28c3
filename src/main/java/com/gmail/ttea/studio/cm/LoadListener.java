package com.gmail.ttea.studio.cm;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

public interface LoadListener
{

    void onLoadStart ();

    /**
     * Receives the full progress text: the loading message and the folder name.
     */
    void onLoadProgressUpdate (String progress);

    /**
     * Receives null when loading failed or found no files, otherwise a non-empty list.
     */
    void onLoadComplete (ArrayList<DocumentFile> inputDocumentFiles);

}
