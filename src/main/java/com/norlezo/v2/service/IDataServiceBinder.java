package com.norlezo.v2.service;

import android.os.Binder;

/**
 * The interface object for others wanting to bind to the service.
 */
public class IDataServiceBinder extends Binder {
}
