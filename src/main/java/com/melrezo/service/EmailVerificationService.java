/*
 * Sends email-verification requests and turns the server's JSON replies into StatusEntity results.
 * verifyEmail sends a user id to request verification. verifyCode posts a caller-built
 * VerificationCodeEntity to a second URL. Both serialize with Gson, post through ConnectionHelper
 * and then parse the reply with parseFile. Any failure is logged and mapped to an "error" status
 * with a fixed message, so callers always receive a StatusEntity instead of an exception.
 */
package com.melrezo.service;

import android.app.Activity;

import com.google.gson.Gson;
import com.melrezo.entity.StatusEntity;
import com.melrezo.entity.VerificationCodeEntity;
import com.melrezo.utilility.ConnectionHelper;
import com.melrezo.utilility.ExceptionLogger;
import com.melrezo.utilility.UrlService;

public class EmailVerificationService {
    /**
     * Static and therefore shared by all instances. Each verify method reassigns it before calling
     * parseFile, so parseFile needs one of those calls to have run first.
     */
    private static Gson gson;
    private final Activity currentActivity;

    public EmailVerificationService(final Activity currentActivity){
        this.currentActivity = currentActivity;
    }

    /**
     * Builds a VerificationCodeEntity that holds only the user id, and returns either the parsed
     * server reply or the error status built below.
     */
    public StatusEntity verifyEmail(final String userId) {
        final String urlString = UrlService.retrieveEmailVerificationService(currentActivity);
        // This default object is returned only when the request or parse throws. On success it is
        // replaced by the parsed reply.
        StatusEntity statusEntity = new StatusEntity();

        VerificationCodeEntity verificationCodeEntity = new VerificationCodeEntity();
        verificationCodeEntity.setUserId(userId);

        gson = new Gson();
        final String jsonString = gson.toJson(verificationCodeEntity);
        String returnString;
        try {
            final ConnectionHelper connectionHelper = new ConnectionHelper(currentActivity);
            returnString = connectionHelper.retrieveDataJson(urlString, jsonString);
            // Only reached if the request returned. If parseFile throws, the catches below fill in
            // the default object instead.
            statusEntity = parseFile(returnString);
        } catch (org.apache.http.conn.ConnectTimeoutException e){
            ExceptionLogger.logException(currentActivity, e);
            statusEntity.setStatus("error");
            statusEntity.setErrorMessage("Could not connect please try again");
        } catch (java.net.SocketTimeoutException e){
            ExceptionLogger.logException(currentActivity, e);
            statusEntity.setStatus("error");
            statusEntity.setErrorMessage("Could not connect please try again");
        } catch (java.net.SocketException e){
            ExceptionLogger.logException(currentActivity, e);
            statusEntity.setStatus("error");
            statusEntity.setErrorMessage("Could not connect please try again");
        }  catch (org.apache.http.NoHttpResponseException e){
            ExceptionLogger.logException(currentActivity, e);
            statusEntity.setStatus("error");
            statusEntity.setErrorMessage("Could not connect please try again");
        } catch (Exception e) {
            ExceptionLogger.logException(currentActivity, e);
            statusEntity.setStatus("error");
            statusEntity.setErrorMessage("Could not connect please try again");
        }
        return statusEntity;
    }

    /**
     * Sends the caller's entity as it is, with no fields added, and follows the same request,
     * parse and error path as verifyEmail.
     */
    public StatusEntity verifyCode(final VerificationCodeEntity verificationCodeEntity) {
        final String urlString = UrlService.retrieveEmailVerificationCodeService(currentActivity);
        StatusEntity statusEntity = new StatusEntity();
        // Replaces the shared static Gson, which parseFile reads below.
        gson = new Gson();
        final String jsonString = gson.toJson(verificationCodeEntity);
        String returnString;
        try {
            final ConnectionHelper connectionHelper = new ConnectionHelper(currentActivity);
            returnString = connectionHelper.retrieveDataJson(urlString, jsonString);
            statusEntity = parseFile(returnString);
        } catch (org.apache.http.conn.ConnectTimeoutException e){
            ExceptionLogger.logException(currentActivity, e);
            statusEntity.setStatus("error");
            statusEntity.setErrorMessage("Could not connect please try again");
        } catch (java.net.SocketTimeoutException e){
            ExceptionLogger.logException(currentActivity, e);
            statusEntity.setStatus("error");
            statusEntity.setErrorMessage("Could not connect please try again");
        } catch (java.net.SocketException e){
            ExceptionLogger.logException(currentActivity, e);
            statusEntity.setStatus("error");
            statusEntity.setErrorMessage("Could not connect please try again");
        }  catch (org.apache.http.NoHttpResponseException e){
            ExceptionLogger.logException(currentActivity, e);
            statusEntity.setStatus("error");
            statusEntity.setErrorMessage("Could not connect please try again");
        } catch (Exception e) {
            ExceptionLogger.logException(currentActivity, e);
            statusEntity.setStatus("error");
            statusEntity.setErrorMessage("Could not connect please try again");
        }
        return statusEntity;
    }

    /**
     * Reads the static gson field, so calling this before either verify method fails on a null
     * Gson.
     */
    public StatusEntity parseFile(final String jsonString){
        return gson.fromJson(jsonString, StatusEntity.class);
    }
}
