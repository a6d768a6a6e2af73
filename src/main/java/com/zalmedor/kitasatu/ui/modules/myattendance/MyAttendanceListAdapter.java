/*
 * Feeds a RecyclerView with attendance records plus an optional trailing loading row. Rows are
 * created by view type: ITEM inflates item_attendance into dataVH, and LOADING inflates
 * item_progress into LoadingVH. The loading row is a blank record added by addLoadingFooter; while
 * isLoadingAdded is set, getItemViewType reports the last position as LOADING, and
 * removeLoadingFooter drops that last entry and clears the flag. Because of this,
 * removeLoadingFooter has to run before new records are added, or the blank record would sit among
 * them and be bound as an item. Binding turns numeric codes on each record into icons, a label and
 * a colour, loads the photo, and wires a photo click listener and a whole-row click listener.
 */
package com.zalmedor.kitasatu.ui.modules.myattendance;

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
import com.zalmedor.kitasatu.data.model.AttendanceRecordsData;
import com.zalmedor.kitasatu.util.CircleTransform;
import com.zalmedor.kitasatu.util.PicassoTrustAll;
import com.zalmedor.kitasatu.util.Tools;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class MyAttendanceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for string and colour resources, the animation and the Picasso instance during binding.
     */
    private Context context;
    /**
     * Backing list for every position, including the blank footer record while the loading flag is
     * set.
     */
    private List<AttendanceRecordsData> attendanceRecordsData;
    /**
     * When true, the last list entry is the footer and is drawn as the progress row.
     */
    private boolean isLoadingAdded = false;
    /**
     * Highest position that has already run the slide-in animation. Starting at -1 lets position 0
     * animate.
     */
    private int lastPosition = -1;
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * Starts with an empty mutable list so add and addAll work before any list is set.
     */
    public MyAttendanceListAdapter(Context context) {
        this.context = context;
        attendanceRecordsData = new ArrayList<>();
    }

    /**
     * Returns the backing list itself, so changes made through it skip the notify calls that add
     * and remove make.
     */
    public List<AttendanceRecordsData> getAttendanceRecordsData() {
        return attendanceRecordsData;
    }

    /**
     * Only swaps the reference and sends no notification, so the caller must refresh the view.
     * Later add and remove calls change the list passed in here.
     */
    public void setAttendanceRecordsData(List<AttendanceRecordsData> attendanceRecordsData) {
        this.attendanceRecordsData = attendanceRecordsData;
    }

    /**
     * Shared by both listeners. The position is the one captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, AttendanceRecordsData obj, int position);
    }

    /**
     * Called when the photo of an item row is tapped.
     */
    private MyAttendanceListAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Called when anywhere on the item row's parent layout is tapped.
     */
    private MyAttendanceListAdapter.OnItemClickListener mOnItemClickListenerDetail;

    public void setOnItemClickListener(final MyAttendanceListAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemClickListenerDetail(final MyAttendanceListAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListenerDetail = mItemClickListener;
    }

    /**
     * A view type other than ITEM or LOADING yields a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(viewGroup, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, viewGroup, false);
                viewHolder = new LoadingVH(v2);
                break;
            default:
                viewHolder = null;
                break;
        }

        return viewHolder;
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches the view itself.
     */
    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.item_attendance, viewGroup, false);
        viewHolder = new dataVH(v1);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type check, so for the footer this is the blank record, which the
        // LOADING branch ignores.
        AttendanceRecordsData atr = attendanceRecordsData.get(position);

        switch (getItemViewType(position)) {
            case ITEM: {
                final dataVH mHolder = (dataVH) holder;
                final AttendanceRecordsData attendanceRecords = atr;
                // Captured at bind time. If rows are inserted or removed above this one without a
                // rebind, the click listeners report this old position.
                final int pos =  position;

                String photoURL = atr.getEmpPhoto();
                String fullName = atr.getEmpName();
                // Tools converts the app timestamp, read with the given pattern, to local time.
                // The result's toString is parsed back by Joda's DateTime.parse and then formatted
                // as day, short month name, year, hours and minutes.
                String DateLocal = DateTime.parse(Tools.convertDateTimeToLocalDateTime(atr.getAppDateTime(), "yyyy-MM-dd HH:mm:ss").toString()).toString("dd MMM yyyy HH:mm");
                String positionName = atr.getEmpPositionName();
                String locationName = atr.getEmpLocationName();
                String pin = atr.getEmpPin();
                String nik = atr.getEmpNik();
                String deviceSN = atr.getCloudId();
                String deviceLocation = atr.getDeviceLocationName();
                String DeviceLocationAddress = atr.getAppBuildInfo();
                Integer logType = atr.getLogType();
                Integer logVerify = atr.getLogVerify();
                Integer logSource = atr.getLogSource();
                Integer logApproved = atr.getLogApproved();

                // A null field becomes the text "null" here, because of Java string concatenation.
                String jobTitleLocation = positionName + ", " + locationName;
                String pinNik = pin + ", " + nik;
                String deviceSnLocation = deviceSN + ", " + deviceLocation;

                // Codes 1 to 5 each select a verification icon. Any other code sets no image, so a
                // recycled view keeps whatever icon it showed before.
                if (logVerify.equals(1)) {
                    mHolder.mImgLogVerify.setImageResource(R.drawable.ic_log_fingerprint);
                }else {
                    if (logVerify.equals(2)) {
                        mHolder.mImgLogVerify.setImageResource(R.drawable.ic_log_password);
                    }else {
                        if (logVerify.equals(3)) {
                            mHolder.mImgLogVerify.setImageResource(R.drawable.ic_log_card);
                        }else {
                            if (logVerify.equals(4)) {
                                mHolder.mImgLogVerify.setImageResource(R.drawable.ic_log_face);
                            }else {
                                if (logVerify.equals(5)) {
                                    mHolder.mImgLogVerify.setImageResource(R.drawable.ic_log_gps);
                                }
                            }
                        }
                    }
                }

                // Source codes 2 and 3 share the same icon. Codes outside 1 to 4 leave the image
                // as it was.
                if (logSource.equals(1)) {
                    mHolder.mImgLogSource.setImageResource(R.drawable.ic_devices);
                }else {
                    if (logSource.equals(2)) {
                        mHolder.mImgLogSource.setImageResource(R.drawable.ic_log_other_location);
                    }else {
                        if (logSource.equals(3)) {
                            mHolder.mImgLogSource.setImageResource(R.drawable.ic_log_other_location);
                        }else {
                            if (logSource.equals(4)) {
                                mHolder.mImgLogSource.setImageResource(R.drawable.ic_log_location_spot);
                            }
                        }
                    }
                }

                // Approval codes 0, 1 and 2 make the icon visible and show help, done or cancel.
                // Other codes change neither visibility nor image.
                if (logApproved.equals(0)) {
                    mHolder.mImgLogApproved.setVisibility(View.VISIBLE);
                    mHolder.mImgLogApproved.setImageResource(R.drawable.ic_help);
                }else {
                    if (logApproved.equals(1)) {
                        mHolder.mImgLogApproved.setVisibility(View.VISIBLE);
                        mHolder.mImgLogApproved.setImageResource(R.drawable.ic_done);
                    }else {
                        if (logApproved.equals(2)) {
                            mHolder.mImgLogApproved.setVisibility(View.VISIBLE);
                            mHolder.mImgLogApproved.setImageResource(R.drawable.ic_cancel);
                        }
                    }
                }

                // Device logs show the device SN and location instead of the app build info
                if (logSource.equals(1)) {
                    // Texts longer than 29 characters are cut to 26 plus "...", which gives
                    // exactly 29. For example, 35 characters become 26 plus 3. A text of exactly
                    // 29 characters is kept whole.
                    if (deviceSnLocation.length() > 29 ) {
                        deviceSnLocation = deviceSnLocation.substring(0, 26) + "...";
                    }
                    DeviceLocationAddress = deviceSnLocation;
                }else {
                    if (DeviceLocationAddress.length() > 29 ) {
                        DeviceLocationAddress = DeviceLocationAddress.substring(0, 26) + "...";
                    }
                }

                int green = context.getResources().getColor(R.color.green_400);

                String valLogType;
                int colorLogType;

                // Compares the unboxed Integer. Types 0 to 5 each get their own label and colour,
                // and any other value falls through to log_type_99 in red_800.
                if (logType == 0) {
                    valLogType = context.getString(R.string.log_type_0);
                    colorLogType = context.getResources().getColor(R.color.green_400);
                }else {
                    if (logType == 1) {
                        valLogType = context.getString(R.string.log_type_1);
                        colorLogType = context.getResources().getColor(R.color.green_800);
                    }else {
                        if (logType == 2) {
                            valLogType = context.getString(R.string.log_type_2);
                            colorLogType = context.getResources().getColor(R.color.yellow_400);
                        }else {
                            if (logType == 3) {
                                valLogType = context.getString(R.string.log_type_3);
                                colorLogType = context.getResources().getColor(R.color.yellow_800);
                            }else {
                                if (logType == 4) {
                                    valLogType = context.getString(R.string.log_type_4);
                                    colorLogType = context.getResources().getColor(R.color.blue_400);
                                }else {
                                    if (logType == 5) {
                                        valLogType = context.getString(R.string.log_type_5);
                                        colorLogType = context.getResources().getColor(R.color.blue_800);
                                    }else {
                                        valLogType = context.getString(R.string.log_type_99);
                                        colorLogType = context.getResources().getColor(R.color.red_800);
                                    }
                                }
                            }
                        }
                    }
                }

                // The photo is loaded only for a non-empty URL other than "-" and "no-image.png".
                // These two values are handled as "no photo".
                if (photoURL != null && !photoURL.isEmpty() && !photoURL.equals("-") && !photoURL.equals("no-image.png")) {
                    PicassoTrustAll.getInstance(context)
                            .load(photoURL)
                            .transform(new CircleTransform())
                            .into(mHolder.mPhoto);
                } else {
                    // Cancels any load still pending for this recycled view, so an earlier
                    // record's photo cannot arrive after the placeholder is set.
                    PicassoTrustAll.getInstance(context).cancelRequest(mHolder.mPhoto);
                    mHolder.mPhoto.setImageResource(R.drawable.unknown_circle);
                }

                mHolder.mName.setText(fullName);
                mHolder.mJobTitleLocation.setText(jobTitleLocation);
                mHolder.mPinNik.setText(pinNik);
                mHolder.mDate.setText(DateLocal);
                mHolder.mDeviceSnLocation.setText(DeviceLocationAddress);
                mHolder.mLogType.setText(valLogType);
                mHolder.mLogType.setTextColor(colorLogType);
                // Only item rows animate. The loading row is never passed here.
                setAnimation(holder.itemView, position);

                // Listeners are replaced on every bind, so a recycled view always reports the
                // record it currently shows.
                mHolder.mPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, attendanceRecords, pos);
                        }
                    }
                });

                mHolder.lytParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListenerDetail != null) {
                            mOnItemClickListenerDetail.onItemClick(view, attendanceRecords, pos);
                        }
                    }
                });

                break;
            }

            // The progress layout has nothing to bind.
            case LOADING: {
//                Do nothing
                break;
            }
        }
    }

    /**
     * Animates only rows further down than any animated so far. For example, after rows 0 to 5
     * have appeared, scrolling back to row 3 shows it without sliding.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list set through setAttendanceRecordsData. The count includes the
        // footer entry.
        return attendanceRecordsData == null ? 0 : attendanceRecordsData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, 11 entries with the flag set make position 10 LOADING and positions 0 to 9
        // ITEM.
        return (position == attendanceRecordsData.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(AttendanceRecordsData attendanceRecordsData) {
        this.attendanceRecordsData.add(attendanceRecordsData);
        // The new record is always the last entry, so its index is size minus one after adding.
        notifyItemInserted(this.attendanceRecordsData.size() - 1);
    }

    /**
     * Adds one record at a time, so each insert sends its own notification.
     */
    public void addAll(List<AttendanceRecordsData> members) {
        for (AttendanceRecordsData attendanceRecordsData : members) {
            add(attendanceRecordsData);
        }
    }

    /**
     * indexOf uses equals, so only the first matching entry is removed. A record not in the list
     * is ignored.
     */
    public void remove(AttendanceRecordsData r) {
        int position = attendanceRecordsData.indexOf(r);
        if (position > -1) {
            attendanceRecordsData.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Resets the flag first, then removes from the front one entry at a time, sending a removal
     * notice for each. lastPosition is left as it was.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0){
            remove(getItem(0));
        }
    }

    /**
     * The footer entry counts, so the adapter is not empty while only the loading row is present.
     */
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Sets the flag before adding, so when the insert notification binds the new last position it
     * is already typed as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new AttendanceRecordsData());
    }

    /**
     * Assumes a non-empty list, because getItem with index -1 throws. The flag is cleared even
     * when no entry is removed.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = attendanceRecordsData.size() - 1;
        AttendanceRecordsData item = getItem(position);

        if (item != null) {
            attendanceRecordsData.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * No bounds check. An index outside the list throws IndexOutOfBoundsException.
     */
    public AttendanceRecordsData getItem(int position) {
        return attendanceRecordsData.get(position);
    }

    /**
     * Empties the list with a single full-refresh notification. Unlike clear, it leaves
     * isLoadingAdded unchanged.
     */
    public void refreshEvents() {
        attendanceRecordsData.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up every child view once, when the holder is created, so that binding only sets values
     * on cached references.
     */
    protected class dataVH extends RecyclerView.ViewHolder {

        public LinearLayout lytParent;
        private CircularImageView mPhoto;
        private TextView mName;
        private TextView mJobTitleLocation;
        private TextView mPinNik;
        private TextView mDate;
        private TextView mDeviceSnLocation;
        private LinearLayout lytLogVerify;
        private ImageView mImgLogVerify;
        private LinearLayout lytLogSource;
        private ImageView mImgLogSource;
        private LinearLayout lytLogApproved;
        private ImageView mImgLogApproved;
        private TextView mLogType;

        public dataVH(View view) {
            super(view);

            lytParent = (LinearLayout) view.findViewById(R.id.lyt_parent);
            mPhoto = (CircularImageView) view.findViewById(R.id.img_photo);
            mName = view.findViewById(R.id.tv_name);
            mJobTitleLocation = view.findViewById(R.id.tv_job_title_location);
            mPinNik = view.findViewById(R.id.tv_pin_nik);
            mDate = view.findViewById(R.id.tv_date);
            mDeviceSnLocation = view.findViewById(R.id.tv_device_sn_location);
            lytLogVerify = view.findViewById(R.id.lyt_log_verify);
            mImgLogVerify = view.findViewById(R.id.img_log_verify);
            lytLogSource = view.findViewById(R.id.lyt_log_source);
            mImgLogSource = view.findViewById(R.id.img_log_source);
            lytLogApproved = view.findViewById(R.id.lyt_log_approved);
            mImgLogApproved = view.findViewById(R.id.img_log_approved);
            mLogType = view.findViewById(R.id.tv_log_type);
        }
    }

    /**
     * Holds the progress layout, which needs no binding, so there are no fields.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
