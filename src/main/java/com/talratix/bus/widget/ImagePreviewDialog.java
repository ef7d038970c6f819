/*
 * Shows a full-screen, swipeable preview of a list of image paths or URIs, with a "current/total"
 * counter and a close button. onCreate builds one zoomable TouchImageView per path up front and
 * starts its Glide load at once. It then hands the finished list to an inner PagerAdapter that
 * only attaches and detaches those same views. The counter is refreshed from the page-change
 * callback. The back key cannot dismiss the dialog, so the close button is the way out.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talratix.bus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class ImagePreviewDialog extends Dialog {
    /**
     * The caller's list, kept as given. Its size is the counter's denominator, and onCreate reads
     * it, so it must be set before the dialog is shown.
     */
    List<String> imagepaths;

    public ImagePreviewDialog(Context context, List<String> strs) {
        super(context, R.style.FullScreenDialog);

        this.imagepaths = strs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_imagepreview);
        setCancelable(false);

        // Every page is created and loaded here, so memory grows with the number of images rather
        // than with the pages on screen.
        List<TouchImageView> pages = new ArrayList<>();

        for (String item : imagepaths) {
            TouchImageView imageView = new TouchImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            displayImage(item, imageView);

            pages.add(imageView);
        }

        TextView pagecount = (TextView) findViewById(R.id.pagecount);

        ViewPager imagepreview_pager = (ViewPager) findViewById(R.id.imagepreview_pager);

        imagepreview_pager.setAdapter(new ViewPagerAdapter(pages));
        imagepreview_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so selecting the third of five images shows "3/5".
                pagecount.setText((position + 1) + "/" + imagepaths.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets the first text here because onPageSelected does not fire for the page shown right
        // after setAdapter.
        pagecount.setText((imagepreview_pager.getCurrentItem() + 1) + "/" + imagepaths.size());

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewDialog.this.dismiss();
            }
        });
    }

    /**
     * The same placeholder drawable is shown while loading and on failure. fitCenter scales the
     * whole image to fit inside the view.
     */
    public void displayImage(String uri, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.base_imageholder)
                .error(R.drawable.base_imageholder).fitCenter();
        Glide.with(getContext()).load(uri).apply(options).into(imageView);
    }

    class ViewPagerAdapter extends PagerAdapter {

        List<TouchImageView> touchImageViews;

        public ViewPagerAdapter(List<TouchImageView> touchImageViews) {
            this.touchImageViews = touchImageViews;
        }

        @Override
        public int getCount() {
            return touchImageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view itself is the page key returned to the pager, which is why
            // isViewFromObject compares by identity. Views removed in destroyItem stay in the list
            // with their loaded image and are added back when the page returns.
            container.addView(touchImageViews.get(position));
            return touchImageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            return arg0 == arg1;
        }

    }
}
