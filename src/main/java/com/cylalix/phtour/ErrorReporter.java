/*
 * Installs itself as the process-wide default uncaught-exception handler and, on a crash, gathers
 * app version, device build fields, locale, internal storage sizes, custom key-value data and the
 * full stack trace into one shared Properties object. getInstance supplies the single shared
 * reporter, and init must run before any crash so the handler is registered and the
 * CrashReportingApplication is known. uncaughtException notifies the application and runs
 * handleException, which fills the properties and calls showCrashDialog; it then kills the
 * process. disable restores the handler that was in place when init ran.
 */
package com.cylalix.phtour;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 应用崩溃处理.
 * 
 */
@SuppressWarnings("all")
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Property keys under which retrieveCrashData and handleException store crash details in
     * mCrashProperties; they become the left side of each key=value line when saveCrashReportFile
     * writes the properties.
     */
    private final static String                                     ANDROID_VERSION_KEY  = "AndroidVersion";
    private final static String                                     VERSION_NAME_KEY     = "VersionName";
    private final static String                                     VERSION_CODE_KEY     = "VersionCode";
    private final static String                                     AVAILABLE_MEM_SIZE_KEY = "AvailableMem";
    private final static String                                     BOARD_KEY            = "Board";
    private final static String                                     BRAND_KEY            = "Brand";
    private final static String                                     DEVICE_KEY           = "Device";
    private final static String                                     DISPLAY_KEY          = "Display";
    private final static String                                     FINGERPRINT_KEY      = "FingerPrint";
    private final static String                                     HOST_KEY             = "Host";
    private final static String                                     ID_KEY               = "Id";
    private final static String                                     MODEL_KEY            = "Model";
    private final static String                                     PRODUCT_KEY          = "Product";
    private final static String                                     TAGS_KEY             = "Tags";
    private final static String                                     TIME_KEY             = "Time";
    private final static String                                     TYPE_KEY             = "Type";
    private final static String                                     USER_KEY             = "User";
    private final static String                                     TOTAL_MEM_SIZE_KEY   = "TotalMem";
    private final static String                                     CUSTOM_DATA_KEY      = "CustomData";
    private final static String                                     STACK_TRACE_KEY      = "StackTrace";

    private final static String                                     PACKAGE_NAME_KEY="PackageName";
    private final static String PHONE_MODEL_KEY="PhoneModel";
    private final static String                                     LOCAL_KEY = "Local";
    private static final String                                     SDK_VERSION_KEY = "SDKVersion";
 // 报告邮件Intent Extras标志字段.
    public static final String                                      EXTRA_REPORT_URL  = "REPORT_EMAIL";
    public static final String                                      EXTRA_REPORT_CAUSE_STRING  = "REPORT_CAUSE";

    /**
     * Handler that was the default before init replaced it; disable puts it back, and it stays
     * null until init runs.
     */
    private Thread.UncaughtExceptionHandler                         mDfltExceptionHandler;
    /**
     * Stack trace text of the last handled exception, including each cause in its chain;
     * showCrashDialog and saveCrashReportFile append it after the property values.
     */
    private String                                                  mStackString;
    private static ErrorReporter                                    mInstanceSingleton;

    /**
     * Shell command template for saveLogToFile: logcat -d dumps the current log buffer and exits,
     * -v time prefixes each line with a timestamp, and -f writes to the file whose name replaces
     * %s.
     */
    private final static String LOG_COMMAND_TEMP                                     = "logcat -d -v time -f %s\n";

    private String                                                  mReportUrl;
    private static final String                                     LOG_TAG = ErrorReporter.class.getSimpleName();
    /**
     * Application given to init; it receives onCrashed, serves as the Context for package and size
     * lookups, and supplies the report file path.
     */
    private CrashReportingApplication						        mApplication;

    /**
     * Shared across calls, so keys written for an earlier report stay until a later one overwrites
     * them.
     */
    private final Properties 										mCrashProperties = new Properties();
    /**
     * Extra pairs from addCustomData; a repeated key replaces the earlier value, as HashMap.put
     * does.
     */
    Map<String, String>                                             mCustomParameters   = new HashMap<String, String>();


    /**
     * 添加自定义信息.
     *
     * @param aKey 键.
     * @param aValue 值.
     */
    public void addCustomData(String aKey, String aValue) {
        mCustomParameters.put(aKey, aValue);
    }

    /**
     * 生成自定义信息字符串.
     *
     * @return 键值对字符串.
     */
    private String createCustomInfoString() {
        // Concatenates every entry as "key = value" plus a newline, in HashMap iteration order;
        // for a map holding "user" -> "42" the result is "user = 42\n", and an empty map gives an
        // empty string.
        String CustomInfo = "";
        Iterator<String> iterator = mCustomParameters.keySet().iterator();
        while(iterator.hasNext()) {
            String CurrentKey = iterator.next();
            String CurrentVal = mCustomParameters.get(CurrentKey);
            CustomInfo += CurrentKey + " = " + CurrentVal + "\n";
        }
        return CustomInfo;
    }

    /**
     * 取单例.
     */
    public static ErrorReporter getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (mInstanceSingleton == null)
            mInstanceSingleton = new ErrorReporter();
        return mInstanceSingleton;
    }


    /**
     * 初始化.
     * @param context
     */
    public void init(CrashReportingApplication context) {
        // Saves the previous default handler before replacing it so disable can restore it; a
        // second init call therefore records this reporter itself as the previous handler.
        mDfltExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        mApplication = context;
    }


    /**
     * 取可用内存.
     *
     * @return
     */
    public static long getAvailableInternalMemorySize() {
        // Measures the file system holding the data directory; the int block count and block size
        // are assigned to longs before multiplying, so 1,000,000 available blocks of 4096 bytes
        // give 4,096,000,000 bytes without int overflow.
        File path = Environment.getDataDirectory();
        @SuppressWarnings("deprecation")
        StatFs stat = new StatFs(path.getPath());
        @SuppressWarnings("deprecation")
        long blockSize = stat.getBlockSize();
        @SuppressWarnings("deprecation")
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 取总内存.
     *
     * @return
     */
    public static long getTotalInternalMemorySize() {
        // Same calculation as getAvailableInternalMemorySize but with the total block count, so
        // the result is the partition's capacity rather than its free space.
        File path = Environment.getDataDirectory();
        @SuppressWarnings("deprecation")
        StatFs stat = new StatFs(path.getPath());
        @SuppressWarnings("deprecation")
        long blockSize = stat.getBlockSize();
        @SuppressWarnings("deprecation")
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 收集崩溃时的应用及设备信息.
     *
     * @param context
     */
    private void retrieveCrashData(Context context) {
        // Any failure, such as getPackageInfo throwing NameNotFoundException, is logged and stops
        // collection there, leaving the keys after the failing step unset for this report.
        try {
            PackageManager pm = context.getPackageManager();

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                // A missing versionName is stored as "not set" because Properties, being a
                // Hashtable, throws on null values.
                String versionName = pi.versionName == null ? "not set"
                        : pi.versionName;
                mCrashProperties.put(VERSION_NAME_KEY, versionName);
                mCrashProperties.put(VERSION_CODE_KEY, Integer.toString(pi.versionCode));
            } else
                mCrashProperties.put(PACKAGE_NAME_KEY, "Package info unavailable");

            // Runs after both branches, so the package name is what finally sits under
            // PackageName.
            mCrashProperties.put(PACKAGE_NAME_KEY, context.getPackageName());

            // ////////////////
            // Device data
            mCrashProperties.put(PHONE_MODEL_KEY, android.os.Build.MODEL);
            mCrashProperties.put(ANDROID_VERSION_KEY, android.os.Build.VERSION.RELEASE);
            mCrashProperties.put(SDK_VERSION_KEY, android.os.Build.VERSION.SDK);

            mCrashProperties.put(BOARD_KEY, Build.BOARD);
            mCrashProperties.put(BRAND_KEY, Build.BRAND);
            mCrashProperties.put(DEVICE_KEY, Build.DEVICE);
            mCrashProperties.put(DISPLAY_KEY, Build.DISPLAY);
            mCrashProperties.put(FINGERPRINT_KEY, Build.FINGERPRINT);
            mCrashProperties.put(HOST_KEY, Build.HOST);
            mCrashProperties.put(ID_KEY, Build.ID);
            mCrashProperties.put(MODEL_KEY, Build.MODEL);
            mCrashProperties.put(PRODUCT_KEY, Build.PRODUCT);
            mCrashProperties.put(TAGS_KEY, Build.TAGS);

            // Build.TIME is the build timestamp in milliseconds; it is stored as a GMT date
            // string.
            mCrashProperties.put(TIME_KEY, new Date(Build.TIME).toGMTString());
            mCrashProperties.put(TYPE_KEY, Build.TYPE);


            mCrashProperties.put(USER_KEY, Build.USER);
            mCrashProperties.put(LOCAL_KEY, Locale.getDefault().toString());

            // Formatter.formatFileSize turns the byte counts into a readable size string, so these
            // two keys hold text rather than raw numbers.
            mCrashProperties
                    .put(TOTAL_MEM_SIZE_KEY,
                            Formatter.formatFileSize(context, getTotalInternalMemorySize()));

            mCrashProperties.put(AVAILABLE_MEM_SIZE_KEY,
                    Formatter.formatFileSize(context, getAvailableInternalMemorySize()));

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while retrieving crash data", e);
        }

    }

    /**
     * Runs on the crashing thread: onCrashed first, then the report; any Throwable from either
     * step, including the one thrown when init was never called and mApplication is null, is
     * printed and swallowed. The finally block always kills the process, and System.exit(10) ends
     * the VM with status 10 if execution gets that far.
     */
    public void uncaughtException(Thread t, Throwable e) {
        try {
        	mApplication.onCrashed(t, e);

            handleException(e);
        } catch (Throwable fatality) {
            fatality.printStackTrace();
        } finally {
            // 结束当前进程.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    void handleException(Throwable e) {
    	
    	 // A null throwable, as from a direct call by developer code, is replaced with a
    	 // placeholder exception so the report still has a trace.
    	 if(e==null){ 
     		e=new Exception("Report requested by developer"); 
           }
        // Collects build and package data first; each call rewrites the keys it sets in the shared
        // properties.
        retrieveCrashData(mApplication);

        mCrashProperties.put(CUSTOM_DATA_KEY, createCustomInfoString());
        //取堆栈、异常信息.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);        
        // Prints the top exception, then the loop prints every cause in turn down to the root, all
        // into the same StringWriter.
        e.printStackTrace(printWriter);
        
        Throwable cause = e.getCause();
        // Go down to the root cause
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        final String stacktrace = result.toString();
        
        mStackString = stacktrace;
        
        // The StackTrace property holds an empty string; the trace text lives in mStackString,
        // which showCrashDialog and saveCrashReportFile append separately.
        mCrashProperties.put(STACK_TRACE_KEY, "");
        printWriter.close();

        // Logs under the AndroidRuntime tag, the tag the platform uses for its own crash traces,
        // so the trace shows up beside them in logcat.
        Log.e("AndroidRuntime", stacktrace);
        showCrashDialog();
    }

    private void showCrashDialog()
    {

        // Joins the property values, each followed by a blank line, in Hashtable key order, then
        // appends the stack trace; the keys themselves are not included.
        StringBuilder crashInfo = new StringBuilder();
        Iterator<Object> keyIterator = (Iterator<Object>) mCrashProperties.keySet().iterator();
        while (keyIterator.hasNext())
        {
            Object currentKey = keyIterator.next();
            crashInfo.append(mCrashProperties.get(currentKey)+"\n\n");
        }

        // Append the stack trace.
        crashInfo.append(mStackString);

        crashInfo.toString();

        // Clear APP cache...
        try
        {
            // Asks the application object to clear the entry stored under
            // "tourmain_advertisschema"; any exception is ignored so crash handling still reaches
            // the process kill.
            CommonApplication.getApplication(CommonApplication.getInstance()).clearObject("tourmain_advertisschema");
        }
        catch(Exception e)
        {
            // Also ignore possible exceptions with this.
        }
        
        
    }

    /**
     * Writes the report file and returns its path, or null if any step throws.
     */
    private String saveCrashReportFile()
    {
        String retVal = null;

        try
        {
            Log.d(LOG_TAG, "Writing crash report file.");

            // Get the file and make sure its parent directories exist.
            File reportFile = mApplication.getCrashReportFile();
            // Creates missing parent directories; if that fails, the FileOutputStream below throws
            // and the catch returns null.
            File reportDir = reportFile.getParentFile();
            if (!reportDir.exists())
                reportDir.mkdirs();

            // Open the file & write out the contents.
            FileOutputStream fos = new FileOutputStream(reportFile);
            // Properties.store writes a comment line, a date line and one escaped key=value line
            // per property; the raw stack trace bytes and a blank line follow after them.
            mCrashProperties.store(fos, "");
            // dynamically write the stack trace element.
            fos.write(mStackString.getBytes());
            fos.write("\n\n".getBytes());
            fos.flush();
            fos.close();

            retVal = reportFile.getPath();
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "An error occured while writing the report file...", e);
            retVal = null;
        }

        return retVal;
    }

    /**
     * Restores the handler saved by init; if there was none or init never ran, this reporter stays
     * installed.
     */
    public void disable() {
        if (mDfltExceptionHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(mDfltExceptionHandler);
        }
    }

	public void setReportUrl(String reportUrl) {
        mReportUrl = reportUrl;
	}

	/**
	 * Dumps the current logcat buffer into fileName by running LOG_COMMAND_TEMP, blocks until the
	 * command exits and logs its exit code; any failure to start or wait is logged, not rethrown.
	 */
	private static void saveLogToFile(String fileName) {
		try {
            Process process = Runtime.getRuntime().exec(
                    String.format(LOG_COMMAND_TEMP, fileName));
            process.waitFor();
			int exitValue = process.exitValue();
			Log.i(LOG_TAG, "saveLogToFile finished.exitCode = " + exitValue);
		} catch (Exception e) {
			Log.e(LOG_TAG, "saveLogToFile failed", e);
		}
	}
}
