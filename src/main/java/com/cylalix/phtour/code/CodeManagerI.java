/*
 * Starts and stops CodeManager for the given context. startService sends the start intent from a
 * new thread unless the previous thread is still alive. The stop methods either call stopSelf on a
 * bound instance or send an intent carrying d=-1.
 */
package com.cylalix.phtour.code;

import android.content.Context;
import android.content.Intent;

public final class CodeManagerI {
    private static final String LOGTAG = CodeManagerI.class.getSimpleName();
	private Context context;
	public CodeManagerI(Context context){
		this.context = context;
	}
	
	Thread serviceThread;

    /** 启动服务 */
    public void startService() {
    	if(serviceThread == null || !serviceThread.isAlive()){
    		serviceThread = new Thread(new Runnable(){
				public void run() {
					// setPackage limits the intent to this app's package.
					final Intent i = new Intent(CodeManager.SERVICE_CodeNAME).setPackage(context.getPackageName());
                    context.startService(i);
				}
    		});
    		serviceThread.start();
    	}
    }

    /** 停止服务 */
    public void stopService(CodeManager service) {
    	if(serviceThread!=null){
			serviceThread.interrupt();
		}
    	System.out.println("stopService service");
		service.stopSelf();
    }
    
    public void stopService(){
		// This goes through onStart, which stops the service when d is -1.
		Intent i = new Intent(CodeManager.SERVICE_CodeNAME).setPackage(context.getPackageName());
		i.putExtra("d",-1);
		context.startService(i);
	}
}
