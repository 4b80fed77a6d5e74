/*
 * Reads a ParameterEntity on a background thread and hands it to a callback once the work
 * finishes. The activity is checked before reading and again before delivering. If it has been
 * collected or is finishing, the task ends quietly and the callback is not called. ParameterReader
 * does the reading; this task only moves the result from the worker thread to the UI thread.
 */
package com.melrezo.action.service;

import android.app.Activity;
import android.os.AsyncTask;

import com.melrezo.callback.ParameterEntityCallback;
import com.melrezo.entity.ParameterEntity;
import com.melrezo.utilility.ParameterReader;

import java.lang.ref.WeakReference;

public class LoadParameterServices extends
        AsyncTask<Void, String, ParameterEntity> {

    /**
     * Held weakly so a pending task does not keep a closed activity alive.
     */
    private final WeakReference<Activity> currentActivityWeakRef;

    private final ParameterEntityCallback parameterEntityCallback;

    public LoadParameterServices(ParameterEntityCallback parameterEntityCallback, Activity currentActivity) {
        this.parameterEntityCallback = parameterEntityCallback;
        this.currentActivityWeakRef = new WeakReference<>(currentActivity);
    }

    @Override
    protected ParameterEntity doInBackground(Void... params) {

        ParameterEntity parameterEntity;

        Activity currentActivity = currentActivityWeakRef.get();

        if(currentActivity == null || currentActivity.isFinishing())
            return null;

        parameterEntity = ParameterReader.retrieveParameterEntity(currentActivity);

        return parameterEntity;

    }

    @Override
    protected void onPostExecute(ParameterEntity parameterEntity) {
        Activity currentActivity = currentActivityWeakRef.get();

        if(currentActivity == null || currentActivity.isFinishing())
            return;

        super.onPostExecute(parameterEntity);

        if (parameterEntityCallback != null) {
            parameterEntityCallback.proceed(parameterEntity);
        }

    }

}
