/*
 * Shows employee records in a RecyclerView as cards, with an optional progress row at the end
 * while more records load. The single list recordsData drives both the item count and the view
 * type. While isLoadingAdded is set, the last entry is an empty placeholder record and is drawn as
 * the progress row instead of a card. Callers append pages with add or addAll, call
 * addLoadingFooter before fetching more and removeLoadingFooter when the fetch returns, so the
 * footer stays last. Binding a card fills its text, tints four device icons by whether each
 * credential is present, loads the photo and attaches two click callbacks.
 */
package com.zalmedor.kitasatu.ui.modules.employeelist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.EmployeeRecordsData;
import com.zalmedor.kitasatu.util.CircleTransform;
import com.zalmedor.kitasatu.util.PicassoTrustAll;
import com.zalmedor.kitasatu.util.Tools;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class EmployeeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called when the photo is tapped; while it is null, photo taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Called when the whole card (lytParent) is tapped; while it is null, card taps do nothing.
     */
    private OnItemClickListener mOnItemClickListenerDetail;

    // Associating the android item view with the custom view holder
    protected class dataVH extends RecyclerView.ViewHolder {
        private CircularImageView mPhoto;
        private TextView mName, mJobTitleLocation, mPinNik, mDevicePrivilege, mYos;
        private ImageView mImgDeviceFingerprint,mImgDevicePassword,mImgDeviceCard,mImgDeviceFace;
        public LinearLayout lytParent,lytDeviceFingerprint,lytDevicePassword,lytDeviceCard,lytDeviceFace;

        /**
         * Every child view is looked up once here, so binding a recycled row does not repeat
         * findViewById.
         */
        public dataVH(View v) {
            super(v);
            lytParent = v.findViewById(R.id.lyt_parent);
            lytDeviceFingerprint = v.findViewById(R.id.lyt_device_fingerprint);
            lytDevicePassword = v.findViewById(R.id.lyt_device_password);
            lytDeviceCard = v.findViewById(R.id.lyt_device_card);
            lytDeviceFace = v.findViewById(R.id.lyt_device_face);
            mPhoto = v.findViewById(R.id.img_photo);
            mName = v.findViewById(R.id.tv_name);
            mJobTitleLocation = v.findViewById(R.id.tv_job_title_location);
            mPinNik = v.findViewById(R.id.tv_pin_nik);
            mDevicePrivilege = v.findViewById(R.id.tv_device_privilege);
            mYos = v.findViewById(R.id.tv_yos);
            mImgDeviceFingerprint = v.findViewById(R.id.img_device_fingerprint);
            mImgDevicePassword = v.findViewById(R.id.img_device_password);
            mImgDeviceCard = v.findViewById(R.id.img_device_card);
            mImgDeviceFace = v.findViewById(R.id.img_device_face);
        }
    }

    public List<EmployeeRecordsData> getRecordsData() {
        return recordsData;
    }

    /**
     * Replaces the backing list by reference and sends no change notification, so the caller must
     * notify the RecyclerView itself.
     */
    public void setRecordsData(List<EmployeeRecordsData> recordsData) {
        this.recordsData = recordsData;
    }

    private List<EmployeeRecordsData> recordsData;
    private Context context;
    /**
     * True while the last element of recordsData is the loading placeholder; getItemViewType reads
     * it to choose the progress row.
     */
    private boolean isLoadingAdded = false;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    public interface OnItemClickListener {
        public void onItemClick(View view, EmployeeRecordsData obj, int position);
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
    public void setOnItemClickListenerDetail(final OnItemClickListener mItemClickListenerDetail) {
        this.mOnItemClickListenerDetail = mItemClickListenerDetail;
    }
    public EmployeeListAdapter(Context context) {
        this.context = context;
        recordsData = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }
    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.item_employee, parent, false);
        viewHolder = new dataVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The record is read before the switch, so the placeholder is also fetched for the LOADING
        // row, which has nothing to bind.
        final EmployeeRecordsData data = recordsData.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final dataVH mHolder = (dataVH) holder;
                String photo = data.getEmpPhoto();
                String name = data.getEmpName();
                String jobTitle = data.getPositionName();
                String location = data.getLocationName();
                String pin = data.getEmpPin();
                String nik = data.getEmpNik();
                String psw = data.getDevicePassword();
                String yos = Tools.getJoinDatePeriod(context, data.getJoinDate());
                Integer priviledge = data.getDevicePrivilege();
                Integer comsumendFinger = data.getDeviceFinger();
                Integer consumedRfid = data.getDeviceRfid();
                Integer consumedFace = data.getDeviceFace();
                Integer blockFinger = data.getStatus();

                // For example, job title "Staff" and location "Head Office" give "Staff, Head
                // Office"; the pin and nik line is joined the same way.
                String strJobTitle = jobTitle + ", " + location;
                String strPinNik = pin + ", "+ nik;
                // Privilege codes 1, 2 and 3 map to string resources; any other code leaves the
                // "-" shown here.
                String stPriviledge = "-";

                if (priviledge.equals(1)) {
                    stPriviledge = context.getString(R.string.privilege_1);
                } else if (priviledge.equals(2)) {
                    stPriviledge = context.getString(R.string.privilege_2);
                } else if (priviledge.equals(3)){
                    stPriviledge = context.getString(R.string.privilege_3);
                }

                // Each icon gets a filter in both branches because a recycled holder keeps the
                // tint of the row it showed before.
                if (comsumendFinger > 0) {
                    mHolder.mImgDeviceFingerprint.setColorFilter(context.getResources().getColor(R.color.green_400));
                }else{
                    mHolder.mImgDeviceFingerprint.setColorFilter(context.getResources().getColor(R.color.background_holo_light));
                }

                // An empty string or "0" counts as no password, so the icon stays grey; any other
                // value turns it green.
                if (psw.equals("") || psw.equals("0")) {
                    mHolder.mImgDevicePassword.setColorFilter(context.getResources().getColor(R.color.background_holo_light));
                }else{
                    mHolder.mImgDevicePassword.setColorFilter(context.getResources().getColor(R.color.green_400));
                }

                // For card and face, only exactly 0 greys the icon; any other count turns it
                // green.
                if (consumedRfid.equals(0)) {
                    mHolder.mImgDeviceCard.setColorFilter(context.getResources().getColor(R.color.background_holo_light));
                }else{
                    mHolder.mImgDeviceCard.setColorFilter(context.getResources().getColor(R.color.green_400));
                }

                if (consumedFace.equals(0)) {
                    mHolder.mImgDeviceFace.setColorFilter(context.getResources().getColor(R.color.background_holo_light));
                }else{
                    mHolder.mImgDeviceFace.setColorFilter(context.getResources().getColor(R.color.green_400));
                }

                // null, empty, "-" and "no-image.png" all mean no photo. Cancelling the pending
                // request keeps an earlier load for a recycled holder from replacing the default
                // image.
                if (photo == null || photo.isEmpty() || photo.equals("-") || photo.equals("no-image.png")) {
                    PicassoTrustAll.getInstance(context).cancelRequest(mHolder.mPhoto);
                    mHolder.mPhoto.setImageResource(R.drawable.unknown_circle);
                }else{
                    PicassoTrustAll.getInstance(context)
                            .load(photo)
                            .transform(new CircleTransform())
                            .into(mHolder.mPhoto);
                }

                mHolder.mName.setText(name);
                mHolder.mJobTitleLocation.setText(strJobTitle);
                mHolder.mPinNik.setText(strPinNik);
                mHolder.mDevicePrivilege.setText(stPriviledge);
                mHolder.mYos.setText(yos);
                // Runs on every bind, but setAnimation only animates a position once.
                setAnimation(holder.itemView, position);

                // A new listener is made on each bind so that it captures this row's record and
                // position.
                mHolder.mPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, data, position);
                        }
                    }
                });

                mHolder.lytParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListenerDetail != null) {
                            mOnItemClickListenerDetail.onItemClick(v, data, position);
                        }
                    }
                });

                break;
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only rows beyond the furthest animated position slide in, so scrolling back shows no
        // animation. For example, after positions 0 to 5 have appeared, rebinding 3 is skipped,
        // while binding 6 animates and sets lastPosition to 6.
        if (position > lastPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return recordsData == null ? 0 : recordsData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position reports LOADING, and only while the flag is set; with 11 entries
        // and the footer added, position 10 is LOADING and 0 to 9 are ITEM.
        return (position == recordsData.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
       Helpers
       -------------------------------------------------------------------------------------------------
    */

    public void add(EmployeeRecordsData r) {
        recordsData.add(r);
        // Only the new last position is notified, so existing rows are not rebound.
        notifyItemInserted(recordsData.size() - 1);
    }

    /**
     * Each record goes through add, so every insertion gets its own notification.
     */
    public void addAll(List<EmployeeRecordsData> moveResults) {
        for (EmployeeRecordsData result : moveResults) {
            add(result);
        }
    }

    public void remove(EmployeeRecordsData r) {
        // indexOf matches by equals, and only the first match is removed; a record not in the list
        // is ignored.
        int position = recordsData.indexOf(r);
        if (position > -1) {
            recordsData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first so the last real record is not drawn as the footer while rows
        // are removed.
        isLoadingAdded = false;
        // Removes from the front one at a time, and each removal notifies position 0.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // The flag is set before the empty record is added, so the insertion binds it as the
        // progress row.
        isLoadingAdded = true;
        add(new EmployeeRecordsData());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Whatever record is last is taken to be the footer and removed.
        int position = recordsData.size() - 1;
        EmployeeRecordsData item = getItem(position);
        if (item != null) {
            recordsData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public EmployeeRecordsData getItem(int position) {
        return recordsData.get(position);
    }

    /**
     * Empties the list in place and redraws everything at once; unlike clear, it does not touch
     * isLoadingAdded.
     */
    public void refreshEvents() {
        recordsData.clear();
        notifyDataSetChanged();
    }
    /**
     * Holder for the progress row, which binds no data.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
