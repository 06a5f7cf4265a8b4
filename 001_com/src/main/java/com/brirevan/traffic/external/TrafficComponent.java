/*
 * Adds the traffic feature to the component framework: building the component creates one
 * TrafficInitializer, and configService registers it as the ContextInitializer service, while init
 * and configStartTask do nothing.
 */
package com.brirevan.traffic.external;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.ContextInitializer;
import com.brirevan.i3launcher.TrafficInitializer;

@SuppressWarnings("unused")
public class TrafficComponent extends BaseComponent{
    private TrafficInitializer mTrafficService;
    public TrafficComponent() {
        super();
        mTrafficService = new TrafficInitializer();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void configStartTask(Context context) {

    }

    @Override
    public void configService(Context context) {
        addService(ContextInitializer.class, mTrafficService);
    }


}
