/*
 * Lets the user pick attachments from a list passed in as JSON under "data_attach"; no network
 * request is made. getProductPackage only resets the layouts and stops the refresh spinner. Item
 * clicks keep selectedAttachment in step with each item's selected flag, matched by file id.
 * clickDone returns the selection as JSON under "data_attachment" with result code 400. Back and
 * up also return 400, but with an Intent that has no extras, so only the done action carries a
 * selection.
 */
package com.zalmedor.kitasatu.ui.customer.productselect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Attachment;
import com.zalmedor.kitasatu.ui.adapter.ProductAttachmentAdapter;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AttachmentSelectActivity extends AppCompatActivity {

    private RecyclerView rv_attachment;
    private ProductAttachmentAdapter attachmentAdapter;
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_content;
    private SwipeRefreshLayout swipeRefresh;
    private ActionBar actionBar;
    /**
     * The adapter shows this list. It is replaced by the parsed extra only when "data_attach" is
     * present, and that happens before the adapter is built, so the adapter receives the parsed
     * instance.
     */
    private List<Attachment> attachmentList = new ArrayList<>();
    /**
     * Starts empty on each launch and is not seeded from the Intent, so it only holds picks made
     * on this screen.
     */
    private List<Attachment> selectedAttachment = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    private String productID = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_select);

        initialize();

        initToolbar();
    }

    private void initialize() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        lyt_content = (LinearLayout) findViewById(R.id.lyt_content);
        rv_attachment = (RecyclerView) findViewById(R.id.recyclerView);

        try {

            if(getIntent().hasExtra("data_attach")) {
                // Parsing into a JSONArray first means malformed text throws JSONException, which
                // is caught below; attachmentList then stays the empty initial list.
                JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("data_attach"));
                Gson gson = new Gson();
                // Gson re-reads the array's text into Attachment objects; the TypeToken supplies
                // the generic element type that a plain class literal cannot.
                attachmentList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Attachment>>(){}.getType());
                Log.d("data attach" , "" + jsonArray.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_attachment.setLayoutManager(layoutManager);
        rv_attachment.setHasFixedSize(true);
        attachmentAdapter = new ProductAttachmentAdapter(this, attachmentList);
        rv_attachment.setAdapter(attachmentAdapter);

        attachmentAdapter.setOnItemClickListener(new ProductAttachmentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Attachment obj, int position) {

                //inactive = active, active = inactive
                if (obj.getSelected()) {
                    int currentID = -1;
                    for (int i = 0; i<selectedAttachment.size(); i++){
                        if (selectedAttachment.get(i).getFile_id().equals(obj.getFile_id())){
                            currentID = i;
                        }
                    }
                    if (currentID == -1)
                        selectedAttachment.add(obj);
                    else
                        selectedAttachment.set(currentID, obj);

                } else {
                    // When the flag is cleared, the entry with the matching file id is dropped
                    // from the selection.
                    for (int i = 0; i<selectedAttachment.size(); i++){
                        if (selectedAttachment.get(i).getFile_id().equals(obj.getFile_id())){
                            selectedAttachment.remove(i);
                        }
                    }
                }

            }
        });

        // Runs once at startup and again on every swipe-to-refresh.
        getProductPackage();

        swipeRefresh.setOnRefreshListener(() -> {
            getProductPackage();
        });

    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.attachment));

        Tools.systemBarLolipop(this);
    }

    /**
     * Despite its name, this only shows the content layout, hides the other states and stops the
     * swipe spinner, because the data already came from the Intent.
     */
    private void getProductPackage() {

        lyt_content.setVisibility(View.VISIBLE);
        lyt_no_internet.setVisibility(View.GONE);
        lyt_not_found.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Intent passed to setResult only serves as result data. Its component class
                // is never launched, and it carries no attachment extra.
                setResult(400, new Intent(getApplicationContext(), PackageSelectActivity.class));
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Serializes the current selection and returns it to the caller with result code 400, then
     * closes.
     */
    public void clickDone(View view) {
        Intent intent = new Intent(getApplicationContext(), ProductSelectActivity.class);
        Gson gson = new Gson();
        intent.putExtra("data_attachment", gson.toJson(selectedAttachment));
        setResult(400, intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(400, new Intent(getApplicationContext(), PackageSelectActivity.class));
        finish();
    }
}
