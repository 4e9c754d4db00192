/*
 * Lets the signed-in user view and edit their cached profile and replace the profile picture.
 * onCreate builds the view and then posts to myHandler, which copies MemDB values into PDataBean
 * and has workfun draw the rows read-only. The header label switches between edit mode, where rows
 * open dialogs or picker screens, and saving PDataBean through MyModifyTask. A new picture comes
 * from the camera (photo) or a gallery screen (getXiangChe), and onActivityResult uploads it with
 * UploadService. mHandler keeps the returned name in headname, which the save sends as the
 * portrait and then caches; PDataBean, headname, strPhotoFileName and AddDynamicActivity's static
 * list are the state these steps share.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatia.bean.LoginResultBean;
import com.evvatia.bean.PrivateDataBean;
import com.evvatia.config.Config;
import com.evvatia.config.Interhead;
import com.evvatia.db.MemDB;
import com.evvatia.service.UploadService;
import com.evvatia.util.DlgFun;
import com.evvatia.util.GSonChange;
import com.evvatia.util.ImageUtil;
import com.evvatia.util.UploadInfo;
import com.evvatia.util.UtilDlg;
import com.evvatia.util.WaitDlg;
import com.evvatia.xc.TestPicActivity;
import com.cylalix.phtour.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyOldPrivateAcitivity extends Activity {
	private static final String TAG = ModifyOldPrivateAcitivity.class.getName();
	/**
	 * Request code for the camera intent. onActivityResult handles this code on its own path and
	 * treats every other code as a picker result.
	 */
	public static final int PHOTOHRAPH = 1;
	
	/**
	 * Working copy of the profile. myHandler fills it from MemDB, the row dialogs and picker
	 * results change it, and MyModifyTask reads it when saving; edits stay local until a save
	 * succeeds.
	 */
	public PrivateDataBean PDataBean;
	private LinearLayout main_container;
	private TextView head_userinfo;
	
	private ImageView ivhead;
	private LinearLayout lyZx;
	
	/**
	 * Name of the latest camera file. photo() sets it before the camera starts and checkphotodir()
	 * reads it when the camera returns; it is empty until the first shot.
	 */
	public String strPhotoFileName = "";
	
	public List<String> beanwantgo = new ArrayList<String>();
	
	/**
	 * Server-side name of the newly uploaded picture, set from message 291 in mHandler. Empty
	 * means no new picture: the save then sends an empty portrait and skips MemDB.savePic. It is
	 * reset before each gallery upload and after a successful save.
	 */
	public String headname = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oldprivate);
		TextView headtitle = (TextView)findViewById(R.id.head_title);
		headtitle.setText("个人信息");
		// initView must run first so that main_container and ivhead exist. The posted message is
		// handled only after onCreate returns, and myHandler then fills PDataBean and draws the
		// rows.
		initView();
		
		if(myhandler != null)
			myhandler.sendEmptyMessage(0);
		
	}
	
	/**
	 * Empties the shared list that the picker fills and sets its selection count to 1 before
	 * opening it. Request code 500 is not PHOTOHRAPH, so the result goes through the RESULT_OK
	 * branch of onActivityResult, which uploads every path in the list when the state extra is
	 * present.
	 */
	private void getXiangChe() {
		if (AddDynamicActivity.s_uUpdateBmpList == null) {
			AddDynamicActivity.s_uUpdateBmpList = new ArrayList<>();
		} else {
			AddDynamicActivity.s_uUpdateBmpList.clear();
		}

		AddDynamicActivity.s_iSelNum = 1;

		Intent intent = new Intent(ModifyOldPrivateAcitivity.this,
				TestPicActivity.class);
		startActivityForResult(intent, 500);
	}
	
	public void photo(){  
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int mYear = mCalendar.get(Calendar.YEAR);
		int mMonth = mCalendar.get(Calendar.MONTH);
		int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int mMinuts = mCalendar.get(Calendar.MINUTE);
		int mSecond = mCalendar.get(Calendar.SECOND);
		// Builds a 14-digit stamp from the fields in order: four digits of year, then two each for
		// month, day, hour, minute and second. The resulting name is photo, then the 14 digits,
		// then .jpg.
		String strTime = String.format("%04d%02d%02d%02d%02d%02d", mYear,
				mMonth, mDay, mHour, mMinuts, mSecond);

		System.out.println("photo:" + strPhotoFileName);
		strPhotoFileName = "photo" + strTime + ".jpg";
        File mPhotoFile = new File(Interhead.getHeadPhoto(), strPhotoFileName);
        // mHandler deletes the whole head-photo directory after each successful upload, so the
        // directory is recreated here before the camera writes into it.
        mPhotoFile.getParentFile().mkdirs();
        Uri uri = Uri.fromFile(mPhotoFile);  
        // The camera writes the full-size image to this file. onActivityResult then finds it
        // by strPhotoFileName, not through the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  
        startActivityForResult(intent, PHOTOHRAPH); 
    } 
	
	/**
	 * Looks up the header and picture-panel views and wires their clicks. The header label's text
	 * doubles as the mode flag: 编辑 (Edit) means the rows are read-only and 保存 (Save) means they
	 * are editable.
	 */
	private void initView() {
		main_container = (LinearLayout) findViewById(R.id.main_container);
		View headlayout = findViewById(R.id.headlayouthead);
		View headlayout1 = findViewById(R.id.headlayouthead1);
		View backlayout = findViewById(R.id.backlayout);
		View relayoutuser = findViewById(R.id.relayoutuser);
		View headbmp = findViewById(R.id.headbmp);
		head_userinfo = (TextView)findViewById(R.id.head_userinfo);
		
		headlayout1.setVisibility(View.INVISIBLE);
		headlayout.setVisibility(View.VISIBLE);
		backlayout.setVisibility(View.VISIBLE);
		relayoutuser.setVisibility(View.VISIBLE);
		head_userinfo.setVisibility(View.VISIBLE);
		head_userinfo.setText("编辑");
		headbmp.setVisibility(View.INVISIBLE);
		
		backlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Back();
			}
		});
		head_userinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first click switches the label to Save and rebuilds the rows as editable.
				// The next click sets it back to Edit and starts the save; SendModify does not
				// rebuild the rows, so they keep their edit listeners while the request runs.
				if(head_userinfo.getText().toString().equals("编辑")){
					head_userinfo.setText("保存");
					workfun(true);
				}
				else{
					head_userinfo.setText("编辑");
					SendModify();
				}
			}
		});
		
		View upheadlayout = findViewById(R.id.upheadlayout);
		upheadlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// lyZx is shown here and hidden by the cancel button. The field is assigned at the
				// end of initView, which finishes before any click can run.
				if (lyZx.getVisibility() == View.GONE){
					lyZx.setVisibility(View.VISIBLE);
				}
			}
		});
		ivhead = (ImageView)findViewById(R.id.ivhead);
		View btphoto = findViewById(R.id.btphoto);
		btphoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
			}
		});
		View btxc = findViewById(R.id.btxc);
		btxc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getXiangChe();
			}
		});
		View btcannel = findViewById(R.id.btcannel);
		btcannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lyZx.getVisibility() == View.VISIBLE){
					lyZx.setVisibility(View.GONE);
				}
			}
		});
		
		lyZx = (LinearLayout)findViewById(R.id.lyZx);
	}
	
	/**
	 * Uploads the file named by strPhotoFileName from the head-photo directory. On a 291 reply, mHandler deletes
	 * the whole directory, so after each successful upload the next camera shot is normally the
	 * only file in it.
	 */
	public void checkphotodir(){
		File filedir = new File(Interhead.getHeadPhoto());
		if (!filedir.exists())
			filedir.mkdirs();
		
		// The camera result reaches here whatever its result code, so the file check decides. If
		// no file named strPhotoFileName exists, for example after a cancelled shot, nothing is
		// uploaded.
		File[] fileArray = filedir.listFiles();
		
		File mTmp = new File(filedir, strPhotoFileName);
		if (fileArray.length != 0 && mTmp.isFile()) {
			String path = mTmp.getAbsolutePath();
			
			// The shared list is emptied so that an earlier gallery selection cannot be reused;
			// mHandler clears it again after success.
			if (AddDynamicActivity.s_uUpdateBmpList == null) {
				AddDynamicActivity.s_uUpdateBmpList = new ArrayList<>();
			} else {
				AddDynamicActivity.s_uUpdateBmpList.clear();
			}
			
			Map<String, String> params = new HashMap<>();
			StringBuffer sbFileTypes = new StringBuffer();
			File file = new File(path);
			ArrayList<File> files = new ArrayList<>();
			files.add(file);
			String fileName = file.getName();
			// fileTypes carries the extension with its dot, for example .jpg for a camera file.
			sbFileTypes.append(getFileType(fileName));
			params.put("fileTypes", sbFileTypes.toString());
			params.put("method", "upload");
			// The reply arrives as a message on mHandler. No wait dialog is shown for camera
			// uploads, but mHandler still calls closeWaitDialog for every message.
			UploadService uploadService = new UploadService(mHandler,
					Config.s_UpdateHead);
			uploadService.uploadFileToServer(params, files);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{  
		// Camera results go to checkphotodir whatever the resultCode; every other request code is
		// handled only on RESULT_OK.
		if (requestCode == PHOTOHRAPH) {
			checkphotodir();
        }
		else if(resultCode == RESULT_OK) 
		{
			// The extras are read by key, not by request code. Whichever of the area, job and
			// state keys the returning screen set are applied, and the others are skipped.
			String areaid = data.getExtras().getString("areaid");
			String areaname = data.getExtras().getString("areaname");
			if(areaname != null && areaid != null){
				// The id is what MyModifyTask posts. The name is what the row shows and is cached
				// alongside the id.
				PDataBean.setLiveplace(areaid);
				PDataBean.setLiveplacename(areaname);
				tvliveplace.setText(areaname);
			}
			
			String jobid = data.getExtras().getString("jobid");
			String jobname = data.getExtras().getString("jobname");
			if(jobid != null && jobname != null){
				PDataBean.setProfession(jobid);
				PDataBean.setProfessionname(jobname);
				tvprofession.setText(jobname);
			}
			
			String result = data.getExtras().getString("state");
			// Uploads each path the picker left in the shared list. Each upload shows its own wait
			// dialog, and mHandler closes it when the reply arrives.
			if (result != null && AddDynamicActivity.s_uUpdateBmpList != null) {
				for( int i = 0; i < AddDynamicActivity.s_uUpdateBmpList.size(); i++){
					String path = AddDynamicActivity.s_uUpdateBmpList.get(i);
					
					WaitDlg.getWaitDlg().ShowWaitDialog(this, "正在发送请稍后！",
							null);
					
					// headname is cleared before each upload. Until mHandler receives 291, a save
					// sends no portrait rather than an earlier one.
					headname = "";
					
					Map<String, String> params = new HashMap<>();
					StringBuffer sbFileTypes = new StringBuffer();
					File file = new File(path);
					ArrayList<File> files = new ArrayList<>();
					files.add(file);
					String fileName = file.getName();
					sbFileTypes.append(getFileType(fileName));
					params.put("fileTypes", sbFileTypes.toString());
					params.put("method", "upload");
					UploadService uploadService = new UploadService(mHandler,
							Config.s_UpdateHead);
					uploadService.uploadFileToServer(params, files);
				}
			}
		}

	 }  
		/**
		 * Returns the extension with its dot, taken from the last dot onward: photo.jpg gives .jpg
		 * and a.b.png gives .png. For a name without a dot, lastIndexOf returns -1 and substring
		 * throws StringIndexOutOfBoundsException.
		 */
		private String getFileType(String fileName) {
			return fileName.substring(fileName.lastIndexOf("."), fileName.length());
		}
		/**
		 * Receives UploadService replies on the main thread. The wait dialog is closed for every
		 * message; only code 291 is acted on, and msg.obj holds the stored picture's name.
		 */
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				WaitDlg.getWaitDlg().closeWaitDialog();

				switch (msg.what) {
				case 291:
					// The name is kept bare. The display call here and MemDB.savePic prefix it
					// with Config.s_HeadIconPic, while MyModifyTask posts it bare.
					headname = msg.obj.toString();
					
					ImageUtil.display(
							Config.s_HeadIconPic + headname, ivhead);
					
					Toast.makeText(ModifyOldPrivateAcitivity.this, "上传成功", Toast.LENGTH_LONG)
							.show();

					// Once the list is cleared and the local files are deleted, only headname
					// carries the new picture until the profile is saved.
					if (AddDynamicActivity.s_uUpdateBmpList != null)
						AddDynamicActivity.s_uUpdateBmpList.clear();
					
			        File filedir = new File(Interhead.getHeadPhoto());
					
					if (!filedir.exists())
						filedir.mkdirs();
					
					deleteDir(filedir);
					System.gc();

					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	
	/**
	 * Deletes depth-first: children go first because File.delete cannot remove a non-empty
	 * directory, then the directory itself. It stops at the first failure and returns false,
	 * leaving the remaining entries in place; a plain file is simply deleted.
	 */
	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
	
	/**
	 * Fills PDataBean from the locally cached profile, then builds the rows in read-only mode. The
	 * MemDB values are always copied; updatehead only takes focus when it is non-null.
	 */
	class myHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The bean is created only on the first message. A later message reuses it and
			// overwrites its fields from MemDB, which drops any unsaved edits.
			if(PDataBean == null)
				PDataBean = new PrivateDataBean();
			
			if(updatehead != null)
			{
				updatehead.setFocusable(true);
				updatehead.setFocusableInTouchMode(true);
				updatehead.requestFocus();
			}
				
				PDataBean.setNick(MemDB.getNick(ModifyOldPrivateAcitivity.this));
				PDataBean.setSex(MemDB.getMySex(ModifyOldPrivateAcitivity.this));
				PDataBean.setMobile(MemDB.getMobile(ModifyOldPrivateAcitivity.this));
				PDataBean.setEmail(MemDB.getMyEmail(ModifyOldPrivateAcitivity.this));
				PDataBean.setPortrait(MemDB.getPic(ModifyOldPrivateAcitivity.this));
				PDataBean.setBirthday(MemDB.getMyBirth(ModifyOldPrivateAcitivity.this));
				PDataBean.setLiveplace(MemDB.getMyLivePlace(ModifyOldPrivateAcitivity.this));
				PDataBean.setLiveplacename(MemDB.getMyLivePlaceName(ModifyOldPrivateAcitivity.this));
				PDataBean.setInfo(MemDB.getMyInfo(ModifyOldPrivateAcitivity.this));
				PDataBean.setProfession(MemDB.getMyProf(ModifyOldPrivateAcitivity.this));
				PDataBean.setProfessionname(MemDB.getMyProfName(ModifyOldPrivateAcitivity.this));
				PDataBean.setWanttogo(MemDB.getMyWant(ModifyOldPrivateAcitivity.this));
				PDataBean.setHasbeento(MemDB.getMyHasBeen(ModifyOldPrivateAcitivity.this));
				
				// MyModifyTask caches the portrait in prefixed form through MemDB.savePic, and
				// that value is displayed here directly.
				ImageUtil.display(PDataBean.getPortrait(), ivhead);
			// Rows are drawn read-only, which matches the label starting as Edit.
			workfun(false);
		}
	}
	
	private Button updatehead;
	
	private myHandler myhandler = new myHandler();
	/**
	 * These point to the place and job value views of the current rows so that onActivityResult
	 * can update them; workfun reassigns them on each rebuild.
	 */
	public TextView tvliveplace;
	public TextView tvprofession;
	
	/**
	 * Rebuilds every profile row from PDataBean and clears main_container first so repeated calls
	 * do not stack rows. Each row is a module_view_my with a label, a value and a clickable
	 * relaysub. The click listeners capture bEdit, so rows built with false ignore clicks. The
	 * getters are compared with equals, so PDataBean must hold non-null strings.
	 */
	private void workfun(boolean bEdit){
		if(main_container != null)
			main_container.removeAllViews();
		
		View childview = getLayoutInflater().inflate(R.layout.module_view_my, null);
		TextView valueText = null;
		((TextView)childview.findViewById(R.id.text1)).setText("昵称");
		final TextView text2 = (TextView)childview.findViewById(R.id.text2);
		text2.setText(PDataBean.getNick());
		RelativeLayout relayNick = (RelativeLayout)childview.findViewById(R.id.relaysub);
		relayNick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Null or empty input is refused with a toast and leaves the nickname unchanged.
				if(bEdit){
					UtilDlg uDlg = new UtilDlg();
					uDlg.ShowDlgEdit(ModifyOldPrivateAcitivity.this, getLayoutInflater(), "修改", "取消", "修改昵称", new DlgFun() {
						
						@Override
						public void TimeOut() {
							
						}
						
						@Override
						public void Do(String strDo) {
							if(strDo == null) Toast.makeText(ModifyOldPrivateAcitivity.this, "昵称不能为空", Toast.LENGTH_LONG).show();
							else if(strDo.equals("")) Toast.makeText(ModifyOldPrivateAcitivity.this, "昵称不能为空", Toast.LENGTH_LONG).show();
							else{
								 PDataBean.setNick(strDo);
								 text2.setText(strDo);
							}
						}
						
						@Override
						public void Cancel() {
							
						}
					});
				}
			}
		});
		main_container.addView(childview);
		childview = getLayoutInflater().inflate(R.layout.module_view_my, null);
		((TextView)childview.findViewById(R.id.text1)).setText("性别");
		valueText = (TextView)childview.findViewById(R.id.text2);
		// 1 shows 男 (male); any other value, including empty, shows 女 (female).
		if(PDataBean.getSex().equals("1"))
			valueText.setText("男");
		else
			valueText.setText("女");
		
		RelativeLayout relaySex = (RelativeLayout)childview.findViewById(R.id.relaysub);
		final TextView sexText = valueText;
		relaySex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bEdit){
					UtilDlg uDlg = new UtilDlg();
					uDlg.ShowDlgSex(ModifyOldPrivateAcitivity.this, getLayoutInflater(), "修改", "取消", "修改性别", PDataBean.getSex(), new DlgFun() {
						
						@Override
						public void TimeOut() {
							
						}
						
						@Override
						public void Do(String strDo) {
							 // The dialog's value is stored as-is, and the label is recomputed
							 // with the same 1-versus-other rule.
							 PDataBean.setSex(strDo);
							 if(PDataBean.getSex().equals("1"))
									sexText.setText("男");
								else
									sexText.setText("女");
						}
						
						@Override
						public void Cancel() {
							
						}
					});
				}
			}
		});
		main_container.addView(childview);
		childview = getLayoutInflater().inflate(R.layout.module_view_my, null);
		((TextView)childview.findViewById(R.id.text1)).setText("生日");
		valueText = (TextView)childview.findViewById(R.id.text2);
		// An empty birthday shows 未填写 (not filled in), and the stored value stays empty.
		if(PDataBean.getBirthday().equals(""))
			valueText.setText("未填写");
		else
			valueText.setText(PDataBean.getBirthday());
		RelativeLayout relayBirth = (RelativeLayout)childview.findViewById(R.id.relaysub);
		final TextView birthText = valueText;
		relayBirth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bEdit){
					UtilDlg uDlg = new UtilDlg();
					uDlg.ShowDlgBirth(ModifyOldPrivateAcitivity.this, getLayoutInflater(), "修改", "取消", "修改生日", PDataBean.getBirthday(), new DlgFun() {
						
						@Override
						public void TimeOut() {
							
						}
						
						@Override
						public void Do(String strDo) {
							 PDataBean.setBirthday(strDo);
							 birthText.setText(PDataBean.getBirthday());
						}
						
						@Override
						public void Cancel() {
							
						}
					});
				}
			}
		});
		main_container.addView(childview);
		childview = getLayoutInflater().inflate(R.layout.module_view_my, null);
		((TextView)childview.findViewById(R.id.text1)).setText("常在地");
		valueText = (TextView)childview.findViewById(R.id.text2);
		tvliveplace = (TextView)childview.findViewById(R.id.text2);
		// Emptiness is tested on the id while the name is displayed. With no id, the row shows a
		// fixed default city rather than 未填写.
		if(PDataBean.getLiveplace().equals(""))
			valueText.setText("哈尔滨市");
		else
			valueText.setText(PDataBean.getLiveplacename());
		
		RelativeLayout relayPlace = (RelativeLayout)childview.findViewById(R.id.relaysub);
		relayPlace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bEdit){
					Intent intent = new Intent(ModifyOldPrivateAcitivity.this, AreaActivity.class);
			        // Request code 10 only tags the launch. onActivityResult reads the areaid and
			        // areaname extras without checking the code.
			        startActivityForResult(intent, 10); 
				}
			}
		});
		main_container.addView(childview);
		childview = getLayoutInflater().inflate(R.layout.module_view_my, null);
		((TextView)childview.findViewById(R.id.text1)).setText("旅行宣言");
		valueText = (TextView)childview.findViewById(R.id.text2);
		if(PDataBean.getInfo().equals(""))
			valueText.setText("未填写");
		else
			valueText.setText(PDataBean.getInfo());
		RelativeLayout relayInfo = (RelativeLayout)childview.findViewById(R.id.relaysub);
		final TextView infoText = valueText;
		relayInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bEdit){
					UtilDlg uDlg = new UtilDlg();
					uDlg.ShowDlgEdit(ModifyOldPrivateAcitivity.this, getLayoutInflater(), "修改", "取消", "修改旅行宣言", new DlgFun() {
						
						@Override
						public void TimeOut() {
							
						}
						
						@Override
						public void Do(String strDo) {
							// As with the nickname, null or empty text is refused and the stored
							// motto is kept.
							if(strDo == null) Toast.makeText(ModifyOldPrivateAcitivity.this, "旅行宣言不能为空", Toast.LENGTH_LONG).show();
							else if(strDo.equals("")) Toast.makeText(ModifyOldPrivateAcitivity.this, "旅行宣言不能为空", Toast.LENGTH_LONG).show();
							else{
								 PDataBean.setInfo(strDo);
								 infoText.setText(strDo);
							}
						}
						
						@Override
						public void Cancel() {
							
						}
					});
				}
			}
		});
		main_container.addView(childview);
		childview = getLayoutInflater().inflate(R.layout.module_view_my, null);
		TextView text1 = (TextView)childview.findViewById(R.id.text1);
		tvprofession = (TextView)childview.findViewById(R.id.text2);
		text1.setText("职业");
		
		valueText = (TextView)childview.findViewById(R.id.text2);
		if(PDataBean.getProfession().equals(""))
			valueText.setText("未填写");
		else
			valueText.setText(PDataBean.getProfessionname());
		RelativeLayout relayJob = (RelativeLayout)childview.findViewById(R.id.relaysub);
		relayJob.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(bEdit){
					Intent intent = new Intent(ModifyOldPrivateAcitivity.this, JobActivity.class);
			        // Request code 20 only tags the launch. onActivityResult reads the jobid and
			        // jobname extras without checking the code.
			        startActivityForResult(intent, 20); 
				}
			}
		});
		main_container.addView(childview);
		childview = getLayoutInflater().inflate(R.layout.module_view_my, null);
		((TextView)childview.findViewById(R.id.text1)).setText("想去");
		valueText = (TextView)childview.findViewById(R.id.text2);
		if(PDataBean.getWanttogo().equals("")){
			valueText.setText("未填写");
		}
		else
		{
			valueText.setText(PDataBean.getWanttogo());
		}
		RelativeLayout relayWant = (RelativeLayout)childview.findViewById(R.id.relaysub);
		final TextView wantText = valueText;
		relayWant.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bEdit){
					List<String> wList = new ArrayList<String>();
					// Splits the stored comma list and drops empty parts, so the dialog never
					// shows blank entries: a,,b gives [a, b] and an empty string gives an empty
					// list.
					String[] sL = PDataBean.getWanttogo().split(",");
					for(String sw : sL){
						if(!sw.equals("")) wList.add(sw);
					}
					UtilDlg uDlg = new UtilDlg();
					uDlg.ShowDlgAddEdit(ModifyOldPrivateAcitivity.this, getLayoutInflater(), "保存", "取消", "修改想去", wList, new DlgFun() {
						
						@Override
						public void TimeOut() {
							
						}
						
						@Override
						public void Do(String strDo) {
							 // The dialog returns the edited list as one string. An empty result
							 // clears the field, and the row then shows 未填写.
							 PDataBean.setWanttogo(strDo);
							 if(strDo.equals("")){
								 wantText.setText("未填写");
							 }
							 else{
								 wantText.setText(strDo);
							 }
						}
						
						@Override
						public void Cancel() {
							
						}
					});
				}
			}
		});
		main_container.addView(childview);
		childview = getLayoutInflater().inflate(R.layout.module_view_my, null);
		((TextView)childview.findViewById(R.id.text1)).setText("去过");
		valueText = (TextView)childview.findViewById(R.id.text2);
		if(PDataBean.getHasbeento().equals("")){
			valueText.setText("未填写");
		}
		else
		{
			valueText.setText(PDataBean.getHasbeento());
		}
		RelativeLayout relayHasBeen = (RelativeLayout)childview.findViewById(R.id.relaysub);
		final TextView hasBeenText = valueText;
		relayHasBeen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bEdit){
					List<String> wList = new ArrayList<String>();
					// Uses the same comma-list handling as the 想去 (want to go) row, applied to the
					// places-visited field.
					String[] sL = PDataBean.getHasbeento().split(",");
					for(String sw : sL){
						if(!sw.equals("")) wList.add(sw);
					}
					UtilDlg uDlg = new UtilDlg();
					uDlg.ShowDlgAddEdit(ModifyOldPrivateAcitivity.this, getLayoutInflater(), "保存", "取消", "修改去过", wList, new DlgFun() {
						
						@Override
						public void TimeOut() {
							
						}
						
						@Override
						public void Do(String strDo) {
							 PDataBean.setHasbeento(strDo);
							 if(strDo.equals("")){
								 hasBeenText.setText("未填写");
							 }
							 else{
								 hasBeenText.setText(strDo);
							 }
						}
						
						@Override
						public void Cancel() {
							
						}
					});
				}
			}
		});
		main_container.addView(childview);
	}
	
	/**
	 * Starts the save off the main thread; the outcome is handled in onPostExecute on the main
	 * thread.
	 */
	private void SendModify(){
		MyModifyTask mTask = new MyModifyTask();
		mTask.execute();
	}
	
	/**
	 * Posts PDataBean to the server in doInBackground and, on success, copies it into MemDB. The
	 * String result is 1 for success and empty for any failure.
	 */
	private class MyModifyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			 try{
				 UploadInfo update = new UploadInfo();
				 
				 Map<String, String> mapparam = new HashMap<String, String>();
				 mapparam.put("member_id", MemDB.getID(ModifyOldPrivateAcitivity.this));
				 mapparam.put("sex", PDataBean.getSex());
				 mapparam.put("birthday", PDataBean.getBirthday());
				 mapparam.put("liveplace", PDataBean.getLiveplace());
				 mapparam.put("info", PDataBean.getInfo());
				 mapparam.put("profession", PDataBean.getProfession());
				 mapparam.put("wanttogo", PDataBean.getWanttogo());
				 mapparam.put("hasbeento", PDataBean.getHasbeento());
				 mapparam.put("nick", PDataBean.getNick());
				 mapparam.put("mobile", PDataBean.getMobile());
				 mapparam.put("email", PDataBean.getEmail());
				 // portrait is the bare uploaded name, or empty when no new picture was uploaded
				 // since the last reset.
				 mapparam.put("portrait", headname);
				 
				 String sInfo = update.UrlPost(Config.s_MODIFYPRIVATE, mapparam);
				 System.out.println("ly:modifypwd:" + sInfo);
				 
				 GSonChange gsonData = new GSonChange();
				 LoginResultBean tLoginResult = gsonData.GetLoginResult(sInfo);
				 // errcode 1 is the only value treated as success. Any other value, or any
				 // exception while posting or parsing, yields an empty result.
				 if(tLoginResult.errcode.equals("1"))
				 {
					 String nick = PDataBean.getNick();
					 String phone = PDataBean.getMobile();
					 String email = PDataBean.getEmail();
					 String birthday = PDataBean.getBirthday();
					 String liveplace = PDataBean.getLiveplace();
					 String myinfo = PDataBean.getInfo();
					 String prof = PDataBean.getProfession();
					 String wantto = PDataBean.getWanttogo();
					 String hasbeen = PDataBean.getHasbeento();
					 
					 // Only non-empty values are cached. A field cleared in the dialog keeps its
					 // old MemDB value even though the server received it empty, and myHandler
					 // reloads that old value the next time the screen opens.
					 if(!hasbeen.equals("")){
						 MemDB.saveMyHasBeen(ModifyOldPrivateAcitivity.this, hasbeen);
					 }
					 if(!wantto.equals("")){
						 MemDB.saveMyWant(ModifyOldPrivateAcitivity.this, wantto);
					 }
					 if(!prof.equals("")){
						 MemDB.saveMyProf(ModifyOldPrivateAcitivity.this, prof);
						 // The display name is cached with the id so that the row can show it on
						 // the next load.
						 MemDB.saveMyProfName(ModifyOldPrivateAcitivity.this, PDataBean.getProfessionname());
					 }
					 if(!myinfo.equals("")){
						 MemDB.saveMyInfo(ModifyOldPrivateAcitivity.this, myinfo);
					 }
					 if(!liveplace.equals("")){
						 MemDB.saveMyLivePlace(ModifyOldPrivateAcitivity.this, liveplace);
						 MemDB.saveMyLivePlaceName(ModifyOldPrivateAcitivity.this, PDataBean.getLiveplacename());
					 }
					 // Sex is always written: "" is the second choice (female), not a cleared field.
					 MemDB.saveMySex(ModifyOldPrivateAcitivity.this, PDataBean.getSex());
					 if(!birthday.equals("")){
						 MemDB.saveMyBirth(ModifyOldPrivateAcitivity.this, birthday);
					 }
					 if(!phone.equals("")){
						 MemDB.saveMobile(ModifyOldPrivateAcitivity.this, phone);
					 }
					 if(!nick.equals("")){
						 MemDB.saveNick(ModifyOldPrivateAcitivity.this, nick);
					 }
					 if(!email.equals("")){
						 MemDB.saveMyEmail(ModifyOldPrivateAcitivity.this, email);
					 }
					 if(!headname.equals("")){
						 // The picture is cached as the full URL so that myHandler can display it
						 // directly.
						 MemDB.savePic(ModifyOldPrivateAcitivity.this, Config.s_HeadIconPic + headname);
					 }
					 
					 return "1";
				 }
				 else
					 return "";
				 
			 }catch(Exception ex){
				 // The exception is printed, and control falls through to the empty result.
				 ex.printStackTrace();
			 }
			 
			 return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {

		}

		@Override
		protected void onPostExecute(String result) {
			// A result of 1 ends the screen with RESULT_OK and a type extra of md for the caller.
			// Any other result keeps the screen open with the unsaved bean and shows the
			// network-error string.
			if(result.equals("1"))
			{
				// headname is cleared so that a later save does not resend the same portrait.
				headname = "";
				
				Toast.makeText(getApplicationContext(),"修改成功",Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent();
				intent.putExtra("type", "md");
				ModifyOldPrivateAcitivity.this.setResult(RESULT_OK, intent);
				Back();
			}
			else
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {

		}
	}
	
	/**
	 * Hides the soft keyboard attached to the given field's window; it does nothing when the field
	 * or the input service is null.
	 */
	public void hiddenInput(EditText editText){
	   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    if(editText != null && imm != null)
	    {
	    	imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	    }
	}
	
	/** 按返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity and returns true, so the back key is consumed in this
			// case.
			if (Back()) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Closes the screen without saving, so unsaved changes in PDataBean are dropped. onPostExecute
	 * also calls it after a successful save.
	 */
	private boolean Back() {
		finish();
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
