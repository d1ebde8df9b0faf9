/*
 * Fills a ViewPager with one ThumbImageFragment per path from Gallery.photos(), read once in
 * onViewCreated, and shows an empty label when that list has none. The nested adapter records each
 * page fragment it instantiates and forgets it on destroy, so callers can reach live pages through
 * fragmentAt. A page-scroll listener keeps slideMode true while the pager is dragged or settling.
 * The pager and adapter getters return null until onViewCreated has run.
 */
package com.renvozo.myxj.auxiliaryscreen.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvozo.sencecamera.R;

import java.util.List;

import gallery.Gallery;
import thumbpage.ThumbImageFragment;

/** The album's photos in a pager, newest first. */
public class AuxiliaryThumbFragment extends Fragment {
    /**
     * Only the current page is resumed (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT); the others stay at
     * most started.
     */
    public static class ThumbPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Held as passed, so getCount follows this list; a change to it needs notifyDataSetChanged
         * on the adapter.
         */
        private final List<String> photos;
        /**
         * Position to live page fragment; it holds only the pages the pager currently keeps, so
         * fragmentAt gives null for the rest.
         */
        private final SparseArray<Fragment> pages = new SparseArray<>();

        ThumbPagerAdapter(FragmentManager fm, List<String> photos) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.photos = photos;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return ThumbImageFragment.newInstance(photos.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Recording here rather than in getItem also catches fragments restored from saved
            // state, which the base class returns without calling getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removed before the base class destroys it, so the map no longer lists a page the
            // pager has let go.
            pages.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment fragmentAt(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return photos.size();
        }
    }

    private ViewPager viewPager;
    private ThumbPagerAdapter pagerAdapter;
    private boolean slideMode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myxj_fragment_thumb, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        List<String> photos = Gallery.photos();
        // With an empty list the pager is still attached, with zero pages.
        view.findViewById(R.id.tv_thumb_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        viewPager = view.findViewById(R.id.vp_thumb);
        pagerAdapter = new ThumbPagerAdapter(getChildFragmentManager(), photos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Both dragging and settling count as sliding; only the idle state clears it.
                slideMode = state != ViewPager.SCROLL_STATE_IDLE;
            }
        });
    }

    /** The pager is moving between pages. */
    public boolean isSlideMode() {
        return slideMode;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public ThumbPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }
}
