package com.gmail.ttea.studio.cm;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

public interface LoadListener
{

    void onLoadStart ();

    /**
     * Receives the full progress text, message and folder name, not just a file name.
     */
    void onLoadProgressUpdate (String inputFileName);

    /**
     * Receives null when loading failed or found no files, otherwise a non-empty list.
     */
    void onLoadComplete (ArrayList<DocumentFile> inputDocumentFiles);

}
