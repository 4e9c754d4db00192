/*
 * Shows a job list fetched from Config.s_plList with type=1 and returns the user's choice to the
 * caller. onCreate builds the header and starts MyTask, which loads the list behind a wait dialog.
 * When the load succeeds, each entry gets a row view. Tapping a row sets RESULT_OK with "jobid"
 * and "jobname" from the matching list entry and finishes.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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

public class JobActivity extends Activity
{
	private View title;
	private LinearLayout mContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aaa_acitivity_area);

		initView();

		MyTask mTask = new MyTask();
		mTask.execute();
	}

	private void Back()
	{
		finish();
	}

	private void initView()
	{
		final RelativeLayout headlayout = (RelativeLayout) findViewById(R.id.headlayouthead);
		final RelativeLayout headlayout1 = (RelativeLayout) findViewById(R.id.headlayouthead1);

		RelativeLayout backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setVisibility(View.VISIBLE);
		backlayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Back();
			}
		});
		final TextView title = (TextView) this.findViewById(R.id.head_title);
		title.setText("职业");
		// Of the two header layouts, only headlayouthead is shown, and it holds the back button
		// and title.
		headlayout1.setVisibility(View.INVISIBLE);
		headlayout.setVisibility(View.VISIBLE);

	}

	private class MyTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * The task stores the parsed response here in doInBackground. onPostExecute and the row
		 * click listeners later read it on the UI thread.
		 */
		public LoginResultBean cResult = null;

		MyTask()
		{
		}

		@Override
		protected void onPreExecute()
		{
			WaitDlg.getWaitDlg().ShowWaitDialog(JobActivity.this, "请稍候...", null);
			
		}

		@Override
		protected String doInBackground(String... params)
		{
			String sRet = "";

			try
			{
				UploadInfo update = new UploadInfo();
				String sInfo;
				sInfo = update.UrlGet(Config.s_plList, "type=1");
				System.out.println("ly:pllist:" + sInfo);
				GSonChange gsonData = new GSonChange();
				cResult = gsonData.GetLoginResult(sInfo);

				if (cResult.errcode.equals("1"))
				{
					// "1::" marks success. An empty string means an exception or an errcode other
					// than "1".
					sRet = "1::";
				}	
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return sRet;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses)
		{

		}

		@Override
		protected void onPostExecute(String result)
		{
			WaitDlg.getWaitDlg().closeWaitDialog();
			if (result.equals(""))
			{
				Toast.makeText(JobActivity.this.getApplicationContext(),
						getResources().getString(R.string.neterror),
						Toast.LENGTH_SHORT).show();
			}
			else if (result.equals("1::"))
			{
				mContainer = (LinearLayout) findViewById(R.id.main_container);
				if (mContainer != null)
					mContainer.removeAllViews();
				if (cResult != null && cResult.list != null)
				{
					for (int i = 0; i < cResult.list.size(); i++)
					{
						View v = getLayoutInflater().inflate(R.layout.aaa_area_data, null);
						TextView item_info = (TextView) v.findViewById(R.id.item_info);
						// The tag stores the row's index, and the listener reads it back: a tap on
						// the third row reads tag 2 and uses cResult.list.get(2).
						item_info.setTag(i);
						item_info.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								int iIndex = (Integer) v.getTag();
								Intent intent = new Intent();
								intent.putExtra("jobid", cResult.list.get(iIndex).id);
								intent.putExtra("jobname", cResult.list.get(iIndex).name);
								// The chosen job goes back to the caller before Back() finishes
								// the activity.
								JobActivity.this.setResult(RESULT_OK, intent);
								Back();
							}
						});

						item_info.setText(cResult.list.get(i).name);
						mContainer.addView(v);
					}
				}
			}
			else
				Toast.makeText(JobActivity.this.getApplicationContext(), "获取列表失败!",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onCancelled()
		{
			// onPostExecute does not run after a cancel, so the wait dialog is closed here
			// instead.
			WaitDlg.getWaitDlg().closeWaitDialog();
		}

	}

}
