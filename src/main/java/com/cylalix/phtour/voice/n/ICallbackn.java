/*
 * A binder-style interface of seven playback callbacks, each declared to throw RemoteException,
 * with an abstract Stub that is both a Binder and an implementation.
 */
package com.cylalix.phtour.voice.n;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 语音服务（VoiceServicen）向界面报告播放状态的回调，经 RemoteCallbackList 广播。
 * 服务与界面在同一进程，Stub 即本地 Binder。
 */
public interface ICallbackn extends IInterface {

	public void onPlayBegin() throws RemoteException;

	public void onPlayPaused() throws RemoteException;

	public void onPlayResumed() throws RemoteException;

	public void onPlayPercent(int percent, int beginPos, int endPos) throws RemoteException;

	public void onBufferPercent(int percent, int beginPos, int endPos) throws RemoteException;

	public void onEnd(String error) throws RemoteException;

	public void ondo_wangwu(int what) throws RemoteException;

	/**
	 * Subclasses supply all seven callback bodies. Because asBinder returns the object itself,
	 * anything that keys callbacks by asBinder() treats each Stub as its own binder.
	 */
	public static abstract class Stub extends Binder implements ICallbackn {

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
