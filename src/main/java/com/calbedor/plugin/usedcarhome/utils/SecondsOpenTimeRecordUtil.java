/*
 * Measures how quickly a page first shows data and reports the timings once. Callers stamp t0 in
 * onCreate, t1 in onResume, t2 to t4 around the cache read, and t5 to t7 around the network
 * request. Whichever completion method runs first, getCacheInitDataComplete or
 * httpRequestCompleteInitSuccess, calls submit. submit logs the durations in debug and sends one
 * report on a background thread; isSubmit makes later calls return early. The constructor turns
 * recording on only when debug logging is on or PluginUsedCarUtils.isAHBTesting() returns true;
 * otherwise every method does nothing.
 */
package com.calbedor.plugin.usedcarhome.utils;

import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondsOpenTimeRecordUtil {

	private final int LOGTYPE = 192000;
	private int mSubLogType;
	// 当前时间戳
	private long t0 = 0, t1 = 0, t2 = 0, t3 = 0, t4 = 0, t5 = 0, t6 = 0, t7 = 0;

	public static final int SUBLOGTYPE_HOME = 192001;
	public static final int SUBLOGTYPE_LIST = 192002;
	// 是否成功
	private boolean page_success = true;
	// 是否有缓存
	private boolean page_cache = false;
	// 是否提交过了
	private boolean isSubmit = false;
	private boolean openReportSubmit = false;
	private String mLogMessage = null;

	/**
	 * Only SUBLOGTYPE_HOME and SUBLOGTYPE_LIST set mLogMessage; any other value leaves it null,
	 * yet timing still runs.
	 */
	public SecondsOpenTimeRecordUtil(int subLogType) {
		if (LogUtil.isDebug) {
			openReportSubmit = true;
		} else {
			openReportSubmit = PluginUsedCarUtils.isAHBTesting();
		}
		mSubLogType = subLogType;
		switch (mSubLogType) {
		case SUBLOGTYPE_HOME:
			mLogMessage = "首页";
			break;
		case SUBLOGTYPE_LIST:
			mLogMessage = "列表页";
			break;

		default:
			break;
		}
	}

	/**
	 * 调用父类的onCreat的时候
	 */
	public void onCreate() {
		if (openReportSubmit) {
			t0 = System.currentTimeMillis();
		}
	}

	/**
	 * 调用父类的onResume的时候
	 */
	public void onResume() {
		if (openReportSubmit) {
			t1 = System.currentTimeMillis();
		}
	}

	/**
	 * 获取缓存的初始值
	 */
	public void getCacheStart() {
		if (openReportSubmit) {
			t2 = System.currentTimeMillis();
		}
	}

	/**
	 * 获取缓存的接收
	 */
	public void getCacheEnd() {
		if (openReportSubmit) {
			t3 = System.currentTimeMillis();
			// Set only here; it picks which durations are logged and which pageType is reported.
			page_cache = true;
		}
	}

	/**
	 * 获取缓存数据，处理设置的结束，此时缓存设置已经结束
	 */
	public void getCacheInitDataComplete() {
		if (openReportSubmit) {
			t4 = System.currentTimeMillis();
			// The cache path submits at once, so a network completion later on the same instance
			// sends no second report.
			submit();
		}
	}

	/**
	 * 请求的开始
	 */
	public void httpRequestStart() {
		if (openReportSubmit) {
			t5 = System.currentTimeMillis();
		}
	}

	/**
	 * 请求的结束，请求结果已经接受完成
	 */
	public void httpRequestEnd() {
		if (openReportSubmit) {
			t6 = System.currentTimeMillis();
		}
	}

	/**
	 * http数据处理结束，且已设置完毕，提交统计数据
	 * 
	 * @param bSuccess
	 *            //是否设置数据成功
	 */
	public void httpRequestCompleteInitSuccess(boolean bSuccess) {
		if (openReportSubmit) {
			page_success = bSuccess;
			t7 = System.currentTimeMillis();
			submit();
		}
	}

	private void submit() {
		if (!openReportSubmit) {
			return;
		}
		if (isSubmit) {
			return;
		}

		if (LogUtil.isDebug) {
			long tt;
			// Stamps never set stay 0. With cache, t0=0, t2=100, t3=130, t4=180 logs a 30 ms cache
			// read, 50 ms for setting data and 180 ms in total. Without cache, t5-t0 is the layout
			// step, t6-t5 the request, t7-t6 setting data and t7-t0 the total.
			if (page_cache) {
				tt = t3 - t2;
				LogUtil.log("秒开", mLogMessage + "-取缓存", String.format("耗时:%s", tt));
				tt = t4 - t3;
				LogUtil.log("秒开", mLogMessage + "-设置数据", String.format("耗时:%s", tt));
				tt = t4 - t0;
			} else {
				tt = t5 - t0;
				LogUtil.log("秒开", mLogMessage + "-初始化xml", String.format("耗时:%s", tt));
				tt = t6 - t5;
				LogUtil.log("秒开", mLogMessage + "-网络请求时间", String.format("耗时:%s", tt));
				tt = t7 - t6;
				LogUtil.log("秒开", mLogMessage + "-设置数据", String.format("耗时:%s", tt));
				tt = t7 - t0;
			}
			LogUtil.log("秒开", mLogMessage + (page_cache ? "-有缓存" : "-无缓存"),
					String.format("耗时:%s", tt));
		}

		// 在启动线程前标记，避免重复提交
		isSubmit = true;

		new Thread(new Runnable() {

			@Override
			public void run() {
				String dataJson = null;
				JSONObject dataobj = new JSONObject();
				try {
					// If a JSONException occurs, dataJson stays null and the report is still sent
					// with null data.
					dataobj.put("pageType", page_cache ? "0xA1" : "0xB1");
					dataobj.put("status", page_success ? "1" : "0");
					dataobj.put("t0", String.valueOf(t0));
					dataobj.put("t1", String.valueOf(t1));
					dataobj.put("t2", String.valueOf(t2));
					dataobj.put("t3", String.valueOf(t3));
					dataobj.put("t4", String.valueOf(t4));
					dataobj.put("t5", String.valueOf(t5));
					dataobj.put("t6", String.valueOf(t6));
					dataobj.put("t7", String.valueOf(t7));
					dataJson = dataobj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 秒开上报：logtype 192000，subLogtype 首页/列表页，pageType 0xA1有缓存 0xB1无缓存
				TemplateReport.generalTempReportLog(LOGTYPE, mSubLogType,
						mLogMessage, dataJson);
			}
		}).start();
	}

}
