/*
 * Default reaction to a version check: shows an update dialog when a newer version exists. When
 * isAuto is false it also toasts for the up-to-date and failed cases, so automatic checks stay
 * silent.
 */
package com.selnovia.task;

import android.content.Context;
import android.widget.Toast;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.VersionDirEntity;
import com.zm.cqnews.view.VersionUpdateDialog;

public class SimpleVersionImp implements VersionTask.ICheckVersion {
	private boolean isAuto = true;

	public SimpleVersionImp(boolean isA) {
		isAuto = isA;
	}

	@Override
	public void hasNews(Boolean b, Context mcontext, VersionDirEntity vde) {
		if (b) {
			VersionUpdateDialog updateDialog = new VersionUpdateDialog(
					mcontext, R.style.CustormDialog);
			updateDialog.initData(vde);
			updateDialog.show();
		} else {
			if (!isAuto) {
				Toast.makeText(mcontext, "最新版本", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void checkError(Context mcontext) {
		if (!isAuto) {
			Toast.makeText(mcontext, "检查失败", Toast.LENGTH_SHORT).show();
		}
	}

}
