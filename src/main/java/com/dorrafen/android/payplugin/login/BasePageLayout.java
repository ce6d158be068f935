/*
 * Provides the base view for the plugin's pages: a vertical LinearLayout that a subclass fills
 * with widgets made by the builder methods below, then wires up through initViews, which looks up
 * the title bar's title, back and next views by id. Network events reach acsHandler and are passed
 * on to onNetworkEvent, which subclasses override, often reporting failures through showEventError
 * or showFailureToast. Navigation starts a new YijiPayActivity whose extras name the page type.
 * The linearParams and relativeParams fields are scratch space that several builders reassign, so
 * their contents should not be relied on once another builder has run.
 */
package com.dorrafen.android.payplugin.login;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.activity.YijiPayActivity;
import com.dorrafen.android.payplugin.network.NetworkEventHandler;
import com.dorrafen.android.payplugin.network.PayDialogs;
import com.dorrafen.android.payplugin.network.PayState;
import com.dorrafen.android.payplugin.resources.Colors;
import com.dorrafen.android.payplugin.resources.Dimens;
import com.dorrafen.android.payplugin.resources.DrawableLoader;

/**
 * Implements OnClickListener so that initViews can register the page itself on the back and next
 * buttons; the base onClick does nothing, so a subclass decides what each click does.
 */
public abstract class BasePageLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "PluginTag";
    // 页面所在的Activity
    protected BaseActivity activity;
    // 构建视图时复用的布局参数
    protected LinearLayout.LayoutParams linearParams;
    protected RelativeLayout.LayoutParams relativeParams;

    /**
     * Holds the PayState singleton, which is fetched once in setup and shared by every page.
     */
    protected PayState manager;
    // ACS事件处理
    protected NetworkEventHandler acsHandler = new NetworkEventHandler() {
        @Override
        protected final void onNetworkEvent(INetworkEvent event) {
            Log.i(TAG, "AcsHandler " + event.getFunctionId());
            // The qualified BasePageLayout.this is required because the anonymous handler declares
            // its own onNetworkEvent; an unqualified call would recurse into the handler instead
            // of reaching the page.
            BasePageLayout.this.onNetworkEvent(event);
        }
    };
    // 标题栏视图
    private TextView titleView;
    private Button backButton;
    private Button nextButton;

    /**
     * Because setup is overridable and runs inside the super constructor chain, an override runs
     * before the subclass's own field initializers and must not depend on them.
     */
    protected BasePageLayout(BaseActivity activity) {
        super(activity);
        setup(activity);
    }

    /**
     * The activity must be stored here, before any builder runs, because every builder uses it as
     * the Context for new views.
     */
    protected void setup(BaseActivity activity) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Colors.colorBackground);
        this.activity = activity;
        this.manager = PayState.getInstance();
    }

    // 初始化主要视图
    protected void initViews() {
        // Call this only after a title bar made by createTitleBar has been added to this layout;
        // findViewById searches this view's children, so any id that is not found leaves its field
        // null.
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (Button) findViewById(R.id.btn_back);
        nextButton = (Button) findViewById(R.id.btn_next);
        // Both buttons start hidden, and a page reveals the ones it wants with showBackButton and
        // showNextButton.
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
            backButton.setOnClickListener(this);
        }
        if (nextButton != null) {
            nextButton.setVisibility(GONE);
            nextButton.setOnClickListener(this);
        }
    }

    /**
     * This and the next three setters dereference their fields without null checks, so they
     * require initViews to have found the title bar views.
     */
    protected final void setTitle(String title) {
        titleView.setText(title);
    }

    protected final void showBackButton(boolean show) {
        backButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected final void showNextButton(boolean show) {
        nextButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected final void setNextText(String text) {
        nextButton.setText(text);
    }

    /**
     * The page type travels as the "activityType" extra and the optional bundle as
     * "activityBundle"; requestCode identifies the result when it comes back to the activity.
     */
    public final void openPageForResult(int layoutTypeId, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, YijiPayActivity.class);
        intent.putExtra("activityType", layoutTypeId);
        intent.putExtra("activityBundle", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the overload above, but no "activityBundle" extra is added.
     */
    public final void openPageForResult(int layoutTypeId, int requestCode) {
        Intent intent = new Intent(activity, YijiPayActivity.class);
        intent.putExtra("activityType", layoutTypeId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the page without asking for a result, so no requestCode is involved.
     */
    public final void openPage(int layoutTypeId) {
        Intent intent = new Intent(activity, YijiPayActivity.class);
        intent.putExtra("activityType", layoutTypeId);
        activity.startActivity(intent);
    }

    /**
     * The lifecycle hooks here are empty defaults, so a subclass overrides only those it needs.
     */
    public void onPageEnter() {
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    public void onPageResume() {
    }

    public void onPageDestroy() {
    }

    /**
     * A page that calls openPageForResult overrides this to act on the matching requestCode; the
     * default ignores every result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    public void onPageClose() {

    }

    public void onPageSaveState() {
    }

    public void onPageRefresh() {

    }

    /**
     * Empty by default, so the back and next buttons do nothing until a subclass handles them
     * here.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Routes through onClick with backButton as the view, so a subclass's back handling runs
     * exactly as for a real tap; if initViews found no back button, nothing happens.
     */
    public final void triggerBackClick() {
        if (backButton != null) {
            onClick(backButton);
        }
    }

    // 处理ACS事件
    protected void onNetworkEvent(INetworkEvent event) {

    }

    /**
     * Prefers the event's own error text and falls back to hint when it is null or only
     * whitespace; for example, an error of "  " trims to length 0, so hint is shown.
     */
    protected final void showEventError(INetworkEvent event, String hint) {
        String error = event.getErrorInfo();
        if (error != null && error.trim().length() > 0) {
            showToast(error);
        } else {
            showToast(hint);
        }
    }

    /**
     * With prefix "Login" and error "timeout" the toast reads "Login:timeout"; with a null or
     * blank error it reads just "Login".
     */
    protected final void showEventErrorWithPrefix(INetworkEvent event, String prefix) {
        String error = event.getErrorInfo();
        if (error != null && error.trim().length() > 0) {
            showToast(prefix + ":" + error);
        } else {
            showToast(prefix);
        }
    }

    /**
     * Closes any progress dialog shown through PayDialogs before the message appears, so the
     * failure is not left behind a spinner.
     */
    protected final void showFailureToast(String message) {
        PayDialogs.hideProgress();
        showToast(message);
    }

    /**
     * Children are centered horizontally and the background is transparent, so the parent's
     * background shows through.
     */
    protected final LinearLayout createVerticalLayout() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.TRANSPARENT);
        return layout;
    }

    // 水平布局
    protected final LinearLayout createHorizontalLayout() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.TRANSPARENT);
        return layout;
    }

    /**
     * Returns a plain ScrollView; the caller adds its single content child.
     */
    protected final ScrollView createScrollView() {
        return new ScrollView(activity);
    }

    // 普通文本
    protected final TextView createTextView(String text, int id) {
        // Text left null keeps the view empty, and an id of 0 or below leaves the view without an
        // id.
        TextView textView = new TextView(activity);
        textView.setTextColor(Colors.colorHint);
        textView.setTextSize(Dimens.textSizeXLarge);
        textView.setBackgroundColor(Color.TRANSPARENT);
        if (text != null) {
            textView.setText(text);
        }
        if (id > 0) {
            textView.setId(id);
        }
        return textView;
    }

    /**
     * Differs from createTextView only in text color and size, and backs every label-style builder
     * below.
     */
    private TextView createLabelView(String text, int id) {
        TextView textView = new TextView(activity);
        textView.setTextColor(Colors.colorTitleBar);
        textView.setTextSize(Dimens.textSizeLarge);
        textView.setBackgroundColor(Color.TRANSPARENT);
        if (text != null) {
            textView.setText(text);
        }
        if (id > 0) {
            textView.setId(id);
        }
        return textView;
    }

    /**
     * Public entry to the label style, for callers that need no id.
     */
    public final TextView createLabel(String text) {
        return createLabelView(text, 0);
    }

    // 带标签的字段
    protected final LinearLayout createLabeledField(String attr, int id) {
        // The second label takes the remaining width and carries id, so the page can find it later
        // and replace its text.
        LinearLayout layout = createHorizontalLayout();
        layout.addView(createLabelView(attr, 0), createLinearParams(WRAP_CONTENT, WRAP_CONTENT));
        TextView textView = createLabelView(attr, 0);
        textView.setId(id);
        layout.addView(textView, createLinearParams(FILL_PARENT, WRAP_CONTENT));
        LinearLayout.LayoutParams params = createLinearParams(FILL_PARENT, WRAP_CONTENT);
        // The top margin of Dimens.strokeWidth separates stacked rows.
        params.setMargins(0, Dimens.strokeWidth, 0, 0);
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * The left margin of Dimens.strokeWidth sets this text apart from the view before it in a
     * horizontal row.
     */
    protected final TextView createMarginText(String text, int id) {
        TextView textView = createLabelView(text, id);
        LinearLayout.LayoutParams params = createLinearParams(WRAP_CONTENT, WRAP_CONTENT);
        params.setMargins(Dimens.strokeWidth, 0, 0, 0);
        textView.setLayoutParams(params);
        return textView;
    }

    protected final TextView createSingleLineText(String text, int id) {
        TextView textView = createTextView(text, id);
        // Long text is cut to one line and ends with an ellipsis instead of wrapping.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams params = createLinearParams(WRAP_CONTENT, WRAP_CONTENT);
        params.setMargins(Dimens.strokeWidth, 0, 0, 0);
        textView.setLayoutParams(params);
        return textView;
    }

    protected final LinearLayout createKeyValueRow(String key, int id, String value) {
        LinearLayout layout = createHorizontalLayout();
        TextView keyLabel = createLabelView(key, 0);
        // The key is right-aligned within its own width.
        keyLabel.setGravity(Gravity.RIGHT);
        layout.addView(keyLabel, createLinearParams(WRAP_CONTENT, WRAP_CONTENT));
        LinearLayout values = createHorizontalLayout();
        layout.addView(values, createLinearParams(WRAP_CONTENT, WRAP_CONTENT));
        // The value view carries the caller's id, so the page can find and fill it.
        TextView hint = createTextView(key, id);
        hint.setTextColor(Colors.colorHint);
        values.addView(hint, createLinearParams(WRAP_CONTENT, WRAP_CONTENT));
        values.addView(createLabelView(value, 0), createLinearParams(WRAP_CONTENT, WRAP_CONTENT));
        LinearLayout.LayoutParams params = createLinearParams(FILL_PARENT, WRAP_CONTENT);
        params.setMargins(0, Dimens.strokeWidth, 0, 0);
        layout.setLayoutParams(params);
        return layout;
    }

    protected final TextView createMarginText(String text) {
        return createMarginText(text, 0);
    }

    // 占满剩余空间的空白视图
    protected final View createSpacer() {
        View spacer = new View(activity);
        // This overwrites the shared linearParams field.
        linearParams = createLinearParams(0, 0);
        linearParams.weight = 1.0f;
        spacer.setLayoutParams(linearParams);
        return spacer;
    }

    /**
     * The asset is set as the background, so the image stretches to whatever size the view is
     * given.
     */
    protected final ImageView createImage(String name) {
        ImageView image = new ImageView(activity);
        image.setBackgroundDrawable(DrawableLoader.loadAssetDrawable(name));
        return image;
    }

    // 按下时切换背景的按钮
    protected final Button createButton(String normal, String pressed, String text) {
        Button button = new Button(activity);
        // createStateDrawable pairs the normal and pressed asset names, so the background changes
        // while the button is held down.
        button.setBackgroundDrawable(DrawableLoader.createStateDrawable(normal, pressed));
        button.setText(text);
        button.setTextColor(Colors.colorNone);
        button.setTextSize(Dimens.textSizeLarge);
        // Zero padding lets the text sit directly on the background image.
        button.setPadding(0, 0, 0, 0);
        return button;
    }

    // 深色文本
    private TextView createDarkText(String text) {
        TextView textView = createLabelView(text, 0);
        textView.setTextColor(Colors.colorDivider);
        return textView;
    }

    private EditText createEditText(String hint) {
        EditText editText = new EditText(activity);
        editText.setHint(hint);
        editText.setSingleLine(true);
        editText.setTextSize(Dimens.textSizeLarge);
        editText.setBackgroundColor(Colors.colorNone);
        editText.setTextColor(Colors.colorDivider);
        // Dimens.borderWidth is applied equally to all four sides.
        editText.setPadding(Dimens.borderWidth, Dimens.borderWidth, Dimens.borderWidth, Dimens.borderWidth);
        return editText;
    }

    // 银行卡项目
    public final LinearLayout createBankCardRow() {
        LinearLayout layout = createHorizontalLayout();
        layout.setId(R.id.ll_account);
        ImageView logo = new ImageView(activity);
        logo.setId(R.id.iv_icon);
        layout.addView(logo, wrapMarginParams(Dimens.paddingSmall, 0, 0, 0));
        TextView bankName = createDarkText("");
        bankName.setId(R.id.tv_label);
        layout.addView(bankName, wrapMarginParams(Dimens.bankIconMargin, 0, 0, 0));
        // Starts with the unsigned-card image; the page can swap it by finding the iv_add_pic id.
        ImageView cardType = createImage("bank_icon_unsigned.png");
        cardType.setId(R.id.iv_add_pic);
        layout.addView(cardType, wrapMarginParams(Dimens.progressStrokeWidth, 0, 0, 0));
        TextView cardNo = createDarkText("");
        // A width of 0 gives the card number weight 1, so it takes the free width and pushes the
        // arrow to the right edge.
        layout.addView(cardNo, createLinearParams(0, FILL_PARENT));
        ImageView arrow = new ImageView(activity);
        arrow.setBackgroundDrawable(DrawableLoader.loadAssetDrawable("arrow.png"));
        layout.addView(arrow);
        return layout;
    }

    /**
     * The row is clickable so the state drawable can show its pressed background; the text's width
     * of 0 gives it weight 1, which pushes the arrow to the right edge.
     */
    public final LinearLayout createArrowItem(String text) {
        LinearLayout layout = createHorizontalLayout();
        layout.setBackgroundDrawable(DrawableLoader.createStateDrawable("bg_list_item_0.9.png", "bg_list_item_down_0.9.png"));
        layout.setClickable(true);
        TextView textView = createDarkText(text);
        textView.setId(R.id.tv_label);
        layout.addView(textView, createMarginParams(0, WRAP_CONTENT, Dimens.paddingMedium, 0, 0, 0));
        ImageView arrow = new ImageView(activity);
        arrow.setBackgroundDrawable(DrawableLoader.loadAssetDrawable("arrow.png"));
        layout.addView(arrow, wrapMarginParams(0, 0, Dimens.paddingSmall, 0));
        // The height is fixed at Dimens.itemHeight, matching the input rows below.
        layout.setLayoutParams(createLinearParams(FILL_PARENT, Dimens.itemHeight));
        return layout;
    }

    // 输入行
    public final LinearLayout createPasswordInput(String icon, String attribute, String hint, int id) {
        // Builds an ordinary input row, finds its EditText again by id, and switches it to masked
        // password input; id must therefore be unique within the row.
        LinearLayout layout = createInputField(icon, attribute, hint, id);
        EditText password = (EditText) layout.findViewById(id);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return layout;
    }

    /**
     * The label keeps its own width after a Dimens.paddingMedium left inset, and the EditText
     * fills the rest of the row with stroke-width side margins.
     */
    public final LinearLayout createInputField(String icon, String attribute, String hint, int id) {
        LinearLayout layout = createHorizontalLayout();
        layout.setBackgroundDrawable(DrawableLoader.loadAssetDrawable(icon));
        layout.addView(createLabelView(attribute, 0), wrapMarginParams(Dimens.paddingMedium, 0, 0, 0));
        EditText editText = createEditText(hint);
        editText.setId(id);
        layout.addView(editText, createMarginParams(FILL_PARENT, WRAP_CONTENT, Dimens.strokeWidth, 0, Dimens.strokeWidth, 0));
        layout.setLayoutParams(createLinearParams(FILL_PARENT, Dimens.itemHeight));
        return layout;
    }

    public final LinearLayout createInputFieldWithExtra(String icon, String attribute, String hint, int id, View btn) {
        LinearLayout layout = createHorizontalLayout();
        layout.setBackgroundDrawable(DrawableLoader.loadAssetDrawable(icon));
        layout.addView(createLabelView(attribute, 0), wrapMarginParams(Dimens.paddingMedium, 0, 0, 0));
        EditText editText = createEditText(hint);
        editText.setId(id);
        // A width of 0 gives the EditText weight 1, so an optional btn keeps its natural width at
        // the right end; with a null btn the row is just a field.
        layout.addView(editText, createMarginParams(0, WRAP_CONTENT, Dimens.strokeWidth, 0, Dimens.strokeWidth, 0));
        if (btn != null) {
            layout.addView(btn, createMarginParams(WRAP_CONTENT, WRAP_CONTENT, Dimens.strokeWidth, 0, Dimens.strokeWidth, 0));
        }
        layout.setLayoutParams(createLinearParams(FILL_PARENT, Dimens.itemHeight));
        return layout;
    }

    /**
     * Same shape as createInputField, but the second view is a read-only label showing content.
     */
    public final LinearLayout createInfoRow(String icon, String attr, String content) {
        LinearLayout layout = createHorizontalLayout();
        layout.setBackgroundDrawable(DrawableLoader.loadAssetDrawable(icon));
        layout.addView(createLabelView(attr, 0), wrapMarginParams(Dimens.paddingMedium, 0, 0, 0));
        layout.addView(createLabelView(content, 0), createMarginParams(FILL_PARENT, WRAP_CONTENT, Dimens.strokeWidth, 0, Dimens.strokeWidth, 0));
        layout.setLayoutParams(createLinearParams(FILL_PARENT, Dimens.itemHeight));
        return layout;
    }


    // 标题条
    protected final View createTitleBar() {
        // Assigns the ids tv_title, btn_back and btn_next that initViews looks up, so a page must
        // add this bar before calling initViews.
        LinearLayout wrapper = createHorizontalLayout();
        wrapper.setBackgroundDrawable(DrawableLoader.loadAssetDrawable("top_menu_bg.png"));
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setFocusable(true);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setFocusableInTouchMode(true);
        // The bottom margin of Dimens.elevation leaves a strip of the wrapper's background image
        // visible below the inner layout.
        wrapper.addView(layout, createMarginParams(FILL_PARENT, FILL_PARENT, 0, 0, 0, Dimens.elevation));
        LinearLayout titleLayout = createHorizontalLayout();
        titleLayout.addView(createImage("plugin_icon.png"));
        TextView title = createLabelView("标题", 0);
        title.setId(R.id.tv_title);
        title.setTextColor(Colors.colorNone);
        title.setTextSize(Dimens.textSizeXLarge);
        title.setPadding(Dimens.shadowSize, 0, 0, 0);
        titleLayout.addView(title);
        // A fresh params object is made before each child, so the rules set for one child do not
        // carry over to the next.
        relativeParams = createRelativeParams(WRAP_CONTENT, WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(titleLayout, relativeParams);
        // The back button is vertically centered at the left, and the next button is aligned to
        // the right edge.
        Button back = createButton("back_nomal.png", "back_down.png", "");
        back.setId(R.id.btn_back);
        relativeParams = createRelativeParams(WRAP_CONTENT, WRAP_CONTENT);
        relativeParams.setMargins(Dimens.paddingSmall, 0, 0, 0);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(back, relativeParams);
        Button next = createButton("finish_nomal.png", "finish_down.png", "下一步");
        next.setId(R.id.btn_next);
        next.setTextSize(Dimens.textSizeLarge);
        relativeParams = createRelativeParams(WRAP_CONTENT, WRAP_CONTENT);
        relativeParams.setMargins(0, 0, Dimens.paddingSmall, 0);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(next, relativeParams);
        linearParams = createLinearParams(FILL_PARENT, WRAP_CONTENT);
        wrapper.setLayoutParams(linearParams);
        return wrapper;
    }

    // 节标题
    protected final LinearLayout createSectionItem(String text) {
        LinearLayout layout = createHorizontalLayout();
        View border = new View(activity);
        border.setBackgroundColor(Colors.colorAccent);
        linearParams = createMarginParams(Dimens.buttonHeight, Dimens.dividerHeight, 0, 0, Dimens.cornerRadiusSmall, 0);
        layout.addView(border, linearParams);
        TextView content = createLabelView(text, 0);
        content.setTextColor(Colors.colorDark);
        layout.addView(content);
        border = new View(activity);
        border.setBackgroundColor(Colors.colorAccent);
        linearParams = createMarginParams(FILL_PARENT, Dimens.dividerHeight, Dimens.cornerRadiusSmall, 0, 0, 0);
        layout.addView(border, linearParams);
        // The top margin of Dimens.paddingMedium and the bottom margin of Dimens.marginTiny space
        // the section from the cards around it.
        linearParams = createMarginParams(FILL_PARENT, WRAP_CONTENT, 0, Dimens.paddingMedium, 0, Dimens.marginTiny);
        layout.setLayoutParams(linearParams);
        return layout;
    }

    /**
     * Returns an empty container with equal margins on all sides; the page finds it by id and
     * fills it later.
     */
    private LinearLayout createCard(int id) {
        LinearLayout layout = createVerticalLayout();
        layout.setId(id);
        linearParams = createMarginParams(FILL_PARENT, WRAP_CONTENT, Dimens.paddingSmall, Dimens.paddingSmall, Dimens.paddingSmall, Dimens.paddingSmall);
        layout.setLayoutParams(linearParams);
        return layout;
    }

    /**
     * Stacks an image, a loading hint, a full-size refresh text and a progress bar in one
     * RelativeLayout of Dimens.dialogWidth by Dimens.bankIconHeight; the page shows and hides
     * these by their ids.
     */
    protected final LinearLayout createImageLoadingView() {
        LinearLayout layout = createVerticalLayout();
        RelativeLayout wrapper = new RelativeLayout(activity);
        layout.addView(wrapper, createLinearParams(Dimens.dialogWidth, Dimens.bankIconHeight));
        ImageView image = new ImageView(activity);
        image.setId(R.id.iv_image);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        wrapper.addView(image, createRelativeParams(MATCH_PARENT, MATCH_PARENT));
        TextView hint = new TextView(activity);
        hint.setId(R.id.tv_loading);
        hint.setText("图片加载中");
        relativeParams = createCenteredRelativeParams(RelativeLayout.CENTER_IN_PARENT);
        wrapper.addView(hint, relativeParams);
        TextView refresh = new TextView(activity);
        refresh.setId(R.id.tv_refresh);
        refresh.setText("点击获取验证码");
        refresh.setGravity(Gravity.CENTER);
        // The refresh text fills the whole area, so a tap anywhere over the image reaches it when
        // it is visible.
        relativeParams = createRelativeParams(MATCH_PARENT, MATCH_PARENT);
        wrapper.addView(refresh, relativeParams);
        ProgressBar progress = new ProgressBar(activity);
        progress.setId(R.id.pb_loading);
        // Multiplying before dividing keeps precision under integer division: a height of 50 gives
        // 100/3 = 33, while 50*(2/3) would give 0.
        int size = Dimens.bankIconHeight * 2 / 3;
        relativeParams = createRelativeParams(size, size);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        wrapper.addView(progress, relativeParams);
        return layout;
    }


    // 支付方式列表
    protected final LinearLayout createPaymentTypeList() {
        // Each section header is followed by an empty card with its own id, into which the page
        // later adds the entries for that payment type.
        LinearLayout layout = createVerticalLayout();
        layout.setId(R.id.ll_payment_type_list);
        layout.addView(createSectionItem("快捷支付"));
        layout.addView(createCard(R.id.ll_voucher_payment));
        layout.addView(createSectionItem("手机银行"));
        layout.addView(createCard(R.id.ll_online_payment));
        layout.addView(createSectionItem("银联"));
        layout.addView(createCard(R.id.ll_union_pay));
        return layout;
    }

    // 布局参数
    public static LinearLayout.LayoutParams createLinearParams(int w, int h) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        if (w == 0 || h == 0) {
            params.weight = 1.0f;
        }
        return params;
    }

    public static RelativeLayout.LayoutParams createCenteredRelativeParams(int rule) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    protected static RelativeLayout.LayoutParams createRelativeParams(int w, int h) {
        return new RelativeLayout.LayoutParams(w, h);
    }

    protected final RelativeLayout.LayoutParams createCenterParams() {
        return createRelativeParams(WRAP_CONTENT, WRAP_CONTENT);
    }

    /**
     * The margins are in left, top, right, bottom order, and the size is wrap-content in both
     * directions.
     */
    protected final LinearLayout.LayoutParams wrapMarginParams(int left, int top, int right, int bottom) {
        return createMarginParams(WRAP_CONTENT, WRAP_CONTENT, left, top, right, bottom);
    }

    /**
     * The margins are added after createLinearParams has applied its zero-means-weight rule.
     */
    protected final LinearLayout.LayoutParams createMarginParams(int w, int h, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = createLinearParams(w, h);
        params.setMargins(left, top, right, bottom);
        return params;
    }

    // 显示提示框
    public final void showToast(String error) {
        // Uses the hosting activity as the context and the short display length.
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }

    public final void showErrorDialog(String message) {
        // The log records the calling thread's name, since dialog and other view work belongs on
        // the UI thread.
        Log.e(TAG, "showErrorMeessageDialog ****** " + Thread.currentThread().getName());
        Drawable icon = DrawableLoader.loadAssetDrawable("title_icon_error.png");
        PayDialogs.showConfirmDialog(activity, "提示", message, null, null, icon, false);
    }
}
