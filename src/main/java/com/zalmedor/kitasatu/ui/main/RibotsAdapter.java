/*
 * RecyclerView adapter showing one plain TextView per Ribot with its first and last name. It
 * starts with an empty list and so shows zero rows until setRibots hands it a list. getItemCount
 * and onBindViewHolder then both read that same list.
 */
package com.zalmedor.kitasatu.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedor.kitasatu.data.model.Name;
import com.zalmedor.kitasatu.data.model.Ribot;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RibotsAdapter extends RecyclerView.Adapter<RibotsAdapter.RibotViewHolder> {

    private List<Ribot> mRibots;

    @Inject
    public RibotsAdapter() {
        mRibots = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy and does not notify the view, so the
     * caller must call notifyDataSetChanged afterwards.
     */
    public void setRibots(List<Ribot> ribots) {
        mRibots = ribots;
    }

    @Override
    public RibotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a bare TextView created in code; no layout is inflated.
        return new RibotViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RibotViewHolder holder, int position) {
        Ribot ribot = mRibots.get(position);
        Name name = ribot.profile().name();
        // The name parts are joined by one space; for example, first "A" and last "B" show as "A
        // B".
        holder.nameTextView.setText(name.first() + " " + name.last());
    }

    @Override
    public int getItemCount() {
        return mRibots.size();
    }

    class RibotViewHolder extends RecyclerView.ViewHolder {

        TextView nameTextView;

        public RibotViewHolder(TextView itemView) {
            super(itemView);
            nameTextView = itemView;
        }
    }
}
