/*
 * View contract through which the presenter delivers a converted TrafficDataBean for display.
 */
package com.brirevan.i3launcher;

import com.brirevan.traffic.net.bean.TrafficDataBean;

/**
 * Description : DataTrafficDetailsView
 */
public interface DataTrafficDetailsView extends BaseView{
    void showTrafficData(TrafficDataBean trafficDataBean);

}
