/*
 * Email registration form. A click checks the input, disables the button and posts the address and
 * password to the register endpoint on a BaseThread. The BaseHandler then reads the first element
 * of "content" as a UserInfo, saves it through UserLogin.saveUserInfo, shows a toast and finishes
 * the host activity.
 */
package com.sytatro.cqnews.usercenter;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.selnovia.task.BaseHandler;
import com.selnovia.task.BaseThread;
import com.google.gson.Gson;
import com.sytatro.cqnews.usercenter.model.UserInfo;
import com.zm.cqnews.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Regist4Email extends Fragment implements View.OnClickListener{
	
	private EditText emaiAddress;
	private EditText emaiPassWrod;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_registbyemail, null);
		view.findViewById(R.id.regist).setOnClickListener(this);
		emaiAddress = (EditText) view.findViewById(R.id.email_address);
		emaiPassWrod = (EditText) view.findViewById(R.id.email_password);
		return view;
	}
	
	public static Fragment_Regist4Email newInstance() {
		return new Fragment_Regist4Email();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist:
			// A new handler is built on each click before validation, so one is created even when
			// the input is rejected.
			BaseHandler baseHandler = new BaseHandler(v, getActivity()) {
				
				@Override
				public void doSuccess(Message msg) {
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						Gson gson = new Gson();
						String json = jsonObject.getJSONArray("content").getString(0);
						UserInfo userInfo = gson.fromJson(json, UserInfo.class);
						UserLogin.saveUserInfo(getActivity(), userInfo);
						Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
						// Finishing the host activity closes the whole registration screen, not
						// just this fragment.
						getActivity().finish();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "服务器错误", Toast.LENGTH_SHORT).show();
						if(null!=getView()){
							getView().setEnabled(true);
						}
					}
				}
			};
			// Rejects empty fields, passwords under 6 characters and addresses without '@'; for
			// example, "a@b" with "12345" fails on length alone.
			if(emaiAddress.getText().toString().equals("")||
					emaiPassWrod.getText().toString().equals("")||
					emaiPassWrod.getText().toString().length()<6||
					emaiAddress.getText().toString().indexOf("@")==-1){
				Toast.makeText(getActivity(), "请输入正确的邮箱和密码", Toast.LENGTH_SHORT).show();
			}else{
				// Disabled so the request cannot be sent twice while the thread is running.
				v.setEnabled(false);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// The email is sent under the "tel" key, the same key the phone form uses, to the
				// same endpoint.
				nameValuePair.add(new BasicNameValuePair("tel", emaiAddress.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("pass", emaiPassWrod.getText().toString()));
				BaseThread baseThread = BaseThread.newInstance(baseHandler, "http://app.newsportal.example:80/portal/client_member!register.do", nameValuePair);
				baseThread.start();
			}
			break;

		default:
			break;
		}
	}
	
	
}
