package com.evvatia.xc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatia.ui.AddDynamicActivity;
import com.evvatia.util.ImageUtil;
import com.cylalix.phtour.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册：先列出各相册，点开一个后选图片（最多AddDynamicActivity.s_iSelNum张），
 * 点"完成"把路径放入AddDynamicActivity.s_uUpdateBmpList，返回RESULT_OK和extra state
 */
public class TestPicActivity extends Activity {
	private List<ImageBucket> dataList;
	private ImageBucket curBucket = null; // null时显示相册列表
	private int selCount = 0;
	private Button bt;
	private PicAdapter adapter = new PicAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		((TextView) findViewById(R.id.head_title)).setText("相册");
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt = (Button) findViewById(R.id.bt);
		bt.setVisibility(View.GONE);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AddDynamicActivity.s_uUpdateBmpList == null) {
					AddDynamicActivity.s_uUpdateBmpList = new ArrayList<String>();
				}
				for (ImageItem item : curBucket.imageList) {
					if (item.isSelected) {
						AddDynamicActivity.s_uUpdateBmpList.add(item.imagePath);
					}
				}
				Intent intent = new Intent();
				intent.putExtra("state", "1");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		dataList = getImagesBucketList();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (curBucket == null) {
					curBucket = dataList.get(position);
					((TextView) findViewById(R.id.head_title)).setText(curBucket.bucketName);
					bt.setVisibility(View.VISIBLE);
				} else {
					ImageItem item = curBucket.imageList.get(position);
					if (!item.isSelected && selCount >= AddDynamicActivity.s_iSelNum) {
						Toast.makeText(TestPicActivity.this, "最多选择" + AddDynamicActivity.s_iSelNum + "张图片",
								Toast.LENGTH_SHORT).show();
						return;
					}
					item.isSelected = !item.isSelected;
					selCount += item.isSelected ? 1 : -1;
				}
				bt.setText("完成(" + selCount + "/" + AddDynamicActivity.s_iSelNum + ")");
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 按相册分组列出手机里的图片
	 */
	private List<ImageBucket> getImagesBucketList() {
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cur != null) {
			while (cur.moveToNext()) {
				String name = cur.getString(2);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(1);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return curBucket == null ? dataList.size() : curBucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return curBucket == null ? dataList.get(position) : curBucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			View isselected = convertView.findViewById(R.id.isselected);
			TextView text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			if (curBucket == null) {
				ImageBucket bucket = dataList.get(position);
				ImageUtil.displayLocal("file://" + bucket.imageList.get(0).imagePath, image);
				text.setText(bucket.bucketName + "(" + bucket.count + ")");
				isselected.setVisibility(View.GONE);
			} else {
				ImageItem item = curBucket.imageList.get(position);
				ImageUtil.displayLocal("file://" + item.imagePath, image);
				text.setText("");
				isselected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}
	}
}
