// Stand-in for the host app's log-report class TemplateReport: records template reports in REPORTS.
package com.miravex.autohome.ahlogreportsystem.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateReport {

    public record Report(int logType, int subLogType, String message, String dataJson) {
    }

    public static final List<Report> REPORTS = Collections.synchronizedList(new ArrayList<Report>());

    public static void generalTempReportLog(int logType, int subLogType, String message, String dataJson) {
        REPORTS.add(new Report(logType, subLogType, message, dataJson));
    }
}
