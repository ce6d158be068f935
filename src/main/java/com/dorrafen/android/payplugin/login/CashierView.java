/*
 * Builds a cashier screen showing the bill, a balance area, three groups of payment methods and a
 * floating account button. The three groups are bound cards plus quick-pay banks, net-bank
 * channels, and one UnionPay entry. onPageShow takes a snapshot of the login state and calls
 * loadData. loadData runs the account load and then the bank load, calling itself again after each
 * success, and finally calls showData, which builds the item lists and fills them through
 * setupAdapters and fillList. Item clicks reach onItemClick, which branches on the adapter's fixed
 * selected index and first obtains a trade number through createOrder before opening a page or the
 * UnionPay plugin. onActivityResult reads the UnionPay result, resets load flags when the login
 * state changes, and finishes the payment for the listed request codes.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.adapter.ItemAdapter;
import com.dorrafen.android.payplugin.adapter.PayItem;
import com.dorrafen.android.payplugin.adapter.PayMethodAdapter;
import com.dorrafen.android.payplugin.model.AccountInfo;
import com.dorrafen.android.payplugin.model.BankCardInfo;
import com.dorrafen.android.payplugin.model.BankInfo;
import com.dorrafen.android.payplugin.model.BankInfo2;
import com.dorrafen.android.payplugin.model.OrderInfo;
import com.dorrafen.android.payplugin.network.BankIconCache;
import com.dorrafen.android.payplugin.network.PayDialogs;
import com.dorrafen.android.payplugin.network.PayFlowHandler;
import com.dorrafen.android.payplugin.network.ServerConfig;
import com.dorrafen.android.payplugin.resources.Dimens;
import com.dorrafen.android.payplugin.resources.DrawableLoader;

import java.util.ArrayList;

/**
 * Receives item clicks from all three payment-method adapters and view clicks through onClick,
 * which initViews registers.
 */
@SuppressLint("ViewConstructor")
public final class CashierView extends PaymentView
implements ItemAdapter.OnItemClickListener {
	/**
	 * Set to false only when onActivityResult sees the user become logged in, so that loadData
	 * fetches bank data through queryBalance before calling showData.
	 */
	boolean bankInfoLoaded;
	/**
	 * Set to false when the manager reports an account change or the login state flips; loadData
	 * reloads the account only while hasAccount is also true.
	 */
	boolean accountLoaded;
	/**
	 * Set just before the UnionPay plugin starts, so the next onActivityResult is read as its
	 * result; that method clears it first.
	 */
	boolean unionPayPending;
	/**
	 * Snapshot of manager.isLoggedIn() taken in onPageShow and onActivityResult; a mismatch with
	 * the live state signals a login or logout. It also decides whether bound cards are listed and
	 * whether quick pay must send the user to login.
	 */
	private boolean hasAccount;
	private View accountRow;
	private LinearLayout accountInfoLayout;
	private Button accountButton;
	private LinearLayout listContainer;
	/**
	 * Registered with BankIconCache in initViews and removed in onPageRefresh; redraws the voucher
	 * list when bank icons change.
	 */
	private BankIconCache.BankIconWatcher dataListener;

	/**
	 * Rebuilt by each showData call: bound cards come first when hasAccount is true, then
	 * quick-pay banks.
	 */
	private ArrayList<PayItem> payItems;
	private ArrayList<PayItem> netbankItems;
	private ArrayList<PayItem> unionItems;

	/**
	 * Package-visible so the icon watcher can read it; it stays null until the first showData, and
	 * the watcher checks for that.
	 */
	PayMethodAdapter adapter;
	private PayMethodAdapter netbankAdapter;
	private PayMethodAdapter unionAdapter;

	/**
	 * setupAdapters fixes the selected index of the three adapters to 1, 4 or 5, so this switch
	 * picks the group that was clicked; any other index does nothing. Every branch except quick
	 * pay without login calls createOrder first, and its callback hides the progress dialog.
	 */
	@Override
	public final void onItemClick(ItemAdapter parent, int position,
			Object item, View view) {
		ItemAdapter adapter = parent;
		final PayItem payItem = (PayItem) item;
		PayFlowHandler.ResultCallback createOrderCallback;

		Log.i("MainActivity", "onClickedItem " + position);
		switch (adapter.getSelectedIndex()) {
			case 1:
				// A bound card opens page 3 with request 101, and a quick-pay bank opens page 4
				// with request 106; onActivityResult finishes with success when either returns a
				// nonzero resultCode.
				if (payItem.source instanceof BankCardInfo) {
					// start a transaction with this bound bank card
					createOrderCallback = new PayFlowHandler.ResultCallback() {
						@Override
						public final void onLoadResult(boolean success,
								INetworkEvent event) {
							PayDialogs.hideProgress();
							if (success) {
								BankCardInfo bankCard = (BankCardInfo) payItem.source;
								Bundle args = new Bundle();
								args.putSerializable(
										"bank", bankCard);
								openPageForResult(3,
										101, args);
							} else {
								PayDialogs.hideProgress();
								// When the manager marks the order as cancelled and the user is
								// logged in, page 20 opens instead of the toast; every createOrder
								// callback in this class repeats this fallback.
								if (manager.getCancelled()
										&& manager.isLoggedIn()) {
									openPage(20);
								} else {
									showToast("创建交易号失败");
								}
							}
						}
					};
					this.createOrder(createOrderCallback);
				} else {
					// Uses the snapshot rather than the live login state. Without an account, page
					// 13 opens with request 102, and on return onActivityResult detects the login
					// change and resets the load flags.
					if (this.hasAccount) {
						// start a quick pay transaction with this bank
						createOrderCallback = new PayFlowHandler.ResultCallback() {
							@Override
							public final void onLoadResult(boolean success,
									INetworkEvent event) {
								PayDialogs.hideProgress();
								if (success) {
									BankInfo bankInfo = (BankInfo) payItem.source;
									Bundle args = new Bundle();
									args.putSerializable(
											"bank",
											bankInfo);
									openPageForResult(4,
											106, args);
								} else {
									PayDialogs.hideProgress();
									if (manager.getCancelled()
											&& manager.isLoggedIn()) {
										openPage(20);
									} else {
										showToast("创建交易号失败");
									}
								}
							}
						};
						this.createOrder(createOrderCallback);
					} else {
						// quick pay requires login
						this.showToast("请登录后进行快捷支付");
						this.openPageForResult(13, 102);
					}
				}
				break;
			case 4:
				createOrderCallback = new PayFlowHandler.ResultCallback() {
					@Override
					public final void onLoadResult(boolean success,
							INetworkEvent event) {
						PayDialogs.hideProgress();
						if (success) {
							// netbankItems is built in getChannels order, so position in the
							// net-bank list selects the matching channel.
							BankInfo2 bankInfo = manager
									.getChannels().get(position);
							OrderInfo order = manager.getPayParams();
							// Builds a query string such as
							// W?tradeNo=T&userId=U&tradeAmount=A&payChannelApi=C&partnerId=P,
							// where W is the channel's website; the userId pair is left out when
							// nobody is logged in.
							String url = bankInfo.website + "?";
							url += "tradeNo=";
							url += manager.getPayParams().tradeNo;
							if (manager.isLoggedIn()) {
								url += "&userId=";
								url += manager.getToken();
							}
							url += "&tradeAmount=";
							url += order.tradeAmount;
							url += "&payChannelApi=";
							url += bankInfo.payChannelApi;
							url += "&partnerId=";
							url += manager.getPartnerId();
							Log.v("YijixPayerTag",
									"gotoNetbank: " + url);

							Bundle args = new Bundle();
							args.putString("url", url);
							args.putString("title", "网银支付");
							args.putBoolean("isFinish", false);
							// Request 104 makes onActivityResult show the waiting dialog for this
							// trade number when the page returns a nonzero resultCode.
							openPageForResult(5,
									104, args);
						} else {
							PayDialogs.hideProgress();
							if (manager.getCancelled()
									&& manager.isLoggedIn()) {
								openPage(20);
							} else {
								showToast("创建交易号失败");
							}
						}
					}
				};
				this.createOrder(createOrderCallback);
				break;
			case 5:
				createOrderCallback = new PayFlowHandler.ResultCallback() {
					@Override
					public final void onLoadResult(boolean success,
							INetworkEvent event) {
						if (success) {
							PayDialogs.showProgress(activity,
									"创建银联订单中");
							PayFlowHandler.submitPayment(
									new PayFlowHandler.ResultCallback() {
										@Override
										public final void onLoadResult(boolean success) {
											PayDialogs.hideProgress();
											if (!success) {
												showErrorDialog("创建银联订单失败");
											} else {
												// Must be set before the plugin starts, because
												// onActivityResult tests this flag to treat the
												// returned Intent as a UnionPay result.
												unionPayPending = true;
												UPPayAssistEx.startPayByJAR(
														activity,
														PayActivity.class,
														null,
														null,
														manager.getPayerId(),
														ServerConfig.modeCode);
											}
										}
									});
						} else {
							PayDialogs.hideProgress();
							if (manager.getCancelled()
									&& manager.isLoggedIn()) {
								openPage(20);
							} else {
								showToast("创建交易号失败");
							}
						}
					}
				};
				this.createOrder(createOrderCallback);
				break;
			default:
				break;
		}
	}

	/**
	 * Both load flags start true, so the first loadData goes straight to showData unless
	 * onActivityResult clears one of them.
	 */
	public CashierView(BaseActivity activity) {
		super(activity);
		dataListener = null;
		this.bankInfoLoaded = true;
		this.accountLoaded = true;
		this.unionPayPending = false;
		this.hasAccount = false;
	}

	@Override
	protected final void setup(BaseActivity activity) {
		// Builds the whole view tree in code. The ids assigned here are the ones initViews and
		// showData look up, so renaming one breaks those findViewById calls.
		super.setup(activity);

		setBackgroundDrawable(DrawableLoader.loadAssetDrawable("bg.png"));
		RelativeLayout root = new RelativeLayout(this.activity);

		LinearLayout layout = createVerticalLayout();

		// top area, title bar
		layout.addView(createTitleBar());

		// scroll area, goods details
		ScrollView scroll = new ScrollView(this.activity);
		LinearLayout scrollLayout = createVerticalLayout();
		scroll.addView(scrollLayout, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

		// 商品详细
		LinearLayout billLayout = createVerticalLayout();
		// bill_goods.png
		billLayout.setBackgroundDrawable(DrawableLoader.loadAssetDrawable("bill_goods.png"));
		billLayout.setPadding(Dimens.marginSmall, Dimens.marginSmall, Dimens.marginSmall, Dimens.marginSmall);
		billLayout.addView(
				createLabeledField("　　　商家 : ", R.id.bill_merchant_name));
		billLayout.addView(createLabeledField("　交易内容 : ", R.id.bill_subject));
		billLayout.addView(createKeyValueRow("　付款总额 : ", R.id.bill_amount, "元"));

		LinearLayout payTypeLayout = createLabeledField("　交易类型 : ",
				R.id.bill_type);
		// Changes the margins on the params object this row already holds, before the row is added
		// to billLayout.
		linearParams = (LinearLayout.LayoutParams) payTypeLayout
				.getLayoutParams();
		linearParams.setMargins(0, Dimens.strokeWidth, 0, Dimens.paddingSmall);

		billLayout.addView(payTypeLayout);

		scrollLayout.addView(billLayout,
				createMarginParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						Dimens.paddingSmall, 0, Dimens.paddingSmall, 0));

		// 余额支付
		LinearLayout accountPay = createVerticalLayout();
		accountPay.setId(R.id.account_pay_layout);
		accountPay.addView(createSectionItem("余额支付"));
		LinearLayout accountPayback = createHorizontalLayout();
		accountPayback.setBackgroundDrawable(DrawableLoader.createStateDrawable(
				"bg_list_item_0.9.png", "bg_list_item_down_0.9.png"));
		accountPayback.setId(R.id.account_pay_button);
		accountPayback.setClickable(true);
		View receipt = createImage("left_pay_logo.png");
		accountPayback.addView(receipt,
				this.wrapMarginParams(Dimens.paddingSmall, 0, 0, 0));

		// 余额/账户支付信息
		LinearLayout infoLayout = createVerticalLayout();
		infoLayout.setGravity(Gravity.LEFT);
		LinearLayout accountId = createHorizontalLayout();
		accountId.addView(createLabel("账户 : "));
		// showData replaces this text with the account's user name, and the balance text below
		// with the balance, when logged in.
		accountId.addView(createSingleLineText("12345678999", R.id.account_name));
		infoLayout.addView(accountId);
		LinearLayout balance = createHorizontalLayout();
		balance.addView(createLabel("余额 : "));
		balance.addView(createSingleLineText("100.0", R.id.account_balance));
		balance.addView(createLabel("元 "));
		infoLayout.addView(
				balance,
				this.wrapMarginParams(0, Dimens.strokeWidth, 0, 0));
		accountPayback.addView(
				infoLayout,
				createMarginParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, Dimens.bankIconMargin, 0, 0, 0));

		ImageView image = new ImageView(this.activity);
		image.setBackgroundDrawable(DrawableLoader.loadAssetDrawable("arrow.png"));
		accountPayback.addView(image);

		LinearLayout.LayoutParams params = createMarginParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Dimens.bankIconWidth, Dimens.paddingSmall, Dimens.paddingSmall, Dimens.paddingSmall,
                Dimens.paddingSmall);
		accountPay.addView(accountPayback, params);

		// 是否显示余额支付
		accountPay.setVisibility(View.GONE);

		scrollLayout.addView(accountPay,
				createLinearParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// initViews and setupAdapters find ll_payment_type_list and the voucher, online and
		// UnionPay lists by id.
		final LinearLayout paymentTypeLayout = createPaymentTypeList();
		scrollLayout.addView(paymentTypeLayout,
				createLinearParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		layout.addView(scroll, createLinearParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		root.addView(layout, createRelativeParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

		// my account button
		Button myAccountButton = this.createButton("floating_label_nomal.png",
				"floating_label_down.png", "我有账号");
		myAccountButton.setPadding(Dimens.radius, 0, 0, 0);
		myAccountButton.setId(R.id.my_account);
		myAccountButton.setTextSize(Dimens.textSizeMedium);

		LinearLayout myAccountLayout = createHorizontalLayout();
		myAccountLayout.addView(myAccountButton,
				wrapMarginParams(0, 0, 0, 0));
		// 右下角按钮
		relativeParams = createCenterParams();
		// Pins the account button to the bottom-right corner of the root, over the scrolling
		// content.
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		root.addView(myAccountLayout, relativeParams);

		addView(root);
		// Called last, so its findViewById lookups run after the tree has been attached to this
		// view.
		initViews();
	}

	/**
	 * 主页面的初始化
	 */
	@Override
	protected final void initViews() {
		super.initViews();
		
		// title
		setTitle("小付婆收银台");
		
		// These lookups rely on ids assigned in setup; the balance row and the account button send
		// their clicks to onClick.
		accountRow = findViewById(R.id.account_pay_button);
		accountButton = (Button) findViewById(R.id.my_account);
		accountInfoLayout = (LinearLayout) findViewById(R.id.account_pay_layout);
		listContainer = (LinearLayout) findViewById(R.id.ll_payment_type_list);
		// 注册点击事件
		accountRow.setOnClickListener(this);
		accountButton.setOnClickListener(this);
		// INVISIBLE keeps the space of the list area while it is hidden; showData makes it visible
		// once the lists are filled.
		listContainer.setVisibility(View.INVISIBLE);

		this.bankInfoLoaded = true;
		this.accountLoaded = true;
		// Redraws only the voucher list, which holds bound cards and quick-pay banks, and only
		// after showData has created the adapter.
		dataListener = new BankIconCache.BankIconWatcher() {
			@Override
			public final void onIconsUpdated() {
				if (adapter != null) {
					fillList((LinearLayout) findViewById(R.id.ll_voucher_payment), adapter);
				}
			}
		};
		// Registered on each initViews call and removed in onPageRefresh.
		BankIconCache.addWatcher(dataListener);
	}

	/**
	 * 填充主页面支付方式
	 */
	private void fillList(LinearLayout list, PayMethodAdapter adapter) {
		// Clears the list and adds one fresh row per adapter item; passing null as the convertView
		// means every call, including icon refreshes, rebuilds all rows.
		int count = adapter.getCount();
		list.removeAllViews();
		for (int i = 0; i < count; i++) {
			linearParams = createLinearParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
			// get the view item at index
			View view = adapter.getView(i, null, list);
			list.addView(view);
		}

	}

	/**
	 * The selected index given to each adapter tags its group for the switch in onItemClick, so
	 * changing these values breaks that dispatch. Must run after showData has built the three item
	 * lists.
	 */
	private void setupAdapters() {
		this.adapter = new PayMethodAdapter(this, this.payItems);
		this.netbankAdapter = new PayMethodAdapter(this, this.netbankItems);
		this.unionAdapter = new PayMethodAdapter(this, this.unionItems);

		this.adapter.setSelectedIndex(1);
		this.netbankAdapter.setSelectedIndex(4);
		this.unionAdapter.setSelectedIndex(5);

		this.adapter.setOnItemClickListener(this);
		this.netbankAdapter.setOnItemClickListener(this);
		this.unionAdapter.setOnItemClickListener(this);

		LinearLayout list = (LinearLayout) this
				.findViewById(R.id.ll_voucher_payment);
		this.fillList(list, this.adapter);

		list = (LinearLayout) this.findViewById(R.id.ll_online_payment);
		this.fillList(list, this.netbankAdapter);

		list = (LinearLayout) this.findViewById(R.id.ll_union_pay);
		this.fillList(list, this.unionAdapter);
	}

	/**
	 * 显示支付方式、账户与订单信息
	 */
	private void showData() {

		// Takes the quick-pay banks, bound card records and net-bank channels from the manager and
		// rebuilds all three lists on each call.
		ArrayList<BankInfo> quickBanks = this.manager.getPayItems();
		ArrayList<BankCardInfo> boundBanks = this.manager.getRecords();
		ArrayList<BankInfo2> netBanks = this.manager.getChannels();
		this.payItems = new ArrayList<PayItem>();

		if (this.hasAccount) {
			//先显示已绑卡
			for (BankCardInfo info : boundBanks) {
				this.payItems.add(new PayItem(info));
			}
		}
		//快捷
		for (BankInfo bank : quickBanks) {
			this.payItems.add(new PayItem(bank));
		}

		//非快捷
		this.netbankItems = new ArrayList<PayItem>();
		for (BankInfo2 bank : netBanks) {
			PayItem item = new PayItem(bank);
			// A logged-out user sees each net-bank title with a suffix saying no account is
			// needed; the UnionPay entry below follows the same rule.
			if (!this.manager.isLoggedIn()) {
				item.title = (item.title + "（无需账户）");
			}
			this.netbankItems.add(item);
		}

		this.unionItems = new ArrayList<PayItem>();
		if (this.manager.isLoggedIn()) {
			this.unionItems.add(new PayItem("银联", 0, null));
		} else {
			this.unionItems
					.add(new PayItem("银联（无需账户）", 0, null));
		}

		// setup adapter and show listview
		this.setupAdapters();
		this.listContainer.setVisibility(View.VISIBLE);

		this.manager.isLoggedIn();
		// 余额（账户）区域
		if (this.manager.isLoggedIn()) {
			this.accountButton.setText("账号设置");
			AccountInfo account = this.manager.getPayConfig();
			accountInfoLayout.setVisibility(View.VISIBLE);
			accountRow.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.account_name))
					.setText(account.userName);
			((TextView) findViewById(R.id.account_balance))
					.setText(account.balance);
		} else {
			accountRow.setVisibility(View.GONE);
			accountInfoLayout.setVisibility(View.GONE);
			// no account data for user
			this.accountButton.setText("我有账号");
		}

		// 付款详细
		OrderInfo order = this.manager.getPayParams();
		TextView merchant = (TextView) findViewById(R.id.bill_merchant_name);
		TextView amount = (TextView) findViewById(R.id.bill_amount);
		TextView subject = (TextView) findViewById(R.id.bill_subject);
		TextView type = (TextView) findViewById(R.id.bill_type);
		merchant.setText(order.sellerName);
		amount.setText(order.tradeAmount);
		subject.setText(order.tradeTitle);
		type.setText(order.tradeType);
	}

	/**
	 * 事件点击
	 */
	@Override
	public final void onClick(View view) {
		// account_pay_button has no break, so it falls through to my_balance. Both create a trade
		// number and then open page 16 with request 109, which onActivityResult finishes with
		// success.
		switch (view.getId()) {
		case R.id.account_pay_button:
			// goto account top up page
		case R.id.my_balance:
			PayFlowHandler.ResultCallback queryingCallback = new PayFlowHandler.ResultCallback() {
				@Override
				public final void onLoadResult(boolean success,
						INetworkEvent event) {
					if (success) {
						PayDialogs.hideProgress();
						// 余额充值
						openPageForResult(16,
								109);
					} else {
						PayDialogs.hideProgress();
						if (manager.getCancelled()
								&& manager.isLoggedIn()) {
							openPage(20);
						} else {
							showToast("创建交易号失败");
						}
					}
				}
			};
			this.createOrder(queryingCallback);
			break;
		case R.id.my_account:
			//已登录则进入账号管理页面，否则进入登录页面
			if (this.manager.isLoggedIn()) {
				this.openPageForResult(12,
						103);
				return;
			}
			this.openPageForResult(13, 102);
			break;
		case R.id.pay_detail_toggle:
			this.openPageForResult(6, 107);
			break;
		case R.id.btn_back:
			// If the manager already reports the payment as confirmed, back finishes with success.
			// Otherwise a confirm dialog is shown, and its OK button finishes with failure.
			if (this.manager.getConfirmed()) {
				PayItem.finishSuccess(this.activity);
				return;
			}
			DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(
						DialogInterface dialog,
						int which) {
					PayItem.finishFailure(activity);
				}
			};
			PayDialogs.showConfirmDialog(activity, "提示", "支付没有完成，您是否退出支付服务？", ok, null,
					DrawableLoader.loadAssetDrawable("title_icon_question.png"), true);
			break;
		default:
            break;
		}
	}

	@Override
	public final void onPageShow() {
		super.onPageShow();

		// Takes the login snapshot before loadData, so the account load and the bound-card listing
		// follow the current state.
		this.manager.setLoaded(false);
		this.hasAccount = this.manager.isLoggedIn();
		this.loadData();
	}

	@Override
	public final void onPageRefresh() {
		super.onPageRefresh();

		// Unregisters the icon watcher that initViews added.
		BankIconCache.removeWatcher(dataListener);
	}

	private void loadData() {
		// Loads in a fixed order: the account (only when logged in and not yet loaded), then bank
		// info, then showData. Each success sets its flag and calls loadData again to reach the
		// next step. For example, right after login both flags are false, so the chain runs
		// loadAccountInfo, then queryBalance, then showData.
		if (!accountLoaded && hasAccount) {
			PayDialogs.showProgress(activity, "加载账户信息中");
			PayFlowHandler.ResultCallback createOrderCallback = new PayFlowHandler.ResultCallback() {
				@Override
				public final void onLoadResult(boolean success) {
					if (!success) {
						// On failure the flag stays false and the data is shown anyway; the bank
						// step is skipped, and the next loadData tries again.
						PayDialogs.showMessageDialog(activity, "提示", "加载失败",
								DrawableLoader.loadAssetDrawable("title_icon_question.png"));
						PayDialogs.hideProgress();
						showData();
						return;
					}
					accountLoaded = true;
					loadData();	//再次加载一次
				}
			};

			PayFlowHandler.loadAccountInfo(createOrderCallback);
		} else if (!this.bankInfoLoaded) {
			PayDialogs.showProgress(activity, "加载银行信息中");

			PayFlowHandler.ResultCallback queryingCallback = new PayFlowHandler.ResultCallback() {
				@Override
				public final void onLoadResult(boolean success) {
					if (!success) {
						PayDialogs.showMessageDialog(activity, "提示", "加载失败",
								DrawableLoader.loadAssetDrawable("title_icon_question.png"));
						PayDialogs.hideProgress();
						showData();
						return;
					}
					bankInfoLoaded = true;
					loadData();	//再次加载一次
				}
			};

			PayFlowHandler.queryBalance(queryingCallback);
		} else {
			// Reached once both loads are done or not needed; it hides any progress dialog left by
			// the earlier steps.
			PayDialogs.hideProgress();
			this.showData();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pending UnionPay result is handled on its own and returns before the login checks and
		// the request-code switch run.
		if (unionPayPending) {
			unionPayPending = false;
			// A null Intent clears the flag and shows nothing.
			if (data == null) {
				return;
			}

			String msg = "";
			/*
			 * 支付控件返回字符串: success、fail、cancel
			 * 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			// The plugin reports success, fail or cancel; only success finishes, and fail also
			// shows an error dialog besides the toast.
			if (str.equalsIgnoreCase("success")) {
				PayItem.finishSuccess(activity);
				return;
			}
			if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
				PayDialogs.showConfirmDialog(activity, "提示", "支付失败", null, null,
						DrawableLoader.loadAssetDrawable("title_icon_error.png"), false);
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}

			this.showToast(msg);

			Log.i("MainActivity", "union pay result" + msg);
			return;
		}

		// An account change forces loadData to reload the account on its next run.
		if (this.manager.isAccountChanged()) {
			this.accountLoaded = false;
			this.manager.setAccountChanged(false);
		}

		// After a login or logout, the bound card records are cleared and the account is reloaded;
		// bank info is reloaded only after a login. loadData, which onPageShow runs, reads these
		// flags.
		if (this.hasAccount != this.manager.isLoggedIn()) {
			this.hasAccount = this.manager.isLoggedIn();
			this.manager.getRecords().clear();
			this.accountLoaded = false;
			if (this.hasAccount) {
				this.bankInfoLoaded = false;
			}
		}

		// A zero resultCode, Activity.RESULT_CANCELED, finishes nothing, but the flag updates
		// above have already been applied.
		if (resultCode == 0) {
			return;
		}

		switch (requestCode) {
		// Request codes 101, 106, 108, 109 and 110 all finish the payment with success.
		case 101:
		case 106:
		case 108:
		case 109:
		case 110:
			PayItem.finishSuccess(this.activity);
			return;
		case 104:
			// After the net-bank page returns, the base class's confirm dialog gets the trade
			// number plus the waiting, done and cancel labels.
			showConfirmDialog(this.manager.getPayParams().tradeNo,
					"支付中，等待支付完成", "支付完成", "支付取消");
			return;
		default:
            break;
		}
	}

	@Override
	protected final void onTradeResult(boolean obtained, boolean paymentSuccess,
			String msgOrUrl) {
		super.onTradeResult(obtained, paymentSuccess, msgOrUrl);
		// Only a successful payment is handled here; any other outcome is left to the superclass.
		if (paymentSuccess) {
			this.showToast("网银支付成功");
			PayItem.finishSuccess(this.activity);
		}
	}

	/**
	 * 创建交易号
	 */
	private void createOrder(PayFlowHandler.ResultCallback callback) {
		// Shows a progress dialog before queryOrder; each callback in this class hides it on both
		// branches. The UnionPay path first shows its own progress dialog and hides it after
		// submitPayment.
		PayDialogs.showProgress(activity, "创建交易号中");
		PayFlowHandler.queryOrder(callback);
	}
}
