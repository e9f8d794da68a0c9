package com.intrusoft.sectionedrecyclerview;

// Stand-in for SectionRecyclerViewAdapter of the SectionedRecyclerView library (not served by any
// registry): each section takes one adapter position for its own row, then one for each child.

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SectionRecyclerViewAdapter<S extends Section<C>, C, SVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_CHILD = 1;

    protected Context context;
    protected List<S> sectionItemList;

    public SectionRecyclerViewAdapter(Context context, List<S> sectionItemList) {
        this.context = context;
        this.sectionItemList = sectionItemList;
    }

    public abstract SVH onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindSectionViewHolder(SVH sectionViewHolder, int sectionPosition, S section);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int sectionPosition, int childPosition, C child);

    @Override
    public int getItemCount() {
        int count = 0;
        for (S section : sectionItemList) {
            count += 1 + section.getChildItems().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? VIEW_TYPE_SECTION : VIEW_TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SECTION) {
            return onCreateSectionViewHolder(parent, viewType);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] index = locate(position);
        S section = sectionItemList.get(index[0]);
        if (index[1] < 0) {
            onBindSectionViewHolder((SVH) holder, index[0], section);
        } else {
            onBindChildViewHolder((CVH) holder, index[0], index[1], section.getChildItems().get(index[1]));
        }
    }

    /**
     * The section index and child index of an adapter position; child index -1 is the section's
     * own row. e.g. sections of 0 and 2 children give positions 0 (0, -1), 1 (1, -1), 2 (1, 0)
     * and 3 (1, 1).
     */
    private int[] locate(int position) {
        for (int i = 0; i < sectionItemList.size(); i++) {
            int child_count = sectionItemList.get(i).getChildItems().size();
            if (position <= child_count) {
                return new int[]{i, position - 1};
            }
            position -= child_count + 1;
        }
        throw new IndexOutOfBoundsException("No row at this position");
    }
}
