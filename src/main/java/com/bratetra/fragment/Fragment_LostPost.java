/*
 * Builds the lost-and-found posting screen. The form collects type, title, time, place, contact
 * and description, and an image picker result sets a shared file path that is previewed. The
 * commit button packs everything into a tagged string and sends it on a worker thread. Most text
 * fields and a picked image are Base64 encoded. On success the reply handler clears the shared
 * path, so the next post starts without a picture.
 */
package com.bratetra.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovia.task.BaseHandler;
import com.selnovia.task.BaseThread;
import com.bratetra.ImageSelecter;
import com.bratetra.entity.UploadImage;
import com.bratetra.view.DateDialog;
import com.zm.cqnews.R;
import com.zm.cqnews.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 失物招领————>上传界面
 */
public class Fragment_LostPost extends Fragment implements View.OnClickListener{
	public static final String TAG = "Fragment_LostPost";
	public TextView happenTiem;		// 事件发生的时间
	private EditText lost_name;		// 失物名称
	private EditText lost_address;	// 失物招领位置
	private EditText lost_num;		// 联系电话
	private EditText lost_username; // 联系人
	private EditText lost_content;	// 失物详细描述
	private ImageView small_image;
	/**
	 * Static, so the chosen path outlives this fragment instance and is previewed again when the
	 * view is rebuilt; an empty string means no image is chosen.
	 */
	public static String imageFilePath= "";
	
	private RadioGroup radioGroup;	// 类型集合
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 添加View布局
		View v = inflater.inflate(R.layout.fragment_post_lost_something, null);
		// 提交按钮
		v.findViewById(R.id.commit).setOnClickListener(this);
		v.findViewById(R.id.select_img).setOnClickListener(this); // 选择图片
		small_image = (ImageView) v.findViewById(R.id.small_iamge); // 预览缩略图
		// Restores the preview when the view is recreated while a path is still set.
		if(!imageFilePath.equals("")){
			Bitmap bitm = ImageUtils.getimage(imageFilePath);
			small_image.setImageBitmap(bitm);
		}
		radioGroup = (RadioGroup) v.findViewById(R.id.RadioGroup);
		happenTiem = (TextView) v.findViewById(R.id.happenTime);
		lost_name = (EditText) v.findViewById(R.id.lost_name);
		lost_address = (EditText) v.findViewById(R.id.lost_address);
		lost_num = (EditText) v.findViewById(R.id.lost_num);
		lost_username = (EditText) v.findViewById(R.id.lost_username);
		lost_content = (EditText) v.findViewById(R.id.lost_content);
		
		// 获取当前系统日期
		String time = new SimpleDateFormat("yyyy-M-d")
		.format(new Date(System.currentTimeMillis()));
		
		// Defaults to today in yyyy-M-d, with month and day not zero-padded; commit later sends
		// whatever text this field holds as publicTime, unencoded.
		happenTiem.setText(time);
		happenTiem.setOnClickListener(this);
		return v;
	}
	
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.select_img: {
			// 点击按钮进入选择图片的Activity
			Intent intent = new Intent(getActivity(), ImageSelecter.class);
			// Request code 100 is not checked on return; onActivityResult keys on the result code
			// instead.
			intent.putExtra("size", 5);
			startActivityForResult(intent, 100);
			break;
		}
		
		case R.id.happenTime:
			// Commit reads the happenTime text at the moment of the click, not any value held by
			// the dialog.
			DialogFragment newFragment = new DateDialog();
			newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
			break;
		case R.id.commit:
			try {
				String clazz;
				// Any selection other than lost_something, including none, posts the found-item
				// label.
				if (radioGroup.getCheckedRadioButtonId() == R.id.lost_something) {
					clazz = "丢失物品";
				}else{
					clazz = "拾取物品";
				}
				String title = lost_name.getText().toString();
				String publicTime = happenTiem.getText().toString();
				String address = lost_address.getText().toString();
				String telnum = lost_num.getText().toString();
				String username = lost_username.getText().toString();
				String content = lost_content.getText().toString();
				
				// Description may be empty; place, title, phone and contact must be non-empty, and
				// whitespace-only input passes. Duration 0 is Toast.LENGTH_SHORT.
				if (address.equals("") || title.equals("") || telnum.equals("") || username.equals("")) {
					Toast.makeText(getActivity(), "必选项必须输入", 0).show();
				}else{
					// 上传数据
					StringBuffer upinfoStr = new StringBuffer();
					// Each field gets its own tag. Base64 flag 0 (DEFAULT) breaks output every 76
					// characters, and getBytes uses the platform charset; telnum and publicTime go
					// in raw.
					upinfoStr.append("<UpInfoResult> <ResultCode>");
					// base64编码
					upinfoStr.append(" <class>").append(Base64.encodeToString(clazz.getBytes(), 0)).append("</class>");
					upinfoStr.append(" <title>").append(Base64.encodeToString(title.getBytes(), 0)).append("</title>");
					upinfoStr.append(" <username>").append(Base64.encodeToString(username.getBytes(), 0)).append("</username>");
					upinfoStr.append(" <telnum>").append(telnum).append("</telnum>");
					upinfoStr.append(" <address>").append(Base64.encodeToString(address.getBytes(), 0)).append("</address>");
					upinfoStr.append(" <content>").append(Base64.encodeToString(content.getBytes(), 0)).append("</content>");
					upinfoStr.append(" <publicTime>").append(publicTime).append("</publicTime>");
					// 在这里读取图片
					if(!imageFilePath.equals("")){
						// 将图片转送为二进制数据发送到服务器
						File file = new File(imageFilePath);
						// The buffer is sized from the file length and filled by one read call.
						// The whole image is then Base64 encoded inline, with pictype set to jpg
						// whatever the file holds.
						byte[] by = new byte[(int) file.length()];
						FileInputStream ps = new FileInputStream(imageFilePath);
						try {
							ps.read(by);
						} finally {
							// Closing in finally releases the stream even when read throws; that
							// IOException reaches the catch below and shows the failure toast.
							ps.close();
						}
						upinfoStr.append(" <bigpic>").append(Base64.encodeToString(by, 0)).append("</bigpic>");
						upinfoStr.append(" <pictype>").append("jpg").append("</pictype>");
					}
					upinfoStr.append(" </ResultCode></UpInfoResult> ");
					Log.i("upinfo", upinfoStr.toString());
					
					final String url = "http://lostfound.example/swzlwbs/SwzlWS.asmx/UpInfo";
					BaseHandler handler = new BaseHandler(v, getActivity()) {
						// 处理成功时。
						public void doSuccess(Message msg) {
							// 判断是否上传成功。
							String string = msg.obj.toString();
							// Success is judged only by the reply text ending in 1</int>; any
							// other reply keeps imageFilePath so the same image can be posted
							// again.
							if (!string.endsWith("1</int>")) {
								Toast.makeText(getActivity(), "上传失败", 0).show();
							}else{
								imageFilePath = "";
								Toast.makeText(getActivity(), "上传成功", 0).show();
							}
						};
					};
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// The button is disabled before the request starts and is handed to the
					// handler as its view.
					v.setEnabled(false);
					// The whole packed string travels as the single upinfostr form parameter.
					nameValuePairs.add(new BasicNameValuePair("upinfostr", upinfoStr.toString()));
					BaseThread baseThread = BaseThread.newInstance(handler, url,
							nameValuePairs);
					baseThread.start();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A missing image file aborts the post before any request is made.
				Toast.makeText(getActivity(), "上传失败", 0).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "上传失败", 0).show();
			}
			break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 is handled; the first entry of the returned filelist becomes the
		// shared path and is previewed.
		if(resultCode == 10){
			List<UploadImage> uploadImages = (List<UploadImage>) data
					.getSerializableExtra("filelist");
			try {
				imageFilePath = uploadImages.get(0).getmFile().toString();
				if(!imageFilePath.equals("")){
					Bitmap bitm = ImageUtils.getimage(imageFilePath);
					small_image.setImageBitmap(bitm);
				}
				Log.i("imagepath", imageFilePath);
			} catch (Exception e) {
				// On a missing or empty list, or a failed load, the preview is cleared, but
				// imageFilePath keeps whatever value it held when the exception was thrown.
				small_image.setImageBitmap(null);
			}
		}
	}
}
