/*
 * Shows a payment cashier screen and carries it from loading to a result. onCreate resolves every
 * layout, view, drawable and style id by name at runtime, builds the views, wires the listeners
 * and only then starts a CashierPresenter. The presenter reports back through the public methods,
 * which post messages to mUIHandler so that view changes run on the thread that created the
 * activity. Those messages reveal the offered channels, show dialogs, toggle the pay button and
 * handle the Alipay result. orderInfoRequestParam is shared with the presenter and carries the pay
 * channel code chosen by the two radio buttons.
 */
package com.nornezo.paysdk.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.paysdk.bean.AliPayResult;
import com.nornezo.paysdk.bean.OrderInfoRequestParam;
import com.nornezo.paysdk.bean.PayWay;
import com.nornezo.paysdk.presenter.CashierPresenter;
import com.nornezo.paysdk.widget.InfoDialog;

import java.util.List;
import java.util.Map;

public class CashierActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes for mUIHandler; the public methods below post them and handleMessage
     * dispatches on them.
     */
    static class UIHandler {
        public static final int HIDE_LOADING = 1;
        public static final int SHOW_ZHIFUBAO = 2;
        public static final int SHOW_WEIXIN = 3;
        public static final int SHOW_MSG_BY_ID = 4;
        public static final int SHOW_MSG_BY_STR = 5;
        public static final int ZHIFUBAO_RESULT = 6;
        public static final int ENABLE_PAY_BT = 7;
    }

    /**
     * Placed in arg1 of a SHOW_MSG_BY_STR message to make the dialog's confirm button close the
     * activity; showMsg without isExit leaves arg1 at its default of 0.
     */
    private static final int MSG_ARG_EXITAPP = 0x1;

    /**
     * 布局文件
     */
    private int layoutId;
    /**
     * actionBar布局
     */
    private int actionBarLayoutId;
    /**
     * Looked up inside the action bar's custom view, not in the activity content.
     */
    private int actionBarBackId;
    /**
     * 加载布局
     */
    private int loadingLayoutId;
    /**
     * 内容布局
     */
    private int pageLayoutId;
    /**
     * 支付宝布局
     */
    private int rlzhifubaoId;
    /**
     * 微信布局
     */
    private int rlWeixinId;
    /**
     * 支付按钮
     */
    private int btPayId;
    /**
     * 支付宝单选框
     */
    private int rbzhifubaoId;
    /**
     * 微信单选框
     */
    private int rbweixinId;
    /**
     * 价格
     */
    private int tvPriceId;
    /**
     * 内容
     */
    private int tvContentId;
    /**
     * 主题
     */
    private int tvSubjectId;
    /**
     * 结果
     */
    private int rlResultId;
    private int ivResultId;
    private int btResultActionId;
    private int tvResultId;
    /**
     * 资源文件
     */
    private int successMipId;
    private int failedMipId;
    /**
     * 弹窗
     */
    private int dialogStyleId;
    private int dialogYesId;
    private int dialogLayoutId;
    private int dialogMessageId;


    private RelativeLayout mRLLoading;
    private LinearLayout mLLPage;
    private RelativeLayout mRLZhifubao;
    private RelativeLayout mRLWeiXin;
    private Button mBTPay;
    private RadioButton mRBZhifubao, mRBWeiXin;
    private ImageView mIVBack;
    /**
     * 支付相关内容
     */
    private TextView mTVPrice, mTVContent, mTVSubject;
    /**
     * 支付结果
     */
    private InfoDialog mInfoDialog;
    private RelativeLayout mRLResult;
    private TextView mTVResult;
    private ImageView mIVResult;
    private Button mBTResultAction;

    private OrderInfoRequestParam orderInfoRequestParam;
    private CashierPresenter mPresenter;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread constructing the
     * activity, the main thread; messages posted from any thread are handled there one at a time
     * in posting order.
     */
    private final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UIHandler.HIDE_LOADING:
                    if (mRLLoading != null) {
                        mRLLoading.setVisibility(View.GONE);
                    }
                    break;
                case UIHandler.SHOW_ZHIFUBAO:
                    if (mRLZhifubao != null) {
                        mRLZhifubao.setVisibility(View.VISIBLE);
                        // Checking the button also fires its listener, which unchecks Weixin.
                        mRBZhifubao.setChecked(true);
                        orderInfoRequestParam.setPayChannelCode("APP_PAY_ALIPAY"); //设置支付宝为支付类型
                    }
                    break;
                case UIHandler.SHOW_WEIXIN:
                    // Weixin is preselected only when the Alipay row is not visible. If Alipay is
                    // shown later, its message checks Alipay and the listener unchecks Weixin, so
                    // Alipay is the default whenever both channels are offered.
                    if (mRLWeiXin != null) {
                        mRLWeiXin.setVisibility(View.VISIBLE);
                        if (mRLZhifubao.getVisibility() != View.VISIBLE) {
                            mRBWeiXin.setChecked(true);
                            orderInfoRequestParam.setPayChannelCode("APP_PAY_WEIXIN");  //设置微信为支付类型
                        }
                    }
                    break;
                case UIHandler.SHOW_MSG_BY_STR:
                    // A dialog on a finished activity has no window to show in.
                    if (isFinishing()) break;
                    // Any message reopens the pay button that onClick disabled, so a failed
                    // attempt can be retried.
                    mBTPay.setEnabled(true); //可点击去支付
                    // One dialog is reused for every message; its yes listener is replaced below
                    // each time, so the latest message decides whether confirming exits.
                    if (mInfoDialog == null)
                        mInfoDialog = new InfoDialog(CashierActivity.this, dialogStyleId, dialogLayoutId, dialogYesId, dialogMessageId);
                    // Concatenation turns a null message into the text null instead of throwing.
                    mInfoDialog.setMessage(msg.obj + "");
                    if (msg.arg1 == MSG_ARG_EXITAPP) {
                        mInfoDialog.setYesOnclickListener("确定", new InfoDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                CashierActivity.this.finish();
                                mInfoDialog.dismiss();
                            }
                        });
                    } else {
                        mInfoDialog.setYesOnclickListener("确定", new InfoDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                mInfoDialog.dismiss();
                            }
                        });
                    }
                    mInfoDialog.show();
                    break;
                case UIHandler.ZHIFUBAO_RESULT:
                    // obj is the map posted by doAliPayResult; AliPayResult extracts the result
                    // text and status from it.
                    AliPayResult payResult = new AliPayResult((Map<String, String>)msg.obj);
                    String resultInfo = payResult.getResult(); //同步返回的结果信息
                    String resultStatus = payResult.getResultStatus(); //同步返回的状态码
                    //获取处理支付结果的handle模式，默认为true，由sdk负责处理
                    boolean sdkDoResult = getIntent().getBooleanExtra("sdkDoResult", true);
                    // 判断resultStatus 为“9000”则代表 支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // sdkDoResult is false only when the cashier was opened with mode 1; the
                        // two-argument showCashier and mode 0 leave the extra absent, so the
                        // default true makes the SDK show its own result screen.
                        if (sdkDoResult) {
                            doResult(true);
                        }else{
                            // The caller receives the raw status and info and must read
                            // resultStatus itself, since the failure branch below also returns
                            // RESULT_OK.
                            Intent data = new Intent();
                            data.putExtra("resultStatus", resultStatus);
                            data.putExtra("resultInfo", resultInfo);
                            CashierActivity.this.setResult(Activity.RESULT_OK, data);
                            // Finishing delivers the data set above to the caller that used
                            // startActivityForResult.
                            finish();
                        }
                    } else {
                        // 支付失败
                        if (sdkDoResult) {
                            doResult(false);
                        }else{
                            Intent data = new Intent();
                            data.putExtra("resultStatus", resultStatus);
                            data.putExtra("resultInfo", resultInfo);
                            CashierActivity.this.setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    }
                    break;
                case UIHandler.ENABLE_PAY_BT:
                    // Unboxes the Boolean that enablePayBt autoboxed into obj.
                    boolean enable = (boolean) msg.obj;
                    if (mBTPay != null) {
                            mBTPay.setEnabled(enable);
                    }
                    break;
            }
        }
    };

    /**
     * Swaps the order page for the result panel and hides the action bar; for example
     * doResult(false) sets the text 支付失败 and the drawable resolved as sdk_ic_failed. The result
     * action button then finishes the activity.
     */
    private void doResult(boolean isPaySuccess) {
        mLLPage.setVisibility(View.GONE);
        mRLResult.setVisibility(View.VISIBLE);
        getActionBar().hide();
        mTVResult.setText(isPaySuccess ? "支付成功" : "支付失败");
        mIVResult.setImageResource(isPaySuccess ? successMipId : failedMipId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids must be resolved before setContentView uses layoutId, and the views must exist
        // before the action bar and listeners are wired. initData comes last, creating
        // orderInfoRequestParam before starting the presenter, because the channel messages and
        // checked-change listeners write to it.
        initResourcesId();
        setContentView(layoutId);

        initView();
        initActionBar();
        initListener();
        initData();
    }

    private void initResourcesId() {
        // Every id is looked up by name in the application's package, so the layouts, views and
        // images come from the host app's resources; getIdentifier returns 0 for a name it does
        // not find.
        layoutId = getResources().getIdentifier("sdk_activity_cashier", "layout", getApplication().getPackageName());
        actionBarLayoutId = getResources().getIdentifier("sdk_layout_action_bar", "layout", getApplication().getPackageName());
        actionBarBackId = getResources().getIdentifier("iv_action_back", "id", getApplication().getPackageName());
        loadingLayoutId = getResources().getIdentifier("rl_loading", "id", getApplication().getPackageName());
        pageLayoutId = getResources().getIdentifier("ll_page", "id", getApplication().getPackageName());
        rlzhifubaoId = getResources().getIdentifier("rl_zhifubao", "id", getApplication().getPackageName());
        rlWeixinId = getResources().getIdentifier("rl_weixin", "id", getApplication().getPackageName());
        btPayId = getResources().getIdentifier("bt_pay", "id", getApplication().getPackageName());
        rbzhifubaoId = getResources().getIdentifier("rb_zhifubao", "id", getApplication().getPackageName());
        rbweixinId = getResources().getIdentifier("rb_weixin", "id", getApplication().getPackageName());
        tvPriceId = getResources().getIdentifier("tv_price", "id", getApplication().getPackageName());
        tvContentId = getResources().getIdentifier("tv_content", "id", getApplication().getPackageName());
        tvSubjectId = getResources().getIdentifier("tv_subject", "id", getApplication().getPackageName());
        rlResultId = getResources().getIdentifier("rl_result", "id", getApplication().getPackageName());
        ivResultId = getResources().getIdentifier("iv_result", "id", getApplication().getPackageName());
        btResultActionId = getResources().getIdentifier("bt_result_action", "id", getApplication().getPackageName());
        tvResultId = getResources().getIdentifier("tv_result", "id", getApplication().getPackageName());
        successMipId = getResources().getIdentifier("sdk_ic_success", "drawable", getApplication().getPackageName());
        failedMipId = getResources().getIdentifier("sdk_ic_failed", "drawable", getApplication().getPackageName());
        dialogStyleId = getResources().getIdentifier("MyDialog", "style", getApplication().getPackageName());
        dialogYesId = getResources().getIdentifier("yes", "id", getApplication().getPackageName());
        dialogMessageId = getResources().getIdentifier("message", "id", getApplication().getPackageName());
        dialogLayoutId = getResources().getIdentifier("sdk_layout_info_dialog", "layout", getApplication().getPackageName());
    }

    private void initActionBar() {
        setTitle("支付订单");
        // Relies on the activity theme providing an action bar; the back image is found in the
        // custom view inflated from actionBarLayoutId.
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(actionBarLayoutId);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        mIVBack = actionBar.getCustomView().findViewById(actionBarBackId);
    }

    private void initView() {
        mRLLoading = findViewById(loadingLayoutId);
        mLLPage = findViewById(pageLayoutId);

        // Both channel rows start hidden and both radios unchecked until the presenter reports
        // which channels the merchant supports.
        mRLZhifubao = findViewById(rlzhifubaoId);
        mRLZhifubao.setVisibility(View.GONE);

        mRLWeiXin = findViewById(rlWeixinId);
        mRLWeiXin.setVisibility(View.GONE);

        mBTPay = findViewById(btPayId);
        mRBZhifubao = findViewById(rbzhifubaoId);
        mRBZhifubao.setChecked(false);
        mRBWeiXin = findViewById(rbweixinId);
        mRBWeiXin.setChecked(false);
        mTVPrice = findViewById(tvPriceId);
        mTVContent = findViewById(tvContentId);
        mTVSubject = findViewById(tvSubjectId);
        mRLResult = findViewById(rlResultId);
        mIVResult = findViewById(ivResultId);
        mBTResultAction = findViewById(btResultActionId);
        mTVResult = findViewById(tvResultId);
    }

    private void initListener() {
        mBTPay.setOnClickListener(this);
        mIVBack.setOnClickListener(this);
        mBTResultAction.setOnClickListener(this);
        // The two radio buttons are kept mutually exclusive by hand: checking one unchecks the
        // other and records its channel code, and the resulting unchecked callback does nothing,
        // so the listeners do not loop.
        mRBZhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRBWeiXin.setChecked(false);
                    orderInfoRequestParam.setPayChannelCode("APP_PAY_ALIPAY"); //设置支付宝为支付类型
                }
            }
        });
        mRBWeiXin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRBZhifubao.setChecked(false);
                    orderInfoRequestParam.setPayChannelCode("APP_PAY_WEIXIN");  //设置微信为支付类型
                }
            }
        });
    }

    private void initData() {
        // Created before the presenter starts, so the channel messages and radio listeners have an
        // order object to update.
        orderInfoRequestParam = new OrderInfoRequestParam();
        mPresenter = new CashierPresenter(this);
        mPresenter.start();
    }

    /**
     * These setters change views directly instead of posting to mUIHandler, so they must be called
     * on the main thread; a null value keeps the current text.
     */
    public void setPrice(String price) {
        if (mTVPrice != null && price != null)
            mTVPrice.setText(price);
    }

    public void setContent(String content) {
        if (mTVContent != null && content != null)
            mTVContent.setText(content);
    }

    public void setSubject(String subject) {
        if (mTVSubject != null && subject != null)
            mTVSubject.setText(subject);
    }

    public void hideLoading() {
        // Goes through the handler so a presenter callback on any thread can hide the loading
        // layer.
        mUIHandler.sendEmptyMessage(UIHandler.HIDE_LOADING);
    }

    @Override
    public void onClick(View v) {
        if (v == mBTPay) {
            // The disable is posted and takes effect after this click; the button comes back on
            // through a SHOW_MSG_BY_STR message, onResume, or an ENABLE_PAY_BT message carrying
            // true.
            enablePayBt(false);
            mPresenter.doPay();
        } else if (v == mIVBack) {
            finish();
        } else if (v == mBTResultAction) {
            finish();
        }
    }

    public void enablePayBt(boolean enable) {
        mUIHandler.sendMessage(mUIHandler.obtainMessage(UIHandler.ENABLE_PAY_BT, enable));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables paying each time the activity comes to the foreground, undoing a disable left
        // from an earlier pay click.
        if (mBTPay != null) {
            mBTPay.setEnabled(true);
        }
    }

    /**
     * 支付通道
     *
     * @param payWays 该商户支持的支付通道
     */
    public void initPayWay(List<PayWay> payWays) {
        // With no channels the loading layer stays visible and a dialog says that online payment
        // is not supported.
        if (payWays == null || payWays.size() == 0) {
            showMsg("该商户不支持在线付款");
        } else {
            // Codes other than the two known ones are skipped. For a list holding only
            // APP_PAY_WEIXIN, SHOW_WEIXIN finds the Alipay row hidden and preselects Weixin.
            for (PayWay payWay : payWays) {
                if (payWay.getCode().equals("APP_PAY_ALIPAY")) {
                    mUIHandler.sendEmptyMessage(UIHandler.SHOW_ZHIFUBAO);
                } else if (payWay.getCode().equals("APP_PAY_WEIXIN")) {
                    mUIHandler.sendEmptyMessage(UIHandler.SHOW_WEIXIN);
                }
            }
            // Posted after the show messages, so the loading layer disappears only once the
            // channel rows have been updated.
            hideLoading();
        }
    }

    /**
     * 显示消息
     *
     * @param msg 消息内容
     */
    public void showMsg(String msg) {
        Message message = mUIHandler.obtainMessage();
        message.what = UIHandler.SHOW_MSG_BY_STR;
        message.obj = msg;
        mUIHandler.sendMessage(message);
    }

    /**
     * With isExit true, confirming the dialog also closes the cashier.
     */
    public void showMsg(String msg, boolean isExit) {
        Message message = mUIHandler.obtainMessage();
        message.what = UIHandler.SHOW_MSG_BY_STR;
        message.obj = msg;
        if (isExit) {
            message.arg1 = MSG_ARG_EXITAPP;
        }
        mUIHandler.sendMessage(message);
    }

    /**
     * 支付宝支付返回
     *
     * @param result 支付宝返回数据
     */
    public void doAliPayResult(Map<String, String> result) {
        // Posts the Alipay result map so that ZHIFUBAO_RESULT handles it on the main thread.
        Message message = mUIHandler.obtainMessage();
        message.what = UIHandler.ZHIFUBAO_RESULT;
        message.obj = result;//支付宝支付返回数据
        mUIHandler.sendMessage(message);
    }

    /**
     * 获取当前订单信息
     *
     * @return 当前订单信息
     */
    public OrderInfoRequestParam getOrderInfoRequestParam() {
        // The same mutable object the radio listeners update, so its pay channel code follows the
        // current selection; it is null until initData runs.
        return orderInfoRequestParam;
    }
}
