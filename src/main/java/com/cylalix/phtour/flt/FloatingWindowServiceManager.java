/*
 * Sends commands to the floating window service through one shared instance. Each public method
 * starts a thread that puts an OPERATION value on the service's shared Intent and calls
 * startService, so the service's onStart does the work. Show and hide keep their threads, so
 * stopService can wait for them before stopping the service.
 */
package com.cylalix.phtour.flt;

import android.content.Context;
import android.content.Intent;

public final class FloatingWindowServiceManager {

    private static final String LOGTAG = FloatingWindowServiceManager.class
            .getSimpleName();

    static FloatingWindowServiceManager manager;
    private Context context;
    private Thread startThread;
    private Thread hideThread;

    /**
     * Lazily creates the single manager on the first call; the Context passed then is kept for all
     * later calls, and later arguments are ignored.
     */
    public static FloatingWindowServiceManager getFloatingWindowServiceManager(
            Context paramContext) {
        if (manager == null)
            manager = new FloatingWindowServiceManager(paramContext);

        return manager;
    }

    private FloatingWindowServiceManager(Context context) {
        this.context = context;
    }

    /*
     * 开启service
     */
    public void startService() {

        // startService runs on a new thread, not the caller's, and this thread is remembered for
        // stopService.
        Thread serviceThread = new Thread(new Runnable() {
            public void run() {
                Intent intent = FloatingWindowService.getIntent();
                intent.putExtra(FloatingWindowService.OPERATION,
                        FloatingWindowService.OPERATION_SHOW);
                context.startService(intent);
            }
        });
        startThread = serviceThread;
        serviceThread.start();
    }

    public void HideService() {
        Thread serviceThread = new Thread(new Runnable() {
            public void run() {
                Intent intent = FloatingWindowService.getIntent();
                intent.putExtra(FloatingWindowService.OPERATION,
                        FloatingWindowService.OPERATION_HIDE);
                context.startService(intent);
            }
        });
        hideThread = serviceThread;
        serviceThread.start();
    }

    public void stopService() {
        // Waits for a pending show or hide, which start the service, so that it cannot run after the stop.
        for (Thread pending : new Thread[] { startThread, hideThread }) {
            if (pending != null) {
                try {
                    pending.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and carries on, so the service is still stopped.
                    Thread.currentThread().interrupt();
                }
            }
        }
        Intent intent = FloatingWindowService.getIntent();
        context.stopService(intent);
    }

    public void onStartActivity() {
        // The activity lifecycle threads are not recorded, so stopService does not wait for them.
        Thread serviceThread = new Thread(new Runnable() {
            public void run() {
                Intent intent = FloatingWindowService.getIntent();
                intent.putExtra(FloatingWindowService.OPERATION,
                        FloatingWindowService.UI_ACTIVITY_ONSTART);
                context.startService(intent);
            }
        });
        serviceThread.start();
    }

    public void onResumeActivity() {
        Thread serviceThread = new Thread(new Runnable() {
            public void run() {
                Intent intent = FloatingWindowService.getIntent();
                intent.putExtra(FloatingWindowService.OPERATION,
                        FloatingWindowService.UI_ACTIVITY_ONRESUME);
                context.startService(intent);
            }
        });
        serviceThread.start();
    }

    public void onStopActivity() {
        Thread serviceThread = new Thread(new Runnable() {
            public void run() {
                Intent intent = FloatingWindowService.getIntent();
                intent.putExtra(FloatingWindowService.OPERATION,
                        FloatingWindowService.UI_ACTIVITY_ONSTOP);
                context.startService(intent);
            }
        });
        serviceThread.start();
    }

}
