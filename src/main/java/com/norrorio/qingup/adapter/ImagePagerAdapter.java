/*
 * Serves banner images for a paging view from a list of URLs, with ImageLoader fetching each one
 * into a full-size FIT_XY ImageView. With looping on and at least one image, getCount reports
 * Integer.MAX_VALUE and every position is folded onto the real images by modulo. getRealCount
 * still gives the true number of images.
 */
package com.norrorio.qingup.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Banner images for a ViewFlow, loaded from their URLs. In an infinite loop the count is
 * Integer.MAX_VALUE and every position maps onto the images modulo their number.
 */
public class ImagePagerAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mImageUrls;
	/**
	 * Taken once in the constructor, so adding to the passed list later does not change the count.
	 */
	private int mSize;
	private boolean mIsInfiniteLoop;

	/**
	 * The link and title lists may be null; they are not used.
	 */
	public ImagePagerAdapter(Context context, ArrayList<String> imageUrls, ArrayList<String> linkUrls,
			ArrayList<String> titles) {
		mContext = context;
		// A null list becomes empty, so mSize is 0 and getCount returns 0.
		mImageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
		mSize = mImageUrls.size();
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		mIsInfiniteLoop = isInfiniteLoop;
		return this;
	}

	/**
	 * Number of images, whether or not the adapter loops.
	 */
	public int getRealCount() {
		return mSize;
	}

	@Override
	public int getCount() {
		// Three images with looping give Integer.MAX_VALUE; zero images give 0 even with looping,
		// so no position is ever asked for and the modulo never runs with mSize 0.
		return mIsInfiniteLoop && mSize > 0 ? Integer.MAX_VALUE : mSize;
	}

	private int getPosition(int position) {
		// With looping, position 7 over 3 images maps to 7 % 3 = 1; without looping the position
		// is used as is.
		return mIsInfiniteLoop ? position % mSize : position;
	}

	@Override
	public Object getItem(int position) {
		return mImageUrls.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return getPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only an ImageView is reused; any other recycled view is replaced by a new full-size
		// FIT_XY ImageView.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		ImageLoader.getInstance().displayImage(mImageUrls.get(getPosition(position)), imageView,
				BaseActivity.options);
		return imageView;
	}
}
