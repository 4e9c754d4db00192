/*
 * Shows the signed-in user's profile and sends edits to a server. onResume reads the user object
 * stored under "tour_user" and fills the views through notify, and each tapped row opens an
 * editing activity, opens a dialog or starts the photo flow. Sex and area edits go through
 * updateInfo, which records the edited key in flag so that onWebLoadListener knows which field to
 * write back into the stored user on success. A new photo goes from the camera or gallery to a
 * crop activity that writes into tempFile, then to uploadPhoto, which sends that file;
 * onWebLoadListener2 shows the cropped bitmap once the server answers success.
 */
package com.cylalix.phtour.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.MessageHistoryDatabase;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.Manager.StringManager;
import com.cylalix.phtour.user.Manager.UserUpdateManager;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.FileUtils;
import com.cylalix.phtour.utils.ImageUtils2;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.FileEntity;

public class UserInfoActivity extends BaseCommenActivity implements
		View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * CROP_FROM_CAMERA is used for crops of both camera and gallery images.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;

	/**
	 * Key of the last field sent by updateInfo, read by the shared response listener to pick which
	 * stored field to update or restore; a second request before the first answers overwrites it.
	 */
	private String flag = "";

	// 性别选择
	private String[] sexyName = { "男", "女" };
	private CharSequence[] items = { "手机相册", "手机拍照" };
	/**
	 * Fresh copy read from application storage on each resume.
	 */
	private User user;

	private ImageButton leftBtn;
	private TextView title;
	private View update_photo;
	private View update_nick;
	private View update_pwd;
	private View update_sex;
	private View update_address;
	private View update_sign;
	private View bound_qq;

	private WebImageView photo;
	private TextView account;
	private TextView nick;
	private TextView sex;
	private TextView address;
	private TextView sign;
	private String cityName; // 城市名称
	/**
	 * Field-update endpoint; updateInfo appends the account and the changed key as an encoded
	 * query string.
	 */
	private String url = "http://203.0.113.1:18080/hljmobiletravel/task/clientInterface!updateUserInfo.action";
	/**
	 * Photo upload endpoint; the account goes in the query and the image file is sent as the
	 * request entity.
	 */
	private String url2 = "http://203.0.113.1:18080/hljmobiletravel/task/clientInterface!fileEntityUpload.action";

	/**
	 * Shared across the photo flow: the camera writes into it, the crop writes its output into it,
	 * and uploadPhoto reads it.
	 */
	private File tempFile = null;
	private Uri imageUri;
	/**
	 * Small bitmap taken from the crop result extras, shown in photo only after the upload
	 * succeeds.
	 */
	private Bitmap protraitBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_view);
		initUI();
		MessageHistoryDatabase.init(this);
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("个人信息");

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		update_photo = findViewById(R.id.update_photo);
		update_nick = findViewById(R.id.update_nick);
		update_pwd = findViewById(R.id.update_pwd);
		update_sex = findViewById(R.id.update_sex);
		update_address = findViewById(R.id.update_address);
		update_sign = findViewById(R.id.update_sign);
		bound_qq = findViewById(R.id.bound_qq);

		update_photo.setOnClickListener(this);
		update_nick.setOnClickListener(this);
		update_pwd.setOnClickListener(this);
		update_sex.setOnClickListener(this);
		update_address.setOnClickListener(this);
		update_sign.setOnClickListener(this);
		bound_qq.setOnClickListener(this);

		photo = (WebImageView) findViewById(R.id.photo);
		account = (TextView) findViewById(R.id.account);
		nick = (TextView) findViewById(R.id.nick);
		sex = (TextView) findViewById(R.id.sex);
		address = (TextView) findViewById(R.id.address);
		sign = (TextView) findViewById(R.id.sign);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so values saved while another screen was in front appear on
		// return.
		user = (User) CommonApplication.getInstance().readObject("tour_user");
		if (user != null) {
			notify(user);
		}
	}

	@SuppressWarnings("deprecation")
	private void notify(User user) {
		photo.setURLAsync(user.getSmallPhoto(), true, null);
		nick.setText(user.getName());
		String _sex = user.getSex();
		if (StringUtil.isNullOrEmpty(_sex)) {
			sex.setText("");
		} else {
			// The sex is stored as a string: "true" shows male, and any other non-empty value
			// shows female.
			String s = _sex.equals("true") ? "男" : "女";
			sex.setText(s);
		}
		// Accounts logged in through QQ show a source label instead of an account name; the same
		// preference blocks password change in onClick.
		boolean isqq =  PreferenceUtils.getInstance().getSettingBool("qq_login",false);
		if (isqq) {
			account.setText("来自于QQ登录");
		}else{
			account.setText("账号：" + user.getAccount());
		}
		address.setText(user.getArea());
		sign.setText(user.getSign());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Line count is only reliable after layout, so this waits for focus; a sign that wraps to
		// several lines is left-aligned.
		if (sign.getLineCount() > 1) {
			sign.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	/** 将图片数据写入文件 */
	private void saveBitmap(File file, byte[] data) {
		// Write and close failures are only logged, so the caller cannot tell whether the file
		// holds the data.
		FileOutputStream fileOS = null;
		try {
			fileOS = new FileOutputStream(file);
			fileOS.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOS != null) {
				try {
					fileOS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The account comes from preferences and is empty if none was saved.
	 */
	private void uploadPhoto() {
		Map<String,String> map =  new HashMap<String, String>();
		map.put("account", PreferenceUtils.getInstance().getSettingStr("account", ""));
		String http =  url2+"?"+ encodeParameters(map);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only the image header is read, which fills outMimeType (such as
		// "image/jpeg") without allocating pixels; that type becomes the entity's content type.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
		FileEntity fileEntity = new FileEntity(tempFile, options.outMimeType);
		UserUpdateManager manager = new UserUpdateManager(this, http);
		manager.setManagerListener(onWebLoadListener2);
		manager.startManager(fileEntity);
	}

	private void updateInfo(String key, String value) {
		// Set before the request starts so the listener can tell which field the reply belongs to.
		flag = key;
		Map<String, String> map = new HashMap<String, String>();
		map.put("account",
				PreferenceUtils.getInstance().getSettingStr("account", ""));
		map.put(key, value);
		String http = url + "?" + encodeParameters(map);
		StringManager manager = new StringManager(this, http);
		manager.setManagerListener(onWebLoadListener);
		manager.startManager();
	}

	/**
	 * Maps a server code to a message: "003" gives the duplicate phone number message, while an
	 * empty or unlisted code such as "999" keeps the default failure text.
	 */
	private String getResult(String result) {
		String msg = "修改失败";
		if (TextUtils.isEmpty(result)) {
			msg = "修改失败";
		} else if (result.equals("000")) {
			msg = "修改成功";
		} else if (result.equals("001")) {
			msg = "帐户不能为空";
		} else if (result.equals("002")) {
			msg = "账户不存在";
		} else if (result.equals("003")) {
			msg = "用户手机号码重复";
		} else if (result.equals("004")) {
			msg = "用户邮箱重复";
		} else if (result.equals("110")) {
			msg = "发生内部异常";
		}
		return msg;
	}

	// 编码参数
	private String encodeParameters(Map<String, String> params) {
		if (params != null && params.size() > 0) {
			String paramsEncoding = "UTF-8";
			StringBuilder encodedParams = new StringBuilder();
			try {
				for (Iterator<Map.Entry<String, String>> iter = params.entrySet()
						.iterator(); iter.hasNext();) {
					Map.Entry<String, String> entry = iter.next();
					encodedParams.append(URLEncoder.encode(entry.getKey(),
							paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(),
							paramsEncoding));
					if (iter.hasNext()) {
						encodedParams.append('&');
					}
				}
				return encodedParams.toString();
			} catch (UnsupportedEncodingException uee) {
				// UTF-8 is required on every Java platform, so this branch is not expected to run.
				throw new RuntimeException("Encoding not supported: "
						+ paramsEncoding, uee);
			}
		}
		return "";
	}

	@SuppressWarnings("deprecation")
	public void imageChooseItem() {
		// The dialog is shown first so its window exists, letting the custom layout replace the
		// default AlertDialog content.
		final AlertDialog imageDialog = new AlertDialog.Builder(this).create();
		imageDialog.show();
		final Window window = imageDialog.getWindow();
		window.setContentView(R.layout.photo_dialog_view);

		window.findViewById(R.id.camera_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imageDialog.dismiss();
						startActionCamera();
					}
				});

		window.findViewById(R.id.local_img_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imageDialog.dismiss();
						startImagePick();
					}
				});

		window.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imageDialog.dismiss();
					}
				});
		Display d = getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams layoutParams = imageDialog
				.getWindow().getAttributes();
		// On a display 1080 px wide the dialog becomes 972 px wide.
		layoutParams.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的0.9
		imageDialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * 从相册得到图片
	 */
	private void startImagePick() {
		// The picked image comes back under PICK_FROM_FILE, with its URI in the result's data.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				PICK_FROM_FILE);
	}

	/**
	 * 调用摄像头 得到图片
	 */
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no file can be created the camera is never started and tempFile stays null, so a
		// later camera result is ignored.
		tempFile = null;
		tempFile = getCameraTempFile();
		if (tempFile == null) {
			ToastUtil.showMessage(this, "创建图片失败！");
			return;
		}
		// EXTRA_OUTPUT makes the camera write the full image into tempFile, which is why the
		// PICK_FROM_CAMERA branch uses tempFile rather than the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName(String ext) {
		Date date = new Date(System.currentTimeMillis());
		// The quoted part is literal, giving names like ptour_YYYYMMDD_HHMMSS plus ext; two files
		// made in the same second share a name, and createNewFile then leaves the existing file in
		// place.
		SimpleDateFormat dataFormat = new SimpleDateFormat("'ptour'_yyyyMMdd_HHmmss");
		return dataFormat.format(date) + ext;
	}

	private File getCameraTempFile() {
		File f=null;
		// With no external storage this returns null and the caller shows the failure toast.
		File storageDir =  StorageUtil.getExternalStorageDirectory();
		if (storageDir!=null) {
			File tempDir = new File(storageDir, "ptour/images/");
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
			f = new File(tempDir, getPhotoFileName(".jpg"));
			try {
				// The boolean result is ignored, and on IOException the toast is shown but f is
				// still returned.
				f.createNewFile();
			} catch (IOException e) {
				Toast.makeText(this, "创建图片失败！", Toast.LENGTH_SHORT).show();
			}
		}
		return f;
	}

	/**
	 * Requests a 1:1 crop scaled to 300×300; return-data also asks for a small bitmap in the
	 * result extras, used later as protraitBitmap.
	 */
	private void startActionCrop(Uri uri, int flag) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// Flag 1 (camera) crops in place into the camera file; any other flag (3 from the gallery)
		// writes into a new temp file so the picked source is not overwritten.
		if (flag == 1) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} else {
			tempFile = getPickTempFile(uri);
			if (tempFile == null) {
				ToastUtil.showMessage(this, "创建图片失败！");
				return;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		}
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_FROM_CAMERA);
	}

	private File getPickTempFile(Uri uri) {
		File f=null;
		File storageDir =  StorageUtil.getExternalStorageDirectory();
		if (storageDir!=null) {
			// The real path is tried from the URI first, then through the content resolver; only
			// its extension is used.
			String thePath = ImageUtils2.getAbsolutePathFromNoStandardUri(uri);
			if (TextUtils.isEmpty(thePath)) {
				thePath = ImageUtils2.getAbsoluteImagePath(this, uri);
			}
			String ext = FileUtils.getFileFormat(thePath);
			// getFileFormat's result has no dot, so "png" becomes ".png"; an empty result falls
			// back to ".jpg".
			ext = TextUtils.isEmpty(ext) ? ".jpg" : ("." + ext);
			File tempDir = new File(storageDir, "ptour/images/");
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
			f = new File(tempDir, getPhotoFileName(ext));
			try {
				f.createNewFile();
			} catch (IOException e) {
				Toast.makeText(this, "创建图片失败！", Toast.LENGTH_SHORT).show();
			}
		}
		return f;
	}

	/**
	 * 性别选择对话框
	 */
	@SuppressWarnings("deprecation")
	private void updateSex() {
		int index = 0;
		CharSequence sex_value = sex.getText();
		// Empty text counts as male, so the male button is preselected for an unset sex.
		if (TextUtils.isEmpty(sex_value) || sex_value.equals("男")) {
			index = 0;
		} else {
			index = 1;
		}
		final AlertDialog sexDialog = new AlertDialog.Builder(this).create();
		sexDialog.show();
		final Window window = sexDialog.getWindow();
		window.setContentView(R.layout.sex_dialog_view);
		if (index == 0) {
			((RadioGroup) window.findViewById(R.id.radioGroup))
					.check(R.id.male);
		} else {
			((RadioGroup) window.findViewById(R.id.radioGroup))
					.check(R.id.female);
		}

		window.findViewById(R.id.sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sexDialog.dismiss();
						// The label changes before the server answers; on error OnError restores
						// it from the stored user.
						if (R.id.male == ((RadioGroup) window
								.findViewById(R.id.radioGroup))
								.getCheckedRadioButtonId()) {
							sex.setText("男");
							updateInfo("sex", "true");
						} else {
							sex.setText("女");
							updateInfo("sex", "false");
						}

					}
				});
		Display d = getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams layoutParams = sexDialog.getWindow().getAttributes();
		layoutParams.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的0.9
		sexDialog.getWindow().setAttributes(layoutParams);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 4117 is the request code used for CityUpdateActivity in onClick, and 4118 is the result
		// code this expects back; the inner null check repeats the outer one.
		if (data != null && requestCode == 4117
				&& resultCode == 4118) {
			if (data != null) {
				// Kept in a field because the success handler writes it into the stored user and
				// the address view.
				cityName = data.getStringExtra("cityName");
			}
			if (!StringUtil.isNullOrEmpty(cityName)) {
				updateInfo("areaName", cityName);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				if (tempFile != null) {
					imageUri = Uri.fromFile(tempFile);
					startActionCrop(imageUri, 1);
				}
				break;
			case PICK_FROM_FILE:
				// URI of the picked image, used as the crop source.
				imageUri = data.getData();
				startActionCrop(imageUri, 3);
				break;
			case CROP_FROM_CAMERA:
				if (data == null) {
					ToastUtil.showMessage(this, "图片不存在，上传失败");
					return;
				}
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The upload itself reads tempFile; this bitmap is only for display after
					// success.
					protraitBitmap = extras.getParcelable("data");
					uploadPhoto();
				} else {
					ToastUtil.showMessage(this, "图片不存在，上传失败");
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One intent is built per click and only the branches that open an activity use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.update_photo:
			imageChooseItem();
			break;
		case R.id.update_nick:
			intent.setClass(this, NickUpdateActivity.class);
			intent.putExtra("nick", nick.getText());
			startActivity(intent);
			break;
		case R.id.update_pwd:
			boolean isqq = PreferenceUtils.getInstance().getSettingBool("qq_login",false);
			if (isqq) {
				ToastUtil.showMessage(this, "请使用QQ修改密码");
			} else {
				intent.setClass(this, PasswordUpdateActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.update_sex:
			updateSex();
			break;
		case R.id.update_address:
			intent.setClass(this, CityUpdateActivity.class);
			// The current city is passed along only when the label is non-empty.
			String destCity = address.getText().toString();
			if (!StringUtil.isNullOrEmpty(destCity)) {
				intent.putExtra("cityName", destCity);
			}
			// 4117 is matched in onActivityResult to read back the chosen city.
			startActivityForResult(intent, 4117);
			break;
		case R.id.update_sign:
			intent.setClass(this, SignUpdateActivity.class);
			intent.putExtra("sign", sign.getText());
			startActivity(intent);
			break;
		case R.id.bound_qq:
			ToastUtil.showMessage(this, "暂不可绑定");
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by every updateInfo request; the reply is interpreted using flag.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<String> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {
		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			ToastUtil.showMessage(UserInfoActivity.this, "修改失败");
			// Only the sex label changes before the request, so only it is restored from the
			// stored user.
			User _user = (User) CommonApplication.getInstance()
					.readObject("tour_user");
			if (flag.equals("sex") && _user != null) {
				UserInfoActivity.this.notify(_user);
			}
		}

		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			if (t != null) {
				// On "000" the stored user gets the value that was sent; other codes show
				// getResult's message and change nothing stored.
				if (!TextUtils.isEmpty(t) && t.equals("000")) {
					ToastUtil.showMessage(UserInfoActivity.this, "修改成功");
					User _user = (User) CommonApplication.getInstance()
							.readObject("tour_user");
					if (flag.equals("areaName")) {
						// The server key "areaName" maps to the user's area field.
						_user.setArea(cityName);
						address.setText(cityName);
					}
					if (flag.equals("sex")) {
						String s = sex.getText().toString();
						// Reads the label set in the sex dialog and stores it back as "true" or
						// "false".
						_user.setSex( s.equals("男") ? "true" : "false");
					}
					// Saved so the next onResume shows the new values.
					CommonApplication.getInstance().saveObject(_user,
							"tour_user");
				} else {
					ToastUtil.showMessage(UserInfoActivity.this, getResult((t)));
				}
			} else {
				ToastUtil.showMessage(UserInfoActivity.this, "修改失败");
			}
		}
	};

	private AbstractWebLoadManager.OnWebLoadListener<String> onWebLoadListener2 = new AbstractWebLoadManager.OnWebLoadListener<String>() {
		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			ToastUtil.showMessage(UserInfoActivity.this, "上传失败");
		}

		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			// The photo view changes only on "000"; otherwise the previous photo stays.
			if (!TextUtils.isEmpty(t) && t.equals("000")) {
				ToastUtil.showMessage(UserInfoActivity.this, "上传成功");
				photo.setImageBitmap(protraitBitmap);
			} else {
				ToastUtil.showMessage(UserInfoActivity.this, "上传失败");
			}
		}
	};
}
