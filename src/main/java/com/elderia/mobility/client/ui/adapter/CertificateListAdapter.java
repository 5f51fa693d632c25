package com.elderia.mobility.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateHelper;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.StringUtil;

import java.util.List;

/**
 * Shows one row per certificate: issued-to name (or subject), expiry date and a details button.
 * With a selected alias (the user certificate list) each row also shows a radio mark; with a
 * null one (the trusted list) the radio is hidden.
 */
public class CertificateListAdapter extends RecyclerView.Adapter<CertificateListAdapter.ViewHolder> {
    /**
     * Row click selects, the details button shows details, a long click opens the context menu.
     */
    public interface ClickListener {
        void onSelectCertificate(View view, CertificateStoreEntry entry);

        void onShowCertificateDetails(View view, CertificateStoreEntry entry);

        void onInvokeContextMenu(View view, CertificateStoreEntry entry);
    }

    private final Context mContext;
    private final List<CertificateStoreEntry> mList;
    private CertificateAlias mSelected;
    private ClickListener mListener;

    public CertificateListAdapter(Context context, List<CertificateStoreEntry> list, CertificateAlias selected) {
        mContext = context;
        mList = list;
        mSelected = selected;
    }

    public void setOnClickListener(ClickListener listener) {
        mListener = listener;
    }

    /**
     * Moves the radio mark to the certificate with this key and redraws the rows.
     */
    public void setSelected(CertificateAlias selected) {
        mSelected = selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_certificate, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(v -> {
            CertificateStoreEntry entry = getEntry(holder);
            if (entry != null && mListener != null) {
                mListener.onSelectCertificate(v, entry);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            CertificateStoreEntry entry = getEntry(holder);
            if (entry != null && mListener != null) {
                mListener.onInvokeContextMenu(v, entry);
            }
            return true;
        });
        holder.mDetails.setOnClickListener(v -> {
            CertificateStoreEntry entry = getEntry(holder);
            if (entry != null && mListener != null) {
                mListener.onShowCertificateDetails(v, entry);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CertificateStoreEntry entry = mList.get(position);
        String name = entry.getIssuedTo();
        if (StringUtil.isEmpty(name)) {
            name = entry.getSubjectName();
        }
        holder.mName.setText(name);

        String expiry = CertificateHelper.getNotAfter(entry.getCertificate());
        if (StringUtil.isEmpty(expiry)) {
            holder.mExpiry.setVisibility(View.GONE);
        } else {
            holder.mExpiry.setText(mContext.getString(R.string.ui_item_certificate_expires, expiry));
            holder.mExpiry.setVisibility(View.VISIBLE);
        }

        if (mSelected == null) {
            holder.mRadio.setVisibility(View.GONE);
        } else {
            holder.mRadio.setVisibility(View.VISIBLE);
            holder.mRadio.setChecked(entry.getKey().equals(mSelected));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private CertificateStoreEntry getEntry(ViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        return position != RecyclerView.NO_POSITION ? mList.get(position) : null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton mRadio;
        final TextView mName;
        final TextView mExpiry;
        final ImageButton mDetails;

        ViewHolder(View view) {
            super(view);
            mRadio = view.findViewById(R.id.ui_item_certificate_selected);
            mName = view.findViewById(R.id.ui_item_certificate_name);
            mExpiry = view.findViewById(R.id.ui_item_certificate_expiry);
            mDetails = view.findViewById(R.id.ui_item_certificate_details);
        }
    }
}
