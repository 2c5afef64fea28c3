/*
 * Lists files whose URIs are stored as strings, showing each file's display name and readable
 * size. Each bind parses the string, wraps it with DocumentFile.fromSingleUri and queries it, so
 * the lookup is repeated every time a row is bound. Any exception during that lookup leaves both
 * of the row's texts empty.
 */
package com.gmail.ttea.studio.cm;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FileInputsAdapter extends RecyclerView.Adapter<FileInputsAdapter.ViewHolder>
{

    /**
     * The context is used only to build a DocumentFile for each bound row.
     */
    private Context context;
    private ArrayList<String> mDocFiles;

    public FileInputsAdapter (Context context, ArrayList<String> docFiles)
    {
        this.context = context;
        this.mDocFiles = docFiles;
    }

    @Override
    public int getItemCount ()
    {
        return mDocFiles.size();
    }

    @Override
    public void onBindViewHolder (@NonNull ViewHolder holder, int position)
    {
        // These start empty, so a failed lookup also blanks any text left in a reused holder.
        String fileName = "";
        String fileSize = "";
        try
        {
            Uri fileUri = Uri.parse(mDocFiles.get(position));
            DocumentFile docFile = DocumentFile.fromSingleUri(context, fileUri);
            fileName = docFile.getName();
            // For example, 1536 bytes is shown as "1.5 KB", because CmHelper divides by 1024 and
            // formats with "#.##".
            fileSize = CmHelper.getReadableFileSize(docFile.length());
        }
        catch (Exception e)
        {
            // Name and size stay empty if the file can't be read.
        }

        holder.tvFileName.setText(fileName);
        holder.tvFileSize.setText(fileSize);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inputs_row, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public TextView tvFileName;
        public TextView tvFileSize;

        public ViewHolder (View itemView)
        {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tv_input_file_name);
            tvFileSize = itemView.findViewById(R.id.tv_input_file_size);
        }

    }

}
