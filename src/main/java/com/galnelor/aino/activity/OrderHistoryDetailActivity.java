/*
 * Shows one booking passed in by Intent, fetches its full details from the server and offers
 * actions that depend on its state string. onCreate reads the Order, wires the views, shows the
 * booking date, then initData requests the detail; the callback fills the center, phone, address,
 * package, item list and price, and stores the result in mOrderDetail for later map taps. State
 * "1" enables cancelling and the confirm button. States "1" and "2" let the user pick a new date,
 * which is sent to the server; the shared calendar and date label are rolled back if the change is
 * refused.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.bean.Center;
import com.galnelor.aino.bean.Order;
import com.galnelor.aino.bean.OrderDetail;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.OrderDetailHttp;
import com.galnelor.aino.http.OrederRecordDeleteHttp;
import com.galnelor.aino.http.SetOrderTimeHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.view.CheckItemListView;
import com.galnelor.aino.view.PackagesDetailsView;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OrderHistoryDetailActivity extends BaseSlidingActivity implements View.OnClickListener {

    /**
     * Intent extra key, used both by startActivity to write the Order and by onCreate to read it
     * back.
     */
    private static final String orderTAG = "orderTAG";

    /**
     * Order travels as a Parcelable extra, so the receiving side gets it back through
     * getParcelableExtra under the same key.
     */
    public static final void startActivity(Activity fatherActivity, Order order) {

        Intent intent = new Intent();
        intent.setClass(fatherActivity, OrderHistoryDetailActivity.class);

        intent.putExtra(orderTAG, order);
        fatherActivity.startActivity(intent);
    }

    /**
     * Read once in onCreate; its state decides which controls are live, and its bookId keys every
     * request on this screen.
     */
    private Order order;

    private TextView center_select;
    private TextView datetime;
    private RelativeLayout datetime_layout;
    private TextView phone;
    private RelativeLayout phone_layout;
    private TextView address;
    private RelativeLayout address_layout;
    private Calendar calendar;
    private SimpleDateFormat ss;
    private Button confirm;
    /**
     * Filled only by the detail response and used to build the tel: Uri when the phone row is
     * tapped.
     */
    private String phone_num;
    private PackagesDetailsView packagesDetailsView;
    private CheckItemListView checkItemListView;
    private TextView totle_price;
    /**
     * Stays null until the detail request succeeds, so the address row does nothing before then.
     */
    private OrderDetail mOrderDetail;
    private ScrollView pull_scrollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        order = getIntent().getParcelableExtra(orderTAG);

        confirm = (Button) findViewById(R.id.confirm);

        ImageView icon_datatime = (ImageView) findViewById(R.id.icon_datatime);
        // Only state "1" shows the confirm button; the button is wired either way but cannot be
        // tapped while gone.
        if (order.state.equals("1")) {
            confirm.setVisibility(View.VISIBLE);
        } else {
            confirm.setVisibility(View.GONE);

        }
        confirm.setOnClickListener(this);
        center_select = (TextView) findViewById(R.id.center_select);

        datetime = (TextView) findViewById(R.id.datetime);
        datetime_layout = (RelativeLayout) findViewById(R.id.datetime_layout);
        phone = (TextView) findViewById(R.id.phone);
        phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
        address = (TextView) findViewById(R.id.address);
        address_layout = (RelativeLayout) findViewById(R.id.address_layout);

        calendar = Calendar.getInstance();//之后调用calendar.get(Calendar.YEAR);
        ss = new SimpleDateFormat("yyyy年MM月dd日");
        // The booking timestamp is in seconds, so it is multiplied by 1000; for example
        // "1500000000" becomes 1500000000000 ms. A negative value is clamped to 0. A value that
        // does not parse leaves the calendar at the current time and the date label unchanged.
        try {
            long time = Long.parseLong(order.timeStamp);
            if (time <= 0) {
                time = 0;
            }

            calendar.setTimeInMillis(time * 1000);
            datetime.setText(ss.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only state "1" bookings get a cancel action in the top bar.
        if (order.state.equals("1")) {

            TextView top_right_text = (TextView) findViewById(R.id.top_right_text);
            top_right_text.setText(R.string.order_cancel);

            top_right_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The custom layout is put on the window after show(), once the dialog's
                    // window exists, so it replaces the default dialog content.
                    final AlertDialog dialog = new AlertDialog.Builder(OrderHistoryDetailActivity.this,R.style.MyDialogTheme).create();
                    dialog.show();

                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.layout_deletedialog);

                    TextView title = (TextView) dialog.findViewById(R.id.title);
                    TextView content  = (TextView) dialog.findViewById(R.id.content);

                    title.setText("提示");
                    content.setText(getResources().getString(R.string.order_delete));

                    Button positive = (Button) window.findViewById(R.id.positive);
                    Button negative = (Button) window.findViewById(R.id.negative);


                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyHttpParams params=new  MyHttpParams();
                            params.put("bookId",order.bookId);

                            // A successful delete closes this screen as well as the dialog. A
                            // failure only closes the dialog, so the user stays on the booking.
                            new OrederRecordDeleteHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                                @Override
                                public void onResponseListener(MyHttpResponse myHttpResponse, Boolean aBoolean) {
                                    if (aBoolean){
                                        MyToast.show(R.string.delete_sucess);
                                        dialog.dismiss();
                                        finish();
                                    }else{
                                        MyToast.show(R.string.delete_faile);
                                        dialog.dismiss();
                                    }
                                }
                            },OrderHistoryDetailActivity.this);
                        }
                    });

                }

            });
        }


        // The picker is built once, starting at the calendar's date at this point, that is, the
        // booking date or today if parsing failed.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // The date shown before, put back if the server does not take the new one.
                final long oldTime = calendar.getTimeInMillis();
                final CharSequence oldText = datetime.getText();
                // Only year, month and day change; the time of day already in the calendar is
                // kept. The month is zero-based, so month 0 is shown as 1 in the label.
                calendar.set(year, month, day);
                datetime.setText(year + "年" + (month + 1) + "月" + day + "日");


                MyHttpParams params = new MyHttpParams();
                params.put("bookId", order.bookId);
                // Converts milliseconds to whole seconds by integer division, matching the seconds
                // read in onCreate; for example 1500000000999 ms is sent as "1500000000".
                params.put("timeStamp", calendar.getTimeInMillis() / 1000 + "");


                WaitDialog.build(OrderHistoryDetailActivity.this).show();
                new SetOrderTimeHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                    @Override
                    public void onResponseListener(MyHttpResponse myHttpResponse, Boolean aBoolean) {
                        // The date text was changed before the request; a refused change puts the
                        // old date back.
                        WaitDialog.dis();
                        // Comparing against Boolean.TRUE treats a null result as a refusal as
                        // well.
                        if (!Boolean.TRUE.equals(aBoolean)) {
                            calendar.setTimeInMillis(oldTime);
                            datetime.setText(oldText);
                        }
                    }
                }, OrderHistoryDetailActivity.this);

            }
        }, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);

        // Date changes are offered only for states "1" and "2". For other states the calendar icon
        // is hidden and the row's clicks are turned off.
        if ( order.state.equals("1")|order.state.equals("2")){
            icon_datatime.setVisibility(View.VISIBLE);

            datetime_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog.setVibrate(true);
                    // Limits which years the picker offers; a single tap on a day confirms and
                    // closes it.
                    datePickerDialog.setYearRange(2015, 2028);
                    datePickerDialog.setCloseOnSingleTapDay(true);
                    datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                }
            });
        }else{
            icon_datatime.setVisibility(View.GONE);
            datetime_layout.setClickable(false);
        }


        phone_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    // ACTION_CALL dials directly and throws SecurityException when the app lacks
                    // call permission; in that case the tap only logs the trace.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_num));
                    startActivity(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

        });
        address_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Builds a Center from the loaded detail so the map screen can show the center's
                // name, position and address.
                if (mOrderDetail != null) {
                    Center center = new Center();
                    center.cName = mOrderDetail.cName;
                    center.latitude = mOrderDetail.latitude;
                    center.longitude = mOrderDetail.longitude;
                    center.address = mOrderDetail.cAddress;
                    MapActivity.startActivity(OrderHistoryDetailActivity.this, center);
                }
            }
        });
//顶部控件
        ((TextView) findViewById(R.id.title)).setText(R.string.order_history_detail_title);
        packagesDetailsView = (PackagesDetailsView) findViewById(R.id.packagesDetailsView);
        checkItemListView = (CheckItemListView) findViewById(R.id.checkItemListView);
        pull_scrollview=(ScrollView)findViewById(R.id.pull_scrollview);
        initData();
        totle_price = (TextView) findViewById(R.id.totle_price);
        address.setVisibility(View.VISIBLE);

        checkItemListView.setOnSelectCommandListener(new CheckItemListView.OnSelectCommandListener() {
            @Override
            public void onSelectConmmand(int height)
            {

                // Posting the scroll lets it run after the pending layout work, so it scrolls the
                // ScrollView down by the package view's current height.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        pull_scrollview.smoothScrollTo(0, packagesDetailsView.getHeight());
                    }
                });
            }
        });

    }

    /**
     * Requests the booking detail by bookId while a wait dialog is shown. The dialog is dismissed
     * when the callback runs, and nothing is updated if the detail comes back null.
     */
    private void initData() {
        WaitDialog.build(this).show();
        MyHttpParams params = new MyHttpParams();
        params.put("bookId", order.bookId);


        new OrderDetailHttp().start(params, new BaseHttp.OnResponseListener<OrderDetail>() {
            @Override
            public void onResponseListener(MyHttpResponse myHttpResponse, OrderDetail orderDetail) {
                WaitDialog.dis();
                if (orderDetail != null) {
                    center_select.setText(orderDetail.cName);
                    phone.setText(orderDetail.phone);
                    phone_num = orderDetail.phone;
                    address.setText(orderDetail.cAddress);
                    // The title is set only when the detail includes a package name.
                    if (packagesDetailsView != null) {
                        packagesDetailsView.setData(orderDetail.packages, false);
                        if (orderDetail.packages != null && orderDetail.packages.packageName != null) {
                            String titlename = orderDetail.packages.packageName;
                            // That exact suffix is replaced by a single space before the name
                            // becomes the package title.
                            if (titlename.contains("+推荐0项")) {
                                titlename = titlename.replace("+推荐0项", " ");
                            }
                            packagesDetailsView.setTitleName(titlename);
                        }
                    }
                    // A null item list leaves the list view as it is, while an empty one hides it.
                    if (orderDetail.itemList != null) {
                        if (orderDetail.itemList.size() != 0) {
                            checkItemListView.setData(orderDetail.itemList, true, false);
                        } else {
                            checkItemListView.setVisibility(View.GONE);
                        }
                    }
                    if (orderDetail.totalPrice != null) {
                        // The order_num string resource is a format pattern, and totalPrice is
                        // inserted into it.
                        String stringFormat = getResources().getString(R.string.order_num);
                        String sFinal = String.format(stringFormat, orderDetail.totalPrice);
                        totle_price.setText(sFinal);
                    }
                    // Stored last, so the address row only acts on a detail that has already
                    // filled the views.
                    mOrderDetail = orderDetail;
                }
            }
        }, this);
    }

    /**
     * Only the confirm button uses this listener. It opens the success screen for this booking and
     * closes this one.
     */
    @Override
    public void onClick(View v) {
        PackageOrderSuccessActivity.startActivity(this, order.bookId);
        finish();
    }
}
