/*
 * Lets the signed-in member edit name, gender, phone and avatar, then posts the changes. Each
 * field opens a child screen with startActivityForResult under request codes 3 to 6, and a picked
 * photo goes through a crop step under request code 2. Any accepted change clears the upload flag.
 * Leaving with that flag cleared raises a confirm dialog whose OK runs uploadData on a worker
 * thread. The worker reports back through handler with message 1001 or 1000.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.MemberDirEntity;
import com.zm.cqnews.entity.MemberEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.utils.ImageUtils;
import com.zm.cqnews.utils.UserInfoUtils;
import com.zm.cqnews.view.AppDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/** 个人资料修改页面
 */
@SuppressLint("HandlerLeak")
public class AmendActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Cropped avatar from the crop result. uploadData writes it out only when img_path is also
	 * set; otherwise the post carries no file.
	 */
	private Bitmap pBitmap;
	private ImageView icon;
	private AppDialog dialog;
	private MemberDirEntity dir;
	private TextView  name,sex,phone;
	private ProgressBar bar;
	private String img_path;
	/**
	 * True while nothing has changed since loading or since the last successful upload. Every
	 * accepted child result sets it to false, and back handling checks it to choose between
	 * finishing and asking.
	 */
	private boolean upload = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amend);
		app.addActivity(this);
		// Cached member info. The first entry of its content list supplies the starting name,
		// phone and avatar path, and the id sent on upload.
		dir = UserInfoUtils.getInstance(this).getUserInfo();
		bar = (ProgressBar) findViewById(R.id.amend_upbar);
		icon = (ImageView) findViewById(R.id.amend_headicon);
		name  = (TextView) findViewById(R.id.amend_name);
		sex   = (TextView) findViewById(R.id.amend_sex);
		phone = (TextView) findViewById(R.id.amend_phone);
		
		icon.setOnClickListener(this);
		name.setOnClickListener(this);
		sex.setOnClickListener(this);
		phone.setOnClickListener(this);
		findViewById(R.id.amend_item1).setOnClickListener(this);
		findViewById(R.id.amend_item2).setOnClickListener(this);
		findViewById(R.id.amend_item3).setOnClickListener(this);
		findViewById(R.id.amend_item4).setOnClickListener(this);
		findViewById(R.id.amend_back).setOnClickListener(this);
		
		MemberEntity entity = dir.getContent().get(0);
		if(entity != null){
			name.setText(entity.getUsername());
			phone.setText(entity.getTel());
		}
		
		// The member's avatar path is appended to the portal base URL, with user_icon_default
		// passed along as the fallback drawable.
		displayImg("http://app.portal.example:80/portal/"+entity.getHeadImg(), icon, R.drawable.user_icon_default);
		
		dialog = createAppDialog("是否上传个人资料？");
		dialog.setOnAppDialogOkListener(new AppDialog.onAppDialogOkListener() {
			@Override
			public void onAppOkDialog() {
				// The dialog only opens while upload is false, so OK normally proceeds. The bar
				// stays visible until the handler hides it.
				if(!upload){//上传资料
					bar.setVisibility(View.VISIBLE);
					uploadData(dir.getContent().get(0).getId(),name.getText().toString(),phone.getText().toString(),img_path);
				}
			}

			@Override
			public void onAppCancelDialog() {
				// Cancel closes the screen and drops the unsaved edits.
				finish();
			}
		});
		
	}

	public void init() {

	}

	/**上传资料
	 * @param id
	 */
	public void uploadData(final String id,final String name,final String phone,final String img_path){
		// Network and file work run off the main thread. Exactly one message goes back to handler:
		// 1001 with the parsed entity on success, or 1000 on an empty reply, a non-"0" status or
		// an exception.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Map<String, String> param = new HashMap<String, String>();
				System.out.println(id+":"+name+":"+phone);
				param.put("id", id);
				param.put("username", name);
				param.put("tel", phone);
				try {
					File file = null;
					// A file part is sent only when the picker gave a path and a cropped bitmap
					// exists. The bitmap overwrites that path as JPEG at quality 100, and the
					// stream is closed even if compress throws.
					if(img_path != null && !img_path.equals("") && pBitmap != null){
						file = new File(img_path);
						//把Bitmap对象写入文件流 
						OutputStream os = new FileOutputStream(file); 
						try {
							pBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
						} finally {
							os.close();
						}
					}
					String json = ApiClient.PostFile("http://app.portal.example:80/portal/client_member!update.do", param, file);
					System.out.println("josn:"+json);
					if(json != null && !json.equals("")){
						Gson gson = new Gson();
						MemberDirEntity dir  = gson.fromJson(json, MemberDirEntity.class);
						// Status "0" means success. The raw JSON then replaces the cached
						// "userinfo" so later reads of the member record see the new values.
						if(dir != null && dir.getStatus().equals("0")){//上传成功
							CacheUtils.saveCacheString("userinfo", json, AmendActivity.this);
							msg.what = 1001;
							msg.obj  = dir;
						}else{
							msg.what = 1000;
						}
					}else{
						msg.what = 1000;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1000;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.amend_back:
			// The title-bar back view follows the same rule as the hardware back key.
			if(!upload){
				dialog.show();
			}else{
				finish();
			}
			break;
			
		case R.id.amend_headicon: //修改头像
			Intent intent1 = new Intent(this,SelectPhotoActivity.class);
			// The result comes back in onActivityResult under request code 3.
			startActivityForResult(intent1, 3);
			break;
			
		case R.id.amend_name: //修改姓名
		case R.id.amend_item2:
			Intent intent2 = new Intent(this,AmendNameActivity.class);
			startActivityForResult(intent2,4);
			break;
			
		case R.id.amend_sex: //修改性别
		case R.id.amend_item3:
			Intent intent3 = new Intent(this,AmendSexActivity.class);
			startActivityForResult(intent3,5);
			break;
			
		case R.id.amend_phone: //修改电话
		case R.id.amend_item4:
			Intent intent4 = new Intent(this,AmendPhoneActivity.class);
			startActivityForResult(intent4,6);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// -1 is Activity.RESULT_OK. The photo picker returns both a file path and a URI; only the
		// URI is sent on to the cropper, whose result returns under request code 2.
		if ( resultCode == -1 && requestCode==3){
			//拿到图片路径
			img_path = data.getStringExtra("photo_path");
			String img_uri =  data.getStringExtra("phone_uri");
			if(img_uri !=null && !img_uri.equals("")){
				startPhotoZoom(Uri.parse(img_uri));
				upload = false;
			}
		}else if (requestCode == 2){
			if (data != null) {
				getImageToView(data);
				upload = false;
			}
		}else if(requestCode == 4){ //修改用户名
			// For request codes 4 to 6, only a non-empty value replaces the field text and clears
			// the flag. An empty name or phone from the child screen leaves the old text in place.
			String namestr = data.getStringExtra("amend_name");
			if(namestr != null && !namestr.equals("")){
				name.setText(namestr);
				upload = false;
			}
		}else if(requestCode == 5){//修改性别
			String sexstr  = data.getStringExtra("amend_sex");
			if(sexstr != null && !sexstr.equals("")){
				sex.setText(sexstr);
				upload = false;
			}
		}else if(requestCode == 6){//修改电话
			String phonestr = data.getStringExtra("amend_phone");
			if(phonestr != null && !phonestr.equals("")){
				phone.setText(phonestr);
				upload = false;
			}
		}
	}
	
	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop action for a square 320 by 320 crop returned inline
		// ("return-data"), which getImageToView reads from the extras under "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
	     if (extras != null) {
	    	// The bitmap is kept unrounded for upload; only the displayed copy is made round.
	    	pBitmap  = extras.getParcelable("data");
	    	icon.setImageBitmap(ImageUtils.toRoundBitmap(pBitmap));
	     }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back event while changes are unsaved is intercepted. Repeats and other
		// keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && !upload) {
			dialog.show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 // The bar is hidden for both outcomes.
			 bar.setVisibility(View.GONE);
			 switch (msg.what) {
			case 1000:
				Toast.makeText(AmendActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
				break;
			// On success the flag is reset, the returned entity goes back to the caller under
			// "amend" with result code 5, and the screen closes. On failure the screen stays open
			// with the edits intact, so the user can retry.
			case 1001:
				MemberDirEntity dir = (MemberDirEntity) msg.obj;
				upload = true;
				Intent data = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("amend", dir);
				data.putExtras(b);
				setResult(5, data);
				Toast.makeText(AmendActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
		
	};
}
