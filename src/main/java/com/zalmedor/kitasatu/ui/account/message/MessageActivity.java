/*
 * Shows the signed-in user's messages as a paged list from the server's get_message endpoint, with
 * pull-to-refresh, a filter screen, local text search and a way to compose a new message.
 * `initialize` wires the views, adapter and listeners, resets the filter and loads page one
 * through `generateMessage`. Scrolling near the end makes the pagination listener step
 * `currentPage` and call `generateMessageMore`, which appends to the list. `messageList`, the
 * paging flags and `jsonObjectFilter` are shared by both loaders and by the listeners. Any
 * response carrying logout == 1 wipes the stored preferences and restarts the app at the splash
 * screen.
 */
package com.zalmedor.kitasatu.ui.account.message;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.data.model.Message;
import com.zalmedor.kitasatu.ui.adapter.MessageAdapter;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.PaginationScrollListener;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends AppCompatActivity {

    PreferencesHelper preferencesHelper;
    /**
     * Parsed from the stored user JSON in initialize; its user id, employee id and imei go into
     * every request body, so both loaders read it.
     */
    DataUser dataUser;

    private ProgressDialog mProgressDialog;

    private RecyclerView rv_message;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;

    private LinearLayout lyt_not_found, lyt_no_internet, lyt_content;

    /**
     * The adapter is given this exact list instance, so the loaders change it in place with clear
     * and addAll and then notify the adapter instead of assigning a new list.
     */
    private List<Message> messageList = new ArrayList<>();
    private MessageAdapter messageAdapter;

    private ActionBar actionBar;

    private ImageView img_clear_filter,
            img_filter,
            img_filter_detail;

    private TextView tvFilter;

    /**
     * Current filter state, either the default built by checkFilter(0) or the object returned by
     * the filter screen; both loaders send it as a string under the "filter" key.
     */
    private JSONObject jsonObjectFilter;
    /**
     * mFilter equal to 1 marks a filtered view in the header; the filter_* fields and
     * mFilterLogVerify stay 0 here and are only copied into the default filter object.
     */
    private Integer mFilter = 0,
            filter_province = 0,
            filter_city = 0,
            filter_date = 0,
            filter_tipe = 0,
            mFilterLogVerify = 0;
    private String mStartDate,
            mEndDate;
    private List<Date> mDates;
    private List<Integer> mLogType = new ArrayList<>(),
            mLogVerify = new ArrayList<>();

    /**
     * Initiating pagination
     */
    private boolean isLoading = false;
    /**
     * The pagination listener reads isLoading and isLastPage through its overrides to decide
     * whether another page may be requested.
     */
    private boolean isLastPage = false;

    /**
     * Taken from the response's "total_page" field; if that field is null the value from the
     * previous response is kept.
     */
    private int TOTAL_PAGES = 0;
    private int currentPage = 1;
    private static final int PAGE_START = 1;

    private int TOTAL_DATA = 0;

    /**
     * Sent as items_per_page and also compared with TOTAL_DATA in generateMessage to decide
     * whether one page holds everything.
     */
    private int itemPerPage = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initialize();
        initToolbar();
    }

    private void initialize() {
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(MessageActivity.this, getString(R.string.loading));

        preferencesHelper = new PreferencesHelper(this.getApplicationContext());
        dataUser = new Gson().fromJson(preferencesHelper.getDataUser(), DataUser.class);

        progressBar = findViewById(R.id.progressBar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lyt_no_internet = findViewById(R.id.lyt_no_internet);
        lyt_content = findViewById(R.id.lyt_content);

        img_clear_filter = findViewById(R.id.img_clear_filter);
        img_filter = findViewById(R.id.img_filter);
        img_filter_detail = findViewById(R.id.img_filter_detail);
        tvFilter = findViewById(R.id.tv_filter);

        rv_message = findViewById(R.id.recyclerView);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(MessageActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_message.setLayoutManager(mLayoutManager);
        rv_message.setHasFixedSize(true);
        messageAdapter = new MessageAdapter(this, messageList);
        rv_message.setAdapter(messageAdapter);
        // loadNextPage sets isLoading before the request so the listener does not fire again while
        // that page is pending, and it advances currentPage first because generateMessageMore
        // sends currentPage as the page number.
        rv_message.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadNextPage() {
                isLoading = true;
                currentPage += 1;
                Log.d("page", "load more");
                generateMessageMore();
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // Opens the detail screen with request code 200, the same code the filter screen uses, so
        // a RESULT_OK from either screen goes through the filter branch of onActivityResult.
        messageAdapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Message obj, int pos) {
                Intent intent = new Intent(getApplicationContext(), MessageDetailActivity.class);
                intent.putExtra("data", obj);
                startActivityForResult(intent, 200);
            }
        });

        // Resets every paging field, including TOTAL_PAGES, which generateMessage itself leaves
        // untouched, and then reloads from the first page.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoading = false;
                isLastPage = false;
                TOTAL_PAGES = 0;
                currentPage = PAGE_START;
                generateMessage();
            }
        });

        img_filter_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MessageFilterActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        // Rebuilds the default filter object and reloads page one, so the header goes back to
        // showing all data.
        img_clear_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFilter(0);
                generateMessage();
            }
        });

        // The filter must exist before the first load, because generateMessage calls
        // jsonObjectFilter.toString().
        checkFilter(0);
        generateMessage();
    }


    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.activity));

        Tools.systemBarLolipop(this);
    }

    /**
     * An argument of 1 reads the "filter" value from the jsonObjectFilter set by onActivityResult
     * and updates the header. Any other value discards the current filter and builds the default
     * object.
     */
    private void checkFilter(Integer filter) {
        if (filter.equals(1)) {
            Log.d("Filter", "jsonObjectFilter FILTER_REQUEST => " + jsonObjectFilter.toString());
            try {
                // If "filter" is missing, getInt throws, and mFilter and the header keep their
                // previous state.
                mFilter = jsonObjectFilter.getInt("filter");
                if (mFilter.equals(1)) {
                    tvFilter.setText(getString(R.string.filtered_data));
                    img_clear_filter.setVisibility(View.VISIBLE);
                    img_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                    Log.d("Filter", "mFilter => " + mFilter);
                } else {
                    tvFilter.setText(getString(R.string.all_data));
                    img_clear_filter.setVisibility(View.GONE);
                    img_filter.setColorFilter(ContextCompat.getColor(this, R.color.background_holo_light));
                    Log.d("Filter", "mFilter => " + mFilter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mFilter = 0;
            tvFilter.setText(getString(R.string.all_data));
            img_clear_filter.setVisibility(View.GONE);
            img_filter.setColorFilter(ContextCompat.getColor(this, R.color.background_holo_light));

            // The default object carries filter_tipe under the key "filter_type" and
            // mFilterLogVerify under "filter_verify".
            jsonObjectFilter = new JSONObject();
            try {
                jsonObjectFilter.put("filter", mFilter);
                jsonObjectFilter.put("filter_province", filter_province);
                jsonObjectFilter.put("filter_city", filter_city);
                jsonObjectFilter.put("filter_date", filter_date);
                jsonObjectFilter.put("filter_type", filter_tipe);
                jsonObjectFilter.put("filter_verify", mFilterLogVerify);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("Filter", "checkFilter => " + jsonObjectFilter.toString());
    }

    /**
     * Always restarts at PAGE_START and replaces the whole list, so filter changes, refreshes and
     * returns from the compose screen all show a fresh first page.
     */
    private void generateMessage() {
        // The swipe spinner is hidden at once because the progress bar shows the pending request.
        swipeRefresh.setRefreshing(false);
        isLoading = false;
        isLastPage = false;
        currentPage = PAGE_START;

        JSONObject jsonObject = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            jsonObject.put("staff_id", dataUser.getUserId());
            jsonObject.put("user_id", dataUser.getUserId());
            jsonObject.put("emp_id", dataUser.getDataEmp().getEmpId());
            jsonObject.put("imei", dataUser.getKitasatuImei());
            // Page one is sent as PAGE_START rather than currentPage, although both are 1 at this
            // point.
            jsonObject.put("page", PAGE_START);
            jsonObject.put("items_per_page", itemPerPage);
            jsonObject.put("filter", jsonObjectFilter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("get message", jsonObject.toString());
        // The body is the JSON text passed through Fin.encodeData and posted as a raw string body,
        // not as form fields.
        final String post_data = Fin.encodeData(jsonObject.toString());
        Log.d("get message", post_data);
        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_message")
                .addStringBody(post_data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        progressBar.setVisibility(View.GONE);

                        try {
                            Boolean success = response.getBoolean("success");
                            // A response without a "logout" field makes getInt throw, so the catch
                            // below shows the no-internet layout even when success is true.
                            int logout = response.getInt("logout");

                            // logout() does not return from this callback, so the success handling
                            // below still runs on the finishing activity.
                            if (logout == 1) {
                                logout();
                            }

                            if (success) {
                                lyt_content.setVisibility(View.VISIBLE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.GONE);

                                Type listType = new TypeToken<List<Message>>() {
                                }.getType();
                                Gson gson = new Gson();

                                List<Message> newMessageList = gson.fromJson(response.getJSONArray("data").toString(), listType);

                                messageList.clear();
                                messageList.addAll(newMessageList);
                                messageAdapter.notifyDataSetChanged();
                                messageAdapter.refresh();

                                Log.d("jumlah data", messageAdapter.getItemCount() + "");
                                Log.d("jumlah list", messageList.size() + "");

                                // An empty first page keeps the cleared list and switches to the
                                // not-found layout.
                                if (newMessageList.size() == 0) {
                                    lyt_content.setVisibility(View.GONE);
                                    lyt_no_internet.setVisibility(View.GONE);
                                    lyt_not_found.setVisibility(View.VISIBLE);
                                }

                                if (!response.isNull("total_page"))
                                    TOTAL_PAGES = response.getInt("total_page");
                                if (!response.isNull("total_data"))
                                    TOTAL_DATA = response.getInt("total_data");

                                // With total_page 3 and total_data 250 on page 1, the checks give
                                // 1 <= 3 and 250 > 100, so more pages stay loadable. With
                                // total_data 80 the list is complete and isLastPage is set. With
                                // total_page 0 the check 1 > 0 fails the first branch, so
                                // isLastPage is set.
                                if (currentPage <= TOTAL_PAGES) {
                                    if (TOTAL_DATA <= itemPerPage) {
                                        isLastPage = true;
                                    }
                                } else {
                                    isLastPage = true;
                                }
                            } else {
                                lyt_content.setVisibility(View.GONE);
                                lyt_no_internet.setVisibility(View.GONE);
                                lyt_not_found.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            lyt_content.setVisibility(View.GONE);
                            lyt_no_internet.setVisibility(View.VISIBLE);
                            lyt_not_found.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        lyt_content.setVisibility(View.GONE);
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        lyt_not_found.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Relies on loadNextPage having already advanced currentPage. It appends to the existing list
     * and never resets the paging state.
     */
    private void generateMessageMore() {
        swipeRefresh.setRefreshing(false);

        JSONObject jsonObject = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        try {
            jsonObject.put("staff_id", dataUser.getUserId());
            jsonObject.put("user_id", dataUser.getUserId());
            jsonObject.put("emp_id", dataUser.getDataEmp().getEmpId());
            jsonObject.put("imei", dataUser.getKitasatuImei());
            jsonObject.put("page", currentPage);
            jsonObject.put("items_per_page", itemPerPage);
            jsonObject.put("filter", jsonObjectFilter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("get message", jsonObject.toString());
        final String post_data = Fin.encodeData(jsonObject.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_message")
                .addStringBody(post_data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("result product", response.toString());
                        progressBar.setVisibility(View.GONE);

                        try {
                            Boolean success = response.getBoolean("success");
                            int logout = response.getInt("logout");

                            if (logout == 1) {
                                logout();
                            }

                            if (success) {
                                if (!response.isNull("total_page"))
                                    TOTAL_PAGES = response.getInt("total_page");
                                if (!response.isNull("total_data"))
                                    TOTAL_DATA = response.getInt("total_data");

                                // isLoading is cleared here on success and in the failure paths
                                // below, which also step currentPage back to retry that page.
                                isLoading = false;

                                // Uses the same parsing as generateMessage, but the new page is
                                // added after the rows already shown.
                                Type listType = new TypeToken<List<Message>>() {
                                }.getType();
                                Gson gson = new Gson();

                                List<Message> newMessageList = gson.fromJson(response.getJSONArray("data").toString(), listType);

                                messageList.addAll(newMessageList);
                                messageAdapter.notifyDataSetChanged();

                                // The test needs an exact match. With TOTAL_PAGES 3, loading page
                                // 2 leaves scrolling open, and page 3 ends it.
                                if (currentPage == TOTAL_PAGES) isLastPage = true;
                            } else {
                                // A false success counts as not-found, which only changes the
                                // layouts if no messages have loaded yet.
                                loadMoreFailed(false);
                            }
                        } catch (JSONException e) {
                            // A malformed page counts like a network error, so an empty list shows
                            // the no-internet layout.
                            loadMoreFailed(true);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        loadMoreFailed(true);
                    }
                });
    }

    /**
     * A failed load-more steps currentPage back, so the next scroll asks for that page again. Only
     * a still empty list swaps to the no-internet or the not-found layout.
     */
    private void loadMoreFailed(boolean noInternet) {
        isLoading = false;
        // For example, page 3 failing leaves currentPage at 2, and the next loadNextPage raises it
        // to 3 again.
        currentPage -= 1;
        if (messageList.isEmpty()) {
            lyt_content.setVisibility(View.GONE);
            lyt_no_internet.setVisibility(noInternet ? View.VISIBLE : View.GONE);
            lyt_not_found.setVisibility(noInternet ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_message, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Each text change filters the adapter's loaded rows without a new request. Returning
        // false from submit leaves the default SearchView handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                messageAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_add:
                startActivityForResult(new Intent(getApplicationContext(), SendMessageActivity.class), 100);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 reloads page one whatever the result code, so a message sent from the
        // compose screen appears in the list.
        if(requestCode == 100) {
            generateMessage();
        } else if(requestCode == 200 && resultCode == RESULT_OK) {
            String filter = data.getStringExtra("filter");
            try {
                // If the returned string is not valid JSON, the constructor throws before
                // assignment, so the old filter and header stay. The reload below still runs.
                jsonObjectFilter = new JSONObject(filter);
                Log.d("Filter", "FILTER_REQUEST => " + jsonObjectFilter.toString());
                checkFilter(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            generateMessage();
        }
    }

    private void logout() {
        // The re-login value is saved before clear() and written back afterward, so it survives
        // the wipe of all other stored data.
        String reLogin = preferencesHelper.getReLogin();

        preferencesHelper.clear();
        preferencesHelper.setReLogin(reLogin);

        finish();
        // makeRestartActivityTask starts the splash screen as the root of a new cleared task, so
        // Back cannot return to this screen.
        startActivity(Intent.makeRestartActivityTask(new Intent(getApplicationContext(), SplashActivity.class).getComponent()));
    }
}
