/*
 * Adapts a list of PackageProduct entries into cart rows for a RecyclerView. Each row gets an
 * image loaded through Picasso, a price with an optional promo price, a quantity counter and
 * case-insensitive name filtering. The constructor stores one list as both the full and the
 * visible list. ItemFilter builds a new sub-list from the full list and swaps it into
 * filtered_items, and refresh() points the visible list back at the full one. The plus and minus
 * buttons change the item's total before calling the registered listeners. Pressing minus on a
 * total of 1 calls the remove listener instead.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.PackageProduct;
import com.zalmedor.kitasatu.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;

public class PackageCartAdapter extends RecyclerView.Adapter<PackageCartAdapter.ViewHolder> implements Filterable {

    /**
     * The full list that filtering always starts from, and the list refresh() restores.
     */
    private List<PackageProduct> original_items = new ArrayList<>();
    /**
     * The list that getItemCount and onBindViewHolder read. It is either the same object as
     * original_items or a new list produced by ItemFilter.
     */
    private List<PackageProduct> filtered_items = new ArrayList<>();
    private Context ctx;
    private PackageCartAdapter.OnItemClickListener mOnItemClickListener;
    private PackageCartAdapter.OnItemClickListener mOnPlusClickListener;
    private PackageCartAdapter.OnItemClickListener mOnMinusClickListener;
    private PackageCartAdapter.OnItemClickListener mOnRemoveClickListener;
    private Customer customer;
    /**
     * A single filter instance, returned by every getFilter call.
     */
    private PackageCartAdapter.ItemFilter mFilter = new PackageCartAdapter.ItemFilter();

    public PackageCartAdapter(Context context, List<PackageProduct> items) {
        ctx = context;
        // Both fields hold the caller's list reference rather than a copy, so later changes the
        // caller makes to that list appear after the next notifyDataSetChanged.
        original_items = items;
        filtered_items = items;

    }

    public void setOnItemClickListener(final PackageCartAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnPlusClickListener(final PackageCartAdapter.OnItemClickListener mPlusClickListener) {
        this.mOnPlusClickListener = mPlusClickListener;
    }

    public void setOnMinusClickListener(final PackageCartAdapter.OnItemClickListener mMinusClickListener) {
        this.mOnMinusClickListener = mMinusClickListener;
    }

    public void setOnRemoveClickListener(final PackageCartAdapter.OnItemClickListener mMinusClickListener) {
        this.mOnRemoveClickListener = mMinusClickListener;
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

    /**
     * Drops any filter result by pointing back at the full list. It does not re-run the last
     * constraint.
     */
    public void refresh() {
        filtered_items = original_items;
        this.notifyDataSetChanged();
    }

    /**
     * Shared by all four callbacks (item, plus, minus, remove). obj is the bound item and position
     * is the index in filtered_items captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, PackageProduct obj, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_product;
        public Button btn_plus;
        public Button btn_minus;
        public TextView total;
        public TextView title;
        public TextView desc;
        public TextView price;
        public TextView price_promo;
        public View lyt_parent;

        public ViewHolder(View v) {
            super(v);
            img_product = (ImageView) v.findViewById(R.id.image_1);
            btn_plus = (Button) v.findViewById(R.id.btn_plus);
            btn_minus = (Button) v.findViewById(R.id.btn_minus);
            title = (TextView) v.findViewById(R.id.title);
            price = (TextView) v.findViewById(R.id.price);
            price_promo = (TextView) v.findViewById(R.id.price_promo);
            total = (TextView) v.findViewById(R.id.total);
            desc = (TextView) v.findViewById(R.id.desc);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public PackageCartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package_selected, parent, false);
        PackageCartAdapter.ViewHolder vh = new PackageCartAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final PackageCartAdapter.ViewHolder holder, final int position) {
        final PackageProduct item = filtered_items.get(position);
        holder.title.setText(item.getProduct_group_name());
        // A null, empty or "-" image clears the view. Otherwise, an image name that is null or "-"
        // means the raw image URL is loaded. Any other name builds a path from ENDPOINT_S3_IMAGE,
        // for example id 12 and name "a b.jpg" give ENDPOINT_S3_IMAGE +
        // "product_group/12/150_a%20b.jpg".
        if (item.getProduct_group_image() != null) {
            if (!item.getProduct_group_image().isEmpty() && !item.getProduct_group_image().equals("-")) {
                if (item.getProduct_group_image_name() != null) {
                    if (item.getProduct_group_image_name().equals("-")) {
                        Picasso.with(ctx)
                                .load(item.getProduct_group_image())
                                .error(R.drawable.mascot_male)
                                .placeholder(R.drawable.mascot_male)
                                .resize(300, 300)
                                .into(holder.img_product);
                    } else {
                        Picasso.with(ctx)
                                .load(Fin.ENDPOINT_S3_IMAGE + "product_group/" + item.getProduct_group_id() + "/150_" + Uri.encode(item.getProduct_group_image_name()))
                                .error(R.drawable.mascot_male)
                                .placeholder(R.drawable.mascot_male)
                                .resize(300, 300)
                                .into(holder.img_product);
                    }
                } else {
                    Picasso.with(ctx)
                            .load(item.getProduct_group_image())
                            .error(R.drawable.mascot_male)
                            .placeholder(R.drawable.mascot_male)
                            .resize(300, 300)
                            .into(holder.img_product);
                }
            } else {
                // Cancelling first stops a still-running load started for an earlier row from
                // landing in this recycled view after the bitmap is cleared.
                Picasso.with(ctx).cancelRequest(holder.img_product);
                holder.img_product.setImageBitmap(null);
            }
        } else {
            Picasso.with(ctx).cancelRequest(holder.img_product);
            holder.img_product.setImageBitmap(null);
        }

        // The closure captures this bind's item and position, and the null check means clicks do
        // nothing until a listener is set.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, item, position);
                }
            }
        });

        // The layout mode depends on whether the context's class simple name contains
        // "SendOfferingEmail". In that case the counters are shown and the image is hidden.
        // Otherwise the counters, prices and total are hidden and the image is shown.
        if (ctx.getClass().getSimpleName().contains("SendOfferingEmail")) {
            holder.btn_plus.setVisibility(View.VISIBLE);
            holder.btn_minus.setVisibility(View.VISIBLE);
            holder.img_product.setVisibility(View.GONE);
        } else {
            holder.btn_plus.setVisibility(View.GONE);
            holder.btn_minus.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.price_promo.setVisibility(View.GONE);
            holder.total.setVisibility(View.GONE);
            holder.img_product.setVisibility(View.VISIBLE);
        }


        if (customer != null) {
            if (customer.getCustomer_type() != null) {
                if (!customer.getCustomer_type().equals("0")) {
                    if (customer.getCustomer_type().equals("2")) {
                        customer.getVerify_reseller_status().equals("1");
                    }
                }
            }
        }

        // If product_list is not a valid JSON array, the rest of this block is skipped, so price
        // and promo are cleared for this row and total falls back to its default.
        try {
            final JSONArray child_item = new JSONArray(item.getProduct_list());
            Integer total_current = 0;
            Integer total_control_current = 0;
            // The regular price comes from getPrice_user and is passed as a string to
            // Fin.getIndonesianCurrency with an "Rp " prefix.
            holder.price.setText("Rp " + Fin.getIndonesianCurrency("" + item.getPrice_user()));

            // Promo dates parse as "yyyy-MM-dd" to midnight at the start of that day in the
            // default zone, the end moved to the next midnight. The promo shows when now falls
            // strictly between the two, or equals one exactly, so it lasts through its end date.
            if(item.getPrice_user_promo()>0) {
                DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
                DateTime time_start = dateFormat.parseDateTime(item.getPrice_user_promo_start());
                DateTime time_end = dateFormat.parseDateTime(item.getPrice_user_promo_end()).plusDays(1);
                DateTime time_now = new DateTime();
                if (time_start.isEqualNow() || time_end.isEqualNow() || (time_now.isAfter(time_start) && time_now.isBefore(time_end))) {
                    // The promo view is made visible only on the offering-email screen, while its
                    // text is set in every case.
                    if (ctx.getClass().getSimpleName().contains("SendOfferingEmail")) {
                        holder.price_promo.setVisibility(View.VISIBLE);
                    }
                    holder.price_promo.setText("Rp " + Fin.getIndonesianCurrency("" + item.getPrice_user_promo()));
                    // Recycled holders keep the paint flags of earlier rows, so the strike-through
                    // is added here only if missing and removed explicitly in each non-promo
                    // branch.
                    if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != Paint.STRIKE_THRU_TEXT_FLAG) {
                        holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    holder.price_promo.setVisibility(View.GONE);
                    if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                        holder.price.setPaintFlags(holder.price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                }
            }else {
                holder.price_promo.setVisibility(View.GONE);
                if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                    holder.price.setPaintFlags(holder.price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
            }

            // A null total is written back as 1 on the item itself, so the plus and minus handlers
            // later read a non-null value. For example, null becomes 1, and one plus press makes
            // it 2.
            if (item.getTotal() != null) {
                holder.total.setText("" + item.getTotal());
            } else {
                item.setTotal(1);
                holder.total.setText("" + item.getTotal());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // When the parse fails, the price text is emptied and the promo hidden, and the total
            // gets the same default of 1 as in the normal path.
            holder.price.setText("");
            holder.price_promo.setVisibility(View.GONE);
            if (item.getTotal() == null) {
                item.setTotal(1);
            }
            holder.total.setText("" + item.getTotal());
        }

        // The total is incremented before the listener runs, so the listener sees the new value,
        // for example 3 becomes 4. Nothing changes unless a plus listener is set.
        holder.btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPlusClickListener != null) {
                    item.setTotal(item.getTotal() + 1);
                    mOnPlusClickListener.onItemClick(view, item, position);
                }
            }
        });

        // With a total of 2, this decrements to 1 and calls the minus listener. With a total of 1,
        // the item is left unchanged and the remove listener is called. Both paths require a minus
        // listener to be set.
        holder.btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnMinusClickListener != null) {
                    if (item.getTotal() > 1) {
                        item.setTotal(item.getTotal() - 1);
                        mOnMinusClickListener.onItemClick(view, item, position);
                    } else {
                        if (mOnRemoveClickListener != null) {
                            mOnRemoveClickListener.onItemClick(view, item, position);
                        }
                    }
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

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // constraint must be non-null. Matching is a substring test on lowercased text, so an
            // empty constraint keeps every item.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Filtering always reads the full list, so each new constraint narrows from all items
            // rather than from the previous result.
            final List<PackageProduct> list = original_items;

            int count = list.size();
            final ArrayList<PackageProduct> nlist = new ArrayList<PackageProduct>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                // Every product's group name must be non-null, since it is lowercased here.
                filterableString = list.get(i).getProduct_group_name();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            // The result is a new list and original_items is left untouched, which is what lets
            // refresh() restore every item.
            results.values = nlist;
            results.count = nlist.size();

            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            filtered_items = (List<PackageProduct>) results.values;
            // Filter runs performFiltering on a worker thread and this method on the UI thread, so
            // swapping the visible list and notifying happen together on the UI thread.
            PackageCartAdapter.this.notifyDataSetChanged();
        }

    }

}
