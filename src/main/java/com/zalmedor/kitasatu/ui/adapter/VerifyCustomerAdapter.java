/*
 * Binds each pending dealer request from a caller-owned list to a row showing the name, contact
 * person with phone, email and staff name. Three actions are forwarded to three independent
 * optional listeners: a tap on the row, the verify button and the refuse button. Each listener
 * receives the same Customer and adapter position. The caller decides what each action does, for
 * example changing the list and calling refresh.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Customer;

import java.util.List;

/**
 * Adapter for the dealer (reseller) requests waiting for verification, with verify and refuse
 * buttons on each row.
 */
public class VerifyCustomerAdapter extends RecyclerView.Adapter<VerifyCustomerAdapter.ViewHolder> {

    private List<Customer> items;
    private Context ctx;
    /**
     * Each listener is optional and set on its own. An unset one turns its control into a no-op;
     * none of them falls back on another.
     */
    private VerifyCustomerAdapter.OnItemClickListener mOnItemClickListener;
    private VerifyCustomerAdapter.OnItemVerifyClick mOnItemVerifyClick;
    private VerifyCustomerAdapter.OnItemRefuseClick mOnItemRefuseClick;

    public VerifyCustomerAdapter(Context context, List<Customer> items) {
        ctx = context;
        this.items = items;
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
        final Customer o = items.get(position);

        holder.title.setText(o.getName());
        // Contact and phone are joined as "contact - phone", e.g. "Sales" and "0812" give "Sales -
        // 0812".
        holder.contact.setText(o.getContact_person() + " - " + o.getPhone());
        holder.email.setText(o.getEmail());
        holder.staff.setText(o.getStaff_name());

        // Listeners are attached again on every bind, so a recycled holder reports this row's
        // customer and position, not those of the row it was first created for.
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
                // The position is the one captured when this row was last bound. After the caller
                // changes the list and calls refresh, rows are bound again with current positions.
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
     * Redraws every row. The caller changes the list first, since the adapter holds the same
     * instance.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
