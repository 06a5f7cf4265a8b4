/*
 * Aggregates a stream of HTTP request events into one row of counts, maxima and truncated means
 * per metric, all exposed as text through getters, setters and toString. Callers build it with the
 * first event and pass every later event to update. Both read the same event accessors and walk
 * the same branches, but the constructor assigns values while update increments, compares or
 * averages them through add, max and avg. Those helpers share the string fields with the rest of
 * the class, and avg also reads the request and not-request counters to learn how many events
 * carried timings, so update bumps the request counters only after its metric block. Events whose
 * DNS provider is -1 are counted but add nothing to any metric.
 */
package com.brirevan.http.bigdata.index;

import com.brirevan.httplib.constant.HttpRequestEvent;

/**
 * Running summary of HTTP request events. The constructor seeds it from the first event and update
 * folds in each later one. Every count, time and length is kept as decimal integer text, and
 * update parses that text back before changing it; only the exact sums behind the averages are
 * kept as numbers.
 */
public class HttpRequestSummary {

  /**
   * Until the constructor replaces them, each of these holds the key toString prints for it,
   * except netTag, which starts as "unknown"; update replaces all seven with the latest event's
   * values, so they describe the most recent event rather than the first.
   */
  String pkgName = "pkg_name"; //包名
  String appVer = "app_ver"; //版本code
  String optUrl = "opt_url"; //请求url path+method
  String host = "host"; //请求Host
  String reqDate = "req_date"; //发送请求时的日期
  String reqHour = "req_hour"; //发送请求时的小时
  String netTag = "unknown"; //当前网络类型(二四G,三四G)

  /**
   * Counters and metrics default to "0". The constructor overwrites each one except the strategy
   * counters, which keep "0" when the provider value matches none of the branches, and the
   * metrics, which keep "0" when the provider is -1.
   */
  String dnsResultSuccessCount = "0"; //dns解析结果,成功次数
  String dnsResultFailedCount = "0"; //dns解析结果,失败次数

  /**
   * Provider -1 feeds the not-request counter, 0 the cache one, 1 the local one and 2 the self
   * one; any other integer leaves all four unchanged, so their sum can fall short of the number of
   * events seen.
   */
  String dnsStrategyCacheCount = "0"; //本次命中http本地缓存次数
  String dnsStrategyNotRequestCount = "0"; //http没有使用dns之前的次数
  String dnsStrategySelfCount = "0"; //http使用建立的dns实现类次数
  String dnsStrategyLocalCount = "0"; //http使用系统默认dns次数

  /**
   * Each avg field holds a truncated mean and each max field the largest value over events whose
   * provider is not -1; update parses both the stored text and the event's text as int, so values
   * it folds in must be decimal integers within int range.
   */
  String avgDnsCostTime = "0"; //dns解析耗时平均
  String maxDnsCostTime = "0"; //dns解析耗时最大

  String avgReqContentLength = "0"; //请求数据量的平均
  String maxReqContentLength = "0"; //请求数据量的最大值
  String avgRespContentLength = "0"; //响应数据量的平均
  String maxRespContentLength = "0"; //响应数据量的最大值

  String avgInterceptorLogTime = "0"; //日志Interceptor耗时平均
  String maxInterceptorLogTime = "0"; //日志Interceptor耗时最大

  String avgInterceptorShutdownLctTime = "0"; //容灾Interceptor耗时平均
  String maxInterceptorShutdownLctTime = "0"; //容灾Interceptor耗时最大

  String avgInterceptorTimeoutTime = "0"; //超时自动取消Interceptor耗时平均
  String maxInterceptorTimeoutTime = "0"; //超时自动取消Interceptor耗时最大

  String avgInterceptorMonitorTime = "0"; //网络流量监控Interceptor耗时平均
  String maxInterceptorMonitorTime = "0"; //网络流量监控Interceptor耗时最大

  String avgInterceptorPreprocessorTime = "0"; //预处理事件处理Interceptor耗时平均
  String maxInterceptorPreprocessorTime = "0"; //预处理事件处理Interceptor耗时最大

  String avgInterceptorReqTime = "0"; //组装完整的URL事件Interceptor耗时平均
  String maxInterceptorReqTime = "0"; //组装完整的URL事件Interceptor耗时最大

  String avgInterceptorRespTime = "0"; //获取json对象事件处理Interceptor耗时平均
  String maxInterceptorRespTime = "0"; //获取json对象事件处理Interceptor耗时最大
  String avgCallServerCostTime = "0"; //call.execute()耗时平均
  String maxCallServerCostTime = "0"; //call.execute()耗时最大
  String avgTotalCostTime = "0"; //整个http请求耗时平均
  String maxTotalCostTime = "0"; //整个http请求耗时最大

  /**
   * The code must equal "200" exactly to count as a success; "201", " 200" or null count as
   * failures. Every event bumps exactly one of the two, so their sum is the number of events seen,
   * which avg uses to find its divisor.
   */
  String reqSuccessCount = "0"; //http请求成功次数
  String reqFailedCount = "0"; //http请求失败次数

  /** Exact sums behind the twelve averages, in the order update folds them in. */
  private final long[] sums = new long[12];


  /**
   * Metric text is copied verbatim here, not parsed, so a fractional or non-numeric value is
   * accepted now and only throws NumberFormatException in the next update's max or avg. The sums
   * array stays all zero; avg seeds each slot itself while fewer than two timed events have been
   * counted.
   */
  public HttpRequestSummary(HttpRequestEvent httpRequestEvent) {
    pkgName = httpRequestEvent.getPkgName();
    appVer = httpRequestEvent.getAppVer();
    optUrl = httpRequestEvent.getOptUrl();
    host = httpRequestEvent.getHost();
    reqDate = httpRequestEvent.getReqDate();
    reqHour = httpRequestEvent.getReqHour();
    reqHour = httpRequestEvent.getReqHour();
    netTag = httpRequestEvent.getNetTag();
    // Boolean.parseBoolean yields true only for "true" in any letter case; null or any other text
    // counts as a DNS failure.
    boolean result = Boolean.parseBoolean(httpRequestEvent.getDnsResult());
    // Integer.parseInt throws NumberFormatException on null, blank or non-integer provider text,
    // so no summary is built for such an event.
    int dnsStrategy = Integer.parseInt(httpRequestEvent.getDnsProvider());
    if (result) {
      this.dnsResultSuccessCount = "1";
      this.dnsResultFailedCount = "0";
    } else {
      this.dnsResultSuccessCount = "0";
      this.dnsResultFailedCount = "1";
    }

    // Provider "0" makes dnsStrategyCacheCount "1" and the other three "0"; provider "7" matches
    // no branch, leaves all four at their "0" defaults, and still enters the metric block below.
    if (dnsStrategy == -1) {
      this.dnsStrategyNotRequestCount = "1";
      this.dnsStrategyCacheCount = "0";
      this.dnsStrategyLocalCount = "0";
      this.dnsStrategySelfCount = "0";
    } else if (dnsStrategy == 0) {
      this.dnsStrategyNotRequestCount = "0";
      this.dnsStrategyCacheCount = "1";
      this.dnsStrategyLocalCount = "0";
      this.dnsStrategySelfCount = "0";
    } else if (dnsStrategy == 1) {
      this.dnsStrategyNotRequestCount = "0";
      this.dnsStrategyCacheCount = "0";
      this.dnsStrategyLocalCount = "1";
      this.dnsStrategySelfCount = "0";
    } else if (dnsStrategy == 2) {
      this.dnsStrategyNotRequestCount = "0";
      this.dnsStrategyCacheCount = "0";
      this.dnsStrategyLocalCount = "0";
      this.dnsStrategySelfCount = "1";
    }

    // A first event with provider -1 leaves every metric at "0". If the next event has provider 0
    // and DNS time "40", avg sees count 1 - 1 = 0, seeds the sum at 0 and returns "40", and
    // max("0", "40") also gives "40".
    if (dnsStrategy != -1) {
      this.avgDnsCostTime = httpRequestEvent.getDnsCostTime();
      this.maxDnsCostTime = httpRequestEvent.getDnsCostTime();
      this.avgReqContentLength = httpRequestEvent.getReqContentLength();
      this.maxReqContentLength = httpRequestEvent.getReqContentLength();
      this.avgRespContentLength = httpRequestEvent.getRespContentLength();
      this.maxRespContentLength = httpRequestEvent.getRespContentLength();

      this.avgInterceptorLogTime = httpRequestEvent.getInterceptorLogTime();
      this.maxInterceptorLogTime = httpRequestEvent.getInterceptorLogTime();
      this.avgInterceptorShutdownLctTime = httpRequestEvent.getInterceptorShutdownLctTime();
      this.maxInterceptorShutdownLctTime = httpRequestEvent.getInterceptorShutdownLctTime();
      this.avgInterceptorTimeoutTime = httpRequestEvent.getInterceptorTimeoutTime();
      this.maxInterceptorTimeoutTime = httpRequestEvent.getInterceptorTimeoutTime();
      this.avgInterceptorMonitorTime = httpRequestEvent.getInterceptorMonitorTime();
      this.maxInterceptorMonitorTime = httpRequestEvent.getInterceptorMonitorTime();
      this.avgInterceptorPreprocessorTime = httpRequestEvent.getInterceptorPreprocessorTime();
      this.maxInterceptorPreprocessorTime = httpRequestEvent.getInterceptorPreprocessorTime();
      this.avgInterceptorReqTime = httpRequestEvent.getInterceptorReqTime();
      this.maxInterceptorReqTime = httpRequestEvent.getInterceptorReqTime();
      this.avgInterceptorRespTime = httpRequestEvent.getInterceptorRespTime();
      this.maxInterceptorRespTime = httpRequestEvent.getInterceptorRespTime();

      this.avgCallServerCostTime = httpRequestEvent.getCallServerCostTime();
      this.maxCallServerCostTime = httpRequestEvent.getCallServerCostTime();
      this.avgTotalCostTime = httpRequestEvent.getTotalCostTime();
      this.maxTotalCostTime = httpRequestEvent.getTotalCostTime();
    }

    // With the literal first, a null code falls through to the failure branch instead of throwing.
    if ("200".equals(httpRequestEvent.getCode())) {
      this.reqSuccessCount = "1";
      this.reqFailedCount = "0";
    } else {
      this.reqSuccessCount = "0";
      this.reqFailedCount = "1";
    }

  }

  /**
   * Call once for each event after the first. The descriptive fields take the new event's values
   * outright. A failed parse stops the call with NumberFormatException after the steps already
   * done: a bad provider leaves every counter untouched, but a bad metric value can leave earlier
   * metrics updated while the request counters are not.
   */
  public void update(HttpRequestEvent httpRequestEvent) {
    pkgName = httpRequestEvent.getPkgName();
    appVer = httpRequestEvent.getAppVer();
    optUrl = httpRequestEvent.getOptUrl();
    host = httpRequestEvent.getHost();
    reqDate = httpRequestEvent.getReqDate();
    reqHour = httpRequestEvent.getReqHour();
    netTag = httpRequestEvent.getNetTag();
    boolean result = Boolean.parseBoolean(httpRequestEvent.getDnsResult());
    int dnsStrategy = Integer.parseInt(httpRequestEvent.getDnsProvider());
    if (result) {
      this.dnsResultSuccessCount = add(this.dnsResultSuccessCount);
    } else {
      this.dnsResultFailedCount = add(this.dnsResultFailedCount);
    }

    // The not-request counter goes up before the metric block, but only for events that skip that
    // block, so the count avg derives never includes the event being folded in.
    if (dnsStrategy == -1) {
      this.dnsStrategyNotRequestCount = add(this.dnsStrategyNotRequestCount);
    } else if (dnsStrategy == 0) {
      this.dnsStrategyCacheCount = add(this.dnsStrategyCacheCount);
    } else if (dnsStrategy == 1) {
      this.dnsStrategyLocalCount = add(this.dnsStrategyLocalCount);
    } else if (dnsStrategy == 2) {
      this.dnsStrategySelfCount = add(this.dnsStrategySelfCount);
    }


    // Events with unrecognised providers such as 3 still reach this block and are counted by avg,
    // because its count subtracts only not-request events.
    if (dnsStrategy != -1) {
      //用户没有做任何网络时，相关字段没用数据，跳过这部分
      this.avgDnsCostTime = avg(this.avgDnsCostTime, httpRequestEvent.getDnsCostTime(), 0);
      this.maxDnsCostTime = max(this.maxDnsCostTime, httpRequestEvent.getDnsCostTime());
      // The third argument picks the metric's slot in sums. Slots run 0 to 11 in this order and
      // must stay distinct, since each slot carries one metric's running total from one call to
      // the next.
      this.avgReqContentLength = avg(this.avgReqContentLength, httpRequestEvent.getReqContentLength(), 1);
      this.maxReqContentLength = max(this.maxReqContentLength, httpRequestEvent.getReqContentLength());
      this.avgRespContentLength = avg(this.avgRespContentLength, httpRequestEvent.getRespContentLength(), 2);
      this.maxRespContentLength = max(this.maxRespContentLength, httpRequestEvent.getRespContentLength());
      this.avgInterceptorLogTime = avg(this.avgInterceptorLogTime, httpRequestEvent.getInterceptorLogTime(), 3);
      this.maxInterceptorLogTime = max(this.maxInterceptorLogTime, httpRequestEvent.getInterceptorLogTime());
      this.avgInterceptorShutdownLctTime = avg(this.avgInterceptorShutdownLctTime, httpRequestEvent.getInterceptorShutdownLctTime(), 4);
      this.maxInterceptorShutdownLctTime = max(this.maxInterceptorShutdownLctTime, httpRequestEvent.getInterceptorShutdownLctTime());
      this.avgInterceptorTimeoutTime = avg(this.avgInterceptorTimeoutTime, httpRequestEvent.getInterceptorTimeoutTime(), 5);
      this.maxInterceptorTimeoutTime = max(this.maxInterceptorTimeoutTime, httpRequestEvent.getInterceptorTimeoutTime());
      this.avgInterceptorMonitorTime = avg(this.avgInterceptorMonitorTime, httpRequestEvent.getInterceptorMonitorTime(), 6);
      this.maxInterceptorMonitorTime = max(this.maxInterceptorMonitorTime, httpRequestEvent.getInterceptorMonitorTime());
      this.avgInterceptorPreprocessorTime = avg(this.avgInterceptorPreprocessorTime, httpRequestEvent.getInterceptorPreprocessorTime(), 7);
      this.maxInterceptorPreprocessorTime = max(this.maxInterceptorPreprocessorTime, httpRequestEvent.getInterceptorPreprocessorTime());
      this.avgInterceptorReqTime = avg(this.avgInterceptorReqTime, httpRequestEvent.getInterceptorReqTime(), 8);
      this.maxInterceptorReqTime = max(this.maxInterceptorReqTime, httpRequestEvent.getInterceptorReqTime());
      this.avgInterceptorRespTime = avg(this.avgInterceptorRespTime, httpRequestEvent.getInterceptorRespTime(), 9);
      this.maxInterceptorRespTime = max(this.maxInterceptorRespTime, httpRequestEvent.getInterceptorRespTime());
      // Call-server and total cost take the last two slots; another averaged metric would need
      // slot 12 and a larger sums array.
      this.avgCallServerCostTime = avg(this.avgCallServerCostTime, httpRequestEvent.getCallServerCostTime(), 10);
      this.maxCallServerCostTime = max(this.maxCallServerCostTime, httpRequestEvent.getCallServerCostTime());
      this.avgTotalCostTime = avg(this.avgTotalCostTime, httpRequestEvent.getTotalCostTime(), 11);
      this.maxTotalCostTime = max(this.maxTotalCostTime, httpRequestEvent.getTotalCostTime());
    }
    // The request counters move only after the metrics. With two earlier timed events summing 20
    // and a new value of 40, avg returns 60 / 3 = "20"; bumping a counter first would make count
    // 3, skip the reseed and return 60 / 4 = "15".
    if ("200".equals(httpRequestEvent.getCode())) {
      this.reqSuccessCount = add(this.reqSuccessCount);
    } else {
      this.reqFailedCount = add(this.reqFailedCount);
    }
  }

  /**
   * Parses, adds one and re-renders, so "41" becomes "42". Non-integer text throws
   * NumberFormatException, and at Integer.MAX_VALUE the int wraps, giving "-2147483648".
   */
  private String add(String count) {
    int value = Integer.parseInt(count);
    value += 1;
    return String.valueOf(value);
  }

  /**
   * Compares the parsed ints, not the text, so "9" against "12" gives "12", where comparing the
   * strings would keep "9". Decimal text such as "1.5", or a value outside int range, throws
   * NumberFormatException.
   */
  private String max(String a, String b) {
    int valueA = Integer.parseInt(a);
    int valueB = Integer.parseInt(b);
    return String.valueOf(Math.max(valueA, valueB));
  }

  /**
   * a is the field's current text, b the new event's value and metric the slot in sums. The result
   * is the new text for the avg field; update stores it and passes it back as a on the next call.
   */
  private String avg(String a, String b, int metric) {
    int valueA = Integer.parseInt(a);
    int valueB = Integer.parseInt(b);
    // a is the mean of the earlier events that carried times: update calls this before it counts
    // the request, and those events are the counted requests less the not-request ones. Up to one
    // such event a is exact, so the metric's sum starts from it; after that the sum goes on
    // exactly, and only the reported mean truncates toward zero: 0, 0 and 9 give "3".
    long count = Long.parseLong(reqSuccessCount) + Long.parseLong(reqFailedCount) - Long.parseLong(dnsStrategyNotRequestCount);
    // Count is 0 when no earlier event carried timings, so the slot starts at 0; it is 1 after
    // exactly one such event, so the slot starts from that event's value.
    if (count <= 1) {
      // count is a long, so the product is computed in long and cannot overflow int.
      sums[metric] = valueA * count;
    }
    // Each slot grows by one int per timed event and is kept as a long, so sums of many large
    // values stay exact.
    sums[metric] += valueB;
    // count + 1 is at least 1 while the counters come only from events, so there is no division by
    // zero; a slot holding 25 over two events returns "12".
    return String.valueOf(sums[metric] / (count + 1));
  }

  public String getPkgName() {
    return pkgName;
  }

  /**
   * Like the other descriptive setters, the value set here lasts only until the next update copies
   * in the event's own value.
   */
  public void setPkgName(String pkgName) {
    this.pkgName = pkgName;
  }

  public String getAppVer() {
    return appVer;
  }

  public void setAppVer(String appVer) {
    this.appVer = appVer;
  }

  public String getOptUrl() {
    return optUrl;
  }

  public void setOptUrl(String optUrl) {
    this.optUrl = optUrl;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public String getReqDate() {
    return reqDate;
  }

  public void setReqDate(String reqDate) {
    this.reqDate = reqDate;
  }

  public String getReqHour() {
    return reqHour;
  }

  public void setReqHour(String reqHour) {
    this.reqHour = reqHour;
  }

  public String getNetTag() {
    return netTag;
  }

  public void setNetTag(String netTag) {
    this.netTag = netTag;
  }

  public String getDnsResultSuccessCount() {
    return dnsResultSuccessCount;
  }

  public void setDnsResultSuccessCount(String dnsResultSuccessCount) {
    this.dnsResultSuccessCount = dnsResultSuccessCount;
  }

  public String getDnsResultFailedCount() {
    return dnsResultFailedCount;
  }

  public void setDnsResultFailedCount(String dnsResultFailedCount) {
    this.dnsResultFailedCount = dnsResultFailedCount;
  }

  public String getDnsStrategyCacheCount() {
    return dnsStrategyCacheCount;
  }

  public void setDnsStrategyCacheCount(String dnsStrategyCacheCount) {
    this.dnsStrategyCacheCount = dnsStrategyCacheCount;
  }

  public String getDnsStrategyNotRequestCount() {
    return dnsStrategyNotRequestCount;
  }

  /**
   * avg subtracts this counter when it works out its divisor, so a value set here shifts later
   * averages; text that is not an integer makes the next timed update throw.
   */
  public void setDnsStrategyNotRequestCount(String dnsStrategyNotRequestCount) {
    this.dnsStrategyNotRequestCount = dnsStrategyNotRequestCount;
  }

  public String getDnsStrategySelfCount() {
    return dnsStrategySelfCount;
  }

  public void setDnsStrategySelfCount(String dnsStrategySelfCount) {
    this.dnsStrategySelfCount = dnsStrategySelfCount;
  }

  public String getDnsStrategyLocalCount() {
    return dnsStrategyLocalCount;
  }

  public void setDnsStrategyLocalCount(String dnsStrategyLocalCount) {
    this.dnsStrategyLocalCount = dnsStrategyLocalCount;
  }

  public String getAvgDnsCostTime() {
    return avgDnsCostTime;
  }

  /**
   * The avg setters change only the reported text. avg reads it back only while fewer than two
   * timed events have been counted; after that, the next update replaces it with a mean taken from
   * sums.
   */
  public void setAvgDnsCostTime(String avgDnsCostTime) {
    this.avgDnsCostTime = avgDnsCostTime;
  }

  public String getMaxDnsCostTime() {
    return maxDnsCostTime;
  }

  /**
   * The next update compares this text numerically with the event's value, so it must parse as an
   * int.
   */
  public void setMaxDnsCostTime(String maxDnsCostTime) {
    this.maxDnsCostTime = maxDnsCostTime;
  }

  public String getAvgReqContentLength() {
    return avgReqContentLength;
  }

  public void setAvgReqContentLength(String avgReqContentLength) {
    this.avgReqContentLength = avgReqContentLength;
  }

  public String getMaxReqContentLength() {
    return maxReqContentLength;
  }

  public void setMaxReqContentLength(String maxReqContentLength) {
    this.maxReqContentLength = maxReqContentLength;
  }

  public String getAvgRespContentLength() {
    return avgRespContentLength;
  }

  public void setAvgRespContentLength(String avgRespContentLength) {
    this.avgRespContentLength = avgRespContentLength;
  }

  public String getMaxRespContentLength() {
    return maxRespContentLength;
  }

  public void setMaxRespContentLength(String maxRespContentLength) {
    this.maxRespContentLength = maxRespContentLength;
  }

  public String getAvgInterceptorLogTime() {
    return avgInterceptorLogTime;
  }

  public void setAvgInterceptorLogTime(String avgInterceptorLogTime) {
    this.avgInterceptorLogTime = avgInterceptorLogTime;
  }

  public String getMaxInterceptorLogTime() {
    return maxInterceptorLogTime;
  }

  public void setMaxInterceptorLogTime(String maxInterceptorLogTime) {
    this.maxInterceptorLogTime = maxInterceptorLogTime;
  }

  public String getAvgInterceptorShutdownLctTime() {
    return avgInterceptorShutdownLctTime;
  }

  public void setAvgInterceptorShutdownLctTime(String avgInterceptorShutdownLctTime) {
    this.avgInterceptorShutdownLctTime = avgInterceptorShutdownLctTime;
  }

  public String getMaxInterceptorShutdownLctTime() {
    return maxInterceptorShutdownLctTime;
  }

  public void setMaxInterceptorShutdownLctTime(String maxInterceptorShutdownLctTime) {
    this.maxInterceptorShutdownLctTime = maxInterceptorShutdownLctTime;
  }

  public String getAvgInterceptorTimeoutTime() {
    return avgInterceptorTimeoutTime;
  }

  public void setAvgInterceptorTimeoutTime(String avgInterceptorTimeoutTime) {
    this.avgInterceptorTimeoutTime = avgInterceptorTimeoutTime;
  }

  public String getMaxInterceptorTimeoutTime() {
    return maxInterceptorTimeoutTime;
  }

  public void setMaxInterceptorTimeoutTime(String maxInterceptorTimeoutTime) {
    this.maxInterceptorTimeoutTime = maxInterceptorTimeoutTime;
  }

  public String getAvgInterceptorMonitorTime() {
    return avgInterceptorMonitorTime;
  }

  public void setAvgInterceptorMonitorTime(String avgInterceptorMonitorTime) {
    this.avgInterceptorMonitorTime = avgInterceptorMonitorTime;
  }

  public String getMaxInterceptorMonitorTime() {
    return maxInterceptorMonitorTime;
  }

  public void setMaxInterceptorMonitorTime(String maxInterceptorMonitorTime) {
    this.maxInterceptorMonitorTime = maxInterceptorMonitorTime;
  }

  public String getAvgInterceptorPreprocessorTime() {
    return avgInterceptorPreprocessorTime;
  }

  public void setAvgInterceptorPreprocessorTime(String avgInterceptorPreprocessorTime) {
    this.avgInterceptorPreprocessorTime = avgInterceptorPreprocessorTime;
  }

  public String getMaxInterceptorPreprocessorTime() {
    return maxInterceptorPreprocessorTime;
  }

  public void setMaxInterceptorPreprocessorTime(String maxInterceptorPreprocessorTime) {
    this.maxInterceptorPreprocessorTime = maxInterceptorPreprocessorTime;
  }

  public String getAvgInterceptorReqTime() {
    return avgInterceptorReqTime;
  }

  public void setAvgInterceptorReqTime(String avgInterceptorReqTime) {
    this.avgInterceptorReqTime = avgInterceptorReqTime;
  }

  public String getMaxInterceptorReqTime() {
    return maxInterceptorReqTime;
  }

  public void setMaxInterceptorReqTime(String maxInterceptorReqTime) {
    this.maxInterceptorReqTime = maxInterceptorReqTime;
  }

  public String getAvgInterceptorRespTime() {
    return avgInterceptorRespTime;
  }

  public void setAvgInterceptorRespTime(String avgInterceptorRespTime) {
    this.avgInterceptorRespTime = avgInterceptorRespTime;
  }

  public String getMaxInterceptorRespTime() {
    return maxInterceptorRespTime;
  }

  public void setMaxInterceptorRespTime(String maxInterceptorRespTime) {
    this.maxInterceptorRespTime = maxInterceptorRespTime;
  }

  public String getAvgCallServerCostTime() {
    return avgCallServerCostTime;
  }

  public void setAvgCallServerCostTime(String avgCallServerCostTime) {
    this.avgCallServerCostTime = avgCallServerCostTime;
  }

  public String getMaxCallServerCostTime() {
    return maxCallServerCostTime;
  }

  public void setMaxCallServerCostTime(String maxCallServerCostTime) {
    this.maxCallServerCostTime = maxCallServerCostTime;
  }

  public String getAvgTotalCostTime() {
    return avgTotalCostTime;
  }

  public void setAvgTotalCostTime(String avgTotalCostTime) {
    this.avgTotalCostTime = avgTotalCostTime;
  }

  public String getMaxTotalCostTime() {
    return maxTotalCostTime;
  }

  public void setMaxTotalCostTime(String maxTotalCostTime) {
    this.maxTotalCostTime = maxTotalCostTime;
  }

  public String getReqSuccessCount() {
    return reqSuccessCount;
  }

  /**
   * This counter and the failed one make up the event total avg divides by, so values set here
   * also change later averages.
   */
  public void setReqSuccessCount(String reqSuccessCount) {
    this.reqSuccessCount = reqSuccessCount;
  }

  public String getReqFailedCount() {
    return reqFailedCount;
  }

  public void setReqFailedCount(String reqFailedCount) {
    this.reqFailedCount = reqFailedCount;
  }

  @Override
  public String toString() {
    // Keys use the snake_case names the descriptive fields start with. Each value is wrapped in
    // single quotes exactly as stored, so counts and means appear as their text, and a null field
    // prints as null.
    return "HttpRequestSummary{" +
        "pkg_name='" + pkgName + '\'' +
        ", app_ver='" + appVer + '\'' +
        ", opt_url='" + optUrl + '\'' +
        ", host='" + host + '\'' +
        ", req_date='" + reqDate + '\'' +
        ", req_hour='" + reqHour + '\'' +
        ", net_tag='" + netTag + '\'' +
        ", dns_result_success_count='" + dnsResultSuccessCount + '\'' +
        ", dns_result_failed_count='" + dnsResultFailedCount + '\'' +
        ", dns_strategy_cache_count='" + dnsStrategyCacheCount + '\'' +
        ", dns_strategy_not_request_count='" + dnsStrategyNotRequestCount + '\'' +
        ", dns_strategy_self_count='" + dnsStrategySelfCount + '\'' +
        ", dns_strategy_local_count='" + dnsStrategyLocalCount + '\'' +
        ", avg_dns_cost_time='" + avgDnsCostTime + '\'' +
        ", max_dns_cost_time='" + maxDnsCostTime + '\'' +
        ", avg_req_content_length='" + avgReqContentLength + '\'' +
        ", max_req_content_length='" + maxReqContentLength + '\'' +
        ", avg_resp_content_length='" + avgRespContentLength + '\'' +
        ", max_resp_content_length='" + maxRespContentLength + '\'' +
        ", avg_interceptor_log_time='" + avgInterceptorLogTime + '\'' +
        ", max_interceptor_log_time='" + maxInterceptorLogTime + '\'' +
        ", avg_interceptor_shutdown_lct_time='" + avgInterceptorShutdownLctTime + '\'' +
        ", max_interceptor_shutdown_lct_time='" + maxInterceptorShutdownLctTime + '\'' +
        ", avg_interceptor_timeout_time='" + avgInterceptorTimeoutTime + '\'' +
        ", max_interceptor_timeout_time='" + maxInterceptorTimeoutTime + '\'' +
        ", avg_interceptor_monitor_time='" + avgInterceptorMonitorTime + '\'' +
        ", max_interceptor_monitor_time='" + maxInterceptorMonitorTime + '\'' +
        ", avg_interceptor_preprocessor_time='" + avgInterceptorPreprocessorTime + '\'' +
        ", max_interceptor_preprocessor_time='" + maxInterceptorPreprocessorTime + '\'' +
        ", avg_interceptor_req_time='" + avgInterceptorReqTime + '\'' +
        ", max_interceptor_req_time='" + maxInterceptorReqTime + '\'' +
        ", avg_interceptor_resp_time='" + avgInterceptorRespTime + '\'' +
        ", max_interceptor_resp_time='" + maxInterceptorRespTime + '\'' +
        ", avg_call_server_cost_time='" + avgCallServerCostTime + '\'' +
        ", max_call_server_cost_time='" + maxCallServerCostTime + '\'' +
        ", avg_total_cost_time='" + avgTotalCostTime + '\'' +
        ", max_total_cost_time='" + maxTotalCostTime + '\'' +
        ", req_success_count='" + reqSuccessCount + '\'' +
        ", req_failed_count='" + reqFailedCount + '\'' +
        '}';
  }
}
