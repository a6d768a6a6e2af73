/*
 * Shows an existing product passed in the launching intent and lets the user edit and resave it.
 * The screen starts in read-only view mode; the edit menu item switches to edit mode. showDetail
 * and showEdit set editProduct, enable or disable the inputs and image button, and toggle
 * menu_edit and menu_save; onCreateOptionsMenu reapplies the flag each time the menu is rebuilt.
 * Categories are fetched as the screen opens and, once loaded, the spinner selects the product's
 * own category. Save posts the product id, form fields, the product's company id and any newly
 * picked photo to product/edit_product and closes the screen on success.
 */
package com.zalmedor.kitasatu.ui.product.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.data.model.ProductCategory;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.SamplingAndRotationBitmap;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductEditActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;
    private MaterialSpinner spinner_category;
    private ImageView photo_product;
    private EditText input_name, input_desc;
    private CheckBox chk_active;
    /**
     * Set only when an image is picked in this screen; the Picasso-loaded preview never fills it.
     */
    private Bitmap photo;
    /**
     * Null until onCreateOptionsMenu runs, which is why showDetail and showEdit check them before
     * use.
     */
    private MenuItem menu_edit, menu_save;
    private Product dataProduct;
    private Button btn_image;

    /**
     * Starts false for view mode and is read by onCreateOptionsMenu whenever the menu is rebuilt.
     */
    private boolean editProduct = false;
    /**
     * Same order as the spinner's items, so the selected index reads the matching category here.
     */
    private List<ProductCategory> productCategoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_edit);

        initialize();
        initToolbar();
    }

    private void initialize() {
        spinner_category = findViewById(R.id.spinner_category);
        // Must be created before getCategoryProduct shows it.
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        photo_product = findViewById(R.id.photo_product);
        input_name = findViewById(R.id.input_name);
        input_desc = findViewById(R.id.input_desc);
        chk_active = findViewById(R.id.chk_active);
        btn_image = findViewById(R.id.btn_image);

        // The response handler compares categories with dataProduct.getProduct_category_id(), so
        // dataProduct must be set before that response is handled.
        getCategoryProduct();
        // The product arrives as a Serializable extra under "data"; it is dereferenced at once, so
        // launching without it fails here.
        dataProduct = (Product) getIntent().getSerializableExtra("data");

        input_name.setText(dataProduct.getProduct_name());
        input_desc.setText(dataProduct.getProduct_desc());
        // Active is a string; only "1" checks the box, and the literal-first equals treats null as
        // unchecked.
        chk_active.setChecked("1".equals(dataProduct.getActive()));

        Picasso picasso = Picasso.with(this);
        // The stored image name is appended to ENDPOINT_API_IMAGE and loaded, resized to 100 by
        // 100, into the preview.
        picasso.load(Fin.ENDPOINT_API_IMAGE + dataProduct.getProduct_image()).resize(100, 100).into(photo_product);

        // The screen always opens in view mode.
        showDetail();
    }

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.product_detail));
        Tools.systemBarLolipop(this);
    }

    /**
     * Switches to view mode: inputs and the image button are turned off and only the edit action
     * is meant to show.
     */
    private void showDetail(){
        editProduct = false;
        btn_image.setVisibility(View.GONE);

        input_name.setEnabled(false);
        input_desc.setEnabled(false);
        // The spinner and checkbox are made unclickable rather than disabled, so their values stay
        // readable but cannot be changed.
        spinner_category.setClickable(false);
        chk_active.setClickable(false);

        if (menu_edit != null)
            menu_edit.setVisible(true);

        if (menu_save != null)
            menu_save.setVisible(false);

        // invalidateOptionsMenu makes Android call onCreateOptionsMenu again, which re-inflates
        // the menu and applies editProduct to the new items.
        invalidateOptionsMenu();
    }

    /**
     * Switches to edit mode: inputs and the image button become usable and only the save action is
     * meant to show.
     */
    private void showEdit(){
        editProduct = true;
        btn_image.setVisibility(View.VISIBLE);

        input_name.setEnabled(true);
        input_desc.setEnabled(true);
        spinner_category.setClickable(true);
        chk_active.setClickable(true);

        if (menu_edit != null)
            menu_edit.setVisible(false);

        if (menu_save != null)
            menu_save.setVisible(true);

        invalidateOptionsMenu();
    }

    /**
     * Posts a fixed product_category_id of 1, encoded by Fin.encodeData, to product/get_category
     * and expects "success" and a "data" array of categories.
     */
    private void getCategoryProduct() {
        JSONObject params = new JSONObject();
        mProgressDialog.show();
        try {
            params.put("product_category_id", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("get product category",params.toString());
        String data = Fin.encodeData(params.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API + "product/get_category")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product",response.toString());
                        mProgressDialog.dismiss();
                        try {
                            if (response.getBoolean("success")) {
                                List<ProductCategory> itemsList = new Gson().fromJson(response.getJSONArray("data").toString(),
                                        new TypeToken<List<ProductCategory>>() {
                                        }.getType());

                                // Clearing first makes a repeated load replace the list instead of
                                // appending.
                                productCategoryList.clear();
                                productCategoryList.addAll(itemsList);

                                List<String> items = new ArrayList<>();
                                for (int i = 0; i < itemsList.size(); i++){
                                    items.add(itemsList.get(i).getProduct_category_name());
                                }

                                spinner_category.setItems(items);
                                spinner_category.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                                    }
                                });
                                // View mode shows the product's own category.
                                for (int i = 0; i < itemsList.size(); i++){
                                    // Each category whose id equals the product's moves the
                                    // selection there; if none matches, the spinner keeps its
                                    // current selection, and if several match the last one wins.
                                    if (itemsList.get(i).getProduct_category_id().equals(dataProduct.getProduct_category_id()))
                                        spinner_category.setSelectedIndex(i);
                                }

                                // An empty array still succeeds, leaving the list empty so
                                // clickSave refuses to save.
                                if (itemsList.size() <= 0){
                                    Toast.makeText(getApplicationContext(), "Product Category is Empty", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "Product Category not Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Reached when "success" or "data" is missing or has the wrong type.
                            Toast.makeText(getApplicationContext(), "Data not Valid", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        // Dismissed on error too so the dialog does not stay up.
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    public void clickUploadImage(View view) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(photoPickerIntent, 100);
    }

    private void clickSave(){
        // Checked before the dialog is shown, so returning here leaves no dialog open; the spinner
        // lookup below also needs a non-empty list.
        if (productCategoryList.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Product Category is Empty", Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject params = new JSONObject();
        mProgressDialog.show();

        try {
            PreferencesHelper helper = new PreferencesHelper(getApplicationContext());
            JSONObject dataUser = new JSONObject(helper.getDataUser());

            // The product's id tells the server which product these values apply to.
            params.put("product_id", dataProduct.getProduct_id());
            params.put("product_name", input_name.getText().toString());
            params.put("product_desc", input_desc.getText().toString());
            // The selected spinner index reads the same position in productCategoryList; for
            // example index 2 sends the id of the third category loaded.
            params.put("product_category", productCategoryList.get(spinner_category.getSelectedIndex()).getProduct_category_id());
            // Defaults to 0 and becomes 1 only when the box is checked.
            params.put("active", 0);

            if (chk_active.isChecked()){
                params.put("active", 1);
            }

            // The company id comes from the product passed in, not from the form.
            params.put("company_id", dataProduct.getCompany_id());

            if (photo != null){
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 50, Base64 without line breaks so it sits on one line in the
                // JSON value.
                photo.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] imageByte = baos.toByteArray();
                String imageString = Base64.encodeToString(imageByte, Base64.NO_WRAP);
                params.put("product_image", imageString);
            }else{
                // Without a newly picked photo the field is sent as an empty string.
                params.put("product_image", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("product edit", params.toString());
        String data = Fin.encodeData(params.toString());
        // Any JSONException while building params is caught above; the post still runs with
        // whatever fields were added before it.
        AndroidNetworking.post(Fin.ENDPOINT_API + "product/edit_product")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result edit",response.toString());
                        mProgressDialog.dismiss();
                        try {
                            if (response.getBoolean("success")) {
                                Toast.makeText(getApplicationContext(), "Success to edit product", Toast.LENGTH_LONG).show();
                                // Closing only on success keeps the edited form on screen after a
                                // failure so the user can retry.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Failed to edit product", Toast.LENGTH_LONG).show();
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code leaves photo and the preview unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                Uri imageUri = data.getData();
                // Scaled down as it is decoded, so a full-size camera photo fits in memory. Data
                // that cannot be decoded throws and keeps the earlier photo.
                photo = SamplingAndRotationBitmap.handleSamplingAndRotationBitmap(this, imageUri);
                // The preview now shows the new bitmap, which is what save uploads.
                photo_product.setImageBitmap(photo);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_product_edit, menu);
        // Kept in fields so showDetail and showEdit can change their visibility later.
        menu_edit = menu.findItem(R.id.action_edit);
        menu_save = menu.findItem(R.id.action_save);

        // The menu is rebuilt after every mode change, so the item that does not fit the current
        // mode is hidden here each time.
        if (!editProduct)
            menu_save.setVisible(false);
        else
            menu_edit.setVisible(false);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen without saving, in either mode.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_edit) {
            // Save only becomes visible after this switch, so it can only be chosen in edit mode.
            showEdit();
        }

        if (id == R.id.action_save) {
            clickSave();
        }

        // True is returned for every item, handled or not.
        return true;
    }
}
