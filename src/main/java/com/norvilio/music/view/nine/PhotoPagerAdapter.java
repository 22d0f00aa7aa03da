/*
 * Supplies a ViewPager with one black-backed ImageView per photo path. instantiateItem adds a
 * full-size view to the container and starts a Glide load into it. destroyItem removes that same
 * view, which also serves as the page's key.
 */
package com.norvilio.music.view.nine;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The pages of a photo preview: each photo fills its page, on black.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private final List<String> photos;

    public PhotoPagerAdapter(List<String> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The ImageView returned by instantiateItem is its own key, so comparing by identity
        // matches a page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView photo = new ImageView(container.getContext());
        photo.setBackgroundColor(Color.BLACK);
        container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(photo).load(photos.get(position)).into(photo);
        return photo;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
