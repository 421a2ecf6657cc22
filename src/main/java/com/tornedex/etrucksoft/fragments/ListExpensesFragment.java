/*
 * Lists the driver's expenses from the server in pages of 15, and mirrors every received page into
 * the local database so the list can be rebuilt offline. onViewCreated starts the first request,
 * onResume redraws from the database, and a scroll listener asks for the next page once the last
 * row is on screen. One shared Retrofit callback decides, from the skip, isLoading, isRefresh and
 * userInteraction flags, whether a reply replaces or extends both the adapter list and the
 * "Expense_Table" rows. Any failure falls back to the database copy. The floating button opens
 * ExpensesActivity to add an expense, and leaving the view deletes the expense files stored under
 * external storage.
 */
package com.tornedex.etrucksoft.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.ExpensesActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.adapters.ExpenseAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.LoadBody;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListExpensesFragment extends Fragment {
    public ExpenseAdapter expenseAdapter;
    private ProgressDialog progressDialog;
    private RecyclerView rv_expense;
    public RecyclerView.LayoutManager layoutManager;
    private FloatingActionButton fab;
    private ETruckingSoftDb db;
    private ProgressBar progressBar;
    private LoadBody loadBody;
    /**
     * skip is the index of the next page to ask for and grows by 15 after each normal reply;
     * isLoading blocks overlapping page requests, and userInteraction stays false until the first
     * reply, so scrolling cannot page before then.
     */
    private int skip = 0;
    private boolean isLoading = false;
    private boolean userInteraction = false;
    private int currentPosition = -1;
    private boolean isRefresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the items from R.menu.main in the menu.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_pdf_files, container, false);
        db = ETruckingSoftDb.getDbInstance(getActivity());
        rv_expense = view.findViewById(R.id.pdf_list);
        progressBar = view.findViewById(R.id.progressBar1);
        fab = view.findViewById(R.id.fab);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
    }

    @Override
    public void onDestroyView() {
        // Each file name stored in the database is resolved under the "Tornedex/expenses/" folder
        // of external storage. An exception is caught per file, so one failed delete does not stop
        // the rest, and all of this runs before super.onDestroyView.
        List<String> expenseFileName = db.getListExpensesFileName();

        for (String fileName : expenseFileName) {
            try {
                String DirectoryPath = Environment.getExternalStorageDirectory().toString() + "/Tornedex/expenses/";
                Util.deletefile(DirectoryPath + fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            ((MainActivity) getActivity()).listExpenseFragmentrefresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is disabled on click so a double tap cannot start two activities; it is
        // enabled again here when the user returns.
        fab.setEnabled(true);
        // Runs after onViewCreated as well, so cached rows are shown while the first request is
        // still pending, and again after ExpensesActivity closes.
        showLocalDB();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("EXPENSES");
        expenseAdapter = new ExpenseAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        rv_expense.setLayoutManager(layoutManager);
        rv_expense.setAdapter(expenseAdapter);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.setEnabled(false);
                // Adding an expense is allowed offline only when expense descriptions are already
                // cached in the database; otherwise the no_description message is shown.
                if (Util.isNetworkAvailable(getActivity()) || db.getExpenseDescription().size() > 0) {
                    Intent intent = new Intent(getActivity(), ExpensesActivity.class);
                    intent.putExtra("modify", false);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.no_description, Toast.LENGTH_SHORT).show();
                }
            }
        });

        rv_expense.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // For example, with 15 rows loaded, the first visible at position 10 and 5 rows on
                // screen, 5 + 10 >= 15 starts a load. pastVisibleItems is -1 when there are no
                // rows, which the >= 0 test excludes.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Load the next page once the end of the list is reached
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0 && !isLoading && userInteraction && Util.isNetworkAvailable(getActivity())) {
                    // isLoading is set before the request so that further scroll events do nothing
                    // until the callback clears it.
                    isLoading = true;
                    progressBar.setVisibility(View.VISIBLE);

                    loadNextPage(ListExpensesFragment.this);
                }
            }
        });

        if (Util.isNetworkAvailable(getActivity())) {
            createProgressDialog();
            callApi();
        } else {
            showLocalDB();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    public static void loadNextPage(ListExpensesFragment listExpensesFragment) {
        listExpensesFragment.callApi();
    }

    public static int getSkip(ListExpensesFragment listExpensesFragment) {
        return listExpensesFragment.skip;
    }

    public static int setSkip(ListExpensesFragment listExpensesFragment, int i) {
        listExpensesFragment.skip = i;
        return i;
    }

    /**
     * Shared by the first load, page loads and refreshes; each reply is told apart only by the
     * flags at the moment it arrives.
     */
    private Callback<List<Expense>> callback = new Callback<List<Expense>>() {
        @Override
        public void onResponse(Call<List<Expense>> call, Response<List<Expense>> response) {
            // The footer progress bar is hidden on every reply, and userInteraction is set to true
            // before the branch below, so the refresh test sees it as true from the first reply
            // onward.
            getProgressBar(ListExpensesFragment.this).setVisibility(View.GONE);
            setUserInteraction(ListExpensesFragment.this, true);
            if (response.isSuccessful() && response.body() != null) {
                // A refresh reply that comes while no page load is running clears the list and the
                // table and scrolls to the top, and it does not change skip.
                if (!getIsLoading(ListExpensesFragment.this) && getIsRefresh(ListExpensesFragment.this) && getUserInteraction(ListExpensesFragment.this)) {
                    setIsRefresh(ListExpensesFragment.this, false);
                    layoutManager.scrollToPosition(0);
                    expenseAdapter.expenseList.clear();
                    getDb(ListExpensesFragment.this).deleteAllData("Expense_Table");
                    hideProgress(ListExpensesFragment.this);
                }else {
                    // A page load is shown with the footer bar rather than the dialog, so the
                    // dialog is closed only when no page load is running.
                    if (!getIsLoading(ListExpensesFragment.this)) {
                        hideProgress(ListExpensesFragment.this);
                    }
                    // With skip 0 this is the first page, so the old list and table rows are
                    // dropped; for example, the first reply gives rows 0 to 14, skip becomes 15,
                    // and the next page asks for Index 15.
                    if (getSkip(ListExpensesFragment.this) == 0) {
                        expenseAdapter.expenseList.clear();
                        getDb(ListExpensesFragment.this).deleteAllData("Expense_Table");
                    }
                    setSkip(ListExpensesFragment.this, getSkip(ListExpensesFragment.this) + 15);
                }

                // The same body is appended to the adapter and inserted into the database, which
                // keeps the offline copy in step with what is shown.
                expenseAdapter.expenseList.addAll(response.body());
                getDb(ListExpensesFragment.this).insertExpenseData(response.body());
                expenseAdapter.notifyDataSetChanged();
            } else {
                // An HTTP error or an empty body shows the database copy instead.
                hideProgress(ListExpensesFragment.this);
                loadLocalData(ListExpensesFragment.this);
            }
            // Cleared last, after the list has been updated, so a scroll event seen during the
            // update cannot start a second page.
            setIsLoading(ListExpensesFragment.this, false);
        }

        @Override
        public void onFailure(Call<List<Expense>> call, Throwable t) {
            hideProgress(ListExpensesFragment.this);
            loadLocalData(ListExpensesFragment.this);
            getProgressBar(ListExpensesFragment.this).setVisibility(View.GONE);
            setIsLoading(ListExpensesFragment.this, false);
        }
    };

    private void callApi() {
        // One LoadBody is reused across requests, and only its id and paging fields are
        // overwritten here.
        if (loadBody == null)
            loadBody = new LoadBody();
        try {
            // If the stored driver_id is missing or not a number, the exception is printed and
            // DriverId keeps whatever value it had before.
            loadBody.DriverId = Integer.valueOf(PreferenceUtil.fetchPrefString(getActivity(), "login_details", "driver_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadBody.Index = skip;
        // OffSet is the page size; it must match the +15 step on skip in the callback, or pages
        // would overlap or leave gaps.
        loadBody.OffSet = 15;

        Call<List<Expense>> call = Retrofit2Client.getInstance().getExploreService().getExpenses("bearer " + PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token"), loadBody);
        call.enqueue(callback);
    }

    public static ProgressBar getProgressBar(ListExpensesFragment listExpensesFragment) {
        return listExpensesFragment.progressBar;
    }

    public static boolean getUserInteraction(ListExpensesFragment listExpensesFragment) {
        return listExpensesFragment.userInteraction;
    }

    public static boolean setUserInteraction(ListExpensesFragment listExpensesFragment, boolean b) {
        listExpensesFragment.userInteraction = b;
        return b;
    }

    public static boolean getIsLoading(ListExpensesFragment listExpensesFragment) {
        return listExpensesFragment.isLoading;
    }

    public static boolean setIsLoading(ListExpensesFragment listExpensesFragment, boolean b) {
        listExpensesFragment.isLoading = b;
        return b;
    }

    public static ETruckingSoftDb getDb(ListExpensesFragment listExpensesFragment) {
        return listExpensesFragment.db;
    }

    public static FloatingActionButton getFab(ListExpensesFragment listExpensesFragment) {
        return listExpensesFragment.fab;
    }

    private void showLocalDB() {
        // The list is replaced with the database rows rather than appended, so repeated calls do
        // not duplicate entries.
        expenseAdapter.expenseList.clear();
        expenseAdapter.expenseList.addAll(db.getExpenseData());
        expenseAdapter.notifyDataSetChanged();
    }

    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Getting Details...please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void hideProgress(ListExpensesFragment listExpensesFragment) {
        listExpensesFragment.closeProgressDialog();
    }

    public static boolean getIsRefresh(ListExpensesFragment listExpensesFragment) {
        return listExpensesFragment.isRefresh;
    }

    public static boolean setIsRefresh(ListExpensesFragment listExpensesFragment, boolean b) {
        listExpensesFragment.isRefresh = b;
        return b;
    }

    public static void loadLocalData(ListExpensesFragment listExpensesFragment) {
        listExpensesFragment.showLocalDB();
    }
}
