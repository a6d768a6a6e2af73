/*
 * Binds cart products to RecyclerView rows that show the name, the quantity held in getTotal, and
 * the price with an optional promo. It uses the same filter and refresh scheme as the product
 * adapter, over the caller's list. The plus and minus buttons change the product's quantity
 * directly and then report it through separately set listeners. At a quantity of one, minus
 * reports through the remove listener instead. The adapter never redraws a row after a quantity
 * change itself; a row shows the new value only when it is bound again.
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

public class ProductCartAdapter extends RecyclerView.Adapter<ProductCartAdapter.ViewHolder> implements Filterable {
    private Context ctx;
    private Customer customer;
    private List<Product> original_items = new ArrayList<>();
    private List<Product> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Plus, minus and remove reuse the OnItemClickListener type. The remove listener is reached
     * only through the minus button, and only when a minus listener is also set.
     */
    private OnItemClickListener mOnPlusClickListener;
    private OnItemClickListener mOnMinusClickListener;
    private OnItemClickListener mOnRemoveClickListener;

    /**
     * Keeps the caller's list without copying it, so the products whose totals the buttons change
     * are the caller's own objects.
     */
    public ProductCartAdapter(Context context, List<Product> items) {
        ctx = context;
        original_items = items;
        filtered_items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Product obj, int position);
    }


    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnPlusClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnPlusClickListener = mItemClickListener;
    }

    public void setOnMinusClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnMinusClickListener = mItemClickListener;
    }

    public void setOnRemoveClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnRemoveClickListener = mItemClickListener;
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
     * Shows the full cart again after filtering.
     */
    public void refresh() {
        filtered_items = original_items;
        notifyDataSetChanged();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The constraint and every product name must be non-null. An empty constraint keeps
            // every product.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<Product> list = original_items;

            int count = list.size();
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
            // Replaces the shown list with the filtered one and rebinds.
            filtered_items = (ArrayList<Product>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Cart rows have no image or select button; the plus and minus buttons change the quantity
     * shown in total.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,price,price_promo,total;
        public View lyt_parent;
        public Button btn_plus,btn_minus;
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_cart, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Product product = filtered_items.get(position);
        holder.title.setText(product.getProduct_name());
        // A null quantity is shown as 0.
        if (product.getTotal() != null) {
            holder.total.setText(""+product.getTotal());
        } else {
            holder.total.setText("0");
        }

        // Plus and minus show only when the Context's simple class name contains
        // SendOfferingEmail; elsewhere the quantity cannot be changed from the row.
        if(ctx.getClass().getSimpleName().contains("SendOfferingEmail")){
            holder.btn_plus.setVisibility(View.VISIBLE);
            holder.btn_minus.setVisibility(View.VISIBLE);
        } else {
            holder.btn_plus.setVisibility(View.GONE);
            holder.btn_minus.setVisibility(View.GONE);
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


        // Shows the formatted zero when getPrice is null.
        holder.price.setText("Rp "+Fin.getIndonesianCurrency("0"));
        if (product.getPrice() != null) {
            holder.price.setText("Rp "+Fin.getIndonesianCurrency(""+product.getPrice()));

        }

        try {
            // A null or non-numeric promo price throws here and lands in the catch; a promo of
            // zero or less hides the promo line.
            if(Integer.parseInt(product.getPrice_promo())>0) {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                // Both dates parse as the start of their day in the default time zone; the end is
                // moved to the next midnight, so the promo takes in its whole end date.
                DateTime price_promo_start = formatter.parseDateTime(product.getPrice_user_promo_start());
                DateTime price_promo_end = formatter.parseDateTime(product.getPrice_user_promo_end()).plusDays(1);
                DateTime now = new DateTime();

                // promo price is shown (and the normal price struck through) only within the promo period
                if( (now.isAfter(price_promo_start) && now.isBefore(price_promo_end)) || price_promo_start.isEqualNow() || price_promo_end.isEqualNow()) {
                    holder.price_promo.setVisibility(View.VISIBLE);
                    holder.price_promo.setText("Rp "+Fin.getIndonesianCurrency(product.getPrice_promo()));
                    // Recycled holders keep old paint flags, so every branch sets or clears the
                    // strike-through explicitly.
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
            // Any parse failure falls back to the plain price without strike-through.
            ex.printStackTrace();
            holder.price_promo.setVisibility(View.GONE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }


        holder.btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The quantity changes only when a plus listener is set. A null total counts as 0,
                // so the first tap makes it 1.
                if (mOnPlusClickListener != null) {
                    product.setTotal((product.getTotal() != null ? product.getTotal() : 0)+1);
                    mOnPlusClickListener.onItemClick(view, product, position);

                }
            }
        });
        holder.btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (mOnMinusClickListener != null) {
                    // A total of 3 becomes 2 and is reported to the minus listener. At 1 or null,
                    // the total is left as it is and the remove listener is told instead.
                    if (product.getTotal() != null && product.getTotal() > 1) {
                        product.setTotal(product.getTotal() - 1);
                        mOnMinusClickListener.onItemClick(view, product, position);
                    } else {
                        // at a quantity of one, minus removes the item
                        if (mOnRemoveClickListener != null) {
                            mOnRemoveClickListener.onItemClick(view, product, position);
                        }
                    }
                }
            }
        });


        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps pass the product and its position in the filtered list, as captured at
                // bind time.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, product, position);
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Ids are row indexes in the filtered list.
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list that binding reads from.
        return filtered_items.size();
    }

}
