package com.elderia.mobility.client.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This class represents a recyclerview adapter that supports sections.
 * This is an abstract class. The following methods **must be** overridden.
 * onCreateSectionViewHolder()
 * onCreateItemViewHolder()
 * onBindSectionViewHolder()
 * onBindItemViewHolder()
 * getMaxSectionCount()
 * getItemCountForSection()
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Item view type for a header.
     */
    private static final int TYPE_HEADER = 1;

    /**
     * Item view type for a model item.
     */
    private static final int TYPE_ITEM = 2;

    /**
     * Position not found.
     */
    public static final int NOT_FOUND = -1;

    /**
     * Item count of each section.
     */
    private int[] mBuckets;

    /**
     * Total items plus items that represent item headers.
     */
    private int mTotal;

    /**
     * Override that needs to return the maximum expected header count.
     * @return
     */
    protected abstract int getMaxSectionCount();

    /**
     * Return the maximum item count for the section.
     * @param sectionIndex
     * @return
     */
    protected abstract int getItemCountForSection(int sectionIndex);

    /**
     * Called when recyclerview is attached.
     * @param recyclerView
     */
    @CallSuper
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Section counts are read only here, so later data changes are not reflected in
        // getItemCount or any position lookup until the adapter is attached again.
        mBuckets = new int[getMaxSectionCount()];
        mTotal = 0;
        for (int i = 0; i < mBuckets.length; i++) {
            mBuckets[i] = getItemCountForSection(i);
            // Section has one header item.
            if (mBuckets[i] > 0) {
                // A non-empty section takes one header slot plus its items, and an empty one takes
                // nothing. For example, counts {2, 0, 3} give a total of 3 + 4 = 7.
                mTotal += mBuckets[i] + 1;
            }
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Called to get total item count.
     * @return
     */
    @Override
    public int getItemCount() {
        return mTotal;
    }

    /**
     * Called to get the view type for the given position.
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        int itemPos = position;
        // Each non-empty section's span is subtracted until the remainder reaches zero or below.
        // With counts {2, 3}, position 3 gives 3 - 3 = 0, so it is a header. Position 4 gives 1,
        // then 1 - 4 = -3, so it is an item.
        for (int bucket : mBuckets) {
            if (bucket > 0) {
                if (itemPos <= 0) {
                    break;
                }
                // If header and items are in same section, fix up position.
                itemPos -= bucket + 1;
            }
        }
        // This is somewhat complex since we can have multiple items
        // that have a header associated with it. If itemPos is zero,
        // then this position must be the header position.
        return (itemPos == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Return the index of the header for the position provided.
     * @param position
     * @return
     */
    public int getHeaderPosition(int position) {
        // Every non-empty section spans bucket + 1 positions, and an empty one spans none. With
        // counts {2, 3}, positions 0-2 map to section 0, positions 3-6 map to section 1, and
        // anything past that gives NOT_FOUND.
        int items = 0;
        for (int i = 0; i < mBuckets.length; i++) {
            int bucket = mBuckets[i];
            if (bucket > 0 && position >= items && position < items + bucket + 1) {
                return i;
            }
            items += bucket > 0 ? bucket + 1 : 0;
        }
        return NOT_FOUND;
    }

    /**
     * Return item position within a section.
     * @param position
     * @return
     */
    public int getItemPositionInSection(int position) {
        // Counting starts at 1 to step over the first header, and the result is a 0-based index.
        // With counts {2, 3}, positions 1 and 2 give 0 and 1, and position 4 gives 0. Header
        // position 3 gives NOT_FOUND.
        int items = 1;
        for (int bucket : mBuckets) {
            if (position >= items && position < items + bucket) {
                return position - items;
            }
            items += bucket > 0 ? bucket + 1 : 0;
        }
        return NOT_FOUND;
    }

    /**
     * Check to see if position is a header.
     * @param position
     * @return
     */
    public boolean isHeaderPosition(int position) {
        return isHeaderViewType(getItemViewType(position));
    }

    /**
     * Check to see if position is an item.
     * @param position
     * @return
     */
    public boolean isItemPosition(int position) {
        return isItemViewType(getItemViewType(position));
    }

    /**
     * Check to see if viewType is a header.
     * @param viewType
     * @return
     */
    public boolean isHeaderViewType(int viewType) {
        return viewType == TYPE_HEADER;
    }

    /**
     * Check to see if viewType is an item.
     * @param viewType
     * @return
     */
    public boolean isItemViewType(int viewType) {
        return viewType == TYPE_ITEM;
    }

    /**
     * Called to create ViewHolder.
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_HEADER gets an item holder.
        return isHeaderViewType(viewType) ? onCreateSectionViewHolder(parent) :
                onCreateItemViewHolder(parent);
    }

    /**
     * Call to bind ViewHolder.
     * @param holder
     * @param position
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // These unchecked casts hold because onCreateViewHolder built this holder for the same
            // view type that getItemViewType reports here.
            onBindSectionViewHolder((H) holder, getHeaderPosition(position));
        } else if (isItemPosition(position)) {
            onBindItemViewHolder((VH) holder, getHeaderPosition(position),
                    getItemPositionInSection(position));
        } else {
            throw new IllegalArgumentException("Could not bind to view, neither header or section");
        }
    }

    /**
     * This method needs to be overridden to create the Header ViewHolder.
     * @param parent
     * @return
     */
    protected abstract H onCreateSectionViewHolder(ViewGroup parent);

    /**
     * This method needs to be overridden to create the Item ViewHolder.
     * @param parent
     * @return
     */
    protected abstract VH onCreateItemViewHolder(ViewGroup parent);

    /**
     * This method needs to be overridden to bind the Header ViewHolder.
     * @param holder
     * @param sectionIndex
     */
    protected abstract void onBindSectionViewHolder(H holder, int sectionIndex);

    /**
     * This method needs to be overridden to bind the Item ViewHolder.
     * @param holder
     * @param sectionIndex
     * @param itemIndex
     */
    protected abstract void onBindItemViewHolder(VH holder, int sectionIndex, int itemIndex);
}
