/*
 * Contact component that, when configService runs, registers one ContactServiceImpl, created along
 * with the component, under the PanelController key; it adds no start tasks and its init does
 * nothing.
 */
package com.brirevan.contact.external;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.ContactServiceImpl;
import com.brirevan.i3launcher.PanelController;

/**
 * 通话Component
 */
public class ContactComponent extends BaseComponent {

    private ContactServiceImpl mContactService = new ContactServiceImpl();

    public ContactComponent() {
        super();
    }

    @Override
    public void configStartTask(Context context) {

    }

    @Override
    public void configService(Context context) {
        addService(PanelController.class, mContactService);
    }

    @Override
    public void init(Context context) {
    }
}
