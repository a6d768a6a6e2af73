/*
 * Registration screen that takes an email address and lets the user pick a province, then a city,
 * from dialog fragments laid over the content. The sign-up button passes the typed text to the
 * injected RegisterPresenter. The presenter calls back through the RegisterMvpView methods here to
 * validate, show progress and report the outcome. The presenter is attached in initComponent and
 * detached in onDestroy. Back presses close an open picker first; with none open, they move the
 * whole task to the background instead of finishing.
 */
package com.zalmedor.kitasatu.ui.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Province;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogCity;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogProvince;
import com.zalmedor.kitasatu.ui.login.LoginActivity;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Tools;

import java.util.List;

import javax.inject.Inject;

public class RegisterActivity extends BaseActivity implements RegisterMvpView {
    /**
     * getStartIntent stores its triggerSync flag under this key.
     */
    private static final String EXTRA_TRIGGER_SYNC_FLAG = "REG";
    /**
     * Assigned by activityComponent().inject in onCreate, before initComponent attaches this view.
     * The field is package-private so the members injector can assign it.
     */
    @Inject
    RegisterPresenter presenter;

    @BindView(R.id.input_email) EditText _emailText;
    @BindView(R.id.btn_register) Button _signupButton;
    @BindView(R.id.link_login) TextView _loginLink;
    @BindView(R.id.lyt_province) LinearLayout _lytProvince;
    @BindView(R.id.tv_province) TextView _tvProvice;
    @BindView(R.id.lyt_city) LinearLayout _lytCity;
    @BindView(R.id.tv_city) TextView _tvCity;


    ProgressDialog progressDialog;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * The province last picked in the province dialog, passed to the city dialog. It stays null
     * until a province is chosen.
     */
    private Province choosedProvince;

    public static Intent getStartIntent(Context context, boolean triggerSync) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSync);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initComponent uses presenter, and ButterKnife.bind must
        // follow setContentView so the bound views exist.
        activityComponent().inject(this);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initComponent();
        Tools.changeStatusBarColor(this);
        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    private void initComponent(){
        presenter.attachView(this);
        new DialogFactory();
        progressDialog = DialogFactory.createProgressDialog(this, getString(R.string.authenticating));
        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = _emailText.getText().toString();
                // Despite its name, name holds the email text. The presenter checks it through
                // validateRegister before doing anything else.
                presenter.doRegister(name);
            }
        });

        _loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                // Finishing here means the login screen replaces registration rather than stacking
                // above it.
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        _lytProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogProvince();
            }
        });

        _lytCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogCity();
            }
        });
    }

    /**
     * Adds the province picker over the content root and puts it on the back stack, so
     * dismissFragment and back presses can remove it. Request code 100 is handed to the picker,
     * and only results carrying 100 are applied. Those results set choosedProvince and the
     * province label.
     */
    private void showDialogProvince() {
        fragmentManager = getSupportFragmentManager();
        final FragmentDialogProvince newFragment = new FragmentDialogProvince();
        newFragment.setRequestCode(100);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();
        newFragment.setOnCallbackResult(new FragmentDialogProvince.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Province obj) {
                if (requestCode == 100){
                    choosedProvince = obj;
                    _tvProvice.setText(obj.getNama());
                }
            }
        });

        newFragment.setOnCallbackDismiss(new FragmentDialogProvince.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    private void showDialogCity() {
        fragmentManager = getSupportFragmentManager();
        final FragmentDialogCity newFragment = new FragmentDialogCity();
        Bundle bundle = new Bundle();
        // choosedProvince is null here if no province has been picked yet.
        bundle.putSerializable("data", choosedProvince);
        newFragment.setArguments(bundle);
        newFragment.setRequestCode(100);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
        transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();
        // A city result is only shown in the label and is not stored on this activity. Results
        // with a null value or another request code are ignored.
        newFragment.setOnCallbackResult(new FragmentDialogCity.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Province obj) {
                if (requestCode == 100 && obj != null){
                    _tvCity.setText(obj.getNama());
                }
            }
        });

        newFragment.setOnCallbackDismiss(new FragmentDialogCity.CallbackDismiss() {
            @Override
            public void dismiss() {
                dismissFragment();
            }
        });
    }

    /**
     * Detaches the first fragment reported by the manager and pops the back stack. Returns true
     * when something was removed. Returns false when no picker was ever opened (fragmentManager is
     * still null) or the manager lists no fragments. Both pickers' dismiss callbacks and
     * onBackPressed rely on this result.
     */
    private boolean dismissFragment() {
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments != null && fragments.size() != 0) {
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
            transaction.detach(fragments.get(0)).commit();
            fragmentManager.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!dismissFragment()){
            // With no picker to close, the activity is kept alive in the background instead of
            // being finished.
            moveTaskToBack(true);
        }
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
        // The button stays disabled while the dialog is up so repeated taps cannot start a second
        // registration; stopProgressDialog re-enables it.
        _signupButton.setEnabled(false);
    }

    @Override
    public void stopProgressDialog() {
        progressDialog.dismiss();
        _signupButton.setEnabled(true);
    }

    @Override
    public void showRegisterSuccessful() {
        Toast.makeText(this, "Register Success", Toast.LENGTH_LONG).show();
        // Reports RESULT_OK with no data to whichever screen started this one.
        setResult(RESULT_OK,null);
        stopProgressDialog();
        finish();
    }

    @Override
    public void showRegisterFailed(String error) {
        // getMessage ignores its argument, so every failure shows the same KS_APK_0 text.
        Toast.makeText(this, getMessage(error), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, getMessage(error), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public boolean validateRegister(String name) {
        boolean valid = true;
        if (name.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(name).matches()) {
            _emailText.setError("enter a valid email address");
            valid = false;
        } else {
            _emailText.setError(null);
        }

        return valid;
    }



    @Override
    public String getMessage(String error) {
        String msg = getString(R.string.KS_APK_0);
        return msg;
    }

}
