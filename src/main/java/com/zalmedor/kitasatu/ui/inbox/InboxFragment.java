/*
 * Shows the inbox screen by inflating one fixed layout; the fragment keeps no state and adds no
 * behaviour beyond that view.
 */
package com.zalmedor.kitasatu.ui.inbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmedor.kitasatu.R;

public class InboxFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

}
