package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.Arrays;
import java.util.List;

// Stand-in for StfalconImageViewer: a full-screen dialog paging through the images, each put into its ImageView by the caller's loader.
public class StfalconImageViewer {

    public static class Builder<T> {

        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> loader;

        public Builder(Context context, T[] images, ImageLoader<T> loader) {
            this(context, Arrays.asList(images), loader);
        }

        public Builder(Context context, List<T> images, ImageLoader<T> loader) {
            this.context = context;
            this.images = images;
            this.loader = loader;
        }

        public void show() {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ViewPager pager = new ViewPager(context);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return images.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    ImageView imageView = new ImageView(context);
                    imageView.setOnClickListener(v -> dialog.dismiss());
                    container.addView(imageView, -1, -1);
                    loader.loadImage(imageView, images.get(position));
                    return imageView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            dialog.setContentView(pager);
            dialog.show();
        }
    }
}
