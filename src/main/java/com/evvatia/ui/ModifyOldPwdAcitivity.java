/*
 * Lets the signed-in member change password, nickname, mobile, email and head portrait on one
 * screen. The head button opens a picture picker, and the returned path is uploaded through
 * UploadService, whose reply arrives on mHandler and is kept in headname. The modify button checks
 * the inputs and starts MyModifyTask, which posts every field plus headname and, on success,
 * writes the non-empty values to MemDB and finishes with a result. The fields password, nick,
 * email, phone and headname are set on the UI thread and read by the background task, so the task
 * sees the values captured at the last click. On each resume, myHandler moves focus to the head
 * button, fills the text fields once and redraws the stored portrait.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatia.bean.LoginResultBean;
import com.evvatia.config.Config;
import com.evvatia.db.MemDB;
import com.evvatia.service.UploadService;
import com.evvatia.util.GSonChange;
import com.evvatia.util.ImageUtil;
import com.evvatia.util.UploadInfo;
import com.cylalix.phtour.utils.StringUtil;
import com.evvatia.util.WaitDlg;
import com.evvatia.xc.TestPicActivity;
import com.cylalix.phtour.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModifyOldPwdAcitivity extends Activity {

	private static final String TAG=ModifyOldPwdAcitivity.class.getName();
	private Button modify_button;
	private EditText loginPassword,loginPassword2,etnick,etmail,etphone;
	/**
	 * headname stays empty until an upload succeeds, is sent as the portrait value, and is cleared
	 * again after a successful save.
	 */
	private String password="",password2="",headname="";
	private Button updatehead;
	private ImageView ivhead;
	private String nick="";
	private String email="";
	private String phone="";
	/**
	 * Set after the first fill so that later resumes do not overwrite what the user has typed.
	 */
	private boolean fieldsLoaded=false;
	
	private myHandler myhandler=new myHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyoldpwd);
		TextView head=(TextView) findViewById(R.id.head_title);
		head.setText("修改密码");
		initView();
	}
	
	private void initView()
	{
		findViewById(R.id.headlayouthead).setVisibility(View.VISIBLE);
		findViewById(R.id.headlayouthead1).setVisibility(View.INVISIBLE);
		ivhead=(ImageView)findViewById(R.id.ivhead);
		etnick=(EditText)findViewById(R.id.etnick);
		etphone=(EditText)findViewById(R.id.etphone);
		etmail=(EditText)findViewById(R.id.etmail);
		updatehead=(Button)findViewById(R.id.updatehead);
		updatehead.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
				// The picture list is a static shared with AddDynamicActivity, so it is emptied
				// here so that only paths picked now are uploaded; the selection count is set to 1
				// before the picker opens.
				if(AddDynamicActivity.s_uUpdateBmpList==null)
				{
					AddDynamicActivity.s_uUpdateBmpList=new  ArrayList<String>();
				}
				else
				{
					AddDynamicActivity.s_uUpdateBmpList.clear();
				}
				AddDynamicActivity.s_iSelNum=1;
				Intent mIntent = new Intent(ModifyOldPwdAcitivity.this,
						TestPicActivity.class);
				// onActivityResult does not check this request code; it acts on any RESULT_OK that
				// carries a "state" extra.
				startActivityForResult(mIntent, 500);
			}
		});
		
		loginPassword = (EditText) findViewById(R.id.register_loginpassword);
		loginPassword2 = (EditText) findViewById(R.id.registerloginpasswordok);
		modify_button = (Button) findViewById(R.id.modify_button);
		modify_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				password = loginPassword.getText().toString().trim();
				password2 = loginPassword2.getText().toString().trim();
				nick=etnick.getText().toString().trim();
				email=etmail.getText().toString().trim();
				phone=etphone.getText().toString().trim();
				
				// Phone and email are optional: an empty value skips the format check and is still
				// sent.
				if(!phone.equals("")&&!StringUtil.isPhoneNOValid(phone))
				{
					Toast.makeText(ModifyOldPwdAcitivity.this, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!email.equals("")&&!StringUtil.isEmailValid(email))
				{
					Toast.makeText(ModifyOldPwdAcitivity.this, "请输入正确的邮箱!", Toast.LENGTH_SHORT).show();
					return;
				}
				// An empty password is allowed; otherwise its length must be 6 to 12 inclusive, so
				// a 5-character entry is rejected.
				if(!password.equals(""))
				{
				if(password.length()<6||password.length()>12)
				{
					Toast.makeText(ModifyOldPwdAcitivity.this, "请输入正确的密码!", Toast.LENGTH_SHORT).show();
					return;
				}
				}
				// When the password is left empty, the confirmation must also be empty or the
				// mismatch toast is shown.
				if (!password2.equals(password)) {
					Toast.makeText(ModifyOldPwdAcitivity.this, "请输入相同密码!",
							Toast.LENGTH_SHORT).show();
				} else {
					SendModify();
				}
			}
		});

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The method assumes that a RESULT_OK intent carries extras.
			String uParamShareID = data.getExtras().getString("state");
			if(uParamShareID == null) return;
			if(AddDynamicActivity.s_uUpdateBmpList!=null)
			{
				for(int i=0;i<AddDynamicActivity.s_uUpdateBmpList.size();i++)
				{
					String path=AddDynamicActivity.s_uUpdateBmpList.get(i);
					// Each picked path gets its own wait dialog and upload. headname is cleared
					// first so a failed upload does not send an older name.
					WaitDlg.getWaitDlg().ShowWaitDialog(this, "正在发送请稍后！", null);
					headname="";
					Map<String, String> params = new HashMap<String, String>();
					StringBuffer sbFileTypes = new StringBuffer();
					File file = new File(path);
					ArrayList<File> files = new ArrayList<File>();
					files.add(file);
					String fileName = file.getName();
					// The type keeps the leading dot, so "a.jpg" gives ".jpg".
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
	
	Handler mHandler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			// The wait dialog is closed for every message, including codes other than 291.
			WaitDlg.getWaitDlg().closeWaitDialog();
			switch (msg.what) {
			case 291:
				// On code 291, msg.obj holds the uploaded file name. Joined with s_HeadIconPic, it
				// gives the address that is shown here and later saved.
				headname = msg.obj.toString();
				ImageUtil.display(Config.s_HeadIconPic + headname, ivhead);
				Toast.makeText(ModifyOldPwdAcitivity.this, "上传成功", Toast.LENGTH_LONG).show();
				if (AddDynamicActivity.s_uUpdateBmpList != null)
					AddDynamicActivity.s_uUpdateBmpList.clear();
				System.gc();
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Takes the text from the last dot to the end. A name with no dot makes lastIndexOf return -1,
	 * and substring then throws.
	 */
	private String getFileType(String fileName) {
		String result = fileName.substring(fileName.lastIndexOf("."),
				fileName.length());
		return result;
	}
	
	private void SendModify() {
		MyModifyTask mTask = new MyModifyTask();
		mTask.execute();
	}

	private class MyModifyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				UploadInfo update = new UploadInfo();
				Map<String, String> mapparam = new HashMap<String, String>();
				// Every key is posted even when its value is empty; only the local save below
				// skips empty values.
				mapparam.put("member_id", MemDB.getID(ModifyOldPwdAcitivity.this));
				mapparam.put("pwd", password);
				mapparam.put("nick", nick);
				mapparam.put("mobile", phone);
				mapparam.put("email", email);
				mapparam.put("portrait", headname);
				String sInfo=update.UrlPost(Config.s_MODIFYPWD, mapparam);
				System.out.println("ly:modifypwd:"+sInfo);
				GSonChange gsonData = new GSonChange();
				LoginResultBean tLoginResult = gsonData.GetLoginResult(sInfo);
				// Only errcode "1" counts as success. A null bean or a failed request throws, is
				// caught below, and ends as "".
				if (tLoginResult.errcode.equals("1")) {
					if(!phone.equals(""))
					MemDB.saveMobile(ModifyOldPwdAcitivity.this, phone);
					if(!nick.equals(""))
					MemDB.saveNick(ModifyOldPwdAcitivity.this, nick);
					if(!email.equals(""))
					MemDB.saveMyEmail(ModifyOldPwdAcitivity.this, email);
					if(!password.equals(""))
					MemDB.savePwd(ModifyOldPwdAcitivity.this, password);
					if(!headname.equals(""))
					MemDB.savePic(ModifyOldPwdAcitivity.this, Config.s_HeadIconPic+headname);
					return "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure, including a non-"1" errcode, returns "" and onPostExecute treats it as
			// an error.
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {

		}

		@Override
		protected void onPostExecute(String result) {
			// On success the result intent carries type "md" for the caller before the screen
			// finishes.
			if (result.equals("1")) {
				headname="";
				Toast.makeText(getApplicationContext(),"修改成功", 0).show();
				 Intent intent = new Intent();
				   intent.putExtra("type", "md");
				 setResult(RESULT_OK, intent);
				 Back();
			} else {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.neterror), 0).show();
			}	
		}

		@Override

		protected void onCancelled() {

		}
	}
	
	/**
	 * Hides the soft keyboard for the given field's window; it does nothing when the field or the
	 * service is null.
	 */
	public void hiddenInput(EditText editText) {
		final EditText mInput = editText;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mInput != null && imm != null) {
			imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
		}
	}
	
	/**
	 * The back key always goes through Back(), which returns true, so the event is consumed after
	 * finish(). Other keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isreturn = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (Back()) {
				isreturn = true;
				return isreturn;
			}

		}
			break;
		default:
			isreturn = super.onKeyDown(keyCode, event);
			return isreturn;
		}
		isreturn = super.onKeyDown(keyCode, event);
		return isreturn;
	}

	private boolean Back() {
		finish();
		return true;
	}
	
	/**
	 * The empty message is handled on the main looper after this call returns, so the view setup
	 * runs once resume has completed.
	 */
	protected void onResume() {
		if(myhandler!=null)
		myhandler.sendEmptyMessage(0);
		super.onResume();
	};
	
	class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Making the head button focusable and focused keeps the focus away from the text
			// fields when the screen opens.
			if(updatehead!=null)
			{
				updatehead.setFocusable(true);  
				updatehead.setFocusableInTouchMode(true);  
				updatehead.requestFocus();
				if(!fieldsLoaded)
				{
					etnick.setText(MemDB.getNick(ModifyOldPwdAcitivity.this));
					etphone.setText(MemDB.getMobile(ModifyOldPwdAcitivity.this));
					etmail.setText(MemDB.getMyEmail(ModifyOldPwdAcitivity.this));
					fieldsLoaded=true;
				}
				// The portrait is reloaded from MemDB on every resume, so a saved picture shows
				// again when the screen returns.
				String str = MemDB.getPic(ModifyOldPwdAcitivity.this);
				System.out.println("ly:head:"+str);
				ImageUtil.display(str,ivhead);
			}	
		}
		
	}
}
