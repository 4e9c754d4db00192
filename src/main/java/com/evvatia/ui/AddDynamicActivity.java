/*
 * Lets a user write a post with text and pictures, then send it with an optional location.
 * Pictures come from two sources: the camera writes into the Interhead.getPhoto() directory, which
 * checkphotodir rescans, and the picker activity returns paths through the static
 * s_uUpdateBmpList. Both sources append to the parallel lists beans and files, which upDateLayout
 * redraws as a grid of thumbnails. A Baidu LocationClient keeps updating x, y and maddress in the
 * background. Sending passes params, files and mHandler to UploadService; on message 291, mHandler
 * empties the photo directory and finishes the activity with a result.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evvatia.bean.ImageBean;
import com.evvatia.config.Config;
import com.evvatia.config.Interhead;
import com.evvatia.service.UploadService;
import com.evvatia.util.FixGridLayout;
import com.evvatia.util.WaitDlg;
import com.evvatia.xc.TestPicActivity;
import com.cylalix.phtour.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDynamicActivity extends Activity
{
	private TextView head_title = null;
	private String member_id = "";

	/**
	 * Request code for the camera capture; onActivityResult treats any other request code as the
	 * picker.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	private ProgressDialog mypDialog = null;

	public String strPhotoFileName = "";// 拍照存放的文件名
	private String maddress = "";
	private Double mx = 0.0, my = 0.0;

	/**
	 * Kept in step with files: index i in both lists refers to the same picture, and delUploadPic
	 * removes from both by that shared index.
	 */
	private List<ImageBean> beans;
	private RelativeLayout addlayout;
	
	private ArrayList<File> files;// 上传文件存放容器
	private Map<String, String> params;// 上传参数存放容器

	private EditText dycontent;
	private FixGridLayout fgl;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and finish the
	 * activity even when the message is sent from an upload thread.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 291:
			{
				if (s_uUpdateBmpList != null)
					s_uUpdateBmpList.clear();
				// The directory is created first so deleteDir has something to remove; deleteDir
				// deletes the directory itself as well as its contents.
				File	filedir = new File(Interhead.getPhoto());
				if (!filedir.exists())
				{
					filedir.mkdirs();
				}
				deleteDir(filedir);
				Intent intent = new Intent();
				intent.putExtra("type", "fresh");
				// -1 is the value of Activity.RESULT_OK, so the caller receives an OK result with
				// type "fresh".
				AddDynamicActivity.this.setResult(-1, intent);

				Toast.makeText(AddDynamicActivity.this, "发送成功",
						Toast.LENGTH_LONG).show();
				
				finish();
				System.gc();
				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adddynamic);
		if (getIntent().getStringExtra("uid") != null)
		{
			member_id = getIntent().getStringExtra("uid");
		}
		init();
		// Starts periodic location updates now, so a fix may already be stored by the time the
		// user presses send.
		getLocationAddress();
	}

	@Override
	protected void onResume()
	{
		// Closes a wait dialog still showing when the activity comes back to the foreground.
		if (WaitDlg.getWaitDlg() != null)
		{
			WaitDlg.getWaitDlg().closeWaitDialog();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		if (mLocationClient != null)
		{
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void init()
	{
		View headlayouthead1 = findViewById(R.id.headlayouthead1);
		headlayouthead1.setVisibility(View.INVISIBLE);

		View btphoto = findViewById(R.id.btphoto);
		btphoto.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				photo();
			}
		});

		View btxc = findViewById(R.id.btxc);
		btxc.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				getXiangChe();
			}
		});

		View btcannel = findViewById(R.id.btcannel);
		btcannel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// 0 and 8 are the values of View.VISIBLE and View.GONE; the panel is hidden only
				// if it is showing.
				if (lyZx.getVisibility() == 0)
				{
					lyZx.setVisibility(8);
				}
			}
		});

		lyZx = (LinearLayout) findViewById(R.id.lyZx);
		
		files = new ArrayList<File>();
		params = new HashMap<String, String>();
		beans = new ArrayList<ImageBean>();
		addlayout = (RelativeLayout) findViewById(R.id.addlayout);
		linepic = (LinearLayout) findViewById(R.id.linepic);
		
		dycontent = (EditText)findViewById(R.id.dycontent);
		
		
		TextView head_userinfo = (TextView) findViewById(R.id.head_userinfo);
		View headbmp = findViewById(R.id.headbmp);
		headbmp.setVisibility(View.INVISIBLE);
		View relayoutuser = findViewById(R.id.relayoutuser);
		relayoutuser.setVisibility(View.VISIBLE);
		head_userinfo.setText("发送");
		head_userinfo.setVisibility(View.VISIBLE);
		head_userinfo.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				// An empty post is refused; pictures alone are not enough to send.
				if(!dycontent.getText().toString().equals(""))
				{
					WaitDlg.getWaitDlg().ShowWaitDialog(AddDynamicActivity.this, "请稍候...", null);
					// The text goes into the query string through the one-argument
					// URLEncoder.encode, which uses the platform default charset.
					String actionUrl = Config.s_Atfb+ "?member_id="+member_id+"&info="+URLEncoder.encode(dycontent.getText().toString()); 
					StringBuffer sbFileTypes = new StringBuffer();
					// 获取文件类型
					for (File tempFile : files)
					{
						String fileName = tempFile.getName();
						// Extensions are joined with no separator, in the same order as files; for
						// example, two JPEG files give ".jpg.jpg".
						sbFileTypes.append(getFileType(fileName));
					}
					params.put("fileTypes", sbFileTypes.toString());
					params.put("method", "upload");
					// Location fields are added only while check_tag is 1 and a fix with an
					// address has arrived; otherwise the upload carries no place.
					if (check_tag == 1 && x != null && y != null && maddress != null)
					{
						params.put("x", x.toString());
						params.put("y", y.toString());
						params.put("place", maddress);
					}
					
					UploadService uploadService = new UploadService(mHandler, actionUrl);
					uploadService.uploadFileToServer(params, files);
				}
				else
				{
					Toast.makeText(AddDynamicActivity.this, "请填写动态内容！", Toast.LENGTH_SHORT).show();;
				}

			}
		});

		// 返回

		head_title = (TextView) findViewById(R.id.head_title);

		head_title.setText("发布动态");

		RelativeLayout backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setVisibility(View.VISIBLE);

		TextView head_back = (TextView) findViewById(R.id.head_back);
		head_back.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
				System.gc();
			}
		});
		// Each cell is a quarter of the screen width minus 100 pixels; for example, 1080 pixels
		// gives (1080 - 100) / 4 = 245.
		fgl = new FixGridLayout(this);
	     fgl.setmCellHeight((getDisplayWidth() - 100)/4 );
	     fgl.setmCellWidth((getDisplayWidth() - 100)/4);
	     fgl.addView(addImg());
	     linepic.addView(fgl);
	     
	     tv_check = (TextView) findViewById(R.id.check);
	     tv_check.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					getCheckResult();
					
				}
			});
	      tv_autotext = (TextView) findViewById(R.id.autotext);
	      tv_autotext.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					getCheckResult();
				}
			});
		// Picks up every file already in the photo directory, including camera shots left there
		// earlier, before the user adds anything.
		checkphotodir();
	}
	
	public int getDisplayWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}
	
	/**
	 * Builds the "add picture" tile at the same cell size; tapping it toggles the lyZx panel
	 * between visible and gone.
	 */
	public ImageView addImg()
	{
		ImageView iv = new ImageView(getApplicationContext());
		
		iv.setImageResource(R.drawable.wx_tjtp2);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams((getDisplayWidth() - 100)/4, (getDisplayWidth() - 100)/4);
		lp.setMargins(50, 50, 50, 50);
		iv.setLayoutParams(lp);
		
		iv.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(lyZx.getVisibility() == 8)
				{
					lyZx.setVisibility(0);
				}
				else
				{
					lyZx.setVisibility(8);
				}
			}
		});
		return iv;
	}

	// 拍照
	public void photo()
	{
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// 利用当前时间创建文件名
		long time =System.currentTimeMillis();
		 Calendar mCalendar = Calendar.getInstance();
		    mCalendar.setTimeInMillis(time);
		    
		    int mYear = mCalendar.get(Calendar.YEAR);
		    int mMonth = mCalendar.get(Calendar.MONTH) + 1;
		    int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		    int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		    int mMinuts = mCalendar.get(Calendar.MINUTE);
		    int mSecond = mCalendar.get(Calendar.SECOND);

		    // Builds a 14-digit year-to-second stamp; the month needs +1 because Calendar.MONTH
		    // counts from 0.
		    String strTime = String.format("%04d%02d%02d%02d%02d%02d",mYear,mMonth,mDay, mHour, mMinuts,mSecond);
		    System.out.println("photo:"+strPhotoFileName);
		    strPhotoFileName = "photo" + strTime + ".jpg";
		    File mPhotoFile = new File(Interhead.getPhoto(), strPhotoFileName);
		    Uri uri = Uri.fromFile(mPhotoFile);
		// The camera writes the full image to this file in the photo directory, where
		// checkphotodir finds it after the capture returns.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, PHOTOHRAPH);
	}

	/**
	 * 相册
	 */
	public static List<String> s_uUpdateBmpList = null;
	/**
	 * Reset to 5 on every picker launch by getXiangChe.
	 */
	public static int s_iSelNum = 5;// 选择图片张数
	private LinearLayout linepic;
	private LinearLayout lyZx;
	private TextView tv_check;
	private TextView tv_autotext;
	/**
	 * Empties the shared static path list before starting the picker, so onActivityResult only
	 * adds paths from this selection.
	 */
	public void getXiangChe()
	{
		if (s_uUpdateBmpList == null)
		{
			s_uUpdateBmpList = new ArrayList<String>();
		}
		else
		{
			s_uUpdateBmpList.clear();
		}
		s_iSelNum = 5;
		Intent intent = new Intent(AddDynamicActivity.this, TestPicActivity.class);
		startActivityForResult(intent, 401);
	}

	// 删除Photo下文件
	private boolean deleteDir(File dir)
	{
		// Deletes depth first and stops at the first child that fails, returning false without
		// deleting the rest or the directory itself.
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success)
				{
					return false;
				}
			}
		}

		return dir.delete();
	}

	/**
	 * Adds every file in the photo directory whose absolute path is not yet in beans, so repeated
	 * scans never add the same photo twice.
	 */
	public void checkphotodir()
	{
		File	filedir = new File(Interhead.getPhoto());
		if (!filedir.exists())
		{
			filedir.mkdirs();
		}

		File[] fileArray = filedir.listFiles();
		for (File mTmp : fileArray)
		{
			String path = mTmp.getAbsolutePath();

			boolean bExistphoto = false;
			for (int i = 0; i < beans.size(); i++)
			{
				if (beans.get(i).getPath().equals(path))
					bExistphoto = true;
			}
			if (!bExistphoto)
			{
				ImageBean b = new ImageBean();
				b.setPath(path);
				beans.add(b);

				File file = new File(path);
				files.add(file);
			}
		}

		upDateLayout();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Runs whatever the result code, so a cancelled capture simply finds no new file.
		if (requestCode == PHOTOHRAPH)
		{
			checkphotodir();
		}
		else if (resultCode == -1)
		{
			// Needs the "state" extra; without it nothing is added and the grid is not redrawn.
			String result = data.getExtras().getString("state");
			if(result != null)
			{
			if (s_uUpdateBmpList != null)
			{
				// Unlike checkphotodir, no duplicate check is made, so choosing the same picture
				// in two picker sessions adds it twice.
				for (int i = 0; i < s_uUpdateBmpList.size(); i++)
				{
					String path = s_uUpdateBmpList.get(i);

					ImageBean b = new ImageBean();
					b.setPath(path);
					beans.add(b);

					File file = new File(path);
					files.add(file);
				}
			}

			upDateLayout();
			}
		}
	}

	public void upDateLayout()
	{
		fgl.removeAllViews();

		for (int i = 0; i < beans.size(); i++)
		{
			// Walks beans from last to first so the newest picture comes first; with three beans,
			// the views carry tags 2, 1, 0.
			ImageBean b = beans.get(beans.size() - 1 - i);
			
			ImageView view = new ImageView(this);
			setImgLayoutParams(view);
			setImageBitmap(view, b.getPath());
			
			// The tag is the picture's index in beans and files, which delDialog passes on to
			// delUploadPic.
			view.setTag(beans.size() - 1 - i);
			view.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					delDialog(v.getTag());
				}
			});
			fgl.addView(view);
		} 
		
		  
		// The add tile is always appended after the thumbnails, so it stays last.
		fgl.addView(addImg());
	}
	private void delDialog(final Object tag)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("删除此图片?");
		builder.setTitle("提示");
		builder.setPositiveButton("删除",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						delUploadPic(tag);
						System.gc();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	private void delUploadPic(Object tag)
	{
		int iIndex = (Integer) tag;
		String sDelFile = files.get(iIndex).getAbsolutePath();

		// Only files inside the photo directory, such as camera shots, are deleted from disk;
		// picker paths are just dropped from the lists.
		if (sDelFile.indexOf(Interhead.getPhoto()) != -1)
		{
			files.get(iIndex).delete();
		}
		// Removing from files and beans by the same index keeps the two lists in step.
		files.remove(iIndex);
		beans.remove(iIndex);

		upDateLayout();
	}
	
	private void setImgLayoutParams(ImageView img){
	    ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(0, 0);
	    mlp.setMargins(50, 50, 50, 50);
	    mlp.width = (getDisplayWidth() - 100)/4;
	    mlp.height = mlp.width;
	    img.setLayoutParams(mlp);
	    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	
	private void setImageBitmap(ImageView img, String url){// 设置图片
		FileInputStream fis = null;
		try {  
	        // Decodes the file scaled down to about the cell size. A missing file only logs and leaves the view blank.
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        opts.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(url, opts);
	        int cell = (getDisplayWidth() - 100)/4;
	        int sample = 1;
	        // Doubles a power-of-two sample size while both halved sides still cover a cell; for
	        // example, a 4000x3000 image with a 245 cell stops at 8 (500x375), because 3000 / 16 =
	        // 187 is below 245.
	        while (cell > 0 && opts.outWidth / (sample * 2) >= cell && opts.outHeight / (sample * 2) >= cell)
	        {
	        	sample *= 2;
	        }
	        opts.inJustDecodeBounds = false;
	        opts.inSampleSize = sample;
	        fis = new FileInputStream(url);  
	        img.setImageBitmap(BitmapFactory.decodeStream(fis, null, opts));  
	    } catch (FileNotFoundException e) {  
	        e.printStackTrace();  
	    } finally {
	        if (fis != null)
	        {
	        	try {
	        		fis.close();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	        }
	    }
	}
	
	private String getFileType(String fileName)
	{
		// Returns the extension with its dot, e.g. ".jpg"; the name must contain a dot.
		return fileName.substring(fileName.lastIndexOf("."), fileName.length());
	}
	
	/**
	 * 1 means the location is attached on send, 2 means it is not; the two views call
	 * getCheckResult to switch between them.
	 */
	private int check_tag = 1;
	private void getCheckResult()
	{
		if(check_tag == 1)
		{
			check_tag = 2;
			tv_check.setBackgroundResource(R.drawable.newcheck1);
		}
		else if(check_tag == 2)
		{
			check_tag = 1;
			tv_check.setBackgroundResource(R.drawable.newcheck2);
		}
	}
	  //定位用几个字段
	   private LocationClient mLocationClient;
		private final static int UPDATE_TIME = 5000;
		private Double x,y;
		/**
		 * Requests bd09ll coordinates every UPDATE_TIME (5000) milliseconds; onDestroy stops the
		 * client.
		 */
		private void getLocationAddress()
		{
			mLocationClient = new LocationClient(this);// 声明相关参数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll"); // 是否采用gcj-02,bd09ll bd09
			option.setPriority(2); // 设置定位优先级
			option.setProdName("thoawap");
			option.setScanSpan(UPDATE_TIME); // 设置定时定位的时间间隔。单位毫秒
			option.setAddrType("all");
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			mLocationClient.requestLocation();
			mLocationClient.registerLocationListener(new BDLocationListener()
			{

				@Override
				public void onReceiveLocation(BDLocation location)
				{
					// 空对象说明没有获取到正确的经纬度
					if (location != null)
					{
						int locType = location.getLocType();
						// Only location type 161 with a non-null address updates the stored place;
						// other fixes are ignored.
						if (locType == 161)
						{
							String address = location.getAddrStr();
							if (address != null)
							{
								maddress = address;
								// Latitude goes into y and longitude into x, matching how the send
								// handler puts x and y.
								y = location.getLatitude();
								x = location.getLongitude();
							}
						}
					}

				}
			});
		}
}
