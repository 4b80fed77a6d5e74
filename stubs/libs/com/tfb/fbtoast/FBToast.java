package com.tfb.fbtoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

// Stand-in for FBToast: toasts whose colour tells the kind (success green, warning orange, error red, info blue).
public class FBToast {

    public static void successToast(Context context, String message, int duration) {
        show(context, message, duration, 0xFF2E7D32);
    }

    public static void warningToast(Context context, String message, int duration) {
        show(context, message, duration, 0xFFEF6C00);
    }

    public static void errorToast(Context context, String message, int duration) {
        show(context, message, duration, 0xFFC62828);
    }

    public static void infoToast(Context context, String message, int duration) {
        show(context, message, duration, 0xFF1565C0);
    }

    private static void show(Context context, String message, int duration, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(20 * density);
        text.setBackground(background);
        Toast toast = Toast.makeText(context, message, duration);
        toast.setView(text);
        toast.show();
    }
}
