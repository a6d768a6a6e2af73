/*
 * Adapts a list of Product entries into rows that carry a name, quantity, price and promo price,
 * with the same name filtering and refresh behaviour as the cart adapter. onBindViewHolder fills
 * each field, decides whether the promo window is open and wires the plus and minus handlers. Its
 * last steps then hide the buttons, total, price and promo, so each row displays only its title.
 * The plus and minus handlers change the Product's total in place before calling the listeners.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.util.Fin;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PackageProductDetailAdapter extends RecyclerView.Adapter<PackageProductDetailAdapter.ViewHolder> implements Filterable {

    /**
     * The full list that every filter pass reads and that refresh() restores.
     */
    private List<Product> original_items = new ArrayList<>();
    /**
     * The list read by getItemCount and onBindViewHolder, either the same object as original_items
     * or a filter result.
     */
    private List<Product> filtered_items = new ArrayList<>();
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mOnPlusClickListener;
    private OnItemClickListener mOnMinusClickListener;
    private Customer customer;
    private ItemFilter mFilter = new ItemFilter();

    /**
     * Both fields share the caller's list reference, so no copy is made here.
     */
    public PackageProductDetailAdapter(Context context, List<Product> items) {
        ctx = context;
        original_items = items;
        filtered_items = items;

    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnPlusClickListener(final OnItemClickListener mPlusClickListener) {
        this.mOnPlusClickListener = mPlusClickListener;
    }

    public void setOnMinusClickListener(final OnItemClickListener mMinusClickListener) {
        this.mOnMinusClickListener = mMinusClickListener;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public void refresh() {
        filtered_items = original_items;
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Product obj, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button btn_plus;
        public Button btn_minus;
        public TextView title;
        public TextView total;
        public TextView price;
        public TextView price_promo;
        public View lyt_parent;

        public ViewHolder(View v) {
            super(v);
            btn_plus = (Button) v.findViewById(R.id.btn_plus);
            btn_minus = (Button) v.findViewById(R.id.btn_minus);
            title = (TextView) v.findViewById(R.id.title);
            total = (TextView) v.findViewById(R.id.total);
            price = (TextView) v.findViewById(R.id.price);
            price_promo = (TextView) v.findViewById(R.id.price_promo);
            total = (TextView) v.findViewById(R.id.total);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public PackageProductDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the item_product_cart layout, and the parent attaches them itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_cart, parent, false);
        PackageProductDetailAdapter.ViewHolder vh = new PackageProductDetailAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final PackageProductDetailAdapter.ViewHolder holder, final int position) {
        final Product item = filtered_items.get(position);
        holder.title.setText(item.getProduct_name());

        // A null total is shown as "0" but, unlike the cart adapter, is not written back to the
        // item.
        if (item.getTotal() != null) {
            holder.total.setText("" + item.getTotal());
        } else {
            holder.total.setText("0");
        }

        holder.btn_plus.setVisibility(View.VISIBLE);
        holder.btn_minus.setVisibility(View.VISIBLE);
        if (customer != null) {
            if (customer.getCustomer_type() != null) {
                if (!customer.getCustomer_type().equals("0")) {
                    if (customer.getCustomer_type().equals("2")) {
                        customer.getVerify_reseller_status().equals("1");
                    }
                }
            }
        }

        // The price text starts as formatted "0" so that a recycled row never keeps an earlier
        // row's price when getPrice is null.
        holder.price.setText("Rp " + Fin.getIndonesianCurrency("0"));
        if (item.getPrice() != null) {
            holder.price.setText("Rp " + Fin.getIndonesianCurrency("" + item.getPrice()));
        }

        // Catching Exception covers Integer.parseInt failing on a null or non-numeric promo string
        // as well as a bad promo date. Either case hides the promo and clears the strike-through.
        try {
            // The promo is stored as a string, for example "15000" parses to 15000 and goes on to
            // the date check, while "0" goes straight to the no-promo branch.
            if (Integer.parseInt(item.getPrice_promo()) > 0) {
                DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
                DateTime time_start = dateFormat.parseDateTime(item.getPrice_user_promo_start());
                DateTime time_end = dateFormat.parseDateTime(item.getPrice_user_promo_end()).plusDays(1);
                DateTime time_now = new DateTime();
                // Same window as the cart: shown from start-date midnight through the whole end
                // date.
                if (time_start.isEqualNow() || time_end.isEqualNow() || (time_now.isAfter(time_start) && time_now.isBefore(time_end))) {
                    // Here the promo is made visible whenever the window is open, with no check on
                    // the screen type.
                    holder.price_promo.setVisibility(View.VISIBLE);
                    holder.price_promo.setText("Rp " + Fin.getIndonesianCurrency(item.getPrice_promo()));
                    // Recycled rows keep their paint flags, so the strike-through is set only if
                    // absent and is removed in every branch that shows no promo.
                    if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != Paint.STRIKE_THRU_TEXT_FLAG) {
                        holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    holder.price_promo.setVisibility(View.GONE);
                    if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                        holder.price.setPaintFlags(holder.price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                }
            } else {
                holder.price_promo.setVisibility(View.GONE);
                if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                    holder.price.setPaintFlags(holder.price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.price_promo.setVisibility(View.GONE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // A null total counts as 0, so the first press sets it to 1. Later presses add one each,
        // for example 4 becomes 5.
        holder.btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPlusClickListener != null) {
                    item.setTotal((item.getTotal() != null ? item.getTotal() : 0) + 1);
                    mOnPlusClickListener.onItemClick(view, item, position);
                }
            }
        });

        // The total only goes down while it is above 1. At 1 or null nothing happens, and this
        // adapter has no remove callback.
        holder.btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnMinusClickListener != null) {
                    if (item.getTotal() != null && item.getTotal() > 1) {
                        item.setTotal(item.getTotal() - 1);
                        mOnMinusClickListener.onItemClick(view, item, position);
                    }
                }
            }
        });

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item clicks are not forwarded to mOnItemClickListener.
            }
        });

        // These run after all the visibility changes above, so they win over them, including a
        // promo made visible inside its window.
        holder.btn_minus.setVisibility(View.GONE);
        holder.btn_plus.setVisibility(View.GONE);
        holder.total.setVisibility(View.GONE);
        holder.price.setVisibility(View.GONE);
        holder.price_promo.setVisibility(View.GONE);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // constraint must be non-null. An empty constraint matches every product, since every
            // lowercased name contains the empty string.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<Product> list = original_items;

            int count = list.size();
            final ArrayList<Product> nlist = new ArrayList<Product>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                // Each product name must be non-null, because it is lowercased before the
                // substring test.
                filterableString = list.get(i).getProduct_name();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            // The matches go into a fresh list, leaving original_items intact for the next filter
            // or refresh().
            results.values = nlist;
            results.count = nlist.size();

            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            filtered_items = (List<Product>) results.values;
            // The swap and notify run on the UI thread, after performFiltering has finished on
            // Filter's worker thread.
            PackageProductDetailAdapter.this.notifyDataSetChanged();
        }

    }

}
