/*
 * Sends one location log entry to LogLocationService on a background thread, with no result and no
 * callback.
 */
package com.melrezo.action.service;

import android.content.Context;
import android.os.AsyncTask;

import com.melrezo.entity.LogLocationEntity;
import com.melrezo.service.LogLocationService;

public class LogLocationServices extends
		AsyncTask<LogLocationEntity, String, Void> {

	private final Context myContext;

	public LogLocationServices(Context context) {
		this.myContext = context;
	}

	@Override
	protected Void doInBackground(LogLocationEntity... params) {
		// Only the first entity is logged; any further arguments are ignored.
		LogLocationEntity entity = params[0];
		LogLocationService.logLocation(myContext, entity);
		return null;
	}

}
