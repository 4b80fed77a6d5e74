package com.melrezo.utilility;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import org.apache.commons.validator.routines.EmailValidator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MelreZoUtil {

    /**
     * True on an emulator image (generic/emulator fingerprints, SDK models, goldfish/ranchu
     * hardware). Robolectric reports "robolectric" for these, so it counts as a device.
     */
    public static boolean isSimulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    public static void hideRow(View view) {
        view.setVisibility(View.GONE);
    }

    public static void showRow(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static byte[] serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }

    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        }
    }

    /**
     * Feet and inches as in the height list, e.g. 170 gives "5' 7" and 180 gives "5' 11". The
     * inches are rounded before splitting, so 182 gives "6' 0". Code 0 (below 152cm) gives
     * "< 5' 0" and 999 (above 213cm) gives "> 7'".
     */
    public static String convertCmToFeet(Integer cm) {
        if (cm == 0) {
            return "< 5' 0";
        }
        if (cm == 999) {
            return "> 7'";
        }
        int inches = (int) Math.round(cm / 2.54);
        return inches / 12 + "' " + inches % 12;
    }

    /**
     * Whole years from a birth date in epoch milliseconds to today, in the default time zone. The
     * year is counted on the birthday itself.
     */
    public static String retrieveAgeFromLong(Long birthDate) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthDate);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * The address lines of the first geocoder match, joined by ", ". Empty when there is none.
     */
    public static String getCompleteAddressString(Context context, Double latitude, Double longitude) {
        StringBuilder result = new StringBuilder();
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        result.append(", ");
                    }
                    result.append(address.getAddressLine(i));
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger.log("getCompleteAddressString: " + e.getMessage());
        }
        return result.toString();
    }

    public static DisplayMetrics retrieveDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static void storeCDMSession(String payload) {
        SessionEngine.getSession().put(MelreZoConstants.CDM_SESSION_KEY, payload);
    }

    public static boolean validEmail(String email) {
        return EmailValidator.getInstance().isValid(email);
    }
}
