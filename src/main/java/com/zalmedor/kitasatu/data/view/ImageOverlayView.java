/*
 * init inflates the overlay into this view, keeps the description TextView and makes the share
 * button send an ACTION_SEND plain-text intent through the view's Context. The owner supplies the
 * text through setDescription and setShareText; until setShareText runs, the shared text is null.
 */
package com.zalmedor.kitasatu.data.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;

/**
 * Drawn over the full-screen image viewer: the description of the shown image, and a button that
 * shares the share text (the image's address).
 */
public class ImageOverlayView extends RelativeLayout {

    private TextView tvDescription;

    private String sharingText;

    public ImageOverlayView(Context context) {
        super(context);
        init();
    }

    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    public void setShareText(String text) {
        this.sharingText = text;
    }

    private void sendShareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingText);
        sendIntent.setType("text/plain");
        getContext().startActivity(sendIntent);
    }

    private void init() {
        // Passing this as root attaches the layout to the overlay and returns the overlay, so the
        // lookups below search its new children.
        View view = inflate(getContext(), R.layout.view_image_overlay, this);
        tvDescription = (TextView) view.findViewById(R.id.tv_overlay_description);
        view.findViewById(R.id.btn_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendShareIntent();
            }
        });
    }
}
