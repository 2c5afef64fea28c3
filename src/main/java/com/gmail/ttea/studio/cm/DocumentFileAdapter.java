/*
 * Shows a map of document files in a RecyclerView, binding each row's name, folder path, readable
 * size and last-modified date. Each row's checkbox state is kept in a SparseBooleanArray keyed by
 * adapter position. A click on a row's checkbox toggles that state, and clicks on any of the row's
 * five views are then passed, with the position and view, to an optional listener. The map's keys
 * must be exactly 0 to size-1. getItemCount uses the map's size, and onBindViewHolder looks
 * entries up by position, so a missing key would give a null entry.
 */
package com.gmail.ttea.studio.cm;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DocumentFileAdapter extends RecyclerView.Adapter<DocumentFileAdapter.ViewHolder>
{

    /**
     * Keys are read as adapter positions, so they must run from 0 to size-1 with no gaps.
     */
    private HashMap<Integer, DocumentFile> mDocFiles;
    /**
     * A position with no entry counts as unchecked, because every read supplies false as the
     * default.
     */
    private SparseBooleanArray mCheckBoxStateArray = new SparseBooleanArray();

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public DocumentFileAdapter (HashMap<Integer, DocumentFile> docFiles)
    {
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
        String name = mDocFiles.get(position).getName();
        // The URI's path ends with the file name. For example, the path "/docs/a.txt" with the
        // name "a.txt" is shown as "/docs/".
        String path = mDocFiles.get(position).getUri().getPath();
        String size = CmHelper.getReadableFileSize(mDocFiles.get(position).length());

        // Date and time
        String date = new SimpleDateFormat("MMM d, yyyy").format(new Date(mDocFiles.get(position).lastModified()));

        // Only a trailing name is removed, so the folder keeps a name that also stands in it.
        if (path.endsWith(name)) path = path.substring(0, path.length() - name.length());

        holder.tvFileName.setText(name);
        holder.tvFilePath.setText(path);
        holder.tvFileSize.setText(size);
        holder.tvFileDate.setText(date);

        /**
         * use the sparse boolean array to check
         */
        if (!mCheckBoxStateArray.get(position, false))
        {
            // The checkbox is set both ways because holders are reused and would otherwise keep
            // the previous row's tick.
            holder.cbSelectDocFile.setChecked(false);
        }
        else
        {
            holder.cbSelectDocFile.setChecked(true);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_file_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Select all checkboxes in the RecyclerView.
     *
     * @param isSelectAll true to select all checkboxes, false to unselect all.
     */
    public void selectAllCheckBoxes (boolean isSelectAll)
    {
        // Only the stored state changes here; rows already on screen keep their shown checkbox
        // until they are bound again.
        if (isSelectAll)
        {
            // Old entries are cleared first, then each position from 0 to size-1 is set to true.
            mCheckBoxStateArray.clear();
            for (int i = 0; i < mDocFiles.size(); i++)
            {
                mCheckBoxStateArray.put(i, true);
            }
        }
        else
        {
            // Clearing is enough to unselect, since an absent position reads as false.
            mCheckBoxStateArray.clear();
        }
    }

    public void setOnRecyclerViewItemClickListener (OnRecyclerViewItemClickListener onRecyclerViewItemClickListener)
    {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Bundles items (views) of RecyclerView into a holder object that can be reused.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        public TextView tvFileName;
        public TextView tvFileSize;
        public TextView tvFilePath;
        public TextView tvFileDate;
        public CheckBox cbSelectDocFile;

        public ViewHolder (View itemView)
        {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tv_rv_row_name);
            tvFilePath = itemView.findViewById(R.id.tv_rv_row_path);
            tvFileSize = itemView.findViewById(R.id.tv_rv_row_size);
            tvFileDate = itemView.findViewById(R.id.tv_rv_row_date);
            cbSelectDocFile = itemView.findViewById(R.id.cb_rv_row_select);
            // All five views share this one handler; only the checkbox changes the stored state.
            tvFileName.setOnClickListener(this);
            tvFilePath.setOnClickListener(this);
            tvFileSize.setOnClickListener(this);
            tvFileDate.setOnClickListener(this);
            cbSelectDocFile.setOnClickListener(this);
        }

        @Override
        public void onClick (View v)
        {
            if (v.getId() == R.id.cb_rv_row_select)
            {
                if (!mCheckBoxStateArray.get(getAdapterPosition(), false))
                {
                    // The shown checkbox and the stored state are flipped together, so a later
                    // rebind shows the same value.
                    cbSelectDocFile.setChecked(true);
                    mCheckBoxStateArray.put(getAdapterPosition(), true);
                }
                else
                {
                    cbSelectDocFile.setChecked(false);
                    mCheckBoxStateArray.put(getAdapterPosition(), false);
                }
            }

            // The listener is optional, and it gets clicks from the text fields as well as from
            // the checkbox.
            if (onRecyclerViewItemClickListener != null)
            {
                onRecyclerViewItemClickListener.onItemClick(getAdapterPosition(), v);
            }

        }

    }

}
