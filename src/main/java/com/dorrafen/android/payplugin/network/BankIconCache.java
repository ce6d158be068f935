/*
 * Maps a bank name to a small or a big icon drawable. The small and big icons come from two static
 * lists. bankList is a built-in table of asset names filled once by init. localBankList is rebuilt
 * by refresh from server-supplied BankInfo, with each icon bound to a file in the PayState cache
 * directory. Missing files are queued on one DownloadTask, and when it finishes the shared
 * listener tells every registered watcher to reload. Lookups prefer a cached file that decodes,
 * delete and re-enqueue one that does not, and otherwise fall back to the asset of the same name
 * in bankList.
 */
package com.dorrafen.android.payplugin.network;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dorrafen.android.payplugin.model.BankInfo;
import com.dorrafen.android.payplugin.resources.DrawableLoader;
import com.dorrafen.android.payplugin.adapter.PayItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 银行icon缓存
 */
public final class BankIconCache {
	/**
	 * Makes init run its body once per process, so later calls keep the table as first built.
	 */
	private static boolean initialized = false;

	static public interface BankIconWatcher {
		void onIconsUpdated();
	}

	private static ArrayList<BankIcon> bankList = new ArrayList<BankIcon>();
	/**
	 * Replaced wholesale by each refresh and searched before the built-in table.
	 */
	private static ArrayList<BankIcon> localBankList = new ArrayList<BankIcon>();

	/**
	 * Watchers are notified in insertion order; adding the same watcher twice makes it fire twice,
	 * and remove drops only its first occurrence.
	 */
	private static ArrayList<BankIconWatcher> watchers = new ArrayList<BankIconWatcher>();

	/**
	 * Shared by refresh's batch task and by every re-enqueue in the lookups, so any completed
	 * download notifies all watchers.
	 */
	private static DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
		@Override
		public void onFinish() {
			for (BankIconWatcher watcher : watchers) {
				if (watcher != null) {
					watcher.onIconsUpdated();
				}
			}
		}
	};

	public static void init() {
		if (!initialized) {
			bankList.clear();
			bankList.add(new BankIcon("建设银行", "bank_cbc.png", "bank_cbc_big.png"));
			bankList.add(new BankIcon("中国建设银行", "bank_cbc.png", "bank_cbc_big.png"));
			bankList.add(new BankIcon("招商银行", "bank_cmbc.png", "bank_cmbc_big.png"));
			bankList.add(new BankIcon("农业银行", "bank_abc.png", "bank_abc_big.png"));
			bankList.add(new BankIcon("中国银行", "bank_bc.png", "bank_bc_big.png"));
			bankList.add(new BankIcon("兴业银行", "bank_cib.png", "bank_cib_big.png"));
			bankList.add(new BankIcon("交通银行", "bank_hsbc.png", "bank_hsbc_big.png"));
			bankList.add(new BankIcon("工商银行", "bank_icbc.png", "bank_icbc_big.png"));
			bankList.add(new BankIcon("银联", "bank_cup.png", "null"));
			initialized = true;
		}
	}

	/**
	 * Clears localBankList before iterating, so a null list throws with the cache already empty.
	 * Only files absent on disk are queued, and no download starts when every icon is already
	 * cached.
	 */
	public static void refresh(ArrayList<BankInfo> bankInfos) {
		localBankList.clear();
		DownloadManager.DownloadTask task = new DownloadManager.DownloadTask(downloadListener);
		for (BankInfo bankInfo : bankInfos) {
			BankIcon bankIcon = new BankIcon(bankInfo.instName, bankInfo.smallIcon, bankInfo.horizonImage);
			localBankList.add(bankIcon);
			if (!bankIcon.iconFile.exists()) {
				task.addEntry(bankIcon.iconName, bankIcon.iconFile.getAbsolutePath());
			}
			if (!bankIcon.bigIconFile.exists()) {
				task.addEntry(bankIcon.bigIconName, bankIcon.bigIconFile.getAbsolutePath());
			}
		}
		if (task.getCount() > 0) {
			DownloadManager.getInstance().startDownload(task);
		}
	}

	/**
	 * A null watcher is ignored, but the log line is written either way.
	 */
	public static void addWatcher(BankIconWatcher watcher) {
		if (watcher != null) {
			watchers.add(watcher);
		}
		Log.i("PayPluginTag", "addBankIconWatcher");
	}

	public static void removeWatcher(BankIconWatcher watcher) {
		if (watcher != null) {
			watchers.remove(watcher);
		}
		Log.i("PayPluginTag", "remvoeBankIconWatcher");
	}

	/**
	 * Lookup is case-insensitive on the full name. For example, with no cached file for "银联", the
	 * first loop finds nothing usable and the asset bank_cup.png is returned from bankList. A name
	 * found in neither list yields null.
	 */
	public static Drawable getBankIcon(String bankName) {
		for (BankIcon bank : localBankList) {
			if (bank.name.equalsIgnoreCase(bankName)) {
				if (bank.iconFile.exists()) {
					Drawable d = DrawableLoader.loadFileDrawable(bank.iconFile);
					if (d != null) {
						return d;
					} else {
						// try download again
						bank.iconFile.delete();
						// After the delete, later calls skip this entry because the file no longer
						// exists, so they use the asset fallback until the download lands.
						DownloadManager.getInstance().enqueue(bank.iconName,
								bank.iconFile.getAbsolutePath(), downloadListener);
					}
				}
			}
		}
		for (BankIcon bank : bankList) {
			if (bank.name.equalsIgnoreCase(bankName)) {
				return DrawableLoader.loadAssetDrawable(bank.iconName);
			}
		}
		return null;
	}

	/**
	 * Same search as getBankIcon, but over bigIconFile and bigIconName.
	 */
	public static Drawable getBankBigIcon(String bankName) {
		for (BankIcon bank : localBankList) {
			if (bank.name.equalsIgnoreCase(bankName)) {
				if (bank.bigIconFile.exists()) {
					Drawable d = DrawableLoader.loadFileDrawable(bank.bigIconFile);
					if (d != null) {
						return d;
					} else {
						// try download again
						bank.bigIconFile.delete();
						DownloadManager.getInstance().enqueue(bank.bigIconName,
								bank.bigIconFile.getAbsolutePath(), downloadListener);
					}
				}
			}
		}
		for (BankIcon bank : bankList) {
			if (bank.name.equalsIgnoreCase(bankName)) {
				return DrawableLoader.loadAssetDrawable(bank.bigIconName);
			}
		}
		return null;
	}

	/**
	 * Both file paths are fixed at construction from PayState's cache directory and the sanitized
	 * icon names, so that directory must be available before any BankIcon is built, including in
	 * init.
	 */
	public static final class BankIcon {
		public String name;
		public String iconName;
		public File iconFile;
		public String bigIconName;
		public File bigIconFile;

		public BankIcon(String name, String iconName, String bigIconName) {
			this.name = name;
			this.iconName = iconName;
			this.bigIconName = bigIconName;
			iconFile = new File(PayState.getCacheDirectory(), PayItem.sanitizeFileName(iconName));
			bigIconFile = new File(PayState.getCacheDirectory(),
					PayItem.sanitizeFileName(bigIconName));
		}
	}
}
