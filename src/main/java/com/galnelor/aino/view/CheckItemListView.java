/*
 * Shows a collapsible list of check items, each row with a name, formatted price, optional meaning
 * text and a checkbox. setData stores the items and flags, rebuilds the rows through startDraw and
 * createItemView, optionally shows the summed price, and wires the header to fold the list open or
 * shut. Tapping a row toggles it in hasAddItems and reports the selected count and summed price to
 * the OnSelectItemListener. getSelectItem returns that same list. The view stays hidden until
 * setData receives a non-empty list.
 */
package com.galnelor.aino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.bean.PackagesDetailCheckItem;
import com.galnelor.aino.util.TextHelp;

import java.util.ArrayList;
import java.util.List;

public class CheckItemListView extends LinearLayout {
    private Context context;
    private RelativeLayout checkItem_name_layout;
    private List<PackagesDetailCheckItem> checkItems;
    private boolean displayMean;
    private LinearLayout contentLayout;
    private ImageView checkitem_edit_right_btn;
    /**
     * Selected items in tap order. setData replaces it with a new list, so earlier selections are
     * dropped, and a list obtained earlier from getSelectItem no longer tracks taps.
     */
    private List<PackagesDetailCheckItem> hasAddItems;
    private String CheckItemListViewTAG = "CheckItemListViewTAG";
    private OnSelectItemListener listener;
    private OnSelectCommandListener clistener;
    private Boolean mHideCheckBox;

    public interface OnSelectCommandListener {

        /**
         * Receives the content layout's height at the moment it is made visible; it is not called
         * when collapsing.
         */
        void onSelectConmmand(int height);
    }

    public interface OnSelectItemListener {

        /**
         * num is the number of selected rows; price is their summed prices with commas stripped.
         */
        void onSelectItem(int num, int price);
    }


    public CheckItemListView(Context context) {
        super(context);
        initView(context);
    }

    public void setOnSelectCommandListener(OnSelectCommandListener listener) {
        clistener = listener;
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }

    public CheckItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_checkitems_detail, this, true);
        this.context = context;
        hasAddItems = new ArrayList<>();
        // Stays hidden until setData is given a non-empty list.
        setVisibility(View.GONE);
    }

    public void setData(List<PackagesDetailCheckItem> checkItems, boolean hideCheckBox, boolean displayMean) {
        if (checkItems == null) {
            setVisibility(GONE);
        } else {
            if (checkItems.size() > 0) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
            // hideCheckBox true hides each row's checkbox and shows the total of all prices. Both
            // flags must be set before startDraw, which reads them for every row.
            mHideCheckBox = hideCheckBox;
            this.checkItems = checkItems;
            this.displayMean = displayMean;
            hasAddItems = new ArrayList<>();
            if (this.checkItems == null) this.checkItems = new ArrayList<>();
            contentLayout = (LinearLayout) this.findViewById(R.id.check_item_listview);
            startDraw(contentLayout);
            checkItem_name_layout = (RelativeLayout) this.findViewById(R.id.checkItem_name_layout);
            checkitem_edit_right_btn = (ImageView) this.findViewById(R.id.checkitem_edit_right_btn);
            if (hideCheckBox) {
                TextView checkitemprice_text = (TextView) this.findViewById(R.id.checkitemprice_text);
                String stringFormat = getResources().getString(R.string.order_num);
                int totalprice = 0;
                for (PackagesDetailCheckItem items : checkItems) {

                    // Commas are stripped, so "1,200" adds 1200. Here a non-numeric price is not
                    // caught and the NumberFormatException leaves setData, unlike the row-tap
                    // total below.
                    totalprice += Integer.parseInt(items.itemPrice.replace(",", ""));
                }
                // The format string receives the integer total.
                String sFinal = String.format(stringFormat, totalprice);
                checkitemprice_text.setText(sFinal);
            }

            checkItem_name_layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles the item list. The listener is told the height only when opening,
                    // and the arrow icon follows the state.
                    if (contentLayout.getVisibility() == View.VISIBLE) {
                        contentLayout.setVisibility(View.GONE);
                        checkitem_edit_right_btn.setImageResource(R.drawable.icon_status_hiden);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        if (clistener != null)
                            clistener.onSelectConmmand(contentLayout.getHeight());
                        checkitem_edit_right_btn.setImageResource(R.drawable.icon_status_show);
                    }

                }
            });
        }
    }

    public List<PackagesDetailCheckItem> getSelectItem() {
        return hasAddItems;
    }

    private void startDraw(LinearLayout contentLayout) {
        // Clears the previous rows so a repeated setData does not stack duplicates.
        contentLayout.removeAllViews();
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        for (final PackagesDetailCheckItem item : checkItems) {
            contentLayout.addView(createItemView(item));
        }
    }

    private LinearLayout createItemView(final PackagesDetailCheckItem item) {
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_item_checkitem, null);
        final ImageView checkbox = (ImageView) itemLayout.findViewById(R.id.checkbox);
        TextView title = (TextView) itemLayout.findViewById(R.id.title);
        TextView price = (TextView) itemLayout.findViewById(R.id.price);
        TextView mean = (TextView) itemLayout.findViewById(R.id.mean);
        title.setText(item.itemName);
        String stringFormat = getResources().getString(R.string.package_add_checkitem_price);
        // The price string is inserted as given, commas included.
        String sFinal = String.format(stringFormat, item.itemPrice);
        price.setText(sFinal);
        mean.setText(getContext().getResources().getString(R.string.package_add_checkitem_mean) + item.itemMean);
        if (mHideCheckBox) {
            checkbox.setVisibility(GONE);
        } else {
            checkbox.setVisibility(VISIBLE);
        }
        // The meaning line shows only when it is non-empty per TextHelp and displayMean is set.
        if (!TextHelp.checkEmpty(item.itemMean) && displayMean) {
            mean.setVisibility(View.VISIBLE);
        } else {
            mean.setVisibility(GONE);
        }
        itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Membership uses List.contains and remove, which compare with equals on the bean.
                if (hasAddItems.contains(item)) {
                    hasAddItems.remove(item);
                    checkbox.setImageResource(R.drawable.checkbox_off_background);
                } else {
                    hasAddItems.add(item);
                    checkbox.setImageResource(R.drawable.checkbox_on_background);
                }

                if (listener != null) {
                    int num = hasAddItems.size();
                    // Recomputed from the whole selection on each tap. For prices "1,200" and
                    // "300", num is 2 and totalPrice is 1500. A price that fails to parse is
                    // logged and adds 0, but still counts toward num.
                    int totalPrice = 0;
                    for (PackagesDetailCheckItem itemx : hasAddItems) {
                        try {
                            totalPrice += Integer.parseInt(itemx.itemPrice.replace(",", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    listener.onSelectItem(num, totalPrice);

                }
            }
        });
        return itemLayout;
    }
}
