/*
 * Logs only while isDebug is true: log builds "[key]:" plus a summary chosen by the value's
 * runtime type and writes it at error level through android.util.Log; otherwise it does nothing.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.net.Uri;
import android.util.Log;

import com.calbedor.plugin.usedcarhome.bean.CarInfoListBean;

import java.util.List;

public final class LogUtil {

	public static boolean isDebug = false;

	/**
	 * Strings are written as they are, a Uri gets a "uri:" prefix, a List is reduced to its size,
	 * a CarInfoListBean to the sizes of its lists, and anything else is turned into JSON by
	 * UCJsonParse. A null value logs just "[key]:". Example: key "page" with a three-item list
	 * logs "[page]:list_size:3".
	 */
	public static void log(String tag, String key, Object value) {
		if (isDebug) {
			StringBuilder builder = new StringBuilder();
			builder.append("[").append(key).append("]:");
			if (value != null) {
				if (value instanceof String) {
					builder.append(((String) value));
				} else if (value instanceof Uri) {
					builder.append("uri:").append(value.toString());
				} else if (value instanceof List) {
					builder.append("list_size:").append(((List) value).size());
				} else if (value instanceof CarInfoListBean) {
					CarInfoListBean carInfoListBean = (CarInfoListBean) value;
					// The service and filters parts are left out when null, while carlist and
					// cpclist print 0 instead.
					if (carInfoListBean.service != null) {
						int serviceSize = carInfoListBean.service.size();
						builder.append("\tservice_size:").append(serviceSize);
					}
					if (carInfoListBean.filters != null) {
						int filtersSize = carInfoListBean.filters.size();
						builder.append("\tfilters_size:").append(filtersSize);
					}
					int carlistSize = carInfoListBean.carlist != null ? carInfoListBean.carlist
							.size() : 0;
					builder.append("\tcarlist_size:").append(carlistSize);
					int cpclistSize = carInfoListBean.cpclist != null ? carInfoListBean.cpclist
							.size() : 0;
					builder.append("\tcpclist_size:").append(cpclistSize);
					if (carInfoListBean.quanguogou != null) {
						// quanguogou prints its position and the size of its list, or 0 for a null
						// list.
						int pos = carInfoListBean.quanguogou.position;
						builder.append("\tquanguogou_")
								.append("[pos:")
								.append(pos)
								.append("]")
								.append("_size:")
								.append(carInfoListBean.quanguogou.list != null ? carInfoListBean.quanguogou.list
										.size() : 0);
					}
				} else {
					String json = UCJsonParse.toJson(value);
					builder.append(json);
				}
			}
			Log.e(tag, builder.toString());
		}
	}

}
