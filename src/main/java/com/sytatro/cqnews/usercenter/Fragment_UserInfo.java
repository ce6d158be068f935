/*
 * Shows the signed-in user's profile for editing and submits any changes. newInstance puts a
 * UserInfo in the arguments and onCreate reads it back. onCreateView then fills the nickname, city
 * and phone fields and the round head image from it. A newly picked head image arrives through
 * onActivityResult, which keeps its file path in the static path field. modifiUserInfo, called
 * from outside, compares the fields with the stored UserInfo and posts only when something
 * differs; on success it saves the returned user and finishes the activity.
 */
package com.sytatro.cqnews.usercenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovia.activity.BaseFragmentActivity;
import com.selnovia.task.BaseHandler;
import com.selnovia.task.BaseThread;
import com.selnovia.util.ImageHandler;
import com.google.gson.Gson;
import com.sytatro.cqnews.usercenter.model.UserInfo;
import com.zm.cqnews.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 更改用户信息
 */
public class Fragment_UserInfo extends Fragment implements View.OnClickListener {
	/**
	 * Argument key under which newInstance stores the UserInfo and onCreate reads it back.
	 */
	public static final String USERINFO = "userInfo";
	private Context context;
	private UserInfo userInfo;
	private EditText edituserinfo_nickname, et_city, et_tel, et_password;
	private ImageView viewHeadImage;
	private LinearLayout visiable_pass;
	/**
	 * Local file path of a newly picked head image, or null when none is pending. It is static, so
	 * every instance shares it and it outlives a single fragment. It is cleared after a successful
	 * submit or when the activity finishes.
	 */
	static String path = null;
	private File headImage = null;
	/**
	 * Set when a picked image is attached to the submit, so a changed head image alone is enough
	 * to send the request.
	 */
	private boolean headImageChange = false;
	public static final String TAG = "Fragment_UserInfo";
	private  TextView sing_out;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			userInfo = (UserInfo) bundle.getSerializable(USERINFO);
		}
		// The application context is used later by the submit handler to save the user and show
		// toasts.
		context = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Expects the arguments to carry a UserInfo; the fields below dereference it directly.
		View view = inflater.inflate(R.layout.fragment_user_info, null);
		Log.i(TAG, "onCreateView");
		edituserinfo_nickname = (EditText) view
				.findViewById(R.id.edit_nickname);
		et_city = (EditText) view.findViewById(R.id.edituserinfo_address);
		et_tel = (EditText) view.findViewById(R.id.edituserinfo_phonenum);
		et_password = (EditText) view
				.findViewById(R.id.edituserinfo_modifipassword);
		visiable_pass = (LinearLayout) view.findViewById(R.id.visebal_pass);
		viewHeadImage = (ImageView) view.findViewById(R.id.viewHeadImage);
		// A pending local pick takes priority over the server image, whose stored value is a
		// relative path appended to the fixed portal prefix.
		if (path==null) {
			ImageHandler.loadurlImagetoRound("http://app.newsportal.example:80/portal/" + userInfo.getHeadImg(), viewHeadImage);
		}else{
			ImageHandler.LoadImageToRound(path, viewHeadImage);
		}
		// An account with a non-empty openId gets no password change row.
		if (userInfo.getOpenId() != null&&!userInfo.getOpenId().equals("")) {
			visiable_pass.setVisibility(View.GONE);
		}
		view.findViewById(R.id.login_commit).setOnClickListener(this);
		view.findViewById(R.id.headImage).setOnClickListener(this);
		edituserinfo_nickname.setText(userInfo.getUsername() == null ? ""
				: userInfo.getUsername());
		et_city.setText(userInfo.getCity() == null ? "" : userInfo.getCity());
		et_tel.setText(userInfo.getTel() == null ? "" : userInfo.getTel());
		return view;
	}

	/**
	 * With a null user no arguments are set, so onCreate leaves userInfo null.
	 */
	public static Fragment_UserInfo newInstance(UserInfo userInfo) {
		Fragment_UserInfo fragment_UserInfo = new Fragment_UserInfo();
		if (userInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(USERINFO, userInfo);
			fragment_UserInfo.setArguments(bundle);
		}
		return fragment_UserInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This button signs the user out and then closes the screen through the host's exit
		// method, so the host must be a BaseFragmentActivity.
		case R.id.login_commit:
			UserLogin.singOut(getActivity());
			((BaseFragmentActivity)getActivity()).exitActivity();
			break;
		// Opens a content picker for any image type; request code 1 is matched again in
		// onActivityResult.
		case R.id.headImage:
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, 1);
		default:
			break;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A picked but unsaved image is dropped when the screen is left; LoginActivity
		// builds a new instance on recreation, so the path is kept while it is not finishing.
		if (getActivity() != null && getActivity().isFinishing()) {
			path = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"onActivityResult");
		// Only results for the picker request (code 1) that the user did not cancel are handled.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Uri uri;
			Cursor cursor;
			try {
				uri = data.getData();
				ContentResolver cr = getActivity().getContentResolver();
				MediaStore.Images.Media.getBitmap(cr, uri);
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the content URI to a file path by reading the media DATA column of the
				// first row.
				cursor = getActivity().managedQuery(uri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				// Stored in the static field so onCreateView shows this image again if the view is
				// rebuilt, and so modifiUserInfo can attach it.
				path = cursor.getString(column_index);
				ImageHandler.LoadImageToRound(path, viewHeadImage);
				onSaveInstanceState(null);
			} catch (IOException e) {
				// When reading the image fails, the error is only logged and path keeps its
				// earlier value.
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Called by the host's menu button. The id and tel are always put in the form. username and
	 * city are added only when they differ from the stored user, and newPass only when the
	 * password field is non-empty. Example: if only the city changed from X to Y, the form holds
	 * id, tel and city=Y and the request is sent. If nothing changed and no image was picked,
	 * nothing is sent.
	 */
	public void modifiUserInfo() {
		Log.i(TAG, "modifiUserInfo");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", userInfo.getId());
		params.put("tel", et_tel.getText().toString());
		// A null stored phone counts as empty, so an empty phone field is not treated as a change.
		boolean tel = et_tel.getText().toString()
				.equals(userInfo.getTel() == null ? "" : userInfo.getTel());
		
		boolean nicname = edituserinfo_nickname.getText().toString()
				.equals(userInfo.getUsername());
		if (!nicname) {
			params.put("username", edituserinfo_nickname.getText().toString());
		}
		Log.i(TAG, nicname + "===nicename=" + userInfo.getUsername()
				+ "====textvalue=="
				+ edituserinfo_nickname.getText().toString());

		boolean city = et_city.getText().toString().equals(userInfo.getCity());
		Log.i(TAG, city + "===nicename=" + userInfo.getUsername()
				+ "====textvalue=="
				+ edituserinfo_nickname.getText().toString());
		if (!city) {
			params.put("city", et_city.getText().toString());
		}
		boolean password;
		if (et_password.getText().toString() == null
				|| et_password.getText().toString().equals("")) {
			password = true;
		} else {
			password = false;
		}
		Log.i(TAG, password + "===nicename=" + userInfo.getUsername()
				+ "====textvalue=="
				+ edituserinfo_nickname.getText().toString());
		if (!password) {
			params.put("newPass", et_password.getText().toString());
		}

		BaseThread baseThread = BaseThread
				.newInstance(
						new BaseHandler(null, getActivity()) {
							@Override
							public void doSuccess(Message msg) {
								Log.i("abc",msg.obj.toString());
								super.doSuccess(msg);
								try {
									// The response's content array holds the updated user at index
									// 0. It replaces the saved user, the pending image is cleared
									// and the activity closes.
									JSONObject object=new JSONObject(msg.obj.toString());
									JSONArray jsonArray=object.getJSONArray("content");
									Gson gson = new Gson();
									UserInfo user=gson.fromJson(jsonArray.getString(0), UserInfo.class);
									UserLogin.saveUserInfo(Fragment_UserInfo.this.context, user);
									path=null;
									headImageChange = false;
									getActivity().finish();
								} catch (Exception e) {
									Log.e(TAG, e.toString());
									Toast.makeText(Fragment_UserInfo.this.context, "提交失败", Toast.LENGTH_SHORT).show();
								}
							}
						},
						"http://app.newsportal.example:80/portal/client_member!update.do",
						null);
		baseThread.setFileparams(params);
		// A pending picked image is attached as a file and forces submission even when no text
		// field changed.
		if (path != null) {
			Log.i(TAG, path+"xxxx");
			headImage = new File(path);
			headImageChange = true;
			baseThread.setHeadImage(headImage);
		}
		baseThread.setPostType(false);
		if (!nicname || !city || !password || !tel || headImageChange) {
			Toast.makeText(getActivity(), "正在提交", Toast.LENGTH_SHORT).show();
			baseThread.start();
		}
	}
}
