/*
 * Shows a tools screen whose three floating buttons open the request-design, cloud device input
 * and device input activities. onCreate sets up the toolbar first and then calls initialize.
 * initialize reads the stored user and uses its privilege list to decide whether the second and
 * third menu rows are shown. The first button's row is never hidden here; the other two rows
 * appear only when a privilege entry carries menu_id 5 or 6 respectively. The toolbar home button
 * closes the screen.
 */
package com.zalmedor.kitasatu.ui.account.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.account.tools.input_device.InputDeviceActivity;
import com.zalmedor.kitasatu.ui.account.tools.input_device_cloud.InputDeviceCloudActivity;
import com.zalmedor.kitasatu.ui.account.tools.request_design.RequestDesignActivity;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolsActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private FloatingActionButton btn_menu_1;
    private FloatingActionButton btn_menu_2;
    private FloatingActionButton btn_menu_3;
    private LinearLayout lyt_menu_2;
    private LinearLayout lyt_menu_3;
    private PreferencesHelper mPreferencesHelper;
    /**
     * Stored user, read once in initialize; its privilege string drives the menu visibility.
     */
    private DataUser mDataUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        initToolbar();
        initialize();
    }

    private void initialize() {
        mPreferencesHelper = new PreferencesHelper(this);
        mDataUser = Fin.getDataUser(mPreferencesHelper);
        lyt_menu_2 = (LinearLayout) findViewById(R.id.lyt_menu_2);
        lyt_menu_3 = (LinearLayout) findViewById(R.id.lyt_menu_3);
        btn_menu_1 = (FloatingActionButton) findViewById(R.id.btn_menu_1);
        btn_menu_2 = (FloatingActionButton) findViewById(R.id.btn_menu_2);
        btn_menu_3 = (FloatingActionButton) findViewById(R.id.btn_menu_3);

        btn_menu_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener starts its target with the application context and puts no extras
                // in the intent.
                Intent i = new Intent(getApplicationContext(), RequestDesignActivity.class);
                startActivity(i);
            }
        });

        btn_menu_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), InputDeviceCloudActivity.class);
                startActivity(intent);
            }
        });

        btn_menu_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                i = new Intent(getApplicationContext(), InputDeviceActivity.class);
                startActivity(i);
            }
        });
        try {
            // The privilege data is a JSON array string. If parsing fails or the user is missing,
            // the catch below skips everything, so both rows keep whatever visibility the layout
            // gave them.
            JSONArray dataPrivilegeEmp = new JSONArray(mDataUser.getDataPrivilegeEmp());
            // Both rows start hidden and each matching entry switches one on, so the result is the
            // union of all entries. For example, [{"menu_id":6},{"menu_id":2}] shows only row 3,
            // and unknown ids are ignored.
            lyt_menu_2.setVisibility(View.GONE);
            lyt_menu_3.setVisibility(View.GONE);

            if (dataPrivilegeEmp.length() > 0) {
                for (int i = 0; i < dataPrivilegeEmp.length(); i++) {
                    JSONObject dataMenuUser = dataPrivilegeEmp.getJSONObject(i);
                    // getInt throws if an entry has no numeric menu_id. The loop then stops, and
                    // rows made visible by earlier entries stay visible.
                    switch (dataMenuUser.getInt("menu_id")) {
                        case 5:
                            lyt_menu_2.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            lyt_menu_3.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            } else {
                lyt_menu_2.setVisibility(View.GONE);
                lyt_menu_3.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.tools));
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the activity; every other item is also reported as handled.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;
        }
    }
}
