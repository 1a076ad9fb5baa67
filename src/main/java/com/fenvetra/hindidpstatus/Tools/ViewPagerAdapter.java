package com.fenvetra.hindidpstatus.Tools;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvetra.hindidpstatus.Fragments.LoginFragment;

/**
 * Pager with exactly one page, the LoginFragment.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {




    /**
     * Constructor method
     * @param fm fragment manager used by the pager
     */

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Return fragment according to the current position of view pager
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new LoginFragment();
            // Positions other than 0 return null. getCount returns 1, so only position 0 is
            // expected.
            default: return null;
        }
    }

    /**
     *
     * @return No of fragments are to be displayed
     */
    @Override
    public int getCount() {
        return 1;
    }


}
