/*
 * Builds a crash report from the ACRA report data and posts it to a fixed web address through
 * VolleyWebService. createCrashLog joins the package, Android version, device manufacturer, model
 * and stack trace into one text, with "\n<br>" between the parts. send wraps that text in a
 * JSONObject together with the app name, the country of the current locale, the current date and
 * the version name. Each of those extra values ends in a newline. The object is then sent as the
 * single form field "data". The success and failure callbacks only write to the log, and only when
 * DEBUG is set.
 */
package media.music.audio.player.mp3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request.Method;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import media.music.audio.player.mp3.service.VolleyOnResponseListener;
import media.music.audio.player.mp3.service.VolleyWebService;
import media.music.audio.player.mp3.utils.MusicPlayerUtils;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicCrashReporter implements ReportSender {

	private Context mContext=null;

	private static String BASE_URL="http://www.crashreports.example/report.php";
	/**
	 * Read from MusicPlayerUtils.DEBUG each time a reporter is built, so it gates every log call
	 * made by that instance.
	 */
	private boolean DEBUG=MusicPlayerUtils.DEBUG;

	public MusicCrashReporter(Context context) { this.mContext=context; }

	private String createCrashLog(CrashReportData errorContent) {
		String appName="\n<br>Package: "+errorContent.get(ReportField.PACKAGE_NAME)+"\n<br>";
		String androidVersion="Android: "+errorContent.get(ReportField.ANDROID_VERSION)+"\n<br>";
		// Unlike the other values, the manufacturer is read from the running device's Build
		// constants, not from the report data.
		String manufacturer="Manufacturer: "+android.os.Build.MANUFACTURER+"\n<br>";
		String model="Model: "+errorContent.get(ReportField.PHONE_MODEL)+"\n<br>";
		String stackTrace=errorContent.get(ReportField.STACK_TRACE);
		// The stack trace comes last, after an extra break, so the short device lines come before
		// it.
		String text="\n<br>Application Name : "+"FreeMusicAndMP3Player"+" \n<br>"+appName+androidVersion+manufacturer+model+"\n<br>"+stackTrace;
		return text;
	}

	@Override
	public void send(final Context context,final CrashReportData errorContent) throws ReportSenderException {


		String crashLog=createCrashLog(errorContent);

		VolleyWebService mVolleyWebService;

		if(DEBUG)Log.v("FreeMusicPlayer",crashLog.toString());


		if(DEBUG)Log.v("FreeMusicPlayer","url : "+BASE_URL);

		mVolleyWebService=new VolleyWebService();

		// The locale comes from the context passed to the constructor, not from the context
		// argument of send.
		Resources resources=mContext.getResources();
		Configuration conf=resources.getConfiguration();

		String locale=conf.locale.getCountry();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("AppName", "FreeMusicAndMP3Player"+"\n");
			jsonObject.put("Country", locale+"\n");
			jsonObject.put("Date", new Date().toString()+"\n");
			jsonObject.put("Version",errorContent.get(ReportField.APP_VERSION_NAME)+"\n");
			jsonObject.put("CrashLog",crashLog);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		// The whole JSON object is turned into one string under the key "data", so the server gets
		// one form field, not one per value.
		params.put("data",jsonObject.toString());

		// The POST also uses the constructor's context. Neither callback retries or passes the
		// result on.
		mVolleyWebService.postWebService(Method.POST, BASE_URL, params, mContext, new VolleyOnResponseListener(){

			@Override
			public void onSuccess(String msg) {
				if(DEBUG)Log.v("FreeMusicPlayer","Response : "+msg);
			}

			@Override
			public void onFailure(String error) {
				if(DEBUG)Log.v("FreeMusicPlayer","Error : "+error);
			}

		});
	}
}
