/*
 * Loads the files of a chosen document tree on a background thread. doInBackground parses its
 * first argument as a tree URI and collects only the top level's non-directory children through
 * getAllFiles. Each folder it visits is reported as progress text, the loading message and the
 * folder name on separate lines, through publishProgress; onProgressUpdate passes that text to the
 * listener on the main thread. onPreExecute and onPostExecute call onLoadStart and onLoadComplete
 * around the work. The result is null both for a folder with no files and for any error, and
 * otherwise a non-empty list.
 */
package com.gmail.ttea.studio.cm;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

public class LoadAsyncTask extends AsyncTask<String, String, ArrayList<DocumentFile>>
{

    private final LoadListener loadListener;
    /**
     * The context is used to read string resources and to build the tree DocumentFile.
     */
    private Context mContext;

    public LoadAsyncTask (LoadListener loadListener, Context context)
    {
        this.loadListener = loadListener;
        this.mContext = context;
    }

    /**
     * On any exception this returns null, not the files found so far.
     */
    private ArrayList<DocumentFile> getAllFiles (DocumentFile directory)
    {
        ArrayList<DocumentFile> files = new ArrayList<>();
        try
        {
            publishLoadProgress(directory);
            for (DocumentFile docFile : directory.listFiles())
            {
                if (!docFile.isDirectory())
                {
                    files.add(docFile);
                }
            }
            return files;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Each subdirectory is reported twice: once in the loop, and again at the start of its own
     * recursive call. A null from a child call makes addAll throw, which is caught here, so the
     * whole call returns null.
     */
    private ArrayList<DocumentFile> getAllFilesIncludingSubDirs (DocumentFile directory)
    {
        ArrayList<DocumentFile> files = new ArrayList<>();
        try
        {
            publishLoadProgress(directory);
            for (DocumentFile docFile : directory.listFiles())
            {
                if (docFile.isDirectory())
                {
                    publishLoadProgress(docFile);
                    files.addAll(getAllFilesIncludingSubDirs(docFile));
                }
                else
                {
                    files.add(docFile);
                }
            }
            return files;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private void publishLoadProgress (DocumentFile doc)
    {
        publishProgress(mContext.getString(R.string.tv_load_in_progress) + "\n" + doc.getName());
    }

    @Override
    protected ArrayList<DocumentFile> doInBackground (String... args)
    {
        ArrayList<DocumentFile> docFiles = new ArrayList<>();
        // Only the first argument is read; any further arguments are ignored.
        String dirPathUri = args[0];
        try
        {
            Uri dirUri = Uri.parse(dirPathUri);
            // If getAllFiles returns null, addAll throws a NullPointerException, which the catch
            // below turns into a null result.
            docFiles.addAll(getAllFiles(DocumentFile.fromTreeUri(mContext, dirUri)));
            // An empty folder also gives null, so the listener cannot tell an empty folder from a
            // failure.
            if (!docFiles.isEmpty())
            {
                return docFiles;
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute (ArrayList<DocumentFile> result)
    {
        loadListener.onLoadComplete(result);
    }

    @Override
    protected void onProgressUpdate (String... progress)
    {
        // Only the first value is passed on, since publishLoadProgress sends a single string each
        // time.
        loadListener.onLoadProgressUpdate(progress[0]);
    }

    @Override
    protected void onPreExecute ()
    {
        loadListener.onLoadStart();
    }

}
