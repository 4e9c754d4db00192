/*
 * Fetches one URL through FinalHttp and hands the response body to a subclass's paserJSON on a
 * background thread, then reports the parsed result on the main thread. startManager sends a GET,
 * or a POST when it is given an entity; both use one shared callback. OnWebLoadListener receives
 * start, error, completion and cancel events. Each event is skipped when no listener is set.
 * Errors are reported as a localized message from the net_error string array.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.os.AsyncTask;

import com.cylalix.phtour.R;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;

public abstract class AbstractWebLoadManager<T> {

	private String mUrl;
	private FinalHttp mFinalHttp;
	protected Context mContext;
	private OnWebLoadListener<T> mOnWebLoadListener;
	private String mEncoding;
	private AjaxCallBack ajaxCallBack =  new AjaxCallBack<Object>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			
			if (t != null && mOnWebLoadListener != null) {

				// Index 0 is the general message, 1 marks an HTTP status error and 2 a refused
				// connection, so net_error needs at least three entries.
				int code = 0;
				if (t instanceof HttpResponseException) {
					code = 1;
				} else if (t instanceof ConnectException) {
					code = 2;
				} 
				mOnWebLoadListener.OnError(mContext
						.getResources().getStringArray(R.array.net_error)[code]);
			}
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// A null body ends the request silently, with no call to the listener.
			if (t!= null) {
				stateOKPaser(t.toString());
			}
		}
	};

	public AbstractWebLoadManager(Context context, String url) {
		this.mUrl = url;
		mFinalHttp = new FinalHttp();
		// A 30 000 ms timeout with no retries means one attempt per startManager call.
		mFinalHttp.configTimeout(30000);
		mFinalHttp.configRequestExecutionRetryCount(0);
		mContext = context;
		mEncoding = null;
	}

	public AbstractWebLoadManager(Context context, String url, String encoding) {
		this.mUrl = url;
		mFinalHttp = new FinalHttp();
		mFinalHttp.configTimeout(30000);
		mFinalHttp.configRequestExecutionRetryCount(0);
		mContext = context;
		mEncoding = encoding;
	}

	public void startManager() {
		if (mOnWebLoadListener != null) {
			// OnStart fires before the request is sent, so the listener can show progress first.
			mOnWebLoadListener.OnStart();
		}
		mFinalHttp.get(this.mUrl, ajaxCallBack);
	}
	
	public void startManager(HttpEntity httpEntity) {
		if (mOnWebLoadListener != null) {
			mOnWebLoadListener.OnStart();
		}
		mFinalHttp.post(this.mUrl, httpEntity,null, ajaxCallBack);
	}

	public void setManagerListener(OnWebLoadListener<T> onWebLoadListener) {
		this.mOnWebLoadListener = onWebLoadListener;
	}

	private void stateOKPaser( String data) {
		// With no encoding set the text is passed on as received; with one, its default-charset
		// bytes are decoded again in that charset.
		if (this.mEncoding == null) {
			String newData  = new String(data);
			startJsonPaser(newData);
		} else {
			try {
				String newData  =new String(data.getBytes(), this.mEncoding);
				startJsonPaser(newData);
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name stops the load here, and the listener gets no callback.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Protected so subclasses can replace the background parse, for instance to parse inline.
	 */
	protected void startJsonPaser(String json) {
		new JSONPaserTask().execute(json);
	}

	protected abstract T paserJSON(String json);

	private class JSONPaserTask extends AsyncTask<String, Void, T> {

		@Override
		protected T doInBackground(String... params) {
			return paserJSON(params[0]);
		}

		@Override
		protected void onPostExecute(T result) {
			// onPostExecute runs on the main thread, so listeners can update views with the parsed
			// result.
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnPaserComplete(result);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnCancel();
			}
			super.onCancelled();
		}
	}

	public interface OnWebLoadListener<T> {
		public void OnStart();

		public void OnCancel();

		public void OnPaserComplete(T res);
		
		public void OnError(String res);
	}

}
