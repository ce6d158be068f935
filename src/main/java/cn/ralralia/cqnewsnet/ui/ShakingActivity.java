/*
 * Drives a shake-to-win lottery screen for one activity. On creation it reads sid, fid and
 * actionType from the launching Intent and requests the activity details (204/402), which fill the
 * image and text views. While resumed, a CensorManager reports shakes. A shake is accepted only
 * while isCanshake is true; it plays a sound, vibrates and sends a draw request (204/404). The
 * reply picks one of four RalraLiaDialog prompts. A prize can be saved with 205-style request
 * 204/405, and every dialog exit or network failure sets isCanshake back to true.
 */
package cn.ralralia.cqnewsnet.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralralia.cqnewsnet.app.AppManager;
import cn.ralralia.cqnewsnet.common.CensorManager;
import cn.ralralia.cqnewsnet.common.NetWorkHandler;
import cn.ralralia.cqnewsnet.common.SoundManager;
import cn.ralralia.cqnewsnet.common.StringUtils;
import cn.ralralia.cqnewsnet.lib.DisplayImageOptions;
import cn.ralralia.cqnewsnet.lib.ImageLoader;
import cn.ralralia.cqnewsnet.widget.CommonToast;
import cn.ralralia.cqnewsnet.widget.RalraLiaDialog;

import com.obnotia.acs.protocol.common.share.dataset.DatasetService;
import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.common.event.EventFactory;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

public class ShakingActivity extends BaseActivity{
	
	private ImageView imageView;
	private TextView companyname;
	private TextView sphone;
	private TextView saddress;
	private TextView sendtime;
	private TextView actiondetail;
	private TextView awardName;
	/**是否可以摇奖*/
	private boolean isCanshake=true;
	/**摇一摇管理器*/
	private CensorManager csm;
	/**摇一摇的动作类型*/
	private String shakeActionType;
	/**摇一摇的机构sid*/
	private String shakeSid;
	/**摇一摇的活动fid*/
	private String shakeFid;
	private Vibrator vibrator;
	/**
	 * Re-read from the main activity on every onResume and sent with draw and save requests.
	 */
	private String signature;
	private SoundManager sm;
	/**
	 * A value of -1 is treated as not logged in when the user confirms a prize.
	 */
	private long uid;
	/**手机机器码*/
	private String machineCode ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view id are looked up by resource name at runtime rather than
		// through R constants.
		setContentView(getResources().getIdentifier("mtus_shakedetail", "layout", getPackageName()));
		initViews();
		Intent shakeIntent = getIntent();
		shakeSid=shakeIntent.getStringExtra("sid");
		shakeFid=shakeIntent.getStringExtra("fid");
		shakeActionType = shakeIntent.getStringExtra("actionType");
		// Runs after initViews so the detail reply has views to fill.
		actionDetailInfoServer(shakeFid, shakeSid);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Signature and uid are refreshed on each resume. A new CensorManager is created each time
		// because onPause and onStop stop the previous one.
		signature = AppManager.getAppManager().getMainActivity().getSignature();
		uid= AppManager.getAppManager().getMainActivity().getLoginUid();
		csm = new CensorManager(this);
		csm.setonShakedListener(sensorShakedListener);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);  
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a running vibration and stops shake detection so no draw starts while the screen
		// is hidden.
		if(vibrator!=null)
			vibrator.cancel();
		if(csm!=null)
			csm.stop();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(vibrator!=null)
			vibrator.cancel();
		if(csm!=null)
			csm.stop();
	}
	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		if(vibrator!=null)
			vibrator.cancel();
		if(csm!=null)
			csm.stop();
		// The SoundManager is created once in initViews, so it is released only here, not in
		// onPause or onStop.
		if(sm!=null)
			sm.release();
		super.onDestroy();
	}
	
	public void onAction(View v){
		// Only the view whose resource name is fistpage_ImageV closes the screen. Clicks from any
		// other view are ignored.
		if(v.getId()==getResources().getIdentifier("fistpage_ImageV", "id", getPackageName())){
			this.finish();
		}
	}
	
	/**
	 * 初始化信息
	 */
	private void initViews() {
		imageView=(ImageView) findViewById(getResources().getIdentifier("awardimage_ImageV", "id", getPackageName()));
		companyname=(TextView) findViewById(getResources().getIdentifier("companyName", "id", getPackageName()));
		awardName=(TextView) findViewById(getResources().getIdentifier("prize_TextV", "id", getPackageName()));
		sphone=(TextView) findViewById(getResources().getIdentifier("actionphone_TextV", "id", getPackageName()));
		saddress=(TextView) findViewById(getResources().getIdentifier("conver_address", "id", getPackageName()));
		sendtime=(TextView) findViewById(getResources().getIdentifier("endtime", "id", getPackageName()));
		actiondetail=(TextView) findViewById(getResources().getIdentifier("actioncontent_TextV", "id", getPackageName()));
		sm=new SoundManager(this);
		// Read once at creation and sent as machinecode with every draw request.
		machineCode = AppManager.getAppManager().getMainActivity().getMachineCode();
	}
	/**
	 * 暂时无法摇奖的提示弹窗
	 * @param builder
	 */
	private void showErrorInfoDialog(RalraLiaDialog.Builder builder) {
		builder.setMessage("对不起，暂时无法摇奖");
		// Every button and cancel path below sets isCanshake back to true, because the shake
		// listener cleared it before the request.
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isCanshake =true;
			}
		});
		// Each dialog picks its button layout through setFlage. This one uses 7, the success
		// dialog uses 6 or 1, the failure dialog 5 or 0, and the no-count dialog -1.
		builder.setFlage(7);//设置弹窗显示
		Dialog dialog=builder.create();
		dialog.setOnCancelListener(ShakeOnCancelListener);
		dialog.setCanceledOnTouchOutside(false);
		// The reply can arrive after the activity started finishing, and showing a dialog then
		// would fail, so it is skipped.
		if(!isFinishing())
		dialog.show();
	}
	/**
	 * 弹出中奖对话框
	 * @param retDs
	 */
	private void showSuccessDialog(RalraLiaDialog.Builder builder,final IDataset retDs){
		// aid identifies the prize for saveAwardServer. ernieNum is the count of remaining draws
		// and chooses the text, the flag and the negative button's action.
		final int aid=retDs.getInt("aid");
		final String aname=retDs.getString("aname");
		final int alevel=retDs.getInt("alevel");
		final int ernieNum=retDs.getInt("ernieNum");
		String level=StringUtils.NumToStr(alevel);//中奖等级
		builder.setTitle("恭喜你，中奖了！");
		builder.setMessage(level+"\t"+aname);
		if(ernieNum==0){
			//没有机会了
			builder.setShakecount("亲，邀请好友后，可以增加摇奖机会哟！");
		}else{
			//还有机会
			builder.setShakecount("你还剩余"+ernieNum+"次摇奖机会");
		}
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
					// Only a uid other than -1 saves the prize. Otherwise a toast is shown and the
					// whole app exits through AppManager.
					if(uid != -1){
						//如果用户登陆则保存奖品
						saveAwardServer(shakeFid+"", aid+"", signature);
						dialog.dismiss();
					}else {
						//用户未登陆弹出提示信息
						CommonToast.makeText(ShakingActivity.this,"您未登陆，请先登陆后再进入", Color.RED);
						AppManager.getAppManager().AppExit(ShakingActivity.this);

					}
					isCanshake = true;
			}
		});
		
		builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// With zero draws left, this button opens InviteActivity for the same fid.
				// Otherwise it only closes the dialog.
				if(ernieNum == 0){
					//如果没有机会了，显示邀请页面
					Intent intent = new Intent(ShakingActivity.this,InviteActivity.class);
					intent.putExtra("fid", shakeFid+"");
					startActivity(intent);
					isCanshake =true;
					dialog.dismiss();
				}else {
					//还有机会可用则直接关闭dialog并激活摇奖
					dialog.dismiss();
					isCanshake = true;
				}
				
			}
		});
		if(ernieNum==0){
			builder.setFlage(6);
		}else{
			builder.setFlage(1);
		}
		Dialog dialog=builder.create();
		dialog.setOnCancelListener(ShakeOnCancelListener);
		dialog.setCanceledOnTouchOutside(false);
		if(!isFinishing())
		dialog.show();
	}
	
	/**
	 * 没有摇中弹出
	 * @param builder
	 * @param retDs
	 */
	private void showFailedDialog(RalraLiaDialog.Builder builder,IDataset retDs) {
		final int ernieNum=retDs.getInt("ernieNum");
		builder.setMessage("革命尚未成功，请继续努力！");
		if(ernieNum==0){
			builder.setShakecount("亲，邀请好友后，可以增加摇奖机会哟！");
		}else{
			builder.setShakecount("你还剩余"+ernieNum+"次摇奖机会");
		}
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//如果次数为0并且点击确定则关闭activity
				if(ernieNum==0){
					dialog.dismiss();
					ShakingActivity.this.finish();
				}else{
					isCanshake =true;
					dialog.dismiss();
				}
			}
		});
		// The invite button is added only when no draws remain.
		if(ernieNum==0){
			builder.setFlage(5);
			builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {					
					Intent intent = new Intent(ShakingActivity.this,InviteActivity.class);
					intent.putExtra("fid", shakeFid+"");
					startActivity(intent);
					dialog.dismiss();
					isCanshake =true;
				}
			});
		}else{
			builder.setFlage(0);
		}
		
		Dialog dialog=builder.create();
		dialog.setOnCancelListener(ShakeOnCancelListener);
		dialog.setCanceledOnTouchOutside(false);
		if(!isFinishing())
		dialog.show();
	}

	/**
	 * 没有摇奖次数时的提示弹窗
	 */
	private void showNoCountDialog(RalraLiaDialog.Builder builder) {
		builder.setMessage("亲，邀请好友后又有机会摇哟！");
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isCanshake =true;
				ShakingActivity.this.finish();
			}
		});
		
		builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(ShakingActivity.this,InviteActivity.class);
				intent.putExtra("fid", shakeFid+"");
				startActivity(intent);
				dialog.dismiss();
				isCanshake =true;
			}
		});
		// Confirm closes this screen, and the other button opens InviteActivity with the current
		// fid.
		builder.setFlage(-1);
		Dialog dialog=builder.create();
		dialog.setOnCancelListener(ShakeOnCancelListener);
		dialog.setCanceledOnTouchOutside(false);
		if(!isFinishing())
		dialog.show();
	}
	
	
	NetWorkHandler netWorkHandler = new NetWorkHandler() {
		@Override
		protected void excute(IDataset retDs,int subSystemNo,int functionId) {
			//活动，奖项信息返回处理
			if(subSystemNo==204&&functionId==402){
				removeDialog(1);
				String url=retDs.getString("fpicture");
				
				// fpicture may hold several comma-separated URLs. Only the first is shown, with
				// the mtus_moren drawable used for all three placeholder slots.
				String s[]=url.split(",");
				ImageLoader.getInstance().displayImage(s[0], imageView,new DisplayImageOptions(new int[]{
						getResources().getIdentifier("mtus_moren", "drawable", getPackageName()),
						getResources().getIdentifier("mtus_moren", "drawable", getPackageName()),
						getResources().getIdentifier("mtus_moren", "drawable", getPackageName())
					}, false));
				// aname is a list of prizes separated by &. For example, an item "1:TV:3" is cut
				// at its last ':' to "1:TV". The first char "1" is parsed and the first two chars
				// "1:" are replaced by NumToStr(1)+":".
				String [] awards = retDs.getString("aname").split("&");
				StringBuffer sb = new StringBuffer();
				for(int i=0;i<awards.length;i++){
					String ai=awards[i];
					 try {
						// An item without ':' or with a non-digit first char throws. The empty
						// catch then appends the item as it was at that point, either the original
						// or the already-truncated text.
						ai = ai.substring(0,ai.lastIndexOf(":"));
						String re=ai.substring(0, 1);
						String rp=awards[i].substring(0, 2);
						Log.i("DEBUGE",rp);
						// replaceAll treats rp as a regular expression and replaces every match in
						// ai, not only the leading one.
						ai = ai.replaceAll(rp, StringUtils.NumToStr(Integer.parseInt(re))+":");
					} catch (Exception e) {
					}
					sb.append(ai+"\n");
				}
				awardName.setText(sb.toString());
				companyname.setText(retDs.getString("fname"));
				String phonenumber = retDs.getString("scontact");
				// The phone row is hidden when there is no contact. The address row is always
				// shown with its prefix.
				if(StringUtils.isEmpty(phonenumber)){
					sphone.setVisibility(View.GONE);
				}else {
					sphone.setText("电话："+phonenumber);
				}
				saddress.setText("地址："+retDs.getString("faddress"));
				sendtime.setText("活动时间:"+StringUtils.splitDate(retDs.getString("fstartTime"))+"至"+StringUtils.splitDate(retDs.getString("fendTime")));
				actiondetail.setText(retDs.getString("fintroduction"));
			}else if(subSystemNo==204&&functionId==404){
				removeDialog(1);//关闭对话框
				int state=retDs.getInt("state");
				int shakeCount = retDs.getInt("ernieNum");
				RalraLiaDialog.Builder builder = new RalraLiaDialog.Builder(ShakingActivity.this);
				if(state==-1){
					if(shakeCount==0){
						showNoCountDialog(builder);
					}else{
						showErrorInfoDialog(builder);
					}
				}else if(state ==0){//未摇中
					showFailedDialog(builder,retDs);
				}else if(state ==1){//摇中
					showSuccessDialog(builder,retDs);
				}else if(state==2){
					CommonToast.makeText(ShakingActivity.this, "您未登陆，请先登陆后再进入", Color.RED);
					AppManager.getAppManager().AppExit(ShakingActivity.this);
					
				}else if(state ==-2 ){//未登陆
					CommonToast.makeText(ShakingActivity.this, "您未登陆，请先登陆后再进入", Color.RED);
					AppManager.getAppManager().AppExit(ShakingActivity.this);
				}
			}else if(subSystemNo==204&&functionId==405){
				int state=retDs.getInt("state");
				if(state == -1){
					//未登陆提示重新登陆
					CommonToast.makeText(ShakingActivity.this, "您未登陆，请先登陆后再进入", Color.RED);
					AppManager.getAppManager().AppExit(ShakingActivity.this);
				}else if(state ==0){
					//保存失败
					CommonToast.makeText(ShakingActivity.this, "保存失败！！", Color.BLUE);
				}else if(state ==1){
					//保存成功
					CommonToast.makeText(ShakingActivity.this, "保存成功！！", Color.BLUE);
				}
			}
		}
		/**
		 * 连接失败信息
		 */
		@Override
		protected void errorDetail(INetworkEvent event) {
			// On failure of the draw request, shaking is re-enabled, since no dialog will do it.
			// The save failure only shows a toast.
			if(event.getSubSystemNo()==204&&event.getFunctionId()==405){
				CommonToast.makeText(ShakingActivity.this, "保存失败！！", Color.BLUE);
			}else if(event.getSubSystemNo()==204&&event.getFunctionId()==402){
				CommonToast.makeText(ShakingActivity.this, "请求数据失败", Color.RED);
				removeDialog(1);//关闭对话框
			}else if(event.getSubSystemNo()==204&&event.getFunctionId()==404){
				isCanshake=true;
				removeDialog(1);//关闭对话框
			}
			
		}
	};
	/**
	 * 发送网络请求获取详情信息
	 * @param fid
	 * @param sid
	 */
	private void actionDetailInfoServer(String fid,String sid){
		// The progress dialog opened here stays until the 402 reply or its error closes it.
		showProgreessDialog();
		INetworkEvent event = EventFactory.getEvent(204,402);
		IDataset dataset=DatasetService.getDefaultInstance().getDataset();
		dataset.insertString("fid", fid);
		dataset.insertString("sid", sid);
		event.setDataset(dataset);
		postNetRequest(event, netWorkHandler);
	}
	
	/**
	 * The sid, fid and ernieType come from the launching Intent. The uid is sent as text, so a
	 * missing login goes out as "-1".
	 */
	private void shakeAwardServer(String sid,String fid,String ernieType,String signature){
		showProgreessDialog();
		INetworkEvent event = EventFactory.getEvent(204,404);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("sid", sid);
		ds.insertString("fid", fid);
		ds.insertString("ernieType", ernieType);
		ds.insertString("signature", signature);
		ds.insertString("uid", uid+"");
		ds.insertString("machinecode", machineCode);
		ds.insertString("aiid", "96");
		event.setDataset(ds);
		postNetRequest(event, netWorkHandler);
		
	}
	
	/**
	 * Unlike the other two requests, this one opens no progress dialog, so a slow save does not
	 * block the prize dialog from closing.
	 */
	private void saveAwardServer(String fid,String aid,String signature){
		INetworkEvent event = EventFactory.getEvent(204,405);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("fid", fid);
		ds.insertString("aid", aid);
		ds.insertString("uid", uid+"");
		ds.insertString("signature", signature);
		ds.insertString("aiid", "96");
		event.setDataset(ds);
		postNetRequest(event, netWorkHandler);
	}
	
	/**
	 * 摇一摇监听器
	 */
	CensorManager.OnShakedListener sensorShakedListener= new CensorManager.OnShakedListener() {
		@Override
		public void shake() {
			// isCanshake is cleared before the request so repeated shake events during one draw
			// send only one request.
			if(isCanshake){
				isCanshake = false;
				sm.playVoice(3, 0);
				// The pattern alternates off and on durations, so the device waits 100 ms and then
				// vibrates 400 ms.
				long [] pattern = {100,400};   // 等待100毫秒后振动400毫秒
				vibrator.vibrate(pattern,-1);           // -1：不重复
				shakeAwardServer(shakeSid, shakeFid, shakeActionType, signature);
			}
		}
	};

	/**
	 * 摇一摇取消监听器
	 */
	DialogInterface.OnCancelListener ShakeOnCancelListener =new  DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Dismissing a dialog with the back key counts as cancel, so this re-enables shaking
			// like the buttons do.
			isCanshake=true;
		}
	};
}
