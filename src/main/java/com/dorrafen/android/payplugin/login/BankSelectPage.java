/*
 * Shows the bank selection screen with three lists: saved cards followed by supported banks,
 * online banking channels, and one fixed UnionPay entry. onPageShow rebuilds the item lists from
 * manager, wraps each list in a PayMethodAdapter and fills the matching container. A click then
 * opens the next page for a result, chosen by the tag value stored on the clicked adapter. A
 * BankIconCache watcher refills the first list when icons change, and a non-cancelled result for a
 * known request code closes this page with RESULT_OK.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.adapter.ItemAdapter;
import com.dorrafen.android.payplugin.adapter.PayItem;
import com.dorrafen.android.payplugin.adapter.PayMethodAdapter;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.model.BankCardInfo;
import com.dorrafen.android.payplugin.model.BankInfo;
import com.dorrafen.android.payplugin.model.BankInfo2;
import com.dorrafen.android.payplugin.network.BankIconCache;
import com.dorrafen.android.payplugin.network.PayState;
import com.dorrafen.android.payplugin.resources.DrawableLoader;

import java.util.ArrayList;

/**
 * 银行选择界面.
 */
@SuppressLint("ViewConstructor")
public final class BankSelectPage extends BasePageLayout implements ItemAdapter.OnItemClickListener {

    /**
     * Package-private so the icon watcher can reach it. It is null until onPageShow first runs,
     * and the watcher checks for that.
     */
    PayMethodAdapter bankAdapter;
    private PayMethodAdapter webPayAdapter;
    private PayMethodAdapter unionPayAdapter;

    /** 外层容器 */
    private LinearLayout contentLayout;

    /**
     * All three lists are replaced with new ones on every onPageShow.
     */
    private ArrayList<PayItem> bankItems;
    private ArrayList<PayItem> webItems;
    private ArrayList<PayItem> unionItems;

    private BankIconCache.BankIconWatcher listener = null;


    public BankSelectPage(BaseActivity activity) {
        super(activity);
    }


    @Override
    protected void setup(BaseActivity activity) {
        super.setup(activity);

        // 背景图片
        setBackgroundDrawable(DrawableLoader.loadAssetDrawable("bg.png"));

        // 标题
        addView(createTitleBar());

        ScrollView sv = new ScrollView(this.activity);
        addView(sv);

        // 容器
        LinearLayout layout = createVerticalLayout();
        // Width fills the scroll view and height wraps the content, so the lists can grow and
        // scroll.
        sv.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(createPaymentTypeList(), createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        initViews();
    }


    @Override
    protected void initViews() {
        super.initViews();

        setTitle("选择银行");
        showBackButton(true);
        // This container is made visible at the end of onPageShow, after all three lists are
        // filled.
        contentLayout = (LinearLayout) findViewById(R.id.ll_payment_type_list);

        // 注册银行图标监听器
        final BankSelectPage page = this;
        listener = new BankIconCache.BankIconWatcher() {
            @Override
            public void onIconsUpdated() {
                // Only the card and bank list is refilled. The null check skips any update that
                // arrives before onPageShow has built the adapter.
                if (page.bankAdapter != null) {
                    page.fillList((LinearLayout) page.findViewById(R.id.ll_voucher_payment), page.bankAdapter);
                }
            }
        };
        BankIconCache.addWatcher(listener);
    }

    /**
     * Clears the container, then adds one freshly created row for each adapter item, passing null
     * so no old view is reused. Calling it again just replaces the rows; with a count of zero the
     * container is left empty.
     */
    private void fillList(LinearLayout paramLayout, PayMethodAdapter paramAdapter) {
        int count = paramAdapter.getCount();

        paramLayout.removeAllViews();

        for (int i = 0; i < count; i++) {
            linearParams = createLinearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            paramLayout.addView(paramAdapter.getView(i, null, paramLayout));
        }

    }


    /** 设置所有Adapter. */
    private void setupAdapters() {
        // Each adapter gets this page as its click listener further below.
        bankAdapter = new PayMethodAdapter(this, bankItems);
        webPayAdapter = new PayMethodAdapter(this, webItems);
        unionPayAdapter = new PayMethodAdapter(this, unionItems);

        // These index values act as tags that onItemClick reads back to tell the lists apart: 1
        // for banks, 4 for online banking and 5 for UnionPay.
        bankAdapter.setSelectedIndex(1);
        webPayAdapter.setSelectedIndex(4);
        unionPayAdapter.setSelectedIndex(5);

        bankAdapter.setOnItemClickListener(this);
        webPayAdapter.setOnItemClickListener(this);
        unionPayAdapter.setOnItemClickListener(this);

        fillList((LinearLayout) findViewById(R.id.ll_voucher_payment), bankAdapter);
        fillList((LinearLayout) findViewById(R.id.ll_online_payment), webPayAdapter);
        fillList((LinearLayout) findViewById(R.id.ll_union_pay), unionPayAdapter);
    }

    @Override
    public void onItemClick(ItemAdapter adapter, int selectedIndex, Object source, View view) {
        PayItem item = (PayItem) source;
        Log.i("MainActivity", "onClickedItem " + selectedIndex);

        switch (adapter.getSelectedIndex()) {
        case 1: {
            // A saved card opens page 3 with request 101. Any other item is cast to BankInfo and
            // opens page 4 with request 106. Both pass the item under "bank".
            if (item.source instanceof BankCardInfo) {
                BankCardInfo bank = (BankCardInfo) item.source;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bank", bank);
                openPageForResult(3, 101, bundle);
            } else {
                BankInfo bank = (BankInfo) item.source;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bank", bank);
                openPageForResult(4, 106, bundle);
            }
        }
            break;
        case 4:
            // The pay type is stored on manager before page 9 opens with request 104; UnionPay
            // below does the same for page 10 with request 108.
            manager.setPayType(PayState.PayType.webPay);
            openPageForResult(9, 104);
            break;

        case 5:
            manager.setPayType(PayState.PayType.unionPay);
            openPageForResult(10, 108);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            activity.finish();
            break;
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();

        manager.setEnabled(true);

        ArrayList<BankInfo> payItems = manager.getPayItems();
        ArrayList<BankCardInfo> cards = manager.getRecords();
        ArrayList<BankInfo2> webBanks = manager.getChannels();

        // 保存银行列表数据
        bankItems = new ArrayList<PayItem>();

        // Saved cards are added before supported banks, so they come first in the list.
        for (BankCardInfo card : cards) {
            bankItems.add(new PayItem(card));
        }

        for (BankInfo info : payItems) {
            bankItems.add(new PayItem(info));
        }

        // 保存网银列表数据
        webItems = new ArrayList<PayItem>();

        for (BankInfo2 info : webBanks) {
            webItems.add(new PayItem(info));
        }

        // 银联列表固定为一项
        unionItems = new ArrayList<PayItem>();
        // Created with a null source. This is workable because the UnionPay click case uses only
        // the adapter tag and never reads item.source.
        unionItems.add(new PayItem("银联", 0, null));

        // Must come after the lists are built above, because the adapters are created from these
        // fields.
        setupAdapters();

        contentLayout.setVisibility(View.VISIBLE);
    }

    /** 子页面未取消时,返回成功结果并关闭本页面 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_CANCELED) {
            // Cases 101, 106 and 108 fall through to 104, so all four request codes end the same
            // way. Any other code leaves the page open.
            switch (requestCode) {
            case 101:
            case 106:

            case 108:
                // 立刻返回给上一页面
            case 104:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
        }
    }
}
