/*
 * Shows a list of bitmaps in a ViewPager, one page per bitmap. Each page inflates
 * sliding_image_page when the pager requests it, and the page is removed again when the pager
 * destroys it. The count is read from the list on every call.
 */
package com.tornedex.etrucksoft.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.tornedex.etrucksoft.R;

import java.util.ArrayList;

/**
 * Pages of ScanDocument's pager: one scanned bitmap per page, read from the shared list, so a new
 * adapter shows the pages that are left after a deletion.
 */
public class SlidingImage_Adapter extends PagerAdapter {

    private ArrayList<Bitmap> images;
    private LayoutInflater inflater;

    public SlidingImage_Adapter(Context context, ArrayList<Bitmap> images) {
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.sliding_image_page, container, false);
        ImageView imageView = (ImageView) page.findViewById(R.id.sliding_image);
        imageView.setImageBitmap(images.get(position));
        // Index 0 puts the page first among the container's children. The page view itself is
        // returned as the key, which isViewFromObject compares by identity.
        container.addView(page, 0);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because instantiateItem returns the page view as the key.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
