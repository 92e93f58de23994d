/*
 * Lets the user withdraw part of a balance to a bank account. The balance arrives as a string in
 * the Intent, and onCreate requests the saved account over HTTP, filling name, bank and card
 * through uiHandler; BankListActivity can supply a different bank. Text watchers rerun checkValue
 * on each edit, enabling the submit button only when name, card length, amount and bank all pass,
 * and EditInputFilter keeps the amount at or below the balance with two decimals. Submitting opens
 * a confirmation dialog whose positive button sends WithdrawHttp.
 */
package com.galnelor.aino.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseProcessActivity;
import com.galnelor.aino.bean.BankAccount;
import com.galnelor.aino.http.BankAccountHttp;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.WithdrawHttp;
import com.galnelor.aino.util.MyToast;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WithdrawActivity extends BaseProcessActivity {
	public static final String banlanceTAG = "banlanceTAG";
	public static final String bankTAG = "bankTAG";

	public static final void startActivity(Context fatherActivity, String balance) {
		Intent intent = new Intent();
		intent.putExtra(banlanceTAG, balance);
		intent.setClass(fatherActivity, WithdrawActivity.class);
		fatherActivity.startActivity(intent);
	}

	private TextView cash_able_number, bank;
	private EditText number, name, card;
	private Button btn_cash;
	AlertDialog dialog;
	private String balance, inumber, iname, icard, bankid;
	private BankAccount bankAccount;

	/**
	 * Built with the activity on the main thread, so the HTTP callback sends what == 1 here to
	 * touch views on that thread; the account values also seed bankid, iname and icard so the
	 * dialog and request have them before any edit.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (bankAccount != null) {
					name.setText(bankAccount.accountName);
					bank.setText(bankAccount.bankName);
					card.setText(bankAccount.accountNum);
					bankid = bankAccount.bankId;
					iname = bankAccount.accountName;
					icard = bankAccount.accountNum;
					checkinputdata();
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		balance = getIntent().getStringExtra(banlanceTAG);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.getcash_title));
		initData();
		// bank and btn_cash are assigned only after initView. checkValue reads both, but it runs
		// only from the text watchers, after onCreate has finished.
		initView();
		bank = (TextView) findViewById(R.id.bank);
		btn_cash = (Button) findViewById(R.id.btn_cash);
		btn_cash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDialog();
			}
		});

		TextView getcash_all = (TextView) findViewById(R.id.getcash_all);
		getcash_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (balance != null) {
					// Commas are stripped because the filter and checkValue parse this text as a
					// number; setText runs both.
					number.setText(balance.replaceAll(",", ""));
				}
			}
		});

		RelativeLayout banklist = (RelativeLayout) findViewById(R.id.banklayout);
		banklist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WithdrawActivity.this, BankListActivity.class);
				// Request code 0 is matched in onActivityResult to read the chosen bank.
				startActivityForResult(intent, 0);
			}
		});
	}

	private void initDialog() {
		dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_withdraw_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView content = (TextView) dialog.findViewById(R.id.content);
		title.setText("核对信息");
		// Shows the values checkValue or uiHandler last stored, plus the bank label as currently
		// displayed.
		content.setText("金额  " + inumber + "\n" + "银行  " + bank.getText().toString() + "\n" + "姓名  " + iname + "\n" + "卡号  " + icard);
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
				withdraw();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests 11 and 12 close this screen on success; 11 also passes RESULT_OK back through
		// finishAll.
		if (resultCode == RESULT_OK) {
			if (requestCode == 11) {
				finishAll();
			} else if (requestCode == 12) {
				finish();
			}
		} else if (requestCode == 0 && resultCode == 0) {
			// The bank list answers request 0 with result code 0 and puts bankName and bankId in
			// the extras; checkValue reruns because a chosen bank may complete the form.
			if (data != null) {
				Bundle bundle = data.getExtras();
				String bankname = bundle.getString("bankName");
				bankid = bundle.getString("bankId");
				bank.setText(bankname);
				checkValue();
			}
		}
	}

	private void initData() {

		MyHttpParams params = new MyHttpParams();

		new BankAccountHttp().start(params, new BaseHttp.OnResponseListener<BankAccount>() {

			@Override
			public void onResponseListener(MyHttpResponse response, BankAccount getbankAccount) {
				// A null account leaves the fields empty for manual entry.
				if (getbankAccount != null) {
					bankAccount = getbankAccount;
					uiHandler.sendEmptyMessage(1);
				}
			}
		}, this);

	}

	@Override
	public void finishAll() {
		// RESULT_OK lets a caller that started this screen for a result close as well.
		setResult(RESULT_OK);
		finish();
	}

	private void withdraw() {
		WaitDialog.build(this).show();
		MyHttpParams params = new MyHttpParams();
		params.put("accountName", iname);
		// The card text may hold spaces added by bankCardNumAddSpace and the amount may hold
		// commas; both are removed before sending.
		params.put("accountNum", icard.replaceAll(" ", ""));
		params.put("bankId", bankid);
		params.put("money", inumber.replaceAll(",", ""));
		new WithdrawHttp().start(params, new BaseHttp.OnResponseListener<String>() {

			@Override
			public void onResponseListener(MyHttpResponse response, String s) {
				WaitDialog.dis();
				// A non-null reply counts as success and is shown as the new balance; null means
				// the request failed.
				if (s != null) {
					MyToast.show("提取成功!\n余额：" + s);
					finish();
				} else {
					MyToast.show("提取失败");
				}
			}
		}, this);

	}

	private void initView() {

		cash_able_number = (TextView) findViewById(R.id.cash_able_number);
		cash_able_number.setText(balance + "元");
		number = (EditText) findViewById(R.id.number);
		name = (EditText) findViewById(R.id.name);
		card = (EditText) findViewById(R.id.card);

		// If formatting the hint throws, the error is only logged and setup continues without it.
		try {
			String num = String.format(getString(R.string.getcash_cashnumber_hint), balance);
			number.setHint(num);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageView delete_number = (ImageView) findViewById(R.id.delete_number);
		ImageView delete_name = (ImageView) findViewById(R.id.delete_name);
		ImageView delete_card = (ImageView) findViewById(R.id.delete_card);
		checkinputdata();
		TextHelp.checkInput(number, delete_number, null, 0);
		TextHelp.checkInput(name, delete_name, null, 0);
		TextHelp.checkInput(card, delete_card, null, 0);
	}

	private void checkinputdata() {
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				checkValue();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};
		name.addTextChangedListener(textWatcher);
		number.addTextChangedListener(textWatcher);
		card.addTextChangedListener(textWatcher);
		// The limit is the balance with commas removed, so a balance of "1,250.00" gives a maximum
		// of 1250.0.
		InputFilter[] filters = { new EditInputFilter(Float.parseFloat(balance.replaceAll(",", ""))) };
		number.setFilters(filters);

		TextHelp.bankCardNumAddSpace(card);
	}

	// 0<=MAX_VALUE<=Float.MAX_VALUE
	class EditInputFilter implements InputFilter {

		/**
		 * Most digits allowed after the decimal point.
		 */
		public static final int POINT_LENGTH = 2;
		// 最大数值
		public float MAX_VALUE = 0;
		/**
		 * Digits only; applied once the text already contains a point.
		 */
		Pattern p;

		public EditInputFilter(float MAX_VALUE) {
			this.MAX_VALUE = MAX_VALUE;
			p = Pattern.compile("[0-9]*");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			String oldtext = dest.toString();
			System.out.println(oldtext);
			// Deletions arrive with an empty source and are accepted without further checks.
			if ("".equals(source.toString())) {
				return null;
			}
			Matcher m = p.matcher(source);
			// 已经存在小数点的情况下，只能输入数字
			if (oldtext.contains(".")) {
				if (!m.matches()) {
					// 只能输入数字
					return "";
				}
			} else {
				// 没有小数点的情况下，只能输入数字和一个小数点 "."
				if (!source.toString().matches("[0-9]*\\.?[0-9]*")) {
					return "";
				}
			}
			// 小数点在最前时补0
			if (source.toString().equals(".") && dstart == 0) {
				// A point typed at the start becomes "0." so the text still parses as a number.
				return "0.";
			}

			// 验证输入金额的大小
			if (!source.toString().equals("")) {
				// The amount checked is the text as it will be, source in place of dstart..dend. For
				// example, "12" with "3" typed at the end is checked as 123.
				double amount = Double.parseDouble(oldtext.substring(0, dstart) + source.toString() + oldtext.substring(dend));
				// Returning the replaced slice of dest rejects the edit and leaves the old text
				// unchanged.
				if (amount > MAX_VALUE) {
					Toast.makeText(WithdrawActivity.this, "输入的最大金额不能大于可提取余额", Toast.LENGTH_SHORT).show();
					return dest.subSequence(dstart, dend);
				} else {
					// At exactly the maximum a trailing point is refused, so with a limit of 50
					// and text "50", typing "." is blocked.
					if (amount == MAX_VALUE) {
						// 当用户已经输入等于MAX_VALUE的值和不能继续进行输入了
						if (source.toString().equals(".")) {
							return dest.subSequence(dstart, dend);
						}
					}
				}
			}
			// 验证小数位精度是否正确
			if (oldtext.contains(".")) {
				// The check compares dend, where the edit ends, with the point's index: with
				// "3.14" (point at 1), typing at the end gives 4 - 1 = 3 > 2 and is refused, while
				// typing before the point is allowed.
				int index = oldtext.indexOf(".");
				if (dend - index > POINT_LENGTH) {
					return dest.subSequence(dstart, dend);
				}
			}
			return null;
		}
	}

	private void checkValue() {
		boolean cardLengthOk, amountInRange, bankChosen;
		iname = name.getText().toString();
		inumber = number.getText().toString();
		icard = card.getText().toString();
		// Lengths are of the displayed text, which may include spaces; spaces are removed only in
		// withdraw.
		if (icard.length() == 19 || icard.length() == 23) {
			cardLengthOk = true;
		} else {
			cardLengthOk = false;
		}
		if (!TextUtils.isEmpty(inumber)) {
			// Upper bound is balance plus 0.01 with a strict <, so an amount equal to the balance
			// passes; a balance of "1,000.50" accepts 1000.5 but rejects 1000.6.
			if (Float.parseFloat(inumber.replaceAll(",", "")) > 0 && Float.parseFloat(inumber.replaceAll(",", "")) < 0.01F + Float.parseFloat(balance.replaceAll(",", ""))) {
				amountInRange = true;
			} else {
				amountInRange = false;
			}
		} else {
			amountInRange = false;
		}

		// A bank counts as chosen once the bank label has any text, whether it came from the
		// fetched account or from the bank list.
		if (!TextUtils.isEmpty(bank.getText().toString())) {
			bankChosen = true;
		} else {
			bankChosen = false;
		}

		// All four checks must hold, otherwise the button stays disabled, so the confirmation
		// dialog only opens with a complete form.
		if (!TextUtils.isEmpty(iname) && cardLengthOk && amountInRange && bankChosen) {
			btn_cash.setEnabled(true);
		} else {
			btn_cash.setEnabled(false);
		}
	}
}
