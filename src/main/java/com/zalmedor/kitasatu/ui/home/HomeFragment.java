/*
 * Builds the home screen fragment: it reads the stored login state and user record, then shows a
 * greeting, a grid of shortcut buttons and a set of images, each shortcut opening another
 * activity. Which shortcuts are visible depends on two JSON arrays held in the user record. A
 * "more" button opens a bottom sheet dialog with further shortcuts, one of which appears only when
 * the user record allows reseller verification. An options-menu action starts a code scan after
 * checking developer mode, connectivity and user type. onCreateView loads the user data before
 * wiring the views, because the view setup and the later handlers read the fields that loading
 * fills.
 */
package com.zalmedor.kitasatu.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.account.booking_service.BookingServiceActivity;
import com.zalmedor.kitasatu.ui.account.buletin.BuletinActivity;
import com.zalmedor.kitasatu.ui.account.file_presentation.FilePresentationActivity;
import com.zalmedor.kitasatu.ui.account.message.MessageActivity;
import com.zalmedor.kitasatu.ui.account.playbook.PlaybookActivity;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;
import com.zalmedor.kitasatu.ui.customer.maildraft.EmailDraftActivity;
import com.zalmedor.kitasatu.ui.customer.welcome_mail.WelcomeMailActivity;
import com.zalmedor.kitasatu.ui.modules.scanme.ScanMeActivity;
import com.zalmedor.kitasatu.ui.prospect.TaskActivity;
import com.zalmedor.kitasatu.ui.verify_reseller.VerifyResellerActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.zxing.integration.android.IntentIntegrator;

import org.json.JSONArray;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";
    public static String TITLE = "";
    View rootView;
    /**
     * The sheet dialog that is currently open, or null before the first one is shown and after
     * dismissal; showBottomSheetDialog creates a new dialog on each call.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Login flag, filled once by initData and read by the greeting setup and the scan check.
     */
    private boolean isLoggedIn;
    private PreferencesHelper mPreferencesHelper;
    /**
     * User record, filled by initData and read by the menu setup, the greeting, the scan check and
     * the sheet dialog.
     */
    private DataUser mDataUser;
    private MenuItem menuItemScanMe;
    private CardView cvMainMenu;
    private View bottom_sheet;
    /**
     * Behavior of the bottom sheet embedded in this fragment's layout; showBottomSheetDialog
     * collapses it before opening the dialog.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Shortcut containers in the home layout; initComponent chooses their visibility from the
     * user's two JSON arrays.
     */
    private LinearLayout lyt_btn_menu_7, lyt_btn_menu_6, lyt_btn_menu_5, lyt_btn_menu_4, lyt_btn_menu_3, lyt_btn_more, lyt_btn_menu_2, lyt_btn_menu_1, lyt_btn_menu_8;

    private TextView tvWelcomeName, tvWelcomeMessage;
    private LinearLayout lyt_menu_parent;
    /**
     * Tap targets inside those containers; each opens one activity, and btnMoreMenu opens the
     * sheet dialog.
     */
    private FloatingActionButton btnMenu1, btnMenu2, btnMenu3, btnMenu4, btnMenu5, btnMenu6, btnMenu7, btnMenu8, btnMoreMenu;

    /**
     * Request code handed to the scanner so the scan result can be matched when it returns to the
     * host activity.
     */
    public final int REQUEST_CODE_SCANME = 0xFFFF;
    public final int REQUEST_CODE_ATTENDANCE = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment,
        // which is the only way the scan action is reached.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        initData();
        // Runs after initData because it reads mDataUser and isLoggedIn; in the reverse order the
        // menu setup would meet a null user record.
        initComponent();
        return rootView;
    }

    public void initData() {
        mPreferencesHelper = new PreferencesHelper(getActivity());
        // Both values are read once here when the view is created and are not refreshed while the
        // fragment stays on screen.
        isLoggedIn = mPreferencesHelper.isLoggedIn();
        mDataUser = Fin.getDataUser(mPreferencesHelper);

        Log.d("data login", "loaded");

    }

    private void initComponent() {
        boolean isDevMode = Tools.isDevMode(getActivity());

        cvMainMenu = rootView.findViewById(R.id.cv_main_menu);
        //start: set parameter and condition for main menu system
        // get the bottom sheet view
        bottom_sheet = rootView.findViewById(R.id.bottom_sheet);
        // init the bottom sheet behavior
        mBehavior = BottomSheetBehavior.from(bottom_sheet);

        lyt_btn_menu_8 = rootView.findViewById(R.id.lyt_btn_menu_8);
        lyt_btn_menu_7 = rootView.findViewById(R.id.lyt_btn_menu_7);
        lyt_btn_menu_6 = rootView.findViewById(R.id.lyt_btn_menu_6);
        lyt_btn_menu_5 = rootView.findViewById(R.id.lyt_btn_menu_5);
        lyt_btn_menu_4 = rootView.findViewById(R.id.lyt_btn_menu_4);
        lyt_btn_menu_3 = rootView.findViewById(R.id.lyt_btn_menu_3);
        lyt_btn_menu_2 = rootView.findViewById(R.id.lyt_btn_menu_2);
        lyt_btn_menu_1 = rootView.findViewById(R.id.lyt_btn_menu_1);
        lyt_menu_parent = rootView.findViewById(R.id.lyt_menu_parent);
        lyt_btn_more = rootView.findViewById(R.id.lyt_btn_more);
        tvWelcomeName = rootView.findViewById(R.id.tv_welcome_name);
        tvWelcomeMessage = rootView.findViewById(R.id.tv_welcome_message);
        btnMenu1 = rootView.findViewById(R.id.btn_menu_1);
        btnMenu2 = rootView.findViewById(R.id.btn_menu_2);
        btnMenu3 = rootView.findViewById(R.id.btn_menu_3);
        btnMenu4 = rootView.findViewById(R.id.btn_menu_4);
        btnMenu5 = rootView.findViewById(R.id.btn_menu_5);
        btnMenu6 = rootView.findViewById(R.id.btn_menu_6);
        btnMenu7 = rootView.findViewById(R.id.btn_menu_7);
        btnMenu8 = rootView.findViewById(R.id.btn_menu_8);
        btnMoreMenu = rootView.findViewById(R.id.btn_more_menu);

        // Decides which shortcut layouts show. Both strings from the user record are parsed as
        // JSON arrays; any exception here, such as a malformed string or a privilege entry without
        // an integer menu_id, is only printed, and the visibility set up to that point is kept.
        try {
            JSONArray jsonArrayKitasatuEmp = new JSONArray(mDataUser.getDataKitasatuEmp());
            JSONArray jsonArrayPrivilegeEmp = new JSONArray(mDataUser.getDataPrivilegeEmp());
            // A non-empty first array only makes the parent visible and leaves every shortcut as
            // the layout declares it.
            if (jsonArrayKitasatuEmp.length() > 0) {
                lyt_menu_parent.setVisibility(View.VISIBLE);
            } else {
                // With an empty first array, the first four shortcuts and the more button start
                // hidden, and only matching privilege entries switch them back on.
                lyt_menu_parent.setVisibility(View.VISIBLE);

                lyt_btn_menu_1.setVisibility(View.GONE);
                lyt_btn_menu_2.setVisibility(View.GONE);
                lyt_btn_menu_3.setVisibility(View.GONE);
                lyt_btn_menu_4.setVisibility(View.GONE);
                lyt_btn_more.setVisibility(View.GONE);
                boolean is_hide_more = true;
                if (jsonArrayPrivilegeEmp.length() > 0) {
                    for (int i = 0; i < jsonArrayPrivilegeEmp.length(); i++) {
                        // An entry whose menu_id is 1 to 4 reveals the matching shortcut; other
                        // ids are ignored, and duplicates just set the same view visible again.
                        switch (jsonArrayPrivilegeEmp.getJSONObject(i).getInt("menu_id")) {
                            case 1:
                                lyt_btn_menu_1.setVisibility(View.VISIBLE);
                                is_hide_more = false;
                                break;
                            case 2:
                                lyt_btn_menu_2.setVisibility(View.VISIBLE);
                                is_hide_more = false;
                                break;
                            case 3:
                                lyt_btn_menu_3.setVisibility(View.VISIBLE);
                                is_hide_more = false;
                                break;
                            case 4:
                                lyt_btn_menu_4.setVisibility(View.VISIBLE);
                                is_hide_more = false;
                                break;
                            default:
                                break;
                        }
                    }
                    // If no entry matched 1 to 4, shortcuts 5 to 8 are shown instead of the more
                    // button. Example: privileges [{menu_id:2},{menu_id:7}] show shortcut 2 and
                    // the more button, while [{menu_id:7}] shows shortcuts 5 to 8 and keeps 1 to 4
                    // and the more button hidden.
                    if (is_hide_more) {
                        lyt_btn_menu_5.setVisibility(View.VISIBLE);
                        lyt_btn_menu_6.setVisibility(View.VISIBLE);
                        lyt_btn_menu_7.setVisibility(View.VISIBLE);
                        lyt_btn_menu_8.setVisibility(View.VISIBLE);
                    } else {
                        lyt_btn_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty privilege array gives the same result as one with no matching ids:
                    // shortcuts 5 to 8 only.
                    lyt_btn_menu_5.setVisibility(View.VISIBLE);
                    lyt_btn_menu_6.setVisibility(View.VISIBLE);
                    lyt_btn_menu_7.setVisibility(View.VISIBLE);
                    lyt_btn_menu_8.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shortcuts 1 to 3 build their intent on the application context, while the others
                // use the activity; in every case startActivity goes through this fragment's host.
                Intent intent = new Intent(getActivity().getApplicationContext(), TaskActivity.class);
                startActivity(intent);
            }
        });

        btnMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), EmailDraftActivity.class);
                startActivity(intent);
            }
        });

        btnMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), CustomerActivity.class);
                startActivity(intent);
            }
        });

        btnMenu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VerifyResellerActivity.class);
                startActivity(intent);
            }
        });

        btnMenu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PlaybookActivity.class);
                startActivity(intent);
            }
        });

        btnMenu6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            }
        });

        btnMenu7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BuletinActivity.class);
                startActivity(intent);
            }
        });

        btnMenu8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FilePresentationActivity.class);
                startActivity(intent);
            }
        });
        // The more button opens the bottom sheet dialog with the extra shortcuts.
        btnMoreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetDialog();
            }
        });

        //end:set parameter and condition for main menu system
        if (isLoggedIn) {
            // Logged-in users get a greeting with their full name; the main menu card keeps the
            // visibility its layout gives it.
            tvWelcomeName.setText("Hi, " + mDataUser.getUserFullName());
            tvWelcomeMessage.setText(getString(R.string.welcome_message));
        } else {
            // Otherwise the greeting texts stay as the layout sets them, and the main menu card is
            // forced visible.
            cvMainMenu.setVisibility(View.VISIBLE);
        }

        // Loads fixed drawables into the seven image views through Tools.displayImageOriginal.
        ImageView image1 = rootView.findViewById(R.id.image_1);
        Tools.displayImageOriginal(getActivity(), image1, R.drawable.image_8);

        ImageView image2 = rootView.findViewById(R.id.image_2);
        Tools.displayImageOriginal(getActivity(), image2, R.drawable.image_9);

        ImageView image3 = rootView.findViewById(R.id.image_3);
        Tools.displayImageOriginal(getActivity(), image3, R.drawable.image_15);

        ImageView image4 = rootView.findViewById(R.id.image_4);
        Tools.displayImageOriginal(getActivity(), image4, R.drawable.image_14);

        ImageView image5 = rootView.findViewById(R.id.image_5);
        Tools.displayImageOriginal(getActivity(), image5, R.drawable.image_12);

        ImageView image6 = rootView.findViewById(R.id.image_6);
        Tools.displayImageOriginal(getActivity(), image6, R.drawable.image_2);

        ImageView image7 = rootView.findViewById(R.id.image_7);
        Tools.displayImageOriginal(getActivity(), image7, R.drawable.image_5);

    }

    private void scanMe() {
        Boolean isDevMode = Tools.isDevMode(getActivity());
        Boolean isConnect = Tools.isConnect(getActivity());
        // The default outcome is the no-connection warning: scanning starts only if the device is
        // online and none of the checks below turn it off.
        String msg = getString(R.string.lyt_no_interner_msg);
        Boolean isStartScan = isConnect;
        // Developer mode is checked first and blocks the scan even when the user is online. After
        // 2000 ms the system developer settings screen opens so the user can switch it off, unless
        // the screen has been left by then.
        if (isDevMode) {
            msg = getString(R.string.turn_off_developer_mode);
            isStartScan = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                    }
                }
            }, 2000);
        } else if (isLoggedIn) {
            // Only reached when developer mode is off. A logged-in user of type 5 is refused even
            // when online, and because msg is replaced, an offline type-5 user sees the refusal
            // message rather than the no-connection one.
            if (mDataUser.getUserType() == 5) {
                msg = getString(R.string.cant_use_this_menu);
                isStartScan = false;
            }
        }
        // Example: online, developer mode off, user type 3, so isStartScan stays true and the
        // scanner opens.
        if (isStartScan) {
            // The scanner is started from the host activity with ScanMeActivity as the capture
            // screen, so the result goes to that activity's onActivityResult with
            // REQUEST_CODE_SCANME, not to this fragment.
            IntentIntegrator integrator = new IntentIntegrator(getActivity());
            integrator.setCaptureActivity(ScanMeActivity.class);
            integrator.setRequestCode(REQUEST_CODE_SCANME);
            integrator.initiateScan();
        } else {
            AlerterHelper.showWarning(getActivity(), msg);
        }
    }

    private void showBottomSheetDialog() {
        // Collapses the sheet embedded in the layout so it does not stay expanded underneath the
        // dialog.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // A fresh sheet view is inflated on every call, so the listeners below are attached to new
        // views each time the dialog opens.
        final View view = getLayoutInflater().inflate(R.layout.sheet_home_menu, null);

        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissBottomSheetDialog();
            }
        });

        // These lookups search the sheet view, not rootView, so ids shared with the home layout
        // resolve to the sheet's own buttons.
        final LinearLayout lyt_btn_menu_fpgt = view.findViewById(R.id.lyt_btn_menu_4);
        final FloatingActionButton bt_menu_verifyreseller = view.findViewById(R.id.btn_menu_4);
        final FloatingActionButton bt_menu_playbook = view.findViewById(R.id.btn_menu_5);
        final FloatingActionButton bt_menu_message = view.findViewById(R.id.btn_menu_6);
        final FloatingActionButton bt_menu_buletin = view.findViewById(R.id.btn_menu_7);
        final FloatingActionButton bt_menu_file_presentation = view.findViewById(R.id.btn_menu_8);
        final FloatingActionButton bt_menu_booking_service = view.findViewById(R.id.btn_menu_9);
        final FloatingActionButton bt_menu_emailing = view.findViewById(R.id.btn_menu_10);

        bt_menu_verifyreseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VerifyResellerActivity.class);
                startActivity(intent);
            }
        });


        bt_menu_playbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlaybookActivity.class);
                startActivity(intent);
            }
        });

        bt_menu_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            }
        });

        bt_menu_buletin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BuletinActivity.class);
                startActivity(intent);
            }
        });

        bt_menu_file_presentation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilePresentationActivity.class);
                startActivity(intent);
            }
        });

        bt_menu_booking_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BookingServiceActivity.class);
                startActivity(intent);
            }
        });

        bt_menu_emailing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WelcomeMailActivity.class);
                startActivity(intent);
            }
        });

        // The reseller verification entry shows only when the user record's flag is non-null and
        // not "0"; for example "1" shows it, while null or "0" hides it.
        if (mDataUser.getKitasatu_verify_reseller() != null) {
            if (mDataUser.getKitasatu_verify_reseller().equals("0")) {
                lyt_btn_menu_fpgt.setVisibility(View.GONE);
            } else {
                lyt_btn_menu_fpgt.setVisibility(View.VISIBLE);
            }
        } else {
            lyt_btn_menu_fpgt.setVisibility(View.GONE);
        }

        // Each opening builds a new dialog and overwrites the field; on Lollipop and later the
        // dialog window's status bar is made translucent.
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (mBottomSheetDialog != null && !mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.show();
        }

        // Clearing the field on dismiss lets dismissBottomSheetDialog see that no dialog is open.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Called by the sheet's close button; it does nothing when the field is null or the dialog is
     * already hidden.
     */
    private void dismissBottomSheetDialog() {
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
    }

    //start: region main menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_home, menu);

        // Keeps a reference to the scan action item from the inflated menu.
        menuItemScanMe = menu.findItem(R.id.action_scanme);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Returning true marks the scan action as handled; other items fall through to the
            // default handling.
            case R.id.action_scanme:
                scanMe();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //end: region main menu
}
