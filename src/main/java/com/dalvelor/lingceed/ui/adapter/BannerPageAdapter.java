/*
 * Supplies the home banner pages from a list of drawable ids, creating a fresh ImageView for each
 * page and removing it when the pager lets it go.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The home banner: endless pages, page pos shows image pos % size, so the pager can keep moving
 * forward. Taps report the page position as it is.
 */
public class BannerPageAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private Activity activity;
    private List<Integer> images;
    private OnItemClickListener listener;

    public BannerPageAdapter(Activity activity, List<Integer> images) {
        this.activity = activity;
        this.images = images;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages make the pager effectively endless; an empty list gives 0 pages,
        // so the modulo in instantiateItem never divides by zero.
        return images.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Wraps the page number onto the images: with 3 images, page 7 shows images.get(1).
        image.setImageResource(images.get(position % images.size()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the raw page number, e.g. 7 rather than 1, so a listener wanting the
                    // image index must apply % size itself.
                    listener.onItemClick(v, position);
                }
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
