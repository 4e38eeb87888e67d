/*
 * Runs the login screen. It fills the username dropdown with remembered accounts from shared
 * preferences, signs the user in, requests a forgotten password, and opens a registration page in
 * the browser. A tap on login, or Go/Enter in the password field, hides the keyboard, shows
 * loading and calls login(). On success, login() saves the credentials, rewrites the account
 * history, fills the session values in preferences and StaticVariable, uploads the client id and
 * opens the main screen. The history list is shared by the dropdown listener and the login success
 * callback. The forgot-password popup is built once and reused, with its message view stored as
 * the content view's tag.
 */
package com.torvifen.qcxg.page.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.ForgetPswModel;
import com.torvifen.qcxg.model.HistoryModel;
import com.torvifen.qcxg.model.LoginModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginActivity extends BaseActivity {

	/**
	 * Each Mapping field names the layout id of its view. onCreate calls
	 * DataCollectionUtil.setQuoteByActivity right after setContentView, before any of these fields
	 * is touched.
	 */
	@Mapping(id = R.id.login_btn)
	private Button login;

	@Mapping(id = R.id.rememberPsw)
	private CheckBox rememberPsw;

	@Mapping(id = R.id.web)
	private LinearLayout web;

	@Mapping(id = R.id.forgetPsw)
	private TextView forgetPsw;

	@Mapping(id = R.id.forgetPswBar)
	private ProgressBar forgetPswBar;

	@Mapping(fieldName = "loginName", id = R.id.login_username)
	private AutoCompleteTextView username;

	@Mapping(fieldName = "loginPwd", id = R.id.login_userpwd)
	private EditText password;

	/**
	 * Created on the first successful forgot-password response and reused on every later one.
	 */
	private PopupWindow mPopupWindow;

	/**
	 * The inflated root is kept so the popup can be centred on it.
	 */
	private View view;

	@Mapping(id = R.id.mask)
	private View mask;
	/**
	 * Remembered accounts. After a login with remember checked, the current account is first and
	 * is the only one holding a password.
	 */
	private List<HistoryModel> history = new ArrayList<>();
	private PublicDataControl data;

	public LoginActivity() {
		super("LoginActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		data = new PublicDataControl(this);

		view = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
		setContentView(view);

		// 设置注解解析相关的参数
		DataCollectionUtil.setQuoteByActivity(this);

		// Gson yields null for the empty default string, which is why the null check below exists.
		history = getGson().fromJson(SPUtil.get(this, "historyusername", "").toString(),
				new TypeToken<List<HistoryModel>>() {
				}.getType());

		if (null != history && history.size() > 0) {
			List<String> names = new ArrayList<>();
			for (HistoryModel item : history) {
				names.add(item.getName());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, names);
			username.setAdapter(adapter);
			// Matches on the text now in the field, not on the position; the first history entry
			// with that name supplies the password.
			username.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					for (HistoryModel item : history) {
						if (item.getName().equals(username.getText().toString())) {
							password.setText(item.getPassword());
							break;
						}
					}
				}
			});
		} else {
			// Guarantees history is non-null, because the login success handler calls size() and
			// add() on it.
			this.history = new ArrayList<>();
		}

		// Restores the saved checkbox state; the listener below writes every change straight back.
		if ((Boolean) SPUtil.get(this, "isNoCheck", false)) {
			rememberPsw.setChecked(true);
		} else {
			rememberPsw.setChecked(false);
		}

		rememberPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtil.put(This, "isNoCheck", isChecked);
			}
		});

		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A name that is empty or only spaces clears the password and hides the
				// forgot-password link; any other text shows the link.
				if (s.toString().trim().equals("")) {
					password.setText("");
					if (forgetPsw.getVisibility() == View.VISIBLE)
						forgetPsw.setVisibility(View.INVISIBLE);
				} else {
					if (forgetPsw.getVisibility() != View.VISIBLE)
						forgetPsw.setVisibility(View.VISIBLE);
				}
			}
		});

		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the IME Go action or a hardware Enter key.
				if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// For a key event only ACTION_DOWN clicks, so one Enter press, which sends
					// both down and up, logs in once; returning true consumes both events.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						login.performClick();
					}
					return true;
				}
				return false;
			}
		});

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// login() closes this loading indicator on every path, including empty input.
				StaticMethod.showLoading(This);
				login(username.getText().toString(), password.getText().toString());
			}
		});

		web.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://wap.dealer-portal.example/register.html");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		forgetPsw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNotNull(username.getText().toString().trim())) {
					// The visible progress bar acts as an in-flight guard: while it shows, further
					// taps send no new request.
					if (forgetPswBar.getVisibility() != View.VISIBLE) {
						forgetPswBar.setVisibility(View.VISIBLE);

						data.forgetPassWord(username.getText().toString(), new IHttpResponse() {
							@Override
							public void onSucc(Object result) {
								forgetPswBar.setVisibility(View.GONE);
								ForgetPswModel model = getGson().fromJson(result.toString(), ForgetPswModel.class);

								// First success only: the popup is built, wired to the close
								// button and mask, and its message view is stored as the content
								// view's tag.
								if (mPopupWindow == null) {
									View popView = This.getLayoutInflater().inflate(R.layout.pop_forget_password_window, null);
									popView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mPopupWindow.dismiss();
										}
									});
									TextView message = (TextView) popView.findViewById(R.id.message);
									mPopupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
									mPopupWindow.setTouchable(true);
									mPopupWindow.setOutsideTouchable(true);
									mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
									mPopupWindow.setFocusable(true);
									// Dismissing the popup also hides the mask that was shown
									// behind it.
									mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
										@Override
										public void onDismiss() {
											mask.setVisibility(View.GONE);
										}
									});
									// the message view is kept as the tag so later results can update it
									popView.setTag(message);
								}
								mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
								// The mask is shown only if the popup actually appeared.
								if (mPopupWindow.isShowing()) {
									mask.setVisibility(View.VISIBLE);
								}

								((TextView) mPopupWindow.getContentView().getTag()).setText(String.format(getResources().getString(R.string.get_password), model.getNickName(), model.getAu_Tel()));
								// The text is set after the popup is shown, so update() is called
								// to apply the change.
								mPopupWindow.update();
							}

							@Override
							public void onFail(String result) {
								forgetPswBar.setVisibility(View.GONE);
								showMsg(result);
							}
						});
					}
				} else {
					showMsg("请输入需要找回密码的账号");
				}
			}
		});
	}

	/**
	 * Both strings must pass isNotNull before a request is made. Results come back through the
	 * IHttpResponse callbacks.
	 */
	private void login(final String userNameStr, final String pwdStr) {
		if (isNotNull(userNameStr) && isNotNull(pwdStr)) {
			// The rid is derived from the typed name before the request is sent.
			String rid = StaticMethod.getOtherRid(this, userNameStr);
			data.login(userNameStr, pwdStr, rid, new IHttpResponse() {
				@Override
				public void onSucc(Object result) {
					LoginModel user = getGson().fromJson(result.toString(), LoginModel.class);
					SPUtil.put(This, "lastusername", userNameStr);
					SPUtil.put(This, "lastpassword", pwdStr);
					// The autologin flag is 1 after a success and reset to 0 in onFail.
					SPUtil.put(This, "autologin", 1);
					if (rememberPsw.isChecked()) {
						// Example: history is [A, B] and the user logs in as B. B is not first, so
						// every password is cleared, the old B is removed, and a new B with the
						// password goes to the front, giving [B(pwd), A("")]. Logging in as A
						// would only update A's password.
						if (history.size() > 0) {
							if (userNameStr.equals(history.get(0).getName())) {
								history.get(0).setPassword(pwdStr);
							} else {
								// only the most recent account keeps its password
								Iterator<HistoryModel> iter = history.iterator();
								while (iter.hasNext()) {
									HistoryModel item = iter.next();
									item.setPassword("");
									if (userNameStr.equals(item.getName())) {
										iter.remove();
									}
								}
								HistoryModel lastItem = new HistoryModel();
								lastItem.setName(userNameStr);
								lastItem.setPassword(pwdStr);
								history.add(0, lastItem);
							}
						} else {
							HistoryModel lastItem = new HistoryModel();
							lastItem.setName(userNameStr);
							lastItem.setPassword(pwdStr);
							history.add(lastItem);
						}
						SPUtil.put(This, "historyusername", getGson().toJson(history));
					} else {
						// When remember is unchecked, the whole history is dropped, names
						// included, not just the passwords.
						SPUtil.remove(This, "historyusername");
					}
					setString("uid", user.getId());
					setString("aid", user.getAreaid());
					setString("rid", user.getRole_id());

					// More than one role sets canChange; with one role, or a null list, the flag
					// is left untouched.
					if (null != user.getRoles() && user.getRoles().size() > 1) {
						setInt("canChange", 1);
					}
					SPUtil.put(This, "login_uid", user.getId());
					SPUtil.put(This, "login_aid", user.getAreaid());
					SPUtil.put(This, "login_rid", user.getRole_id());
					SPUtil.put(This, "response", result.toString());
					// If role_id is not numeric, other_rid is not stored and the login still goes
					// on.
					try {
						SPUtil.put(This, "other_rid", StaticMethod.getOtherRid(Integer.parseInt(user.getRole_id()), user.getRoles()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					StaticVariable.loadname = userNameStr;
					// StaticVariable gets the md5 of the password, while preferences keep the
					// string as typed.
					StaticVariable.password = StaticMethod.md5(pwdStr);
					StaticVariable.uid = user.getId();
					StaticVariable.aid = user.getAreaid();
					StaticVariable.rid = user.getRole_id();
					StaticVariable.token = user.getSession();
					// 上传最新的CLIENT ID
					StaticConstant.clientidUpload.upload();
					// 启动主页面
					StaticMethod.goMain(This, user.getRole_id());
					// The loading indicator is closed only after the main screen is started.
					StaticMethod.closeLoading();
				}

				@Override
				public void onFail(String result) {
					SPUtil.put(This, "autologin", 0);
					StaticMethod.closeLoading();
					showMsg(result);
				}
			});
		} else {
			// Closes the loading indicator that the click handler opened before this check.
			StaticMethod.closeLoading();
			showMsg("用户名及密码不能为空");
		}
	}
}
