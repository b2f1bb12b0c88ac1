package com.alsarix.plan.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Page adapter for pager.
 */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {

    /**
     * myFragments and categories are parallel: title i belongs to fragment i. Both must stay the
     * same length, or getPageTitle goes out of range.
     */
    public List<Fragment> myFragments;
    public ArrayList<String> categories;
    public Context context;
    /**
     * Static, so it is shared by every instance of this adapter.
     */
    public static int pos;

    public static int getPos() {
        return pos;
    }

    public static void setPos(int position) {
        pos = position;
    }

    public MyFragmentPageAdapter(Context context, FragmentManager fm, List<Fragment> fragments, ArrayList<String> categories) {
        super(fm);
        this.myFragments = fragments;
        this.categories = categories;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return myFragments.get(position);

    }

    @Override
    public int getCount() {
        return myFragments.size();
    }

    /**
     * return the title for a specific tab inside the pager.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Records the last position whose title was asked for. Titles are requested for every tab,
        // so this need not be the page on screen.
        setPos(position);
        return categories.get(position);
    }

    /**
     * Add new instance of a fragment providing the classname along with its arguments
     *
     * @param clss     fragment that needs to be added
     * @param category title for the new added fragment
     */
    public void add(Class<Fragment> clss, String category, Bundle arg) {


        // This adds to the caller's lists. notifyDataSetChanged() must be called afterwards for
        // the pager to show the new page.
        myFragments.add(Fragment.instantiate(context, clss.getName(), arg));
        categories.add(category);
    }
}
