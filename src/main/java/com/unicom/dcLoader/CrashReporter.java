/*
 * Registers itself as the process-wide uncaught exception handler. When the failing stack passes
 * through one of several package prefixes, it writes a JSON crash record to a hidden directory
 * under the app's files dir, then hands the exception on to the previous handler.
 * uploadPendingCrash() later posts one stored file to the crash server and deletes it once the
 * reply body is "SUCCESS". init(Context) must run first: it sets the context used by every file,
 * telephony and preference lookup. Records over 10 * 1024 characters are dropped instead of being
 * stored or sent.
 */
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	private static final String CRASH_URL = "https://unilog.wostore.cn:8061/logserver/unipay/unipaycash";
	private static CrashReporter instance;
	private DateFormat dateFormat;
	private Context context;
	/**
	 * The handler that was in place before init(); each crash is passed on to it so normal crash
	 * handling still happens.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Shared between crashes: collectDeviceInfo clears and refills it before each report.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private boolean debugEnabled = false;

	/**
	 * The dash-separated pattern keeps crash file names free of spaces and colons.
	 */
	private CrashReporter() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	}

	public static CrashReporter getInstance() {
		if (null == instance) {
			instance = new CrashReporter();
		}
		return instance;
	}

	private String getCrashFilePath(Context context, String filename) {
		return getCrashDir(context) + filename;
	}

	/**
	 * Reads the whole file in 1 KB chunks and decodes it as UTF-8 only at the end, so any error
	 * returns "".
	 */
	private String readFile(String strFile) {
		String s = "";
		try {
			byte[] aryLogContent = new byte[1024];
			File f = new File(strFile);
			FileInputStream fileinputStream = new FileInputStream(f);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			int i;
			while ((i = fileinputStream.read(aryLogContent)) != -1) {
				bytearrayoutputstream.write(aryLogContent, 0, i);
			}
			bytearrayoutputstream.flush();
			fileinputStream.close();
			s = new String(bytearrayoutputstream.toByteArray(), "utf-8");
			bytearrayoutputstream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return s;
	}

	/**
	 * Joins lines without their terminators, so a multi-line reply becomes one string; the stream
	 * is closed in all cases.
	 */
	private String readStream(InputStream is) {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	private void saveCrashLog(String content) {
		try {
			long timestamp = System.currentTimeMillis();
			// The formatted time plus the millisecond timestamp keeps two crashes in the same
			// second distinct. The prefix must match the filter in uploadPendingCrash. Write
			// errors are swallowed.
			String filename = "unipaysdk-crash-"
					+ dateFormat.format(new Date()) + "-" + timestamp + ".txt";
			logDebug("save crash:" + filename);
			File fileDir = new File(getCrashDir(context));
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			FileOutputStream output = new FileOutputStream(
					getCrashDir(context) + filename);
			output.write(content.getBytes());
			output.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Posts on a new thread; any reply other than "SUCCESS" (case-insensitive) stores the log
	 * locally for a later upload.
	 */
	private void uploadCrashFile(final String crashLog) {
		if (null != crashLog && !TextUtils.isEmpty(crashLog)) {
			try {
				Thread thread = new Thread() {
					@Override
					public void run() {
						// 执行异步操作
						String ret = postJson(CRASH_URL, crashLog);
						if (ret.equalsIgnoreCase("SUCCESS")) {
							logDebug("upload crash succ");
						} else {
							saveCrashLog(crashLog);
						}
					}
				};
				thread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A log over 10 * 1024 characters is deleted without upload. Otherwise the file is removed
	 * only after a "SUCCESS" reply, so a failed post leaves it for the next call.
	 */
	private void uploadCrashLog(final String crashLog, final String filename) {
		logDebug("upload crashlog:" + filename);
		if (crashLog.length() > (10 * 1024)) {// 最多上传10k
			deleteCrashFile(filename);
		} else {
			if (null != crashLog && !TextUtils.isEmpty(crashLog)) {
				try {
					Thread thread = new Thread() {
						@Override
						public void run() {
							// 执行异步操作
							String ret = postJson(CRASH_URL, crashLog);
							if (ret.equalsIgnoreCase("SUCCESS")) {
								deleteCrashFile(filename);
							}
						}
					};
					thread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Scans at most the first 101 frames (i runs 0 to 100) for the listed prefixes. Returns true
	 * whenever saveCrashReport returns normally, even if it drops the record; a null throwable or
	 * no match gives false.
	 */
	private boolean reportSelfCrash(Throwable ex) {
		boolean handled = false;
		boolean selfException = false;
		if (null != ex) {
			StackTraceElement[] stackTraces = ex.getStackTrace();
			if (null != stackTraces) {
				logDebug("stacktrace:" + stackTraces.length);
				int i = 0;
				for (StackTraceElement stackTraceElement : stackTraces) {
					logDebug(stackTraceElement.getClassName());
					if (i > 100) {
						break;
					} else {
						i++;
						if (stackTraceElement.getClassName().startsWith(
								"com.unipay.")
								|| stackTraceElement.getClassName()
										.startsWith("com.webdownload.")
								|| stackTraceElement.getClassName()
										.startsWith("com.wostore.")
								|| stackTraceElement.getClassName()
										.startsWith("com.xiaowo.")
								|| stackTraceElement.getClassName()
										.startsWith("com.unicom.")) {
							selfException = true;
							break;
						}
					}
				}
			}
			if (selfException) {
				logDebug("selfException");
				try {
					saveCrashReport(ex);
					handled = true;
				} catch (Exception ce) {
				}
			}
		}
		return handled;
	}

	/**
	 * Returns the reply body only for HTTP 200; any other status or any exception gives "", which
	 * callers treat as a failed upload. Both timeouts are 12 seconds.
	 */
	private String postJson(String url, String json) {
		String result = "";
		try {
			HttpPost request = new HttpPost(url);
			request.addHeader("Content-Type", "application/json;charset=utf-8");
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, 12000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 12000);
			HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
			HttpProtocolParams.setHttpElementCharset(httpParameters, "UTF-8");
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			StringEntity entity = new StringEntity(json, "UTF-8");
			request.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(request);
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				result = readStream(httpResponse.getEntity().getContent());
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Depth-first, because File.delete removes a directory only once it is empty.
	 */
	private void deleteRecursively(File f) {
		File[] files = f.listFiles();
		for (File file : files) {
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					deleteRecursively(file);
				}
			}
		}
		try {
			f.delete();
		} catch (Exception ex) {
		}
	}

	private void deleteCrashFile(String filename) {
		try {
			String fileFullPath = this.getCrashFilePath(context, filename);
			File fileTodel = new File(fileFullPath);
			if (fileTodel.exists()) {
				fileTodel.delete();
				logDebug("delete local crash file:" + filename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the current default handler before replacing it so uncaughtException can chain to it.
	 * Debug logging turns on only when the MD5 hex of the IMSI equals a fixed digest.
	 */
	public void init(Context context) {
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		String md5imsi = md5(getImsi());
		if (md5imsi.equalsIgnoreCase("d071e4bc28dd695367f77f15e638f9e0")) {
			debugEnabled = true;
		}
	}

	/**
	 * Hex-encodes two characters per byte: -5 becomes 251, giving "fb", and 10 gets a leading
	 * zero, giving "0a". Returns "" if MD5 is unavailable.
	 */
	private static String md5(String imsi) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(imsi.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True as soon as any network reports CONNECTED.
	 */
	private boolean isNetworkAvailable(Context context) {
		boolean ret = false;
		ConnectivityManager cm;
		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		if (netInfo != null) {
			for (int i = 0; i < netInfo.length; i++) {
				if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Uploads only the first matching file per call, leaving the rest for later calls. If the
	 * directory is missing, list returns null and nothing happens.
	 */
	public void uploadPendingCrash() {
		if (isNetworkAvailable(context)) {
			String crashDirPath = this.getCrashDir(this.context);
			File crashDir = new File(crashDirPath);
			String[] crashFilenames = crashDir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					if (name.startsWith("unipaysdk-crash-")) {
						logDebug("Find local crash file:" + name);
						return true;
					} else {
						return false;
					}
				}
			});
			if (null != crashFilenames) {
				if (crashFilenames.length > 0) {
					String crashLog = readFile(this.getCrashFilePath(this.context,
							crashFilenames[0]));
					uploadCrashLog(crashLog, crashFilenames[0]);
				}
			}

		}
	}

	/**
	 * Removing the directory also allows new reports, because saveCrashReport skips saving while
	 * the directory exists.
	 */
	public void clearCrashDir(Context context) {
		// 清除崩溃文件
		try {
			String crashPath = getCrashDir(context);
			File fileDropOldCrash = new File(crashPath);
			if (fileDropOldCrash.exists()) {
				deleteRecursively(fileDropOldCrash);
			}
		} catch (Exception ce) {
			ce.printStackTrace();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		reportSelfCrash(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void logDebug(String info) {
		if (debugEnabled) {
			Log.e("unipaysdk", "unipaysdk:" + info);
		}
	}

	/**
	 * saveCrashLog creates the crash directory, so after one record is saved every later crash is
	 * dropped until clearCrashDir removes the directory.
	 */
	private void saveCrashReport(Throwable ex) throws JSONException {
		String crashPath = getCrashDir(context);
		File fileDropOldCrash = new File(crashPath);
		// 崩溃目录已存在时丢弃本次日志
		if (fileDropOldCrash.exists()) {
			logDebug("drop crash log");
			return;
		} else {
			this.collectDeviceInfo(context);
			JSONObject infoJS = new JSONObject();
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Keys are upper-cased, so "imsi" becomes "IMSI", while Build field names are
				// already upper case.
				String keyU = key.toUpperCase();
				infoJS.put(keyU, value);
			}
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			int i = 0;
			// Each printStackTrace also prints that cause's own nested causes; the loop stops
			// after 31 extra causes.
			while (cause != null) {
				if (i > 30) {
					break;
				}
				i++;
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			String result = writer.toString();
			// Tabs replace line breaks so the whole trace sits on one line inside the JSON string.
			result = result.replace("\n", "\t").replace("\r", "\t");
			infoJS.put("CAUSE", result);
			// Hashing only the flattened trace gives the same value for identical crashes on any
			// device.
			String md5 = md5(result);
			infoJS.put("MD5", md5);
			String crashLog = infoJS.toString();
			logDebug("crashsize:" + crashLog.length());
			if (crashLog.length() > (10 * 1024)) {// 最多上传10k
				return;
			} else {
				try {
					this.saveCrashLog(crashLog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This getter and the next two read the unicom_cl preferences under sp_001, sp_002 and sp_009,
	 * returning "" when a key is absent.
	 */
	private String getAppId(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"unicom_cl", Activity.MODE_PRIVATE);
		return mySharedPreferences.getString("sp_001", "");
	}

	private String getChannel(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"unicom_cl", Activity.MODE_PRIVATE);
		return mySharedPreferences.getString("sp_002", "");
	}

	private String getSdkVersion(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"unicom_cl", Activity.MODE_PRIVATE);
		return mySharedPreferences.getString("sp_009", "");
	}

	/**
	 * Falls back to fifteen zeros when the id is empty or the call throws, for example without the
	 * phone-state permission.
	 */
	private String getImei() {
		String ret = "000000000000000";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();
			if (null != imei && !TextUtils.isEmpty(imei)) {
				ret = imei;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	private String getImsi() {
		String ret = "000000000000000";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telephonyManager.getSubscriberId();
			if (null != imsi && !TextUtils.isEmpty(imsi)) {
				ret = imsi;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Ends with a separator so callers can append a bare file name.
	 */
	private String getCrashDir(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator
				+ ".unipaysdkcrash" + File.separator;
	}

	/**
	 * Copies every static field of Build by reflection; a null field throws inside the inner try
	 * and is skipped. A failed package lookup leaves the map empty, and a later failure leaves it
	 * partly filled.
	 */
	private void collectDeviceInfo(Context ctx) {
		try {
			this.deviceInfo.clear();
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
				deviceInfo.put("package", pi.packageName);
				deviceInfo.put("appname", pi.applicationInfo.loadLabel(
						ctx.getPackageManager()).toString());
				deviceInfo.put("channel", getChannel(this.context));
				deviceInfo.put("appid", getAppId(this.context));
				deviceInfo.put("sdkver", getSdkVersion(this.context));
				deviceInfo.put("apiver", "1.0.0LS20160119");
				deviceInfo.put("imsi", getImsi());
				deviceInfo.put("imei", getImei());
				Field[] fields = Build.class.getDeclaredFields();
				for (Field field : fields) {
					try {
						field.setAccessible(true);
						deviceInfo.put(field.getName(), field.get(null).toString());
					} catch (Exception e) {
					}
				}
				deviceInfo.put("os", Build.VERSION.SDK_INT + "");
				deviceInfo.put("codename", Build.VERSION.CODENAME + "");
				deviceInfo.put("release", Build.VERSION.RELEASE + "");
				deviceInfo.put("crashid", "10000");
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = sDateFormat.format(new Date());
				deviceInfo.put("datetime", date + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
