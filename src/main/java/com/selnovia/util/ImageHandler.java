/*
 * Puts bitmaps into ImageViews, either directly or after ImageUtils.toRoundBitmap, from a ready
 * bitmap, a local file or a URL. The URL methods download on a new thread and pass the bytes
 * through a Handler created by the caller. They must therefore be called on a thread with a
 * Looper, normally the UI thread, where decoding and display then happen.
 */
package com.selnovia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zm.cqnews.utils.ImageUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageHandler {

	/**
	 * 直接加载图片 加载前应该检查图片是否可以用
	 * 
	 * @param bitmap
	 * @param imageView
	 */
	public static void loadImage(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 加载图片并且变成圆角 前应检查图片是否可用
	 * 
	 * @param bitmap
	 * @param image
	 */
	public static void loadImagetToRound(Bitmap bitmap, ImageView image) {

		Bitmap bm = ImageUtils.toRoundBitmap(bitmap);
		loadImage(bm, image);
	}

	/**
	 * 加载本地图片到圆角
	 * 
	 * @param filepaht
	 * @param imageView
	 */
	public static void LoadImageToRound(String filepaht, ImageView imageView) {
		// Two-pass decode: the first pass fills only outWidth and outHeight, and the second
		// decodes with a sample size chosen from them.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;// 可以只解析图片大小而不必加载到内存中
		BitmapFactory.decodeFile(filepaht, op);
		int be = 2;// be=1表示不缩放
		float maxwidth = 150;
		float maxhight = 150;
		float inWidth = op.outWidth;
		float inHight = op.outHeight;
		// The sample size starts at 2 and grows by 2 per halving until both sides fit within 150.
		// A 600x400 image gives 4 at 300x200, then 6 at 150x100, so it decodes with sample size 6;
		// a 100x100 image still uses 2.
		while (inWidth > maxwidth || inHight > maxhight) {
			be = be + 2;
			inWidth = inWidth / 2;
			inHight = inHight / 2;
		}
		op.inJustDecodeBounds = false;
		op.inSampleSize = be;
		Bitmap bmp = BitmapFactory.decodeFile(filepaht, op);
		Bitmap bm = ImageUtils.toRoundBitmap(bmp);
		loadImage(bm, imageView);
	}

	public static void loadurlImage() {

	}

	/**
	 * 通过获取url adress 加载图片为圆角
	 * @param url
	 * @param imageView
	 */
	public static void loadurlImagetoRound(final String url,
			final ImageView imageView) {
		// Created on the calling thread so handleMessage runs there once the download thread posts
		// the bytes.
		final Handler imahandler = new Handler() {
			public void handleMessage(Message msg) {
				byte[] picbyte = (byte[]) msg.obj;
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;// 可以只解析图片大小而不必加载到内存中
				BitmapFactory
						.decodeByteArray(picbyte, 0, picbyte.length, op);
				int be = 2;// be=1表示不缩放
				float maxwidth = 150;
				float maxhight = 150;
				float inWidth = op.outWidth;
				float inHight = op.outHeight;
				while (inWidth > maxwidth || inHight > maxhight) {
					be = be + 2;
					inWidth = inWidth / 2;
					inHight = inHight / 2;
				}
				op.inJustDecodeBounds = false;
				op.inSampleSize = be;
				Bitmap bm = BitmapFactory.decodeByteArray(picbyte, 0,
						picbyte.length, op);

				if (bm != null) {
					loadImagetToRound(bm, imageView);
				}
			}
		};
		// Any response body is forwarded regardless of status; network errors are only printed and
		// the view is left unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {

					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					byte gifbyte[] = EntityUtils.toByteArray(entity);
					Message msg = Message.obtain();
					msg.obj = gifbyte;
					imahandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public static void LoadbigmapUrl(final String url,
			final ImageView imageView) {
		final Handler imahandler = new Handler() {
			public void handleMessage(Message msg) {
				byte[] picbyte = (byte[]) msg.obj;
				// Decodes at full resolution with no sampling, unlike the rounded loader.
				Bitmap bm = BitmapFactory.decodeByteArray(picbyte, 0,
						picbyte.length);
				loadImage(bm, imageView);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {

					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					byte gifbyte[] = EntityUtils.toByteArray(entity);
					Message msg = Message.obtain();
					msg.obj = gifbyte;
					imahandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

}
