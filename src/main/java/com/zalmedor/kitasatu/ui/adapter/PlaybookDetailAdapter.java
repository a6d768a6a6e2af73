/*
 * Binds PlaybookDetail records to item_playbook_detail rows with an index label and a photo loaded
 * by Picasso. A row tap goes to an optional listener. A photo URL starts an asynchronous load into
 * the row's ImageView; without one, the row shows a fixed icon at once.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.PlaybookDetail;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaybookDetailAdapter extends RecyclerView.Adapter<PlaybookDetailAdapter.ViewHolder> {
    private Context ctx;
    /**
     * This is the caller's list object, read live by binding and counting.
     */
    private List<PlaybookDetail> items;
    private OnItemClickListener mOnItemClickListener;

    public PlaybookDetailAdapter(Context context, List<PlaybookDetail> items) {
        ctx = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, PlaybookDetail obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Rebinds every row, which also restarts each row's photo load.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image_1;
        public View lyt_parent;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            image_1 = (ImageView) v.findViewById(R.id.image_1);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playbook_detail, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PlaybookDetail obj = items.get(position);
        holder.title.setText(obj.getIndex_nr());
        // A null or empty photo shows the no-image icon instead of a download.
        if (obj.getPhoto() != null && !obj.getPhoto().isEmpty()) {
            // The logo drawable shows while loading. If the download or decode fails, ic_no_image
            // replaces it.
            Picasso.with(ctx)
                    .load(obj.getPhoto())
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.ic_no_image)
                    .into(holder.image_1);
        } else {
            // Cancelling matters for reused holders: a load started for the row's previous record
            // could otherwise finish later and overwrite the no-image icon.
            Picasso.with(ctx).cancelRequest(holder.image_1);
            holder.image_1.setImageResource(R.drawable.ic_no_image);
        }
        // The listener is rebound on each bind, so a reused holder reports its current record and
        // position.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, obj, position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it shifts with insertions and removals.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
