/*
 * Shows a list of areas fetched from the server and returns the tapped entry's id and name to the
 * caller. MyTask shows the shared wait dialog before fetching and closes it afterwards.
 * onPostExecute then fills main_container with one inflated row per entry.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatia.bean.LoginResultBean;
import com.evvatia.config.Config;
import com.evvatia.util.GSonChange;
import com.evvatia.util.UploadInfo;
import com.evvatia.util.WaitDlg;
import com.cylalix.phtour.R;

public class AreaActivity extends Activity
{
	private View title;

	private LinearLayout mContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_acitivity_area);

		initView();

		MyTask mTask = new MyTask();
		mTask.execute();
	}

	private void Back()
	{
		this.finish();
	}

	private void initView()
	{

		RelativeLayout headlayout = (RelativeLayout)findViewById(R.id.headlayouthead);
		RelativeLayout headlayout1 = (RelativeLayout)findViewById(R.id.headlayouthead1);
		RelativeLayout backlayout = (RelativeLayout)findViewById(R.id.backlayout);
		backlayout.setVisibility(View.VISIBLE);
		backlayout.setOnClickListener(new OnClickListener()
		{
			public void onClick(android.view.View v)
			{
				Back();
			}
		});
		TextView head_title = (TextView)findViewById(R.id.head_title);
		head_title.setText("常在地");
		headlayout1.setVisibility(View.INVISIBLE);
	
		headlayout.setVisibility(View.VISIBLE);
	}

	private class MyTask extends AsyncTask<String, Integer, String>
	{
		public LoginResultBean cResult = null;

		@Override
		protected void onPreExecute()
		{
			WaitDlg.getWaitDlg().ShowWaitDialog(AreaActivity.this, "请稍候...", null);
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				UploadInfo update = new UploadInfo();
				// A GET on Config.s_plList with the query "type=2"; the parsed result is kept in
				// cResult for onPostExecute.
				String sInfo = update.UrlGet(Config.s_plList, "type=2");
				System.out.println("ly:pllist:"+sInfo);
				GSonChange gsonData = new GSonChange();
				cResult = gsonData.GetLoginResult(sInfo);
				// Returns "1::" only when errcode is "1"; any other errcode falls through to "",
				// as does any exception, including one from a null cResult.
				if (cResult.errcode.equals("1"))
					return "1::";

			}

			catch (Exception e)
			{
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progresses)
		{

		}

		@Override
		protected void onPostExecute(String result)
		{
			WaitDlg.getWaitDlg().closeWaitDialog();
			// An empty result, whether from an error or an exception, is shown as the network
			// error string.
			if (result.equals(""))
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
			}
			else if (result.equals("1::"))
			{
				mContainer = (LinearLayout)findViewById(R.id.main_container);
				if (mContainer != null)
				{
					mContainer.removeAllViews();
				}
				if (cResult != null && cResult.list != null)
				{
					for (int i = 0; i < cResult.list.size(); i++)
					{
						View v = getLayoutInflater().inflate(R.layout.aaa_area_data, null);
						TextView item_info = (TextView)v.findViewById(R.id.item_info);
						// The row index is stored as the tag, so the click handler can look up the
						// matching list entry.
						item_info.setTag(i);
						item_info.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								int iIndex = (Integer)v.getTag();
								Intent intent = new Intent();
								intent.putExtra("areaid", cResult.list.get(iIndex).id);
								intent.putExtra("areaname", cResult.list.get(iIndex).name);
								// The caller gets RESULT_OK with "areaid" and "areaname" from the
								// tapped entry.
								setResult(RESULT_OK, intent);
								Back();

							}
						});
						item_info.setText(cResult.list.get(i).name);
						mContainer.addView(v);
					}
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "获取列表失败!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled()
		{
			WaitDlg.getWaitDlg().closeWaitDialog();
		}

	}
}
