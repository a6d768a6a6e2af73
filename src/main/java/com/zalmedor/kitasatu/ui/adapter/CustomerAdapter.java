/*
 * Each row shows the customer name, 'contact - phone', email and the text from
 * Tools.joinCityProvince, or '-' when that text is empty. Four optional listeners, for tap, long
 * press, the history button and the request button, are stored by setters and read when the event
 * fires. Each gets the view, the customer and the row's bound position. The Filter keeps customers
 * whose name contains the query, and publishResults installs that list as filtered_items.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the customer list. Binding and position lookups use filtered_items; original_items
 * is the source for filtering and for refresh().
 */
public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.ViewHolder> implements Filterable {

    /**
     * The constructor replaces both empty lists with the caller's list, not a copy, so until a
     * filter publishes they are the same object.
     */
    private List<Customer> original_items = new ArrayList<>();
    private List<Customer> filtered_items = new ArrayList<>();
    private Context ctx;
    /**
     * All four listeners may stay null; each handler checks before calling.
     */
    private CustomerAdapter.OnItemClickListener mOnItemClickListener;
    private CustomerAdapter.OnItemLongClickListener mOnItemLongClickListener;
    private CustomerAdapter.OnItemHistoryClick mOnItemHistoryClick;
    private CustomerAdapter.OnItemRequestClick mOnItemRequestClick;
    private ItemFilter mFilter = new ItemFilter();

    public CustomerAdapter(Context context, List<Customer> items) {
        ctx = context;
        original_items = items;
        filtered_items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Customer obj, int pos);
    }

    /**
     * Separate interface types let a caller register different handlers for tap and long press
     * even though the method shape is the same.
     */
    public interface OnItemLongClickListener {
        void onItemClick(View view, Customer obj, int pos);
    }

    /**
     * Fired by the history button in the row, not by the row itself.
     */
    public interface OnItemHistoryClick {
        void onItemClick(View view, Customer obj, int pos);
    }

    public interface OnItemRequestClick {
        void onItemClick(View view, Customer obj, int pos);
    }

    public void setOnItemClickListener(final CustomerAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemLongClickListener(final CustomerAdapter.OnItemLongClickListener mItemLongClickListener) {
        this.mOnItemLongClickListener = mItemLongClickListener;
    }

    public void setOnItemHistoryClickListener(CustomerAdapter.OnItemHistoryClick mOnItemHistoryClick) {
        this.mOnItemHistoryClick = mOnItemHistoryClick;
    }

    public void setOnItemRequestClickListener(CustomerAdapter.OnItemRequestClick mOnItemRequestClick) {
        this.mOnItemRequestClick = mOnItemRequestClick;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public CustomerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only for its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false);
        return new CustomerAdapter.ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lyt_parent;
        public TextView title, contact, email, location;
        public ImageButton btn_history, btn_request;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            contact = (TextView) v.findViewById(R.id.contact);
            email = (TextView) v.findViewById(R.id.email);
            location = (TextView) v.findViewById(R.id.location);
            btn_history = (ImageButton) v.findViewById(R.id.btn_history);
            btn_request = (ImageButton) v.findViewById(R.id.btn_request);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public void onBindViewHolder(final CustomerAdapter.ViewHolder holder, final int position) {
        // Read from filtered_items, so position is an index into the current search result.
        final Customer o = filtered_items.get(position);

        holder.title.setText(o.getName());
        holder.contact.setText(o.getContact_person() + " - " + o.getPhone());
        holder.email.setText(o.getEmail());
        String location = Tools.joinCityProvince(o.getNama_kota(), o.getNama_propinsi());
        holder.location.setText(location.isEmpty() ? "-" : location);

        // Listeners are reset on every bind because holders are reused; each closure keeps this
        // bind's customer and position.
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
                // Returning true consumes the long press even with no listener set, so the tap
                // listener does not also fire.
                return true;
            }
        });

        // The buttons take their own clicks, so tapping them does not fire the row's tap listener.
        holder.btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemHistoryClick != null) {
                    mOnItemHistoryClick.onItemClick(view, o, position);
                }
            }
        });

        holder.btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemRequestClick != null) {
                    mOnItemRequestClick.onItemClick(view, o, position);
                }
            }
        });
    }

    /**
     * Drops any filter by pointing back at the unfiltered list.
     */
    public void refresh() {
        filtered_items = original_items;
        // Redraws every row, since the full list may differ from the filtered one in every
        // position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the shown rows, which shrink while a filter is active.
        return filtered_items.size();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Case-insensitive substring match on the customer name.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Filters the full list each time rather than the last result, so deleting characters
            // widens the match again.
            final List<Customer> list = original_items;

            int count = list.size();
            // Sized to the full count, the most the result can hold.
            final ArrayList<Customer> nlist = new ArrayList<>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getName();
                // Customers with a null name never match. For example 'ab' matches 'Abc' and
                // 'Kabar', and an empty query keeps every named customer.
                if (filterableString != null && filterableString.toLowerCase().contains(filterString)) {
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
            // The cast holds because performFiltering always stores an ArrayList of Customer.
            filtered_items = (List<Customer>) results.values;
            notifyDataSetChanged();
        }
    }
}
