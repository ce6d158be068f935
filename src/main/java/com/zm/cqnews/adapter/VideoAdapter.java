/*
 * Shows each VideoEntity as an image-only row: getView reuses the row, builds an image address
 * from the entity's title image path and hands it to displayImg. displayImg loads the picture
 * asynchronously through the shared ImageLoader. Only when loading completes does
 * createReflectedImages replace it with a scaled copy plus a faded mirror below, and resize the
 * ImageView to fit. The list passed to the constructor is kept by reference, so add changes the
 * caller's list before requesting a redraw.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.VideoEntity;

import java.util.List;

public class VideoAdapter extends ProjectAdapter {
	private List<VideoEntity> list;
	private Context context;
	private LayoutInflater inflater;

	public VideoAdapter(Context context, List<VideoEntity> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends every entry of temp to the shared list in order, then notifies once so the list
	 * redraws.
	 */
	public void add(List<String> imgs, List<VideoEntity> temp) {
		for (VideoEntity videoEntity : temp) {
			list.add(videoEntity);
		}
		notifyDataSetChanged();
	}

	public VideoEntity getVideo(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Reuses the recycled row when one is given; the image view is looked up again on every
		// call because no holder is kept on the row.
		if (view == null) {
			view = inflater.inflate(R.layout.video_img_item, null);
		}
		ImageView img = (ImageView) view.findViewById(R.id.video_img_item_img);
		final VideoEntity entity = list.get(position);
		displayImg("http://app.newsportal.example:80/portal/" + entity.getTitleImg(), img);
		return view;
	}

	/**
	 * Nothing is drawn on start, failure or cancel. The reflected version replaces what the loader
	 * put in the view only on completion, so a failed load leaves the view as the loader left it.
	 */
	public void displayImg(String img_url, final ImageView img) {
		ImageLoader.getInstance().displayImage(img_url, img,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						createReflectedImages(loadedImage, img);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	  /**
	   * Scales the bitmap to a fixed height of 350 pixels and keeps its aspect ratio, e.g. 700x400
	   * gives a scale of 0.875 and a copy of about 613x350. The lower half of that copy is flipped
	   * vertically and drawn under it after a 4-pixel band, in a bitmap 1.5 times the scaled
	   * height (525 rows here).
	   */
	  public void createReflectedImages(Bitmap originalImage, ImageView img) { 
		  	int width = originalImage.getWidth(); 
	        int height = originalImage.getHeight(); 
	        float h = 350;
	        float scaleHeight = h / height;
	        Matrix sMatrix = new Matrix();
	        sMatrix.postScale(scaleHeight, scaleHeight); // 长和宽放大缩小的比例
	        Bitmap miniBitmap = Bitmap.createBitmap(originalImage,0,0, originalImage.getWidth(),  
	                        originalImage.getHeight(),sMatrix, true); 
	        
	        final int reflectionGap = 4; 
	        int mwidth = miniBitmap.getWidth(); 
	        int mheight = miniBitmap.getHeight(); 
	        //镜面图片的位图Matrix
	        Matrix matrix = new Matrix(); 
	        matrix.preScale(1, -1); 
	        //镜面图片的位图
	        Bitmap reflectionImage = Bitmap.createBitmap(miniBitmap, 0, mheight / 2,  
	                        mwidth, mheight / 2, matrix, false);
	        //镜面+原图位图
	        Bitmap bitmapWithReflection = Bitmap.createBitmap(mwidth, (mheight  
	                        + mheight / 2), Bitmap.Config.RGB_565); 
	        Canvas canvas = new Canvas(bitmapWithReflection);
	        //画原图
	        canvas.drawBitmap(miniBitmap, 0, 0, null); 
	        Paint defaultPaint = new Paint(); 
	        // Fills the gap band with a default Paint, which is an opaque black fill.
	        canvas.drawRect(0, mheight, mwidth, mheight + reflectionGap, 
	        				defaultPaint); 
	        //画镜面图
	        canvas.drawBitmap(reflectionImage, 0, mheight + reflectionGap, null); 
	        Paint paint = new Paint(); 
	        // The gradient runs from the top of the reflection area to just past the bitmap's
	        // bottom. With DST_IN, the pixels already drawn there keep only as much alpha as the
	        // gradient gives, starting at 0x70 and falling to 0.
	        LinearGradient shader = new LinearGradient(0,miniBitmap.getHeight(),
	        		0, bitmapWithReflection.getHeight() + reflectionGap, 
	        		0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP); 
	        paint.setShader(shader); 
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); 
	        canvas.drawRect(0, mheight, mwidth, bitmapWithReflection.getHeight() 
	        	+ reflectionGap, paint); 
	        img.setImageBitmap(bitmapWithReflection);
	        // Sizes the view to the scaled width and one and a half scaled heights plus the gap,
	        // e.g. 613 by 529. MATRIX scale type then draws the bitmap at its own size from the
	        // top-left.
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width*scaleHeight), (int) (mheight*3/2.0D + reflectionGap));
	        img.setLayoutParams(params);
	        img.setScaleType(ImageView.ScaleType.MATRIX);
	} 
}
