/*
 * Shows a list of notifications from Constant.getNotifData in a RecyclerView through
 * NotifListAdapter, with a search field that filters it and multi-select deletion in a contextual
 * action mode. A long press starts the action mode. While the mode is active, taps toggle rows,
 * and the mode's delete action asks for confirmation before removing the selected rows and ending
 * the mode. The actionMode field is the shared state that tells both click listeners whether
 * selection is on. The mode callback hides MainActivity's app bar while the mode is open and shows
 * it again when it closes.
 */
package com.zalmedor.kitasatu.ui.notif;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.Constant;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.Notif;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NotifFragment extends Fragment {
    private List<Notif> items = new ArrayList<>();
    public NotifListAdapter mAdapter;
    private ProgressBar progressBar;
    private LinearLayoutManager mLayoutManager;
    public RecyclerView recyclerView;
    View rootView;
    View anchorView;
    private ActionMode actionMode;
    private PreferencesHelper mPreferencesHelper;
    private SearchView search;

    public static String TITLE = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notif, container, false);
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        // Without this the fragment's onCreateOptionsMenu is never called, so the search menu
        // would not appear.
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // Replaces the empty list the field started with. The adapter receives this exact list, so
        // removals through the adapter act on it.
        items = Constant.getNotifData(getActivity());
        mAdapter = new NotifListAdapter(getActivity(), items);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new NotifListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Notif obj, int position) {
                // A plain tap does nothing until a long press has started the action mode. After
                // that, each tap flips that row's selection.
                if (actionMode != null) {
                    myToggleSelection(position);
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new NotifListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, Notif obj, int pos) {
                // Long press is the only place action mode starts. When it starts, the pressed row
                // becomes the first selection, so the title reads "1 selected" right away.
                if (actionMode == null) {
                    actionMode = getActivity().startActionMode(modeCallBack);
                }
                myToggleSelection(pos);
            }
        });

        // Called here once the adapter is set so the first data is drawn.
        bindView();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_notif, menu);
        search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Expands the search field so the query hint is set on an open view; it is collapsed again
        // after setup below.
        search.setIconified(false);
        search.setQueryHint(getString(R.string.search_notif));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView itself.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    // Re-filters on every keystroke. Any exception from the filter is swallowed,
                    // and returning true marks the change as handled.
                    mAdapter.getFilter().filter(s);
                } catch (Exception e) {
                }

                return true;
            }
        });
        // Clears the query and returns the search view to its icon, so the menu first shows the
        // search icon.
        search.onActionViewCollapsed();
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs a non-null actionMode because the title is set on it; both listeners only reach this
     * once the mode exists. For example, with two rows selected, toggling a third gives the title
     * "3 selected".
     */
    private void myToggleSelection(int pos) {
        mAdapter.toggleSelection(pos);
        String title = mAdapter.getSelectedItemCount() + " selected";
        actionMode.setTitle(title);
    }

    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multiple_select, menu);
            ((MainActivity) getActivity()).setVisibilityAppBar(false);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu did not change.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.action_delete) {
                // The confirmation only opens when at least one row is selected; with zero
                // selected the delete item does nothing.
                if (mAdapter.getSelectedItemCount() > 0) {
                    dialogDeleteMessageConfirm(mAdapter.getSelectedItemCount());
                }
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This runs when the system closes the mode and also when called directly after a
            // delete. Nulling the field lets the next long press start a new mode, and clearing
            // selections resets the row states.
            actionMode.finish();
            actionMode = null;
            mAdapter.clearSelections();
            ((MainActivity) getActivity()).setVisibilityAppBar(true);
        }
    };

    /**
     * The count is taken when the dialog opens and is reused in the message and the snackbar. For
     * example, 2 selected gives "Delete 2 items success".
     */
    private void dialogDeleteMessageConfirm(final int selected) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Delete Confirmation");
        builder.setMessage("All chat from " + selected + " selected item will be deleted?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAdapter.removeSelectedItem();
                // Redraws the whole list, because several rows at scattered positions may have
                // gone.
                mAdapter.notifyDataSetChanged();
                Snackbar.make(rootView, "Delete " + selected + " items success", Snackbar.LENGTH_SHORT).show();
                // Ends the mode through the same callback so the selections and app bar are reset
                // in one place.
                modeCallBack.onDestroyActionMode(actionMode);
            }
        });
        // A null listener only dismisses the dialog, so the selection and the action mode stay as
        // they were.
        builder.setNegativeButton("Cancel", null);

        //show popup dialog
        builder.show();
    }

    public void bindView() {
        try {
            // Any exception from the refresh is swallowed.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the progress bar in place of the list; nothing in this class hides it again.
     */
    public void onRefreshLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
