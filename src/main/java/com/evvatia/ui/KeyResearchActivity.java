/*
 * Lets the user pick a search keyword and hands it back to the calling activity as a result. On
 * creation it starts a background task that loads a hot-keyword list from the server, or from a
 * cached copy if the request throws. It then rebuilds the page with up to three rows of three
 * hot-keyword tiles, followed by the stored search history and a clear row. Pressing search on a
 * typed keyword, tapping a tile and tapping a history row all end the same way: a RESULT_OK intent
 * with type "searchkey" and the chosen key, then finish(). The hotlist field is filled on the
 * background thread and read on the UI thread in the task's post-execute step.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatia.bean.LoginResultBean;
import com.evvatia.config.Config;
import com.evvatia.db.MemDB;
import com.evvatia.util.GSonChange;
import com.evvatia.util.UploadInfo;
import com.evvatia.util.WaitDlg;
import com.cylalix.phtour.R;

import java.util.ArrayList;
import java.util.List;

public class KeyResearchActivity extends Activity {
	private EditText btheadsearch;
	private LinearLayout mainlayout;
	/**
	 * Stays null until the background task runs; each load replaces it with a new list holding
	 * keyword names in server order.
	 */
	private List<String> hotlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_keysearchlist);

		btheadsearch = (EditText) findViewById(R.id.btheadsearch);
		btheadsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bFlag = false;
				// Returns true only for the keyboard's search action, so other editor actions keep
				// their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					bFlag = true;
					SearchContentFun();
				}
				return bFlag;
			}
		});
		findViewById(R.id.btsearchlayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchContentFun();
			}
		});

		mainlayout = (LinearLayout) findViewById(R.id.layout);
		View backlayout = findViewById(R.id.backlayout);
		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Back();
			}
		});

		// mainlayout is assigned above, so it is ready when the task's post-execute step clears
		// and rebuilds it.
		MyKeyTask mTask = new MyKeyTask();
		mTask.execute();
	}

	private void SearchContentFun() {
		String sKey = btheadsearch.getText().toString();
		// Only the exact empty string is rejected; a run of spaces passes and is saved to history
		// as typed.
		if (sKey.equals("")) {
			Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The keyword is stored before the result is set, so the history list shows it the
			// next time this screen opens.
			MemDB.saveKeyHistoryList(this, sKey);
			Intent intent = new Intent();
			intent.putExtra("type", "searchkey");
			intent.putExtra("key", sKey);
			// The result must be set before Back() calls finish(), or the caller receives nothing.
			setResult(RESULT_OK, intent);
			Back();
		}
	}

	private void Back() {
		finish();
	}

	// Shows the hot keywords in rows of three
	private void setData() {
		if (hotlist != null) {
			// A row is built only when its three slots can all be filled. For example, 7 keywords
			// give rows for indices 0–2 and 3–5, and index 6 is not shown; with 12, only the first
			// nine appear.
			if (hotlist.size() >= 3) {
				View loadviewhot = getLayoutInflater().inflate(R.layout.module_view_data, null);
				TextView griditem0 = (TextView) loadviewhot.findViewById(R.id.griditem0);
				TextView griditem1 = (TextView) loadviewhot.findViewById(R.id.griditem1);
				TextView griditem2 = (TextView) loadviewhot.findViewById(R.id.griditem2);
				if (hotlist.size() > 0) {
					griditem0.setText(hotlist.get(0));
					griditem0.setVisibility(View.VISIBLE);
					// The keyword is kept as the view's tag, and the click handler reads it back
					// from the tag to build the result.
					loadviewhot.findViewById(R.id.grid0).setTag(hotlist.get(0));
					loadviewhot.findViewById(R.id.grid0).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String sTmp = v.getTag().toString();
							Intent intent = new Intent();
							intent.putExtra("type", "searchkey");
							intent.putExtra("key", sTmp);
							setResult(RESULT_OK, intent);
							Back();
						}
					});
				} else {
					griditem0.setVisibility(View.INVISIBLE);
				}

				if (hotlist.size() > 1) {
					griditem1.setText(hotlist.get(1));
					griditem1.setVisibility(View.VISIBLE);
					loadviewhot.findViewById(R.id.grid1).setTag(hotlist.get(1));
					loadviewhot.findViewById(R.id.grid1).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String sTmp = v.getTag().toString();
							Intent intent = new Intent();
							intent.putExtra("type", "searchkey");
							intent.putExtra("key", sTmp);
							setResult(RESULT_OK, intent);
							Back();
						}
					});
				} else {
					griditem1.setVisibility(View.INVISIBLE);
				}

				if (hotlist.size() > 2) {
					griditem2.setText(hotlist.get(2));
					griditem2.setVisibility(View.VISIBLE);
					loadviewhot.findViewById(R.id.grid2).setTag(hotlist.get(2));
					loadviewhot.findViewById(R.id.grid2).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String sTmp = v.getTag().toString();
							Intent intent = new Intent();
							intent.putExtra("type", "searchkey");
							intent.putExtra("key", sTmp);
							setResult(RESULT_OK, intent);
							Back();
						}
					});
				} else {
					griditem2.setVisibility(View.INVISIBLE);
				}
				mainlayout.addView(loadviewhot);
			}
			// Second row, keywords at indices 3 to 5, in the same tile layout as the first.
			if (hotlist.size() >= 6) {
				View loadviewhot = getLayoutInflater().inflate(R.layout.module_view_data, null);
				TextView griditem0 = (TextView) loadviewhot.findViewById(R.id.griditem0);
				TextView griditem1 = (TextView) loadviewhot.findViewById(R.id.griditem1);
				TextView griditem2 = (TextView) loadviewhot.findViewById(R.id.griditem2);
				if (hotlist.size() > 3) {
					griditem0.setText(hotlist.get(3));
					griditem0.setVisibility(View.VISIBLE);
					loadviewhot.findViewById(R.id.grid0).setTag(hotlist.get(3));
					loadviewhot.findViewById(R.id.grid0).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String sTmp = v.getTag().toString();
							Intent intent = new Intent();
							intent.putExtra("type", "searchkey");
							intent.putExtra("key", sTmp);
							setResult(RESULT_OK, intent);
							Back();
						}
					});
				} else {
					griditem0.setVisibility(View.INVISIBLE);
				}

				if (hotlist.size() > 4) {
					griditem1.setText(hotlist.get(4));
					griditem1.setVisibility(View.VISIBLE);
					loadviewhot.findViewById(R.id.grid1).setTag(hotlist.get(4));
					loadviewhot.findViewById(R.id.grid1).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String sTmp = v.getTag().toString();
							Intent intent = new Intent();
							intent.putExtra("type", "searchkey");
							intent.putExtra("key", sTmp);
							setResult(RESULT_OK, intent);
							Back();
						}
					});
				} else {
					griditem1.setVisibility(View.INVISIBLE);
				}

				if (hotlist.size() > 5) {
					griditem2.setText(hotlist.get(5));
					griditem2.setVisibility(View.VISIBLE);
					loadviewhot.findViewById(R.id.grid2).setTag(hotlist.get(5));
					loadviewhot.findViewById(R.id.grid2).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String sTmp = v.getTag().toString();
							Intent intent = new Intent();
							intent.putExtra("type", "searchkey");
							intent.putExtra("key", sTmp);
							setResult(RESULT_OK, intent);
							Back();
						}
					});
				} else {
					griditem2.setVisibility(View.INVISIBLE);
				}
				mainlayout.addView(loadviewhot);
			}
			// Third and last row, indices 6 to 8; no keyword past index 8 is ever displayed.
			if (hotlist.size() >= 9) {
				View loadviewhot = getLayoutInflater().inflate(R.layout.module_view_data, null);
				TextView griditem0 = (TextView) loadviewhot.findViewById(R.id.griditem0);
				TextView griditem1 = (TextView) loadviewhot.findViewById(R.id.griditem1);
				TextView griditem2 = (TextView) loadviewhot.findViewById(R.id.griditem2);
				if (hotlist.size() > 6) {
					griditem0.setText(hotlist.get(6));
					griditem0.setVisibility(View.VISIBLE);
					loadviewhot.findViewById(R.id.grid0).setTag(hotlist.get(6));
					loadviewhot.findViewById(R.id.grid0).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String sTmp = v.getTag().toString();
							Intent intent = new Intent();
							intent.putExtra("type", "searchkey");
							intent.putExtra("key", sTmp);
							setResult(RESULT_OK, intent);
							Back();
						}
					});
				} else {
					griditem0.setVisibility(View.INVISIBLE);
				}

				if (hotlist.size() > 7) {
					griditem1.setText(hotlist.get(7));
					griditem1.setVisibility(View.VISIBLE);
					loadviewhot.findViewById(R.id.grid1).setTag(hotlist.get(7));
					loadviewhot.findViewById(R.id.grid1).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String sTmp = v.getTag().toString();
							Intent intent = new Intent();
							intent.putExtra("type", "searchkey");
							intent.putExtra("key", sTmp);
							setResult(RESULT_OK, intent);
							Back();
						}
					});
				} else {
					griditem1.setVisibility(View.INVISIBLE);
				}

				if (hotlist.size() > 8) {
					griditem2.setText(hotlist.get(8));
					griditem2.setVisibility(View.VISIBLE);
					loadviewhot.findViewById(R.id.grid2).setTag(hotlist.get(8));
					loadviewhot.findViewById(R.id.grid2).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String sTmp = v.getTag().toString();
							Intent intent = new Intent();
							intent.putExtra("type", "searchkey");
							intent.putExtra("key", sTmp);
							setResult(RESULT_OK, intent);
							Back();
						}
					});
				} else {
					griditem2.setVisibility(View.INVISIBLE);
				}
				mainlayout.addView(loadviewhot);
			}
		}
	}

	// Loads the hot keywords; falls back to the cached list when the request fails
	private String SearchKeyFun() {
		// A new list on every call means a failed load leaves an empty list rather than null or
		// stale entries.
		hotlist = new ArrayList<String>();
		GSonChange gsonData = new GSonChange();
		LoginResultBean tLoginResult;
		try {
			UploadInfo update = new UploadInfo();
			// Runs inside doInBackground, so the network request stays off the UI thread.
			String sInfo = update.UrlGet(Config.s_HotList, "");
			System.out.println("ly:hotlist:" + sInfo);
			tLoginResult = gsonData.GetLoginResult(sInfo);
			// An errcode of "1" marks success. Any other value falls through to return "" with an
			// empty list, and the cache is not read, because the cache is only consulted when an
			// exception is thrown.
			if (tLoginResult.errcode.equals("1")) {
				for (int i = 0; i < tLoginResult.data.hotList.size(); i++) {
					hotlist.add(tLoginResult.data.hotList.get(i).name);
				}
				// The raw response text is cached, not the parsed names, so the fallback below can
				// parse it with the same call.
				MemDB.saveHotList(this, sInfo);
				return "1";
			}
		} catch (Exception e) {
			// Any exception in the block above leads here, whether from the request, the parsing
			// or a missing field.
			e.printStackTrace();
			String strOther = MemDB.getHotList(this);
			// With nothing cached the result is "", and onPostExecute then shows only the history.
			if (!strOther.equals("")) {
				tLoginResult = gsonData.GetLoginResult(strOther);
				// Once the cache is non-empty, both branches return "1"; hotlist holds names only
				// when the cached errcode is "1", otherwise it stays empty and setData adds no
				// rows.
				if (tLoginResult.errcode.equals("1")) {
					for (int i = 0; i < tLoginResult.data.hotList.size(); i++) {
						hotlist.add(tLoginResult.data.hotList.get(i).name);
					}
					return "1";
				} else {
					return "1";
				}
			} else {
				return "";
			}
		}
		return "";
	}

	/**
	 * Appends a header row, one row per stored history entry, and a clear row when at least one
	 * entry was shown; it adds to mainlayout without clearing it, so callers clear the layout
	 * first.
	 */
	private void HistoryFun() {
		boolean bCleanFlag = false;
		View loadview = getLayoutInflater().inflate(R.layout.module_citylist_sub1, null);
		((TextView) loadview.findViewById(R.id.text1)).setText("搜索历史");
		mainlayout.addView(loadview);
		String sData = MemDB.getKeyHistoryList(this);
		if (!sData.equals("")) {
			// History is one comma-separated string. For example, "hotel,beach" gives two rows in
			// the order stored, so a keyword containing a comma shows as two separate rows.
			String sH[] = sData.split(",");
			for (String sTmp : sH) {
				bCleanFlag = true;
				View loadview2 = getLayoutInflater().inflate(R.layout.module_citylist_sub2, null);
				TextView tv = (TextView) loadview2.findViewById(R.id.itemTv);
				loadview2.findViewById(R.id.sub).setTag(sTmp);
				tv.setText(sTmp);
				loadview2.findViewById(R.id.sub).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String sTmp = v.getTag().toString();
						Intent intent = new Intent();
						intent.putExtra("type", "searchkey");
						intent.putExtra("key", sTmp);
						setResult(RESULT_OK, intent);
						Back();
					}
				});
				mainlayout.addView(loadview2);
			}
		}
		// Set only inside the loop, so the clear row appears only when at least one history row
		// was added.
		if (bCleanFlag) {
			View loadview3 = getLayoutInflater().inflate(R.layout.module_citylist_sub3, null);
			((TextView) loadview3.findViewById(R.id.text1)).setText("清除搜索记录");
			loadview3.findViewById(R.id.sub).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MemDB.cleanKeyHistoryList(KeyResearchActivity.this);
					// Rebuilds in the same order as onPostExecute, hot rows and then history,
					// reusing the in-memory hotlist without fetching again.
					mainlayout.removeAllViews();
					setData();
					HistoryFun();
				}
			});
			mainlayout.addView(loadview3);
		}
	}

	private class MyKeyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts; the dialog is closed in
			// onPostExecute.
			WaitDlg.getWaitDlg().ShowWaitDialog(KeyResearchActivity.this, "请稍候...", null);
		}

		@Override
		protected String doInBackground(String... params) {
			return SearchKeyFun();
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(String result) {
			WaitDlg.getWaitDlg().closeWaitDialog();
			// Clearing first keeps repeated rebuilds from stacking duplicate rows.
			mainlayout.removeAllViews();
			// "1" can come from live data or from the cache, and in the cache case hotlist may
			// still be empty.
			if (result.equals("1")) {
				setData();
			}

			// History is shown whatever happened to the hot-keyword load.
			HistoryFun();
		}

		@Override
		protected void onCancelled() {
		}
	}

}
