/*
 * Lets the user create a product and sends it to the server. On creation it fetches the category
 * list, fills the spinner and keeps the parsed categories in productCategoryList, so the spinner's
 * selected index maps back to a category id. A photo picked through the system picker is
 * downsampled and held in photo until saving. Save in the menu builds a JSON body from the form
 * fields, the stored user's company id and the photo as Base64 JPEG, encodes it with
 * Fin.encodeData and posts it; on success the screen closes. The progress dialog is shown before
 * each request and dismissed in both callbacks of that request.
 */
package com.zalmedor.kitasatu.ui.product.add;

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
import com.zalmedor.kitasatu.data.model.ProductCategory;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.SamplingAndRotationBitmap;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAddActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;
    private MaterialSpinner spinner_category;
    private ImageView photo_product;
    private EditText input_name, input_desc;
    private CheckBox chk_active;
    /**
     * Stays null until a picked image decodes; while null, save sends an empty product_image.
     */
    private Bitmap photo;

    /**
     * Kept in the same order as the spinner's items, so a spinner index is also an index into this
     * list.
     */
    private List<ProductCategory> productCategoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add);

        // initialize also starts the category request, so loading begins before the toolbar is set
        // up.
        initialize();
        initToolbar();
    }

    private void initialize() {
        spinner_category = findViewById(R.id.spinner_category);
        // The dialog must exist before getCategoryProduct below calls show() on it.
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        photo_product = findViewById(R.id.photo_product);
        input_name = findViewById(R.id.input_name);
        input_desc = findViewById(R.id.input_desc);
        chk_active = findViewById(R.id.chk_active);

        getCategoryProduct();
    }

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.product_add));
        Tools.systemBarLolipop(this);
    }

    /**
     * Posts a fixed product_category_id of 1, encoded by Fin.encodeData, to product/get_category.
     * It expects a boolean "success" and a "data" array that Gson turns into ProductCategory
     * objects.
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
                                // Clearing first makes a repeated load replace the list rather
                                // than append to it.
                                productCategoryList.clear();
                                productCategoryList.addAll(itemsList);

                                List<String> items = new ArrayList<>();
                                for (int i = 0; i < itemsList.size(); i++){
                                    items.add(itemsList.get(i).getProduct_category_name());
                                }

                                // Items are category names in list order; for example with two
                                // categories, choosing the second gives index 1, which clickSave
                                // uses to read productCategoryList.get(1).
                                spinner_category.setItems(items);
                                spinner_category.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                                    @Override
                                    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                                    }
                                });

                                // An empty array still takes the success path and leaves the list
                                // empty, so clickSave refuses to save.
                                if (itemsList.size() <= 0){
                                    Toast.makeText(getApplicationContext(), "Product Category is Empty", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // With success false the list keeps its earlier content, which is
                                // empty on first load.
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
                        // Dismissed on error too, or the progress dialog would stay on screen.
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_product_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_save) {
            clickSave();
        }

        // True is returned for every item, handled or not.
        return true;
    }

    private void clickSave(){
        JSONObject params = new JSONObject();
        // Checked before the dialog is shown, so an early return leaves no dialog open; the index
        // lookup below also needs a non-empty list.
        if (productCategoryList.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Product Category is Empty", Toast.LENGTH_LONG).show();
            return;
        }
        mProgressDialog.show();

        try {
            PreferencesHelper helper = new PreferencesHelper(getApplicationContext());
            // getDataUser returns a JSON string; company_id is read from its data_company object
            // further down.
            JSONObject dataUser = new JSONObject(helper.getDataUser());

            params.put("product_name", input_name.getText().toString());
            params.put("product_desc", input_desc.getText().toString());
            params.put("product_category", productCategoryList.get(spinner_category.getSelectedIndex()).getProduct_category_id());
            // Defaults to 0 and is overwritten with 1 only when the box is checked.
            params.put("active", 0);

            if (chk_active.isChecked()){
                params.put("active", 1);
            }

            // If data_company or company_id is missing, the JSONException is caught below, params
            // keeps the fields added so far and the post still runs.
            params.put("company_id", dataUser.getJSONObject("data_company").getString("company_id"));

            if (photo != null){
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Compressed as JPEG at quality 50; NO_WRAP keeps the Base64 text free of line
                // breaks inside the JSON value.
                photo.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] imageByte = baos.toByteArray();
                String imageString = Base64.encodeToString(imageByte, Base64.NO_WRAP);
                params.put("product_image", imageString);
            }else{
                params.put("product_image", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("product add", params.toString());
        String data = Fin.encodeData(params.toString());
        // The response carries a boolean "success"; the dialog is dismissed before it is read.
        AndroidNetworking.post(Fin.ENDPOINT_API + "product/add_product")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result add",response.toString());
                        mProgressDialog.dismiss();
                        try {
                            if (response.getBoolean("success")) {
                                Toast.makeText(getApplicationContext(), "Success to add new product", Toast.LENGTH_LONG).show();
                                // Closing only on success keeps the form filled on failure so the
                                // user can retry.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Failed to add new product", Toast.LENGTH_LONG).show();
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

    public void clickUploadImage(View view) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(photoPickerIntent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code leaves photo unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                Uri imageUri = data.getData();
                // Scaled down as it is decoded, so a full-size camera photo fits in memory. Data
                // that cannot be decoded throws and keeps the earlier photo.
                photo = SamplingAndRotationBitmap.handleSamplingAndRotationBitmap(this, imageUri);
                // Shows the decoded bitmap as a preview; this same bitmap is uploaded on save.
                photo_product.setImageBitmap(photo);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

}
