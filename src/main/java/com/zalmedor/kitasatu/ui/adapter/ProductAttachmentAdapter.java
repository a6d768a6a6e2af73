/*
 * Binds a list of attachments to RecyclerView rows, with a case-insensitive filter on getNama_file
 * and a button that toggles each attachment's selected flag. As with the product adapter, the
 * caller's list is the full set, and ItemFilter publishes a new shown list that refresh can
 * replace with the full set again. One listener receives both row taps and button taps.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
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
import com.zalmedor.kitasatu.data.model.Attachment;

import java.util.ArrayList;
import java.util.List;

public class ProductAttachmentAdapter extends RecyclerView.Adapter<ProductAttachmentAdapter.ViewHolder> implements Filterable {
    private Context ctx;
    private List<Attachment> original_items = new ArrayList<>();
    private List<Attachment> filtered_items = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    private OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list without copying it. Both fields point at it until a filter result is
     * published.
     */
    public ProductAttachmentAdapter(Context context, List<Attachment> items) {
        ctx = context;
        original_items = items;
        filtered_items = items;
    }

    /**
     * Called for row taps and for add-button taps; the view argument tells the two apart.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Attachment obj, int position);
    }


    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Switches back to the full list after filtering.
     */
    public void refresh() {
        filtered_items = original_items;
        notifyDataSetChanged();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The constraint and each getNama_file value must be non-null. An empty constraint
            // keeps every attachment.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<Attachment> list = original_items;

            int count = list.size();
            final ArrayList<Attachment> nlist = new ArrayList<Attachment>(count);

            Attachment filterableString;

            for (int i = 0; i < list.size(); i++) {
                filterableString = list.get(i);
                if (filterableString.getNama_file().toLowerCase().contains(filterString)) {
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
            // Replaces the shown list with the new one built by performFiltering, then rebinds.
            filtered_items = (ArrayList<Attachment>) results.values;
            notifyDataSetChanged();
        }

    }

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
        // Rows use the item_attachment layout, and the holder looks up the same view ids as the
        // product row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Attachment attachment = filtered_items.get(position);
        // The title shows getNama_file and the second line shows getFile.
        holder.title.setText(attachment.getNama_file());
        holder.desc.setText(attachment.getFile());
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, attachment, position);
                }
            }
        });


        // A Context whose simple class name contains SendOffering hides the select button; any
        // other Context shows it.
        if(ctx.getClass().getSimpleName().contains("SendOffering")){
            holder.btn_add.setVisibility(View.GONE);
        } else {
            holder.btn_add.setVisibility(View.VISIBLE);
        }
        if(attachment.getSelected()){
            holder.btn_add.setImageResource(R.drawable.ic_check_green);
        } else {
            holder.btn_add.setImageResource(R.drawable.ic_add);
        }


        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the attachment's selected flag and icon, then reports the change through
                // the same listener used for row taps.
                if (attachment.getSelected()) {
                    holder.btn_add.setImageResource(R.drawable.ic_add);
                    attachment.setSelected(false);
                } else {
                    holder.btn_add.setImageResource(R.drawable.ic_check_green);
                    attachment.setSelected(true);

                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, attachment, position);
                }



            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are row indexes in the filtered list, not tied to a particular attachment.
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list that binding reads from.
        return filtered_items.size();
    }

}
