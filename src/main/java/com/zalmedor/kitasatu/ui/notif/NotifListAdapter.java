/*
 * Shows Notif items in a RecyclerView with text search, click and long-click callbacks, and
 * multi-selection. original_items holds every item and filtered_items the visible ones. ItemFilter
 * rebuilds filtered_items from original_items, and every position used for binding, selection and
 * callbacks indexes filtered_items. Selection lives in selectedItems, keyed by position;
 * toggleSelection and clearSelections change it, and removeSelectedItem reads it to delete rows
 * from both lists.
 */
package com.zalmedor.kitasatu.ui.notif;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Notif;

import java.util.ArrayList;
import java.util.List;

public class NotifListAdapter extends RecyclerView.Adapter<NotifListAdapter.ViewHolder> implements Filterable {

    private List<Notif> original_items = new ArrayList<>();
    /**
     * The constructor points both fields at the caller's list, so until the first search a removal
     * also changes that list; a search replaces filtered_items with a new list.
     */
    private List<Notif> filtered_items = new ArrayList<>();
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Keys are positions in filtered_items at the time of selection; a search or removal does not
     * remap them.
     */
    private SparseBooleanArray selectedItems;
    private ItemFilter mFilter = new ItemFilter();

    public NotifListAdapter(Context context, List<Notif> items) {
        ctx = context;
        original_items = items;
        filtered_items = items;
        selectedItems = new SparseBooleanArray();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Notif obj, int pos);
    }

    /**
     * Has the same shape as OnItemClickListener; the long-click callback is also named
     * onItemClick.
     */
    public interface OnItemLongClickListener {
        void onItemClick(View view, Notif obj, int pos);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener mItemLongClickListener) {
        this.mOnItemLongClickListener = mItemLongClickListener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyt_parent;
        public TextView name, snippet, user, date;
        public ImageView image;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            snippet = (TextView) v.findViewById(R.id.snippet);
            user = (TextView) v.findViewById(R.id.user);
            date = (TextView) v.findViewById(R.id.date);
            image = (ImageView) v.findViewById(R.id.image);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notif, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position is captured on each bind, so the listeners report the position the row had when
        // it was last bound.
        final Notif o = filtered_items.get(position);
        holder.name.setText(o.getFriend().getName());
        holder.snippet.setText(o.getSnippet());
        holder.user.setText(o.getUser() + " " + o.getType());
        holder.date.setText(o.getDate());
        // getPhoto is used as a drawable resource id; 0 or less falls back to the default image.
        if (o.getFriend().getPhoto() > 0) {
            holder.image.setImageResource(o.getFriend().getPhoto());
        } else {
            holder.image.setImageResource(R.drawable.mascot_male);
        }

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, o, position);
                }
            }
        });

        holder.lyt_parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemClick(view, o, position);
                }
                // Returning true consumes the long press even when no listener is set, so it does
                // not also count as a click.
                return true;
            }
        });

        // Recycled holders get their activated state from selectedItems on every bind, so
        // selection survives scrolling.
        holder.lyt_parent.setActivated(selectedItems.get(position, false));
    }

    public void toggleSelection(int pos) {
        // Example: toggling 2 twice adds key 2, then deletes it; only that row is rebound each
        // time.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void removeSelectedItem() {
        // Removed from the unfiltered list too, so a later search does not bring them back.
        List<Notif> items = getSelectedItems();
        original_items.removeAll(items);
        filtered_items.removeAll(items);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Notif> getSelectedItems() {
        List<Notif> items = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(filtered_items.get(selectedItems.keyAt(i)));
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test on the friend's name plus the snippet:
            // "meet" matches the snippet "Meeting at noon", and an empty query matches every item.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Filtering always starts from original_items, so widening a query brings back rows
            // that a narrower one hid.
            final List<Notif> list = original_items;
            final ArrayList<Notif> nlist = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                String filterableString = list.get(i).getFriend().getName() + " " + list.get(i).getSnippet();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering; selectedItems is kept as it is.
            filtered_items = (List<Notif>) results.values;
            notifyDataSetChanged();
        }
    }
}
