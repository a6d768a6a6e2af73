/*
 * Exercises the product screens as employee 1001. ProductFragment is hosted in a bare
 * AppCompatActivity to browse the categories, the package list and search. ProductAddActivity and
 * ProductEditActivity are driven through menu items, gallery results and saves. catalogue fetches
 * one category's products from the server, so a save can be confirmed by product name. Lists load
 * asynchronously, so the tests poll with AppDriver.await and add fixed pauses where a late reply
 * could replace the list being checked. Images are written as real PNG files with javax.imageio
 * and returned as file URIs.
 */
package com.zalmedor.kitasatu.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Product;
import com.zalmedor.kitasatu.ui.product.ProductFragment;
import com.zalmedor.kitasatu.ui.product.add.ProductAddActivity;
import com.zalmedor.kitasatu.ui.product.edit.ProductEditActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Browse categories, packages and search; add a product; edit it. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.signIn("1001", "budi123");
    }

    private JSONArray catalogue(String categoryId) throws Exception {
        JSONObject body = new JSONObject();
        body.put("product_category_id", categoryId);
        body.put("user_id", "101");
        // The reply's data array is returned as-is, and both callers look products up by
        // product_name.
        return AppDriver.call("product/get_product_kitasatu", body).getJSONArray("data");
    }

    @Test
    public void browseCategoriesPackagesAndSearch() throws Exception {
        // A plain AppCompatActivity gives the fragment a support fragment manager and a content
        // view, with no other screen logic.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProductFragment f = new ProductFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        MaterialSpinner spinner = f.getView().findViewById(R.id.spinner_category);
        // More than one entry is required because the last one is the package list, not a
        // category.
        assertTrue("categories arrive", AppDriver.await(() -> spinner.getItems() != null && spinner.getItems().size() > 1, 10000));
        assertTrue("products arrive", AppDriver.await(() -> AppDriver.count(rv) > 0, 10000));
        int first = AppDriver.count(rv);
        // The first product's title is kept as the search term later on, so it must not be empty.
        String name = ((TextView) AppDriver.row(rv, 0).findViewById(R.id.title)).getText().toString();
        assertTrue(name.length() > 0);

        // the last entry is the package list
        int last = spinner.getItems().size() - 1;
        assertEquals(host.getString(R.string.product_package).toUpperCase(), spinner.getItems().get(last));
        ProspectTestSupport.pick(spinner, last);
        // Package rows are told apart from product rows by a comma in their desc text.
        assertTrue("packages arrive", AppDriver.await(() -> {
            if (AppDriver.count(rv) == 0) return false;
            TextView t = AppDriver.row(rv, 0).findViewById(R.id.desc);
            return t.getText().toString().contains(",");
        }, 10000));
        AppDriver.await(() -> false, 1500); // the fragment cancels no request: let a second package reply land first

        // search through the fragment's own menu
        MenuBuilder menu = new MenuBuilder(host);
        // The fragment's options menu is inflated into a standalone MenuBuilder, so its SearchView
        // can be reached without a toolbar.
        f.onCreateOptionsMenu(menu, new SupportMenuInflater(host));
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Switching back to entry 0 and waiting for the same count and first title confirms the
        // first category's list is showing again.
        ProspectTestSupport.pick(spinner, 0);
        assertTrue(AppDriver.await(() -> AppDriver.count(rv) == first
                && ((TextView) AppDriver.row(rv, 0).findViewById(R.id.title)).getText().toString().equals(name), 10000));
        // Search can only narrow a list of at least two rows, because the check below requires
        // fewer rows than first.
        assertTrue(first > 1);
        AppDriver.await(() -> false, 1500); // let every reload of the list land before searching
        // The query is typed in upper case to check that matching ignores case. false filters
        // without submitting.
        search.setQuery(name.toUpperCase(), false);
        long[] typed = {System.currentTimeMillis()};
        // Success needs a non-empty list smaller than before in which every title contains the
        // name, compared in lower case. For example, with 5 rows at first, 1 matching row passes,
        // while 5 rows or 0 rows keep the poll going.
        assertTrue("search narrows", AppDriver.await(() -> {
            // Every 2 seconds without success the query is cleared and typed again, so one stalled
            // filter run cannot fail the test.
            if (System.currentTimeMillis() - typed[0] > 2000) {
                // the filter runs on Filter's own worker looper, which Robolectric may leave idle: type again
                search.setQuery("", false);
                search.setQuery(name.toUpperCase(), false);
                typed[0] = System.currentTimeMillis();
            }
            int n = AppDriver.count(rv);
            if (n == 0 || n >= first) return false;
            for (int i = 0; i < n; i++) {
                String t = ((TextView) AppDriver.row(rv, i).findViewById(R.id.title)).getText().toString();
                if (!t.toLowerCase().contains(name.toLowerCase())) return false;
            }
            return true;
        }, 5000));

        // the add menu opens the add screen
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        // The item is passed to onOptionsItemSelected directly, and the started intent is read
        // from the host, because the fragment starts activities through it.
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductAddActivity.class.getName(), add.getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheCategoriesAnswer() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProductFragment f = new ProductFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The fragment shows its loading dialog as soon as it is added, before the categories
        // answer.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The fragment is removed at once, while the categories request is still out.
        host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        assertFalse("the loading dialog goes with the screen", loading.isShowing());
        AppDriver.await(() -> false, 1500); // the answer lands after the fragment has left
    }

    @Test
    public void addThenEditProduct() throws Exception {
        // nanoTime makes the name unique, so the catalogue lookup matches only this run's product.
        final String NAME = "Produk Tes " + System.nanoTime();
        ProductAddActivity a = Robolectric.buildActivity(ProductAddActivity.class).setup().get();
        MaterialSpinner spinner = a.findViewById(R.id.spinner_category);
        assertTrue(AppDriver.await(() -> spinner.getItems() != null && spinner.getItems().size() > 1, 10000));
        // The product is filed under spinner index 1, which the catalogue lookup below expects to
        // be category 2.
        ProspectTestSupport.pick(spinner, 1);
        ((EditText) a.findViewById(R.id.input_name)).setText(NAME);
        ((EditText) a.findViewById(R.id.input_desc)).setText("Dibuat oleh tes");
        ((CheckBox) a.findViewById(R.id.chk_active)).setChecked(true);
        // a photo from the gallery
        java.io.File png = java.io.File.createTempFile("produk", ".png");
        // A small real PNG is written so the picked URI decodes to an actual bitmap.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "png", png);
        a.clickUploadImage(null);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult returns the file URI as if it had been chosen in the gallery.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue("saved and closed", AppDriver.await(a::isFinishing, 10000));

        JSONArray list = catalogue("2");
        JSONObject added = null;
        for (int i = 0; i < list.length(); i++) {
            // With a unique name at most one product matches, and a later match would replace an
            // earlier one.
            if (list.getJSONObject(i).getString("product_name").equals(NAME)) added = list.getJSONObject(i);
        }
        assertNotNull("new product listed in its category", added);
        // The stored image name ends in .jpg even though a PNG was picked.
        assertTrue("its photo was uploaded", added.getString("product_image_name").endsWith(".jpg"));

        // Gson maps the catalogue JSON straight into the Product model passed to the edit screen,
        // so the model's fields must match the server's keys.
        Product p = new com.google.gson.Gson().fromJson(added.toString(), Product.class);
        ProductEditActivity e = Robolectric.buildActivity(ProductEditActivity.class,
                new Intent().putExtra("data", p)).setup().get();
        EditText name = e.findViewById(R.id.input_name);
        assertEquals(NAME, name.getText().toString());
        // The edit screen opens read-only, and the edit menu item enables its fields.
        assertFalse("view mode", name.isEnabled());
        MaterialSpinner cat = e.findViewById(R.id.spinner_category);
        // Categories load asynchronously, and the spinner settles on index 1, the category the
        // product was filed under.
        assertTrue(AppDriver.await(() -> cat.getItems() != null && cat.getSelectedIndex() == 1, 10000));
        assertTrue(((CheckBox) e.findViewById(R.id.chk_active)).isChecked());
        shadowOf(e).clickMenuItem(R.id.action_edit);
        assertTrue(name.isEnabled());
        // a full-size camera photo is scaled down as it is read
        java.io.File big = java.io.File.createTempFile("kamera", ".png");
        // A 4000 by 3000 image has to show up in the preview narrower than 4000 pixels.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4000, 3000, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", big);
        e.clickUploadImage(null);
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(big)));
        ImageView photo = e.findViewById(R.id.photo_product);
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() < 4000);
        name.setText(NAME + " Baru");
        shadowOf(e).clickMenuItem(R.id.action_save);
        assertTrue("edited and closed", AppDriver.await(e::isFinishing, 10000));

        list = catalogue("2");
        boolean changed = false;
        for (int i = 0; i < list.length(); i++) {
            // The OR accumulates over the whole list, so any product with the new name counts as
            // the change.
            changed |= list.getJSONObject(i).getString("product_name").equals(NAME + " Baru");
        }
        assertTrue("change shows in the catalogue", changed);
    }
}
