/*
 * Builds absolute URLs for images, videos, REST endpoints and the web socket by joining base
 * addresses from string resources with fixed suffixes. Image URLs start from the cloud_front_url
 * resource and append the image name plus a size suffix such as _140.png. Only retrieveImageURL
 * picks that size from the display's pixel dimensions. Endpoint URLs choose a base server address
 * through MelreZoUtil.isSimulator, picking the simulator or device resource, then append a path
 * from another resource. Every method is static and keeps no state, so results follow the resource
 * values and the simulator check at call time.
 */
package com.melrezo.utilility;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.melrezo.action.ChatActivity;
import com.melrezo.action.R;

public class UrlService {

    /**
     * Always the _140 variant, whatever the screen; a null imageName becomes the text null inside
     * the URL through string concatenation.
     */
    public static String retrieveImageURL140(Context context, String imageName) {
        return context.getResources().getString(R.string.cloud_front_url) + (imageName) + "_140.png";
    }

    /**
     * Reads the default display's pixel size through the activity's window manager, which is why
     * this overload needs an Activity and not any Context.
     */
    public static String retrieveImageURL(Activity activity, String imageName) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().
                getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        String result = activity.getResources().getString(R.string.cloud_front_url);
        // Both bounds must hold: 480x800 gets _140, while 480x854 fails the height test, also
        // fails the next width test, and ends with _300.
        if (width <= 500 && height <= 800) {
            result += (imageName) + "_140.png";
        } else if (width > 800 && height <= 1200) {
            result += (imageName) + "_200.png";
        } else {
            result += (imageName) + "_300.png";
        }
        return result;
    }

    /**
     * Returns the fixed _600 variant, the same URL the Context overload below builds for the same
     * name.
     */
    public static String retrieveGalleryImageURL(Activity activity, String imageName) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().
                getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return activity.getResources().getString(R.string.cloud_front_url) + (imageName) + "_600.png";
    }

    /**
     * Appends the name with no size suffix or extension, so the caller must pass the full stored
     * file name.
     */
    public static String retrieveChatImageURL(Activity activity, String imageName) {
        return activity.getResources().getString(R.string.cloud_front_url) + (imageName);
    }

    public static String retrieveGalleryImageURL(Context context, String imageName) {
        return context.getResources().getString(R.string.cloud_front_url) + (imageName) + "_600.png";
    }

    /**
     * Always the _100 variant, smaller than any size retrieveImageURL can choose.
     */
    public static String retrieveSuggestionImageURL(Context context, String imageName) {
        return context.getResources().getString(R.string.cloud_front_url) + (imageName) + "_100.png";
    }

    /**
     * Makes the same choice as retrieveServerIp but also logs Build.PRODUCT; the exception-log and
     * location-log URLs are built on this variant.
     */
    public static String retrieveServerIpService(Context context) {
        String serverIp = "";
        Logger.log("run type::::::::" + Build.PRODUCT);
        if (MelreZoUtil.isSimulator()) {
            Logger.log("runbning in simulator");
            serverIp = context.getResources().getString(R.string.server_simulator_ip);
        } else {
            Logger.log("runbning in cell phone");
            serverIp = context.getResources().getString(R.string.server_ip);
        }
        return serverIp;
    }

    /**
     * Picks the same resources as the Context overload and adds a log line for each branch; a call
     * whose argument is typed Activity binds to this overload, since it is the more specific one.
     */
    public static String retrieveServerIp(Activity activity) {
        String serverIp = "";
        if (MelreZoUtil.isSimulator()) {
            Logger.log("runbning in simulator");
            serverIp = activity.getResources().getString(R.string.server_simulator_ip);
        } else {
            Logger.log("runbning in cell phone");
            serverIp = activity.getResources().getString(R.string.server_ip);
        }
        return serverIp;
    }

    public static String retrieveServerIp(Context context) {
        String serverIp = "";
        if (MelreZoUtil.isSimulator()) {
            serverIp = context.getResources().getString(R.string.server_simulator_ip);
        } else {
            Logger.log("runbning in cell phone");
            serverIp = context.getResources().getString(R.string.server_ip);
        }
        return serverIp;
    }

    /**
     * The web socket host comes from its own pair of resources, separate from the REST server
     * address; being private, within this class it feeds only retrieveWebSocketURL.
     */
    private static String retrieveWebSocketIp(Context context) {
        String serverIp = "";
        if (MelreZoUtil.isSimulator()) {
            serverIp = context.getResources().getString(R.string.ws_simulator_ip);
        } else {
            Logger.log("runbning in cell phone");
            serverIp = context.getResources().getString(R.string.ws_ip);
        }
        return serverIp;
    }

    /**
     * Every endpoint builder below follows this pattern: base server address first, then the path
     * resource, with no separator added, so each path resource must start exactly where the base
     * address ends.
     */
    public static String retrieveMyMatchService(Activity activity) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(activity));
        sb.append(activity.getResources().getString(R.string.retrieve_mymatch_url));
        return sb.toString();
    }

    /**
     * Goes through retrieveServerIpService, so each time this URL is built the device product name
     * is written to the log as well.
     */
    public static String retrieveLogExceptionUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIpService(context));
        sb.append(context.getResources().getString(R.string.exceptionlog_url));
        return sb.toString();
    }
    public static String retrieveLogLocationUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIpService(context));
        sb.append(context.getResources().getString(R.string.loglocation_url));
        return sb.toString();
    }

    public static String retrieveRegisterGoogleUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(context));
        sb.append(context.getResources().getString(R.string.register_google_url));
        return sb.toString();
    }

    public static String retrieveFlagProfileUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(context));
        sb.append(context.getResources().getString(R.string.flag_profile_url));
        return sb.toString();
    }

    public static String retrieveBlockUserUrl(Activity activity) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(activity));
        sb.append(activity.getResources().getString(R.string.retrieve_blockuser_url));
        return sb.toString();
    }

    public static String retrieveunBlockUserUrl(Activity activity) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(activity));
        sb.append(activity.getResources().getString(R.string.retrieve_unblockuser_url));
        return sb.toString();
    }

    public static String retrieveBlockStatusUrl(Activity activity) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(activity));
        sb.append(activity.getResources().getString(R.string.retrieve_blockstatus_url));
        return sb.toString();
    }

    public static String retrieveEmailVerificationService(Activity activity) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(activity));
        sb.append(activity.getResources().getString(R.string.email_verification_url));
        return sb.toString();
    }

    public static String retrieveEmailVerificationCodeService(Activity activity) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(activity));
        sb.append(activity.getResources().getString(R.string.email_verification_code_url));
        return sb.toString();
    }

    public static String retrieveProcessImageUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(context));
        sb.append(context.getResources().getString(R.string.processImageURL));
        return sb.toString();
    }

    public static String retrieveLocationMatchUrl(Activity activity) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(activity));
        sb.append(activity.getResources().getString(R.string.retrieveLocationMatchURL));
        return sb.toString();
    }

    public static String retrieveLogFCMUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(context));
        sb.append(context.getResources().getString(R.string.retrieveLogFCMURL));
        return sb.toString();
    }

    public static String retrieveProcessCropImageUrl(Activity activity) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(activity));
        sb.append(activity.getResources().getString(R.string.processCropImageURL));
        return sb.toString();
    }

    public static String retrieveDeleteMailUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(context));
        sb.append(context.getResources().getString(R.string.deleteMailURL));
        return sb.toString();
    }

    public static String retrieveLogoutUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(context));
        sb.append(context.getResources().getString(R.string.logOutURL));
        return sb.toString();
    }

    /**
     * The parameter type is ChatActivity, so only that screen can call this builder, although the
     * work is the same as in the other endpoint builders.
     */
    public static String retrieveLatestMessagesServiceURL(ChatActivity activity) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(activity));
        sb.append(activity.getResources().getString(R.string.retrieveLatestMessageURL));
        return sb.toString();
    }

    public static String retrieveDeleteAccountUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(context));
        sb.append(context.getResources().getString(R.string.retrieveDeleteAccountUrl));
        return sb.toString();
    }

    /**
     * Joins the web socket host with the websocketURL path resource; unlike the REST endpoints it
     * never reads server_ip or server_simulator_ip.
     */
    public static String retrieveWebSocketURL(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveWebSocketIp(context));
        sb.append(context.getResources().getString(R.string.websocketURL));
        return sb.toString();
    }

    public static String retrieveUpdateImageUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(retrieveServerIp(context));
        sb.append(context.getResources().getString(R.string.updateImageURL));
        return sb.toString();
    }

    /**
     * Uses a separate video base resource and appends .mp4 with no size suffix, so videoUrl is a
     * name fragment and not a complete URL.
     */
    public static String retrieveVideoURL(Activity activity, String videoUrl) {
        return activity.getResources().getString(R.string.video_cloud_front_url) + (videoUrl) + ".mp4";
    }

}
