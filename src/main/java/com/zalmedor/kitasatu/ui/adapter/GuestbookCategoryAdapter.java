/*
 * Builds a two-level list. Each category row gets a fresh ProductAdapter over products decoded
 * from that category's JSON text, and the outer adapter relays the inner adapters' events to its
 * own listeners. Tick state crosses rebinds through selectedIds: binding copies set membership
 * into each decoded Product, and each add tap writes the product's current state back into the set
 * before the check listener is told. Category taps go to the category listener. The set belongs to
 * one adapter instance, so a new instance starts with nothing ticked.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.GuestbookCategory;
import com.zalmedor.kitasatu.data.model.Product;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Guestbook categories, each row holding its products (GuestbookCategory.getProduct() is JSON text)
 * in a nested list shown by ProductAdapter. The product's add button ticks it (ProductAdapter flips
 * selected) and is reported to the check listener; a product tap goes to the product listener.
 */
public class GuestbookCategoryAdapter extends RecyclerView.Adapter<GuestbookCategoryAdapter.ViewHolder> {
    private Context ctx;
    private List<GuestbookCategory> items;
    private OnItemClickListener mOnItemClickListener;
    private OnItemCheckListener mOnCheckClickListener;
    /**
     * Both product listeners use the OnItemCheckListener type; this one hears plain product taps
     * and mOnCheckClickListener hears add taps.
     */
    private OnItemCheckListener mOnProductClickListener;
    /**
     * Ids of ticked products, so a tick survives a rebind or a reload of the list.
     */
    private Set<String> selectedIds = new HashSet<>();

    public GuestbookCategoryAdapter(Context context, List<GuestbookCategory> items) {
        ctx = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, GuestbookCategory obj, int position);
    }

    public interface OnItemCheckListener {
        void onItemClick(View view, Product obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnCheckClickListener(final OnItemCheckListener mCheckClickListener) {
        this.mOnCheckClickListener = mCheckClickListener;
    }

    public void setOnProductClickListener(final OnItemCheckListener mProductClickListener) {
        this.mOnProductClickListener = mProductClickListener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView recyclerView;
        public View lyt_parent;
        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guestbook_category, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // The layout manager is set once per holder here, not on each bind, because a holder keeps
        // its inner RecyclerView across rebinds.
        vh.recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the inner product list does not scroll on its own
        // inside the outer list.
        vh.recyclerView.setNestedScrollingEnabled(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GuestbookCategory o = items.get(position);
        holder.title.setText(o.getGuestbook_category_name());
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, o, position);
                }
            }
        });

        // Products are decoded again on every bind, so each bind creates new Product objects.
        // Selection can therefore only be carried over by id.
        List<Product> products = new ArrayList<>();
        try {
            // Gson returns null for null or empty JSON text, and the null check turns that into an
            // empty list. Malformed text throws, is printed, and also leaves the list empty.
            List<Product> parsed = new Gson().fromJson(o.getProduct(), new TypeToken<List<Product>>(){}.getType());
            if (parsed != null) {
                products.addAll(parsed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, if selectedIds holds "7", a decoded product with id "7" shows ticked and
        // all others unticked. Matching uses the id alone, so the same id in two categories shares
        // one tick.
        for (Product p : products) {
            p.setSelected(selectedIds.contains(p.getProduct_id()));
        }

        ProductAdapter productAdapter = new ProductAdapter(ctx, products);
        productAdapter.setOnAddClickListener(new ProductAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {
                // The set follows whatever selected value the product holds when this listener
                // fires: true adds the id and false removes it. The set is updated before calling
                // out, so a listener that calls refresh rebinds with the new tick.
                if (obj.getSelected()) {
                    selectedIds.add(obj.getProduct_id());
                } else {
                    selectedIds.remove(obj.getProduct_id());
                }
                if (mOnCheckClickListener != null) {
                    mOnCheckClickListener.onItemClick(view, obj, pos);
                }
            }
        });
        // Product taps are forwarded unchanged. pos is the index within this category's product
        // list, not the outer row.
        productAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {
                if (mOnProductClickListener != null) {
                    mOnProductClickListener.onItemClick(view, obj, pos);
                }
            }
        });
        // The new inner adapter replaces any earlier one on this holder, so listeners bound for a
        // previous category are dropped.
        holder.recyclerView.setAdapter(productAdapter);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index of the category, not a category key.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
