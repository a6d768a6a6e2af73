/*
 * Each row shows the company name, 'contact name - contact phone', company email and company
 * address. Tap and long press go to two optional listeners with the item and its bound position.
 * The Filter keeps the prospects whose company name contains the query, and publishResults
 * installs that list as filtered_items while original_items stays whole.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.CustomerEss;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the welcome-mail prospect list. Binding uses filtered_items; original_items is the
 * source for filtering and for refresh().
 */
public class CustomerEssAdapter extends RecyclerView.Adapter<CustomerEssAdapter.ViewHolder> implements Filterable {

    /**
     * Both fields end up pointing at the caller's list, not a copy, so they are one object until a
     * filter publishes.
     */
    private List<CustomerEss> original_items = new ArrayList<>();
    private List<CustomerEss> filtered_items = new ArrayList<>();
    private Context ctx;
    private CustomerEssAdapter.OnItemClickListener mOnItemClickListener;
    private CustomerEssAdapter.OnItemLongClickListener mOnItemLongClickListener;
    /**
     * One filter instance is returned on every getFilter call.
     */
    private ItemFilter mFilter = new ItemFilter();

    public CustomerEssAdapter(Context context, List<CustomerEss> items) {
        ctx = context;
        original_items = items;
        filtered_items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CustomerEss obj, int pos);
    }

    /**
     * A separate type so tap and long press can go to different handlers despite the same method
     * shape.
     */
    public interface OnItemLongClickListener {
        void onItemClick(View view, CustomerEss obj, int pos);
    }

    public void setOnItemClickListener(final CustomerEssAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemLongClickListener(final CustomerEssAdapter.OnItemLongClickListener mItemLongClickListener) {
        this.mOnItemLongClickListener = mItemLongClickListener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public CustomerEssAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here; RecyclerView adds the row, and the parent only supplies layout
        // params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_ess, parent, false);
        return new CustomerEssAdapter.ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lyt_parent;
        public TextView title, contact, email, address;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            contact = (TextView) v.findViewById(R.id.contact);
            email = (TextView) v.findViewById(R.id.email);
            address = (TextView) v.findViewById(R.id.address);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public void onBindViewHolder(final CustomerEssAdapter.ViewHolder holder, final int position) {
        // Indexed in filtered_items, so position refers to the current search result.
        final CustomerEss o = filtered_items.get(position);

        holder.title.setText(o.getCompany_name());
        holder.contact.setText(o.getContact_name() + " - " + o.getContact_phone());
        holder.email.setText(o.getCompany_email());
        holder.address.setText(o.getCompany_address());

        // Reset on each bind because holders are reused; the closures keep this bind's prospect
        // and position.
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
                // Consumes the long press whether or not a listener is set, so no tap follows it.
                return true;
            }
        });
    }

    /**
     * Drops any filter by pointing back at the unfiltered list.
     */
    public void refresh() {
        filtered_items = original_items;
        // Redraws all rows, since the full list may differ from the filtered one in every
        // position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts only the rows currently shown.
        return filtered_items.size();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Case-insensitive substring match on the company name.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Starts from the full list on every search, so a shorter query finds more again.
            final List<CustomerEss> list = original_items;

            int count = list.size();
            // Capacity of the full count, the most that can match.
            final ArrayList<CustomerEss> nlist = new ArrayList<>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getCompany_name();
                // Null company names never match. For example 'ab' matches 'Abc' and 'Kabar', and
                // an empty query keeps every prospect with a company name.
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
            // The cast holds since performFiltering stores an ArrayList of CustomerEss.
            filtered_items = (List<CustomerEss>) results.values;
            notifyDataSetChanged();
        }
    }
}
