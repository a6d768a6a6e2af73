/*
 * Shows each BookingService as a row of customer name, 'service - branch' and 'date time', built
 * from date_1 and time_1. The list passed in is kept by reference and rendered directly, so
 * refresh() only makes the RecyclerView rebind after the caller has changed that list. Row taps
 * reach the optional listener with the item and its bound position.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.BookingService;

import java.util.List;

public class BookingServiceAdapter extends RecyclerView.Adapter<BookingServiceAdapter.ViewHolder> {
    private Context ctx;
    private List<BookingService> items;
    private OnItemClickListener mOnItemClickListener;

    public BookingServiceAdapter(Context context, List<BookingService> items) {
        ctx = context;
        // Not copied: later changes to the caller's list show after refresh().
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BookingService obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, desc, date;
        public View lyt_parent;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            desc = (TextView) v.findViewById(R.id.desc);
            date = (TextView) v.findViewById(R.id.date);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_service, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BookingService obj = items.get(position);
        holder.title.setText(obj.getCustomer_name());
        holder.desc.setText(obj.getService_name() + " - " + obj.getBranch_name());
        holder.date.setText(obj.getDate_1() + " " + obj.getTime_1());
        // Set again on each bind because holders are reused for other bookings; the closure keeps
        // this bind's item and position.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up at click time, so a listener set after binding still gets clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, obj, position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions; RecyclerView consults them only when stable ids are enabled.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
