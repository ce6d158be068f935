/*
 * Lets a member write a post with text, emoji faces, pictures and an optional location, then
 * uploads it on a background thread. The member record comes from cached "userinfo" JSON in
 * onCreate, or from a result with code 200. Pictures come back either as request 3 (one photo in a
 * temp folder) or as result code 1003 (a static selection list). Each path is added both to imgs,
 * which is uploaded, and to list, which the grid adapter shows. Publishing calls sendUpload, which
 * posts fields and files and reports back through handler, and handler restores the publish
 * button.
 */
package com.zm.cqnews.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.PhoneShareImageAdapter;
import com.zm.cqnews.entity.AnalyJsonEntity;
import com.zm.cqnews.entity.MemberDirEntity;
import com.zm.cqnews.entity.PhoneImageEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.utils.UiUtils;
import com.zm.cqnews.view.AppDialog;
import com.zm.cqnews.view.ExpressViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneSharePublishActivity extends BaseActivity implements View.OnClickListener {

	private EditText ed;
	private TextView publish,address;
	private PhoneShareImageAdapter adapter;
	private GridView gridView;
	private ImageButton location;
	/**
	 * True while the resolved address is shown. The location button toggles it, and sendUpload
	 * derives isAdd from the address label text rather than from this flag.
	 */
	private boolean isLocation;
	/**
	 * Set once the first picture arrives. After that, new pictures go through adapter.modification
	 * instead of seeding list.
	 */
	private boolean isFrist;
	/**
	 * Upload list holding only picked pictures, kept apart from list, which the grid shows.
	 */
	private List<PhoneImageEntity> imgs;
	private String json;
	private Button faceButton;
	/**
	 * True means keyboard mode, so the next tap on the face button opens the emoji pager.
	 */
	private Boolean isFace = true;
	private ExpressViewPager face_content;
	private AppDialog appDialog;
	/**
	 * Publishing needs this to hold at least one content entry, and the first entry's id is sent
	 * as "id".
	 */
	private MemberDirEntity dir;
	private ProgressBar bar;
	/**
	 * Message codes passed from the upload thread to handler.
	 */
	private static final int UPLOAD_ERROR = 1000;
	private static final int UPLOAD_SCUCCESS = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_share_publish);
		app.addActivity(this);
		// A null or empty cache leaves dir null, so tapping publish with non-empty text then does
		// nothing.
		json = CacheUtils.getCacheString("userinfo", this);
		if(json!=null && !json.equals("")){
			dir = new Gson().fromJson(json, MemberDirEntity.class);
		}
		
		findViewById(R.id.phone_share_publish_back).setOnClickListener(this);
		publish = (TextView) findViewById(R.id.phone_share_publish_publish);
		findViewById(R.id.phone_share_publish_photo).setOnClickListener(this);
		ed = (EditText) findViewById(R.id.phone_share_publish_ed);
		location = (ImageButton) findViewById(R.id.phone_share_publish_local);
		address = (TextView) findViewById(R.id.phone_share_publish_address);
		bar = (ProgressBar) findViewById(R.id.phone_share_publish_bar);
		gridView = (GridView) findViewById(R.id.phone_share_publish_gridview);
		faceButton = (Button) findViewById(R.id.face);
		face_content = (ExpressViewPager) findViewById(R.id.phone_share_publish_content);
		faceButton.setOnClickListener(this);
		publish.setOnClickListener(this);
		face_content.setOnSelectFaceListener(new ExpressViewPager.OnSelectFaceListener() {
			@Override
			public void onSelectFace(SpannableString face) {
				//像EditText中添加一个表情
				System.out.println(face);
				ed.append(face);
			}
		});
		appDialog = createAppDialog(getResources().getString(R.string.phone_share_dialogtitle));
		appDialog.setOnAppDialogOkListener(new AppDialog.onAppDialogOkListener() {
			@Override
			public void onAppOkDialog() {
				
			}
			@Override
			public void onAppCancelDialog() {
				// Cancelling this dialog closes the activity.
				finish();
			}
		});
		// list gets an extra "add" tile after the first picture, while imgs holds only photos.
		list = new ArrayList<PhoneImageEntity>();
		imgs = new ArrayList<PhoneImageEntity>();
		// Location tracking starts and the location button gets its listener only when online.
		// Offline, the label shows fixed city-area text and taps on the button are ignored.
		if(ApiClient.isNetworkConnected(this)){
			app.startLocation();
			location.setOnClickListener(this);
		}else{
			address.setText("重庆市区");
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("看看这里被重新摧毁了么？");
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.phone_share_publish_back:
			finish();
			break;
		case R.id.phone_share_publish_publish:
			if(!UiUtils.isEmpty(ed)){
				// The progress bar replaces the publish button until handler swaps them back, so a
				// second tap cannot start another upload meanwhile.
				if(dir!=null && dir.getContent().size()>=1){
					bar.setVisibility(View.VISIBLE);
					publish.setVisibility(View.INVISIBLE);
					// Coordinates of zero or below, such as before a fix, are replaced by fixed
					// default strings. For example, longitude 0.0 sends "106.542133", while 106.5
					// sends "106.5".
					sendUpload("http://app.mobile-news.example:80/api/client_phone_share!savePhoneShare.do", ed.getText().toString(), dir.getContent().get(0).getId(), 
							app.getMyAdd().getLongitude()<=0?"106.542133":app.getMyAdd().getLongitude()+""
							,app.getMyAdd().getLatitude()<=0?"29.571248":app.getMyAdd().getLatitude()+""
							,address.getText().toString(),imgs);
				}
			}else{
				Toast.makeText(this, "请输入需要Phone享的信息!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.phone_share_publish_photo:
			Intent intent = new Intent(this,SelectPhotoActivity.class);
			// The picker is told how many slots remain out of nine, taken from the grid's item
			// count. For example, a grid showing 4 items passes 5.
			intent.putExtra("manypage", 9-gridView.getCount());
			startActivityForResult(intent, 3);
			break;
		case R.id.phone_share_publish_local:
			// 切换是否显示地理位置
			if (!isLocation) {
				BDLocation add = app.getMyAdd();
				address.setText(add.getAddrStr());
				location.setBackgroundResource(R.drawable.location_big_s);
			} else {
				address.setText("显示地理位置");
				location.setBackgroundResource(R.drawable.location_big);
			}
			isLocation = isLocation ? false : true;
			break;
		case R.id.face://处理表情按钮
			//隐藏键盘，然后显示表情
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The emoji pager and the soft keyboard are shown in turn, never together. The button
			// icon shows which one the next tap brings up.
			if (isFace) {
				faceButton.setBackgroundResource(R.drawable.jianpang);
				imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
				isFace = false;
				face_content.setVisibility(View.VISIBLE);
			} else {
				faceButton.setBackgroundResource(R.drawable.biaoqing);
				imm.showSoftInput(ed, InputMethodManager.SHOW_FORCED);
				isFace = true;
				face_content.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Removes the entry at position from the upload list only; list, which the grid shows, is not
	 * changed here.
	 */
	public void removeImgPath(int position){
		imgs.remove(position);
	}
	
	private ArrayList<PhoneImageEntity> list;
	/**
	 * Created with the activity on the main thread, so messages from the upload thread run here on
	 * the UI. Both outcomes restore the publish button. Success clears the text and closes the
	 * activity. On error it shows the server's msg if there is one, or a generic text if not.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.INVISIBLE);
			publish.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case UPLOAD_SCUCCESS:
				Toast.makeText(PhoneSharePublishActivity.this, "Phone享成功!", Toast.LENGTH_SHORT).show();
				ed.setText("");
				finish();
				break;
			case UPLOAD_ERROR:
				AnalyJsonEntity entity =(AnalyJsonEntity)msg.obj;
				if(entity!=null && entity.getMsg()!=null && !entity.getMsg().equals("")){
					Toast.makeText(PhoneSharePublishActivity.this,entity.getMsg(), Toast.LENGTH_SHORT).show();
				}else{	
					Toast.makeText(PhoneSharePublishActivity.this, "Phone享失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	
	/***
	 * 发布图片和文本信息
	 */
	protected void sendUpload(final String url,final String content,final String userid,
			final String longitude,final String latitude,final String address,final List<PhoneImageEntity> imgs) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Sent after the try/catch, so a parse failure or an exception still reaches
				// handler as UPLOAD_ERROR.
				Message msg = new Message();
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("contents", content);
					param.put("id", userid);
					param.put("longitude", longitude);
					param.put("latitude", latitude);
					param.put("add", address==null || address.equals("")?"重庆市区":address);
					param.put("isAdd",address.equals("显示地理位置")?"0":"1");
					List<File> files = new ArrayList<File>();
					for(PhoneImageEntity entity:imgs){
						if(entity.getPath()!=null && !entity.getPath().equals("")){
							String s = entity.getPath().replace("file://", "");
							System.out.println(s);
							File file = new File(s);
							if(file!=null){
								files.add(file);
							}
						}
					}
					String json = ApiClient.PostFile(url, param,files);
					System.out.println("json:"+json);
					AnalyJsonEntity entity = new Gson().fromJson(json, AnalyJsonEntity.class);
					// Status "0" means success. Any other status attaches the parsed entity, but
					// an exception leaves msg.obj null, so handler falls back to the generic text.
					if(entity!=null && entity.getStatus().equals("0")){
						msg.what = UPLOAD_SCUCCESS;
					}else{
						msg.what = UPLOAD_ERROR;
						msg.obj = entity;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = UPLOAD_ERROR;
				}
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {// 操作是否成功
			switch (requestCode) {
			case 3: // 保存选中的图片并显示
				
				final String img_path = "file://"+ Environment.getExternalStorageDirectory()+ "/cqnews_temp_photo/"+app.getPhoto_img();
				System.out.println(img_path);
				PhoneImageEntity img = new PhoneImageEntity();
				img.setPath(img_path);
				imgs.add(img);
				// The first picture seeds list with the photo plus an "add" tile and creates the
				// adapter. Later pictures are passed to adapter.modification at the last index,
				// where that tile sits.
				if (!isFrist) {
					PhoneImageEntity entity = new PhoneImageEntity();
					entity.setPath(img_path);
					entity.setAdd(false);
					list.add(entity);
					PhoneImageEntity entity2 = new PhoneImageEntity();
					entity2.setPath("drawable://2130837522");
					entity2.setAdd(true);
					list.add(entity2);
					if (adapter == null) {
						adapter = new PhoneShareImageAdapter(list, this);
						gridView.setAdapter(adapter);
					}
					isFrist = true;
				} else {
					adapter.modification(adapter.getCount() - 1, img_path);
				}
				break;
			default:
				break;
			}
		}
		// Multiple picks arrive through the static PhonePhotoActivity.selectedImage. The loop
		// stops once i passes 8, so at most nine are taken per result, and that return also skips
		// the super call below.
		if (resultCode == 1003) {
			for(int i=0;i<PhonePhotoActivity.selectedImage.size();i++){
				if(i>8){
					return;
				}
				String img_path = "file://"+PhonePhotoActivity.selectedImage.get(i);
				PhoneImageEntity img = new PhoneImageEntity();
				img.setPath(img_path);
				imgs.add(img);
				if (!isFrist) {
					PhoneImageEntity entity = new PhoneImageEntity();
					entity.setPath(img_path);
					entity.setAdd(false);
					list.add(entity);
					PhoneImageEntity entity2 = new PhoneImageEntity();
					entity2.setPath("drawable://2130837522");
					entity2.setAdd(true);
					list.add(entity2);
					if (adapter == null) {
						adapter = new PhoneShareImageAdapter(list, this);
						gridView.setAdapter(adapter);
					}
					isFrist = true;
				} else {
					adapter.modification(adapter.getCount() - 1, img_path);
				}
			}
		}
		// Result 200 carries an updated member record under "userinfo", replacing dir so
		// publishing can proceed.
		if(resultCode==200){
			MemberDirEntity dir2 = (MemberDirEntity)data.getExtras().getSerializable("userinfo");
			dir = dir2;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
