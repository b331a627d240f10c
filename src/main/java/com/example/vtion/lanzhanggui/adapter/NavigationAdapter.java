/*
 * Pages a fixed list of ImageViews in a ViewPager: instantiateItem adds the view at that position
 * to the container and returns the view itself as the page key, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.example.vtion.lanzhanggui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 导航页图片的适配器
 */
public class NavigationAdapter extends PagerAdapter {

    private List<ImageView> guideImages;

    public NavigationAdapter(List<ImageView> guideImages) {
        this.guideImages = guideImages;
    }

    @Override
    public int getCount() {
        return guideImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = guideImages.get(position);
        // A view can have only one parent, so a page's image has to be removed by destroyItem
        // before the pager adds it again.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
