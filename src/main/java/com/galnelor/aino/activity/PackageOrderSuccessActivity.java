/*
 * Shows the payment page for an order whose id arrives in the launching intent. It loads the
 * order's payment ways, price, balance and coupon data. The user then picks a way, a coupon and
 * whether to spend the balance, and the page asks the server for payment data for the wxPay or
 * alipay way. Display updates go through uihandler, whose message 2 recomputes the amount to pay
 * from the selected way, the coupon value and the balance. The adapter and the row clicks share
 * payList and its status flags, and pay results come back through mhandler and wxHandler.
 */
package com.galnelor.aino.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Center;
import com.galnelor.aino.bean.PayList;
import com.galnelor.aino.bean.PayListItem;
import com.galnelor.aino.bean.Payment;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.PayListHttp;
import com.galnelor.aino.http.PaymentHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.lib_pay.alipay.AliPayPay;
import com.galnelor.lib_pay.alipay.PayResult;
import com.galnelor.lib_pay.main.PayHelp;
import com.galnelor.lib_pay.weixin.WXPay;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***填写套餐订单成功之后的购买成功之后的支付页面
 */
public class PackageOrderSuccessActivity extends BaseSlidingActivity implements View.OnClickListener{
    /**
     * Message codes that mhandler switches on: SDK_PAY_FLAG carries the alipay result string,
     * SDK_CHECK_FLAG carries a boolean.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private PayHelp payHelp;
    private String wxPayString;
    //跳转页面前需要将tag设置到intent上面，然后在下个页面设置一个同样的Tag，然后可以取到这个值
    private final static String OrderFormIdTag="OrderFormIdTag";
    private Payment payment;
    private PayAdapter adapter;
    private ListView listview;
    /**
     * Payment ways shown by PayAdapter; the item whose status is true is the chosen way, read by
     * the confirm button and by message 2 of uihandler.
     */
    private List<PayListItem> payList;
    private TextView cname,pname,parvalue,pay_price,payacount,couponNums,ibalance,saleprice;
    /**
     * Prices and values are kept as server strings; parValue is the coupon discount, and
     * paywayprice is the discount field of the chosen way, which message 2 uses as the base
     * amount.
     */
    private String price,salePrice,parValue,pay_acount,cName,pName,paywayprice;
    private ImageView img_counponlist,balance_selecte;
    private Button confirm;
    private PayList mlist;
    private RelativeLayout couponNums_banlance,balance_area;
    /**
     * Coupon sent with the payment request; empty until the pay list or the coupon page sets it.
     */
    private String couponId="";
    /**
     * A value of 1 means the balance is subtracted from the amount and sent as useBalance=1; it
     * starts as 1, so the balance is used until the balance row is tapped.
     */
    private int useBalance = 1;
    private AliPayPay aliPayPay;
    private String payInfo;
    private String orderId;
    private String OrderFormId;
    private Handler mHandler;

    /***点击订单详情页面跳转的时候，通过intent，将order的Id带过来，然后在页面中设置一个新的Tag
     *
     */
    public static final void startActivity(Context fatherActivity, String OrderFormId){
        // The order id rides under OrderFormIdTag, which onCreate and both pay methods read back.
        Intent intent=new Intent();
        intent.setClass(fatherActivity, PackageOrderSuccessActivity.class);
        intent.putExtra(OrderFormIdTag,OrderFormId);
        fatherActivity.startActivity(intent);
    }
    /**
     * 启动Activity的时候自动调用，然后在onCreate方法中设置内容界面的布局
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        payList = new ArrayList<>();
        // The same id is sent as orderId to the pay list request, and later to the payment request
        // and the coupon page.
        orderId=getIntent().getStringExtra(OrderFormIdTag);
        MyHttpParams params = new MyHttpParams();
        params.put("orderId",orderId);
        new PayListHttp().start(params, new BaseHttp.OnResponseListener<PayList>() {

            @Override
            public void onResponseListener(MyHttpResponse response, PayList payLists) {
                // A null result closes the page. On success the items are copied into payList, the
                // first way is chosen by default, and message 1 fills in the price area; this
                // needs at least one payment way from the server.
                if(payLists!=null){
                    mlist = payLists;
                    price = payLists.price;
                    for(PayListItem item : payLists.payList){
                        payList.add(item);
                    }
                    payList.get(0).status = true;//默认选中第一个支付方式
                    cname.setText(mlist.cName);
                    pname.setText(mlist.pName);
                    // With no coupon count the text is a bare "0"; otherwise the count is followed
                    // by the enabled-coupons suffix, e.g. "2" plus the suffix.
                    couponNums.setText(TextUtils.isEmpty(mlist.couponNum)?"0":mlist.couponNum+getResources().getString(R.string.pay_counpon_enable));
                    couponId = mlist.couponId;
                    uihandler.sendEmptyMessage(1);
                }else{
                    finish();
                }
            }
        },this);
        ((TextView) findViewById(R.id.title)).setText(R.string.payway_title);
        listview = (ListView)findViewById(R.id.list);
        adapter = new PayAdapter();
        // The adapter is attached while payList is still empty; rows appear once message 1 calls
        // notifyDataSetChanged.
        listview.setAdapter(adapter);
        cname = (TextView)findViewById(R.id.cName);
        pname = (TextView)findViewById(R.id.pName);
        pay_price = (TextView)findViewById(R.id.pay_price);
        payacount = (TextView)findViewById(R.id.pay_acount);
        saleprice = (TextView)findViewById(R.id.saleprice);
        couponNums = (TextView)findViewById(R.id.couponNums);
        ibalance = (TextView)findViewById(R.id.balance);
        balance_selecte = (ImageView)findViewById(R.id.balance_selecte);
        parvalue = (TextView)findViewById(R.id.parvalue);
        couponNums_banlance = (RelativeLayout)findViewById(R.id.couponNums_banlance);
        balance_area = (RelativeLayout)findViewById(R.id.balance_area);
        img_counponlist = (ImageView)findViewById(R.id.img_counponlist);
        confirm =(Button)findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        couponNums_banlance.setOnClickListener(this);
        balance_area.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    public void onBackButtonClick(View view) {
        // Leaving asks for confirmation first, the same as the hardware back key.
        showMydialog();

    }

    /***从选择优惠卷页面跳转回来
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the coupon page started from the coupon row, and only result code
        // 0 is handled. The chosen coupon id replaces the one from the server, and a non-empty
        // parValue is shown before message 2 recomputes the amount with it.
        if(requestCode==0 && resultCode==0){
            if(data!=null){
                Bundle bundle = data.getExtras();
                couponId = bundle.getString("couponId");
                parValue = bundle.getString("parValue");
                if(!TextUtils.isEmpty(parValue)){
                    parvalue.setVisibility(View.VISIBLE);
                    parvalue.setText("折扣"+parValue);
                    uihandler.sendEmptyMessage(2);
                }
            }

        }
    }

    /***
     * 手机本身自带的物理按键运行的时候用到
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the key does not close the page directly; the dialog decides.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            showMydialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /***返回弹框
     *
     */
    private void showMydialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The layout goes onto the window after show(), once the AlertDialog has built its default
        // content, and the buttons are then looked up in it.
        window.setContentView(R.layout.layout_deletedialog);
        TextView title = (TextView)dialog.findViewById(R.id.title);
        TextView content = (TextView)dialog.findViewById(R.id.content);
        title.setText("提示");
        content.setText(getResources().getString(R.string.pay_dialog));

        Button positive =(Button)window.findViewById(R.id.positive);
        Button negative =(Button)window.findViewById(R.id.negative);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming opens MainActivity from the application context and closes this page.
                MainActivity.startActivity(getApplication());
                dialog.dismiss();
                finish();
            }
        });

    }




    /***用来更新页面上的价格、余额和优惠券信息
     *
     */
    private Handler uihandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 runs once the pay list is loaded and fills the balance, price and coupon
            // views from mlist.
            if(msg.what == 1){
                if(mlist!=null){
                    ibalance.setText(TextUtils.isEmpty(mlist.balance)?"0.00":mlist.balance);
                    String stringFormat = getResources().getString(R.string.pay_price);
                    String sFinal = String.format(stringFormat, price);
                    // With no sale price, or one equal to price, only price is shown. Otherwise
                    // the sale price goes in saleprice, and the original price stays in pay_price,
                    // drawn smaller, grey-black and struck through.
                    if(TextUtils.isEmpty(mlist.salePrice)){
                        saleprice.setVisibility(View.GONE);
                        pay_price.setText(sFinal);
                    }else{
                        if(mlist.salePrice.equals(price)){
                            pay_price.setText(sFinal);
                            saleprice.setVisibility(View.GONE);
                        }else{
                            saleprice.setVisibility(View.VISIBLE);
                            salePrice = mlist.salePrice;
                            saleprice.setText(String.format(stringFormat, salePrice));
                            pay_price.setText(sFinal);
                            pay_price.setTextColor(getResources().getColor(R.color.text_support_black));
                            pay_price.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            pay_price.getPaint().setFlags(pay_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                        }
                    }
                    parvalue.setVisibility(View.VISIBLE);
                    // No coupons, as an empty or "0" count, sends message 3 to disable the coupon
                    // row.
                    if(TextUtils.isEmpty(mlist.couponNum) || mlist.couponNum.equals("0")){
                        uihandler.sendEmptyMessage(3);
                    }
                    // parValue starts as the server's money value, so the default coupon discount
                    // counts in message 2 before any coupon is picked.
                    parValue = TextUtils.isEmpty(mlist.money)?"":mlist.money;
                    String s1 = TextUtils.isEmpty(mlist.money)?"0":mlist.money;
                    parvalue.setText("折扣"+s1);
                    // This first amount is the plain price. notifyDataSetChanged below redraws the
                    // rows, and the selected row's getView sends message 2, which replaces it with
                    // the computed amount.
                    payacount.setText(sFinal);

                    payList.get(0).status = true;
                    adapter.notifyDataSetChanged();
                }



            }else if(msg.what == 2){
                // Message 2 recomputes the payable amount; the base is the discount field of the
                // selected way, not price, so each way can carry its own total.
                for(PayListItem p : payList){
                    if(p.status){
                        paywayprice = p.discount;
                    }
                }
                float price = 0f;
                // Commas are stripped so thousands separators parse, and the balance is read back
                // from the text message 1 put in ibalance. Example with the balance used: base
                // "1,200.00", coupon "20" and balance "30.00" give 1200-20-30 = 1150, shown as "￥
                // 1150.00". A balance of "2,000.00" would go below zero and is clamped to 0.
                if(useBalance == 1){
                    balance_selecte.setImageResource(R.drawable.pay_selected);
                    price = Float.parseFloat(paywayprice.replace(",",""))
                            -Float.parseFloat(TextUtils.isEmpty(parValue)?"0.00":parValue.replace(",",""))
                            -Float.parseFloat(ibalance.getText().toString().replace(",",""));
                    if(price<0) price=0f;
                }else{
                    balance_selecte.setImageResource(R.drawable.pay_unselected);
                    price = Float.parseFloat(paywayprice.replace(",","")) -
                            Float.parseFloat(TextUtils.isEmpty(parValue)?"0.00":parValue.replace(",",""));
                }
                // The pattern prints no digit before the point, so 0 would come out as ".00"; the
                // zero branch writes "￥ 0.00" instead.
                DecimalFormat format = new DecimalFormat("###.00");
                String priceText = format.format(price);
                if(price==0){
                    payacount.setText("￥ 0.00");
                }else{
                    payacount.setText("￥ "+priceText);
                }

            }else if(msg.what == 3){
                // Message 3 stops coupon selection: the row no longer takes clicks, and the arrow
                // and the discount text are hidden.
                couponNums_banlance.setEnabled(false);
                img_counponlist.setVisibility(View.INVISIBLE);
                parvalue.setVisibility(View.INVISIBLE);

            }
        }
    };




    /**
     * Adapter over payList; positions map one to one to items, and item ids are the positions.
     */
    public class PayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return payList.size();
        }

        @Override
        public PayListItem getItem(int position) {
            return payList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh for its position and takes its text, icon and selected
            // mark from payList.
            View view = LayoutInflater.from(PackageOrderSuccessActivity.this).inflate(R.layout.layout_item_pay, null);
            TextView name = (TextView)view.findViewById(R.id.pay_name);
            TextView discountMean = (TextView)view.findViewById(R.id.pay_discountMean);
            ImageView icon = (ImageView)view.findViewById(R.id.pay_icon);
            ImageView selected = (ImageView)view.findViewById(R.id.pay_selecte);//支付方式的选中标志图标
            TextView introduce = (TextView)view.findViewById(R.id.introduce);


            if(payList!=null){
                name.setText(payList.get(position).name);

                String payname =payList.get(position).name;
                // Without a discount text, the row shows a recommendation built from the name
                // minus its last two characters, e.g. a five-character name keeps its first three;
                // names of two characters or fewer show nothing.
                if(TextUtils.isEmpty(payList.get(position).discountMean)){
                    introduce.setText(payname.length()>2?"推荐"+payname.substring(0,payname.length()-2)+"用户使用":"");
                    introduce.setTextColor(getResources().getColor(R.color.text_support_black));
                }else{
                    introduce.setText(payList.get(position).discountMean);
                    introduce.setTextColor(getResources().getColor(R.color.payway_discount));
                }

                // Only wxPay, unionPay and alipay get an icon; other ways keep the layout's
                // default image.
                if(payList.get(position).payWay.equals("wxPay")){
                    icon.setImageResource(R.drawable.payway_wx);
                }else if(payList.get(position).payWay.equals("unionPay")){
                    icon.setImageResource(R.drawable.payway_union);
                }else if(payList.get(position).payWay.equals("alipay")){
                    icon.setImageResource(R.drawable.payway_alipay);
                }

                // Drawing the selected row also sends message 2, which is how the amount is
                // recomputed after each list refresh.
                if(payList.get(position).status){
                    selected.setImageResource(R.drawable.pay_selected);
                    uihandler.sendEmptyMessage(2);
                }else{
                    selected.setImageResource(R.drawable.pay_unselected);
                }


                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView selected = (ImageView) v.findViewById(R.id.pay_selecte);
                        // Choosing a new way clears every other selected item, so one stays
                        // chosen. Tapping the chosen row again leaves the selection as it is but
                        // still recomputes and redraws.
                        if(!payList.get(position).status){
                            for(PayListItem p : payList){
                                if(p.status){
                                    if(p != payList.get(position)){
                                        p.status = false;
                                    }
                                }
                            }
                            selected.setBackgroundResource(R.drawable.pay_selected);
                            payList.get(position).status = true;
                        }

                        uihandler.sendEmptyMessage(2);

                        notifyDataSetChanged();
                    }
                });

            }

            return view;
        }
    }

    /**
     * Asks the server for wxPay data for this order with the current coupon and balance choice. It
     * then either ends the flow when nothing is left to pay, or hands the returned wxPay string to
     * WXPay, which is given wxHandler for its reports.
     */
    public void initwxpay(){
        MyHttpParams Params = new MyHttpParams();
        /***
         * intent对象,
         * getStringExtra();通过对象和Tag，取需要的值
         */
        OrderFormId=getIntent().getStringExtra(OrderFormIdTag);
        Params.put("orderId",OrderFormId);
        Params.put("payWay","wxPay");
        Params.put("couponId",couponId);
        Params.put("useBalance",useBalance);
        new PaymentHttp().start(Params, new BaseHttp.OnResponseListener<Payment>() {
            @Override
            public void onResponseListener(MyHttpResponse response, Payment payment) {

                if(response.code==1)
                {
                    try {
                        JSONObject json = new JSONObject(response.info);
                        // A needPay of "0" means nothing remains to pay. A success toast shows,
                        // then the attention URL of the Center stored under Center.selectTag opens
                        // in MyWebview (an empty URL if none is stored), and the page closes.
                        if(json.getString("needPay").equals("0")){
                            MyToast.show("付款成功");
                            StorageUtil<Center> storageUtil = new StorageUtil<>(Center.class, MyApplication.getInstance());
                            Center center = storageUtil.getItemByTag(Center.selectTag);
                            String url = "";
                            if(center != null && center.attentionUrl != null){
                                url = center.attentionUrl;
                            }
                            MyWebview.loadUrl(PackageOrderSuccessActivity.this,url,null,null,null,null,null);
                            finish();
                        }else{
                            wxPayString=json.getString("wxPay");
                            WXPay wx = new WXPay(PackageOrderSuccessActivity.this, wxPayString, "YOUR_WX_APP_ID", wxHandler);
                            wx.pay();
                        }

                    } catch (JSONException e) {
                        // A malformed info string is only logged; the user sees no message.
                        e.printStackTrace();
                    }
                }else{
                    // Any response code other than 1 is reported as message 2 of wxHandler, the
                    // request-error text.
                    wxHandler.sendEmptyMessage(2);
                }
            }
        },this);
    }

    /**
     * Sends the same request as initwxpay but with payWay alipay; this flow answers through
     * mhandler instead of wxHandler.
     */
    private void initalipay(){
        MyHttpParams Params = new MyHttpParams();
        OrderFormId=getIntent().getStringExtra(OrderFormIdTag);
        Params.put("orderId",OrderFormId);
        Params.put("payWay","alipay");
        Params.put("couponId",couponId);
        Params.put("useBalance",useBalance);
        new PaymentHttp().start(Params, new BaseHttp.OnResponseListener<Payment>() {
            @Override
            public void onResponseListener(MyHttpResponse response, Payment ps) {
                if(response.code==1){
                        try {
                            JSONObject json = new JSONObject(response.info);
                            String needpay=json.getString("needPay");
                            if(needpay.equals("0")){
                                MyToast.show("付款成功");
                                StorageUtil<Center> storageUtil = new StorageUtil<>(Center.class, MyApplication.getInstance());
                                Center center = storageUtil.getItemByTag(Center.selectTag);
                                String url = "";
                                if(center != null && center.attentionUrl != null){
                                    url = center.attentionUrl;
                                }
                                MyWebview.loadUrl(PackageOrderSuccessActivity.this,url,null,null,null,null,null);
                                finish();
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    // Reached when needPay is not "0" or the info could not be parsed. payInfo
                    // from the parsed Payment starts the alipay flow, with mhandler as its
                    // callback.
                    payment = ps;
                    payInfo = ps.payInfo;
                    aliPayPay = new AliPayPay(PackageOrderSuccessActivity.this,payInfo,mhandler);
                    Log.e(TAG, "onResponseListener: "+payInfo);
                    aliPayPay.pay();
                }else{
                    // Shown for any response code other than 1.
                    MyToast.show("支付失败");
                }
            }
        },this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm:
                // Each selected way starts its own request; because the row listener keeps one
                // selection, normally one request goes out. unionPay and any other way are only
                // logged.
                for(PayListItem p : payList){
                    if(p.status)
                    {

                        if(p.payWay.equals("alipay")){
                            initalipay();
                        }
                        else if(p.payWay.equals("wxPay")){
                            initwxpay();
                        }else{
                            Log.e(TAG, "onClick:payway "+p.payWay );
                        }
                    }
                }
                break;
            case R.id.couponNums_banlance:
                // The coupon page opens only after the pay list has loaded with a coupon count and
                // an order id is known. Request code 0 routes its answer to onActivityResult.
                if(mlist!=null && mlist.couponNum!=null){
                    if(orderId!=null){
                        Intent intent = new Intent(this,CouponListActivity.class);
                        intent.putExtra("orderID",orderId);
                        startActivityForResult(intent,0);
                    }
                }

                break;
            case R.id.balance_area:
                // Toggles between using the balance (1) and not (0), then recomputes the amount.
                // The same value is sent as useBalance in the payment request. Before the pay list
                // has loaded there is no amount yet.
                if(mlist == null){
                    break;
                }
                if(useBalance == 1){
                    useBalance = 0;
                }else{
                    useBalance = 1;
                }
                uihandler.sendEmptyMessage(2);
                break;
        }
    }


    /***
     * Hanler-->回调-->接口
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string, and resultStatus is taken from it after
                    // getResult().
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付宝支付结果，支付宝可能存在时延等问题，若已支付，请商家以服务器异步通知为准
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        MyToast.show(R.string.ali_success);
                        // Success leaves the same way as needPay "0": the stored Center's
                        // attention URL opens in MyWebview and the page closes.
                        StorageUtil<Center> storageUtil = new StorageUtil<>(Center.class, MyApplication.getInstance());
                        Center center = storageUtil.getItemByTag(Center.selectTag);
                        String url = "";
                        if(center != null && center.attentionUrl != null){
                            url = center.attentionUrl;
                        }
                        MyWebview.loadUrl(PackageOrderSuccessActivity.this,url,null,null,null,null,null);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            MyToast.show(R.string.ali_confirm);

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            MyToast.show(R.string.ali_faile);

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // The obj is a Boolean from the support check. True continues with realPay on
                    // the AliPayPay built in initalipay; false reports that this payment is not
                    // supported.
                    if((boolean)msg.obj){
                        aliPayPay.realPay();
                    }else{
                        MyToast.show(R.string.pay_nosupport);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    private Handler wxHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String msgText = "";

            // Maps wxPay status codes 0 to 4 to their message strings; code 2 is also sent locally
            // when the payment request fails. An unknown code still shows a toast, with empty
            // text.
            switch (msg.what){
                case 0:
                    msgText = getString(R.string.wx_req_normal);
                    break;
                case 1:
                    msgText = getString(R.string.wx_back_error);
                    break;
                case 2:
                    msgText = getString(R.string.wx_requst_error);
                    break;
                case 3:
                    msgText = getString(R.string.wx_exception);
                    break;
                case 4:
                    msgText = getString(R.string.pay_nosupport);
                    break;
                default:
                    break;
            }
            MyToast.show(msgText);
        }
    };



}
