/*
 * Binds Guestbook records to item_guestbook rows with a name and a tick button. The tick state is
 * kept on the record objects themselves rather than in the adapter. The row and the tick button
 * use the same listener interface but report to two separate fields. Because the state lives on
 * the records, the owner can find the chosen entries by scanning the list it passed in, and
 * refresh redraws every icon from that state.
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
import com.zalmedor.kitasatu.data.model.Guestbook;

import java.util.List;

/**
 * Guestbook entries with a tick button. A row click opens the entry; the tick flips the entry's
 * selected state (and its icon) before the check listener is called, so the listener reads the
 * new state.
 */
public class GuestbookAdapter extends RecyclerView.Adapter<GuestbookAdapter.ViewHolder> {
    private Context ctx;
    private List<Guestbook> items;
    private OnItemClickListener mOnItemClickListener;
    /**
     * This is the tick-button listener. It shares the OnItemClickListener type with the row
     * listener, so the setter used decides which tap it hears.
     */
    private OnItemClickListener mOnCheckClickListener;

    public GuestbookAdapter(Context context, List<Guestbook> items) {
        ctx = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Guestbook obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnCheckClickListener(final OnItemClickListener mCheckClickListener) {
        this.mOnCheckClickListener = mCheckClickListener;
    }

    /**
     * Redraws all rows, which also resets every tick icon from each record's isSelected value.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageButton btn_check;
        public View lyt_parent;
        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            btn_check = (ImageButton) v.findViewById(R.id.btn_check);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guestbook, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Guestbook o = items.get(position);
        holder.title.setText(o.getGuestbook_name());
        // The icon is set on every bind because holders are reused. Without this, a row could keep
        // the tick of the record it showed before.
        holder.btn_check.setImageResource(o.isSelected() ? R.drawable.ic_check_green : R.drawable.ic_add);
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, o, position);
                }
            }
        });
        holder.btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, a record with isSelected false becomes true here and its icon turns
                // to ic_check_green; a second tap sets it back to false and ic_add.
                o.setSelected(!o.isSelected());
                holder.btn_check.setImageResource(o.isSelected() ? R.drawable.ic_check_green : R.drawable.ic_add);
                if (mOnCheckClickListener != null) {
                    mOnCheckClickListener.onItemClick(view, o, position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it moves with insertions and removals.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
