/*
 * Hosts one of seven content pages chosen by the integer extra "contentindex", which defaults to
 * 0. Each case inflates a layout by resource name and hands it, with this activity, to a singleton
 * that fills it, reading that page's extras from the launch intent. The new page replaces whatever
 * was in the manager_lay container. On destroy the pool page's data is released, and dialog OK
 * presses are forwarded to the award detail singleton.
 */
package com.valtezo.moneytreesdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valtezo.fragment.BaseActivity;
import com.valtezo.model.Lottery;

public class MTSDK_ManagerActivity extends BaseActivity {
	private LinearLayout content_lay;
	private View view;
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.getResources().getIdentifier("activity_manager", "layout", this.getPackageName()));
		initwiget();
	}

	private void initwiget() {
		content_lay=(LinearLayout) findViewById(this.getResources().getIdentifier("manager_lay","id",this.getPackageName()));
		// A missing extra gives 0, the confirmation page.
		index =getIntent().getIntExtra("contentindex",0); 
		ContentChange(index);
	}

	/**
	 * Cases 2 to 6 read their extras from the intent that started this activity, so a call with
	 * one of those indexes expects the extras to be there.
	 */
	public void ContentChange(int index) {
		Intent intent=this.getIntent();
		switch (index) {		//整合模块内容的选择
		case 0:		
			view = LinearLayout.inflate(this,this.getResources().getIdentifier("activity_register_confirmmsg", "layout", this.getPackageName()), null);
			ConfirmationData.getInstance().Confirmationinit(this,view);
			break;
		case 1:		
			view = LinearLayout.inflate(this,this.getResources().getIdentifier("activity_prize_pool_mtsdk", "layout",this.getPackageName()), null);
			MyPoolDate.getInstance().initViews(this, view);
			break;
		case 2:		
			String advid=intent.getStringExtra("advid");
			String advname=intent.getStringExtra("advname");
			view = LinearLayout.inflate(this,this.getResources().getIdentifier("activity_ad_detail_mtsdk", "layout",this.getPackageName()), null);
			AdDetailData.getInstance().initOptions(this, view, advid, advname);
			break;
		case 3:	
			// Here "info" is read as a String, while cases 4 and 6 read the same key as a
			// Serializable Lottery.
			String prizeidstr=intent.getStringExtra("prizeid");	
			String exchangeiddstr=intent.getStringExtra("info");
			String buytypestr=intent.getStringExtra("buytype");
			int typeindex=intent.getIntExtra("type", 1);
			String issalestr=intent.getStringExtra("issale");
			String convertCodestr=intent.getStringExtra("convertCode");
			view = LinearLayout.inflate(this,this.getResources().getIdentifier("activity_prize_detail_mtsdk", "layout", this.getPackageName()), null);
			AwardDetailData.getInstance().initOptions(this, view, prizeidstr, exchangeiddstr,buytypestr,typeindex,issalestr,convertCodestr);
			break;
		case 4:		
			// The Lottery is passed on as received, and may be null if the extra is absent.
			Lottery lottery=(Lottery) this.getIntent().getSerializableExtra("info");
			view = LinearLayout.inflate(this,this.getResources().getIdentifier("activity_convert_mtsdk", "layout", this.getPackageName()),null);
			ConvertData.getInstance().initViews(this, view, lottery);
			break;
		case 5:		
			String exchangeIdstr=intent.getStringExtra("exchangeId");
			view = LinearLayout.inflate(this,this.getResources().getIdentifier("activity_convert_online_mtsdk", "layout", this.getPackageName()),null);
			ConvertByOnlineData.getInstance().initViews(this, view, exchangeIdstr);
			break;
		case 6:		
			Lottery lottery2=(Lottery) this.getIntent().getSerializableExtra("info");
			view = LinearLayout.inflate(this,this.getResources().getIdentifier("activity_convert_by_people_mtsdk", "layout", this.getPackageName()),null);
			ConvertByPeopleData.getInstance().initViews(this, view, lottery2);
			break;
		default:
			break;
		}
		// Old content is removed first, so only one page is shown at a time.
		content_lay.removeAllViews();
		content_lay.addView(view);
	}

	@Override
	protected void onDestroy() {
		MyPoolDate.release(this);
		super.onDestroy();
	}

	@Override
	protected void workOkBtn(int index) {
		// The OK index is passed to AwardDetailData whatever page is currently shown.
		AwardDetailData.getInstance().workOkBtn(index);
	}

}
