package com.elderia.mobility.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.logging.EventLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per event category with a check box holding whether the event log records it.
 * The check state is read from the EventLog on every bind. EV_SRC_MAX only ends the id range,
 * so it gets no row.
 */
public class EventCategoryAdapter extends RecyclerView.Adapter<EventCategoryAdapter.ViewHolder> {
    /**
     * Receives a tap on a row's check box and a long press on a row.
     */
    public interface AdapterClickListener {
        void onCategoryChecked(View view, EventCategories category, boolean isChecked);

        void onCategoryLongClick(View view, EventCategories category);
    }

    private final LayoutInflater mInflater;
    private final EventLog mEventLog;
    private final AdapterClickListener mListener;
    private final List<EventCategories> mCategories = new ArrayList<>();

    public EventCategoryAdapter(Context context, EventLog eventLog, AdapterClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mEventLog = eventLog;
        mListener = listener;
        for (EventCategories category : EventCategories.values()) {
            if (category != EventCategories.EV_SRC_MAX) {
                mCategories.add(category);
            }
        }
    }

    /**
     * Enables or disables every listed category, shown or not, and redraws the rows.
     */
    public void setAllValues(boolean enabled) {
        for (EventCategories category : mCategories) {
            ConfigSettings.setEventSourceEnabled(category, enabled);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_event_category, parent, false));
        // The check box itself takes no touches, so a tap anywhere on the row toggles it.
        holder.itemView.setOnClickListener(v -> holder.mCheck.toggle());
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mListener.onCategoryLongClick(v, mCategories.get(position));
            }
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final EventCategories category = mCategories.get(position);
        holder.mName.setText(category.getStringRes());
        // The listener is detached while the recycled check box takes this row's state, so
        // binding reports no change.
        holder.mCheck.setOnCheckedChangeListener(null);
        holder.mCheck.setChecked(mEventLog.getEventSourceEnabled(category));
        holder.mCheck.setOnCheckedChangeListener(
                (view, isChecked) -> mListener.onCategoryChecked(view, category, isChecked));
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;
        final CheckBox mCheck;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.ui_item_event_category_name);
            mCheck = view.findViewById(R.id.ui_item_event_category_check);
        }
    }
}
