/*
 * Binder returned by the analytics service's onBind. It only keeps a reference to the service it
 * was created for.
 */
package com.ralsavia.reader.analytics.service;

import android.app.Service;
import android.os.Binder;

public class ServiceBinder extends Binder {

    private Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

}
