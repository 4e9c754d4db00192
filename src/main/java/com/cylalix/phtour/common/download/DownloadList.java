/*
 * On each resume, it copies the service's shared request list and turns each request into one text
 * row of title and state. Tapping a finished row opens its file. The copy keeps row positions
 * matched to requests until the next resume.
 */
package com.cylalix.phtour.common.download;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表：本进程排过的下载和各自的状态，点下载完成的一项打开文件。
 */
public class DownloadList extends Activity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private List<DownloadManager.Request> mRequests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("下载管理");
		mListView = new ListView(this);
		mListView.setOnItemClickListener(this);
		setContentView(mListView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The copy is a fixed snapshot, so requests enqueued meanwhile do not shift click
		// positions. States shown refresh only on the next resume.
		mRequests = new ArrayList<DownloadManager.Request>(DownloadService.sRequests);
		List<String> rows = new ArrayList<String>();
		// Indexed by mStatus, 0 to 3. For example, status 1 with progress 40 shows "下载中 40%".
		String[] states = { "等待下载", "下载中", "下载完成", "下载失败" };
		for (DownloadManager.Request request : mRequests) {
			String state = states[request.mStatus];
			if (request.mStatus == 1) {
				state += " " + request.mProgress + "%";
			}
			rows.add(getTitle(request) + "  " + state);
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DownloadManager.Request request = mRequests.get(position);
		// Only status 2 opens the file; tapping a waiting, running or failed row does nothing.
		if (request.mStatus == 2) {
			DownloadUtils.onOpen(this, request.mFile.getPath());
		}
	}

	/** 有描述用描述，没有用文件名 */
	static String getTitle(DownloadManager.Request request) {
		return request.mDescription != null ? request.mDescription : request.mFile.getName();
	}
}
