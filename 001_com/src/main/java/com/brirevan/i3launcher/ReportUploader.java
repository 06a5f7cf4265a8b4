package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.bigdata.report.config.diversionreport.DiversionReportConfig;
import com.brirevan.bigdata.report.db.DbRecord;

import java.io.File;
