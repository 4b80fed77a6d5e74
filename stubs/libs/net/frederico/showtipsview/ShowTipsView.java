package net.frederico.showtipsview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

// Stand-in for ShowTipsView: after the delay (ms), a hint box with a title and description centred on the target; a touch anywhere closes it.
public class ShowTipsView {

    View target;
    String title;
    String description;
    int delay;

    public void show(Activity activity) {
        target.postDelayed(() -> {
            if (activity.isFinishing()) {
                return;
            }
            float density = activity.getResources().getDisplayMetrics().density;
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * density);
            box.setPadding(pad, pad, pad, pad);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(8 * density);
            box.setBackground(background);
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(Color.BLACK);
            TextView descriptionView = new TextView(activity);
            descriptionView.setText(description);
            descriptionView.setTextColor(Color.DKGRAY);
            box.addView(titleView);
            box.addView(descriptionView);

            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(box);
            dialog.setCanceledOnTouchOutside(true);
            box.setOnClickListener(v -> dialog.dismiss());
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int[] at = new int[2];
            target.getLocationOnScreen(at);
            box.measure(View.MeasureSpec.makeMeasureSpec(target.getRootView().getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.UNSPECIFIED);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = at[0] + (target.getWidth() - box.getMeasuredWidth()) / 2;
            params.y = at[1] + (target.getHeight() - box.getMeasuredHeight()) / 2;
            window.setAttributes(params);
            dialog.show();
        }, delay);
    }
}
