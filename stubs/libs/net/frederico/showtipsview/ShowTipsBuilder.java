/*
 * Setters fill one view; the Activity is ignored here, unlike the library's builder.
 */
package net.frederico.showtipsview;

import android.app.Activity;
import android.view.View;

// Stand-in for ShowTipsView's builder: collects the target, title, description and delay of a ShowTipsView.
public class ShowTipsBuilder {

    private final ShowTipsView view;

    public ShowTipsBuilder(Activity activity) {
        view = new ShowTipsView();
    }

    public ShowTipsBuilder setTarget(View target) {
        view.target = target;
        return this;
    }

    public ShowTipsBuilder setTitle(String title) {
        view.title = title;
        return this;
    }

    public ShowTipsBuilder setDescription(String description) {
        view.description = description;
        return this;
    }

    public ShowTipsBuilder setDelay(int delay) {
        view.delay = delay;
        return this;
    }

    public ShowTipsView build() {
        return view;
    }
}
