/*
 * Supplies a two-page pager in which each page is a MusicListFragmentNew built from the tabId
 * entry at that position and titled from tabTitles at the same index.
 */
package com.drarania.singlemusicbox.main.musiclist.source;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drarania.singlemusicbox.main.musiclist.single.test.MusicListFragmentNew;

public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must not exceed the length of tabTitles or tabId, since getItem and getPageTitle index both
     * by position.
     */
    final int PAGE_COUNT = 2;
    private String tabTitles[] = new String[] { "本地","SD"};

    private FragmentActivity fragmentActivity;

    /**
     * getItem reads this by position, which getCount limits to 0 and 1, so the pages get ids 0 and
     * 1.
     */
    private int[] tabId = new int[]{0, 1, 2, 6};

    public SampleFragmentPagerAdapter(FragmentManager fm, FragmentActivity fragmentActivity) {
        super(fm);
        this.fragmentActivity = fragmentActivity;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built here only when the pager has none yet for this position.
        return MusicListFragmentNew.newInstance(tabId[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return tabTitles[position];
    }
}
