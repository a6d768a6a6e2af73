/*
 * Binds a list of Task records to item_customer_history rows. Each row shows a labelled offer
 * number, the task's note and its creation text, and row taps go back to one optional listener.
 * The list passed in is held by reference, so the owner changes it in place and then calls refresh
 * to redraw.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Task;

import java.util.List;

/**
 * Adapter for a customer's offering-email history (one row per sent offer); a row click opens its attachment.
 */
public class CustomerHistoryAdapter extends RecyclerView.Adapter<CustomerHistoryAdapter.ViewHolder> {
    private Context ctx;
    /**
     * This is the caller's list object, not a copy. getItemCount and onBindViewHolder read it
     * live, so the owner's edits appear after refresh.
     */
    private List<Task> items;
    /**
     * This may stay null, and taps are then ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public CustomerHistoryAdapter(Context context, List<Task> items) {
        ctx = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Task obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Rebinds every row from the current contents of items. No finer change notice is sent.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, desc, date;
        public View lyt_parent;
        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            desc = (TextView) v.findViewById(R.id.desc);
            date = (TextView) v.findViewById(R.id.date);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_history, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Task o = items.get(position);
        // The title joins the offer_email string resource with " #" and the offer id. For example,
        // offer id 12 gives "<offer_email text> #12".
        holder.title.setText(ctx.getString(R.string.offer_email) + " #" + o.getOffer_id());
        holder.desc.setText(o.getNote());
        holder.date.setText(o.getCreated_at());
        // The listener is set again on each bind because holders are reused for other rows. The
        // captured o and position belong to this bind.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, o, position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it shifts when rows are inserted or removed before it.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
