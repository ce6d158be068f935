/*
 * Row model for pay lists, plus static helpers. Each constructor copies a bank or card record into
 * title and subtitle and keeps the record in source, whose runtime type PayMethodAdapter checks to
 * pick the label and arrow. The finish methods put a retCode and retString into a RESULT_OK intent
 * and close the given activity. The other helpers handle hex, phone numbers, URL encoding, streams
 * and files.
 */
package com.dorrafen.android.payplugin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.dorrafen.android.payplugin.model.BankCardInfo;
import com.dorrafen.android.payplugin.model.BankInfo;
import com.dorrafen.android.payplugin.model.BankInfo2;
import com.dorrafen.android.payplugin.network.PayState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayItem {
	public String title;
	public String subtitle;
	public Object source;

	/**
	 * Builds the status text; for example, retCode 200 with useDefaultResult true gives
	 * resultStatus={200};result={&success="true"}.
	 */
	private static void finishWithStatus(Activity activity, int retCode,
			boolean useDefaultResult) {
		PayState yjApp = PayState.getInstance();
		String result = "";
		if (useDefaultResult) {
			result += "&success=\"true\"";
		} else {
			result += "&success=\"false\"";
		}
		result = "resultStatus={" + retCode + "};result={" + result + "}";

		Intent intent = new Intent();
		intent.putExtra("retCode", retCode);
		intent.putExtra("retString", result);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	public PayItem(BankCardInfo info) {
		super();
		title = info.bankName;
		subtitle = info.bankCardNumber;
		this.source = info;
	}

	/**
	 * Only the title is kept; id and guiType are not stored and source stays null, so
	 * PayMethodAdapter shows the title without the arrow.
	 */
	public PayItem(String title, int id, String guiType) {
		super();
		this.title = title;
		this.subtitle = null;
	}

	public PayItem(BankInfo data) {
		super();
		this.title = data.instName;
		this.subtitle = "";
		this.source = data;
	}

	public PayItem(BankInfo2 data) {
		super();
		this.title = data.bankName;
		String cardNo = data.cardNo;
		this.subtitle = "";
		this.source = data;
	}

	private static void finishWithMessage(Activity activity, int retCode,
			String retString) {
		Intent intent = new Intent();
		intent.putExtra("retCode", retCode);
		intent.putExtra("retString", retString);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	/**
	 * The wrappers use these codes: success 200, failure 300 and error 400. finishPending also
	 * uses 300, but with an empty message.
	 */
	public static void finishSuccess(Activity activity) {
		finishWithStatus(activity, 200, true);
	}

	public static void finishFailure(Activity activity) {
		finishWithStatus(activity, 300, false);
	}

	public static void finishError(Activity activity) {
		finishWithStatus(activity, 400, false);
	}

	public static void finishSuccessWithMessage(Activity activity,
			String retString) {
		finishWithMessage(activity, 200, retString);
	}

	public static void finishPending(Activity activity) {
		finishWithMessage(activity, 300, "");
	}

	/**
	 * hex string to byte array
	 * 
	 * @param hex
	 *            hex string
	 * @return byte array
	 */
	@SuppressLint("DefaultLocale")
	public static byte[] hexToBytes(String hex) {
		byte[] bts = null;
		// Each pair of characters becomes one byte from their positions in the hex digit table, so
		// "0a1F" becomes 0x0A, 0x1F. An odd trailing character is dropped, and null or empty input
		// returns null.
		if (hex != null && !hex.equals("")) {
			hex = hex.toUpperCase();
			int length = hex.length() / 2;
			char[] hexChars = hex.toCharArray();

			bts = new byte[length];
			for (int i = 0; i < length; i++) {
				bts[i] = (byte) (((byte) "0123456789ABCDEF".indexOf(hexChars[i * 2])) << 4 | ((byte) "0123456789ABCDEF"
						.indexOf(hexChars[i * 2 + 1])));
			}
		}
		return bts;
	}

	/**
	 * check phone number
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isValidPhone(String phone) {
		// A 14-character number starting with +86 is cut to its 11 local digits before matching;
		// null input throws NullPointerException at length().
		if (phone.length() == 14 && phone.substring(0, 3).equals("+86")) {
			phone = phone.substring(3, 14);
		}

		// Accepts 11 digits starting with 13, with 15 followed by any digit but 4, or with 18
		// followed by 0 or 5 to 9; for example, 13812345678 passes and 15412345678 fails.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");

		Matcher m = p.matcher(phone);

		return m.matches();

	}

	/**
	 * Returns at most the last four characters: "6222021234" gives "1234", "12" stays "12", and
	 * null gives an empty string.
	 */
	public static String lastChars(String text, int length) {
		if (text == null) {
			return "";
		} else {
			length = text.length() - 4;
			return text.substring(length < 0 ? 0 : length);
		}
	}

	/**
	 * Encodes as UTF-8 form data, so a space becomes +; if the encoding were refused, the input
	 * would be returned unchanged.
	 */
	public static String urlEncode(String str) {
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		int len;
		final byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read reports the end of the stream; neither stream is
		// closed here.
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * Deletes children depth first and then the directory itself, since a non-empty directory
	 * cannot be deleted.
	 */
	public static void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isFile() || file.listFiles().length == 0) {
				file.delete();
			} else {
				for (File f : file.listFiles()) {
					deleteRecursively(f);
					f.delete();
				}
				file.delete();
			}
		}
	}

	public static String sanitizeFileName(String filename) {
		int start = 0;

		// The cut starts at the last separator itself, which the character filter then strips:
		// "dir/a:b.txt" becomes "/a:b.txt" and then "ab.txt".
		int unixIndex = filename.lastIndexOf('/');
		if (unixIndex >= 0) {
			start = unixIndex;
		} else {
			int dosIndex = filename.lastIndexOf(':');
			if (dosIndex >= 0) {
				start = dosIndex;
			}
		}

		String name = filename.substring(start, filename.length());
		if (name.length() == 0) {
			name = filename;
		}

		// 只要“\\&?:=%*?<>/",在PC上都不是好字符
		filename = name.replaceAll("[/\\&?:=%*?<>\"]", "");

		return filename;
	}
}
