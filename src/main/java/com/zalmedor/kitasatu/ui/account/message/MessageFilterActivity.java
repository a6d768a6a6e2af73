/*
 * Lets the user pick a message source, a message category and a date range, then returns the
 * choice to the calling screen as a JSON string in the result Intent's "filter" extra. On creation
 * it fetches both lists from the server with encoded POST bodies. It appends an "All" entry with
 * id 0 to each list and fills the two spinners, selecting that last entry. The date range comes
 * from a dialog fragment added over the content view. Apply and Clear both run checkFilter to
 * build the JSON object from the flags and selected ids, then set RESULT_OK and finish.
 */
package com.zalmedor.kitasatu.ui.account.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.balysv.materialripple.MaterialRippleLayout;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.MessageCategory;
import com.zalmedor.kitasatu.data.model.MessageSource;
import com.zalmedor.kitasatu.ui.fragment.FragmentDialogDateRange;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFilterActivity extends AppCompatActivity {

	private LinearLayout lyt_province, lyt_city;
	private ProgressDialog mProgressDialog;
	private List<MessageCategory> messageCategoryList = new ArrayList<>();
	private MaterialSpinner spinner_source, spinner_type;
	private TextView tv_date;
	private ActionBar actionBar;
    private JSONObject jsonObjectFilter;
    /**
     * Flags hold 0 or 1 and are compared with equals(1). filter_source and filter_category become
     * 1 once their list loads, and filter_date becomes 1 once a range is chosen. source_id and
     * category_id follow the spinner selection, where id 0 means the added "All" entry.
     */
    private Integer mFilter   = 0, filter_source = 0, filter_category = 0, filter_date = 0,
    source_id = 0, category_id = 0;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private List<Date> mDates;
	/**
	 * Range bounds as yyyy-MM-dd strings, taken from the first and last date that the dialog
	 * returns.
	 */
	private String mStartDate, mEndDate;
	private List<MessageSource> messageSourceList = new ArrayList<>();

	private MaterialRippleLayout btnApplyFilter, btnClearFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_filter);
		initialize();
		initToolbar();
		// Both requests start back to back and share one progress dialog, so the first response to
		// arrive dismisses it, whichever that is.
		getCategoryMessage();
		getSourceMessage();
	}

	private void initialize() {
		DialogFactory dialogFactory = new DialogFactory();
		// This single dialog is shown by both fetch methods and dismissed in every response and
		// error callback.
		mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.authenticating));
		spinner_source = (MaterialSpinner) findViewById(R.id.spinner_source);
		spinner_type = (MaterialSpinner) findViewById(R.id.spinner_type);
		tv_date = (TextView) findViewById(R.id.tv_date);
		btnApplyFilter = (MaterialRippleLayout) findViewById(R.id.btn_apply_filter);
		btnClearFilter = (MaterialRippleLayout) findViewById(R.id.btn_clear_filter);

		btnClearFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFilter();
			}
		});

		btnApplyFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyFilter();
			}
		});
	}

	public void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getString(R.string.filter));
		Tools.systemBarLolipop(this);
	}

	/**
	 * Only the lyt_date id opens the date range dialog; clicks from any other view id do nothing.
	 */
	public void onFieldClicked(View v) {
		switch (v.getId()) {
			case R.id.lyt_date :
				showDialogDateRange();
				break;

			default:
				break;
		}
	}

	private void getSourceMessage() {
		final JSONObject postDataObj = new JSONObject();
		mProgressDialog.show();
		try {
			// The body carries id 1; it is serialized and passed through Fin.encodeData, then sent
			// as a raw string body.
			postDataObj.put("messages_source_id", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("get message source", postDataObj.toString());
		String dataE = Fin.encodeData(postDataObj.toString());
		AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_message_source")
				.addStringBody(dataE)
				.setPriority(Priority.MEDIUM)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("result source", response.toString());
						mProgressDialog.dismiss();
						try {
							// If "success" is missing or not a boolean, getBoolean throws, and the
							// catch below shows "Data not Valid".
							if (Boolean.valueOf(response.getBoolean("success"))) {
								Gson gson = new Gson();
								JSONArray jsonArr = response.getJSONArray("data");
								List<MessageSource> data = gson.fromJson(jsonArr.toString(), new TypeToken<List<MessageSource>>() {
								}.getType());

								messageSourceList.clear();
								
								// The "All Source" entry goes at the end with id 0. Because
								// listSource is built from the same list in the same order,
								// spinner position i matches messageSourceList index i. For
								// example, 3 server sources take positions 0 to 2 and "All Source"
								// takes position 3.
								MessageSource messageSourceAll = new MessageSource();
								messageSourceAll.setMessages_source_id(0);
								messageSourceAll.setMessages_source_name("All Source");
								data.add(messageSourceAll);

								messageSourceList.addAll(data);

								List<String> listSource = new ArrayList<String>();
								for (int i = 0; i < data.size(); i++) {
									listSource.add(data.get(i).getMessages_source_name());
								}

								// Set as soon as the list loads, whatever is selected; checkFilter
								// later drops it back to 0 if the "All" entry is selected.
								filter_source = 1;

								spinner_source.setItems(listSource);
								spinner_source.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
									@Override
									public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
										// The position indexes messageSourceList directly, which
										// depends on the one-to-one order set up above.
										source_id = messageSourceList.get(position).getMessages_source_id();
									}
								});

								// The list holds at least the added entry here, so the last index
								// points to "All Source", which becomes the default.
								if (messageSourceList.size() > 0) {
									// source_id is assigned directly so it matches the default
									// selection even if the user never touches the spinner.
									source_id = messageSourceList.get(listSource.size() - 1).getMessages_source_id();
									spinner_source.setSelectedIndex(listSource.size() - 1);
								}

							} else {
								Toast.makeText(getApplicationContext(), "Message Source not Found", Toast.LENGTH_LONG).show();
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

	private void getCategoryMessage() {
		final JSONObject postDataObj = new JSONObject();
		mProgressDialog.show();
		try {
			// The request mirrors getSourceMessage, with the category id 1 as body and the
			// category endpoint.
			postDataObj.put("messages_category_id", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("get message category", postDataObj.toString());
		String dataE = Fin.encodeData(postDataObj.toString());
		AndroidNetworking.post(Fin.ENDPOINT_API + "tools/get_message_category")
				.addStringBody(dataE)
				.setPriority(Priority.MEDIUM)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("result product", response.toString());
						mProgressDialog.dismiss();
						try {
							if (Boolean.valueOf(response.getBoolean("success"))) {
								Gson gson = new Gson();
								JSONArray jsonArr = response.getJSONArray("data");
								List<MessageCategory> data = gson.fromJson(jsonArr.toString(), new TypeToken<List<MessageCategory>>() {
								}.getType());

								// The list is cleared before refilling, so a repeated load does
								// not duplicate entries and shift spinner positions.
								messageCategoryList.clear();

								MessageCategory messageCategoryAll = new MessageCategory();
								messageCategoryAll.setMessages_category_id(0);
								messageCategoryAll.setMessages_category_name("All Category");

								// "All Category" is appended last with id 0, keeping spinner
								// positions equal to messageCategoryList indexes.
								data.add(messageCategoryAll);

								messageCategoryList.addAll(data);

								List<String> listCategory = new ArrayList<String>();
								for (int i = 0; i < data.size(); i++) {
									listCategory.add(data.get(i).getMessages_category_name());
								}

								spinner_type.setItems(listCategory);

								filter_category = 1;

								spinner_type.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
									@Override
									public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
										category_id = messageCategoryList.get(position).getMessages_category_id();
									}
								});

								// The default selection is the last entry, "All Category".
								// category_id is set to match it, so an untouched spinner still
								// gives id 0.
								if (messageCategoryList.size() > 0) {
									spinner_type.setSelectedIndex(listCategory.size() - 1);
									category_id = messageCategoryList.get(listCategory.size() - 1).getMessages_category_id();
								}

							} else {
								Toast.makeText(getApplicationContext(), "Message Category not Found", Toast.LENGTH_LONG).show();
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

	/**
	 * The dialog is added over android.R.id.content and pushed on the back stack. Its result is
	 * accepted only when it comes back with request code 0, the code set here.
	 */
	private void showDialogDateRange() {
		fragmentManager = getSupportFragmentManager();
		FragmentDialogDateRange dialogFragment = new FragmentDialogDateRange();
		dialogFragment.setTitle(getString(R.string.choose_date_range));
		dialogFragment.setType(2);
		dialogFragment.setMode(2);
		dialogFragment.setRequestCode(0);
		dialogFragment.setLastMonthMinus(-2);
		transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.anim_dialog_in, R.anim.anim_dialog_out);
		transaction.add(android.R.id.content, dialogFragment)
				.addToBackStack(null)
				.commit();

		// The listeners are set after commit(), which only schedules the transaction, so they are
		// in place before the fragment runs.
		dialogFragment.setOnCallbackResult(new FragmentDialogDateRange.CallbackResult() {
			@Override
			public void sendResult(int requestCode, List<Date> dates) {
				if (requestCode == 0) {
					filter_date = 1;
					mDates = dates;

					// The first and last dates are used as the range bounds, which needs a
					// non-empty list. For dates 1, 2 and 3, the start is date 1 and the end is
					// date 3.
					Date aDate = dates.get(0);
					Date bDate = dates.get(dates.size() - 1);

					mStartDate = Tools.getFormattedDate(aDate, "yyyy-MM-dd");
					mEndDate = Tools.getFormattedDate(bDate, "yyyy-MM-dd");

					// The label uses the "dd MMM yyyy" form, while the JSON uses the yyyy-MM-dd
					// strings above.
					String date = Tools.getFormattedDate(aDate, "dd MMM yyyy")+ " - " + Tools.getFormattedDate(bDate, "dd MMM yyyy");
					tv_date.setText(date);
				}
			}
		});

		dialogFragment.setOnCallbackDismiss(new FragmentDialogDateRange.CallbackDismiss() {
			@Override
			public void dismiss() {
				dismissFragment();
			}
		});
	}

	/**
	 * Returns false if no dialog was ever opened (the manager is still null) or if it holds no
	 * fragments. Otherwise it detaches the fragment at index 0, pops the back stack and returns
	 * true.
	 */
	private boolean dismissFragment() {
		if (fragmentManager == null) return false;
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

    /**
     * A flag of 1 (apply) sets mFilter to 1 when any field flag is 1, and any other flag (clear)
     * forces it to 0. The per-field flags and values are written the same way in both cases. For
     * example, apply with both lists loaded, "All" selected and no date gives filter 1 with
     * filter_source, filter_category and filter_date all 0, because mFilter is computed before the
     * resets below.
     */
    private void checkFilter(Integer flag) {

	    if (flag.equals(1)){
            if (filter_date.equals(1) || filter_category.equals(1) || filter_source.equals(1)) {
                mFilter = 1;
            } else {
                mFilter = 0;
            }
        } else {
	        mFilter = 0;
        }


        jsonObjectFilter = new JSONObject();

        try {
            // The selected index maps back into the list; id 0 is the "All" entry, so the flag is
            // cleared to mean no source restriction. The field itself is reset, so later calls
            // also see 0.
            if (filter_source.equals(1) && messageSourceList.get(spinner_source.getSelectedIndex()).getMessages_source_id() == 0) {
                filter_source = 0;
            }

            if (filter_category.equals(1) && messageCategoryList.get(spinner_type.getSelectedIndex()).getMessages_category_id() == 0){
                filter_category = 0;
            }

            jsonObjectFilter.put("filter", mFilter);


            jsonObjectFilter.put("filter_source", filter_source);
            // source_id and source_name are added only when the source flag is still 1, so a
            // caller reading them should check filter_source first.
            if (filter_source.equals(1)) {
                jsonObjectFilter.put("source_id", source_id);
                jsonObjectFilter.put("source_name", messageSourceList.get(spinner_source.getSelectedIndex()).getMessages_source_name());
            }


            jsonObjectFilter.put("filter_category", filter_category);
            if (filter_category.equals(1)) {
                jsonObjectFilter.put("category_id", category_id);
                jsonObjectFilter.put("category_name", messageCategoryList.get(spinner_type.getSelectedIndex()).getMessages_category_name());
            }

            jsonObjectFilter.put("filter_date", filter_date);
            if (filter_date.equals(1)) {
                jsonObjectFilter.put("dates", mDates);
                jsonObjectFilter.put("start_date", mStartDate);
                jsonObjectFilter.put("end_date", mEndDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("Check Filter", "checkFilter => " + jsonObjectFilter.toString());
    }

	private void clearFilter() {
        // The clear path also returns RESULT_OK with a JSON string, so the caller must tell clear
        // from apply by the "filter" value of 0.
        checkFilter(0);

        Intent intent = new Intent();
        intent.putExtra("filter", jsonObjectFilter.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
	}

	private void applyFilter() {
        // checkFilter must run first, because it rebuilds jsonObjectFilter, which is read on the
        // next line.
        checkFilter(1);

        Intent intent = new Intent();
        intent.putExtra("filter", jsonObjectFilter.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// Finishing here without setResult leaves the default RESULT_CANCELED, so no
				// filter extra reaches the caller.
				finish();
				return true;
			default:
				// Any other menu item is reported as handled without doing anything.
				return true;
		}
	}

}
