/*
 * Shows the signed-in user's profile and a menu grid, driven by the user record that UserInfoUtils
 * has stored. init reads that record into dir and switches the header between a signed-in view and
 * a signed-out one; the signed-in view shows the name, a round head image and the register view.
 * Grid taps go through starts by position, and header taps open AmendActivity for a result.
 * onActivityResult replaces dir with the returned record and refreshes the header. Leaving by the
 * back view or the back key sets result code 100 for the caller.
 */
package com.zm.cqnews.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.MemberDirEntity;
import com.zm.cqnews.entity.MemberEntity;
import com.zm.cqnews.utils.ImageUtils;
import com.zm.cqnews.utils.LightnessControl;
import com.zm.cqnews.utils.UserInfoUtils;
import com.zm.cqnews.view.CustormGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的信息界面
 *
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout user_head_content;
	private CustormGridView mGridView;
	
	private TextView registBtn;
	
	private TextView loginBtn;

	/**
	 * Stored user record. The code treats the user as signed in only when it is non-null and its
	 * content list has at least one entry, and it reads the first entry as the current user.
	 */
	private MemberDirEntity dir;
	
	private ImageView user_head;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		app.addActivity(this);
		user_head_content = (LinearLayout) findViewById(R.id.userinfo_icon_content);
		loginBtn = (TextView) findViewById(R.id.userinfo_name);
		registBtn = (TextView) findViewById(R.id.userinfo_regist);
		user_head = (ImageView) findViewById(R.id.userinfo_icon);
		mGridView = (CustormGridView) findViewById(R.id.userinfo_gridview);
		// A transparent selector removes the grid's default touch highlight.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		// Each map's img and text values are bound, by position in the two arrays, to the item's
		// icon and title views.
		SimpleAdapter saImageItems = new SimpleAdapter(this, 
				initImageItem(),// 数据来源 
				R.layout.userinfo_item,
				 
				new String[] {"img","text"}, 
				 
				new int[] {R.id.userinfo_item_icon,R.id.userinfo_item_title});
		mGridView.setAdapter(saImageItems);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				starts(position);
			}
		});
		
		
		user_head.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		
		findViewById(R.id.userinfo_back).setOnClickListener(this);
		findViewById(R.id.userinfo_address).setOnClickListener(this);
		init();
	}

	
	
	public void init() {
		dir = UserInfoUtils.getInstance(this).getUserInfo();
		// With no stored record or an empty one, the header falls back to the default title text
		// and icon, and the register view is hidden.
		if (dir != null && dir.getContent().size() > 0) {
			// 已经登陆过了
			System.out.println("登录过了...");
			loginBtn.setText(dir.getContent().get(0).getUsername());
			registBtn.setVisibility(View.VISIBLE);
			// The head image path from the record is appended to a fixed server base to form the
			// download URL.
			displayHeadIcon("http://app.news.example:80/news/" + dir.getContent().get(0).getHeadImg(), 
					user_head,R.drawable.user_head_upload);
			user_head_content.setBackgroundResource(R.drawable.user_head_upload);
		} else {
			System.out.println("没有登录....");
			user_head_content
					.setBackgroundResource(R.drawable.user_head_upload);
			loginBtn.setText(getResources().getString(R.string.userinfo_title));
			registBtn.setVisibility(View.GONE);
			user_head.setBackgroundResource(R.drawable.user_icon_default);
		}
	}

	
	
	
	 /**
	  * Item order matters: starts() dispatches on list position, so adding or reordering entries
	  * here must be mirrored in its switch.
	  */
	 public ArrayList<HashMap<String, Object>> initImageItem() {  
		 ArrayList<HashMap<String, Object>> imageItem = new  ArrayList<HashMap<String,Object>>();  
		 
		 HashMap<String, Object> map1 = new  HashMap<String, Object>();  
	     map1.put("img", R.drawable.userinfo_collect_u);  
	     map1.put("text", "我的收藏");  
	     imageItem.add(map1);  
	      
	     HashMap<String, Object> map = new  HashMap<String, Object>();  
	     map.put("img", R.drawable.userinfo_message);  
	     map.put("text", "消息中心");  
	     imageItem.add(map);  
		     
	     HashMap<String, Object> map2 = new  HashMap<String, Object>();  
	     map2.put("img", R.drawable.userinfo_jifen);  
	     map2.put("text", "积少成多");  
	     imageItem.add(map2);  
	      
	     HashMap<String, Object> map3 = new  HashMap<String, Object>();  
	     map3.put("img", R.drawable.userinfo_yejian);  
	     map3.put("text", "夜间模式"); 
	     imageItem.add(map3); 
	     
	     HashMap<String, Object> map4 = new  HashMap<String, Object>();  
	     map4.put("img", R.drawable.userifon_set);  
	     map4.put("text", "设置"); 
	     imageItem.add(map4); 
 
	     HashMap<String, Object> map5 = new  HashMap<String, Object>();  
	     map5.put("img", R.drawable.userinfo_exit);  
	     map5.put("text", "退出登录"); 
	     imageItem.add(map5); 
	     return imageItem;  
	 }

	 
	 public void starts(int position){
		 switch(position){
		 case 0:
			 Intent it_collect = new Intent(this, MyCollectActivity.class);
			 startActivity(it_collect);
			 break;
		 case 1:
			 Intent it_msg = new Intent(this, JPushMsgActivity.class);
			 startActivity(it_msg);
			 break;
		 case 2:
			 // Points and logout need a signed-in user, so positions 2 and 5 do nothing without
			 // one, while settings at position 4 passes dir even when it is null.
			 if(dir != null && dir.getContent().size() >= 1){
				 Intent it_fen = new Intent(this, JFengActivity.class);
				 Bundle bundle = new Bundle();
				 bundle.putSerializable("userinfo", dir);
				 it_fen.putExtras(bundle);
				 startActivity(it_fen);
			 }
			 
			 break;
		 case 3:
			 LightnessControl contrl = LightnessControl.Builder(this);
			 // Flips between two brightness states depending on whether the system is in automatic
			 // mode, previewing a different level for each.
			 if (contrl.getSystemAutomaticMode()) {
					contrl.setMode(0);
					LightnessControl.brightnessPreview(this, 0.2f);
				} else {
					LightnessControl.brightnessPreview(this, 75);
					contrl.setMode(1);
				}
			 break;
		 case 4:
			 Intent it_set = new Intent(this, SetActivity.class);
			 Bundle bundle1 = new Bundle();
			 bundle1.putSerializable("userinfo", dir);
			 it_set.putExtras(bundle1);
			 startActivity(it_set);
			 break;	 
		 case 5:
			 if(dir != null && dir.getContent().size() >= 1){
				 // Saving an empty string replaces the stored record, so the following init()
				 // finds no user and shows the signed-out header. dir is then cleared, and result
				 // 100 is set for the caller.
				 UserInfoUtils.getInstance(this).saveUserInfo("", this);
				 init();
				 user_head.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_head_upload));
				 dir = null;
				 
				 setResult(100);
			 }
			 break;
		 }
	 } 
	 
	 @Override
	protected void onDestroy() {
		super.onDestroy();
	}
	 
	 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Icon and name share one branch that opens the edit screen only when signed in, while the
		// register view opens it unconditionally; both use request code 5.
		case R.id.userinfo_icon:
		case R.id.userinfo_name:
			if(dir != null && dir.getContent().size() >= 1){
				Intent it_rgist = new Intent(this, AmendActivity.class);
				Bundle bundle =new Bundle();
				bundle.putSerializable("userinfo", dir);
				it_rgist.putExtras(bundle);
				startActivityForResult(it_rgist, 5);
			}
			break;
		case R.id.userinfo_regist:
			Intent it_rgist = new Intent(this, AmendActivity.class);
			Bundle bundle =new Bundle();
			bundle.putSerializable("userinfo", dir);
			it_rgist.putExtras(bundle);
			startActivityForResult(it_rgist, 5);
			break;
		case R.id.userinfo_back:
			setResult(100);
			finish();
			break;
		case R.id.userinfo_address:
			Intent it_adrees = new Intent(this, ModifiUserAddressActivity.class);
			startActivity(it_adrees);
			break;
		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key sets result 100, and the default key handling
		// still runs afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			setResult(100);
		}
		return super.onKeyDown(keyCode, event);
	}
	 
	 
	 /**
	     * 显示头像
	     * 
	     * @param url
	     * @param img
	     */
	    public void displayHeadIcon(String url, final ImageView img,final int defaultres) {
	    	// Loads into user_head. While loading, img shows defaultres as its background, and on
	    	// success the bitmap is made round by ImageUtils.toRoundBitmap. A failure or cancel
	    	// leaves the background in place.
	    	ImageLoader.getInstance().displayImage(url, user_head, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					img.setBackgroundResource(defaultres);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					Bitmap temp = ImageUtils.toRoundBitmap(loadedImage);
					img.setImageBitmap(temp);
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
	    }

	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			// Result code 200 is checked before the request code, so any activity returning 200
			// takes this branch and its record under userinfo. Otherwise only request 5 with data
			// reads the record under amend.
			if(resultCode == 200){
				MemberDirEntity dir = (MemberDirEntity)data.getExtras().getSerializable("userinfo");
				// Logs 1 when the returned record holds at least one user, and 0 otherwise.
				System.out.println("dir size" + (dir == null || dir.getContent().size() < 1 ? 0 : 1));
				this.dir = dir;
				displayHeadIcon("http://app.news.example:80/news/"+dir.getContent().get(0).getHeadImg(), user_head,R.drawable.user_icon_default);
				loginBtn.setText(dir.getContent().get(0).getUsername());
				registBtn.setVisibility(View.VISIBLE);
			}else if(requestCode == 5 && data != null){
				MemberDirEntity dir = (MemberDirEntity)data.getExtras().getSerializable("amend");
				this.dir = dir;
				MemberEntity entity = dir.getContent().get(0);
				loginBtn.setText(entity.getUsername());
				registBtn.setVisibility(View.VISIBLE);
				user_head_content.setBackgroundResource(R.drawable.user_head_upload);
				displayHeadIcon("http://app.news.example:80/news/"+entity.getHeadImg(), user_head,R.drawable.user_head_upload);
			}
		}
}
