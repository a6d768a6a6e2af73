/*
 * Builds and sends an offering email for one customer from a cart of products, packages and
 * attachments, with an optional picked document, English and non-English subjects and a note. On
 * create, the screen restores a local draft with the same offer_id. Without one, it loads the
 * task's desired products and packages from the server. The three list fields are shared with
 * their adapters, so once initialize has bound the adapters, the lists must be changed in place
 * with clear and addAll, never reassigned. Send runs checkBusinessType, then possibly
 * updateCustomer, then sendEmail, which posts the cart as JSON. saveEmail keeps up to three
 * drafts, keyed by offer_id, in a JSON array in preferences.
 */
package com.zalmedor.kitasatu.ui.customer.sendmail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Attachment;
import com.zalmedor.kitasatu.data.model.BusinessType;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.PackageProduct;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.data.model.Task;
import com.zalmedor.kitasatu.ui.adapter.PackageCartAdapter;
import com.zalmedor.kitasatu.ui.adapter.ProductAttachmentAdapter;
import com.zalmedor.kitasatu.ui.adapter.ProductCartAdapter;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.ui.customer.package_detail.PackageDetailActivity;
import com.zalmedor.kitasatu.ui.customer.productselect.AttachmentSelectActivity;
import com.zalmedor.kitasatu.ui.customer.productselect.PackageSelectActivity;
import com.zalmedor.kitasatu.ui.customer.productselect.ProductSelectActivity;
import com.zalmedor.kitasatu.util.AlerterHelper;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendOfferingEmailActivity extends BaseActivity {

    /**
     * Views filled by ButterKnife.bind in onCreate; they are null before that call, so no view is
     * touched earlier.
     */
    @BindView(R.id.txt_tipe) TextView txt_tipe;
    @BindView(R.id.input_name) EditText input_name;
    @BindView(R.id.input_sender) EditText input_sender;
    @BindView(R.id.input_perihal) EditText input_perihal;
    @BindView(R.id.input_perihal_en) EditText input_perihal_en;
    @BindView(R.id.input_note) EditText input_note;
    @BindView(R.id.input_extra_file) EditText input_extra_file;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.recyclerView2) RecyclerView recyclerView2;
    @BindView(R.id.recyclerView3) RecyclerView recyclerView3;
    @BindView(R.id.radio_cv) RadioButton radio_cv;
    @BindView(R.id.radio_pt) RadioButton radio_pt;

    /**
     * Screen variant read from the "tipe" extra: 1, 2 and 3 pick the label in initialize, and the
     * value is stored with each draft.
     */
    private Integer tipe = 0;
    /**
     * Letterhead choice from the radio buttons, 1 for radio_cv and 2 for radio_pt. The default of
     * 1 matches radio_cv being checked in onCreate, and sendEmail sends this value as both
     * offer_type and offer_template_type.
     */
    private Integer send_as = 1;
    /**
     * Holds the spinner's choice while the business type dialog is open; checkBusinessType seeds
     * it with the first type, and updateCustomer receives it when the dialog is saved.
     */
    private Integer business_type_id = 0;
    private ActionBar actionBar;
    /**
     * The customer the offer is for, taken from the "data" extra or built from a "data_task" Task
     * in onCreate; later code calls equals on several of its string fields.
     */
    private Customer customer;
    private ProductCartAdapter productCartAdapter;
    /**
     * Cart packages; this list object is handed to packageCartAdapter in initialize, so after that
     * point its contents are replaced in place.
     */
    private List<PackageProduct> packageList = new ArrayList<>();
    private PackageCartAdapter packageCartAdapter;
    /**
     * Cart products, shared with productCartAdapter the same way; each item's total is the
     * quantity, and a total of 0 leaves the item out of the sent offer.
     */
    private List<Product> productListUnique = new ArrayList<>();
    /**
     * Attachments that go out as datasheets; shown by productAttachmentAdapter and rebuilt from
     * the cart whenever products or packages change.
     */
    private List<Attachment> attachmentSelectedList = new ArrayList<>();
    /**
     * Scratch list of candidate attachments; it is only filled and handed to the attachment picker
     * in clickAddAttach.
     */
    private List<Attachment> attachmentList = new ArrayList<>();
    /**
     * Source of the desired product and package id strings and their comma-separated totals that
     * getProduct and getPackage read. It comes from the task extra, or is synthesized from a
     * restored draft.
     */
    private Task mTask;
    /**
     * Document chosen in the file picker; it is stored in the draft and turned back into a Uri
     * with Uri.parse when the draft is restored.
     */
    private Uri uriFile;
    private ProductAttachmentAdapter productAttachmentAdapter;
    /**
     * One progress dialog shared by every request on this screen; each response and error callback
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before anything that relies on injected members, so it comes
        // right after super.onCreate.
        activityComponent().inject(this);
        setContentView(R.layout.activity_send_offering_email);
        ButterKnife.bind(this);
        // Checking radio_cv by code keeps the visible choice in line with the default send_as of
        // 1.
        radio_cv.setChecked(true);

        // With no "tipe" extra this is 0, and initialize then leaves txt_tipe with its layout
        // text.
        tipe = getIntent().getIntExtra("tipe", 0);

        // The "data" extra wins when both extras are present. If neither is present, customer
        // stays null.
        if (getIntent().hasExtra("data")) {
            customer = (Customer) getIntent().getSerializableExtra("data");
        } else if (getIntent().hasExtra("data_task")) {
            // A Customer is synthesized from the task, so every later step can work with one
            // customer object.
            Customer customerData = new Customer();

            Task task = (Task) getIntent().getSerializableExtra("data_task");
            mTask = task;

            customerData.setCustomer_id(task.getCustomer_id());
            // Defaults of "1", "0", "" and "0" are written first and overwritten only by non-null
            // task values. This matters because later code calls equals on the customer type, the
            // reseller status and business_type_id; checkBusinessType, for one, treats "0" as a
            // business type that is not set yet.
            customerData.setCustomer_type("1");
            if(task.getCustomer_type() != null) customerData.setCustomer_type(task.getCustomer_type());
            customerData.setVerify_reseller_status("0");
            if(task.getVerify_reseller_status() != null) customerData.setVerify_reseller_status(task.getVerify_reseller_status());
            customerData.setEmail(task.getEmail());
            customerData.setName(task.getCompany_name());
            customerData.setAddress(task.getAddress());
            customerData.setTelp(task.getPhone());
            customerData.setContact_person(task.getContact_name());
            customerData.setCreated_at(task.getCreated_at());
            customerData.setCode_propinsi(task.getProvince_code());
            customerData.setCode_kota(task.getCity_code());
            customerData.setNama_propinsi(task.getProvince_name());
            customerData.setNama_kota(task.getCity_name());
            customerData.setPhone(task.getPhone());
            customerData.setOffer_id(task.getOffer_id());
            customerData.setNote("");
            customerData.setBusiness_type_id("0");
            if(task.getBusiness_type_id() != null) customerData.setBusiness_type_id(task.getBusiness_type_id());
            if(task.getNote() != null) customerData.setNote(task.getNote());

            customer = customerData;
        }

        Log.d("data customer", new Gson().toJson(customer));

        // Created once here and reused by all requests, so show and dismiss calls from different
        // requests act on the same dialog.
        mProgressDialog = DialogFactory.createProgressDialog(SendOfferingEmailActivity.this, getString(R.string.loading));

        // cek data ditable jika ada
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            // The saved drafts must be valid JSON array text. If they are not, the JSONException
            // skips both draft restore and task loading, but initialize and initToolbar below
            // still run.
            JSONArray data = new JSONArray(preferencesHelper.getKeyEmailSave());
            Log.d("data saved Email", data.toString());

            Boolean found = false;
            for(int i=0; i<data.length(); i++){
                // Each draft stores its customer as a Gson string, so it is parsed back into a
                // Customer before offer ids can be compared.
                Customer savedCustomer = new Gson().fromJson(data.getJSONObject(i).getString("customer"), Customer.class);

                // jika dari prospek offer == null
                if(savedCustomer.getOffer_id() != null && customer.getOffer_id() == null && String.valueOf(customer.getCustomer_id()).equals(String.valueOf(savedCustomer.getCustomer_id()))) customer.setOffer_id(savedCustomer.getOffer_id());

                // Drafts are matched only by a non-null offer_id. If several entries match, the
                // later ones overwrite what the earlier ones restored.
                if(savedCustomer.getOffer_id() != null && savedCustomer.getOffer_id().equals(customer.getOffer_id())){
                    // jika offer id sama dengan yang telah disimpan
                    found = true;

                    input_note.setText(data.getJSONObject(i).getString("note"));

                    // When extra_file is JSON null, uriFile stays null. getFileName(null) then
                    // fails in both of its attempts and returns "", so the field is shown empty.
                    if(!data.getJSONObject(i).isNull("extra_file")) uriFile = Uri.parse(data.getJSONObject(i).getString("extra_file"));
                    input_extra_file.setText(getFileName(uriFile));

                    // The "product" key is read without a has check, so a draft without it throws
                    // and aborts the restore. The "[]" checks skip parsing and keep the empty
                    // lists the fields start with.
                    if(!data.getJSONObject(i).getString("product").equals("[]")) {
                        JSONArray dataProduct = new JSONArray(data.getJSONObject(i).getString("product"));
                        Type listProductType = new TypeToken<List<Product>>() {
                        }.getType();
                        // Reassigning the list fields is only acceptable here because initialize,
                        // which hands these lists to the adapters, runs after this block.
                        productListUnique = new Gson().fromJson(dataProduct.toString(), listProductType);
                    }

                    // "package" and "attachment" are guarded by has, so drafts written without
                    // those keys still restore their products.
                    if(data.getJSONObject(i).has("package")) {
                        if(!data.getJSONObject(i).getString("package").equals("[]")) {
                            JSONArray packageArray = new JSONArray(data.getJSONObject(i).getString("package"));
                            Type listProductType = new TypeToken<List<PackageProduct>>() {
                            }.getType();
                            packageList = new Gson().fromJson(packageArray.toString(), listProductType);
                        }
                    }

                    if(data.getJSONObject(i).has("attachment")) {
                        if(!data.getJSONObject(i).getString("attachment").equals("[]")) {
                            JSONArray attachmentArray = new JSONArray(data.getJSONObject(i).getString("attachment"));
                            Type listProductType = new TypeToken<List<Attachment>>() {
                            }.getType();
                            attachmentSelectedList = new Gson().fromJson(attachmentArray.toString(), listProductType);
                        }
                    }

                }
            }

            // With no matching draft, a cart is only loaded for task-based screens; a customer
            // opened through "data" leaves mTask null and starts with an empty cart.
            if(!found){
                //get product
                if (mTask != null) {
                    // getProduct and getPackage are started before initialize, but their callbacks
                    // update the adapters, so they depend on initialize having created them by the
                    // time a response is handled.
                    if (mTask.getDesired_product() != null && ! mTask.getDesired_product().isEmpty()) {
                        Log.d("masuk product tdk", "Woke");
                        getProduct();
                    }

                    //get paket
                    if (mTask.getDesired_package() != null && ! mTask.getDesired_package().isEmpty()) {
                        Log.d("masuk paket tdk", "Woke");
                        getPackage();
                    }
                }
            } else {
                //get data task
                String desired_package = "";
                String desired_product = "";

                // Rebuilds comma-separated id lists from the restored cart; for example, products
                // with ids 4 and 9 give "4,9", and an empty cart gives "".
                for (int i = 0; i < productListUnique.size(); i++) {
                    desired_product += (i > 0 ? "," : "") + productListUnique.get(i).getProduct_id();
                }

                for (int i = 0; i < packageList.size(); i++) {
                    desired_package += (i > 0 ? "," : "") + packageList.get(i).getProduct_group_id();
                }

                // A new Task replaces any task from the intent. Only offer_id and the two id
                // strings are set, so the desired totals stay null unless getTaskDetail copies the
                // server's totals.
                mTask = new Task();
                mTask.setOffer_id(customer.getOffer_id());
                mTask.setDesired_product(desired_product);
                mTask.setDesired_package(desired_package);

                // The server's current desired lists are compared with these strings; only a
                // difference reloads that part of the cart, and a reload replaces the restored
                // items.
                getTaskDetail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        initialize();
        initToolbar();
    }

    private void initialize(){
        // Only 1, 2 and 3 change the label; any other value keeps the layout's text.
        if(tipe == 1){
            txt_tipe.setText("Customer");
        } else if(tipe == 2){
            txt_tipe.setText("Dealer");
        } else if(tipe == 3){
            txt_tipe.setText("Prospect");
        }

        // Removing the key listener stops keyboard editing while the fields still show text; the
        // extra file name can only come from the picker.
        input_extra_file.setKeyListener(null);
        input_name.setKeyListener(null);
        input_sender.setKeyListener(null);

        input_name.setText(customer.getName());
        
        // get sender
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            // The stored user JSON must have a user_full_name key. Without it, the JSONException
            // is caught and the sender field stays empty.
            JSONObject data = new JSONObject(preferencesHelper.getDataUser());
            Log.d("data user", data.toString());

            input_sender.setText(data.getString("user_full_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // product, package and attachment lists
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setHasFixedSize(true);

        recyclerView3.setLayoutManager(layoutManager3);
        recyclerView3.setHasFixedSize(true);

        // Each adapter gets the field's list object itself, and the listeners below index that
        // same list with the position the adapter reports.
        productCartAdapter = new ProductCartAdapter(this, productListUnique);
        productCartAdapter.setCustomer(customer);
        recyclerView.setAdapter(productCartAdapter);

        packageCartAdapter = new PackageCartAdapter(this, packageList);
        packageCartAdapter.setCustomer(customer);
        recyclerView2.setAdapter(packageCartAdapter);

        productAttachmentAdapter = new ProductAttachmentAdapter(this, attachmentSelectedList);
        recyclerView3.setAdapter(productAttachmentAdapter);

        productCartAdapter.setOnPlusClickListener(new ProductCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {

                // The adapter passes the item with its new total. The bounds check ignores a
                // position that no longer exists, for example after a removal.
                if(productListUnique.size() > 0 && position < productListUnique.size()){
                    productListUnique.get(position).setTotal(obj.getTotal());
                    productCartAdapter.notifyDataSetChanged();
                }

            }
        });

        productCartAdapter.setOnMinusClickListener(new ProductCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {

                // Same bounds-checked copy of the total as for plus; the adapter decides the new
                // value, and this only mirrors it into the list.
                if(productListUnique.size() > 0 && position < productListUnique.size()){
                    productListUnique.get(position).setTotal(obj.getTotal());
                    productCartAdapter.notifyDataSetChanged();
                }

            }
        });

        productCartAdapter.setOnRemoveClickListener(new ProductCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {
                // The removal is confirmed first; position is captured when the row is tapped, and
                // the list is cut by that index when the dialog is accepted.
                new MaterialDialog.Builder(SendOfferingEmailActivity.this)
                        .content(getString(R.string.remove_product_confirmation))
                        .positiveText(getString(R.string.mdtp_remove))
                        .negativeText(getString(R.string.mdtp_cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                productListUnique.remove(position);
                                productCartAdapter.notifyDataSetChanged();
                            }
                        }).show();
            }
        });

        productCartAdapter.setOnItemClickListener(new ProductCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {
                // A fresh dialog layout is inflated on every tap, so the price view's
                // strike-through state never carries over from an earlier product.
                View dialogView = View.inflate(SendOfferingEmailActivity.this, R.layout.dialog_edit_price, null);

                final TextView txt_price = (TextView) dialogView.findViewById(R.id.price);
                final TextView txt_price_promo = (TextView) dialogView.findViewById(R.id.price_promo);
                final EditText input = (EditText) dialogView.findViewById(R.id.input_price);

                if(customer.getCustomer_type() != null && !customer.getCustomer_type().equals("0")){
                    if(customer.getCustomer_type().equals("2")){
                        customer.getVerify_reseller_status().equals("1");
                    }
                }

                // The price label falls back to "Rp 0" when the product has no price.
                txt_price.setText("Rp " + Fin.getIndonesianCurrency("0"));

                if(obj.getPrice() != null) {
                    txt_price.setText("Rp " + Fin.getIndonesianCurrency(obj.getPrice() + ""));
                }

                // the price can only be edited while no promo is running
                Boolean isEditable = false;
                try {
                    // A null or non-numeric promo price makes parseInt throw, and the catch treats
                    // the price as editable with no promo shown. A promo of 0 takes the else
                    // branch below.
                    if (Integer.parseInt(obj.getPrice_promo()) > 0) {

                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                        DateTime start = formatter.parseDateTime(obj.getPrice_user_promo_start());
                        // End is moved to the next midnight, so the last promo day counts in full;
                        // with a promo ending on day D, a tap at 15:00 on day D is still before
                        // end, the promo is shown and the edit dialog is skipped.
                        DateTime end = formatter.parseDateTime(obj.getPrice_user_promo_end()).plusDays(1);
                        DateTime today = new DateTime();

                        if (start.isEqualNow() || end.isEqualNow() || (today.isAfter(start) && today.isBefore(end))) {
                            txt_price_promo.setVisibility(View.VISIBLE);

                            txt_price_promo.setText("Rp " + Fin.getIndonesianCurrency(obj.getPrice_promo()));
                            // OR sets the strike-through bit and AND with its complement clears
                            // it, so the list price is crossed out only while a promo is active.
                            if ((txt_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != Paint.STRIKE_THRU_TEXT_FLAG) {
                                txt_price.setPaintFlags(txt_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                        } else {
                            txt_price_promo.setVisibility(View.GONE);
                            if ((txt_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                                txt_price.setPaintFlags(txt_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                            }
                            isEditable = true;
                        }

                    } else {
                        txt_price_promo.setVisibility(View.GONE);
                        if ((txt_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                            txt_price.setPaintFlags(txt_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        }
                        isEditable = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    txt_price_promo.setVisibility(View.GONE);
                    isEditable = true;
                }

                // While a promo is active the edit dialog never opens, so only list prices without
                // a running promo can be changed here.
                if(isEditable) {
                    new MaterialDialog.Builder(SendOfferingEmailActivity.this)
                            .title(obj.getProduct_name())
                            .customView(dialogView, true)
                            .positiveText(getString(R.string.save))
                            .negativeText(getString(R.string.mdtp_cancel))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The typed text is stored as the price as is. sendEmail later
                                    // parses it as an int, and a value that does not parse leaves
                                    // that line's subtotal at 0, which blocks sending with the
                                    // product warning.
                                    obj.setPrice(input.getText().toString());

                                    productListUnique.set(position, obj);
                                    productCartAdapter.notifyDataSetChanged();
                                }
                            }).show();
                }
            }
        });

        packageCartAdapter.setOnItemClickListener(new PackageCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PackageProduct obj, int position) {
                // The package and its position go to the detail screen, and onActivityResult uses
                // the returned position under request code 300 to put the edited package back in
                // place.
                Intent intent = new Intent(getApplicationContext(), PackageDetailActivity.class);
                intent.putExtra("data_package", obj);
                intent.putExtra("customer", customer);
                intent.putExtra("position", position);
                startActivityForResult(intent, 300);
            }
        });

        packageCartAdapter.setOnPlusClickListener(new PackageCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PackageProduct obj, int position) {
                if(packageList.size() > 0 && position < packageList.size()){
                    // Same bounds-checked mirroring of the adapter's new total, for packages.
                    packageList.get(position).setTotal(obj.getTotal());
                    packageCartAdapter.notifyDataSetChanged();
                }
            }
        });

        packageCartAdapter.setOnMinusClickListener(new PackageCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PackageProduct obj, int position) {
                if(packageList.size() > 0 && position < packageList.size()){
                    packageList.get(position).setTotal(obj.getTotal());
                    packageCartAdapter.notifyDataSetChanged();
                }
            }
        });

        packageCartAdapter.setOnRemoveClickListener(new PackageCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PackageProduct obj, int position) {
                // Confirmed removal by the index captured at tap time, as for products.
                new MaterialDialog.Builder(SendOfferingEmailActivity.this)
                        .content(getString(R.string.remove_package_confirmation))
                        .positiveText(getString(R.string.mdtp_remove))
                        .negativeText(getString(R.string.mdtp_cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                packageList.remove(position);
                                packageCartAdapter.notifyDataSetChanged();
                            }
                        }).show();
            }
        });

    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The title comes from a string resource, and the support action bar is set before it is
        // read, so actionBar is non-null here.
        actionBar.setTitle(getString(R.string.offer_email));

        // for system bar in lollipop
        Tools.systemBarLolipop(this);
    }

    public void clickAddFile(View view){
        // Below API 19 the generic content picker is used. From API 19, ACTION_OPEN_DOCUMENT is
        // used, whose documents allow the persistable permission taken in onActivityResult; both
        // report back under request code 12.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 12);
        } else {
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(i, 12);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by request code: 12 for the file, 100 for products, 200 for
        // packages, 300 for one edited package and 400 for attachments.
        if(requestCode == 12) {
            try {
                // A cancelled pick delivers null data, so this throws inside the try and the catch
                // keeps the previous uriFile.
                String uriString = data.getDataString();
                Uri uri = data.getData();

                Log.d("Data", uriString);
                Log.d("Data Name", getFileName(uri));

                uriFile = uri;
                input_extra_file.setText(getFileName(uri));

                // keep access to the picked document
                grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(uri, takeFlags);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(requestCode == 100){
            // The picker's selection replaces the cart wholesale; products coming back without a
            // total start at quantity 1.
            if(data.hasExtra("data_product")){
                try {
                    Log.d("data product selected", data.getStringExtra("data_product"));

                    JSONArray productJsonArray = new JSONArray(data.getStringExtra("data_product"));

                    Type listProductType = new TypeToken<List<Product>>() {}.getType();
                    List<Product> dataPackage = new Gson().fromJson(productJsonArray.toString(), listProductType);

                    for(int i=0; i<dataPackage.size(); i++){
                        if(dataPackage.get(i).getTotal() == null){
                            dataPackage.get(i).setTotal(1);
                        }
                    }

                    productListUnique.clear();
                    productListUnique.addAll(dataPackage);
                    productCartAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The attachment list is rebuilt even when the picker returned nothing, so it always
            // follows the current cart and drops any manual choices made through request code 400.
            List<Attachment> mergeList = new ArrayList<>();

            for(int i=0; i<productListUnique.size(); i++){
                if( productListUnique.get(i).getFile_id() != null){
                    Attachment attach = new Attachment();
                    attach.setFile_id(productListUnique.get(i).getFile_id());
                    // The "-" placeholders are overwritten right away, and a product attachment is
                    // kept only when the product has a file.
                    attach.setNama_file("-");
                    attach.setFile("-");

                    attach.setNama_file(productListUnique.get(i).getProduct_name());
                    if(productListUnique.get(i).getFile() != null) {
                        attach.setFile(productListUnique.get(i).getFile());
                        mergeList.add(attach);
                    }
                }
            }

            for(int i=0; i<packageList.size(); i++) {
                try {
                    PackageProduct packageProduct = packageList.get(i);

                    // A package whose data_attach is null or not a JSON array throws here, is
                    // skipped by the catch and adds no attachments.
                    JSONArray attachArr = new JSONArray(packageProduct.getData_attach());

                    Type listAttachType = new TypeToken<List<Attachment>>() {}.getType();
                    mergeList.addAll(new Gson().fromJson(attachArr.toString(), listAttachType));
                } catch (Exception e){
                    e.printStackTrace();
                }

            }

            List<Attachment> merge2List = new ArrayList<>();

            // De-duplication by file_id keeps the first occurrence. Product attachments are added
            // before package ones, so when both carry file_id 7, the entry named after the product
            // is the one kept.
            for(Attachment map : mergeList){
                Boolean isValid = true;
                for(Attachment map2 : merge2List) {
                    if (map.getFile_id().equals(map2.getFile_id())) {
                        isValid = false;
                    }
                }
                if(isValid) merge2List.add(map);
            }

            attachmentSelectedList.clear();
            attachmentSelectedList.addAll(merge2List);
            productAttachmentAdapter.notifyDataSetChanged();

        } else if(requestCode == 200){
            // Package totals themselves are not defaulted here; only the products inside each
            // package get "total" 1 when it is missing, and the updated JSON string is written
            // back into product_list.
            if(data.hasExtra("data_package")){
                try {
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("data_package"));

                    Type listProductType = new TypeToken<List<PackageProduct>>() {}.getType();
                    List<PackageProduct> dataPackage = new Gson().fromJson(jsonArray.toString(), listProductType);

                    for(int i=0; i<dataPackage.size(); i++){

                        // A product_list that is not a JSON array throws, and the whole package
                        // replacement is dropped, but the attachment rebuild below still runs on
                        // the old cart.
                        JSONArray productList = new JSONArray(dataPackage.get(i).getProduct_list());
                        for(int x=0; x<productList.length(); x++){
                            if(!productList.getJSONObject(x).has("total")){
                                productList.getJSONObject(x).put("total", 1);
                            }
                        }

                        dataPackage.get(i).setProduct_list(productList.toString());

                    }

                    Log.d("data package", jsonArray.toString());

                    packageList.clear();
                    packageList.addAll(dataPackage);
                    packageCartAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Same attachment rebuild as after picking products, so the list matches the cart with
            // its new packages.
            List<Attachment> mergeList = new ArrayList<>();

            for(int i=0; i<productListUnique.size(); i++){
                if( productListUnique.get(i).getFile_id() != null){
                    Attachment attach = new Attachment();
                    attach.setFile_id(productListUnique.get(i).getFile_id());
                    attach.setNama_file("-");
                    attach.setFile("-");

                    attach.setNama_file(productListUnique.get(i).getProduct_name());
                    if(productListUnique.get(i).getFile() != null) {
                        attach.setFile(productListUnique.get(i).getFile());
                        mergeList.add(attach);
                    }
                }
            }

            for(int i=0; i<packageList.size(); i++){
                try {
                    PackageProduct packageProduct = packageList.get(i);

                    JSONArray attachArr = new JSONArray(packageProduct.getData_attach());

                    Type listAttachType = new TypeToken<List<Attachment>>() {}.getType();
                    mergeList.addAll(new Gson().fromJson(attachArr.toString(), listAttachType));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            List<Attachment> merge2List = new ArrayList<>();

            for(Attachment map : mergeList){
                Boolean isValid = true;
                for(Attachment map2 : merge2List) {
                    if (map.getFile_id().equals(map2.getFile_id())) {
                        isValid = false;
                    }
                }
                if(isValid) merge2List.add(map);
            }

            attachmentSelectedList.clear();
            attachmentSelectedList.addAll(merge2List);
            productAttachmentAdapter.notifyDataSetChanged();

        } else if(requestCode == 300) {
            if (data.hasExtra("data_package")) {
                PackageProduct packageProduct = (PackageProduct) data.getSerializableExtra("data_package");
                Log.d("package", new Gson().toJson(packageProduct));

                // The old package at the returned position is removed and the edited one is put
                // back at the same index. With the "delete" extra it stays removed; a missing
                // position defaults to index 0.
                packageList.remove(data.getIntExtra("position", 0));

                if(!data.hasExtra("delete")) packageList.add(data.getIntExtra("position", 0), packageProduct);

                packageCartAdapter.notifyDataSetChanged();
            }
        } else if(requestCode == 400) {
            // Unlike codes 100 and 200, the picker's choice replaces the attachment list directly,
            // without merging it with the cart.
            if (data.hasExtra("data_attachment")) {
                try {
                    JSONArray productJsonArray = new JSONArray(data.getStringExtra("data_attachment"));

                    Type listProductType = new TypeToken<List<Attachment>>() {}.getType();
                    List<Attachment> dataPackage = new Gson().fromJson(productJsonArray.toString(), listProductType);

                    attachmentSelectedList.clear();
                    attachmentSelectedList.addAll(dataPackage);
                    productAttachmentAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Content URIs are asked for their display name column. Other URIs, a missing row or a failed
     * query fall back to the last path segment, so "/storage/docs/offer.pdf" gives "offer.pdf". A
     * null uri fails both attempts and yields "".
     */
    public String getFileName(Uri uri) {
        String result = null;
        try {
            if (uri.getScheme().equals("content")) {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            // If the provider has no such column, getColumnIndex gives -1,
                            // getString throws, and the catch falls back to the path.
                            result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        }
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                }
            }
            if (result == null) {
                result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        } catch (Exception e){
            if (uri != null) Log.d("error uri", uri.toString()+"");
            e.printStackTrace();
            try {
                result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            } catch (Exception e1){
                e1.printStackTrace();
                result =  "";
            }
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_send_offering_email, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case R.id.action_send:
                // Sending needs at least one product or package in the cart, whatever their
                // totals; sendEmail checks again that at least one line has a total above 0.
                if(productListUnique.size() == 0 && packageList.size() == 0){
                    AlerterHelper.showWarning(this, getString(R.string.please_select_product_or_package_first));
                } else {
                    checkBusinessType();
                }
                break;
            case R.id.action_save:
                // Saving a draft does not leave the screen; the same drafts are read back in
                // onCreate.
                saveEmail();
                break;
        }
        return true;
    }

    private void checkBusinessType(){
        // The value "0" means the customer has no business type yet. The field has to be non-null
        // here, which the defaults in onCreate ensure for task-based customers.
        if(customer.getBusiness_type_id().equals("0")){

            mProgressDialog.show();

            AndroidNetworking.get(Fin.ENDPOINT_API + "customer/get_business_type")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("result business type", response.toString());
                            mProgressDialog.dismiss();

                            try {
                                if (response.getBoolean("success")) {
                                    Type listType = new TypeToken<List<BusinessType>>() {}.getType();
                                    // The type list from the response is kept final, so the
                                    // spinner listener can map a selected position back to its
                                    // business_type_id.
                                    final List<BusinessType> data = new Gson().fromJson(response.getJSONArray("data").toString(), listType);

                                    List<String> option = new ArrayList<String>();

                                    for(int i=0; i<data.size(); i++){
                                        option.add(data.get(i).getName());
                                    }

                                    View dialogView = View.inflate(SendOfferingEmailActivity.this, R.layout.dialog_input_business_type, null);
                                    // This local input_note hides the field of the same name: the
                                    // note typed in this dialog goes to updateCustomer, not into
                                    // the email.
                                    final EditText input_note = (EditText) dialogView.findViewById(R.id.input_note);
                                    final MaterialSpinner spinnerBusiness = (MaterialSpinner) dialogView.findViewById(R.id.spinner_business_type);

                                    // The first type is preselected, so saving without touching
                                    // the spinner submits it. An empty list leaves
                                    // business_type_id at its previous value, which starts at 0.
                                    if(data.size() > 0) business_type_id = data.get(0).getBusiness_type_id();
                                    spinnerBusiness.setItems(option);
                                    spinnerBusiness.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                            business_type_id = data.get(position).getBusiness_type_id();
                                        }
                                    });

                                    new MaterialDialog.Builder(SendOfferingEmailActivity.this)
                                            .title(R.string.update_data_customer)
                                            .customView(dialogView, true)
                                            .positiveText(getString(R.string.save))
                                            .negativeText(getString(R.string.mdtp_cancel))
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Only the positive button goes on to updateCustomer
                                                    // and then to sending; cancelling sends nothing.
                                                    updateCustomer(business_type_id, input_note.getText().toString().trim());
                                                }
                                            }).show();



                                } else {
                                    // A response whose success flag is false ends the flow with a
                                    // toast and no email.
                                    Toast.makeText(getApplicationContext(), "Business Type not Found", Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            error.printStackTrace();
                            mProgressDialog.dismiss();

                            Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            sendEmail();
        }
    }

    /**
     * On success this goes on to sendEmail. The local customer is given the new business_type_id,
     * so the next send on this screen does not ask for a business type again.
     */
    private void updateCustomer(int business_type_id, String note) {
        mProgressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id", customer.getCustomer_id());
            jsonObject.put("note", note);
            jsonObject.put("business_type_id", business_type_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("update business type", jsonObject.toString());

        // The JSON body is passed through Fin.encodeData and posted as a raw string body, the same
        // way as the other requests here.
        String data = Fin.encodeData(jsonObject.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "customer/update_business_type")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result update", response.toString());
                        mProgressDialog.dismiss();

                        try {
                            if (response.getBoolean("success")) {

                                // The business_type_id parameter hides the field; it is stored on
                                // the customer as a string so later equals checks against "0"
                                // work.
                                customer.setBusiness_type_id(String.valueOf(business_type_id));
                                sendEmail();

                            } else {
                                // When the server rejects the update, only a warning is shown and
                                // no email is sent.
                                AlerterHelper.showWarning(SendOfferingEmailActivity.this, "Data business type not Valid");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        mProgressDialog.dismiss();

                        AlerterHelper.showError(SendOfferingEmailActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                    }
                });
    }

    /**
     * This fetches the task for the customer's offer_id and reloads products or packages only
     * where the server's desired ids differ from mTask. It needs mTask and both of its desired
     * strings to be non-null. On failure an error is shown.
     */
    private void getTaskDetail() {
        mProgressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            // The lookup is keyed only by the customer's offer_id, which onCreate may have taken
            // from a saved draft.
            jsonObject.put("offer_id", customer.getOffer_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("get offer", jsonObject.toString());

        String data = Fin.encodeData(jsonObject.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "task/get_task_detail")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result offer", response.toString());
                        mProgressDialog.dismiss();

                        try {
                            // Only the first task in the data array is used; an empty array or
                            // success false changes nothing.
                            if (response.getBoolean("success") && response.getJSONArray("data").length() > 0) {

                                Task task = new Gson().fromJson(response.getJSONArray("data").getJSONObject(0).toString(), Task.class);

                                // get product
                                if(! mTask.getDesired_product().equals(task.getDesired_product())){
                                    mTask.setDesired_product(task.getDesired_product());
                                    mTask.setDesired_product_total(task.getDesired_product_total());
                                    getProduct();
                                }

                                //get paket
                                if(! mTask.getDesired_package().equals(task.getDesired_package())){
                                    mTask.setDesired_package(task.getDesired_package());
                                    mTask.setDesired_package_total(task.getDesired_package_total());
                                    getPackage();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        AlerterHelper.showError(SendOfferingEmailActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                    }
                });
    }

    private void getProduct(){
        // With no desired ids no request is made. The comma-separated id string is sent as one
        // product_id value.
        if( mTask.getDesired_product() != null && ! mTask.getDesired_product().isEmpty() ) {
            mProgressDialog.show();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("product_id", mTask.getDesired_product());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("get product", jsonObject.toString());

            String data = Fin.encodeData(jsonObject.toString());

            AndroidNetworking.post(Fin.ENDPOINT_API + "product/get_product_detail")
                    .addStringBody(data)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("result product", response.toString());
                            mProgressDialog.dismiss();

                            try {
                                if (response.getBoolean("success")) {
                                    Type listType = new TypeToken<List<Product>>() {}.getType();
                                    // The server's products replace the cart contents in place, so
                                    // productCartAdapter keeps the same list object.
                                    List<Product> data = new Gson().fromJson(response.getJSONArray("data").toString(), listType);
                                    productListUnique.clear();
                                    productListUnique.addAll(data);

                                    // Totals are paired with products by their position in the
                                    // response: ids "4,9" with totals "2,5" give 2 and 5. A total
                                    // that does not parse becomes 0, which leaves that product out
                                    // of the sent offer, and products beyond the totals get 1.
                                    String[] total = new String[0];
                                    if( mTask.getDesired_product_total() != null){
                                        total = mTask.getDesired_product_total().split(",");
                                    }
                                    productCartAdapter.notifyDataSetChanged();

                                    List<Attachment> mergeList = new ArrayList<>();

                                    for(int i=0; i<productListUnique.size(); i++){
                                        if(total.length > i){
                                            Integer val = 0;
                                            try{
                                                val = Integer.parseInt(total[i]);
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            productListUnique.get(i).setTotal(val);
                                        } else {
                                            productListUnique.get(i).setTotal(1);
                                        }

                                        // Unlike the other rebuilds, a product attachment is added
                                        // here even without a file, keeping "-" as its file; it
                                        // takes the product name only when the product has a file
                                        // name.
                                        if( productListUnique.get(i).getFile_id() != null){
                                            Attachment attach = new Attachment();
                                            attach.setFile_id(productListUnique.get(i).getFile_id());
                                            attach.setNama_file("-");
                                            attach.setFile("-");

                                            if(productListUnique.get(i).getNama_file() != null) {
                                                attach.setNama_file(productListUnique.get(i).getProduct_name());
                                            }
                                            if(productListUnique.get(i).getFile() != null) {
                                                attach.setFile(productListUnique.get(i).getFile());
                                            }
                                            mergeList.add(attach);
                                        }
                                    }

                                    // Package attachments are merged in from the current
                                    // packageList, which getPackage may still be replacing.
                                    for(int i=0; i<packageList.size(); i++){
                                        try {
                                            PackageProduct packageProduct = packageList.get(i);

                                            JSONArray attachArr = new JSONArray(packageProduct.getData_attach());

                                            Type listAttachType = new TypeToken<List<Attachment>>() {}.getType();
                                            mergeList.addAll(new Gson().fromJson(attachArr.toString(), listAttachType));
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    List<Attachment> merge2List = new ArrayList<>();

                                    for(Attachment map : mergeList){
                                        Boolean isValid = true;
                                        for(Attachment map2 : merge2List) {
                                            if (map.getFile_id().equals(map2.getFile_id())) {
                                                isValid = false;
                                            }
                                        }
                                        if(isValid) merge2List.add(map);
                                    }

                                    attachmentSelectedList.clear();
                                    attachmentSelectedList.addAll(merge2List);
                                    productAttachmentAdapter.notifyDataSetChanged();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            error.printStackTrace();
                            mProgressDialog.dismiss();
                            // A failed request shows an error.
                            AlerterHelper.showError(SendOfferingEmailActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                        }
                    });
        }
    }

    private void getPackage(){
        // Same guard as getProduct; the comma-separated group ids go out as one product_group_id
        // value.
        if( mTask.getDesired_package() != null && ! mTask.getDesired_package().isEmpty() ) {
            mProgressDialog.show();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("product_group_id", mTask.getDesired_package());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("get paket", jsonObject.toString());

            String data = Fin.encodeData(jsonObject.toString());

            AndroidNetworking.post(Fin.ENDPOINT_API + "product/get_product_group_detail")
                    .addStringBody(data)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("result paket", response.toString());
                            mProgressDialog.dismiss();

                            try {
                                if (response.getBoolean("success")) {
                                    Type listType = new TypeToken<List<PackageProduct>>() {}.getType();
                                    List<PackageProduct> data = new Gson().fromJson(response.getJSONArray("data").toString(), listType);

                                    for(int i=0; i<data.size(); i++){
                                        // Each package and every product inside it start at
                                        // quantity 1, and the inner products are written back into
                                        // product_list as a Gson string so sendEmail can read
                                        // their totals.
                                        data.get(i).setTotal(1);

                                        // detail paket
                                        JSONArray productList = new JSONArray(data.get(i).getProduct_list());

                                        Type listProductType = new TypeToken<List<Product>>() {}.getType();
                                        List<Product> dataDetail = new Gson().fromJson(productList.toString(), listProductType);

                                        for(int x=0; x<dataDetail.size(); x++){
                                            dataDetail.get(x).setTotal(1);
                                        }

                                        data.get(i).setProduct_list(new Gson().toJson(dataDetail));
                                    }

                                    packageList.clear();
                                    packageList.addAll(data);

                                    // set total
                                    String[] total = new String[0];
                                    if( mTask.getDesired_package_total() != null){
                                        total = mTask.getDesired_package_total().split(",");
                                    }
                                    packageCartAdapter.notifyDataSetChanged();

                                    List<Attachment> mergeList = new ArrayList<>();

                                    for(int i=0; i<productListUnique.size(); i++){
                                        if( productListUnique.get(i).getFile_id() != null){
                                            Attachment attach = new Attachment();
                                            attach.setFile_id(productListUnique.get(i).getFile_id());
                                            attach.setNama_file("-");
                                            attach.setFile("-");

                                            attach.setNama_file(productListUnique.get(i).getProduct_name());
                                            // Here, as in onActivityResult, product attachments
                                            // are added only when the product has a file.
                                            if(productListUnique.get(i).getFile() != null) {
                                                attach.setFile(productListUnique.get(i).getFile());
                                                mergeList.add(attach);
                                            }
                                        }
                                    }

                                    for(int i=0; i<packageList.size(); i++){
                                        if(total.length > i){
                                            Integer val = 0;
                                            try{
                                                val = Integer.parseInt(total[i]);
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            packageList.get(i).setTotal(val);
                                        } else {
                                            packageList.get(i).setTotal(1);
                                        }

                                        try {
                                            PackageProduct packageProduct = packageList.get(i);

                                            JSONArray attachArr = new JSONArray(packageProduct.getData_attach());

                                            Type listAttachType = new TypeToken<List<Attachment>>() {}.getType();
                                            mergeList.addAll(new Gson().fromJson(attachArr.toString(), listAttachType));
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    List<Attachment> merge2List = new ArrayList<>();

                                    for(Attachment map : mergeList){
                                        Boolean isValid = true;
                                        for(Attachment map2 : merge2List) {
                                            if (map.getFile_id().equals(map2.getFile_id())) {
                                                isValid = false;
                                            }
                                        }
                                        if(isValid) merge2List.add(map);
                                    }

                                    attachmentSelectedList.clear();
                                    attachmentSelectedList.addAll(merge2List);
                                    productAttachmentAdapter.notifyDataSetChanged();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            error.printStackTrace();
                            mProgressDialog.dismiss();
                            // A failed request shows an error.
                            AlerterHelper.showError(SendOfferingEmailActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                        }
                    });
        }
    }

    private void sendEmail() {
        // The payload is assembled in full before sending. product_length is only set after both
        // line arrays are built, so a JSONException earlier leaves it at 0 and ends in the
        // please-select warning.
        JSONObject jsonFinal = new JSONObject();

        Integer product_length = 0;
        Boolean subtotal_paket_not_zero = true;
        Boolean subtotal_product_not_zero = true;
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
            // The stored user data must parse to a DataUser with employee data, since user,
            // employee and company ids are all taken from it.
            DataUser dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);

            jsonFinal.put("user_id", dataUser.getUserId());
            jsonFinal.put("emp_id", dataUser.getDataEmp().getEmpId());

            // The same send_as value fills both offer_type and offer_template_type.
            jsonFinal.put("offer_type", send_as);
            jsonFinal.put("offer_template_type", send_as);
            jsonFinal.put("company_id", dataUser.getDataEmp().getCompanyId());
            jsonFinal.put("offer_id", customer.getOffer_id());
            jsonFinal.put("customer_id", customer.getCustomer_id());

            if(customer.getCustomer_type() != null && !customer.getCustomer_type().equals("0")){
                if(customer.getCustomer_type().equals("2")){
                    customer.getVerify_reseller_status().equals("1");
                }
            }

            JSONArray arrayProduct = new JSONArray();
            for(int i=0; i<productListUnique.size(); i++){
                // Only lines with a total above 0 are sent, so zeroing a quantity takes an item
                // out of the offer without removing it from the cart.
                if(productListUnique.get(i).getTotal() > 0){
                    JSONObject obj = new JSONObject();
                    // Type 1 marks a single product line and type 2 a package line; package lines
                    // also carry their inner products under "detail".
                    obj.put("type", 1);
                    obj.put("type_id", productListUnique.get(i).getProduct_id());
                    obj.put("package_name", "-");
                    obj.put("price", productListUnique.get(i).getPrice());
                    obj.put("price_promo", 0);
                    obj.put("qty", productListUnique.get(i).getTotal());
                    // sub_total starts at 0 and takes the list price once the price parses, so a
                    // promo date that does not parse leaves the list price. If the price is not an
                    // integer, the item keeps 0, and that blocks the send with the product warning.
                    obj.put("sub_total", 0);

                    try {
                        // Worked example: price "150000" and total 2 give 300000. If a promo of
                        // "120000" is running, the subtotal becomes 240000 and price_promo is set;
                        // a promo of 0 keeps 300000. A price too large for an int also fails to
                        // parse.
                        Integer subtotal = Integer.parseInt(productListUnique.get(i).getPrice()) * productListUnique.get(i).getTotal();
                        obj.put("sub_total", subtotal);
                        Integer subtotal_promo = 0;

                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                        DateTime start = formatter.parseDateTime(productListUnique.get(i).getPrice_user_promo_start());
                        DateTime end = formatter.parseDateTime(productListUnique.get(i).getPrice_user_promo_end()).plusDays(1);
                        DateTime today = new DateTime();

                        // Start and end are parsed as midnight of their day, and today is the
                        // current instant. End is moved to the next midnight, so the promo covers
                        // from midnight of the start day through the whole end day.
                        if (start.isEqualNow() || end.isEqualNow() || (today.isAfter(start) && today.isBefore(end))) {
                            // A promo price that fails to parse inside the window throws after
                            // sub_total already holds the list subtotal, so the list price is sent
                            // with price_promo 0.
                            subtotal_promo = Integer.parseInt(productListUnique.get(i).getPrice_promo()) * productListUnique.get(i).getTotal();
                            obj.put("price_promo", productListUnique.get(i).getPrice_promo());
                        }

                        if(subtotal_promo > 0) {
                            obj.put("sub_total", subtotal_promo);
                        } else {
                            obj.put("sub_total", subtotal);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Any sent product line with a subtotal of 0 blocks the whole send with the
                    // product warning.
                    if(obj.getInt("sub_total") == 0) subtotal_product_not_zero = false;
                    arrayProduct.put(obj);
                }

            }

            for(int i=0; i<packageList.size(); i++){
                if(packageList.get(i).getTotal() > 0) {
                    JSONObject obj = new JSONObject();
                    obj.put("type", 2);
                    obj.put("type_id", packageList.get(i).getProduct_group_id());
                    obj.put("package_name",packageList.get(i).getProduct_group_name());

                    // Each inner product must have int "price" and "total" keys; a missing key
                    // throws and aborts the payload build.
                    JSONArray array = new JSONArray(packageList.get(i).getProduct_list());

                    JSONArray detail = new JSONArray();
                    Integer alltotal = 0;
                    Integer allprice = 0;
                    for (int x = 0; x < array.length(); x++) {
                        Integer subtotal = array.getJSONObject(x).getInt("price");

                        Integer total = array.getJSONObject(x).getInt("total");
                        Integer total_awal = packageList.get(i).getTotal();
                        // Inner quantities are scaled by the package quantity; for example, 3 per
                        // package times 2 packages gives qty 6. Detail lines always carry price
                        // and subtotal 0, because the package line carries the price.
                        Integer total_akhir = total * total_awal;

                        JSONObject objdetail = new JSONObject();
                        objdetail.put("type", 1);
                        objdetail.put("type_id", array.getJSONObject(x).getString("product_id"));
                        objdetail.put("package_name", "-");
                        objdetail.put("price", 0);
                        objdetail.put("price_promo", 0);
                        objdetail.put("qty", total_akhir);
                        objdetail.put("sub_total", 0);

                        detail.put(objdetail);
                    }
                    obj.put("detail", detail);

                    obj.put("price", packageList.get(i).getPrice_user());

                    try {
                        // The list subtotal is written before the dates are parsed, so promo dates
                        // that do not parse leave the list price in place.
                        obj.put("sub_total", packageList.get(i).getPrice_user() * packageList.get(i).getTotal());

                        Integer subtotal = packageList.get(i).getPrice_user() * packageList.get(i).getTotal();
                        Integer subtotal_promo = 0;

                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                        DateTime start = formatter.parseDateTime(packageList.get(i).getPrice_user_promo_start());
                        DateTime end = formatter.parseDateTime(packageList.get(i).getPrice_user_promo_end()).plusDays(1);
                        DateTime today = new DateTime();

                        // Same promo window as for products; outside it price_promo is sent as 0.
                        if (start.isEqualNow() || end.isEqualNow() || (today.isAfter(start) && today.isBefore(end))) {
                            subtotal_promo = packageList.get(i).getPrice_user_promo() * packageList.get(i).getTotal();
                            obj.put("price_promo", packageList.get(i).getPrice_user_promo());
                        } else {
                            obj.put("price_promo", 0);
                        }

                        if(subtotal_promo > 0) {
                            obj.put("sub_total", subtotal_promo);
                        } else {
                            obj.put("sub_total", subtotal);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Any sent package line with a subtotal of 0 blocks the send with the package
                    // warning.
                    if(obj.getInt("sub_total") == 0) subtotal_paket_not_zero = false;
                    obj.put("qty", packageList.get(i).getTotal());

                    Log.d("sub total", "" + obj.getString("sub_total"));

                    arrayProduct.put(obj);
                }
            }

            jsonFinal.put("product", arrayProduct);
            product_length = arrayProduct.length();
            
            JSONArray datasheetArray = new JSONArray();
            // Each selected attachment produces one datasheet for every cart product with the same
            // file_id and a total above 0, so two such products sharing a file give two entries.
            // An attachment that matches no cart item is not sent.
            for(int i=0; i<attachmentSelectedList.size(); i++){
                // product
                for(int x=0; x<productListUnique.size(); x++){
                    if(attachmentSelectedList.get(i).getFile_id().equals(productListUnique.get(x).getFile_id())){
                        if(productListUnique.get(x).getTotal() > 0) {
                            JSONObject object = new JSONObject();

                            object.put("datasheet_url", attachmentSelectedList.get(i).getFile());
                            object.put("datasheet_name", attachmentSelectedList.get(i).getNama_file());
                            object.put("datasheet_type", 1);

                            datasheetArray.put(object);
                        }
                    }
                }

                // package
                for(int x=0; x<packageList.size(); x++){
                    JSONArray jsonArray = new JSONArray();
                    try {
                        jsonArray = new JSONArray(packageList.get(x).getData_attach());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(jsonArray.length() > 0) {
                        // For packages only the first element of data_attach is compared, so an
                        // attachment matching a later element of a package is not sent as a type 2
                        // datasheet.
                        if (attachmentSelectedList.get(i).getFile_id().equals(jsonArray.getJSONObject(0).getString("file_id"))) {
                            if(packageList.get(x).getTotal() > 0) {
                                JSONObject object = new JSONObject();

                                object.put("datasheet_url", attachmentSelectedList.get(i).getFile());
                                object.put("datasheet_name", attachmentSelectedList.get(i).getNama_file());
                                object.put("datasheet_type", 2);

                                datasheetArray.put(object);
                            }
                        }
                    }
                }

            }
            jsonFinal.put("datasheet", datasheetArray);

            // Both subject fields and the note are trimmed; extra_file carries the picked
            // document's URI, or null when none was picked.
            jsonFinal.put("custom_subject", input_perihal.getText().toString().trim());
            jsonFinal.put("custom_subject_en", input_perihal_en.getText().toString().trim());
            jsonFinal.put("notes", input_note.getText().toString().trim());
            jsonFinal.put("extra_file", uriFile);

            Log.d("data send email", jsonFinal.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //end json final

        if(product_length > 0 && subtotal_paket_not_zero && subtotal_product_not_zero) {

            mProgressDialog.show();

            // The whole payload travels as one multipart field, "data", passed through
            // Fin.encodeData.
            AndroidNetworking.upload(Fin.ENDPOINT_API + "offer/customer_offer")
                    .addMultipartParameter("data", Fin.encodeData(jsonFinal.toString()))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("result offer", response.toString());
                            mProgressDialog.dismiss();

                            try {
                                if (response.getBoolean("success")) {
                                    AlerterHelper.showSuccess(SendOfferingEmailActivity.this, getString(R.string.success_send_email));

                                    // After a successful send, the task waits two seconds on a
                                    // Timer so the success alert can be seen, then drops this
                                    // offer's draft, sets result 100 for the caller and closes the
                                    // screen.
                                    final Timer timer = new Timer();
                                    TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            try {
                                                PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
                                                JSONArray data = new JSONArray(preferencesHelper.getKeyEmailSave());
                                                for(int i=0; i<data.length(); i++){
                                                    if(data.getJSONObject(i).getString("offer_id").equals(customer.getOffer_id())){
                                                        data.remove(i);
                                                    }
                                                }
                                                preferencesHelper.setKeyEmailSave(data.toString());

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            setResult(100);
                                            finish();
                                            timer.cancel();
                                        }
                                    };

                                    timer.schedule(task, 2000L);

                                } else {
                                    // A failed response's error_code is passed to getMessage to
                                    // pick the text shown.
                                    AlerterHelper.showError(SendOfferingEmailActivity.this, ZalmedorApplication.getInstance().getMessage(response.getString("error_code")));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            mProgressDialog.dismiss();
                            error.printStackTrace();
                            AlerterHelper.showError(SendOfferingEmailActivity.this, ZalmedorApplication.getInstance().getMessage("KS_APK_1"));
                        }
                    });

        } else {
            // When both kinds of line have a zero subtotal, the general data warning is shown.
            // Otherwise the package or product warning is shown, and the last branch covers no
            // lines at all.
            if(!subtotal_paket_not_zero && !subtotal_product_not_zero){
                AlerterHelper.showWarning(SendOfferingEmailActivity.this, getString(R.string.please_check_your_data));
            } else if(!subtotal_paket_not_zero){
                AlerterHelper.showWarning(SendOfferingEmailActivity.this, getString(R.string.please_check_your_data_package));
            } else if(!subtotal_product_not_zero) {
                AlerterHelper.showWarning(SendOfferingEmailActivity.this, getString(R.string.please_check_your_data_product));
            } else {
                AlerterHelper.showWarning(SendOfferingEmailActivity.this, getString(R.string.please_select_product_or_package_first));
            }
        }

    }

    /**
     * Writes a draft holding the customer, note, extra file, cart and attachments. onCreate
     * restores from the customer, note, extra_file, product, package and attachment keys, and the
     * post-send cleanup matches on offer_id.
     */
    private void saveEmail(){
        try {
            PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());

            JSONObject object = new JSONObject();
            object.put("name", input_name.getText().toString().trim());
            object.put("customer_id", customer.getCustomer_id());
            object.put("customer", new Gson().toJson(customer));
            object.put("offer_id", customer.getOffer_id());
            object.put("tipe", tipe);
            object.put("note", input_note.getText().toString().trim());
            object.put("extra_file", uriFile);

            object.put("product", new Gson().toJson(productListUnique));
            object.put("package", new Gson().toJson(packageList));
            object.put("attachment", new Gson().toJson(attachmentSelectedList));

            // Drafts that are not a valid JSON array make this throw, and nothing is saved.
            JSONArray data = new JSONArray(preferencesHelper.getKeyEmailSave());

            Log.d("data draf", data.toString() + " size: "+data.length());

            // Below three drafts, a matching offer_id overwrites its row and anything else is
            // appended. A customer with a null offer_id never matches, so each such save adds
            // another draft until the limit.
            if(data.length() < 3) {
                Integer row = -1;
                for (int i = 0; i < data.length(); i++) {
                    Customer savedCustomer = new Gson().fromJson(data.getJSONObject(i).getString("customer"), Customer.class);
                    if (savedCustomer.getOffer_id() != null && savedCustomer.getOffer_id().equals(customer.getOffer_id())) {
                        row = i;
                    }
                }

                if (row == -1){
                    data.put(object);
                } else {
                    data.put(row, object);
                }

                Toast.makeText(getApplicationContext(), "Berhasil Simpan", Toast.LENGTH_LONG).show();
            } else {
                // At three drafts, only an existing draft for the same offer_id can be updated.
                // Otherwise the new draft is refused, and the unchanged array is written back.
                Integer row = -1;
                for (int i = 0; i < data.length(); i++) {
                    Customer savedCustomer = new Gson().fromJson(data.getJSONObject(i).getString("customer"), Customer.class);
                    if (savedCustomer.getOffer_id() != null && savedCustomer.getOffer_id().equals(customer.getOffer_id())) {
                        row = i;
                    }
                }

                if (row != -1){
                    data.put(row, object);
                    Toast.makeText(getApplicationContext(), "Berhasil Simpan", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Maksimal 3 draft yang bisa anda simpan, silakan selesaikan draft sebelumnya", Toast.LENGTH_LONG).show();
                }
            }

            preferencesHelper.setKeyEmailSave(data.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void clickAddProduct(View v){
        Intent intent = new Intent(getApplicationContext(), ProductSelectActivity.class);
        intent.putExtra("customer", customer);
        Log.d("data cust", new Gson().toJson(customer));
        // The current cart is handed to the picker as JSON so it can show what is already chosen;
        // the choice returns under request code 100.
        if(productListUnique.size() > 0) intent.putExtra("data_product", new Gson().toJson(productListUnique));
        startActivityForResult(intent, 100);
    }

    public void clickAddPackage(View v){
        Intent intent = new Intent(getApplicationContext(), PackageSelectActivity.class);
        intent.putExtra("customer", customer);
        // As for products, the current packages go to the picker, and its choice comes back under
        // request code 200.
        if(packageList.size() > 0) intent.putExtra("data_package", new Gson().toJson(packageList));
        startActivityForResult(intent, 200);
    }

    /**
     * This needs at least one product or package. The candidate list is built the same way as in
     * onActivityResult, and it is passed to the picker whenever the cart holds a product or package.
     */
    public void clickAddAttach(View v){
        // With an empty cart there are no attachments to offer, so only a warning is shown.
        if(packageList.size() == 0 && productListUnique.size() == 0){
            AlerterHelper.showWarning(SendOfferingEmailActivity.this, getString(R.string.please_select_product_or_package_first));
        } else {

            List<Attachment> mergeList = new ArrayList<>();

            for (int i = 0; i < productListUnique.size(); i++) {
                if (productListUnique.get(i).getFile_id() != null) {
                    Attachment attach = new Attachment();
                    attach.setFile_id(productListUnique.get(i).getFile_id());
                    attach.setNama_file("-");
                    attach.setFile("-");

                    attach.setNama_file(productListUnique.get(i).getProduct_name());
                    if (productListUnique.get(i).getFile() != null) {
                        attach.setFile(productListUnique.get(i).getFile());
                        mergeList.add(attach);
                    }
                }
            }

            for (int i = 0; i < packageList.size(); i++) {
                try {
                    PackageProduct packageProduct = packageList.get(i);

                    JSONArray attachArr = new JSONArray(packageProduct.getData_attach());

                    Type listAttachType = new TypeToken<List<Attachment>>() {
                    }.getType();
                    mergeList.addAll(new Gson().fromJson(attachArr.toString(), listAttachType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            List<Attachment> merge2List = new ArrayList<>();

            for (Attachment map : mergeList) {
                Boolean isValid = true;
                for (Attachment map2 : merge2List) {
                    if (map.getFile_id().equals(map2.getFile_id())) {
                        isValid = false;
                    }
                }
                if (isValid) merge2List.add(map);
            }

            // The candidates are built from the products and packages only; the current selection
            // is not passed to the picker.
            attachmentList.clear();
            attachmentList.addAll(merge2List);

            Intent intent = new Intent(getApplicationContext(), AttachmentSelectActivity.class);
            if (productListUnique.size() > 0 || packageList.size() > 0)
                intent.putExtra("data_attach", new Gson().toJson(attachmentList));
            startActivityForResult(intent, 400);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back always tries to store a draft, so unsent work is kept, within the
        // three-draft limit.
        saveEmail();
        finish();
        super.onBackPressed();
    }

    /**
     * Called from the radio buttons; only a button that ends up checked changes send_as, so clicks
     * on other views leave it as it was.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_cv:
                if (checked)
                    send_as = 1;
                break;
            case R.id.radio_pt:
                if (checked)
                    send_as = 2;
                break;
        }
    }
}
