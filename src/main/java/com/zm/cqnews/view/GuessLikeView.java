/*
 * Shows up to ten recommended news items in fixed slots of an inflated layout and opens a detail
 * screen when a slot is tapped. The constructors call initView, which inflates the layout, looks
 * up each slot's container, title and (for the first three slots) intro text, and attaches the
 * result to this layout. setData then fills the slots by list position and gives each filled slot
 * a click listener that picks SpecialActivity or NewsDetailActivity from the item's type id. Views
 * are looked up once, so setData can be called repeatedly, and each call only touches the slots
 * its list reaches.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.NewsDetailActivity;
import com.zm.cqnews.activity.SpecialActivity;
import com.zm.cqnews.entity.NewsEntity;

import java.util.List;

/**
 * 功能说明:猜你喜欢视图
 *
 */
public class GuessLikeView extends LinearLayout {
	/**
	 * Kept from initView so click listeners created later in setData can build intents and start
	 * activities with it.
	 */
	private Context mContext;
	
	private RelativeLayout mOneContent;			//第一个板块
	private RelativeLayout mTwoContent;			//第二个板块
	private RelativeLayout mThreeContent;		//第三个板块
	private RelativeLayout mFourContent;		//第四个板块
	private RelativeLayout mFiveContent;		//第五个板块
	private RelativeLayout mSixContent;			//第六个板块
	private RelativeLayout mSeventContent;		//第七个板块
	private RelativeLayout mEightContent;		//第八个板块
	private RelativeLayout mNineContent;		//第九个板块
	private RelativeLayout mTenContent;			//第十个板块
	/**
	 * Ten title views, one per slot, which setData fills with getListTitle.
	 */
	private TextView mOneTitle;
	private TextView mTwoTitle;
	private TextView mThreeTitle;
	private TextView mFourTitle;
	private TextView mFiveTitle;
	private TextView mSixTitle;
	private TextView mSeventTitle;
	private TextView mEightTitle;
	private TextView mNineTitle;
	private TextView mTenTitle;
	/**
	 * Only the first three slots have an intro view. setData writes getGuideRead into these and
	 * leaves slots four to ten with a title alone.
	 */
	private TextView mOneIntro;
	private TextView mTwoIntro;
	private TextView mThreeInro;
	
	
	/**
	 * Used when the view is declared in XML. Unlike the single-argument constructor, it also
	 * centres the child content with Gravity.CENTER.
	 */
	public GuessLikeView(Context context, AttributeSet attrs) {
		super(context,attrs);
		setGravity(Gravity.CENTER);
		initView(context);
	}
	
	/**
	 * Programmatic constructor. It does not set gravity, so the content keeps LinearLayout's
	 * default placement.
	 */
	public GuessLikeView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Inflates the slot layout and caches its views in fields. It must finish before setData,
	 * since setData writes straight into these fields.
	 */
	private void initView(Context context){
		mContext = context;
		// Inflated with a null parent, so the tree is built standalone and only joins this view
		// through the addView call below.
		View content = LayoutInflater.from(mContext).inflate(R.layout.guesslike_view,null);
		
		// The ids keep the layout's own spellings, such as sevent. Each must exist in
		// guesslike_view, otherwise findViewById returns null for that field.
		mOneContent = (RelativeLayout) content.findViewById(R.id.guesslike_one_content);
		mTwoContent = (RelativeLayout) content.findViewById(R.id.guesslike_two_content);
		mThreeContent = (RelativeLayout) content.findViewById(R.id.guesslike_three_content);
		mFourContent = (RelativeLayout) content.findViewById(R.id.guesslike_four_content);
		mFiveContent = (RelativeLayout) content.findViewById(R.id.guesslike_five_content);
		mSixContent = (RelativeLayout) content.findViewById(R.id.guesslike_six_content);
		mSeventContent = (RelativeLayout) content.findViewById(R.id.guesslike_sevent_content);
		mEightContent = (RelativeLayout) content.findViewById(R.id.guesslike_eight_content);
		mNineContent = (RelativeLayout) content.findViewById(R.id.guesslike_nine_content);
		mTenContent = (RelativeLayout) content.findViewById(R.id.guesslike_ten_content);
		
		mOneTitle = (TextView) content.findViewById(R.id.guesslike_one_title);
		mTwoTitle = (TextView) content.findViewById(R.id.guesslike_two_title);
		mThreeTitle = (TextView) content.findViewById(R.id.guesslike_three_title);
		mFourTitle = (TextView) content.findViewById(R.id.guesslike_four_title);
		mFiveTitle = (TextView) content.findViewById(R.id.guesslike_five_title);
		mSixTitle = (TextView) content.findViewById(R.id.guesslike_six_title);
		mSeventTitle = (TextView) content.findViewById(R.id.guesslike_sevent_title);
		mEightTitle = (TextView) content.findViewById(R.id.guesslike_eight_title);
		mNineTitle = (TextView) content.findViewById(R.id.guesslike_nine_title);
		mTenTitle = (TextView) content.findViewById(R.id.guesslike_ten_title);
		mOneIntro = (TextView) content.findViewById(R.id.guesslike_one_intro);
		mTwoIntro = (TextView) content.findViewById(R.id.guesslike_two_intro);
		mThreeInro = (TextView) content.findViewById(R.id.guesslike_three_intro);
		
		
		// Adding the inflated tree as the single child of this LinearLayout is what makes the
		// slots visible.
		addView(content);
	}

	
	/**
	 * Fills slots by position: list index 0 goes to slot one and index 9 to slot ten. A list of
	 * three items fills slots one to three and leaves the other seven with their layout text and
	 * no click listener. Entries from index 10 onward match no branch and are ignored, and an
	 * empty list changes nothing. A later call overwrites only the slots the new list reaches.
	 */
	public void setData(List<NewsEntity> list) {
		// The chain below compares i to each slot index in turn. Every branch repeats the same
		// listener and differs only in the target slot views.
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				// Declared final so the anonymous listener can capture this item's reference for
				// every later click.
				final NewsEntity entity = list.get(0);
				mOneTitle.setText(entity.getListTitle());	//标题
				mOneIntro.setText(entity.getGuideRead());	//总览
				// Setting the listener on the whole slot container makes a tap anywhere in the
				// slot open the item. A later setData replaces it.
				mOneContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			    		// Type id "4" routes to SpecialActivity and every other value routes to
			    		// NewsDetailActivity. The comparison calls equals on the type id, so the
			    		// item must carry one.
			    		if (entity.getTypeId().equals("4")) {
							Intent it = new Intent(mContext,SpecialActivity.class);
							Bundle bundle = new Bundle();
							// putSerializable requires NewsEntity to be Serializable, so the whole
							// item travels in the intent. This route uses the key "entity" while
							// the other uses "news_entity", so switching an item's route also
							// means switching the key.
							bundle.putSerializable("entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext,NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("news_entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					}
				});
			}else if(i == 1){
				final NewsEntity entity = list.get(1);
				mTwoTitle.setText(entity.getListTitle());	//标题
				mTwoIntro.setText(entity.getGuideRead());	//总览
				mTwoContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			    		if (entity.getTypeId().equals("4")) {
							Intent it = new Intent(mContext,SpecialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext,NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("news_entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					}
				});
			}else if(i == 2){
				// Slot three is the last slot to get an intro, written through mThreeInro.
				final NewsEntity entity = list.get(2);
				mThreeTitle.setText(entity.getListTitle());	//标题
				mThreeInro.setText(entity.getGuideRead());	//总览
				mThreeContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			    		if (entity.getTypeId().equals("4")) {
							Intent it = new Intent(mContext,SpecialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext,NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("news_entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					}
				});
			}else if (i == 3) {
				// From slot four on, only the title is set and getGuideRead is not shown.
				final NewsEntity entity = list.get(3);
				mFourTitle.setText(entity.getListTitle());	//标题
				mFourContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			    		if (entity.getTypeId().equals("4")) {
							Intent it = new Intent(mContext,SpecialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext,NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("news_entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					}
				});
			}else if (i == 4) {
				final NewsEntity entity = list.get(4);
				mFiveTitle.setText(entity.getListTitle());	//标题
				mFiveContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			    		if (entity.getTypeId().equals("4")) {
							Intent it = new Intent(mContext,SpecialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext,NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("news_entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					}
				});
			}else if (i == 5) {
				final NewsEntity entity = list.get(5);
				mSixTitle.setText(entity.getListTitle());	//标题
				mSixContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			    		if (entity.getTypeId().equals("4")) {
							Intent it = new Intent(mContext,SpecialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext,NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("news_entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					}
				});
			}else if (i == 6) {
				final NewsEntity entity = list.get(6);
				mSeventTitle.setText(entity.getListTitle());	//标题
				mSeventContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			    		if (entity.getTypeId().equals("4")) {
							Intent it = new Intent(mContext,SpecialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext,NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("news_entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					}
				});
			}else if (i == 7) {
				final NewsEntity entity = list.get(7);
				mEightTitle.setText(entity.getListTitle());	//标题
				mEightContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			    		if (entity.getTypeId().equals("4")) {
							Intent it = new Intent(mContext,SpecialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext,NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("news_entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					}
				});
			}else if (i == 8) {
				final NewsEntity entity = list.get(8);
				mNineTitle.setText(entity.getListTitle());	//标题
				mNineContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			    		if (entity.getTypeId().equals("4")) {
							Intent it = new Intent(mContext,SpecialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext,NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("news_entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					}
				});
			}else if (i == 9) {
				// Last handled position; any further list entries have no effect.
				final NewsEntity entity = list.get(9);
				mTenTitle.setText(entity.getListTitle());	//标题
				mTenContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
			    		if (entity.getTypeId().equals("4")) {
							Intent it = new Intent(mContext,SpecialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext,NewsDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("news_entity", entity);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					}
				});
			}
		}
	}
	
}
