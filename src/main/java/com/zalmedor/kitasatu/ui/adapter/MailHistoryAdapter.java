package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.CustomerMail;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a customer's normal-mail history; a row click opens its attachment.
 */
public class MailHistoryAdapter extends RecyclerView.Adapter<MailHistoryAdapter.ViewHolder> implements Filterable {
    private Context ctx;
    private List<CustomerMail> original_items = new ArrayList<>();
    private List<CustomerMail> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private OnItemClickListener mOnItemClickListener;

    /**
     * Both lists start as the caller's own list instance, so additions to it show up after refresh
     * or notifyDataSetChanged.
     */
    public MailHistoryAdapter(Context context, List<CustomerMail> items) {
        ctx = context;
        original_items = items;
        filtered_items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CustomerMail obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public void refresh() {
        filtered_items = original_items;
        notifyDataSetChanged();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<CustomerMail> list = original_items;

            int count = list.size();
            final ArrayList<CustomerMail> nlist = new ArrayList<CustomerMail>(count);

            String filterableString;

            for (int i = 0; i < list.size(); i++) {
                filterableString = list.get(i).getSubject();
                // Case-insensitive substring match; an empty constraint keeps every row.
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
            filtered_items = (ArrayList<CustomerMail>) results.values;
            notifyDataSetChanged();
        }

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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_history, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CustomerMail o = filtered_items.get(position);
        holder.title.setText(o.getSubject());
        holder.desc.setText(o.getMessage());
        holder.date.setText(o.getCreated_at());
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
        return position;
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

}
