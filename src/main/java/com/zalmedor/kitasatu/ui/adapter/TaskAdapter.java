/*
 * Binds each prospect (Task) from a caller-owned list to a row with company name, location, an
 * optional branch and how long ago it was created. Taps and long presses are forwarded to
 * listeners the caller sets. The list is held by reference, so callers change it and then call
 * refresh.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Task;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adapter for prospect lists (new prospects and my prospects): company, city and when it came in.
 * A row click opens the detail, a long press is passed on to the caller.
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
    private Context ctx;
    private List<Task> items;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public TaskAdapter(Context context, List<Task> items) {
        ctx = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Task obj, int position);
    }

    public interface OnItemLongClickListener {
        void onItemClick(View view, Task obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener mItemLongClickListener) {
        this.mOnItemLongClickListener = mItemLongClickListener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, desc, branch, date;
        public View lyt_parent;
        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            desc = (TextView) v.findViewById(R.id.desc);
            branch = (TextView) v.findViewById(R.id.branch);
            date = (TextView) v.findViewById(R.id.date);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Task o = items.get(position);
        holder.title.setText(o.getCompany_name());
        String location = Tools.joinCityProvince(o.getCity_name(), o.getProvince_name());
        // An empty joined location is shown as "-" so the row never has a blank line.
        holder.desc.setText(location.isEmpty() ? "-" : location);
        // Same showroom rule as the detail screen: a branch id of "0" or null hides it.
        if (o.getBranch_id() != null && !o.getBranch_id().equals("0")) {
            holder.branch.setVisibility(View.VISIBLE);
            holder.branch.setText(Fin.getBranch(o.getBranch_id()));
        } else {
            holder.branch.setVisibility(View.GONE);
        }
        // The raw created_at text is set first as a fallback. If parsing below throws, the row
        // still shows this row's timestamp text rather than whatever a recycled holder displayed
        // before.
        holder.date.setText(o.getCreated_at() + "");
        try {
            // Expects text like "2024-01-31 14:05:00", read in the device's default time zone.
            // Text in another format makes parse throw, the catch only logs it, and the raw text
            // from above stays on screen.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.getCreated_at());
            // Computes the span from the parsed time to now at minute resolution. For example, a
            // task created two hours before now is shown as a relative phrase such as "2 hours
            // ago".
            CharSequence ago = DateUtils.getRelativeTimeSpanString(date.getTime(),
                    Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS);
            holder.date.setText(ago + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, o, position);
                }
            }
        });
        // The long-press path uses its own listener, separate from the tap listener, and passes
        // the same task and position.
        holder.lyt_parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no ordinary click follows it. Without
                // a listener the method returns false and the press is left unhandled.
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemClick(view, o, position);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
