/*
 * Shows EmailDraft records as item_email_draft rows with name and note. Two kinds of tap go back
 * to the owner: the whole row goes to the item listener and the delete button goes to the delete
 * listener. Both listeners receive the same draft and bound position. The adapter never changes
 * its list, so after a delete the owner must remove the draft from the list it passed in and
 * notify the adapter itself, since no refresh method is offered here.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.EmailDraft;

import java.util.List;

/**
 * Adapter for the saved offering-email drafts: a row click reopens the draft, the delete button
 * reports to the delete listener.
 */
public class EmailDraftAdapter extends RecyclerView.Adapter<EmailDraftAdapter.ViewHolder> {
    private Context ctx;
    /**
     * This is the caller's list object, read live by binding and counting.
     */
    private List<EmailDraft> items;
    private OnItemClickListener mOnItemClickListener;
    /**
     * This field holds the delete-button listener. Because its type is a separate interface, a row
     * listener cannot be passed to the delete setter.
     */
    private OnItemLongClickListener mOnItemDeleteClickListener;

    public EmailDraftAdapter(Context context, List<EmailDraft> items) {
        ctx = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, EmailDraft obj, int position);
    }

    /**
     * In the code shown, this type is used only for the delete button's click, not for a long
     * press.
     */
    public interface OnItemLongClickListener {
        void onItemClick(View view, EmailDraft obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemDeleteClickListener(final OnItemLongClickListener mItemDeleteClickListener) {
        this.mOnItemDeleteClickListener = mItemDeleteClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, desc;
        public View lyt_parent;
        public ImageButton btn_delete;
        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            desc = (TextView) v.findViewById(R.id.desc);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
            btn_delete = (ImageButton) v.findViewById(R.id.btn_delete);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_email_draft, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final EmailDraft o = items.get(position);
        holder.title.setText(o.getName());
        holder.desc.setText(o.getNote());
        // Listeners are replaced on each bind, so a recycled holder reports the draft now bound to
        // it.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, o, position);
                }
            }
        });
        // The delete button has its own click listener. A tap on it is handled by the button and
        // does not also fire the row listener.
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemDeleteClickListener != null) {
                    mOnItemDeleteClickListener.onItemClick(view, o, position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it shifts when rows before it are added or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
