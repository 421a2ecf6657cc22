/*
 * Hosts the LOADS and UNPAID tabs, each backed by its own list fragment in a ViewPager, and routes
 * the toolbar refresh action to whichever tab is showing. The pager adapter creates the tab
 * fragments and keeps references to them in fields, which refresh uses later. The tab bar and the
 * pager are wired to follow each other. The options menu is rebuilt from R.menu.main, and its
 * refresh item is handed to MainActivity.
 */
package com.tornedex.etrucksoft.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.MainActivity;

public class LoadsFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Set by the pager adapter when it creates the page, and null until then.
     */
    private ListLoadsFragment listLoadsFragment;
    private ListUnPaidLoadsFragment unPaidFragment;

    private void initializeUi(View view){

        tabLayout = (TabLayout) view.findViewById(R.id.loads_tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("LOADS"));
        tabLayout.addTab(tabLayout.newTab().setText("UNPAID"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        viewPager = (ViewPager) view.findViewById(R.id.loads_pager);
        // A limit of 2 keeps both pages alive, so both list fragments stay created once the pager
        // has laid them out.
        viewPager.setOffscreenPageLimit(2);
        // The page count comes from the tab count, so the two tabs added above give two pages.
        LoadsPagerAdapter loadsPagerAdapter = new LoadsPagerAdapter(getChildFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(loadsPagerAdapter);
        // Pager swipes move the tab indicator, and the tab listener below moves the pager, which
        // keeps the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu before inflating, so entries added elsewhere are
        // not repeated.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The refresh item is passed to MainActivity rather than calling refresh here directly.
        if(item.getItemId()==R.id.refresh){
            ((MainActivity)getActivity()).loadsFragmentrefresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view= inflater.inflate(R.layout.fragment_loads, container, false);
        initializeUi(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("LOADS");
        getActivity().setTitleColor(getResources().getColor(R.color.black));
    }

    public class LoadsPagerAdapter extends FragmentStatePagerAdapter {

        private int numberOfTabs;

        private LoadsPagerAdapter(FragmentManager fm, int numberOfTabs) {

            super(fm);
            this.numberOfTabs = numberOfTabs;
        }

        @Override
        public int getCount() {
            return numberOfTabs;
        }

        @Override
        public Fragment getItem(int position) {


            // Each call builds a new fragment, passes it its position before its view exists, and
            // stores it in the matching field. Any position other than 0 or 1 returns null.
            switch (position){
                case 0:
                    listLoadsFragment=new ListLoadsFragment();
                    listLoadsFragment.setCurrentPosition(position);
                    return listLoadsFragment;
                case 1: unPaidFragment=new ListUnPaidLoadsFragment();
                            unPaidFragment.setCurrentPosition(position);
                        return unPaidFragment;
            }
            return null;
        }
    }
    public void refresh(){
        // Refreshes only the fragment of the visible page. The null checks cover a page that the
        // adapter has not created yet.
        if(viewPager.getCurrentItem()==0) {
            if(listLoadsFragment!=null)
            listLoadsFragment.refresh();
        }
        else if(viewPager.getCurrentItem()==1) {
            if(unPaidFragment!=null)
            unPaidFragment.refresh();
        }
    }
}
