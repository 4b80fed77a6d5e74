package net.frederico.showtipsview;

import android.app.Activity;
import android.view.View;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;

// Stand-in for ShowTipsView: after the delay (ms), the GuideView stand-in's hint box with the title and description centred on the target; a touch anywhere closes it.
public class ShowTipsView {

    View target;
    String title;
    String description;
    int delay;

    public void show(Activity activity) {
        target.postDelayed(() -> new GuideView.Builder(activity).setTitle(title).setContentText(description)
                .setGravity(Gravity.center).setDismissType(DismissType.anywhere).setTargetView(target).build().show(), delay);
    }
}
