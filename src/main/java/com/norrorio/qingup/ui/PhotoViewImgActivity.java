/*
 * Shows one zoomable picture, taken either from a "uri" extra loaded asynchronously through the
 * image loader or from a "bitmap" parcelable extra. For a uri, a loading listener toggles the
 * progress bar and shrinks any bitmap taller or wider than 4096 pixels. It then shows the result
 * and attaches a PhotoView zoom handler, with larger scales for those long images. A bitmap is
 * shown at once with the normal scales. Back returns result code 2.
 */
package com.norrorio.qingup.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingups.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewImgActivity extends BaseActivity {
	
	PhotoViewAttacher attacher;
	ImageView imgView;
	
	private String mUrl; 
	
	public static final int sResultCodeNofound = 200;
	
	private Bitmap mOldImage;//当前要显示原始图
	
	/**
	 * Set only in onLoadingComplete. It stays false on the bitmap path, so that path always gets
	 * the 3.0 and 1.75 scales.
	 */
	private boolean mIsLongImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager_image_test);
		final ProgressBar pb = (ProgressBar) findViewById(R.id.bg_loading_pic);
		imgView = (ImageView) findViewById(R.id.imageView1);

		Intent in = getIntent();
		// The uri extra is checked first, so when both extras are present the bitmap is ignored.
		if(in.hasExtra("uri")){
			mUrl = in.getStringExtra("uri");			
			ImageLoader.getInstance().displayImage(mUrl, imgView, options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					pb.setVisibility(View.VISIBLE);					
					super.onLoadingStarted(imageUri, view);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					pb.setVisibility(View.GONE);
					super.onLoadingFailed(imageUri, view, failReason);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					pb.setVisibility(View.GONE);

					mOldImage = loadedImage;
					// Images over 4096px on a side are scaled down before display
					if(mOldImage.getHeight()>4096){
						mIsLongImageView = true;
						double scal = sHIDE*1.0 / mOldImage.getHeight()*1.0;
						// A zero factor, as when sHIDE is 0, keeps the original width instead of
						// collapsing it to 0.
						int wight = scal == 0 ? mOldImage.getWidth() : (int) (mOldImage.getWidth() * scal);
						mOldImage = Bitmap.createScaledBitmap(loadedImage,
								wight, sHIDE, true);
						loadedImage = mOldImage;
					}else if(mOldImage.getWidth()>4096){
						mIsLongImageView = true;
						double scal = sWIDTH*1.0 / mOldImage.getWidth()*1.0;
						int height = scal == 0 ? mOldImage.getHeight() : (int) (mOldImage.getHeight() * scal);
						mOldImage = Bitmap.createScaledBitmap(loadedImage,
								sWIDTH, height, true);
						
						loadedImage = mOldImage;
					}else{
						mIsLongImageView = false;		
					}					
					super.onLoadingComplete(imageUri, view, loadedImage);
					// The loader has shown the original; show the scaled one in its place
					imgView.setImageBitmap(loadedImage);
					// The attacher is created only after the final bitmap is set, and update()
					// recomputes its matrix for that image. Long images allow zoom up to 5 times
					// instead of 3.
					attacher = new PhotoViewAttacher(imgView);
					if(mIsLongImageView){						
						attacher.setMaximumScale(5.0F);
						attacher.setMidScale(3.0F);
					}else{
						attacher.setMaximumScale(3.0F);
						attacher.setMidScale(1.75F);
					}	
					attacher.update();
				}
			});					
			
		}else if(in.hasExtra("bitmap")){
			showToastShort("show");
			Bitmap bt = in.getParcelableExtra("bitmap");
			imgView.setImageBitmap(bt);
			
			attacher = new PhotoViewAttacher(imgView);
			if(mIsLongImageView){						
				attacher.setMaximumScale(5.0F);
				attacher.setMidScale(3.0F);
			}else{
				attacher.setMaximumScale(3.0F);
				attacher.setMidScale(1.75F);
			}		
			attacher.update();
			
		}
		
	}	

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();  
        setResult(2, intent);  
		finish();
	}
}
