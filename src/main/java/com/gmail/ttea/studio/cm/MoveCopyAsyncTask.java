/*
 * Copies each input document named in the user-input map into the output tree folder and deletes
 * the source when the move option is set. AsyncTask calls onPreExecute, which tells the listener
 * the work has started. doInBackground then publishes an "i of n" message per file, and
 * onPostExecute delivers the list of new files, or null on failure. The map uses the same keys
 * that MainActivity builds: digit-only keys for input URIs plus the option and output-folder
 * entries.
 */
package com.gmail.ttea.studio.cm;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoveCopyAsyncTask extends AsyncTask<HashMap<String, String>, String, ArrayList<DocumentFile>> {

    private Context mContext;

    private final MoveCopyListener moveCopyListener;

    public MoveCopyAsyncTask(MoveCopyListener moveCopyListener, Context context) {
        this.moveCopyListener = moveCopyListener;
        this.mContext = context;
    }

    /**
     * Reads up to the given number of bytes and writes them to the output stream.
     * @param inputStream current input stream
     * @param outputBufferedStream current output stream
     * @param contentBuffer number of bytes to read and write
     * @throws IOException if reading or writing fails
     */
    public static void writeToFile(InputStream inputStream, BufferedOutputStream outputBufferedStream,
                                   long contentBuffer) throws IOException {

        // The buffer matches the requested count. A count of 0 gives an empty buffer, skips the
        // loop and writes nothing.
        byte[] buffer = new byte[(int) contentBuffer];

        // A single read may return fewer bytes than requested
        int total = 0;
        while (total < buffer.length) {
            int read = inputStream.read(buffer, total, buffer.length - total);
            if (read == -1) {
                break;
            }
            total += read;
        }

        // Reaching end of stream early stops the loop, and only the bytes actually read are
        // written.
        if (total > 0) {
            outputBufferedStream.write(buffer, 0, total);
        }
    }

    @Override
    protected ArrayList<DocumentFile> doInBackground(HashMap<String, String>... params) {
        HashMap<String, String> userInputData = params[0];

        Uri uri = Uri.parse(userInputData.get(CmHelper.DATA_KEY_USER_INPUT_OUTPUT_FOLDER));
        DocumentFile outputFolder = DocumentFile.fromTreeUri(mContext, uri);

        // Boolean.valueOf returns true only for the text "true", ignoring case, so a missing key
        // counts as false.
        boolean inputMoveOption = Boolean.valueOf(userInputData.get(CmHelper.DATA_KEY_USER_INPUT_MOVE_OPTION));
        boolean inputCopyOption = Boolean.valueOf(userInputData.get(CmHelper.DATA_KEY_USER_INPUT_COPY_OPTION));

        List<Uri> inputUris = new ArrayList<>();
        ArrayList<DocumentFile> newFiles = new ArrayList<>();

        boolean success = true;

        try {
            // HashMap iteration order is unspecified, so files are processed in no fixed order,
            // not by index.
            for (Map.Entry<String, String> entry : userInputData.entrySet()) {
                // Only numeric keys hold input file URIs
                if (TextUtils.isDigitsOnly(entry.getKey())) {
                    inputUris.add(Uri.parse(entry.getValue()));
                }
            }

            // Numbering starts at 1, so three files publish "1 of 3" through "3 of 3".
            int currentIndex = 1;

            for (Uri inputUri : inputUris) {
                // When neither option is set, an empty message is published.
                String operationDescription = "";
                if (inputMoveOption) {
                    operationDescription = String.format(mContext.getString(R.string.tv_move_in_progress), currentIndex, inputUris.size());
                    ++currentIndex;
                } else if (inputCopyOption) {
                    operationDescription = String.format(mContext.getString(R.string.tv_copy_in_progress), currentIndex, inputUris.size());
                    ++currentIndex;
                }

                publishProgress(operationDescription);

                DocumentFile inputSingleFile = DocumentFile.fromSingleUri(mContext, inputUri);

                String displayName = inputSingleFile.getName();
                long fileSize = inputSingleFile.length();

                DocumentFile newFile = outputFolder.createFile("*/*", displayName);
                // The streams are closed at the end of this block, also when a read or write
                // throws. Closing flushes the buffered bytes to the new file.
                try (OutputStream outputStream = mContext.getContentResolver().openOutputStream(newFile.getUri());
                     BufferedOutputStream outputBufferedStream = new BufferedOutputStream(outputStream);
                     InputStream inputStream = mContext.getContentResolver().openInputStream(inputUri)) {

                    long contentBuffer = CmHelper.BUFFER_SIZE_IN_BYTES;

                    // For example, with a buffer of 8192 bytes a 20000-byte file is written as 2
                    // full chunks plus a 3616-byte remainder.
                    if (fileSize > contentBuffer) {
                        long iterations = fileSize / contentBuffer;
                        long remain = fileSize % contentBuffer;

                        for (int i = 0; i < iterations; ++i) {
                            writeToFile(inputStream, outputBufferedStream, contentBuffer);
                        }

                        if (remain > 0) {
                            writeToFile(inputStream, outputBufferedStream, remain);
                        }
                    } else {
                        writeToFile(inputStream, outputBufferedStream, fileSize);
                    }

                    // A provider that does not report the size gives 0, so whatever the stream
                    // still holds is copied too.
                    byte[] rest = new byte[(int) contentBuffer];
                    for (int read; (read = inputStream.read(rest)) != -1; ) {
                        outputBufferedStream.write(rest, 0, read);
                    }
                }

                // The file is added only after its streams have closed without an exception.
                newFiles.add(newFile);

                if (inputMoveOption) {
                    // The source is deleted only after its copy has finished.
                    inputSingleFile.delete();
                }
            }

            if (newFiles.isEmpty()) {
                success = false;
            }
        } catch (Exception e) {
            // A failure part-way leaves earlier copies in place, with their sources already
            // deleted when moving, yet the result is still null.
            success = false;
        }

        return success ? newFiles : null;
    }

    @Override
    protected void onPostExecute(ArrayList<DocumentFile> newFiles) {
        // A null list tells the listener that the operation failed.
        moveCopyListener.onMoveCopyComplete(newFiles);
    }

    @Override
    protected void onProgressUpdate(String... updatedProgress) {
        moveCopyListener.onMoveCopyProgressUpdate(updatedProgress[0]);
    }

    @Override
    protected void onPreExecute() {
        moveCopyListener.onMoveCopyStart();
    }
}
