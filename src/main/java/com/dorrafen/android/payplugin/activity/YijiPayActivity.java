/*
 * Chooses the page view for a validated launch. BaseActivity.onCreate checks the intent, then the
 * type code selects one BasePageLayout subclass, which setContentView registers so that lifecycle
 * and input events reach it. Several codes share a page; for example, fast pay and charge fast pay
 * both show BankCardPage.
 */
package com.dorrafen.android.payplugin.activity;

import android.os.Bundle;

import com.dorrafen.android.payplugin.login.AccountSettingsPage;
import com.dorrafen.android.payplugin.login.BankCardPage;
import com.dorrafen.android.payplugin.login.BankSelectPage;
import com.dorrafen.android.payplugin.login.BillPage;
import com.dorrafen.android.payplugin.login.CashierView;
import com.dorrafen.android.payplugin.login.LoginView;
import com.dorrafen.android.payplugin.login.ModifyLoginPasswordPage;
import com.dorrafen.android.payplugin.login.ModifyNamePage;
import com.dorrafen.android.payplugin.login.ModifyPayPasswordPage;
import com.dorrafen.android.payplugin.login.PaymentPasswordPage;
import com.dorrafen.android.payplugin.login.QuickSignView;
import com.dorrafen.android.payplugin.login.RechargeView;
import com.dorrafen.android.payplugin.login.RegisterView;
import com.dorrafen.android.payplugin.login.SplashPage;
import com.dorrafen.android.payplugin.login.WebPage;

public class YijiPayActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// BaseActivity has already called finish for a rejected launch, so no page is built.
		if (!mIsInitSuccess) {
			return;
		}

		// A code with no case here, such as ACTIVITY_MAX, leaves no page set, so the first
		// checkInit in onStart closes the activity.
		switch (mActivityType) {
		case ACTIVITY_LOADING:
			setContentView(new SplashPage(this));
			break;
		case ACTIVITY_MAIN:
			setContentView(new CashierView(this));
			break;
		case ACTIVITY_FAST_PAY:
		case ACTIVITY_CHARGE_FAST_PAY:
			setContentView(new BankCardPage(this));
			break;
		case ACTIVITY_NET_PAY:
		case ACTIVITY_CHARGE_NET_PAY:
			setContentView(new WebPage(this));
			break;
		case ACTIVITY_CHARGE:
			setContentView(new BankSelectPage(this));
			break;
		// Signing pay and charge signing pay open the same QuickSignView through separate cases.
		case ACTIVITY_SIGNING_PAY:
			setContentView(new QuickSignView(this));
			break;
		case ACTIVITY_CHARGE_SIGNING_PAY:
			setContentView(new QuickSignView(this));
			break;
		case ACTIVITY_CHARGE_RELAY_NET_PAY:
		case ACTIVITY_CHARGE_RELAY_UNION_PAY:
			setContentView(new RechargeView(this));
			break;
		case ACTIVITY_ACCOUNT:
			setContentView(new AccountSettingsPage(this));
			break;
		case ACTIVITY_LOGIN:
			setContentView(new LoginView(this));
			break;
		case ACTIVITY_REGISTER:
			setContentView(new RegisterView(this));
			break;
		case ACTIVITY_PAY_OK:
			setContentView(new BillPage(this));
			break;
		case ACTIVITY_BALANCE_PAY:
			setContentView(new PaymentPasswordPage(this));
			break;
		case ACTIVITY_MODIFY_LOGIN_PWD:
			setContentView(new ModifyLoginPasswordPage(this));
			break;
		case ACTIVITY_MODIFY_PAY_PWD:
			setContentView(new ModifyPayPasswordPage(this));
			break;
		case ACTIVITY_MODIFY_ACCOUNT_INFO:
			setContentView(new ModifyNamePage(this));
		}
	}
}
