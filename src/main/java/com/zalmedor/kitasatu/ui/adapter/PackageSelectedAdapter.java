/*
 * Binds PackageProduct records to item_product_selected rows with no click handling. For each row
 * it formats the user price through Fin.getIndonesianCurrency behind an "Rp " prefix. It builds
 * the description from the JSON product list and hides the description view when no names come
 * out.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.PackageProduct;
import com.zalmedor.kitasatu.util.Fin;

import java.util.List;

import org.json.JSONArray;

/**
 * Read-only list of the packages a prospect asked for (task detail): name, price and the names of
 * the products in the package.
 */
public class PackageSelectedAdapter extends RecyclerView.Adapter<PackageSelectedAdapter.ViewHolder> {
    private Context ctx;
    /**
     * This is the caller's list object, read live on each bind and count.
     */
    private List<PackageProduct> items;

    public PackageSelectedAdapter(Context context, List<PackageProduct> items) {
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
        final PackageProduct item = items.get(position);
        holder.title.setText(item.getProduct_group_name());
        // The price is turned into text by string concatenation before formatting, so the string
        // form of whatever getPrice_user returns is what gets formatted.
        holder.price.setText("Rp " + Fin.getIndonesianCurrency("" + item.getPrice_user()));
        // product_list is JSON text; its product names make the description.
        String names = "";
        try {
            // For example, [{"product_name":"A"},{"product_name":"B"}] gives "A, B". optString
            // yields an empty string for a missing name, so [{},{"product_name":"B"}] gives ", B".
            JSONArray child_item = new JSONArray(item.getProduct_list());
            for (int i = 0; i < child_item.length(); i++) {
                names += (i == 0 ? "" : ", ") + child_item.getJSONObject(i).optString("product_name");
            }
        } catch (Exception e) {
            // Text that is not a JSON array, or an element that is not an object, ends up here.
            // names keeps whatever was joined before the failure.
            e.printStackTrace();
        }
        holder.desc.setText(names);
        // Visibility is set both ways on each bind, so a recycled row that was hidden for an empty
        // package shows again for one with names.
        holder.desc.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, not a package key.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
