/*
 * Shows a QR code image fetched from the server, with a button that opens QRcodeActivity. onCreate
 * builds the views and sends one (204, 406) request. QRHandler passes the returned codeUrl to
 * ImageLoader for qrcodeImage. A network error only shows a toast and leaves the image as the
 * layout set it.
 */
package cn.ralralia.cqnewsnet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.ralralia.cqnewsnet.common.NetWorkHandler;
import cn.ralralia.cqnewsnet.common.StringUtils;
import cn.ralralia.cqnewsnet.lib.ImageLoader;
import cn.ralralia.cqnewsnet.widget.CommonToast;

import com.obnotia.acs.protocol.common.share.dataset.DatasetService;
import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.common.event.EventFactory;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

/**
 * 下载二维码选择页
 */
public class QRCodeSelectActivity extends BaseActivity {
	private Button scanQrcode_Btn;

	private ImageView qrcodeImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("mtus_chooseqrcode", "layout", getPackageName()));
		scanQrcode_Btn = (Button) findViewById(getResources().getIdentifier("scanQrcode_Btn", "id", getPackageName()));
		scanQrcode_Btn.setOnClickListener(scanQrcodeClick);
		qrcodeImage = (ImageView) findViewById(getResources().getIdentifier("download_ImageV", "id", getPackageName()));
		// Called once per creation, so the image is not fetched again on resume.
		checkVersionServer("0");
	}

	private View.OnClickListener scanQrcodeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent qrcodeIntent = new Intent(QRCodeSelectActivity.this, QRcodeActivity.class);
			startActivity(qrcodeIntent);
		}
	};

	private NetWorkHandler QRHandler = new NetWorkHandler() {

		@Override
		protected void excute(IDataset retDs, int subSystemNo, int functionId) {

			if ((subSystemNo == 204) && (functionId == 406)) {
				String qrcodeurl = retDs.getString("codeUrl");
				// When StringUtils.isEmpty reports the URL as empty, the image is left as it is.
				if (!StringUtils.isEmpty(qrcodeurl)) {
					ImageLoader.getInstance().displayImage(qrcodeurl, qrcodeImage);
				}
			}
		}

		@Override
		protected void errorDetail(INetworkEvent event) {
			CommonToast.makeText(QRCodeSelectActivity.this, "网络错误，二维码加载失败", -16776961);
		}
	};

	/**
	 * 请求服务器获取二维码地址
	 * 
	 * @param type
	 *            请求类型
	 */
	private void checkVersionServer(String type) {
		INetworkEvent event = EventFactory.getEvent(204, 406);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("type", type);
		// aiid is a fixed value sent with every request; only type comes from the caller.
		ds.insertString("aiid", "96");
		event.setDataset(ds);
		postNetRequest(event, QRHandler);
	}
}
