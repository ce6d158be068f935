/*
 * Lets the user pick a phone contact and either send them an SMS invitation or give them a prize
 * coupon, depending on the "doType" extra. A background task reads contacts from the phone store
 * and, when the SIM is ready, from two SIM providers into contactList, sorts them by name and then
 * builds the list adapter and the autocomplete suggestions. The search button re-queries the
 * contacts provider by name or number and rebuilds the same contactList in place. A letter bar and
 * a floating overlay letter let the user jump through the list. Picks end in a server request, and
 * the reply to a gift is handled by netWorkHandler.
 */
package cn.ralralia.cqnewsnet.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralralia.cqnewsnet.adapter.InviteListAdapter;
import cn.ralralia.cqnewsnet.app.AppConfig;
import cn.ralralia.cqnewsnet.app.AppManager;
import cn.ralralia.cqnewsnet.bean.PhoneInfo;
import cn.ralralia.cqnewsnet.common.NetWorkHandler;
import cn.ralralia.cqnewsnet.widget.CommonToast;
import cn.ralralia.cqnewsnet.widget.RightCharacterListView;

import com.obnotia.acs.protocol.common.share.dataset.DatasetService;
import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.common.event.EventFactory;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class InviteActivity extends BaseActivity implements OnScrollListener {
	private RightCharacterListView letterListView;
	private ListView listMain;
	/**
	 * Contact chosen for a gift; read by the gift reply handler so an unregistered recipient can
	 * be invited instead.
	 */
	private PhoneInfo info;
	/**
	 * Taken from the "fid" intent extra and sent as "fid" with each invitation record.
	 */
	private String actionId;
	private long uid;
	private String signauture;
	/**
	 * 0 means a pick sends an invitation, 1 means it gives a coupon; other values make picks do
	 * nothing.
	 */
	private int doType;
	private InviteListAdapter listAdapter;
	/**
	 * Shared by the loader, the adapter, the scroll overlay, the letter bar and the search; each
	 * entry's index holds the lowercase first letter used for jumping.
	 */
	List<PhoneInfo> contactList;
	/**
	 * Suggestions of the form "<name>number", filled once from contactList after loading.
	 */
	List<String> autolist = new ArrayList<String>();
	private AutoCompleteTextView autoCompleteTextView;
	private Button button;
	private TelephonyManager manager;
	private static final int DIALOG_KEY = 0;
	protected Cursor mCursor = null;
	private TextView txtOverlay;
	/**
	 * Last scroll state seen, read again by DisapearThread when its delayed run fires.
	 */
	private int scrollState;
	private Handler handler;
	private WindowManager windowManager;
	private DisapearThread disapearThread;
	/**
	 * Coupon id from the "iaid" intent extra, sent with each gift request.
	 */
	private String iaid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at run time, so a renamed resource gives id 0
		// and a null view.
		setContentView(getResources().getIdentifier("mtus_invite", "layout",
				getPackageName()));
		manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		contactList = new ArrayList<PhoneInfo>();
		initViews();
		Intent intent = getIntent();
		actionId = intent.getStringExtra("fid");
		doType = intent.getIntExtra("doType", 0);
		iaid = intent.getStringExtra("iaid");
		// The contact scan runs off the main thread; its onPreExecute shows the progress dialog
		// and disables the search button.
		ReadContact read = new ReadContact();
		read.execute();

	}

	@Override
	protected void onResume() {
		// Refreshed on each resume, before super, so invitation and gift requests use the current
		// login id and signature.
		uid = AppManager.getAppManager().getMainActivity().getLoginUid();
		signauture = AppManager.getAppManager().getMainActivity()
				.getSignature();
		super.onResume();
	}

	private void initViews() {
		letterListView = (RightCharacterListView) findViewById(getResources()
				.getIdentifier("rightCharacterListView", "id", getPackageName()));
		autoCompleteTextView = (AutoCompleteTextView) findViewById(getResources().getIdentifier("edit", "id",
				getPackageName()));
		button = (Button) findViewById(getResources().getIdentifier(
				"sendSmsBtn", "id", getPackageName()));
		// The typed text may be a name fragment or a number; queryContact matches either with a
		// LIKE query.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				queryContact(autoCompleteTextView.getText().toString());

			}
		});

		String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
				"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
				"V", "W", "X", "Y", "Z" };
		letterListView.setB(letters);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());

		handler = new Handler();
		// The overlay letter is added as its own window rather than placed in the layout, so it
		// must be removed in onDestroy.
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(
				getResources().getIdentifier("mtus_popup_char", "layout",
						getPackageName()), null);
		txtOverlay.setVisibility(View.INVISIBLE);
		// Not focusable and not touchable, so touches pass through to the list beneath while the
		// letter shows.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(txtOverlay, lp);

		listMain = (ListView) findViewById(getResources().getIdentifier(
				"listInfo", "id", getPackageName()));
	}

	/**
	 * Called only once contacts exist, from onPostExecute or from the first search; it also
	 * creates the runnable the scroll handler posts.
	 */
	private void init() {
		listAdapter = new InviteListAdapter(this, contactList, new InviteListAdapter.ItemOnClickListener() {
			public void onItemclick(PhoneInfo phoneInfo) {
				if (doType == 0) {
					inviteFriend(phoneInfo);
				} else if (doType == 1) {
					giveAwards(phoneInfo);
					if (phoneInfo != null) {
						info = phoneInfo;
					} else {
						info = new PhoneInfo();
					}
				}
			}
		}, doType);
		listMain.setAdapter(listAdapter);
		listMain.setOnScrollListener(this);
		disapearThread = new DisapearThread();
	}

	protected void giveAwards(PhoneInfo phoneInfo) {

		// Comparing with the logged-in account's number blocks giving a coupon to oneself; only an
		// exact string match counts, so the same number in another format passes.
		if (phoneInfo.getUserNumber().equals(
				AppConfig.getAppConfig(this).getAccountInfo().getPhoneNumber())) {
			CommonToast
					.makeText(this, "真淘气！亲，不可以赠送自己奖品的哟！", Color.RED);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要奖奖券赠送给该用户么？");

			// Final copy so the dialog's click listener can reach the contact.
			final PhoneInfo infos = phoneInfo;
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							giveAwardsServer(infos.getUserNumber());
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

						}
					});
			builder.create().show();

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		try {
			// Shows the index letter of the topmost visible row; any lookup failure, such as an
			// empty list, falls back to "A".
			txtOverlay.setText(contactList.get(firstVisibleItem).index);
		} catch (Exception e) {
			txtOverlay.setText("A");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// On idle the hide is scheduled 1.5 s later; removing first keeps a single pending hide,
		// so repeated stops restart the delay.
		if ((this.scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
			handler.removeCallbacks(disapearThread);
			handler.postDelayed(disapearThread, 1500);
		} else {
			txtOverlay.setVisibility(View.VISIBLE);
		}
	}

	private class DisapearThread implements Runnable {

		public void run() {
			// Checked again when the delay ends, because scrolling may have resumed and the
			// overlay must then stay visible.
			if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE))
				txtOverlay.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		txtOverlay.setVisibility(View.INVISIBLE);
		// Needed because the overlay was added straight to the window manager and would otherwise
		// outlive the activity.
		windowManager.removeView(txtOverlay);
	}

	public class LetterListViewListener implements
			RightCharacterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// num counts contacts whose index code is below the lowercase form of the touched
			// letter and is used as the row to jump to. For "C", 67 + 32 = 99, so contacts indexed
			// "a" (97) or "b" (98) are counted and the list jumps past them.
			int num = 0;
			for (int i = 0; i < contactList.size(); i++) {
				if ("a".equals(s))
					num = 0;
				else if (character2ASCII(contactList.get(i).index) < character2ASCII(s)+32)
					num++;
			}

			listMain.setSelectionFromTop(num, 0);
		}

	}

	/**
	 * Joins the decimal code of each character and parses the result: "a" gives 97, while "ab"
	 * gives 9798.
	 */
	public static int character2ASCII(String input) {
		char[] temp = input.toCharArray();
		StringBuilder builder = new StringBuilder();
		for (char each : temp) {
			builder.append((int) each);
		}
		String result = builder.toString();
		return Integer.parseInt(result);
	}

	/**
	 * Runs once after loading; each suggestion carries both name and number so either can be
	 * matched as the user types.
	 */
	private void initAuto() {

		for (int i = 0; i < contactList.size(); i++) {
			PhoneInfo p = contactList.get(i);
			autolist.add("<" + p.getContactName() + ">" + p.getUserNumber());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, autolist);
		autoCompleteTextView.setAdapter(adapter);
		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String s = parent.getItemAtPosition(position).toString();
				// Keeps only the text after the last ">", so picking "<Li Lei>13800001111" leaves
				// "13800001111" for the search button.
				autoCompleteTextView.setText(s.substring(s.lastIndexOf(">") + 1));
			}
		});

	}

	/**
	 * Characters above code 128 become the first letter of their first pinyin reading, and others
	 * are kept as they are, so callers passing one character get a one-letter index. A thrown
	 * exception in the caller's try makes the index "a".
	 */
	public String converterToPinYin(String chinese) {
		String pinyinString = "";
		char[] charArray = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		try {
			for (int i = 0; i < charArray.length; i++) {
				if (charArray[i] > 128) {
					pinyinString += PinyinHelper.toHanyuPinyinStringArray(
							charArray[i], defaultFormat)[0].charAt(0);
				} else {
					pinyinString += charArray[i];
				}
			}
			return pinyinString;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取手机上的联系人
	 */
	private void getPhoneContacts() {
		ContentResolver cr = getContentResolver();
		// Every contact is visited, and each one's phone rows are read with a second query keyed
		// by its _ID.
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);
		while (cursor.moveToNext()) {
			PhoneInfo cci = new PhoneInfo();

			int nameFieldColumnIndex = cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			cci.contactName = cursor.getString(nameFieldColumnIndex);

			try {
				// Only the first character of the display name is converted; a null or empty name
				// throws here and gets index "a".
				String index = converterToPinYin(cci.contactName.substring(
						0, 1));
				cci.index = index;
			} catch (Exception e) {
				cci.index = "a";
			}

			int id = cursor.getInt(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));

			Cursor phone = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
					new String[] { Integer.toString(id) }, null);
			while (phone.moveToNext()) {
				String strPhoneNumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// Every number row of this contact writes into the same cci object until one of
				// them adds it to the list. The loop then stops, so the listed number is that row's.
				cci.userNumber = strPhoneNumber.replaceAll(" ", "");
				cci.isChecked = false;
				// The length check uses the raw number, spaces included, while the duplicate check
				// uses the number with spaces removed.
				if (!IsContain(contactList, cci.userNumber)
						&& IsUserNumber(strPhoneNumber)
						&& !contactList.contains(cci)) {
					contactList.add(cci);
					break;
				}

			}
			// Each per-contact cursor is closed before the next contact so cursors do not pile up
			// over a large address book.
			phone.close();
		}
		cursor.close();
	}

	/**
	 * 读取Sim联系人
	 */

	private void GetSimContact(String add) {
		try {

			final Intent intent = new Intent();
			intent.setData(Uri.parse(add));
			final Uri uri = intent.getData();
			// The SIM provider may be absent on a device, which gives a null cursor, so the method
			// returns with nothing added.
			mCursor = this.getContentResolver().query(uri, null, null, null,
					null);

			if (mCursor == null) {
				return;
			}

			while (mCursor.moveToNext()) {
				PhoneInfo sci = new PhoneInfo();
				// SIM providers expose plain "name" and "number" columns instead of the
				// ContactsContract ones.
				int nameFieldColumnIndex = mCursor.getColumnIndex("name");
				sci.contactName = mCursor.getString(nameFieldColumnIndex);

				try {
					String index = converterToPinYin(sci.contactName
							.substring(0, 1));
					sci.index = index;
				} catch (Exception e) {
					sci.index = "a";
				}

				int numberFieldColumnIndex = mCursor.getColumnIndex("number");
				sci.userNumber = mCursor.getString(numberFieldColumnIndex);
				if (sci.userNumber == null) {
					continue;
				}
				sci.userNumber = sci.userNumber.replaceAll(" ", "");
				sci.isChecked = false;
				// Unlike the phone scan, each qualifying SIM row becomes its own entry, and a
				// number already read from the phone contacts is skipped.
				if (IsUserNumber(sci.userNumber)) {

					if (!IsContain(contactList, sci.userNumber)) {
						if (!contactList.contains(sci)) {
							contactList.add(sci);
						}
					}
				}

			}
		} catch (Exception e) {

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	public static boolean IsUserNumber(String num) {
		boolean re = false;
		// Accepts numbers of at least 11 characters beginning with "1": "13800001111" passes,
		// "+8613800001111" and "010-1234" do not.
		if (num.length() >= 11 && num.startsWith("1")) {
			re = true;
		}
		return re;
	}

	/**
	 * Linear scan comparing userNumber strings exactly, so the cost of loading grows with the
	 * square of the contact count.
	 */
	private boolean IsContain(List<PhoneInfo> contactList2, String un) {
		for (int i = 0; i < contactList2.size(); i++) {
			if (un.equals(contactList2.get(i).userNumber)) {
				return true;
			}
		}
		return false;
	}

	class ReadContact extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			// A fresh list is built here, so the search and adapter only ever see the fully loaded
			// list after onPostExecute.
			manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			contactList = new ArrayList<PhoneInfo>();
			getPhoneContacts();

			// Phone contacts are read first; a SIM entry with a number already listed is dropped
			// by the duplicate check. Both SIM URIs are tried when the SIM reports it is ready.
			if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				GetSimContact("content://icc/adn");
				GetSimContact("content://sim/adn");
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// init() and initAuto() run only when at least one contact was read. Otherwise
			// listAdapter and disapearThread stay null until a search.
			if (contactList.size() == 0) {
				Toast.makeText(InviteActivity.this, "联系人为空", 0).show();
			} else {

				// A sort failure is only logged, leaving the list in reading order.
				try {
					Comparator comp = new Mycomparator();
					Collections.sort(contactList, comp);
				} catch (Exception e) {
					Log.i("Invite", e.toString());
				}

				init();
				initAuto();
			}
			// Runs in both branches so the progress dialog closes and search is re-enabled even
			// when no contacts were found.
			removeDialog(DIALOG_KEY);
			button.setEnabled(true);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_KEY);
			button.setEnabled(false);
			super.onPreExecute();
		}

	}

	public class Mycomparator implements Comparator {
		public int compare(Object c1, Object c2) // 返回一个基本类型的整型，
		{
			// Orders by display name with Chinese-locale collation; a null element compares as
			// equal to anything.
			if (c1 != null && c2 != null)// 如果c1和c2都不是空类型
			{
				PhoneInfo person_a = (PhoneInfo) c1; // 向下转型，也就是父类的引用到子类的引用
				PhoneInfo person_b = (PhoneInfo) c2;

				Comparator cmp = Collator.getInstance(Locale.CHINA);
				return cmp.compare(person_a.contactName,
						person_b.contactName);
			} else {
				return 0;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_KEY:
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("加载数据");
			dialog.setIndeterminate(true);
			// Cancelable, so the user can dismiss it while loading continues; onPostExecute
			// removes it either way.
			dialog.setCancelable(true);
			return dialog;
		}
		return null;
	}

	private void queryContact(String key) {

		ContentResolver cr = getContentResolver();
		// Two LIKE queries with the key wrapped in "%", one on display names and one on phone
		// numbers, so "138" matches any number containing it.
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				ContactsContract.Contacts.DISPLAY_NAME + " like ?  ",
				new String[] { "%" + key + "%" }, null);
		Cursor cursor2 = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?",
				new String[] { "%" + key + "%" }, null);

		// Only when neither query finds anything is the typed text offered for a direct invitation
		// or gift under a placeholder contact name.
		if (cursor.getCount() == 0 && cursor2.getCount() == 0) {

			if (doType == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("未在手机中搜索到联系人，是否直接邀请 ？");

				builder.setPositiveButton("直接邀请",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								inviteFriend(new PhoneInfo("未知联系人",
										autoCompleteTextView.getText()
												.toString().trim()));
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();

							}
						});
				builder.create().show();
				cursor.close();
				cursor2.close();
				return;
			} else if (doType == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("未在手机中搜索到联系人，是否直接赠送 ？");

				builder.setPositiveButton("直接赠送",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								info = new PhoneInfo("未知联系人",
										autoCompleteTextView.getText()
												.toString().trim());

								giveAwards(info);
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
							}
						});
				builder.create().show();
				cursor.close();
				cursor2.close();
				return;
			}
		}

		if (cursor != null) {
			// The list is emptied and refilled in place, so the adapter that already holds it
			// shows the search result after notifyDataSetChanged.
			contactList.clear();
			while (cursor.moveToNext()) {
				PhoneInfo cci = new PhoneInfo();
				int nameFieldColumnIndex = cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				cci.contactName = cursor.getString(nameFieldColumnIndex);

				try {
					String index = converterToPinYin(cci.contactName
							.substring(0, 1));
					cci.index = index;
				} catch (Exception e) {
					cci.index = "a";
				}

				int id = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));

				Cursor phone = cr
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ "=?",
								new String[] { Integer.toString(id) }, null);
				while (phone.moveToNext()) {
					String strPhoneNumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// As in the full scan, the listed number is the first of the contact's rows
					// that passes the checks.
					cci.userNumber = strPhoneNumber.replaceAll(" ", "");
					cci.isChecked = false;
					if (!IsContain(contactList, cci.userNumber)
							&& IsUserNumber(strPhoneNumber)
							&& !contactList.contains(cci)) {
						contactList.add(cci);
						break;
					}

				}
				phone.close();
			}
		}
		cursor.close();

		// Number matches are added after name matches; one already listed from a name match is
		// skipped by IsContain.
		if (cursor2 != null) {

			while (cursor2.moveToNext()) {
				PhoneInfo p = new PhoneInfo();
				int id = cursor2.getInt(cursor2
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				String strPhoneNumber = cursor2
						.getString(cursor2
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				p.userNumber = strPhoneNumber.replaceAll(" ", "");
				// The display name is fetched by the row's CONTACT_ID; if no contact row is found,
				// the entry keeps a null name and index.
				Cursor name = cr.query(ContactsContract.Contacts.CONTENT_URI,
						null, ContactsContract.Contacts._ID + "  = ?  ",
						new String[] { id + "" }, null);

				if (name != null) {
					if (name.moveToFirst()) {
						String contactname = name.getString(name
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						p.contactName = contactname;
						try {
							String index = converterToPinYin(contactname
									.substring(0, 1));
							p.index = index;
						} catch (Exception e) {
							p.index = "a";
						}

					}
				}
				name.close();
				if (!IsContain(contactList, p.userNumber)
						&& IsUserNumber(strPhoneNumber)
						&& !contactList.contains(p)) {
					contactList.add(p);
				}
			}
		}
		cursor2.close();

		// The sort runs without a guard here, unlike in onPostExecute.
		Comparator comp = new Mycomparator();
		Collections.sort(contactList, comp);
		// The adapter is missing when the initial load found no contacts, so the first search
		// creates it.
		if (listAdapter == null) {
			init();
		} else {
			listAdapter.notifyDataSetChanged();
		}

	}

	private void inviteFriend(PhoneInfo phoneInfo) {
		if (phoneInfo == null) {
			Log.i("DEBUGE", "phoneinfo====================null");
		} else {
			// The invitation is recorded on the server first, with no reply handler, and then the
			// SMS app opens with the number and a prefilled message for the user to send.
			phoneAccessServer(uid + "", actionId, signauture);

			Intent it = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + phoneInfo.getUserNumber()));
			it.putExtra(
					"sms_body",
					"小伙伴，快来免费下载重庆新闻app，读新闻，看报纸，享优惠！点http://download.example/app下载");
			startActivity(it);
		}
	}

	private void phoneAccessServer(String uid, String fid, String signature) {
		// The request is posted without a handler, so its result is not looked at here.
		INetworkEvent event = EventFactory.getEvent(203, 208);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();

		ds.insertString("uid", uid);
		ds.insertString("fid", fid);
		ds.insertString("signature", signature);

		event.setDataset(ds);
		postNetRequest(event);

	}

	/**
	 * Gift requests carry the recipient number, the coupon id and the current login, and the reply
	 * goes to netWorkHandler.
	 */
	private void giveAwardsServer(String phoneNumber) {
		INetworkEvent event = EventFactory.getEvent(203, 214);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();

		ds.insertString("phoneNumber", phoneNumber);
		ds.insertString("iaid", iaid);
		ds.insertString("uid", uid + "");
		ds.insertString("signature", signauture);
		ds.insertString("aiid", "96");

		event.setDataset(ds);
		Log.i("MarketHandler", "phoneNumber==" + phoneNumber + "\t\tiaid===="
				+ iaid + "\t\tuid===" + uid);
		postNetRequest(event, netWorkHandler);
	}


	NetWorkHandler netWorkHandler = new NetWorkHandler() {
		@Override
		protected void excute(IDataset retDs, int subSystemNo, int functionId) {
			// Only the gift reply is handled; state -1 ends the session and exits the app, 1
			// closes this screen, and 0, 2, 3 and 4 show why the gift failed.
			if (subSystemNo == 203
					&& functionId == 214) {

				int state = retDs.getInt("state");

				if (state == -1) {
					CommonToast.makeText(InviteActivity.this, "您已被迫下线，请先登陆！",
							Color.RED);
					AppManager.getAppManager().AppExit(InviteActivity.this);
				}
				if (state == 0) {
					CommonToast.makeText(InviteActivity.this, "赠送失败!", Color.BLUE);
				}
				if (state == 1) {
					CommonToast.makeText(InviteActivity.this, "赠送成功！",
							Color.BLUE);
					InviteActivity.this.finish();

				}
				if (state == 2) {
					CommonToast.makeText(InviteActivity.this,
							"赠送失败，该奖券已兑换！", Color.BLUE);
				}
				if (state == 3) {
					CommonToast.makeText(InviteActivity.this,
							"赠送失败，该奖券正在交易！", Color.BLUE);
				}
				if (state == 4) {
					CommonToast.makeText(InviteActivity.this,
							"赠送失败，该奖券已过期！", Color.BLUE);
				}
				// For state 5 the recipient is not registered, so the remembered contact gets an
				// SMS invitation in its place.
				if (state == 5) {
					CommonToast.makeText(InviteActivity.this,
							"赠送失败，对方未注册，请先邀请好友！", Color.BLUE);
					if (info != null) {
						inviteFriend(info);
					} else {
						CommonToast.makeText(InviteActivity.this,"自动邀请好友失败，请尝试在摇奖页邀请！", Color.RED);
					}
				}

			}
		}

		@Override
		protected void errorDetail(INetworkEvent ne) {
			CommonToast.makeText(InviteActivity.this, "赠送失败！", Color.RED);
		}

	};



}
