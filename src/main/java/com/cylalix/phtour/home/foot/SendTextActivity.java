/*
 * Lets the user write a text travel note (a title and a body) for one scenic spot and upload it as
 * a UTF-8 multipart POST. When opened with "fromHome", the user first searches spots by keyword
 * and picks one from a popup, which sets scenicId; otherwise scenicId must arrive in the intent,
 * or the activity closes at once. sendMsg validates the input and then either uploads directly,
 * when the "islogin" preference is set, or opens SubmitDialogActivity. That dialog's result (code
 * 100 with "selectIndex") chooses an anonymous upload, the login screen or the register screen.
 * Both upload paths share mListener and buildMultipartEntity, which reads the title field that
 * sendMsg stores.
 */
package com.cylalix.phtour.home.foot;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.user.RegisterActivity;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager.OnWebLoadListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;

public class SendTextActivity extends BaseCommenActivity implements
		OnClickListener {
	private Button searchBtn;
	private EditText searchEt;
	private Button camera_btn;
	private ImageButton imageBtn;
	private EditText content;
	private EditText titleEdit;
	private TextView font_tip;
	private LinearLayout searchLinear;
	private LinearLayout viewSpotLinear;
	private ListView searchResultListView;
	private SearchViewSpotListAdapter adapter;
	private PopupWindow searchPopWin;
	private TextView viewSpotNameTv;
	private TextView viewSpotAddressTv;
	private String scenicId;// 景点id
	private String title;
	private boolean fromHome;// 记录到底是哪个界面过来的
	/**
	 * The keyword is appended to this URL URL-encoded as UTF-8 by searchViewSpot.
	 */
	private String searchURL = "http://203.0.113.21:18080/hljmobiletravel/task/link!getHomePageSearchList.action?keyword=";

	/**
	 * Holds the latest non-empty search result; the adapter shows it and the popup's item click
	 * indexes into it by position.
	 */
	private List<ViewSpotBean> viewSpotList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content view is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foot_text_main);
		fromHome = getIntent().getBooleanExtra("fromHome", false);
		scenicId = getIntent().getStringExtra("scenicId");
		// Without fromHome the search bar is hidden, so there would be no way to choose a spot;
		// the activity closes without building its views.
		if (StringUtil.isNullOrEmpty(scenicId) && !fromHome) {
			finish();
		} else {
			initView();
		}
	}

	private void initView() {
		searchLinear = (LinearLayout) findViewById(R.id.search_linear);
		viewSpotLinear = (LinearLayout) findViewById(R.id.view_spot_result_linear);
		viewSpotNameTv = (TextView) findViewById(R.id.view_spot_name_tv);
		viewSpotAddressTv = (TextView) findViewById(R.id.view_spot_address_tv);
		if (fromHome) {
			searchLinear.setVisibility(View.VISIBLE);
		} else {
			searchLinear.setVisibility(View.GONE);
		}
		searchEt = (EditText) findViewById(R.id.searchEt);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.educate_txt)).setText("上传游记");
		findViewById(R.id.go_back_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		imageBtn = (ImageButton) findViewById(R.id.imageBtn);
		camera_btn = (Button) findViewById(R.id.camera_btn);
		content = (EditText) findViewById(R.id.content);
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		font_tip = (TextView) findViewById(R.id.font_tip);
		content.addTextChangedListener(watcher);
		imageBtn.setOnClickListener(this);
		camera_btn.setOnClickListener(this);
	}

	/**
	 * Shows how many characters are left out of 300 as the body changes; for example, a
	 * 120-character body shows "180".
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 剩余可输入的字数
			font_tip.setText((300 - s.length()) + "");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_btn:
			sendMsg();
			break;
		case R.id.searchBtn:
			searchViewSpot();
			break;
		// Appends a "[br]" marker plus a newline to the body; buildMultipartEntity later turns
		// each marker into an HTML break with an indent.
		case R.id.imageBtn:
			ToastUtil.showMessage(SendTextActivity.this, "这将作为新的段落");
			String msg = content.getText().toString();
			content.setText(msg + "[br]" + "\n");
			// The cursor move is posted to run after setText has been applied, so the caret ends
			// up after the inserted marker.
			content.post(new Runnable() {
				public void run() {
					content.setSelection(content.length());
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Blank keywords only show a toast. Otherwise a loading dialog shows while the search runs. A
	 * non-empty result replaces viewSpotList and opens the popup; a null or empty result leaves
	 * the previous list untouched and shows a toast.
	 */
	private void searchViewSpot() {
		String keywords = searchEt.getText().toString();
		if (TextUtils.isEmpty(keywords)) {
			ToastUtil.showMessage(this, "请输入搜索内容");
		} else {
			String url;
			try {
				url = searchURL + URLEncoder.encode(keywords, HTTP.UTF_8);
			} catch (UnsupportedEncodingException e) {
				url = searchURL + keywords;
			}
			Log.e("SendTextActivity", "搜索景点的url = " + url);
			SearchViewSpotManager manager = new SearchViewSpotManager(this, url);
			manager.setManagerListener(new OnWebLoadListener<List<ViewSpotBean>>() {

				@Override
				public void OnStart() {
					showDialog();
				}

				@Override
				public void OnError(String error) {
					dismissDialog();
					ToastUtil.showMessage(SendTextActivity.this, "搜索景点出错");
				}

				@Override
				public void OnPaserComplete(List<ViewSpotBean> t) {
					dismissDialog();
					if (null != t && t.size() > 0) {
						viewSpotList = t;
						showSearchPopWin();
					} else {
						ToastUtil.showMessage(SendTextActivity.this, "没有搜索到内容");
					}
				}

				@Override
				public void OnCancel() {
					dismissDialog();
				}
			});
			manager.startManager();
		}

	}

	/**
	 * The popup and its adapter are built only on the first result and reused after that. Later
	 * calls only push the current viewSpotList into the adapter, so the list position used by the
	 * item click always matches what is displayed.
	 */
	private void showSearchPopWin() {
		if (null == searchPopWin) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.search_pop_win_layout, null);
			searchResultListView = (ListView) view
					.findViewById(R.id.search_pop_win_listview);
			adapter = new SearchViewSpotListAdapter(this, viewSpotList);
			// Width and height of -1 are MATCH_PARENT, so the result list covers the screen below
			// the search field.
			searchPopWin = new PopupWindow(view, -1, -1);
			searchPopWin.setFocusable(true);
			searchPopWin.setOutsideTouchable(false);
			searchPopWin.update();
			// A background drawable is set because, on older platform versions, a PopupWindow
			// without one does not dismiss on back press.
			searchPopWin.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.main_bg));
			searchResultListView.setAdapter(adapter);
			searchResultListView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							searchPopWin.dismiss();
							viewSpotLinear.setVisibility(View.VISIBLE);
							ViewSpotBean bean = viewSpotList.get(position);
							viewSpotNameTv.setText(bean.getName());
							viewSpotAddressTv.setText(bean.getAddress());
							// Choosing a spot stores its id here; when fromHome is set, sendMsg
							// refuses to upload until this is filled.
							scenicId = bean.getId();
						}
					});
			searchPopWin.showAsDropDown(searchEt);
		} else {
			adapter.setData(viewSpotList);
			adapter.notifyDataSetChanged();
			searchPopWin.showAsDropDown(searchEt);
		}
	}

	/**
	 * Checks run in this order: a spot is chosen (only when fromHome), the title is not blank, and
	 * the body is not blank. Only then is the login state consulted. Each failed check stops with
	 * a toast.
	 */
	private void sendMsg() {
		if (fromHome && TextUtils.isEmpty(scenicId)) {
			ToastUtil.showMessage(this, "请先搜索并选择景点");
		} else {
			// Stored in a field because buildMultipartEntity reads it, including on the later
			// anonymous upload from onActivityResult.
			title = titleEdit.getText().toString();
			if (titleEdit == null || StringUtil.isNullOrWhitespaces(title)) {
				ToastUtil.showMessage(SendTextActivity.this, "请先填写标题");
				return;
			}
			if (content == null
					|| StringUtil.isNullOrWhitespaces(content.getText()
							.toString())) {
				ToastUtil.showMessage(SendTextActivity.this, "请填写游记内容");
				return;
			}
			boolean hasLogin = PreferenceUtils.getInstance().getSettingBool(
					"islogin", false);
			if (!hasLogin) {
				// Request code 0 is the one onActivityResult checks for the dialog's answer.
				startActivityForResult(new Intent(this,
						SubmitDialogActivity.class), 0);
			} else {
				SendPhoneManager manager = new SendPhoneManager(this,
						"http://203.0.113.20:8080/hljmobiletravel/task/iblog!pub.action");
				manager.setManagerListener(mListener);
				manager.startManager(buildMultipartEntity());
			}
		}

	}

	/**
	 * Shared by both upload paths. Success needs a non-null reply whose isSuccess is true, and
	 * then the screen closes. A failure toasts and leaves the screen open so the user can resend.
	 */
	OnWebLoadListener<SendPhone> mListener = new OnWebLoadListener<SendPhone>() {

		@Override
		public void OnStart() {
			showDialog();

		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			ToastUtil.showMessage(SendTextActivity.this, error);

		}

		@Override
		public void OnPaserComplete(SendPhone t) {
			dismissDialog();
			if (t == null || !t.isSuccess()) {
				ToastUtil.showMessage(SendTextActivity.this, "提交失败，请重试");
			} else {
				ToastUtil.showMessage(SendTextActivity.this, "提交成功，等待管理员审核");
				finish();
			}
		}

		@Override
		public void OnCancel() {

		}
	};
	/**
	 * Loaded from the stored "tour_user" object in buildMultipartEntity when the user is logged
	 * in.
	 */
	User user;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the code SubmitDialogActivity sets for every choice; its cancel button sets no
		// result, so nothing happens. A missing extra reads as -1 and is ignored.
		if (requestCode == 0 && resultCode == 100) {
			int index = data.getIntExtra("selectIndex", -1);
			if (index >= 0) {
				switch (index) {
				// Uploads right away; the "islogin" preference is still false here, so
				// buildMultipartEntity fills in the guest names.
				case 0:
					// 匿名
					SendPhoneManager manager = new SendPhoneManager(this,
							"http://203.0.113.20:8080/hljmobiletravel/task/iblog!pub.action");
					manager.setManagerListener(mListener);
					manager.startManager(buildMultipartEntity());
					break;
				// Login and register only open their screens; nothing is sent, so the user has to
				// tap send again afterwards.
				case 1:// 登陆
					startActivity(new Intent(this, LoginActivity.class));
					break;
				case 2:
					startActivity(new Intent(this, RegisterActivity.class));
					break;
				}
			}
		}

	}

	/**
	 * Builds seven UTF-8 text parts: an empty blogId, the poster names, the scenicId, the blogType
	 * "1", the title and the converted body. It returns null only if a StringBody throws
	 * UnsupportedEncodingException.
	 */
	public MultipartEntity buildMultipartEntity() {
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName(HTTP.UTF_8));
		try {
			ContentBody uuidb = new StringBody("", Charset.forName(HTTP.UTF_8));
			ContentBody userNameb;
			ContentBody nikeNameb;
			boolean hasLogin = PreferenceUtils.getInstance().getSettingBool(
					"islogin", false);
			// When logged in, the saved "account" preference becomes userName and the stored
			// User's name becomes nikeName; guests send the same constant for both.
			if (hasLogin) {
				user=(User) CommonApplication.getInstance().readObject("tour_user");
				userNameb = new StringBody(PreferenceUtils.getInstance()
						.getSettingStr("account", ""), Charset.forName(HTTP.UTF_8));
				nikeNameb = new StringBody(user.getName(), Charset.forName(HTTP.UTF_8));
			} else {
				userNameb = new StringBody("游客君", Charset.forName(HTTP.UTF_8));
				nikeNameb = new StringBody("游客君", Charset.forName(HTTP.UTF_8));
			}

			ContentBody scenicBodyb = new StringBody(scenicId,
					Charset.forName(HTTP.UTF_8));
			// Type "1" is the value TourCollectFootActivity sends to FootTextDetailActivity.
			ContentBody pictureTypeb = new StringBody("1",
					Charset.forName(HTTP.UTF_8));
			ContentBody titleb = new StringBody(title,
					Charset.forName(HTTP.UTF_8));

			ContentBody contentb = new StringBody(
					("[br]" + content.getText().toString()).replace("[br]",
							"<br></br>　　"), Charset.forName(HTTP.UTF_8));

			reqEntity.addPart("blogId", uuidb);
			reqEntity.addPart("userName", userNameb);
			reqEntity.addPart("nikeName", nikeNameb);
			reqEntity.addPart("scenicId", scenicBodyb);
			reqEntity.addPart("blogType", pictureTypeb);
			reqEntity.addPart("title", titleb);
			reqEntity.addPart("note", contentb);

			return reqEntity;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return null;
	}
}
