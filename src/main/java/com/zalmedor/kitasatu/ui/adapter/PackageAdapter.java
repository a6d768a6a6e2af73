/*
 * Shows PackageProduct groups in a RecyclerView with name, contained products, user price, promo
 * price and image, and lets the user flip each item's selected flag with an add button. The full
 * and shown lists start as the same list; ItemFilter narrows the shown list by group name and
 * refresh restores it. onBindViewHolder joins the product_list JSON into a description, uses
 * Joda-Time to decide whether today falls in the promo window and strikes through the user price
 * when it does, and builds the image URL either from the stored image or from
 * Fin.ENDPOINT_S3_IMAGE plus the image name. Row taps and add-button taps go to two listeners
 * sharing one interface.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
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

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.ViewHolder> implements Filterable {

    /**
     * Both fields point at the constructor's list until a filter runs, so changes the caller makes
     * to that list show up after a notify call.
     */
    private List<PackageProduct> original_items = new ArrayList<>();
    private List<PackageProduct> filtered_items = new ArrayList<>();
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Uses the same interface as row taps but is called from btn_add after the item's selected
     * flag and icon have been flipped.
     */
    private OnItemClickListener mOnAddClickListener;
    private PackageAdapter.ItemFilter mFilter = new PackageAdapter.ItemFilter();
    private Customer customer;

    /**
     * Keeps the caller's list object itself as both the full and the shown list.
     */
    public PackageAdapter(Context context, List<PackageProduct> items) {
        ctx = context;
        original_items = items;
        filtered_items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, PackageProduct obj, int position);
    }

    public void setOnItemClickListener(final PackageAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnAddClickListener(final PackageAdapter.OnItemClickListener mOnItemAddClickListener) {
        this.mOnAddClickListener = mOnItemAddClickListener;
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
     * Restores the full list after filtering; no selection state needs resetting because selection
     * lives on each PackageProduct.
     */
    public void refresh() {
        filtered_items = original_items;
        notifyDataSetChanged();
    }

    /**
     * Every item uses the single item_package layout, whatever viewType is.
     */
    @Override
    public PackageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package, parent, false);
        PackageAdapter.ViewHolder vh = new PackageAdapter.ViewHolder(v);
        return vh;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title, desc, price, price_promo;
        public View lyt_parent;
        public ImageButton btn_add;
        public ImageView image_1;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            desc = (TextView) v.findViewById(R.id.desc);
            price = (TextView) v.findViewById(R.id.price);
            price_promo = (TextView) v.findViewById(R.id.price_promo);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
            btn_add = (ImageButton) v.findViewById(R.id.btn_add);
            image_1 = (ImageView) v.findViewById(R.id.image_1);
        }
    }

    /**
     * Binds the item at position in filtered_items, so positions passed to listeners are positions
     * in the shown list.
     */
    @Override
    public void onBindViewHolder(final PackageAdapter.ViewHolder holder, final int position) {
        final PackageProduct o = filtered_items.get(position);

        holder.title.setText(o.getProduct_group_name());
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, o, position);
                }
            }
        });

        if (customer != null) {
            if (customer.getCustomer_type() != null) {
                if (!customer.getCustomer_type().equals("0")) {
                    if (customer.getCustomer_type().equals("2")) {
                        if (customer.getVerify_reseller_status().equals("1")) {

                        }
                    }
                }
            }
        }

        try {
            // product_list must be a JSON array of objects with "product_name". For example,
            // [{"product_name":"A"},{"product_name":"B"}] shows "A, B". A JSONException clears the
            // description and shows the user price without a promo.
            JSONArray arr = new JSONArray(o.getProduct_list());
            Integer price = 0, price_promo = 0;
            String list = "";
            for (int i = 0; i < arr.length(); i++) {
                list += arr.getJSONObject(i).getString("product_name");
                if (i != arr.length() - 1) {
                    list += ", ";
                }
            }

            holder.desc.setText(list);

            // The user price is turned into a string and formatted by Fin.getIndonesianCurrency
            // with an "Rp " prefix; this runs only after product_list parsed.
            String a = o.getPrice_user() + "";
            holder.price.setText("Rp " + Fin.getIndonesianCurrency(a));

            // A promo price of 0 or less hides the promo without reading either promo date.
            if (o.getPrice_user_promo() > 0) {
                DateTimeFormatter formatter =
                        DateTimeFormat.forPattern("yyyy-MM-dd");

                // Both dates must be valid "yyyy-MM-dd". A missing or unparseable date hides the
                // promo. The start becomes local midnight, the end the midnight after it.
                DateTime a_dt = formatter.parseDateTime(o.getPrice_user_promo_start());
                DateTime b_dt = formatter.parseDateTime(o.getPrice_user_promo_end()).plusDays(1);

                DateTime now = new DateTime();

                // isEqualNow matches only the exact millisecond, so the window is effectively
                // after start midnight and before the midnight after the end date. An end date of
                // day D keeps the promo through D.
                if (a_dt.isEqualNow() || b_dt.isEqualNow() || (now.isAfter(a_dt) && now.isBefore(b_dt))) {
                    holder.price_promo.setVisibility(View.VISIBLE);
                    holder.price_promo.setText("Rp " + Fin.getIndonesianCurrency(o.getPrice_user_promo() + ""));

                    // Strike-through is set or removed explicitly in every branch because holders
                    // are recycled, and a row that earlier showed a promo would otherwise keep a
                    // struck price.
                    if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != Paint.STRIKE_THRU_TEXT_FLAG) {
                        holder.price.setPaintFlags(holder.price.getPaintFlags()
                                | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    holder.price_promo.setVisibility(View.GONE);
                    if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                        holder.price.setPaintFlags(holder.price.getPaintFlags()
                                & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
            } else {
                holder.price_promo.setVisibility(View.GONE);
                if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                    holder.price.setPaintFlags(holder.price.getPaintFlags()
                            & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            holder.desc.setText("");
            holder.price.setText("Rp " + Fin.getIndonesianCurrency(o.getPrice_user() + ""));
            holder.price_promo.setVisibility(View.GONE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } catch (IllegalArgumentException | NullPointerException e) {
            holder.price_promo.setVisibility(View.GONE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // A null, empty or "-" group image cancels any pending load on this recycled view and
        // clears it, so a late load for an earlier item cannot appear here.
        if (o.getProduct_group_image() != null) {
            if (!o.getProduct_group_image().isEmpty()) {
                if (!o.getProduct_group_image().equals("-")) {
                    // With a null image name or a name of "-", the image field is loaded as given;
                    // any other name builds a path from the endpoint instead.
                    if (o.getProduct_group_image_name() != null) {
                        if (o.getProduct_group_image_name().equals("-")) {
                            Picasso.with(ctx)
                                    .load(o.getProduct_group_image())
                                    .error(R.drawable.mascot_male)
                                    .placeholder(R.drawable.mascot_male)
                                    .resize(300, 300)
                                    .into(holder.image_1);
                        } else {
                            // The name is percent-encoded as one path segment: group id 7 with
                            // name "my pic.jpg" loads ENDPOINT_S3_IMAGE +
                            // "product_group/7/150_my%20pic.jpg".
                            String n = Uri.encode(o.getProduct_group_image_name());
                            Picasso.with(ctx)
                                    .load(Fin.ENDPOINT_S3_IMAGE + "product_group/" + o.getProduct_group_id() + "/150_" + n)
                                    .error(R.drawable.mascot_male)
                                    .placeholder(R.drawable.mascot_male)
                                    .resize(300, 300)
                                    .into(holder.image_1);
                        }
                    } else {
                        Picasso.with(ctx)
                                .load(o.getProduct_group_image())
                                .error(R.drawable.mascot_male)
                                .placeholder(R.drawable.mascot_male)
                                .resize(300, 300)
                                .into(holder.image_1);
                    }
                } else {
                    Picasso.with(ctx).cancelRequest(holder.image_1);
                    holder.image_1.setImageBitmap(null);
                }
            } else {
                Picasso.with(ctx).cancelRequest(holder.image_1);
                holder.image_1.setImageBitmap(null);
            }
        } else {
            Picasso.with(ctx).cancelRequest(holder.image_1);
            holder.image_1.setImageBitmap(null);
        }

        // The add button is hidden when the simple class name of the Context passed in contains
        // "Main", so the check depends on ctx being the hosting screen's own object.
        if (ctx.getClass().getSimpleName().contains("Main")) {
            holder.btn_add.setVisibility(View.GONE);
        } else {
            holder.btn_add.setVisibility(View.VISIBLE);
        }

        // The icon follows the model's selected flag rather than a position, so a selection
        // survives recycling, filtering and refresh.
        if (o.getSelected()) {
            holder.btn_add.setImageResource(R.drawable.ic_check_green);
        } else {
            holder.btn_add.setImageResource(R.drawable.ic_add);
        }

        // The tap flips the flag and icon directly without notifyItemChanged, then reports the
        // position captured at bind time.
        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (o.getSelected()) {
                    holder.btn_add.setImageResource(R.drawable.ic_add);
                    o.setSelected(false);
                } else {
                    holder.btn_add.setImageResource(R.drawable.ic_check_green);
                    o.setSelected(true);
                }
                if (mOnAddClickListener != null) {
                    mOnAddClickListener.onItemClick(view, o, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    /**
     * Ids are positions in the shown list, so an item's id changes when a filter reorders or
     * removes rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Filters by product group name with the same rules as in MessageAdapter: a case-insensitive
     * substring test against original_items each time, where an empty constraint keeps every item.
     */
    private class ItemFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();

            Filter.FilterResults results = new FilterResults();

            final List<PackageProduct> list = original_items;

            int count = list.size();
            // A new list is built, so original_items is never changed by filtering.
            final ArrayList<PackageProduct> nlist = new ArrayList<>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getProduct_group_name();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Only the shown list is replaced; selected flags live on the items and stay as they
            // were.
            filtered_items = (List<PackageProduct>) results.values;
            notifyDataSetChanged();
        }
    }
}
