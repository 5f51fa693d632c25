package com.elderia.mobility.client.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elderia.mobility.client.R;

import java.util.List;

/**
 * Shows one row per installed application with its icon, label and a check box. A tap on the
 * row flips the entry's enabled flag; the caller reads the flags when it saves.
 */
public class ApplicationListAdapter extends RecyclerView.Adapter<ApplicationListAdapter.ViewHolder> {
    /**
     * One application in the list.
     */
    public static class ApplicationEntry {
        public Drawable icon;
        public String pkgId;
        public String name;
        public boolean enabled;

        public ApplicationEntry(Drawable icon, String pkgId, String name, boolean enabled) {
            this.icon = icon;
            this.pkgId = pkgId;
            this.name = name;
            this.enabled = enabled;
        }
    }

    private final LayoutInflater mInflater;
    private final List<ApplicationEntry> mList;

    public ApplicationListAdapter(Context context, List<ApplicationEntry> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_application, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                ApplicationEntry entry = mList.get(position);
                entry.enabled = !entry.enabled;
                holder.mCheck.setChecked(entry.enabled);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ApplicationEntry entry = mList.get(position);
        holder.mIcon.setImageDrawable(entry.icon);
        holder.mName.setText(entry.name);
        holder.mCheck.setChecked(entry.enabled);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mIcon;
        final TextView mName;
        final CheckBox mCheck;

        ViewHolder(View view) {
            super(view);
            mIcon = view.findViewById(R.id.ui_item_application_icon);
            mName = view.findViewById(R.id.ui_item_application_name);
            mCheck = view.findViewById(R.id.ui_item_application_check);
        }
    }
}
