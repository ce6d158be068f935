/*
 * Drives the ad detail screen inside MTSDK_ManagerActivity through one shared instance.
 * initOptions must run first: it stores the activity, ad id and name, inflates a header, attaches
 * the header and adapter to the list view, and then starts the request. queryAdvDetail posts
 * DES-encrypted ids with a token and shows a progress indicator that either callback dismisses. On
 * success showData fills the header, passes the Small prizes to the adapter, and sets a click
 * handler that reopens the activity for the chosen prize.
 */
package com.valtezo.moneytreesdk;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.http.json.JsonGetData;
import com.simple.easy.http.BeanListener;
import com.simple.easy.http.DataSet;
import com.valtezo.adapter.AdDetailAdapter;
import com.valtezo.common.Config;
import com.valtezo.common.Des;
import com.valtezo.model.AdvDetail;
import com.valtezo.model.ResultInfo;
import com.valtezo.model.Small;
import com.valtezo.special.lib.DisplayImageOptions;
import com.valtezo.special.lib.ImageLoader;

import java.util.ArrayList;

public class AdDetailData {

	/**
	 * Created lazily on the first getInstance call and then reused, so every field persists across
	 * screens, and each initOptions call overwrites the previous activity and views.
	 */
	private static AdDetailData detailData;
	private MTSDK_ManagerActivity contentactivity;
	private String tag="AdDetailActivity";
	private String advid="";
	private String advname="";
	private View head;
	private TextView view_count;
	private TextView point_count;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView displayImageview;
	private ListView item_list_mtsdk;
	private AdDetailAdapter adapter;
	private TextView companyPhone;
	private TextView companyLocation;
	private ArrayList<Small> smalls;

	public static AdDetailData getInstance(){
		if(detailData==null){
			detailData=new AdDetailData();
		}
		return detailData;
	}


	/**
	 * Resources are looked up by name with getIdentifier, which returns 0 when a name is missing.
	 * The passed view must contain item_list_mtsdk. Each call adds another header to the list it
	 * is given.
	 */
	public void initOptions(MTSDK_ManagerActivity activity,View view,String advidstr,String advnamestr){
		contentactivity =activity;
		advid=advidstr;
		advname=advnamestr;
		imageLoader=ImageLoader.getInstance();
		// The same list_nopic drawable id fills all three entries of the array.
		options=new DisplayImageOptions(new int[]{
				contentactivity.getResources().getIdentifier("list_nopic", "drawable",contentactivity.getPackageName()),
				contentactivity.getResources().getIdentifier("list_nopic", "drawable",contentactivity.getPackageName()),
				contentactivity.getResources().getIdentifier("list_nopic", "drawable",contentactivity.getPackageName())}, true);
		
		// The header is inflated with a null parent, so the layout params of its XML root are not
		// applied and the ListView supplies its own.
		head=LayoutInflater.from(contentactivity).inflate(contentactivity.getResources().getIdentifier("activity_ad_detail_head_mtsdk", "layout",contentactivity.getPackageName()), null);
		displayImageview=(ImageView)head.findViewById(contentactivity.getResources().getIdentifier("imageview", "id", contentactivity.getPackageName()));
		view_count=(TextView)head.findViewById(contentactivity.getResources().getIdentifier("view_count", "id", contentactivity.getPackageName()));
		point_count=(TextView)head.findViewById(contentactivity.getResources().getIdentifier("point_count", "id", contentactivity.getPackageName()));
		item_list_mtsdk=(ListView)view.findViewById(contentactivity.getResources().getIdentifier("item_list_mtsdk", "id", contentactivity.getPackageName()));
		companyPhone=(TextView)head.findViewById(contentactivity.getResources().getIdentifier("company_phone", "id", contentactivity.getPackageName()));
		companyLocation=(TextView)head.findViewById(contentactivity.getResources().getIdentifier("company_local", "id", contentactivity.getPackageName()));
		adapter=new AdDetailAdapter(contentactivity);
		// The header is added before setAdapter because older Android versions throw
		// IllegalStateException when addHeaderView follows setAdapter.
		item_list_mtsdk.addHeaderView(head);
		item_list_mtsdk.setAdapter(adapter);
		initData();
	}

	private void initData() {
		queryAdvDetail();
		// The title comes from the advname captured in initOptions, not from the server reply.
		contentactivity.setTitle(advname);
	}
	/**
	 * advid and appid are encrypted with the same key string. The token is then built from
	 * ds.getParams() as filled at that moment, so any parameter put after the token line is not
	 * covered by it.
	 */
	private void queryAdvDetail() {
		contentactivity.showProgress();
		DataSet ds = new DataSet("http://sdk.sample-host.example//moprize_618/queryAdvDetail.do");
		String desAppId=Des.encryptDES(Config.APPID, "DESKEY_A");
		String desAdvid=Des.encryptDES(advid, "DESKEY_A");
		ds.put("advid", desAdvid);
		ds.put("appid",desAppId);
		ds.put("token", Des.getSeralizedMuliteCode("TOKEN_SALT_QUERY_ADV_DETAIL", ds.getParams())); // 唯一码
		contentactivity.post(ds,new BeanListener<ResultInfo>() {
			@Override
			public void onSuccess(ResultInfo t) {
				contentactivity.dismissProgress();
				showData(t);
			}
			@Override
			public void fail(int statusCode, Exception e) {
				contentactivity.dismissProgress();
				Toast.makeText(contentactivity, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public ResultInfo parsedBean(String json) throws Exception {
				if(Config.canLog()){
					Log.i(tag, "parsedBean----->" + json);
				}
				return JsonGetData.queryAdvDetail(json, "DESKEY_A");
			}
		});
	}


	/**
	 * A null data field leaves the screen unchanged with no message. Otherwise the list must hold
	 * at least one AdvDetail, because get(0) on an empty list throws IndexOutOfBoundsException.
	 */
	private void showData(ResultInfo resultInfo) {

		if(resultInfo.getData()!=null){
			AdvDetail aDetail=(AdvDetail)(((ArrayList)resultInfo.getData()).get(0));
			Log.v("产品详情：", aDetail.getShakecount());
			try {
				// The image load is wrapped in try/catch so that a failure there does not stop the
				// text fields below from being filled.
				imageLoader.displayImage(aDetail.getLogo(), displayImageview, options);
			}catch (Exception e) {
				e.printStackTrace();
			}
			view_count.setText(aDetail.getViewcount()); //浏览人数
			point_count.setText(aDetail.getPoints()); //剩余积分
			// The tab characters around each label pad it against the value that follows it.
			companyPhone.setText("\t商家电话\t"+aDetail.getShopphone());
			companyLocation.setText("\t商家地址\t"+aDetail.getShopaddress());
			smalls=aDetail.getSmalls();
			//得到剩余总兑换次数
			int size = smalls.size();
			int ucount=0;
			for(int i=0;i<size;i++){
				int xcount=Integer.valueOf(smalls.get(i).getPrizeexcount());
				ucount+=xcount;
			}
			adapter.setList(smalls);
			// position 0 is the header view
			item_list_mtsdk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The header occupies position 0, so positions start counting with it.
					// getItemAtPosition goes through the header-aware adapter, so position 1
					// returns the first Small.
					if(position!=0){
						Small small=(Small)parent.getItemAtPosition(position);
						String prizeId=small.getPrizeid();
						Intent intent_one=new Intent(contentactivity, MTSDK_ManagerActivity.class);
						intent_one.putExtra("prizeid", prizeId);
						intent_one.putExtra("type", 5);
						intent_one.putExtra("advid", advid);
						intent_one.putExtra("contentindex", 3);
						contentactivity.startActivity(intent_one);
					}
				}
			});
		}
	}

}
