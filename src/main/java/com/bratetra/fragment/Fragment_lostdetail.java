/*
 * Shows one lost-and-found record in full. newInstance stores the id in the arguments, onCreate
 * reads it and starts a request, and onCreateView binds the text and image views. When the reply
 * arrives, LostDetailhandler unescapes it with Html.fromHtml and parses it with a namespace-aware
 * SAX parser into one detail entity. It then loads the big picture and fills the views, decoding
 * the Base64 fields. The handler writes to the views directly, so they must exist when the reply
 * comes.
 */
package com.bratetra.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovia.task.BaseHandler;
import com.selnovia.task.BaseThread;
import com.bratetra.entity.Entity_Lost_Detail;
import com.bratetra.util.Entity_LostDetail_SAXhandler;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.ProjectAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 寻物启事详细内容界面
 */
public class Fragment_lostdetail extends Fragment {
	public static final String TAG = "Fragment_lostdetail";
	public static final String ID = "ID";
	public static final String baseUrl = "http://lostfound.example/swzlwbs/SwzlWS.asmx/GetContent?Id=";
	public static final String basePicUrl = "http://lostfound.example/swzl2/";
	/**
	 * Record id read from the arguments in onCreate and appended to baseUrl by LoadData.
	 */
	private String id;
	private ImageView lost_bigPic;	// big photo
	private TextView lost_clazz, lost_title, lost_time, 
	lost_address, lost_name, lost_call, lost_detail;
	/**
	 * 初始化在这里设置——>静态方法
	 */
	public static Fragment_lostdetail newInstance(String id) {
		Fragment_lostdetail lostdetail = new Fragment_lostdetail(); 
		Bundle bundle = new Bundle();
		bundle.putString(ID, id);
		lostdetail.setArguments(bundle);
		return lostdetail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts here, before onCreateView has bound the views the reply will fill.
		id = getArguments().getString(ID);
		LoadData();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载布局
		View v = inflater.inflate(R.layout.fragment_lostdetail, null);

		// 初始化内部控件
		lost_bigPic = (ImageView) v.findViewById(R.id.lost_bigpic);
		lost_clazz = (TextView) v.findViewById(R.id.lost_clazz);
		lost_title = (TextView) v.findViewById(R.id.lost_title);
		lost_time = (TextView) v.findViewById(R.id.lost_time);
		lost_address = (TextView) v.findViewById(R.id.lost_address);
		lost_name = (TextView) v.findViewById(R.id.lost_name);
		lost_call = (TextView) v.findViewById(R.id.lost_call);
		lost_detail = (TextView) v.findViewById(R.id.lost_detail);
		
		
		return v;
	}

	/**
	 * 进行数据的异步加载
	 */
	public void LoadData() {
		// The handler gets no view and the current activity as context; each call makes a new
		// handler and thread.
		LostDetailhandler handler = new LostDetailhandler(null, getActivity());
		// The id is appended raw after Id=, with no URL encoding.
		BaseThread baseThread = BaseThread.newInstance(handler, baseUrl+id, null);
		baseThread.start();
	}

	public class LostDetailhandler extends BaseHandler {

		public LostDetailhandler(View v, Context context) {
			super(v, context);
		}

		@Override
		public void doSuccess(Message msg) {
			// 进行解析xml数据
			Log.i(TAG, Html.fromHtml(msg.obj.toString()).toString());
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			Entity_LostDetail_SAXhandler saXhandler = new Entity_LostDetail_SAXhandler();
			SAXParser parser;

			try {
				parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				// 不解析外部实体
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setContentHandler(saXhandler);

				// Html.fromHtml strips the reply's wrapper and unescapes the embedded XML; the
				// text is parsed as bytes in the platform charset.
				InputSource inputSource = new InputSource(new ByteArrayInputStream(Html.fromHtml(msg.obj.toString()).toString().getBytes()));
				reader.parse(inputSource);
				Entity_Lost_Detail entity_Lost_Detail = saXhandler.getEntity_lost_detail();
				Log.i(TAG, entity_Lost_Detail.toString());
				// bigpic is a name appended to basePicUrl, passed with the news_default_big
				// drawable id.
				ProjectAdapter.displayImg(basePicUrl+entity_Lost_Detail.getBigpic(), lost_bigPic, R.drawable.news_default_big);
				// base64解码
				lost_clazz.setText(new String(Base64.decode(entity_Lost_Detail.getClazz(), 0)));
				lost_title.setText(new String(Base64.decode(entity_Lost_Detail.getTitle(), 0)));
				// Time and phone are shown as received, matching the post screen, which sends them
				// without Base64.
				lost_time.setText(entity_Lost_Detail.getPublicTime());
				lost_address.setText(new String(Base64.decode(entity_Lost_Detail.getAddress(), 0)));
				lost_name.setText(new String(Base64.decode(entity_Lost_Detail.getUsername(), 0)));
				lost_call.setText(entity_Lost_Detail.getTelnum());
				lost_detail.setText(new String(Base64.decode(entity_Lost_Detail.getContnet(), 0)));
			} catch (ParserConfigurationException e) {
				// Parse failures are only logged, and the views are left as they were.
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}
	}
}
