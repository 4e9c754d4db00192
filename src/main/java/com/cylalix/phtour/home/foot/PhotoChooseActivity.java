/*
 * Lets the user attach one photo and a short note to an existing travel log entry and upload it.
 * The launching intent supplies the log id, title, scenic spot id, entry index and, optionally, a
 * starting image and note; if any required value is missing, the screen closes. A photo from the
 * camera or the gallery is shrunk on a background task until it is no larger than 100 KB, then
 * kept in tempFiles and previewed. Confirming builds a multipart form on a second background task
 * and posts it through SendPhoneManager. On a successful reply, a SendBean is returned to the
 * caller as the RESULT_OK data.
 */
package com.cylalix.phtour.home.foot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.FileUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StorageUtil;
import com.cylalix.wicity.core.manager.ThemeManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class PhotoChooseActivity extends BaseCommenActivity implements
		View.OnClickListener {
	private View choosePhoto;// 选择图片
	private EditText content;//说点什么
	private TextView font_tip;// 字数 提示
	private View foot_leftbtn;// 确定 按钮
	private View foot_rightbtn;// 取消按钮
	private WebImageView img;// 图片

	String scenicId;// 景点
	String blogId;// 日志id
	String title;// 游记/日志名称
	/**
	 * Position of this entry within the log. initData treats 0 as missing, and the value is sent
	 * as the indx form field and copied into the result bean.
	 */
	long indx;
	/**
	 * Filled only in buildMultipartEntity when the user is logged in, to read the display name.
	 */
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foot_send_photo);
		initView();
		initData();
	}

	private void initData() {
		// A preset image path is used only if the file exists. It becomes both the source and the
		// upload file, so no shrinking runs for it.
		String tempFilepath = getIntent().getStringExtra("image");
		if (!StringUtil.isNullOrEmpty(tempFilepath)) {
			File tempf = new File(tempFilepath);
			if (tempf.exists()) {
				tempFiles = tempf;
				tempFile = tempf;
			}
		}
		String note = getIntent().getStringExtra("note");
		title = getIntent().getStringExtra("title");// 游记名称
		blogId = getIntent().getStringExtra("blogId");// 游记id
		indx = getIntent().getLongExtra("indx", 0);
		scenicId = getIntent().getStringExtra("scenicId");// 景点id
		// The preset image is previewed only when a log id was passed as well.
		if (tempFile != null && !StringUtil.isNullOrEmpty(blogId)) {
			String uri = "file://" + tempFile.getAbsolutePath();
			img.setURLAsync(uri);
		}
		if (!StringUtil.isNullOrEmpty(note)) {
			content.setText(note);
		}
		

		// Only null counts as missing for the strings, so an empty blogId passes and is later
		// replaced by the server's id in actionResult. An indx of 0 also fails the check.
		if(title==null || blogId==null || 0L==indx || scenicId==null){
			ToastUtil.showMessage(PhotoChooseActivity.this, "参数不完整，请重试");
			finish();
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.educate_txt)).setText("选择图片");
		findViewById(R.id.go_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		content = (EditText) findViewById(R.id.content);
		font_tip = (TextView) findViewById(R.id.font_tip);
		// watcher is a field initialised when the activity is constructed, so it already exists
		// here; it keeps font_tip showing the characters left.
		content.addTextChangedListener(watcher);
		img = (WebImageView) findViewById(R.id.img);
		choosePhoto = findViewById(R.id.choosePhoto);
		foot_leftbtn = findViewById(R.id.foot_leftbtn);
		foot_rightbtn = findViewById(R.id.foot_rightbtn);
		choosePhoto.setOnClickListener(this);
		foot_leftbtn.setOnClickListener(this);
		foot_rightbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choosePhoto:
			imageChooseItem();
			break;
		case R.id.foot_leftbtn:
			surePa();
			break;
		case R.id.foot_rightbtn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Upload is allowed only once tempFiles is set, either by a preset image in initData or by a
	 * finished ImgAsyncTaskSmall.
	 */
	private void surePa() {
		if (tempFiles == null) {
			ToastUtil.showMessage(PhotoChooseActivity.this, "请选择要上传的图片");
			return;
		} else {
			startManager();
		}
	}

	// 发送 日志+图片
	private void startManager() {

		// The progress dialog stays open across both the form build and the network call. It is
		// closed by ImgAsyncTask on failure, or by mListener when the manager reports back.
		showDialog("处理图片并提交信息...");
		
		new ImgAsyncTask().execute();
	}

	/**
	 * Registered on SendPhoneManager before the upload starts. OnError and OnPaserComplete both
	 * close the dialog opened in startManager.
	 */
	AbstractWebLoadManager.OnWebLoadListener<SendPhone> mListener = new AbstractWebLoadManager.OnWebLoadListener<SendPhone>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			ToastUtil.showMessage(PhotoChooseActivity.this, error);
		}

		@Override
		public void OnPaserComplete(SendPhone t) {
			dismissDialog();
			actionResult(t);

		}
	};

	/**
	 * Runs on ImgAsyncTask's worker thread and assembles the upload form: the image file plus text
	 * fields, all encoded as UTF-8. Returns null when no upload file is chosen or a StringBody
	 * cannot be encoded, and ImgAsyncTask reports either case as a failure.
	 */
	public MultipartEntity buildMultipartEntity() {
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		try {

			if (tempFiles != null) {
				FileBody fileb = new FileBody(tempFiles);
				reqEntity.addPart("image", fileb);
			} else {
				return null;
			}
			ContentBody blogIdb = new StringBody(blogId, Charset.forName("UTF-8"));
			ContentBody userNameb; 
			ContentBody nikeNameb;
			// Logged-in users send their stored account and the name of the cached User object.
			// Guests send the same fixed placeholder for both userName and nikeName.
			final boolean hasLogin = PreferenceUtils.getInstance()
					.getSettingBool("islogin", false);
			if(hasLogin){
				user = (User)CommonApplication.getInstance().readObject("tour_user");
				userNameb = new StringBody(PreferenceUtils.getInstance()
						.getSettingStr("account", ""), Charset.forName("UTF-8"));
						nikeNameb = new StringBody(user.getName(), Charset.forName("UTF-8"));
			}else{
				userNameb = new StringBody("游客君", Charset.forName("UTF-8"));
				nikeNameb = new StringBody("游客君", Charset.forName("UTF-8"));
			}			
			ContentBody scenicIdb = new StringBody(scenicId,Charset.forName("UTF-8"));
			// blogType is always sent as 2 from this screen.
			ContentBody blogTypeb = new StringBody("2",Charset.forName("UTF-8"));
			ContentBody titleb = new StringBody(title,Charset.forName("UTF-8"));
			ContentBody noteb = new StringBody(content.getText().toString(), Charset.forName("UTF-8"));
			ContentBody indxb = new StringBody(
					String.valueOf(indx), Charset
							.forName("UTF-8"));
			reqEntity.addPart("nikeName", nikeNameb);
			reqEntity.addPart("blogId", blogIdb);
			reqEntity.addPart("userName", userNameb);
			reqEntity.addPart("scenicId",
					scenicIdb);
			reqEntity.addPart("blogType", blogTypeb);
			reqEntity.addPart("title", titleb);
			reqEntity.addPart("note", noteb);
			reqEntity.addPart("indx", indxb);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An encoding failure drops the whole form rather than sending part of it.
			reqEntity = null;
		}
		
		return reqEntity;
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows the characters left out of 100: typing 30 characters shows 70, and 120 shows
			// -20, since nothing here stops longer input.
			font_tip.setText(100 - s.length() + "");

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Request codes matched in onActivityResult; camera and gallery results both go on to
	 * ImgAsyncTaskSmall.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	/**
	 * Source image awaiting shrinking: the camera's output file or the picked gallery file.
	 * Cleared once a shrunk copy exists.
	 */
	private File tempFile;
	/**
	 * Image that will actually be uploaded. Set by initData or ImgAsyncTaskSmall; read by surePa,
	 * buildMultipartEntity and actionResult.
	 */
	private File tempFiles = null;

	/**
	 * Opens a two-button picker dialog whose layout and button ids are looked up by name through
	 * ThemeManager.
	 */
	public void imageChooseItem() {
		AlertDialog imageDialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView so the custom layout is installed after the dialog
		// builds its own content, not replaced by it.
		imageDialog.show();
		Window window = imageDialog.getWindow();
		window.setContentView(ThemeManager.getInstance().getLayoutIdByName(
				"rp_photo_dialog_view"));
		window.findViewById(
				ThemeManager.getInstance().getViewIdByName("camera_btn"))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						imageDialog.dismiss();
						startActionCamera();
					}
				});
		window.findViewById(
				ThemeManager.getInstance().getViewIdByName("local_img_btn"))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						imageDialog.dismiss();
						startImagePick();
					}
				});
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams layoutParams = imageDialog
				.getWindow().getAttributes();
		// Widens the dialog to 90% of the display width, e.g. 972 px on a 1080 px wide screen.
		layoutParams.width = (int) (d.getWidth() * 0.9);
		imageDialog.getWindow().setAttributes(layoutParams);

	}

	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The target file is created before the camera starts and kept in tempFile. The camera
		// writes to it through EXTRA_OUTPUT, and onActivityResult reads it back from the field.
		tempFile = getCameraTempFile();
		if (tempFile == null) {
			ToastUtil.showMessage(PhotoChooseActivity.this, "没有获取到图片");
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PICK_FROM_CAMERA);

	}

	/**
	 * Creates an empty, timestamp-named .jpg in a ptour folder on external storage, making the
	 * folder if needed. Returns null when no external storage directory is available. If creating
	 * the file fails, it shows a toast but still returns the File object.
	 */
	private File getCameraTempFile() {
		File f = null;
		String CACHE_DIR = "ptour" + File.separator;
		File mparentDirectory = StorageUtil.getExternalStorageDirectory();
		if (mparentDirectory != null) {
			File cacheDir = new File(mparentDirectory, CACHE_DIR);
			if (cacheDir != null && !cacheDir.exists()) {
				cacheDir.mkdirs();
			}

			f = new File(cacheDir, getPhotoFileName(".jpg"));
			try {
				f.createNewFile();
			} catch (IOException e) {
				Toast.makeText(PhotoChooseActivity.this, "创建图片失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
		return f;
	}

	/**
	 * Asks any app that can open images to return one; the chosen Uri arrives in onActivityResult
	 * under PICK_FROM_FILE.
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(
				Intent.createChooser(intent, "选择图片"),
				PICK_FROM_FILE);

	}

	/**
	 * Resolves a picked Uri to a filesystem File, or returns null when no path can be found.
	 */
	private File getPickTempFile(Uri uri) {
		String path = getAbsoluteImagePath(uri);
		return StringUtil.isNullOrEmpty(path) ? null : new File(path);
	}

	/**
	 * Reads the MediaStore DATA column for the Uri. With no cursor, the Uri's own path is used.
	 * With a cursor lacking the column or any row, the result stays empty, which getPickTempFile
	 * turns into null.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String url = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				url = cursor.getString(column_index);
			}
		} else {
			url = uri.getPath();
		}
		return url;
	}

	/**
	 * Makes the output file for one shrink pass: a new empty file in the ptour folder, named by
	 * getPhotoFileName with the source's extension, or .jpg when the source has none. When no
	 * external storage directory is available, the source file itself is returned.
	 */
	private File getPickTempFile(File f) {
		String CACHE_DIR = "ptour" + File.separator;
		File mparentDirectory = StorageUtil.getExternalStorageDirectory();
		if (mparentDirectory != null) {
			String thePath = f.getPath();
			String ext = FileUtils.getFileFormat(thePath);
			if (TextUtils.isEmpty(ext)) {
				ext = ".jpg";
			} else {
				ext = "." + ext;
			}
			File cacheDir = new File(mparentDirectory, CACHE_DIR);
			if (cacheDir != null && !cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			f = new File(cacheDir, getPhotoFileName(ext));
			try {
				f.createNewFile();
			} catch (IOException e) {
				Toast.makeText(PhotoChooseActivity.this, "创建图片失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
		return f;
	}

	/**
	 * Builds the multipart form off the main thread, then starts the upload back on the main
	 * thread.
	 */
	class ImgAsyncTask extends AsyncTask<Void, Void, MultipartEntity> {

		@Override
		protected MultipartEntity doInBackground(Void... params) {
			return buildMultipartEntity();
		}

		@Override
		protected void onPostExecute(final MultipartEntity result) {
			super.onPostExecute(result);
            // On failure the dialog must be closed here, because no request is sent and mListener
            // is never registered on this path.
            if (result == null) {
            	dismissDialog();
            	ToastUtil.showMessage(PhotoChooseActivity.this, "处理图片失败，请重新选择图片");
            } else {
            	ToastUtil.showMessage(PhotoChooseActivity.this, "图片处理完成，进行提交");
				SendPhoneManager manager = new SendPhoneManager(PhotoChooseActivity.this,
						"http://203.0.113.20:8080/hljmobiletravel/task/iblog!pub.action");
				// mListener is attached before startManager so the reply reaches actionResult or
				// the error toast.
				manager.setManagerListener(mListener);
				manager.startManager(result);
            }
		}

	}
	/**
	 * Shrinks a picked or captured photo off the main thread, starting smallFile at pass 1.
	 */
	class ImgAsyncTaskSmall extends AsyncTask<File, Void, File> {

		@Override
		protected File doInBackground(File... params) {
			return smallFile(params[0], 1);
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result == null) {
				ToastUtil.showMessage(PhotoChooseActivity.this, "处理图片失败，请重新选择图片");
				return;
			}
			tempFiles = result;
			tempFile = null;

			String uri = "file://" + tempFiles.getAbsolutePath();
			img.setURLAsync(uri);
		}

	}

	/**
	 * Builds a name from a literal _rpo_ptour prefix, the current date and time to the second, and
	 * the given extension, so two calls within the same second give the same name.
	 */
	private String getPhotoFileName(String ext) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dataFormat = new SimpleDateFormat(
				"'_rpo_ptour'_yyyyMMdd_HHmmss");
		return dataFormat.format(date) + ext;
	}

	private void actionResult(SendPhone t) {
		// A reply counts as successful only when its result_code was 1 (see SendPhone). The
		// server's blog id is used only if none was passed in, and the caller receives the entry
		// as a Serializable SendBean under the "bean" extra.
		if (t != null && t.isSuccess()) {
			if(StringUtil.isNullOrEmpty(blogId)){
				blogId = t.getBlogId();
			}
			SendBean bean = new SendBean();
			bean.setBlogId(blogId);
			bean.setImagePath(tempFiles.getPath());
			bean.setIndx(indx);
			bean.setNote(content.getText().toString());
			bean.setScenicId(scenicId);
			// userName comes from the stored account setting, which falls back to an empty string
			// when unset.
			bean.setUserName(PreferenceUtils.getInstance().getSettingStr("account", ""));
			Intent i = new Intent();
			i.putExtra("bean", bean);
			setResult(Activity.RESULT_OK, i);
			finish();
		} else {
			ToastUtil.showMessage(PhotoChooseActivity.this, "提交失败，请重试");
		}
	}

	// 执行图片缩小操作
	private File smallFile(File tagFile, int i) {
		// Files up to 100 KB (102400 bytes) are returned untouched. Larger ones are decoded with a
		// sample size bounded by 600/i by 800/i pixels, saved as a quality-40 JPEG into a new
		// file, and checked again. Pass 1 targets 600x800, pass 2 300x400 and pass 3 200x266
		// (integer division), each pass reading the previous pass's output.
		if (getFileSize(tagFile) > 100 * 1024) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			tagFile.getPath();
			// The first decode only reads the image's dimensions into options, so
			// calculateInSampleSize can choose a factor before any pixels are loaded.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(tagFile.getAbsolutePath(), options);

			options.inSampleSize = calculateInSampleSize(options, 600 / i,
					800 / i);
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(tagFile.getAbsolutePath(),
					options);
			FileOutputStream fos = null;
			File f = getPickTempFile(tagFile);
			try {
				fos = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			bm.recycle();
			// Recursion stops once a pass yields at most 100 KB. Files written by earlier passes
			// are not deleted here.
			if (getFileSize(f) <= 100 * 1024) {
				return f;
			} else {
				return smallFile(f, i + 1);
			}
		}
		return tagFile;
	}

	/**
	 * Size in bytes, or 0 for a null or missing file, so a missing file never triggers shrinking.
	 */
	public static long getFileSize(File file) {
		if (file == null)
			return 0;
		return file.exists() ? file.length() : 0;
	}

	/**
	 * Formats a byte count as K or M with at most two decimals: 1536 gives 1.5K, 2097152 gives 2M,
	 * and 0 or less gives 0.
	 */
	public static String getFileSize(long size) {
		if (size <= 0)
			return "0";
		DecimalFormat df = new DecimalFormat("##.##");
		float temp = (float) size / 1024;
		if (temp >= 1024) {
			return df.format(temp / 1024) + "M";
		} else {
			return df.format(temp) + "K";
		}
	}

	/**
	 * When either side exceeds its bound, takes the smaller of the two rounded ratios. A
	 * 4000-high, 3000-wide photo against 800x600 gives 5 and 5, so 5. A 1000-high, 2000-wide one
	 * gives height 1 and width 3, so 1, and the image is decoded at full size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Only RESULT_OK results are handled, so a cancelled camera or picker leaves the current
		// upload file unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				// tempFile was set by startActionCamera before launch and holds the captured
				// photo.
				if (tempFile != null) {
					showDialog("处理照片...");
					new ImgAsyncTaskSmall().execute(tempFile);
				}else{
					ToastUtil.showMessage(PhotoChooseActivity.this, "没有获取到图片");
				}
				break;
			case PICK_FROM_FILE:
				Uri imageUri = data.getData();
				// The picked Uri is resolved to a path and replaces tempFile; null means no
				// readable file path was found for it.
				tempFile = getPickTempFile(imageUri);
				if (tempFile != null) {
					showDialog("处理照片...");
					new ImgAsyncTaskSmall().execute(tempFile);
				}else{
					ToastUtil.showMessage(PhotoChooseActivity.this, "选择图片失败，请重新选择");
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
