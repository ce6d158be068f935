/*
 * Runs an image carousel: a ViewPager of pages with a row of indicator dots, fed either with
 * network URLs or with local drawable ids, and advanced by a background thread. initViewPager
 * builds one page and one dot per image, selects page 0 and starts auto-play. Page changes arrive
 * through onPageSelected, which loads a page's image the first time it is shown and afterwards
 * only moves the focus dot. Network loads and auto-play steps are both posted to the shared
 * handler, which reads the bar and playimg fields set by the latest network selectIndex.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zm.cqnews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明:图片轮播
 * 
 */
public class ImagePlayView extends RelativeLayout implements
		ViewPager.OnPageChangeListener {
	/**
	 * Message code for an auto-play step. LOAD_IMG uses a different code so that handleMessage can
	 * tell the two apart.
	 */
	private static final int AUTO_PLAY = 1002;
	
	private LayoutInflater inflater;
	private List<String> netimgs;
	private ArrayList<Integer> localimgs;
	private List<ImageView> dots;
	private List<View> imgs;
	/**
	 * One flag per page, set to true once onPageSelected has loaded that page's image.
	 */
	private List<Boolean> isLoad;
	private LinearLayout bottom;
	private ViewPager viewpager;
	private ImagePagerAdapter adapter;
	private View content;
	private int dotFoucuse;
	private int dotNormal;
	/**
	 * Index of the highlighted dot. It is -1 until the first selectIndex, so the first call has no
	 * previous dot to reset.
	 */
	private int oldindex = -1;
	/**
	 * playimg and bar belong to the page most recently chosen by the network selectIndex, and the
	 * handler reads them later.
	 */
	private ImageView playimg;
	private ProgressBar bar;
	private boolean isNetimg;
	/**
	 * Created once in initView but started only by startAutoPlay.
	 */
	private PlayTask autotask;
	/**
	 * Milliseconds the auto-play thread waits between steps.
	 */
	private static final int PLAY_TIME = 3000;
	
	//加载图片
	private static final int LOAD_IMG = 1001;
	
	public ImagePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ImagePlayView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Inflates the carousel layout, finds the dot row and the pager, and attaches the layout to
	 * this view. The auto-play thread is created here but not started.
	 */
	public void initView(Context context) {
		inflater = LayoutInflater.from(context);
		content = inflater.inflate(R.layout.img_play, null);
		bottom = (LinearLayout) content.findViewById(R.id.img_play_ricon);
		viewpager = (ViewPager) content.findViewById(R.id.img_play_viewpager);
		addView(content);
		autotask = new PlayTask();
	}

	public void setHideIcon(boolean isHide) {
		if (!isHide) {
			bottom.setVisibility(View.VISIBLE);
		} else {
			bottom.setVisibility(View.GONE);
		}
	}

	public void setNetimg(boolean isNetImg) {
		isNetimg = isNetImg;
	}

	// 初始化网络图片
	public void initViewPager(List<String> list, Context context,
			int dotFoucuse, int dotNormal) {
		// For N urls this builds N page views and N dots in the dot row, each dot 19 by 19 pixels
		// with a 5-pixel margin and in the normal state. Page 0 is selected directly, not through
		// onPageSelected, so its isLoad flag stays false and revisiting page 0 runs selectIndex
		// again.
		this.dotFoucuse = dotFoucuse;
		this.dotNormal = dotNormal;
		int length = list.size();
		imgs = new ArrayList<View>();
		dots = new ArrayList<ImageView>();
		isLoad = new ArrayList<Boolean>();
		netimgs = list;
		for (int i = 0; i < length; i++) {
			isLoad.add(false);
			imgs.add(inflater.inflate(R.layout.imgsplay_item, null));
			ImageView img = new ImageView(context);
			img.setBackgroundResource(this.dotNormal);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					19, 19);
			lp.setMargins(5, 5, 5, 5);
			img.setLayoutParams(lp);
			bottom.addView(img);
			dots.add(img);
		}
		adapter = new ImagePagerAdapter(imgs);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(this);
		setNetimg(true);
		selectIndex(0, netimgs);
		startAutoPlay();
	}
	
	// 初始化本地图片
	public void initViewPager(ArrayList<Integer> list, Context context,
			int dotFoucuse, int dotNormal) {
		// Local variant with the same construction, except that the dots take their drawable's own
		// size.
		this.dotFoucuse = dotFoucuse;
		this.dotNormal = dotNormal;
		int length = list.size();
		localimgs = list;
		dots = new ArrayList<ImageView>();
		imgs = new ArrayList<View>();
		isLoad = new ArrayList<Boolean>();
		for (int i = 0; i < length; i++) {
			isLoad.add(false);
			imgs.add(inflater.inflate(R.layout.imgsplay_item, null));
			ImageView img = new ImageView(context);
			img.setBackgroundResource(this.dotNormal);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 5);
			img.setLayoutParams(lp);
			bottom.addView(img);
			dots.add(img);
		}
		adapter = new ImagePagerAdapter(imgs);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(this);
		setNetimg(false);
		selectIndex(0, localimgs);
		startAutoPlay();
	}

	/**
	 * Moves the focus dot to index, then after 3000 ms sets the local drawable as the page image's
	 * background and hides that page's progress bar. The bar and image are final locals, so the
	 * delayed runnable updates the page that was selected at call time.
	 */
	public void selectIndex(final int index,final ArrayList<Integer> list) {
		View view = imgs.get(index);
		if (oldindex != -1) {
			dots.get(oldindex).setBackgroundResource(dotNormal);
		}
		dots.get(index).setBackgroundResource(dotFoucuse);
		oldindex = index;
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.imgsplay_item_bar);
		final ImageView img = (ImageView) view.findViewById(R.id.imgsplay_item_img);
		// new Handler() binds to the calling thread's looper, so this must run on a thread that
		// has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				img.setBackgroundResource(list.get(index));
				bar.setVisibility(View.GONE);
			}
		}, 3000);
	}
	/**
	 * Network variant: moves the focus dot, stores this page's progress bar and image in fields
	 * for the handler, then starts the load.
	 */
	public void selectIndex(int index, List<String> list) {
		View view = imgs.get(index);
		if (oldindex != -1) {
			dots.get(oldindex).setBackgroundResource(dotNormal);
		}
		dots.get(index).setBackgroundResource(dotFoucuse);
		oldindex = index;
		bar = (ProgressBar) view.findViewById(R.id.imgsplay_item_bar);
		playimg = (ImageView) view.findViewById(R.id.imgsplay_item_img);
		loadNetImg(list.get(index));
	}
	
	/**
	 * The worker thread does no loading itself. It only posts a LOAD_IMG message carrying the url,
	 * so the display call happens on the handler's thread.
	 */
	public void loadNetImg(final String url){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = LOAD_IMG;
				msg.obj = url;
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 处理加载图片
	final Handler handler = new Handler() {
		// LOAD_IMG hides the current bar and, for a non-empty url, starts the display; a null or
		// empty url only hides the bar. AUTO_PLAY moves the pager, which in turn triggers
		// onPageSelected.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_IMG:
				String url = (String) msg.obj;
				bar.setVisibility(View.GONE);
				if (url != null && !url.equals("")) {
					display(url, playimg);
				}
				break;
			case AUTO_PLAY:
				// For example, with four pages and page 3 showing, the task posts 0, so playback
				// wraps to the first page.
				int cuurItem = (Integer) msg.obj;
				viewpager.setCurrentItem(cuurItem);
				break;
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		Boolean child = isLoad.get(arg0);
		if (!child) {
			if (isNetimg) {
				selectIndex(arg0, netimgs);
			} else {
				selectIndex(arg0, localimgs);
			}
			isLoad.set(arg0, true);
		} else {
			// A page already loaded only moves the focus dot.
			dots.get(oldindex).setBackgroundResource(dotNormal);
			dots.get(arg0).setBackgroundResource(dotFoucuse);
			oldindex = arg0;
		}
	}


	// 显示图片
	public void display(String url, final ImageView load) {
		// ImageLoader fills the view asynchronously. The listener shows a default background while
		// loading and sets the bitmap as the image on success. Failure and cancel leave the
		// default in place.
		ImageLoader.getInstance().displayImage(url, load, new ImageLoadingListener(){
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				load.setBackgroundResource(R.drawable.news_default_big);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				load.setImageBitmap(loadedImage);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});

	}

	/**
	 * Serves prebuilt page views. Each view object doubles as its page key, which isViewFromObject
	 * compares by identity.
	 */
	protected class ImagePagerAdapter extends PagerAdapter {
		private List<View> views;

		public ImagePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * 这个方法来负责设置每个item的布局。这里我们仅仅需要把对应的视图添加到ViewPager中即可，
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	/**
	 * 关闭自动播放
	 */
	public void shutDownAutoPlay(){
		// The thread keeps running and sleeping but posts no further steps. Nothing in this class
		// sets the flag back to false.
		autotask.isStop = true;
	}

	private void startAutoPlay() {
		// A Thread can be started only once. The NEW check lets a second initViewPager call pass
		// without an exception, and the first thread keeps running.
		if (autotask.getState() == Thread.State.NEW) {
			autotask.start();
		}
	}
	
	/**
	 * 自动切换图片
	 *
	 */
	class PlayTask extends Thread
	{
		private boolean isStop;
		@Override
		public void run() {
			super.run();
			// The loop has no exit: an interrupt is caught and printed, and the loop carries on.
			while (true) {
				try {
					if (!isStop) {
						Message msg = new Message();
						msg.what = AUTO_PLAY;
						int temp = viewpager.getCurrentItem();
						temp++;
						// The next index is the current one plus one, modulo the page count.
						int currItem = temp % viewpager.getAdapter().getCount();
						msg.obj = currItem;
						handler.sendMessage(msg);
					}
					sleep(PLAY_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
