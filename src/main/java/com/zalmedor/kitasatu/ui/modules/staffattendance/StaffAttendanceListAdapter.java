/*
 * Feeds a RecyclerView with staff attendance records. Each record is drawn as a card showing the
 * photo, name, job and location, PIN and NIK, local time, and source details, plus icons for the
 * verify method, source and approval state, and a coloured log type label. The adapter owns the
 * list and changes it through add, remove and clear methods that post matching insert or remove
 * notifications. Paging uses a loading footer: a blank record is appended and flagged so the last
 * row becomes a progress view. The footer must be removed before more records are added, because
 * only the last row is treated as the footer.
 */
package com.zalmedor.kitasatu.ui.modules.staffattendance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.AttendanceRecordsData;
import com.zalmedor.kitasatu.util.CircleTransform;
import com.zalmedor.kitasatu.util.PicassoTrustAll;
import com.zalmedor.kitasatu.util.Tools;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class StaffAttendanceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * When true, the last element of the list is a placeholder record for the progress footer and
     * not real data.
     */
    private boolean isLoadingAdded = false;
    private Context context;
    /**
     * Highest position that has played the slide-in animation. It starts at -1 so that position 0
     * animates on its first bind.
     */
    private int lastPosition = -1;
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mOnItemClickListenerDetail;
    /**
     * Backing list shared by binding, counting and all mutators. The setter swaps in the caller's
     * list without posting any notification.
     */
    private List<AttendanceRecordsData> attendanceRecordsData;

    public StaffAttendanceListAdapter(Context context) {
        this.context = context;
        attendanceRecordsData = new ArrayList<>();
    }

    public List<AttendanceRecordsData> getAttendanceRecordsData() {
        return attendanceRecordsData;
    }

    public void setAttendanceRecordsData(List<AttendanceRecordsData> attendanceRecordsData) {
        this.attendanceRecordsData = attendanceRecordsData;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemClickListenerDetail(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListenerDetail = mItemClickListener;
    }

    /**
     * Returns null for any view type other than ITEM or LOADING. getItemViewType only ever
     * produces those two.
     */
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
        View v1 = inflater.inflate(R.layout.item_attendance, parent, false);
        viewHolder = new dataVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttendanceRecordsData data = attendanceRecordsData.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final dataVH dataVH = (dataVH) holder;

                String empPhoto = data.getEmpPhoto();
                String empName = data.getEmpName();
                String appDatetime = data.getAppDateTime();
                String empPositionName = data.getEmpPositionName();
                String empLocationName = data.getEmpLocationName();
                String empPin = data.getEmpPin();
                String empNik = data.getEmpNik();
                String cloudId = data.getCloudId();
                String deviceLocationName = data.getDeviceLocationName();
                String appBuildInfo = data.getAppBuildInfo();
                Integer logType = data.getLogType();
                Integer logVerify = data.getLogVerify();
                Integer logSource = data.getLogSource();
                Integer logApproved = data.getLogApproved();

                // Reads the stored text with the given pattern through Tools, then formats the
                // result as day, short month name, year, hours and minutes for the date label.
                DateTime dateTime = Tools.convertDateTimeToLocalDateTime(appDatetime, "yyyy-MM-dd HH:mm:ss");
                appDatetime = DateTime.parse(dateTime.toString()).toString("dd MMM yyyy HH:mm");
                final String jobTitleLocation = empPositionName + ", " + empLocationName;
                String pinNik = empPin + ", " + empNik;
                String deviceSnLocation = cloudId + ", " + deviceLocationName;

                // logVerify, logSource and logApproved must be non-null, since equals is called on
                // them. Codes outside each chain's listed values change nothing, so a recycled
                // holder keeps the icon from its previous record.
                if (logVerify.equals(1)) dataVH.mImgLogVerify.setImageResource(R.drawable.ic_log_fingerprint);
                else if (logVerify.equals(2)) dataVH.mImgLogVerify.setImageResource(R.drawable.ic_log_password);
                else if (logVerify.equals(3)) dataVH.mImgLogVerify.setImageResource(R.drawable.ic_log_card);
                else if (logVerify.equals(4)) dataVH.mImgLogVerify.setImageResource(R.drawable.ic_log_face);
                else if (logVerify.equals(5)) dataVH.mImgLogVerify.setImageResource(R.drawable.ic_log_gps);

                if (logSource.equals(1)) dataVH.mImgLogSource.setImageResource(R.drawable.ic_devices);
                else if (logSource.equals(2)) dataVH.mImgLogSource.setImageResource(R.drawable.ic_log_other_location);
                else if (logSource.equals(3)) dataVH.mImgLogSource.setImageResource(R.drawable.ic_log_other_location);
                else if (logSource.equals(4)) dataVH.mImgLogSource.setImageResource(R.drawable.ic_log_location_spot);

                // Codes 0, 1 and 2 each make the approval icon visible and choose a question,
                // check or cancel image. Any other code leaves both the visibility and the image
                // as they were.
                if (logApproved.equals(0)) {
                    dataVH.mImgLogApproved.setVisibility(View.VISIBLE);
                    dataVH.mImgLogApproved.setImageResource(R.drawable.ic_help);
                } else if (logApproved.equals(1)) {
                    dataVH.mImgLogApproved.setVisibility(View.VISIBLE);
                    dataVH.mImgLogApproved.setImageResource(R.drawable.ic_done);
                } else if (logApproved.equals(2)) {
                    dataVH.mImgLogApproved.setVisibility(View.VISIBLE);
                    dataVH.mImgLogApproved.setImageResource(R.drawable.ic_cancel);
                }

                // Device logs show the device id and location instead of the app build info
                if (logSource.equals(1)) {
                    // Texts longer than 29 characters are cut to 26 and given "..." so the result
                    // is exactly 29. For example, a 40-character string becomes 26 characters plus
                    // the ellipsis, while a string of exactly 29 is shown unchanged. Non-device
                    // logs need a non-null appBuildInfo.
                    if (deviceSnLocation.length() > 29) {
                        appBuildInfo = deviceSnLocation.substring(0, 26) + "...";
                    } else {
                        appBuildInfo = deviceSnLocation;
                    }
                } else {
                    if (appBuildInfo.length() > 29) {
                        appBuildInfo = appBuildInfo.substring(0, 26) + "...";
                    }
                }

                String logTypeName = null;
                // Every branch below reassigns both values, so this default only keeps the
                // variable definitely assigned. Log types 0 to 5 each get their own string and
                // colour. Any other value, including a negative one, falls to the log_type_99
                // string in red.
                int logTypeColor = context.getResources().getColor(R.color.green_400);
                if (logType == 0) {
                    logTypeName = context.getString(R.string.log_type_0);
                    logTypeColor = context.getResources().getColor(R.color.green_400);
                } else if (logType == 1) {
                    logTypeName = context.getString(R.string.log_type_1);
                    logTypeColor = context.getResources().getColor(R.color.green_800);
                } else if (logType == 2) {
                    logTypeName = context.getString(R.string.log_type_2);
                    logTypeColor = context.getResources().getColor(R.color.yellow_400);
                } else if (logType == 3) {
                    logTypeName = context.getString(R.string.log_type_3);
                    logTypeColor = context.getResources().getColor(R.color.yellow_800);
                } else if (logType == 4) {
                    logTypeName = context.getString(R.string.log_type_4);
                    logTypeColor = context.getResources().getColor(R.color.blue_400);
                } else if (logType == 5) {
                    logTypeName = context.getString(R.string.log_type_5);
                    logTypeColor = context.getResources().getColor(R.color.blue_800);
                } else {
                    logTypeName = context.getString(R.string.log_type_99);
                    logTypeColor = context.getResources().getColor(R.color.red_800);
                }

                // Only URLs that are non-null, non-empty and not one of the two listed placeholder
                // values are loaded, cropped to a circle.
                if (empPhoto != null && !empPhoto.isEmpty() && !empPhoto.equals("-") && !empPhoto.equals("no-image.png")) {
                    PicassoTrustAll.getInstance(context).load(empPhoto).transform(new CircleTransform()).into(dataVH.mPhoto);
                } else {
                    // Cancelling first stops an earlier load, started when this holder was bound
                    // to another record, from landing on the placeholder set next.
                    PicassoTrustAll.getInstance(context).cancelRequest(dataVH.mPhoto);
                    dataVH.mPhoto.setImageResource(R.drawable.unknown_circle);
                }

                dataVH.mName.setText(empName);
                dataVH.mJobTitleLocation.setText(jobTitleLocation);
                dataVH.mPinNik.setText(pinNik);
                dataVH.mDate.setText(appDatetime);
                dataVH.mDeviceSnLocation.setText(appBuildInfo);
                dataVH.mLogType.setText(logTypeName);
                dataVH.mLogType.setTextColor(logTypeColor);

                // Runs on every bind, but setAnimation plays the animation only for positions
                // further down than any already animated.
                setAnimation(holder.itemView, position);

                // The lambdas capture the record and position from this bind. The listener fields
                // are read at click time, so a listener set after binding still receives the
                // click.
                dataVH.mPhoto.setOnClickListener(view -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, data, position);
                    }
                });

                dataVH.lytParent.setOnClickListener(view -> {
                    if (mOnItemClickListenerDetail != null) {
                        mOnItemClickListenerDetail.onItemClick(view, data, position);
                    }
                });
                break;
        }
    }

    private void setAnimation(View view, int position) {
        // Scrolling back up rebinds lower positions, which then skip the animation. lastPosition
        // is not reset by clear or refreshEvents.
        if (position > lastPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Treats a null list, which the setter allows, as empty.
        return attendanceRecordsData == null ? 0 : attendanceRecordsData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer flag set, the last index is LOADING. For example, with 11 elements,
        // position 10 is the footer and positions 0 to 9 are items.
        return (position == attendanceRecordsData.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(AttendanceRecordsData data) {
        attendanceRecordsData.add(data);
        notifyItemInserted(attendanceRecordsData.size() - 1);
    }

    /**
     * Each record is appended through add, so every element posts its own notifyItemInserted at
     * the new last index instead of a single range notification.
     */
    public void addAll(List<AttendanceRecordsData> attendanceRecordsData) {
        for (AttendanceRecordsData data : attendanceRecordsData) {
            add(data);
        }
    }

    public void remove(AttendanceRecordsData data) {
        // indexOf finds the first equal element, using AttendanceRecordsData's equals. Data that
        // is not in the list is ignored.
        int position = attendanceRecordsData.indexOf(data);
        if (position > -1) {
            attendanceRecordsData.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is cleared first, then element 0 is removed repeatedly until the count reaches
     * zero. Each removal posts its own notifyItemRemoved(0).
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // The placeholder is an empty record appended after the real data. Its insert notification
        // comes from add.
        isLoadingAdded = true;
        add(new AttendanceRecordsData());
    }

    public void removeLoadingFooter() {
        // The list must not be empty, because with size 0 the position is -1 and getItem throws.
        // The last element is removed only when it is non-null.
        isLoadingAdded = false;
        int position = attendanceRecordsData.size() - 1;
        AttendanceRecordsData data = getItem(position);
        if (data != null) {
            attendanceRecordsData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public AttendanceRecordsData getItem(int position) {
        return attendanceRecordsData.get(position);
    }

    /**
     * Empties the list with a single full refresh. Unlike clear, it leaves isLoadingAdded
     * untouched.
     */
    public void refreshEvents() {
        attendanceRecordsData.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one attendance card. They are looked up once by id here and reused on
     * every bind.
     */
    protected class dataVH extends RecyclerView.ViewHolder {
        public LinearLayout lytParent;
        private CircularImageView mPhoto;
        private TextView mName, mJobTitleLocation, mPinNik, mDate, mDeviceSnLocation;
        private LinearLayout lytLogVerify, lytLogSource, lytLogApproved;
        private ImageView mImgLogVerify, mImgLogSource, mImgLogApproved;
        private TextView mLogType;

        public dataVH(View itemView) {
            super(itemView);
            lytParent = itemView.findViewById(R.id.lyt_parent);
            mPhoto = itemView.findViewById(R.id.img_photo);
            mName = itemView.findViewById(R.id.tv_name);
            mJobTitleLocation = itemView.findViewById(R.id.tv_job_title_location);
            mPinNik = itemView.findViewById(R.id.tv_pin_nik);
            mDate = itemView.findViewById(R.id.tv_date);
            mDeviceSnLocation = itemView.findViewById(R.id.tv_device_sn_location);
            lytLogVerify = itemView.findViewById(R.id.lyt_log_verify);
            mImgLogVerify = itemView.findViewById(R.id.img_log_verify);
            lytLogSource = itemView.findViewById(R.id.lyt_log_source);
            mImgLogSource = itemView.findViewById(R.id.img_log_source);
            lytLogApproved = itemView.findViewById(R.id.lyt_log_approved);
            mImgLogApproved = itemView.findViewById(R.id.img_log_approved);
            mLogType = itemView.findViewById(R.id.tv_log_type);
        }
    }

    /**
     * Holds the inflated progress layout. Nothing is bound into it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the tapped view, the record bound to the row and that row's position at bind time.
     * The same interface is used for both the photo tap and the whole-card tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, AttendanceRecordsData data, int position);
    }
}
