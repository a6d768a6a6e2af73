/*
 * Binds a list of products to RecyclerView rows, with a case-insensitive name filter, image
 * loading, price and promo display, and a button that toggles each product's selected flag. The
 * caller's list is kept as the full set, and a second reference holds the shown set. ItemFilter
 * builds a new shown list and publishResults swaps it in; refresh switches back to the full set.
 * onBindViewHolder reads only the shown list, so every position handed to a listener is a position
 * in the filtered view. Row taps and add-button taps go to two listeners that are set separately.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> implements Filterable {
    private Context ctx;
    private Customer customer;
    /**
     * Full set and filter source. It is the same list object the caller passed to the constructor.
     */
    private List<Product> original_items = new ArrayList<>();
    /**
     * The list that rows are bound and counted from. It starts as the same object as
     * original_items and is replaced by a new list each time a filter result is published.
     */
    private List<Product> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private OnItemClickListener mOnItemClickListener;
    private OnAddClickListener mOnAddClickListener;

    /**
     * Stores the caller's list without copying it. Until a filter result replaces filtered_items,
     * changes the caller makes to that list appear after a notifyDataSetChanged call.
     */
    public ProductAdapter(Context context, List<Product> items) {
        ctx = context;
        original_items = items;
        filtered_items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Product obj, int position);
    }


    /**
     * The product handed to this listener has already had its selected flag flipped by the
     * adapter.
     */
    public interface OnAddClickListener {
        void onItemClick(View view, Product obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnAddClickListener(final OnAddClickListener mItemClickListener) {
        this.mOnAddClickListener = mItemClickListener;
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
     * Drops any filter result and binds the full list again.
     */
    public void refresh() {
        filtered_items = original_items;
        notifyDataSetChanged();
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, so
     * only publishResults touches the list the adapter binds from.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The constraint and every product name must be non-null. An empty constraint keeps
            // every product, because any string contains the empty string. For example, "tea"
            // keeps both "Green Tea" and "TEAPOT".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<Product> list = original_items;

            int count = list.size();
            // A new list is built on each pass, so after filtering the shown list is never the
            // same object as original_items.
            final ArrayList<Product> nlist = new ArrayList<Product>(count);

            Product filterableString;

            for (int i = 0; i < list.size(); i++) {
                filterableString = list.get(i);
                if (filterableString.getProduct_name().toLowerCase().contains(filterString)) {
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
            // Replacing the reference and then notifying keeps getItemCount and onBindViewHolder
            // in step with the new result.
            filtered_items = (ArrayList<Product>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row needs no further
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,desc,price,price_promo;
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position indexes the filtered list, and that same index is what both listeners
        // receive.
        final Product product = filtered_items.get(position);
        holder.title.setText(product.getProduct_name());
        // A new listener is set on every bind because a recycled holder may now show a different
        // product.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, product, position);
                }
            }
        });


        holder.desc.setText(product.getProduct_desc());
        // getProduct_desc must be non-null. An empty description hides the line, and the else
        // branch shows it again on recycled rows.
        if(product.getProduct_desc().isEmpty()) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
        }

        // Picks the image source. A null, empty or "-" image clears the view. A null or "-" image
        // name loads getProduct_image as given. Otherwise a URL is built from
        // Fin.ENDPOINT_S3_IMAGE, a folder, the product id, and the encoded image name prefixed
        // with 500_. Every load is resized to 300 by 300.
        if (product.getProduct_image() != null) {
            if (!product.getProduct_image().isEmpty() && !product.getProduct_image().equals("-") ) {
                if (product.getProduct_image_name() != null){

                    if(product.getProduct_image_name().equals("-")){
                        Picasso.with(ctx).
                                load(product.getProduct_image()).
                                resize(300, 300).
                                into(holder.image_1);
                    }else {
                        // getProduct_category_id must be non-null. "-1" picks the product_group
                        // folder, and any other value picks product. For product id 7 and image
                        // name "a b.jpg", the URL ends in product/7/500_a%20b.jpg, because
                        // Uri.encode turns the space into %20.
                        if(product.getProduct_category_id().equals("-1")){
                            Picasso.with(ctx).
                                    load(Fin.ENDPOINT_S3_IMAGE + "product_group/" + product.getProduct_id() + "/" + "500_" + Uri.encode(product.getProduct_image_name())).
                                    resize(300, 300).
                                    into(holder.image_1);
                            Log.d("cek gambar",Fin.ENDPOINT_S3_IMAGE + "product_group/" + product.getProduct_id() + "/" + "500_" + Uri.encode(product.getProduct_image_name()));
                        } else {
                            Picasso.with(ctx).
                                    load(Fin.ENDPOINT_S3_IMAGE + "product/" + product.getProduct_id() + "/" + "500_" + Uri.encode(product.getProduct_image_name())).
                                    resize(300, 300).
                                    into(holder.image_1);
                        }
                    }

                }else{
                    Picasso.with(ctx).
                            load(product.getProduct_image()).
                            resize(300, 300).
                            into(holder.image_1);
                }
            }else{
                // Cancelling the pending request and clearing the bitmap keeps a recycled row from
                // showing, or later receiving, the image of the product it held before.
                Picasso.with(ctx).cancelRequest(holder.image_1);
                holder.image_1.setImageBitmap(null);
            }
        }else{
            Picasso.with(ctx).cancelRequest(holder.image_1);
            holder.image_1.setImageBitmap(null);
        }

        // Only the simple class name of the constructor's Context decides this: a name containing
        // Main hides the add button.
        if(ctx.getClass().getSimpleName().contains("Main")){
            holder.btn_add.setVisibility(View.GONE);
        } else {
            holder.btn_add.setVisibility(View.VISIBLE);
        }
        // The icon is set from the model on every bind, so recycled rows match the product's
        // current selected flag.
        if(product.getSelected()){
            holder.btn_add.setImageResource(R.drawable.ic_check_green);
        } else {
            holder.btn_add.setImageResource(R.drawable.ic_add);
        }

        if(customer != null) {
            if(customer.getCustomer_type()!= null){
                if(!customer.getCustomer_type().equals("0")){
                    if(customer.getCustomer_type().equals("2")){
                        if(customer.getVerify_reseller_status().equals("1")){
                        }
                    }
                }
            }

        }

        // Shows the formatted zero when getPrice is null. Otherwise the price is turned into a
        // string before formatting.
        holder.price.setText("Rp "+Fin.getIndonesianCurrency("0"));
        if (product.getPrice() != null) {
            holder.price.setText("Rp "+Fin.getIndonesianCurrency(""+product.getPrice()));
        }

        try {
            // Integer.parseInt throws on a null or non-numeric promo price, which jumps to the
            // catch below. A promo of zero or less skips the date checks.
            if(Integer.parseInt(product.getPrice_promo())>0) {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                // Both dates parse as the start of their day in the default time zone; the end is
                // moved to the next midnight, so the promo window takes in its whole end date.
                DateTime price_promo_start = formatter.parseDateTime(product.getPrice_user_promo_start());
                DateTime price_promo_end = formatter.parseDateTime(product.getPrice_user_promo_end()).plusDays(1);
                DateTime now = new DateTime();

                // promo price is shown (and the normal price struck through) only within the promo period
                if( (now.isAfter(price_promo_start) && now.isBefore(price_promo_end)) || price_promo_start.isEqualNow() || price_promo_end.isEqualNow()) {
                    holder.price_promo.setVisibility(View.VISIBLE);
                    holder.price_promo.setText("Rp "+Fin.getIndonesianCurrency(product.getPrice_promo()));
                    // A recycled holder keeps the paint flags of its previous bind. Each branch
                    // must therefore set or clear the strike-through explicitly rather than leave
                    // it as found.
                    if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != Paint.STRIKE_THRU_TEXT_FLAG) {
                        holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    holder.price_promo.setVisibility(View.GONE);
                    if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                        holder.price.setPaintFlags(holder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
            } else {

                holder.price_promo.setVisibility(View.GONE);
                if ((holder.price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                    holder.price.setPaintFlags(holder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }

            }
        } catch(Exception ex) {
            ex.printStackTrace();
            holder.price_promo.setVisibility(View.GONE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Flips the model flag and the icon together, then notifies the add listener
                    // with the position captured at bind time.
                    if (product.getSelected()) {
                        holder.btn_add.setImageResource(R.drawable.ic_add);
                        product.setSelected(false);
                    } else {
                        holder.btn_add.setImageResource(R.drawable.ic_check_green);
                        product.setSelected(true);

                    }
                    if (mOnAddClickListener != null) {
                        mOnAddClickListener.onItemClick(view, product, position);
                    }



            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are row indexes in the filtered list, so a product's id changes whenever filtering
        // moves it.
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts the same filtered list that onBindViewHolder indexes into.
        return filtered_items.size();
    }

}
