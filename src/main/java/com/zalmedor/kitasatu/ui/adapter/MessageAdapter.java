/*
 * Shows Message items in a RecyclerView list, keeping the full list in original_items and the
 * shown list in filtered_items, which start as the same list object. ItemFilter builds a new shown
 * list from the full one by category name, and refresh and refreshedList reset it.
 * onBindViewHolder fills each row, compares the sender with the employee stored through
 * PreferencesHelper to pick card colour, sender lines and status badge, and loads the photo with
 * Picasso. Selection is tracked by position in selectedItems, which the filter, refresh,
 * refreshedList and clearSelections all empty.
 */
package com.zalmedor.kitasatu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.Message;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> implements Filterable {

    /**
     * Both fields point at the constructor's list until a filter runs, so remove and
     * removeSelectedItem, which change filtered_items in place, also change original_items in that
     * state.
     */
    private List<Message> original_items = new ArrayList<>();
    private List<Message> filtered_items = new ArrayList<>();
    private Context ctx;
    private MessageAdapter.OnItemClickListener mOnItemClickListener;
    private MessageAdapter.OnItemLongClickListener mOnItemLongClickListener;
    private MessageAdapter.OnItemHistoryClick mOnItemHistoryClick;
    private MessageAdapter.OnItemRequestClick mOnItemRequestClick;
    /**
     * Keys are positions in filtered_items, not messages, so they are cleared whenever the list is
     * filtered, refreshed or replaced. If the list is shortened, the same key points at a different
     * message or past the end.
     */
    private SparseBooleanArray selectedItems;
    private ItemFilter mFilter = new ItemFilter();
    private boolean isLoadingAdded = false;
    /**
     * Highest position setAnimation has already animated; starting at -1 lets position 0 count as
     * new.
     */
    private int lastPosition;

    /**
     * Keeps the caller's list object itself as both the full and the shown list, so later changes
     * the caller makes to it show up after the next notify call.
     */
    public MessageAdapter(Context context, List<Message> items) {
        this.lastPosition = -1;
        ctx = context;
        original_items = items;
        filtered_items = items;
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Called when a row is tapped, with the row view, the bound message and the position captured
     * when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Message obj, int pos);
    }

    /**
     * Called on a long press; when a listener is set, the press is reported as consumed.
     */
    public interface OnItemLongClickListener {
        void onItemClick(View view, Message obj, int pos);
    }

    public interface OnItemHistoryClick {
        void onItemClick(View view, Message obj, int pos);
    }

    public interface OnItemRequestClick {
        void onItemClick(View view, Message obj, int pos);
    }

    public void setOnItemClickListener(final MessageAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemLongClickListener(final MessageAdapter.OnItemLongClickListener mItemLongClickListener) {
        this.mOnItemLongClickListener = mItemLongClickListener;
    }

    public void setOnItemHistoryClickListener(MessageAdapter.OnItemHistoryClick mOnItemHistoryClick) {
        this.mOnItemHistoryClick = mOnItemHistoryClick;
    }

    public void setOnItemRequestClickListener(MessageAdapter.OnItemRequestClick mOnItemRequestClick) {
        this.mOnItemRequestClick = mOnItemRequestClick;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Inflates item_message for each holder; when viewType is 1 it inflates item_progress instead
     * and replaces the first holder.
     */
    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        MessageAdapter.ViewHolder vh = new MessageAdapter.ViewHolder(v);
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            vh = new MessageAdapter.ViewHolder(v);
        }
        return vh;
    }

    /**
     * Looks up each row view once, so binding only has to set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lyt_parent;
        public TextView title, from, from_position, date, status;
        public CardView card_view;
        public ImageView img_message;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            from = (TextView) v.findViewById(R.id.from);
            date = (TextView) v.findViewById(R.id.date);
            from_position = (TextView) v.findViewById(R.id.from_position);
            img_message = v.findViewById(R.id.img_message);
            card_view = v.findViewById(R.id.card_view);
            status = v.findViewById(R.id.status);
            lyt_parent = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Binds the message at position in filtered_items, so positions here and in every listener are
     * positions in the shown list, not in original_items.
     */
    @Override
    public void onBindViewHolder(final MessageAdapter.ViewHolder holder, final int position) {
        final Message o = filtered_items.get(position);

        holder.title.setText(o.getCategory_name());
        holder.from.setText(o.getCreated_by_name());
        holder.from_position.setText(o.getPosition_name() + ", " + o.getCreated_by_location());
        holder.date.setText(Tools.formatDate(o.getCreated_at(), "dd MMMM yyyy HH:mm"));

        // The current user is read from stored JSON on every bind; if it is missing or
        // unparseable, the exception is caught below and the colour, visibility and status steps
        // for this row are skipped, leaving whatever a recycled holder showed before.
        PreferencesHelper preferencesHelper = new PreferencesHelper(ctx);

        try {
            DataUser newPassword = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);
            // Messages the current user created get a white card with sender lines hidden, others
            // a different colour with them shown; both branches set visibility so a recycled row
            // never keeps the other case's state.
            if (newPassword.getDataEmp().getEmpId() == o.getCreated_by()) {
                holder.card_view.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.from.setVisibility(View.GONE);
                holder.from_position.setVisibility(View.GONE);

                // For category type 1, the first entry of the message_prospect JSON array is read
                // as a Customer and its name is shown in the sender line as "a.n " plus the name;
                // a null or empty array leaves the line hidden.
                if (o.getMessages_category_type() == 1) {
                    if (o.getMessage_prospect() != null) {
                        JSONArray js = new JSONArray(o.getMessage_prospect());
                        if (js.length() > 0) {
                            JSONObject jobPro = js.getJSONObject(0);
                            Customer pro = new Gson().fromJson(jobPro.toString(), Customer.class);
                            holder.from.setVisibility(View.VISIBLE);
                            holder.from.setText("a.n " + pro.getName());
                        }
                    }
                }
            } else {
                holder.card_view.setCardBackgroundColor(Color.parseColor("#80D8FF"));
                holder.from.setVisibility(View.VISIBLE);
                holder.from_position.setVisibility(View.VISIBLE);
            }

            // A nonzero respond_by always wins as responded; otherwise the badge asks for the
            // user's response only when emp_id equals the user's own id, and shows not responded
            // yet for everyone else.
            if (o.getRespond_by() != 0) {
                holder.status.setText(ctx.getString(R.string.responded));
                holder.status.setBackground(ctx.getResources().getDrawable(R.drawable.btn_rounded_green));
            } else {
                if (o.getEmp_id() == newPassword.getDataEmp().getEmpId()) {
                    holder.status.setText(ctx.getString(R.string.need_your_response));
                    holder.status.setBackground(ctx.getResources().getDrawable(R.drawable.btn_rounded_orange));
                } else {
                    holder.status.setText(ctx.getString(R.string.not_responded_yet));
                    holder.status.setBackground(ctx.getResources().getDrawable(R.drawable.btn_rounded_grey));
                }
            }

            // A respond type of 0 hides the badge, although its text and background were still set
            // above.
            if (o.getMessages_category_respon_type() == 0) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A null, empty or "-" photo cancels any pending Picasso load on this recycled view before
        // showing the default image, so a late load for an earlier message cannot overwrite it.
        if (o.getPhoto() != null) {
            if (!o.getPhoto().isEmpty()) {
                if (!o.getPhoto().equals("-")) {
                    Picasso.with(ctx)
                            .load(o.getPhoto())
                            .resize(70, 70)
                            .into(holder.img_message);
                } else {
                    Picasso.with(ctx).cancelRequest(holder.img_message);
                    holder.img_message.setImageResource(R.drawable.mascot_male);
                }
            } else {
                Picasso.with(ctx).cancelRequest(holder.img_message);
                holder.img_message.setImageResource(R.drawable.mascot_male);
            }
        } else {
            Picasso.with(ctx).cancelRequest(holder.img_message);
            holder.img_message.setImageResource(R.drawable.mascot_male);
        }

        // The listeners capture o and position from this bind, so a row moved without being
        // rebound still reports its old position.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, o, position);
                }
            }
        });
        holder.lyt_parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemClick(view, o, position);
                    return true;
                }
                return false;
            }
        });

        // Activated state mirrors selectedItems for this position, which is why toggleSelection
        // only needs notifyItemChanged to redraw one row.
        holder.lyt_parent.setActivated(selectedItems.get(position, false));
    }

    /**
     * Deleting the key rather than storing false keeps selectedItems.size equal to the number of
     * selected rows, which getSelectedItemCount relies on.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }

        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows the full list again and drops selections, since their positions referred to the
     * filtered list.
     */
    public void refresh() {
        filtered_items = original_items;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Resolves selected positions to messages first, then removes those messages by equals from
     * filtered_items; it neither clears selectedItems nor notifies the adapter.
     */
    public void removeSelectedItem() {
        List<Message> items = getSelectedItems();
        filtered_items.removeAll(items);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps keys in ascending order, so the result follows list order:
     * selecting position 5 and then 2 returns the messages at 2 and 5.
     */
    public List<Message> getSelectedItems() {
        List<Message> items = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(filtered_items.get(selectedItems.keyAt(i)));
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

    public void remove(int position) {
        filtered_items.remove(position);
    }

    public Message getItem(int position) {
        return filtered_items.get(position);
    }

    /**
     * Parses created_at as a long, so it needs created_at to hold a plain integer string; a
     * formatted date makes Long.parseLong throw NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        String s = filtered_items.get(position).getCreated_at();
        long r = Long.parseLong(s);
        return r;
    }

    /**
     * Adopts the given list as both the full and the shown list and clears selections, since old
     * positions no longer apply.
     */
    public void refreshedList(List<Message> datas) {
        filtered_items = datas;
        original_items = datas;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Under the Filter contract performFiltering runs on a worker thread and publishResults on the
     * main thread; only publishResults assigns filtered_items.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Match is a case-insensitive substring test on category name, so an empty constraint
            // keeps every message and "rep" keeps both "Report" and "Repair".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Each query starts from original_items, so typing a new string widens or narrows from
            // the full list rather than from the previous result.
            final List<Message> list = original_items;

            int count = list.size();
            // A new list is built, so filtering never changes original_items.
            final ArrayList<Message> nlist = new ArrayList<>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getCategory_name();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears selections because the new list renumbers every position.
            filtered_items = (List<Message>) results.values;
            selectedItems.clear();
            notifyDataSetChanged();
        }
    }
}
