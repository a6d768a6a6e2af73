/*
 * RecyclerView adapter that decodes each File in the given list into a bitmap for an ImageView
 * inflated from item_image. Both the row count and the binding read the list passed to the
 * constructor.
 */
package com.zalmedor.kitasatu.ui.modules.attendance;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalmedor.kitasatu.R;

import java.io.File;
import java.util.List;

/**
 * Shows picked photo files (EasyImage results), one image per row. The caller changes the list it
 * passed in and calls notifyDataSetChanged.
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

    private Context ctx;
    private List<File> images;

    public ImagesAdapter(Context context, List<File> images) {
        this.ctx = context;
        // Holds the caller's list itself, not a copy, which is why the caller's later changes
        // appear once it calls notifyDataSetChanged.
        this.images = images;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View v) {
            super(v);
            // The holder looks up the image view once per inflated row, so binding only swaps the
            // bitmap.
            image = (ImageView) v.findViewById(R.id.image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Decodes the whole file at full size on every bind. When BitmapFactory cannot decode the
        // file it returns null, and the row shows no image.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(images.get(position).getAbsolutePath()));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
