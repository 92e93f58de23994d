/*
 * Attaches input rules to EditText fields and formats time strings. checkInput and
 * passwordViewInit share refreshInput, which shows the clear icon and enables the submit view
 * based on the current length. Both run it once right away, so the state is correct before any
 * typing. The phone and bank-card watchers rewrite the text they receive, and they compare before
 * setText to avoid re-triggering themselves endlessly.
 */
package com.galnelor.aino.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 输入框与文字处理
 */
public class TextHelp {

    /** 密码最短长度 */
    public static final int PASSWORD_MIN_LENGTH = 6;

    /**
     * 有内容时显示删除按钮（点击清空）；内容长度达到length时button可用。delete、button可为null
     */
    public static void checkInput(final EditText editText, final ImageView delete, final View button, final int length) {
        if (delete != null) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires afterTextChanged, which hides the icon and disables
                    // the button.
                    editText.setText("");
                }
            });
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshInput(s.length(), delete, button, length);
            }
        });
        // Applies the rule to any text already present, such as a prefilled field.
        refreshInput(editText.length(), delete, button, length);
    }

    private static void refreshInput(int textLength, ImageView delete, View button, int length) {
        if (delete != null) {
            // INVISIBLE keeps the icon's space, so the layout does not shift as text appears.
            delete.setVisibility(textLength > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (button != null) {
            button.setEnabled(textLength >= length);
        }
    }

    /**
     * 手机号输入显示为 xxx-xxxx-xxxx，11位号码输完button才可用
     */
    public static void setPhoneEditRule(final EditText editText, final View button) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The format is rebuilt from digits only, so dashes typed or deleted by the user
                // are ignored. For example, "13812345678" becomes "138-1234-5678".
                String digits = s.toString().replaceAll("\\D", "");
                if (digits.length() > 11) {
                    digits = digits.substring(0, 11);
                }
                StringBuilder phone = new StringBuilder(digits);
                // The later dash goes in first so the earlier insert does not shift it. For
                // example, "12345678" becomes "1234567-8" and then "123-4567-8".
                if (phone.length() > 7) {
                    phone.insert(7, '-');
                }
                if (phone.length() > 3) {
                    phone.insert(3, '-');
                }
                // setText re-enters this watcher. The second pass builds the same string and stops
                // here, which prevents an endless loop.
                if (!phone.toString().equals(s.toString())) {
                    editText.setText(phone);
                    // Replacing the text loses the cursor position, so the cursor is put at the
                    // end.
                    editText.setSelection(phone.length());
                }
                if (button != null) {
                    button.setEnabled(digits.length() == 11);
                }
            }
        });
    }

    /**
     * 密码输入框：眼睛切换明文/密文，删除清空，长度不少于6位时button可用
     */
    public static void passwordViewInit(final EditText editText, final ImageView eye, ImageView delete, View button) {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (eye != null) {
            eye.setSelected(false);
            eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选中时显示明文
                    eye.setSelected(!eye.isSelected());
                    editText.setTransformationMethod(eye.isSelected()
                            ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                    // Keeps the cursor at the end after switching modes.
                    editText.setSelection(editText.length());
                }
            });
        }
        checkInput(editText, delete, button, PASSWORD_MIN_LENGTH);
    }

    /**
     * null或只有空白时返回true
     */
    public static boolean checkEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 秒级时间戳转 yyyy-MM-dd，无法解析时返回""
     */
    public static String formatetime(String timeStamp) {
        try {
            // Seconds are multiplied by 1000 for Date. Null, empty or non-numeric input throws and
            // yields "".
            long time = Long.parseLong(timeStamp) * 1000;
            // Formatted in the device's default time zone, so the same stamp can show different
            // days in different zones.
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 生日（秒级时间戳）转周岁，无法解析时返回""
     */
    public static String birthtoage(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTimeInMillis(Long.parseLong(birthday) * 1000);
            Calendar now = Calendar.getInstance();
            // Takes the year difference, then subtracts one if this year's birthday is still
            // ahead. For example, born on day 15 of month 5 and checked on day 1 of month 5, 24
            // years later, gives 24 - 1 = 23.
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // 今年还没过生日
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return String.valueOf(age);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 银行卡号每4位加一个空格，如 6222 0000 1111 2222
     */
    public static void bankCardNumAddSpace(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips non-digits and adds a space before every fourth digit. For example,
                // "622200001" becomes "6222 0000 1".
                String digits = s.toString().replaceAll("\\D", "");
                StringBuilder card = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        card.append(' ');
                    }
                    card.append(digits.charAt(i));
                }
                // Equal text means the watcher's own setText has come back round, so it stops
                // here.
                if (!card.toString().equals(s.toString())) {
                    editText.setText(card);
                    editText.setSelection(card.length());
                }
            }
        });
    }
}
