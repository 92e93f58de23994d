/*
 * Shows the order screen for a service package and submits the order. The screen reads a
 * PackagesDetail and a customer flag from the launching intent, shows the package and its check
 * items, and works out the full and discounted price. The user picks an appointment date and
 * confirms. The stored user and the selected center come from StorageUtil. The user's own family
 * member (relation "0"), the center id, the date as epoch seconds and the item ids are sent as one
 * JSON string through ConfirmOrderHttp. onCreate must call initView, initData and initAction in
 * that order, because later steps read the calendar and view fields that earlier steps set.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Center;
import com.galnelor.aino.bean.FamilyMember;
import com.galnelor.aino.bean.PackagesDetail;
import com.galnelor.aino.bean.PackagesDetailCheckItem;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.ConfirmOrderHttp;
import com.galnelor.aino.http.UrlList;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.view.CheckItemListView;
import com.galnelor.aino.view.PackagesDetailsView;
import com.galnelor.aino.view.WaitDialog;
import com.galnelor.aino.view.WebViewDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务包下单
 */
public class PackageOrderActivity extends BaseProcessActivity {
    /**
     * Intent extra keys shared by startActivity and initData; the two sides must use the same
     * strings or initData reads null and false.
     */
    private static final String packagesDetailTAG = "PackageIDTAG";
    private static final String isCustomerTag = "isCustomerTag";

    private PackagesDetail mPackagesDetail;
    /**
     * Agreement state; it starts true, so the confirm button is enabled until the user unticks the
     * box.
     */
    private boolean agree = true;
    private TextView checkbox_text;
    private TextView phone_textview;
    private PackagesDetailsView packagesDetailsView;
    private RelativeLayout orderTime_layout, checkItem_name_layout, order_member_layout;
    private CheckItemListView checkItemListView;
    private TextView family_name;
    private TextView totle_price;
    private Button clearing;
    private boolean isCustomer;
    private TextView title;
    /**
     * The user's own member (relationId "0"), set by initData and onResume; while it is null,
     * confirming only shows a toast.
     */
    private FamilyMember familyMember;
    private TextView orderTime;
    private User user;
    /**
     * Holds the appointment date: initView sets it to now, initAction moves it one day ahead, and
     * the date picker overwrites only year, month and day.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String cid;
    private TextView center_select;
    private String mPhone;
    private ImageView agreeCheckbox;
    /**
     * Undiscounted total that initData sums from the package and item prices; the local variable
     * of the same name in initData is copied here at the end.
     */
    private int price;
    private TextView discount_price;
    private ScrollView scrollView;

    /**
     * Launches this screen for a result with request code 11, passing the package detail as a
     * Parcelable and the customer flag.
     */
    public static final void startActivity(Activity fatherActivity, PackagesDetail mPackagesDetail, boolean isCustomer) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, PackageOrderActivity.class);
        intent.putExtra(packagesDetailTAG, mPackagesDetail);
        intent.putExtra(isCustomerTag, isCustomer);
        fatherActivity.startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request 11 goes to the base class. Any other result reloads the
        // stored user and closes the screen if there is still no phone number, such as when login
        // was left without completing.
        if (resultCode == RESULT_OK && requestCode == 11) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
            if (user != null && user.phone != null) {
                setPhone(user.phone);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // initView must run first: it creates calendar and dateFormat, which initData and
        // initAction then use.
        initView();

        initData();

        initAction();

        // Syncs the button and checkbox image with the initial agree value.
        changeSelect();
    }

    private void initAction() {
        clearing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the order is for the user's own member (relation 0)
                if (familyMember == null) {
                    MyToast.show("没有本人的体检人信息，无法预约");
                    return;
                }
                try {
                    MyHttpParams params = new MyHttpParams();
                    JSONArray jarry = new JSONArray();

                    // Item ids are collected in list order into a JSON array.
                    for (PackagesDetailCheckItem checkItem : mPackagesDetail.itemList) {
                        jarry.put(checkItem.itemId);
                    }
                    JSONObject json = new JSONObject();
                    json.put("fid", familyMember.mid);
                    // The server takes seconds, so milliseconds are divided by 1000; for example,
                    // 1700000000000 ms is sent as 1700000000.
                    json.put("appointmentTime", calendar.getTimeInMillis() / 1000);
                    json.put("itemIds", jarry);
                    if (mPackagesDetail == null) {
                        json.put("packageId", "");
                    } else {
                        json.put("packageId", mPackagesDetail.packageId);
                    }
                    json.put("cid", cid);

                    // The whole order is sent as one "json" form field holding the serialized
                    // object.
                    params.put("json", json.toString());

                    WaitDialog.build(PackageOrderActivity.this).show();
                    Log.e("json", params.get("json"));
                    new ConfirmOrderHttp().start(params, new BaseHttp.OnResponseListener<String>() {
                        @Override
                        public void onResponseListener(MyHttpResponse response, String orderId) {
                            // The wait dialog is dismissed for every response. Only code 1 moves
                            // on; any other code leaves the user on this screen with the form
                            // intact.
                            WaitDialog.dis();
                            if (response.code == 1) {
                                Log.e("queren", response.info + "orderId=" + orderId);
                                // finishAll runs before the success screen starts, so the success
                                // screen is opened from this activity while it is finishing.
                                finishAll();
                                PackageOrderSuccessActivity.startActivity(PackageOrderActivity.this, orderId);
                            }
                        }
                    }, PackageOrderActivity.this);
                } catch (Exception e) {
                    // JSON building errors are only printed, so a failure here sends no request
                    // and shows nothing to the user.
                    e.printStackTrace();
                }
            }
        });

        //看见的是 明天
        calendar.setTimeInMillis(calendar.getTimeInMillis() + TimeUnit.DAYS.toMillis(1));
        // This redraws the date with the next day; it relies on initView having drawn today first.
        setTextDrawable(orderTime, dateFormat.format(calendar.getTime()), R.drawable.icon_datetime);

        // The picker opens on the date held in calendar (tomorrow) when it is built. Later picks
        // change calendar but not this initial date.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day are replaced; the time of day from
                // Calendar.getInstance() stays and ends up in appointmentTime.
                calendar.set(year, monthOfYear, dayOfMonth);
                setTextDrawable(orderTime, dateFormat.format(calendar.getTime()), R.drawable.icon_datetime);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
        // Years offered run from the year of the initial date through the next year.
        datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
        orderTime_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.setVibrate(true);
                datePickerDialog.setFreeSelect(false);
                datePickerDialog.setCloseOnSingleTapDay(true);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");

            }
        });

        agreeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling flips the flag, then changeSelect enables or disables the confirm
                // button to match.
                agree = !agree;
                changeSelect();
            }
        });
        checkbox_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customers see declaration.html; everyone else sees declaration2.html, both under
                // UrlList.baseUrl.
                if (isCustomer)
                    WebViewDialog.show(PackageOrderActivity.this, UrlList.baseUrl + "/html/declaration.html");
                else
                    WebViewDialog.show(PackageOrderActivity.this, UrlList.baseUrl + "/html/declaration2.html");
            }
        });
    }


    /**
     * Keeps the confirm button's enabled state and the checkbox image consistent with agree.
     */
    private void changeSelect() {
        clearing.setEnabled(agree);
        if (agree) {
            agreeCheckbox.setImageResource(R.drawable.checkbox_on_background);
        } else {
            agreeCheckbox.setImageResource(R.drawable.checkbox_off_background);
        }
    }


    /**
     * Shows text followed by an icon: two spaces are appended and the image span covers them. For
     * "abc" the length is 3, so the span covers indices 3 to 5. Empty text leaves the view
     * unchanged.
     */
    private void setTextDrawable(TextView textView, String text, int drawable) {
        Drawable d = getResources().getDrawable(drawable);
        // ImageSpan needs explicit bounds; the drawable's intrinsic size is used.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
        int length = text.length();
        if (length > 0) {
            text += "  ";
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(span, length, length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    private void initView() {
        checkbox_text = (TextView) findViewById(R.id.checkbox_text);
        phone_textview = (TextView) findViewById(R.id.phone_textview);
        packagesDetailsView = (PackagesDetailsView) findViewById(R.id.packagesDetailsView);
        orderTime_layout = (RelativeLayout) findViewById(R.id.orderTime_layout);
        checkItemListView = (CheckItemListView) findViewById(R.id.checkItemListView);
        checkItem_name_layout = (RelativeLayout) findViewById(R.id.checkItem_name_layout);
        order_member_layout = (RelativeLayout) findViewById(R.id.order_member_layout);
        family_name = (TextView) findViewById(R.id.family_name);
        totle_price = (TextView) findViewById(R.id.totle_price);
        discount_price = (TextView) findViewById(R.id.discount_price);
        clearing = (Button) findViewById(R.id.clearing);
        title = (TextView) findViewById(R.id.title);
        orderTime = (TextView) findViewById(R.id.orderTime);
        center_select = (TextView) findViewById(R.id.center_select);
        agreeCheckbox = (ImageView) findViewById(R.id.checkbox);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        // Shows the stored selected center's name when it has one; otherwise the layout's default
        // text stays.
        Center selectCenter = new StorageUtil<Center>(Center.class, MyApplication.getInstance()).getItemByTag(Center.selectTag);
        if (selectCenter != null && !TextUtils.isEmpty(selectCenter.cName))
            center_select.setText(selectCenter.cName);

        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // The first display shows today; initAction later replaces it with tomorrow.
        setTextDrawable(orderTime, dateFormat.format(calendar.getTime()), R.drawable.icon_datetime);

        checkItemListView.setOnSelectCommandListener(new CheckItemListView.OnSelectCommandListener() {
            @Override
            public void onSelectConmmand(int position) {
                // The scroll is posted to the main thread's queue so it runs after the current
                // selection callback has finished.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls down by the height of the package details view, so the check
                        // item list moves toward the top.
                        scrollView.smoothScrollTo(0, packagesDetailsView.getHeight());
                    }
                });
            }
        });
    }

    private void setPhone(String phone) {
        Logg.e("", "phone " + phone);
        mPhone = phone;
        // The spans below cover indices 12 to 23 of the formatted text, so that text must be at
        // least 23 characters long or setSpan throws.
        String stringFormat = getResources().getString(R.string.order_phone_des);
        String sFinal = String.format(stringFormat, phone);
        SpannableStringBuilder ss = new SpannableStringBuilder(sFinal);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 12, 12 + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size is 18 in dip units because the second argument is true.
        ss.setSpan(new AbsoluteSizeSpan(18, true), 12, 12 + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phone_textview.setText(ss);
    }

    private void initData() {
        title.setText(R.string.order_title);
        mPackagesDetail = getIntent().getParcelableExtra(packagesDetailTAG);
        isCustomer = getIntent().getBooleanExtra(isCustomerTag, false);
        // Without a package detail, the view setup is skipped; the price step and the later
        // discount lookup still run.
        if ((packagesDetailsView != null) && (mPackagesDetail != null)) {
            // A blank or null packageId hides the package detail view; only the check item list is
            // shown.
            if (mPackagesDetail.packageId != null && !"".equals(mPackagesDetail.packageId)) {
                packagesDetailsView.setVisibility(View.VISIBLE);
                packagesDetailsView.setData(mPackagesDetail, true);
            } else {
                packagesDetailsView.setVisibility(View.GONE);
            }
            // A null item list is replaced with an empty one, so the size check and the price loop
            // can iterate it.
            if (mPackagesDetail.itemList == null) {
                mPackagesDetail.itemList = new ArrayList<>();
            }

            if (!(mPackagesDetail.itemList.size() == 0)) {
                checkItemListView.setData(mPackagesDetail.itemList, true,true);
            } else {
                checkItemListView.setVisibility(View.GONE);
                checkItem_name_layout.setVisibility(View.GONE);
            }

        }

        //检查项总价格
        int price = 0;
        try {
            if (mPackagesDetail != null && mPackagesDetail.packagePrice != null)
                price = Integer.parseInt(mPackagesDetail.packagePrice.replace(",", ""));
            for (PackagesDetailCheckItem checkItem : mPackagesDetail.itemList) {
                price += Integer.parseInt(checkItem.itemPrice.replace(",", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PackageOrderActivity.this.price = price;
        // Formats with two decimals, so 1500 shows as "1500.00".
        DecimalFormat fnum = new DecimalFormat("###.00");
        String sp = fnum.format(price);
        // With no discount, the plain total is shown and the discount view is hidden.
        if (TextUtils.isEmpty(mPackagesDetail.discount)) {
            totle_price.setText("￥ " + sp);
            discount_price.setVisibility(View.GONE);
        } else {
            float discount = Float.parseFloat(mPackagesDetail.discount);
            // The cast drops the fraction, so any discount whose whole part is 1, such as "1" or
            // "1.0", counts as no discount. The total is then shown as a whole number with a
            // label.
            if ((int) (discount) == 1) {
                totle_price.setText("合计：¥" + price + "元");
                totle_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                discount_price.setVisibility(View.GONE);
            } else {
                totle_price.setText("￥ " + sp);
                totle_price.setTextColor(getResources().getColor(R.color.text_support_black));
                totle_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                totle_price.getPaint().setFlags(totle_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //中间加一横线
                // The discounted price is the total times the discount factor; for example, 1500 ×
                // 0.8 shows "1200.00". The original total is struck through.
                double fprice = price * Double.parseDouble(mPackagesDetail.discount);
                discount_price.setVisibility(View.VISIBLE);
                String format = fnum.format(fprice);
                discount_price.setText("￥ " + format);
                discount_price.setTextColor(getResources().getColor(R.color.payway_discount));
            }
        }

        Center center = new StorageUtil<Center>(Center.class, MyApplication.getInstance()).getItemByTag(Center.selectTag);
        if (center != null) {
            // The center id sent with the order comes from the stored selected center; it stays
            // null if none is stored.
            cid = center.cid;
        }
        user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        if (user != null && user.phone != null) {
            setPhone(user.phone);
            if (user.memberList != null && user.memberList.size() > 0) {
                for (FamilyMember familyMember : user.memberList) {
                    // The first non-null member with relationId "0" is taken as the user's own
                    // record.
                    if (familyMember != null && familyMember.relationId.equals("0")) {
                        this.familyMember = familyMember;
                        family_name.setText(familyMember.getName());
                        break;
                    }
                }
            }
        } else {
            // Without a stored phone number, the login screen is opened; onActivityResult and
            // onResume reload the user when this screen comes back.
            LoginActivity.startActivity(PackageOrderActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored user each time the screen resumes, so a login or member change made
        // elsewhere refreshes the phone text and the chosen member. Unlike initData, it never
        // opens login.
        user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        if (user != null && user.phone != null) {
            setPhone(user.phone);
            if (user.memberList != null && user.memberList.size() > 0) {
                for (FamilyMember familyMember : user.memberList) {
                    if (familyMember != null && familyMember.relationId.equals("0")) {
                        this.familyMember = familyMember;
                        family_name.setText(familyMember.getName());
                        break;
                    }
                }
            }
        }
    }


}
