package com.gmail.ttea.studio.cm;

import android.content.Context;
import android.os.AsyncTask;

import androidx.documentfile.provider.DocumentFile;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Deletes every DocumentFile in the given map on a background thread and reports null on success
 * or an error message on failure.
 */
public class DeleteAsyncTask extends AsyncTask<HashMap<Integer, DocumentFile>, Void, String>
{

    private final DeleteListener deleteListener;
    private WeakReference<Context> contextRef;

    public DeleteAsyncTask (DeleteListener deleteListener, Context context)
    {
        this.deleteListener = deleteListener;
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Deletion of input files is done sequentially.
     */
    @Override
    protected String doInBackground (HashMap<Integer, DocumentFile>... docFiles)
    {
        // Stays null, meaning success, unless a file is not deleted or an exception is caught.
        String result_msg = null;
        // Only the first map passed to execute() is used.
        HashMap<Integer, DocumentFile> inputDocumentFiles = docFiles[0];
        try
        {
            for (int key : inputDocumentFiles.keySet())
            {
                DocumentFile docFile = inputDocumentFiles.get(key);
                // A file that is not deleted marks failure; the remaining files are still tried.
                if (!docFile.delete())
                {
                    result_msg = contextRef.get().getString(R.string.err_msg_generic);
                }

            }
        }
        catch (Exception e)
        {
            // The first exception ends the loop, and files already deleted stay deleted.
            result_msg = contextRef.get().getString(R.string.err_msg_generic);
        }

        return result_msg;
    }

    @Override
    protected void onPostExecute (String result_msg)
    {
        deleteListener.onDeleteComplete(result_msg);
    }

    @Override
    protected void onPreExecute ()
    {
        deleteListener.onDeleteStart();
    }

}
