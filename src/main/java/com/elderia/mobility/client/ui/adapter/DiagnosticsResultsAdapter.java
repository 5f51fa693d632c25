package com.elderia.mobility.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagCategories;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.utils.ClDiagResultsData;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the results of a diagnostics run grouped by test category, in category order, each
 * under a header with the category name. A row shows the level icon, the test description and
 * its summary. Only categories that have results become sections.
 */
public class DiagnosticsResultsAdapter extends
        SectionedRecyclerViewAdapter<DiagnosticsResultsAdapter.HeaderHolder, DiagnosticsResultsAdapter.ItemHolder> {
    /**
     * Receives the result of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(AbstractClDiagAction result);
    }

    private final Context mContext;
    private final List<ClDiagCategories> mCategories = new ArrayList<>();
    private final List<List<AbstractClDiagAction>> mSections = new ArrayList<>();
    private OnItemClickListener mListener;

    public DiagnosticsResultsAdapter(Context context, ClDiagResultsData results) {
        mContext = context;
        for (ClDiagCategories category : ClDiagCategories.values()) {
            List<AbstractClDiagAction> section = new ArrayList<>();
            for (AbstractClDiagAction result : results.getPolicyResults()) {
                if (result.getCategory() == category) {
                    section.add(result);
                }
            }
            if (!section.isEmpty()) {
                mCategories.add(category);
                mSections.add(section);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected int getMaxSectionCount() {
        return mSections.size();
    }

    @Override
    protected int getItemCountForSection(int sectionIndex) {
        return mSections.get(sectionIndex).size();
    }

    @Override
    protected HeaderHolder onCreateSectionViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_diagnostics_section, parent, false));
    }

    @Override
    protected ItemHolder onCreateItemViewHolder(ViewGroup parent) {
        final ItemHolder holder = new ItemHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_diagnostics_result, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(mSections.get(getHeaderPosition(position))
                        .get(getItemPositionInSection(position)));
            }
        });
        return holder;
    }

    @Override
    protected void onBindSectionViewHolder(HeaderHolder holder, int sectionIndex) {
        holder.mTitle.setText(mCategories.get(sectionIndex).getStringId());
    }

    @Override
    protected void onBindItemViewHolder(ItemHolder holder, int sectionIndex, int itemIndex) {
        AbstractClDiagAction result = mSections.get(sectionIndex).get(itemIndex);
        ClDiagLevels level = result.getLevel();
        // Levels without an icon or description give -1, which leaves the icon empty.
        int icon = ClDiagLevels.getIcon(level);
        if (icon != -1) {
            holder.mLevel.setImageResource(icon);
        } else {
            holder.mLevel.setImageDrawable(null);
        }
        int description = ClDiagLevels.getContentDescription(level);
        holder.mLevel.setContentDescription(description != -1 ? mContext.getString(description) : null);

        holder.mTitle.setText(result.getLocalizedDescription());
        String summary = result.getSummary(mContext);
        holder.mSummary.setText(summary);
        holder.mSummary.setVisibility(StringUtil.isEmpty(summary) ? View.GONE : View.VISIBLE);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;

        HeaderHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.ui_item_diagnostics_section_title);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView mLevel;
        final TextView mTitle;
        final TextView mSummary;

        ItemHolder(View view) {
            super(view);
            mLevel = view.findViewById(R.id.ui_item_diagnostics_result_level);
            mTitle = view.findViewById(R.id.ui_item_diagnostics_result_title);
            mSummary = view.findViewById(R.id.ui_item_diagnostics_result_summary);
        }
    }
}
