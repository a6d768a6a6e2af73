package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Customer;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the dealer (reseller) requests waiting for verification, with verify and refuse
 * buttons on each row.
 */
public class VerifyCustomerAdapter extends RecyclerView.Adapter<VerifyCustomerAdapter.ViewHolder> implements Filterable {

    private List<Customer> original_items = new ArrayList<>();
    private List<Customer> filtered_items = new ArrayList<>();
    private Context ctx;
    private VerifyCustomerAdapter.OnItemClickListener mOnItemClickListener;
    private VerifyCustomerAdapter.OnItemVerifyClick mOnItemVerifyClick;
    private VerifyCustomerAdapter.OnItemRefuseClick mOnItemRefuseClick;
    private ItemFilter mFilter = new ItemFilter();

    public VerifyCustomerAdapter(Context context, List<Customer> items) {
        ctx = context;
        original_items = items;
        filtered_items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Customer obj, int pos);
    }

    public interface OnItemVerifyClick {
        void onItemClick(View view, Customer obj, int pos);
    }

    public interface OnItemRefuseClick {
        void onItemClick(View view, Customer obj, int pos);
    }

    public void setOnItemClickListener(final VerifyCustomerAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemVerifyClickListener(VerifyCustomerAdapter.OnItemVerifyClick mOnItemVerifyClick) {
        this.mOnItemVerifyClick = mOnItemVerifyClick;
    }

    public void setOnItemRefuseClickListener(VerifyCustomerAdapter.OnItemRefuseClick mOnItemRefuseClick) {
        this.mOnItemRefuseClick = mOnItemRefuseClick;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public VerifyCustomerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_verify_customer, parent, false);
        return new VerifyCustomerAdapter.ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lyt_parent;
        public TextView title, contact, email, staff;
        public Button btn_verify, btn_refuse;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            contact = (TextView) v.findViewById(R.id.contact);
            email = (TextView) v.findViewById(R.id.email);
            staff = (TextView) v.findViewById(R.id.staff);
            btn_verify = (Button) v.findViewById(R.id.btn_verify);
            btn_refuse = (Button) v.findViewById(R.id.btn_refuse);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public void onBindViewHolder(final VerifyCustomerAdapter.ViewHolder holder, final int position) {
        final Customer o = filtered_items.get(position);

        holder.title.setText(o.getName());
        holder.contact.setText(o.getContact_person() + " - " + o.getPhone());
        holder.email.setText(o.getEmail());
        holder.staff.setText(o.getStaff_name());

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, o, position);
                }
            }
        });

        holder.btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemVerifyClick != null) {
                    mOnItemVerifyClick.onItemClick(view, o, position);
                }
            }
        });

        holder.btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemRefuseClick != null) {
                    mOnItemRefuseClick.onItemClick(view, o, position);
                }
            }
        });
    }

    /**
     * Drops any filter by pointing back at the unfiltered list.
     */
    public void refresh() {
        filtered_items = original_items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Case-insensitive substring match on the customer name.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<Customer> list = original_items;

            int count = list.size();
            final ArrayList<Customer> nlist = new ArrayList<>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getName();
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
            filtered_items = (List<Customer>) results.values;
            notifyDataSetChanged();
        }
    }
}
