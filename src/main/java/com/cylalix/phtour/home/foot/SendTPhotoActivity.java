/*
 * Lets the user build a travel note from pictures and then submit it, save it as a local draft, or
 * leave. The picture list in beans always ends with an "add" placeholder whose indx is -1. Each
 * picture is created or edited in PhotoChooseActivity, and the result comes back through
 * onActivityResult. The first returned picture supplies blogId, and after that the title is
 * locked. Both submitting and saving need that blogId, so at least one picture must be added
 * first. One draft is read and written under LocationFoot.key, so a draft is restored at start,
 * overwritten on save and cleared after a successful upload of the same note.
 */
package com.cylalix.phtour.home.foot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.user.RegisterActivity;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.manager.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SendTPhotoActivity extends BaseCommenActivity implements
		View.OnClickListener {
	EditText titleEdit;
	Button camera_btn, save_btn;
	private GridView mGridView;
	PopItemAdapter pictureAdapter;
	/**
	 * Null or empty until a picture result supplies it, or until a restored draft sets it;
	 * sendFoot, savaFoot and backActivity all test it to decide whether there is a note at all.
	 */
	String blogId;
	String scenicId;
	String title;
	/**
	 * When true, the activity may start without scenicId, the search panel is shown, and sendFoot
	 * refuses to submit until a spot has been picked from the search results.
	 */
	private boolean fromHome;
	private LinearLayout searchLinear;
	private PopupWindow searchPopWin;
	private ListView searchResultListView;
	private EditText searchEt;
	private Button searchBtn;
	/**
	 * The keyword is appended to this prefix URI-encoded in searchViewSpot, so the query must stay
	 * the last parameter.
	 */
	private String searchURL = "http://203.0.113.21:18080/hljmobiletravel/task/link!getHomePageSearchList.action?keyword=";

	LocationFoot mlocationFoot;
	/**
	 * This same list object is handed to PopItemAdapter, so adding or removing entries here and
	 * then notifying the adapter is how the grid is updated.
	 */
	List<SendBean> beans = new ArrayList<SendBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foot_picture_main);
		fromHome = getIntent().getBooleanExtra("fromHome", false);
		// A LocationFoot passed in the intent takes priority over the scenicId extra and the
		// stored draft.
		mlocationFoot = (LocationFoot) getIntent().getSerializableExtra(
				"locationFoot");
		if (mlocationFoot != null) {
			scenicId = mlocationFoot.getScenicId();
			blogId = mlocationFoot.getBlogId();
			beans = mlocationFoot.getBeans();
			title = mlocationFoot.getTitle();
		} else {
			scenicId = getIntent().getStringExtra("scenicId");
			// Without a scenic spot, and with no search panel to choose one, there is nothing to
			// attach the note to; the return keeps initView from running on a finishing activity.
			if (StringUtil.isNullOrEmpty(scenicId) && !fromHome) {
				finish();
				return;
			}
			
			// restore a locally saved draft for the same scenic spot
			LocationFoot locationFoot = (LocationFoot) CommonApplication
					.getApplication(this).readObject(LocationFoot.key);
			// The draft is restored only when its scenicId matches the one requested. For example,
			// a draft for spot "A" opened with scenicId "B" is ignored and stays in storage until
			// a save or a successful upload replaces it.
			if (locationFoot != null
					&& !StringUtil.isNullOrEmpty(locationFoot.getScenicId())
					&& locationFoot.getScenicId().equals(scenicId)) {
				scenicId = locationFoot.getScenicId();
				blogId = locationFoot.getBlogId();
				beans = locationFoot.getBeans();
				title = locationFoot.getTitle();
			}
		}
		// initView must run before setupView because setupView uses mGridView. It also fills
		// titleEdit from the title restored above.
		initView();
		setupView();
		boolean hasLogin = PreferenceUtils.getInstance().getSettingBool(
				"islogin", false);
		if (!hasLogin) {
			// SubmitDialogActivity is started with request code 0, and a result code of 100 from
			// it is routed to login or register in onActivityResult.
			startActivityForResult(new Intent(this, SubmitDialogActivity.class), 0);
		}
	}

	private void setupView() {
		// getInitBeans guarantees the placeholder exists before the adapter sees the list.
		pictureAdapter = new PopItemAdapter(this, getInitBeans());
		mGridView.setAdapter(pictureAdapter);
		mGridView.setVisibility(View.VISIBLE);
		mGridView.setOnItemClickListener(ItemClickListener);
	}

	/**
	 * Returns the picture list, creating it with the trailing "add" item (indx -1) when empty.
	 */
	private List<SendBean> getInitBeans() {
		if (beans == null || beans.size() == 0) {
			beans = new ArrayList<SendBean>();
			SendBean bean = new SendBean();
			bean.setIndx(-1L);
			beans.add(bean);
			return beans;
		} else {
			return beans;
		}
	}

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SendBean bean = (SendBean) parent.getAdapter().getItem(position);
			// A title is required before any picture is added or edited, because the title is
			// passed to PhotoChooseActivity with every request.
			if (titleEdit == null
					|| StringUtil
							.isNullOrEmpty(titleEdit.getText().toString())) {
				ToastUtil.showMessage(SendTPhotoActivity.this,
						"请先填写标题");
				return;
			}
			title = titleEdit.getText().toString();
			if (StringUtil.isNullOrWhitespaces(title)) {
				ToastUtil.showMessage(SendTPhotoActivity.this,
						"请先填写标题");
				return;
			}
			if (bean.getIndx() == -1) {
				// The size counts the placeholder, so 13 entries means 12 pictures and blocks
				// further adds; at 11 pictures (size 12) one more is allowed.
				if (beans != null && beans.size() > 12) {
					ToastUtil.showMessage(SendTPhotoActivity.this,
							"最多只能选择12张图片");
					return;
				}
				// For the first picture blogId is still null, so an empty string is sent instead.
				if (blogId == null) {
					blogId = "";
				}
				Intent i = new Intent();
				i.putExtra("blogId", blogId);
				i.putExtra("title", title);
				i.putExtra("note", bean.getNote());
				i.putExtra("image", bean.getImagePath());
				i.putExtra("scenicId", scenicId);
				// The current time in milliseconds is sent as the indx for a new picture; later
				// edits in case 10 and the indxs parameter both identify pictures by this value.
				i.putExtra("indx", System.currentTimeMillis());
				i.setClass(SendTPhotoActivity.this, PhotoChooseActivity.class);
				// Request code 0 makes onActivityResult insert the returned bean as a new picture.
				startActivityForResult(i, 0);
			} else {
				imageChooseItem(bean);
			}
		}
	};

	public class PopItemAdapter extends ArrayAdapter<SendBean> {
		private android.view.LayoutInflater mInflater;
		private Context context;

		public PopItemAdapter(Context context, List<SendBean> list) {
			super(context, 0, list);
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SendBean bean = getItem(position);
			View view = mInflater.inflate(R.layout.item, null);
			WebImageView imageViewIcon = (WebImageView) view
					.findViewById(R.id.imageViewIcon);
			// The placeholder shows the add icon, a picture with a path loads that local file, and
			// an entry without a path falls back to the launcher icon.
			if (bean.getIndx() == -1) {
				imageViewIcon.setImageResource(R.drawable.foot_add);
			} else if (bean.getImagePath() != null) {
				String uri = "file://" + new File(bean.getImagePath()).getAbsolutePath();
				imageViewIcon.setURLAsync(uri);
			} else {
				imageViewIcon.setImageResource(R.drawable.ic_launcher);
			}
			return view;
		}

	}

	/**
	 * Opens a themed dialog for one existing picture. The view named camera_btn reopens
	 * PhotoChooseActivity with the picture's own indx and request code 10 so it is edited in
	 * place, and the view named local_img_btn removes the picture.
	 */
	public void imageChooseItem(final SendBean bean) {
		AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
		// The dialog is shown first; the custom layout is then set on its window, and the buttons
		// are looked up from that layout.
		dlg.show();
		final AlertDialog imageDialog = dlg;
		Window window = dlg.getWindow();
		window.setContentView(ThemeManager.getInstance().getLayoutIdByName(
				"foot_dialog_view"));
		window.findViewById(
				ThemeManager.getInstance().getViewIdByName("camera_btn"))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						imageDialog.dismiss();
						Intent i = new Intent();
						i.putExtra("blogId", blogId);
						i.putExtra("title", title);
						i.putExtra("note", bean.getNote());
						i.putExtra("image", bean.getImagePath());
						i.putExtra("scenicId", scenicId);
						i.putExtra("indx", bean.getIndx());
						i.setClass(SendTPhotoActivity.this,
								PhotoChooseActivity.class);
						startActivityForResult(i, 10);
					}
				});
		window.findViewById(
				ThemeManager.getInstance().getViewIdByName("local_img_btn"))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						imageDialog.dismiss();
						// A size above 1 means there is at least one real picture besides the
						// placeholder.
						if (beans != null && beans.size() > 1) {
							// The loop stops before the last entry, so the placeholder is never
							// removed; only the first entry with a matching indx is deleted.
							for (int i = 0; i < beans.size() - 1; i++) {
								if (beans.get(i).getIndx() == bean.getIndx()) {
									beans.remove(i);
									break;
								}
							}
							pictureAdapter.notifyDataSetInvalidated();
						}
					}
				});
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = imageDialog.getWindow().getAttributes();
		// The dialog width is 90% of the display width, for example 972 px on a 1080 px display.
		lp.width = (int) (display.getWidth() * 0.9);
		imageDialog.getWindow().setAttributes(lp);
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gv_picture_news);
		TextView txtView = (TextView) findViewById(R.id.educate_txt);
		txtView.setText("上传游记");
		findViewById(R.id.go_back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backActivity();
					}

				});
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		if (!StringUtil.isNullOrEmpty(title)) {
			titleEdit.setText(title);
		}
		camera_btn = (Button) this.findViewById(R.id.camera_btn);
		camera_btn.setOnClickListener(this);
		save_btn = (Button) this.findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);

		searchLinear = (LinearLayout) this.findViewById(R.id.search_linear);
		viewSpotLinear = (LinearLayout) this.findViewById(R.id.view_spot_result_linear);
		viewSpotNameTv = (TextView) this.findViewById(R.id.view_spot_name_tv);
		viewSpotAddressTv = (TextView) this.findViewById(R.id.view_spot_address_tv);
		// The spot search row is only offered when the note was started from the home screen.
		if (fromHome) {
			searchLinear.setVisibility(View.VISIBLE);
		}
		else {
			searchLinear.setVisibility(View.GONE);
		}

		searchEt = (EditText) this.findViewById(R.id.searchEt);
		searchBtn = (Button) this.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 comes from the login prompt: selectIndex 1 opens login, 2 opens
		// register, and any other value does nothing. Because 100 is not RESULT_OK, the block
		// below is skipped for this result.
		if (requestCode == 0 && resultCode == 100) {// 登陆／注册
			int selectIndex = data.getIntExtra("selectIndex", -1);
			if (selectIndex < 0)
				return;
			Intent intent;
			switch (selectIndex) {
			case 1:
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(this, RegisterActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					SendBean sb = (SendBean) data.getSerializableExtra("bean");
					if (sb == null)
						return;
					
					// The new picture is inserted just before the placeholder. For example, with
					// size 3 (two pictures plus add) it goes in at index 2 and the placeholder
					// moves to index 3.
					int i = getInitBeans().size();
					getInitBeans().add(i - 1, sb);
					// Only the first returned picture sets blogId, and the title field is disabled
					// from then on, so later pictures keep the same title.
					if (StringUtil.isNullOrEmpty(blogId)) {
						blogId = sb.getBlogId();
						titleEdit.setEnabled(false);
					}
					pictureAdapter.notifyDataSetInvalidated();
				}

				break;
			case 10:
				if (data != null) {
					SendBean sb = (SendBean) data.getSerializableExtra("bean");
					if (sb == null)
						return;
					int i = getInitBeans().size();
					// The edited picture is matched by indx and its fields are overwritten in
					// place, so it keeps its position in the grid; if nothing matches, the list is
					// left unchanged.
					for (int m = 0; m < i; m++) {
						if (getInitBeans().get(m).getIndx() == sb.getIndx()) {
							getInitBeans().get(m).setBlogId(sb.getBlogId());
							getInitBeans().get(m).setImagePath(
									sb.getImagePath());
							getInitBeans().get(m).setIndx(sb.getIndx());
							getInitBeans().get(m).setNote(sb.getNote());
							getInitBeans().get(m).setScenicId(
									sb.getScenicId());
							getInitBeans().get(m).setUserName(
									sb.getUserName());
							break;
						}
					}
					
					if (StringUtil.isNullOrEmpty(blogId)) {
						blogId = sb.getBlogId();
						titleEdit.setEnabled(false);
					}
					pictureAdapter.notifyDataSetInvalidated();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Builds the submit URL from blogId and the picture indexes returned by getParam.
	 */
	private String getSendlUrl() {
		return "http://203.0.113.20:8080/hljmobiletravel/task/iblog!sub.action?"
				+ FootHttpUtil.encodeParameters(getParam());
	}

	private Map<String, String> getParam() {
		// LinkedHashMap keeps blogId before indxs in the encoded query. indxs is left out entirely
		// when there are no pictures.
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("blogId", blogId);
		String indexs = getIndxs();
		if (indexs != null) {
			m.put("indxs", indexs);
		}
		return m;
	}

	/**
	 * Comma-separated indexes of all pictures, excluding the trailing "add" item.
	 */
	private String getIndxs() {
		// For beans with indx values [5, 9, -1], this yields "5,9": the placeholder is skipped and
		// no comma follows the last picture.
		StringBuffer sb = new StringBuffer();
		if (beans != null && beans.size() > 1) {
			for (int i = 0; i < beans.size() - 1; i++) {
				if (i == beans.size() - 2) {
					sb.append(beans.get(i).getIndx());
				} else {
					sb.append(beans.get(i).getIndx()).append(",");
				}
			}
		} else {
			return null;
		}
		return sb.toString();
	}

	public void onClick(View view) {
		// camera_btn submits the note, save_btn stores it as a draft, and searchBtn looks up
		// scenic spots.
		switch (view.getId()) {
		case R.id.camera_btn:
			sendFoot();
			break;
		case R.id.searchBtn:
			searchViewSpot();
			break;
		case R.id.save_btn:
			savaFoot();
			break;
		default:
			break;
		}
	}

	private TextView viewSpotNameTv;
	private TextView viewSpotAddressTv;
	private LinearLayout viewSpotLinear;
	private List<ViewSpotBean> viewSpotList;
	private SearchViewSpotListAdapter adapter;
	/**
	 * 根据关键字搜索景点
	 */
	private void searchViewSpot() {
		String keywords = searchEt.getText().toString();
		// An empty keyword only shows a message and no request is sent.
		if (TextUtils.isEmpty(keywords)) {
			ToastUtil.showMessage(this, "请输入搜索内容");
		}
		else {
			String url = searchURL + Uri.encode(keywords);
			Log.e("SendTPhotoActivity", "搜索景点的url = " + url);
			SearchViewSpotManager manager = new SearchViewSpotManager(this, url);
			manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<List<ViewSpotBean>>() {
				
				@Override
				public void OnStart() {
					showDialog();
				}
				
				@Override
				public void OnPaserComplete(List<ViewSpotBean> viewSpots) {
					dismissDialog();
					if (viewSpots != null && viewSpots.size() > 0) {
						// The results are kept in viewSpotList because both the popup adapter and
						// the click handler read them from there.
						viewSpotList = viewSpots;
						showSearchPopWin();
					}
					else {
						ToastUtil.showMessage(SendTPhotoActivity.this, "没有搜索到内容");
					}
				}
				
				@Override
				public void OnError(String error) {
					dismissDialog();
					ToastUtil.showMessage(SendTPhotoActivity.this, "搜索景点出错");

				}
				
				@Override
				public void OnCancel() {
					dismissDialog();

				}
			});
			manager.startManager();
		}
	}
	
	private void showSearchPopWin() {
		
		// The popup and its adapter are built on the first search only; later searches push the
		// new list into the existing adapter and show the same popup again.
		if (searchPopWin == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.search_pop_win_layout, null);
			searchResultListView = (ListView) contentView.findViewById(R.id.search_pop_win_listview);
			adapter = new SearchViewSpotListAdapter(this, viewSpotList);
			searchPopWin = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			searchPopWin.setFocusable(true);
			searchPopWin.setOutsideTouchable(false);
			searchPopWin.update();
			searchPopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_bg));
			
			searchResultListView.setAdapter(adapter);
			
			searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					searchPopWin.dismiss();
					viewSpotLinear.setVisibility(View.VISIBLE);
					ViewSpotBean bean = viewSpotList.get(position);
					viewSpotNameTv.setText(bean.getName());
					viewSpotAddressTv.setText(bean.getAddress());
					
					// Choosing a spot sets scenicId, which satisfies the fromHome check in
					// sendFoot and is stored with a saved draft.
					scenicId = bean.getId();
				}
			});
			searchPopWin.showAsDropDown(searchEt);
			
		}
		else {
			adapter.setData(viewSpotList);
			adapter.notifyDataSetChanged();
			searchPopWin.showAsDropDown(searchEt);
		}
		
	}

	private void savaFoot() {
		// A size of 1 means only the placeholder is left, so there is no picture to save.
		if (StringUtil.isNullOrEmpty(blogId) || getInitBeans().size() == 1) {
			ToastUtil.showMessage(this, "没有可以保存的游记");
			return;
		}
		LocationFoot locationFoot = (LocationFoot) CommonApplication
				.getApplication(this).readObject(LocationFoot.key);

		// A stored draft with a different blogId would be overwritten, so the user chooses. One
		// button overwrites it, and the other opens a new instance of this activity on the stored
		// draft so it can be submitted.
		if (locationFoot != null && !StringUtil.isNullOrEmpty(locationFoot.getBlogId()) && !locationFoot.getBlogId().equals(blogId)) {
			DialogUtils.showTwoButtonDialog(this, "退出提示", "亲，你上次的游记还没有提交哦，你希望覆盖掉吗", "确定", "去提交",
					new DialogUtils.DialogListener() {

						@Override
						public void onClick(Dialog dialog) {
							DialogUtils.closeDialog(dialog);
							showDialog();
							new SavaFootTask().execute();
						}

					}, new DialogUtils.DialogListener() {

						@Override
						public void onClick(Dialog dialog) {
							DialogUtils.closeDialog(dialog);
							Intent i = new Intent(SendTPhotoActivity.this,
									SendTPhotoActivity.class);
							i.putExtra("locationFoot", locationFoot);
							startActivity(i);
						}
					});
		} else {
			showDialog();
			new SavaFootTask().execute();
		}

	}

	/**
	 * Writes the current blogId, scenicId, title and beans, placeholder included, under
	 * LocationFoot.key off the main thread. It then closes the progress dialog and finishes the
	 * activity.
	 */
	class SavaFootTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			LocationFoot locationFoot = new LocationFoot();
			locationFoot.setBlogId(blogId);
			locationFoot.setScenicId(scenicId);
			// The title saved here is the one last read from titleEdit, on a picture click or a
			// send.
			locationFoot.setTitle(title);
			locationFoot.setBeans(beans);
			CommonApplication.getApplication(SendTPhotoActivity.this)
					.saveObject(locationFoot, LocationFoot.key);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissDialog();
			finish();
		}
	}

	private void sendFoot() {
		// From home, a spot must first be chosen through the search popup.
		if(fromHome && scenicId == null) {
			ToastUtil.showMessage(SendTPhotoActivity.this, "请先搜索并选择景点");
			return;
		}
		if (titleEdit == null
				|| StringUtil.isNullOrEmpty(titleEdit.getText().toString())) {
			ToastUtil.showMessage(SendTPhotoActivity.this,
					"请先填写标题");
			return;
		}
		title = titleEdit.getText().toString();
		// blogId only exists once a picture has been added, so this check also means "no pictures
		// yet".
		if (StringUtil.isNullOrEmpty(blogId)) {
			ToastUtil
					.showMessage(SendTPhotoActivity.this, "请先添加图片");
			return;
		}
		uploadData();
	}

	private void uploadData() {
		SendPhoneManager manager = new SendPhoneManager(this, getSendlUrl());
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<SendPhone>() {
			@Override
			public void OnStart() {
				ToolHelper.showDialog(SendTPhotoActivity.this);
			}

			@Override
			public void OnCancel() {
			}

			@Override
			public void OnError(String err) {
				ToolHelper.dismissDialog();
				ToastUtil.showMessage(SendTPhotoActivity.this, err);
			}

			@Override
			public void OnPaserComplete(SendPhone remoteData) {
				ToolHelper.dismissDialog();
				// On success, the stored draft is cleared only if it belongs to this note, so a
				// draft for another note survives. The activity then finishes; on failure it stays
				// open so the user can retry.
				if (remoteData != null && remoteData.isSuccess()) {
					ToastUtil
							.showMessage(SendTPhotoActivity.this, "上传成功，等待管理员审核");
					LocationFoot locationFoot = (LocationFoot) CommonApplication
							.getApplication(SendTPhotoActivity.this)
							.readObject(LocationFoot.key);
					if (locationFoot != null && !StringUtil.isNullOrEmpty(locationFoot.getBlogId()) && locationFoot.getBlogId().equals(blogId)) {
						CommonApplication.getApplication(
								SendTPhotoActivity.this).saveObject(null,
								LocationFoot.key);
					}
					finish();
				} else {
					ToastUtil.showMessage(SendTPhotoActivity.this,
							"上传失败，请重试！");
				}
			}
		});
		manager.startManager();
	}

	@Override
	public void onBackPressed() {
		backActivity();
	}
	
	/**
	 * With unsaved pictures, requires a second back press within 3 seconds to leave.
	 */
	private void backActivity() {
		// With no blogId or only the placeholder there is nothing to lose, so the activity
		// finishes at once.
		if (StringUtil.isNullOrEmpty(blogId) || beans == null
					|| beans.size() == 1) {
				finish();
				return;
			}
			if (!isExit) {
				isExit = true;
				Toast.makeText(SendTPhotoActivity.this,
						R.string.str_exit_toast, Toast.LENGTH_SHORT).show();
				// The second press only counts within 3000 ms; after that, task resets isExit and
				// the next press warns again.
				tExit.postDelayed(task, 3000);
			} else {
				finish();
			}
	}

	/**
	 * Set by the first back press while pictures exist, and cleared by task.
	 */
	private boolean isExit = false;

	private Handler tExit = new Handler();

	private Runnable task = new Runnable() {
		@Override
		public void run() {
			isExit = false;
		}
	};
}
