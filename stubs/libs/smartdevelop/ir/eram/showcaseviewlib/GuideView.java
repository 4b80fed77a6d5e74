/*
 * In this stub the hint is a Dialog holding a white box placed over the target, or just below it
 * for any gravity other than center. The library instead draws a dimmed overlay with a pointer
 * line to the target. The box closes on a touch only when the dismiss type is anywhere.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;

// Stand-in for ShowCaseView's GuideView: a hint box with a title and text, centred on its target view; a touch anywhere closes it.
public class GuideView {

    private final Builder builder;

    private GuideView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        View target = builder.targetView;
        target.post(() -> {
            Context context = builder.context;
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * density);
            box.setPadding(pad, pad, pad, pad);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(8 * density);
            box.setBackground(background);
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(builder.titleTextSize);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(Color.BLACK);
            TextView text = new TextView(context);
            text.setText(builder.contentText);
            text.setTextSize(builder.contentTextSize);
            text.setTextColor(Color.DKGRAY);
            box.addView(title);
            box.addView(text);

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(box);
            boolean anywhere = builder.dismissType == DismissType.anywhere;
            dialog.setCanceledOnTouchOutside(anywhere);
            if (anywhere) {
                box.setOnClickListener(v -> dialog.dismiss());
            }
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int[] at = new int[2];
            target.getLocationOnScreen(at);
            box.measure(View.MeasureSpec.makeMeasureSpec(target.getRootView().getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.UNSPECIFIED);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
            params.x = at[0] + (target.getWidth() - box.getMeasuredWidth()) / 2;
            params.y = at[1] + (target.getHeight() - box.getMeasuredHeight()) / 2;
            if (builder.gravity != Gravity.center) {
                params.y = at[1] + target.getHeight();
            }
            window.setAttributes(params);
            dialog.show();
        });
    }

    public static class Builder {

        private final Context context;
        private String title;
        private String contentText;
        private Gravity gravity;
        private DismissType dismissType;
        private View targetView;
        private float contentTextSize = 14;
        private float titleTextSize = 18;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            this.titleTextSize = size;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
