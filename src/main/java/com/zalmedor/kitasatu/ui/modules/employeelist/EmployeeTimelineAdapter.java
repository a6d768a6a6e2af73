/*
 * Shows an employee's timeline records as a scrolling list of rows, each with a coloured log-type
 * label, a location, a local date, an expandable panel of photo, attachment and map previews, and
 * an optional loading footer at the end. The paging code drives the list through add, addAll,
 * addLoadingFooter and removeLoadingFooter, and each of these notifies the RecyclerView of
 * single-item changes. onBindViewHolder fills an inner row holder from the record and stores the
 * record in the row's MapView tag. The holder's map arrives asynchronously and reads that tag, so
 * whichever of bind or map-ready happens last draws the marker. Each record's expanded flag lives
 * on the record itself, so the expanded state survives view recycling.
 */
package com.zalmedor.kitasatu.ui.modules.employeelist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.TimelineRecordsData;
import com.zalmedor.kitasatu.util.CircleTransform;
import com.zalmedor.kitasatu.util.PicassoTrustAll;
import com.zalmedor.kitasatu.util.Tools;
import com.zalmedor.kitasatu.util.ViewAnimation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class EmployeeTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "EmployeeTimelineAdapter";
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * When true, the last element of recordsData is a placeholder, and it is shown as the progress
     * footer instead of a timeline row.
     */
    private boolean isLoadingAdded = false;
    /**
     * Highest position that has already played the slide-in animation; -1 means none has, so
     * position 0 animates first.
     */
    private int lastPosition = -1;

    private List<TimelineRecordsData> recordsData;
    private Context context;

    private EmployeeTimelineAdapter.OnItemClickListener mOnItemClickListener;
    private EmployeeTimelineAdapter.OnItemClickListener mOnItemClickListenerDetail;

    /**
     * The action argument tells what was tapped: 1 is the front photo, 2 the rear photo and 3 the
     * attachment.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, TimelineRecordsData obj, int position, int action);
    }

    public EmployeeTimelineAdapter(Context context) {
        this.context = context;
        recordsData = new ArrayList<>();
    }

    public List<TimelineRecordsData> getRecordsData() {
        return recordsData;
    }

    public void setRecordsData(List<TimelineRecordsData> recordsData) {
        this.recordsData = recordsData;
    }

    public void setOnItemClickListener(EmployeeTimelineAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemClickListenerDetail(EmployeeTimelineAdapter.OnItemClickListener onItemClickListenerDetail) {
        this.mOnItemClickListenerDetail = onItemClickListenerDetail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                v = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v);
                break;
        }
        return viewHolder;
    }

    /**
     * Inflates the timeline row layout and wraps it in dataVH, which looks up its child views and
     * starts loading its map.
     */
    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.item_employee_timeline, parent, false);
        viewHolder = new dataVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The record is read for every view type, including the footer's empty placeholder, but
        // only the ITEM case uses it.
        final TimelineRecordsData record = recordsData.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final dataVH vh = (dataVH) holder;
                String appDateTime = record.getAppDateTime();
                // The stored timestamp is converted to local time, reparsed by Joda from its
                // string form, and reformatted as day, short month, year and 24-hour time, for
                // example "05 Mar 2021 14:30".
                String date = DateTime.parse(Tools.convertDateTimeToLocalDateTime(appDateTime, "yyyy-MM-dd HH:mm:ss").toString()).toString("dd MMM yyyy HH:mm");
                String deviceLocationName = record.getDeviceLocationName();
                String appRearPhotoPath = record.getAppRearPhotoPath();
                String appFrontPhotoPath = record.getAppFrontPhotoPath();
                String appAttachmentPath = record.getAppAttachmentPath();
                Integer logType = record.getLogType();
                Integer logSource = record.getLogSource();
                String other_location = context.getString(R.string.other_location);

                // Source 1 keeps the device location name and hides the expand button. Source 4
                // keeps the name but shows the button. Any other source shows the button and
                // replaces the name with the generic other-location string.
                if (logSource.equals(1)) {
                    vh.btnExpand.setVisibility(View.GONE);
                } else {
                    vh.btnExpand.setVisibility(View.VISIBLE);
                    if (!logSource.equals(4)) {
                        deviceLocationName = other_location;
                    }
                }

                // Long names are cut to 20 characters plus "...", so the result is at most 23
                // characters. A 30-character name becomes 23 characters, while a name of exactly
                // 23 is left unchanged.
                if (deviceLocationName.length() > 23)
                    deviceLocationName = deviceLocationName.substring(0, 20) + "...";

                String tvLogTypeText;
                // Types 0 to 5 each get their own label and colour, and any other value falls back
                // to the scan label in red. The initial colour is always overwritten by one of the
                // branches.
                int colors = context.getResources().getColor(R.color.green_400);
                if (logType == 0) {
                    tvLogTypeText = context.getString(R.string.log_type_0);
                    colors = context.getResources().getColor(R.color.green_400);
                } else if (logType == 1) {
                    tvLogTypeText = context.getString(R.string.log_type_1);
                    colors = context.getResources().getColor(R.color.green_800);
                } else if (logType == 2) {
                    tvLogTypeText = context.getString(R.string.log_type_2);
                    colors = context.getResources().getColor(R.color.yellow_400);
                } else if (logType == 3) {
                    tvLogTypeText = context.getString(R.string.log_type_3);
                    colors = context.getResources().getColor(R.color.yellow_800);
                } else if (logType == 4) {
                    tvLogTypeText = context.getString(R.string.log_type_4);
                    colors = context.getResources().getColor(R.color.blue_400);
                } else if (logType == 5) {
                    tvLogTypeText = context.getString(R.string.log_type_5);
                    colors = context.getResources().getColor(R.color.blue_800);
                } else {
                    tvLogTypeText = context.getString(R.string.scan);
                    colors = context.getResources().getColor(R.color.red_800);
                }

                vh.imgDot.setColorFilter(colors);
                vh.tvLogType.setText(tvLogTypeText);
                vh.tvLogType.setTextColor(colors);
                vh.tvOnLocation.setText(deviceLocationName);
                vh.tvOnLocation.setTextColor(colors);
                vh.tvDate.setText(date);
                // setMapLocation reads the record back from this tag, so the tag must be set
                // before the call below and before onMapReady can fire for this holder.
                vh.mapView.setTag(record);
                vh.rootView.setTag(this);
                vh.setMapLocation();
                // The new expanded state is written back to the record, so a later rebind,
                // possibly in a different holder, restores it in the block below.
                vh.btnExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean show = toggleLayoutExpand(!record.expanded, view, vh.lytExpand);
                        record.expanded = show;
                    }
                });

                if (record.expanded) {
                    vh.lytExpand.setVisibility(View.VISIBLE);
                } else {
                    vh.lytExpand.setVisibility(View.GONE);
                }

                // A front photo path that is null, empty, "-" or "no-image.png" counts as absent.
                // In that case any pending Picasso load into this recycled view is cancelled, so
                // it cannot overwrite the placeholder image later.
                if (appFrontPhotoPath != null && !appFrontPhotoPath.isEmpty() && !appFrontPhotoPath.equals("-") && !appFrontPhotoPath.equals("no-image.png")) {
                    vh.tvFrontPhoto.setTextColor(colors);
                    PicassoTrustAll.getInstance(context).load(appFrontPhotoPath)
                            .transform(new CircleTransform()).into(vh.imgFrontPhoto);
                    vh.imgFrontPhoto.setBorderColor(colors);
                } else {
                    vh.tvFrontPhoto.setTextColor(context.getResources().getColor(R.color.grey_hard));
                    PicassoTrustAll.getInstance(context).cancelRequest(vh.imgFrontPhoto);
                    vh.imgFrontPhoto.setImageResource(R.drawable.unknown_circle);
                    vh.imgFrontPhoto.setBorderColor(context.getResources().getColor(R.color.grey_20));
                }

                if (appRearPhotoPath != null && !appRearPhotoPath.isEmpty() && !appRearPhotoPath.equals("-") && !appRearPhotoPath.equals("no-image.png")) {
                    vh.tvRearPhoto.setTextColor(colors);
                    PicassoTrustAll.getInstance(context).load(appRearPhotoPath).transform(new CircleTransform()).into(vh.imgRearPhoto);
                    vh.imgRearPhoto.setBorderColor(colors);
                } else {
                    vh.tvRearPhoto.setTextColor(context.getResources().getColor(R.color.grey_hard));
                    PicassoTrustAll.getInstance(context).cancelRequest(vh.imgRearPhoto);
                    vh.imgRearPhoto.setImageResource(R.drawable.unknown_circle);
                    vh.imgRearPhoto.setBorderColor(context.getResources().getColor(R.color.grey_20));
                }

                // The attachment file is never loaded. A present attachment path (not null, empty
                // or "-") only switches the icon and applies the type colour.
                if (appAttachmentPath != null && !appAttachmentPath.isEmpty() && !appAttachmentPath.equals("-")) {
                    vh.tvAttachment.setTextColor(colors);
                    vh.imgAttachmentPhoto.setImageResource(R.drawable.attachment);
                    vh.imgAttachmentPhoto.setBorderColor(colors);
                } else {
                    vh.tvAttachment.setTextColor(context.getResources().getColor(R.color.grey_hard));
                    vh.imgAttachmentPhoto.setImageResource(R.drawable.attach_file);
                    vh.imgAttachmentPhoto.setBorderColor(context.getResources().getColor(R.color.grey_20));
                }

                // Sets the arrow to match the stored state whenever a row is bound, including rows
                // that were already expanded.
                Tools.toggleArrow(record.expanded, vh.btnExpand, false);
                setAnimation(holder.itemView, position);

                // The position captured here is the one at bind time; it is passed unchanged to
                // the listener along with the action code.
                vh.imgFrontPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, record, position, 1);
                        }
                    }
                });

                vh.imgRearPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, record, position, 2);
                        }
                    }
                });

                vh.imgAttachmentPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, record, position, 3);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Clearing markers and setting the map type to none keeps a reused row from showing the
     * previous record's marker. setMapLocation switches the map type back to normal. For a
     * LoadingVH the cast throws, and the catch below absorbs that.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        try {
            dataVH vh = (dataVH) holder;
            if (vh != null && vh.googleMap != null) {
                vh.googleMap.clear();
                vh.googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * Only positions beyond any already animated play the slide-in, so scrolling back up does not
     * replay it.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Animates the panel open or closed and returns the requested state, so the caller can store
     * it on the record.
     */
    private boolean toggleLayoutExpand(boolean show, View view, View lyt_expand) {
        Tools.toggleArrow(show, view);
        if (show) {
            ViewAnimation.expand(lyt_expand);
        } else {
            ViewAnimation.collapse(lyt_expand);
        }
        return show;
    }

    @Override
    public int getItemCount() {
        return recordsData == null ? 0 : recordsData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // While the footer flag is set, only the last position reports LOADING; every other
        // position is a normal row.
        return (position == recordsData.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends the record and notifies a single insertion at the new last index. addAll below
     * repeats this once per element.
     */
    public void add(TimelineRecordsData r) {
        recordsData.add(r);
        notifyItemInserted(recordsData.size() - 1);
    }

    public void addAll(List<TimelineRecordsData> evt) {
        for (TimelineRecordsData result : evt) {
            add(result);
        }
    }

    /**
     * Looks the record up with indexOf, so only the first equal element is removed. A record that
     * is not in the list leaves the adapter unchanged.
     */
    public void remove(TimelineRecordsData r) {
        int position = recordsData.indexOf(r);
        if (position > -1) {
            recordsData.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes items one at a time from the front, sending one removal notification each, until the
     * list is empty. It also drops the footer flag.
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


    /**
     * The footer is an empty TimelineRecordsData appended to the data list. It renders as the
     * progress row because isLoadingAdded is now true.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new TimelineRecordsData());
    }

    /**
     * Assumes the footer is the last element. Whatever sits at the last index is removed if it is
     * non-null.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = recordsData.size() - 1;
        TimelineRecordsData result = getItem(position);
        if (result != null) {
            recordsData.remove(position);
            notifyItemRemoved(position);
        }
    }

    public TimelineRecordsData getItem(int position) {
        return recordsData.get(position);
    }

    /**
     * Empties the list in a single step and asks the RecyclerView to redraw everything, rather
     * than notifying each removal.
     */
    public void refreshEvents() {
        recordsData.clear();
        notifyDataSetChanged();
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    protected class dataVH extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        private LinearLayout lytParent;
        private ImageView imgDot;
        private TextView tvLogType;
        private TextView tvOnLocation;
        private TextView tvDate;
        private TextView tvFrontPhoto;
        private TextView tvRearPhoto;
        private TextView tvAttachment;
        private CircularImageView imgFrontPhoto;
        private CircularImageView imgRearPhoto;
        private CircularImageView imgAttachmentPhoto;
        private ImageButton btnExpand;
        private View lytExpand;
        MapView mapView;
        GoogleMap googleMap;
        View rootView;

        /**
         * The MapView must receive onCreate and onResume before it can draw. getMapAsync later
         * calls onMapReady on this holder.
         */
        public dataVH(View view) {
            super(view);
            lytParent = view.findViewById(R.id.lyt_parent);
            imgDot = view.findViewById(R.id.img_dot);
            tvLogType = view.findViewById(R.id.tv_log_type);
            tvOnLocation = view.findViewById(R.id.tv_on_location);
            tvDate = view.findViewById(R.id.tv_date);
            tvFrontPhoto = view.findViewById(R.id.tv_front_photo);
            tvRearPhoto = view.findViewById(R.id.tv_rear_photo);
            tvAttachment = view.findViewById(R.id.tv_attachment);
            imgFrontPhoto = view.findViewById(R.id.img_front_photo);
            imgRearPhoto = view.findViewById(R.id.img_rear_photo);
            imgAttachmentPhoto = view.findViewById(R.id.img_attachment_photo);
            btnExpand = view.findViewById(R.id.btn_expand);
            lytExpand = view.findViewById(R.id.lyt_expand);
            mapView  = view.findViewById(R.id.map_view);
            rootView = view;

            if (mapView != null) {
                mapView.onCreate(null);
                mapView.onResume();
                mapView.getMapAsync(this);
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            MapsInitializer.initialize(context);
            this.googleMap = googleMap;
            setMapLocation();
        }

        /**
         * Does nothing until both the map and a bound record exist. The marker icon is an inflated
         * marker layout rendered to a bitmap. The cast to Activity requires the adapter to be
         * built with an Activity context.
         */
        private void setMapLocation() {
            if (googleMap == null) return;
            TimelineRecordsData obj = (TimelineRecordsData) mapView.getTag();
            if (obj == null) return;
            LatLng latLng = new LatLng(obj.getAppLatitude(), obj.getAppLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View markerLayout = mInflater.inflate(R.layout.maps_marker, null);
            ImageView markerImage = markerLayout.findViewById(R.id.marker);
            markerImage.setBackgroundResource(R.drawable.marker_origin);
            markerImage.setImageResource(R.drawable.ic_current_location);
            Bitmap icon = Tools.createBitmapFromView((Activity)context, markerLayout);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            googleMap.addMarker(markerOptions);
            // Centres the camera on the record's coordinates at zoom 17 and sets the map type back
            // to normal after onViewRecycled switched it to none.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

}
