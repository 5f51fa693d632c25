package com.elderia.mobility.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;

import java.util.List;

/**
 * Shows one row per profile: name, host, a mark on the active profile and an edit button.
 * The list is the caller's own instance; the caller refills it and notifies the adapter.
 */
public class ConnectionListAdapter extends RecyclerView.Adapter<ConnectionListAdapter.ViewHolder> {
    /**
     * Receives the row clicks with the row position in the list.
     */
    public interface ProfileViewClickListener {
        void onProfileSelectClick(View view, int position);

        void onProfileEditClick(View view, int position);

        void onProfileLongClick(View view, int position);
    }

    private final LayoutInflater mInflater;
    private final List<Profile> mList;
    private final ProfileViewClickListener mListener;

    public ConnectionListAdapter(Context context, List<Profile> list, ProfileViewClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_connection, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mListener.onProfileSelectClick(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mListener.onProfileLongClick(v, position);
            }
            return true;
        });
        holder.mEdit.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mListener.onProfileEditClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Profile profile = mList.get(position);
        holder.mName.setText(profile.getName());
        holder.mHost.setText(profile.getServerAddressWithoutPort());
        holder.mSelected.setVisibility(ProfileManager.getInstance().isActiveProfile(profile)
                ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mSelected;
        final TextView mName;
        final TextView mHost;
        final ImageButton mEdit;

        ViewHolder(View view) {
            super(view);
            mSelected = view.findViewById(R.id.ui_item_connection_selected);
            mName = view.findViewById(R.id.ui_item_connection_name);
            mHost = view.findViewById(R.id.ui_item_connection_host);
            mEdit = view.findViewById(R.id.ui_item_connection_edit);
        }
    }
}
