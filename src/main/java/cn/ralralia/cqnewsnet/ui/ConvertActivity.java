/*
 * Shows one prize ticket's details and lets the user redeem, give away or discard it. Each
 * onResume reads the login uid and signature from the main activity, takes the ticket id from the
 * intent and posts a detail request. netWorkHandler fills the views from the reply and caches the
 * ticket state, award code and fcid, and those cached fields then decide what onAction does.
 * Replies to the redeem and drop requests update the same fields, so later taps show the matching
 * toast instead of sending the request again.
 */
package cn.ralralia.cqnewsnet.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralralia.cqnewsnet.app.AppManager;
import cn.ralralia.cqnewsnet.common.NetWorkHandler;
import cn.ralralia.cqnewsnet.common.StringUtils;
import cn.ralralia.cqnewsnet.lib.DisplayImageOptions;
import cn.ralralia.cqnewsnet.lib.ImageLoader;
import cn.ralralia.cqnewsnet.widget.CommonToast;
import cn.ralralia.cqnewsnet.widget.RalraLiaDialog;

import com.obnotia.acs.protocol.common.share.dataset.DatasetService;
import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.common.event.EventFactory;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

public class ConvertActivity extends BaseActivity {

	private ImageView img_lotterIcon;
	private TextView tv_prizeName;

	private TextView giveaward;
	private TextView dropaward;

	private TextView tv_phone;

	private TextView tv_time;

	private TextView tv_mima;

	private TextView tv_prizeIntroduce;
	private TextView tv_converaddress;

	private ImageView hadconvert;

	/**
	 * Ticket state taken from the detail reply and overwritten by the redeem reply; it stays 0
	 * until a reply arrives, so before that onAction's redeem branch does nothing.
	 */
	private int awardState;

	/**
	 * -1 means the intent carried no "iaid" extra; onResume then shows an error toast and sends no
	 * request.
	 */
	private int iaid = -1;

	/**
	 * Award code from the detail reply; compared with "5555" to choose which confirm dialog to
	 * show, and written into tv_mima once the ticket counts as redeemed.
	 */
	private String aawardcode;
	/**
	 * Stored from the detail reply and sent back with the redeem request; it stays 0 if no detail
	 * reply has arrived.
	 */
	private int fcid;

	private long uid;
	private String signature;
	/**
	 * Set only after a successful drop reply, so a failed drop can be retried; it lives in this
	 * instance only and is lost when the activity is recreated.
	 */
	boolean isdrop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name at runtime; a name missing from the package
		// gives id 0, and findViewById then returns null.
		setContentView(getResources().getIdentifier("mtus_awarddetail",
				"layout", getPackageName()));
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once in onCreate, so each detail request uses the
		// current credentials and the screen refreshes when the user returns from InviteActivity.
		uid = AppManager.getAppManager().getMainActivity().getLoginUid();
		signature = AppManager.getAppManager().getMainActivity()
				.getSignature();
		iaid = getIntent().getIntExtra("iaid", -1);
		if (iaid != -1) {
			awardContentServer(iaid + "", signature);
		} else {
			CommonToast.makeText(this, "奖券异常...", Color.RED);
		}
	}

	private void initViews() {
		img_lotterIcon = (ImageView) findViewById(getResources()
				.getIdentifier("awardimage_ImageV", "id", getPackageName()));

		giveaward = (TextView) findViewById(getResources().getIdentifier(
				"give_TextV", "id", getPackageName()));
		dropaward = (TextView) findViewById(getResources().getIdentifier(
				"drop_TextV", "id", getPackageName()));

		tv_prizeName = (TextView) findViewById(getResources().getIdentifier(
				"awardname", "id", getPackageName()));
		tv_phone = (TextView) findViewById(getResources().getIdentifier(
				"compphone_TextV", "id", getPackageName()));

		tv_prizeIntroduce = (TextView) findViewById(getResources().getIdentifier(
				"actioninfo_TextV", "id", getPackageName()));
		
		tv_time = (TextView) findViewById(getResources().getIdentifier(
				"compdata_TextV", "id", getPackageName()));
		tv_converaddress = (TextView) findViewById(getResources().getIdentifier(
				"compadds_TextV", "id", getPackageName()));

		tv_mima = (TextView) findViewById(getResources().getIdentifier("mima",
				"id", getPackageName()));
		hadconvert = (ImageView) findViewById(getResources().getIdentifier(
				"hadconvert", "id", getPackageName()));

		giveaward.setOnClickListener(giveOnClick);
		dropaward.setOnClickListener(dropOnClick);

	}

	public void onAction(View v) {
		if (v.getId() == getResources().getIdentifier("fistpage_ImageV", "id",
				getPackageName())) {
			finish();
		} else if (v.getId() == getResources().getIdentifier("convert", "id",
				getPackageName())) {

			// Only state 1 can start a redeem; states 2 to 4 only show a toast, and any other
			// value, including the initial 0, does nothing.
			if (awardState == 1) {
				RalraLiaDialog.Builder builder = new RalraLiaDialog.Builder(this);
				// The trimmed award code picks the dialog: "5555" offers a choice between opening
				// a web page and redeeming on the spot, any other code asks for a single
				// confirmation.
				if (aawardcode.trim().equals("5555")) {
					showConverDialog(builder);
				} else {
					showTipsDialog(builder);
				}
			} else if (awardState == 2) {
				CommonToast.makeText(this, "该奖券已兑换！", Color.BLUE);
			} else if (awardState == 3) {
				CommonToast.makeText(this, "该奖券正在交易！", Color.BLUE);
			} else if (awardState == 4) {
				CommonToast.makeText(this, "该奖券已过期！", Color.BLUE);
			}

		}
	}

	private void showConverDialog(RalraLiaDialog.Builder builder) {

		builder.setMessage("请选择兑奖方式？（如果选择现场兑奖，请在工作人员见证下进行，请勿私自兑奖！）");
		// The positive button opens the web page in a browser and sends no request; only the
		// negative button sends the redeem request.
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				String uriString = "http://www.prize-exchange.example";
				Uri uri = Uri.parse(uriString);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				convertAwardServer(iaid + "", fcid + "", signature);
				dialog.dismiss();
			}
		});
		builder.setFlage(4);
		Dialog dialog = builder.create();
		// Unlike the other dialogs, this one cannot be dismissed by touching outside it, so the
		// user has to press one of the two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	private void showTipsDialog(RalraLiaDialog.Builder builder) {

		builder.setMessage("确定兑换么？只有在商家的见证下兑换，奖券才有效哦！不然奖券可能会作废...");
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				convertAwardServer(iaid + "", fcid + "", signature);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setFlage(8);
		builder.create().show();
	}

	private void awardContentServer(String iaid, String signature) {
		showProgreessDialog();
		// The reply arrives in netWorkHandler.excute under the pair 203/206; uid must already have
		// been set by onResume.
		INetworkEvent networkEvent = EventFactory.getEvent(203, 206);
		IDataset host = DatasetService.getDefaultInstance().getDataset();
		host.insertString("iaid", iaid);
		host.insertString("uid", uid + "");
		host.insertString("signature", signature);
		networkEvent.setDataset(host);
		postNetRequest(networkEvent, netWorkHandler);
	}

	private void convertAwardServer(String iaid, String fcid, String signature) {
		// The reply arrives under 203/207; iaid and fcid come in as strings built from the int
		// fields.
		INetworkEvent networkEvent = EventFactory.getEvent(203, 207);
		IDataset host = DatasetService.getDefaultInstance().getDataset();
		host.insertString("iaid", iaid + "");
		host.insertString("fcid", fcid + "");
		host.insertString("uid", uid + "");
		host.insertString("signature", signature);
		host.insertString("aiid", "96");
		networkEvent.setDataset(host);
		postNetRequest(networkEvent, netWorkHandler);
	}
	
	 private void deleteAwardsServer(String iaid, String uid, String signature) {
		    // The reply arrives under 203/211 and is what sets isdrop.
		    INetworkEvent networkEvent = EventFactory.getEvent(203, 211);
		    IDataset host = DatasetService.getDefaultInstance().getDataset();
		    host.insertString("iaid", iaid);
		    host.insertString("uid", uid);
		    host.insertString("signature", signature);
		    networkEvent.setDataset(host);
		    postNetRequest(networkEvent, netWorkHandler);
		  }

	NetWorkHandler netWorkHandler = new NetWorkHandler() {

		@Override
		protected void excute(IDataset retDs, int subSystemNo, int functionId) {
			if (subSystemNo == 203 && functionId == 206) {
				// Dialog id 1 is removed as soon as the detail reply arrives, whatever its state.
				removeDialog(1);
				int state = retDs.getInt("state");
				// After the forced exit, state -1 matches neither branch below, so no view is
				// updated.
				if (state == -1) {
					CommonToast.makeText(ConvertActivity.this, "您已被迫下线，请先登陆！",
							Color.RED);
					AppManager.getAppManager().AppExit(ConvertActivity.this);
				}
				if (state == 0) {
					CommonToast.makeText(ConvertActivity.this, "请求失败！该奖品可能不存在！",
							Color.RED);
				} else if (state == 1) {
					awardState = retDs.getInt("iastate");
					aawardcode = retDs.getString("aawardcode");
					if (awardState == 2) {
						hadconvert.setVisibility(View.VISIBLE);
						// For a redeemed ticket the code is shown unless it is "5555"; for any
						// other state the code field is cleared and the redeemed stamp is hidden.
						if (!aawardcode.trim().equals("5555")) {
							tv_mima.setText(aawardcode);
						}
					} else {
						hadconvert.setVisibility(View.GONE);
						tv_mima.setText("");
					}
					String url = retDs.getString("picture");
					// The same drawable is passed for all three slots of the options array.
					ImageLoader.getInstance().displayImage(url, img_lotterIcon,
							new DisplayImageOptions(new int[] {
									getResources().getIdentifier("mtus_moren",
											"drawable", getPackageName()),
									getResources().getIdentifier("mtus_moren",
											"drawable", getPackageName()),
									getResources().getIdentifier("mtus_moren",
											"drawable", getPackageName()) },
									false));

					String phonenumber = retDs.getString("scontact");
					// An empty contact hides the phone view, but a non-empty one sets the text
					// without making the view visible again.
					if (StringUtils.isEmpty(phonenumber)) {
						tv_phone.setVisibility(View.GONE);
					} else {
						tv_phone.setText("电话：" + phonenumber);
					}

					tv_prizeName.setText(retDs.getString("aname"));
					// Both ends of the date range pass through StringUtils.splitDate and are
					// joined by a dash.
					tv_time.setText("兑奖期限："
							+ StringUtils.splitDate(retDs
									.getString("astarttime"))
							+ "——"
							+ StringUtils.splitDate(retDs
									.getString("awardTime")));
					tv_prizeIntroduce.setText(retDs.getString("adescription"));

					fcid = retDs.getInt("fcid");
					tv_converaddress.setText("兑奖地址："
							+ retDs.getString("faddress"));

				}

			} else if (subSystemNo == 203 && functionId == 207) {
				// Each state both toasts and, where relevant, moves awardState so that a later tap
				// on the convert button shows the right toast; states 4 and 5 leave it at 1, so
				// the user can try again.
				int state = retDs.getInt("state");
				if (state == 0) {
					CommonToast.makeText(ConvertActivity.this, "奖券已过期，兑换失败！",
							Color.RED);
					awardState = 4;
				} else if (state == 1) {
					CommonToast.makeText(ConvertActivity.this, "兑换成功！", Color.RED);
					awardState = 2;
					hadconvert.setVisibility(View.VISIBLE);
					// This shows the code cached from the detail reply, including "5555", which
					// the detail branch would have hidden.
					tv_mima.setText(aawardcode);
				} else if (state == 2) {
					CommonToast.makeText(ConvertActivity.this, "该奖券已经兑换",
							Color.RED);
					awardState = 2;
					hadconvert.setVisibility(View.VISIBLE);
					tv_mima.setText(aawardcode);
				} else if (state == 3) {
					CommonToast.makeText(ConvertActivity.this, "奖券正在交易，兑换失败！",
							Color.RED);
					awardState = 3;
				} else if (state == 4) {
					CommonToast.makeText(ConvertActivity.this, "兑奖时间未到，不可兑奖！",
							Color.RED);
				} else if (state == 5) {
					CommonToast.makeText(ConvertActivity.this, "兑换失败！", Color.RED);
				} else if (state == -1) {
					CommonToast.makeText(ConvertActivity.this, "您已被迫下线，请先登陆！",
							Color.RED);
					AppManager.getAppManager().AppExit(ConvertActivity.this);
				}
			} else if (subSystemNo == 203 && functionId == 211) {
				// In the drop reply, state 0 means forced logout, unlike the other two replies,
				// where it means failure.
				int state = retDs.getInt("state");
				if (state == 0) {
					CommonToast.makeText(ConvertActivity.this, "你已被迫下线，请先登陆！",
							Color.RED);
					  AppManager.getAppManager().AppExit(ConvertActivity.this);
				} else if (state == 1) {
					CommonToast.makeText(ConvertActivity.this, "奖品丢弃成功！",
							Color.BLUE);
					isdrop = true;

				}
			}
		}

		// Only the detail request removes dialog 1 here; the redeem and drop failures show a toast
		// and change no state, so the user can retry.
		protected void errorDetail(INetworkEvent netEvent) {
			if (netEvent.getSubSystemNo() == 203
					&& netEvent.getFunctionId() == 206) {
				removeDialog(1);
			} else if (netEvent.getSubSystemNo() == 203
					&& netEvent.getFunctionId() == 207) {
				CommonToast.makeText(ConvertActivity.this, "兑换失败！", Color.RED);
			}else if (netEvent.getSubSystemNo() == 203
					&& netEvent.getFunctionId() == 211) {
				CommonToast.makeText(ConvertActivity.this, "奖品丢弃失败", Color.RED);
			}
		}
	};

	View.OnClickListener giveOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent giveawardIntent = new Intent(ConvertActivity.this,
					InviteActivity.class);
			giveawardIntent.putExtra("doType", 1);
			// iaid is passed as a String extra, while this activity reads its own "iaid" extra as
			// an int.
			giveawardIntent.putExtra("iaid", iaid + "");
			startActivity(giveawardIntent);

		}
	};

	View.OnClickListener dropOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(ConvertActivity.this);

			builder.setMessage("确定要丢弃此奖品?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// The isdrop check runs when the user confirms, so several taps before
							// the first reply arrives can each send a delete request.
							if (!isdrop) {
								deleteAwardsServer(iaid + "", uid + "", signature);
							} else {
								CommonToast.makeText(ConvertActivity.this, "该奖品已丢弃", Color.RED);
							}
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	};
}
