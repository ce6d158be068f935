/*
 * Stand-in for the Tencent QQ sign-in SDK (a sign-in service that can't be had here):
 * the callback a login reports to.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
