/*
 * Binds each product of a caller-owned list to a read-only row with its name, an optional
 * description and a price in rupiah. The adapter keeps the caller's list by reference, so the
 * caller changes that list in place and then calls refresh to redraw. Rows have no click handling.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.util.Fin;

import java.util.List;

/**
 * Read-only list of the products a prospect asked for (task detail): name, description and price.
 */
public class ProductSelectedAdapter extends RecyclerView.Adapter<ProductSelectedAdapter.ViewHolder> {
    private Context ctx;
    /**
     * Same instance the caller passed in. getItemCount and onBindViewHolder read it directly, so
     * changes to it show only after refresh.
     */
    private List<Product> items;

    public ProductSelectedAdapter(Context context, List<Product> items) {
        ctx = context;
        this.items = items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, desc, price;
        public View lyt_parent;
        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            desc = (TextView) v.findViewById(R.id.desc);
            price = (TextView) v.findViewById(R.id.price);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_selected, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Product product = items.get(position);
        holder.title.setText(product.getProduct_name());
        // A null or empty description collapses the description view. The else branch has to set
        // VISIBLE again because a recycled holder may still be GONE from an earlier row.
        if (product.getProduct_desc() == null || product.getProduct_desc().isEmpty()) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(product.getProduct_desc());
        }
        // The price text is first reset to the formatted "0", so a recycled row whose product has
        // a null price does not keep another product's price. A non-null price then overwrites it,
        // e.g. 15000 becomes "Rp " followed by Fin's formatting of "15000".
        holder.price.setText("Rp " + Fin.getIndonesianCurrency("0"));
        if (product.getPrice() != null) {
            holder.price.setText("Rp " + Fin.getIndonesianCurrency("" + product.getPrice()));
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
