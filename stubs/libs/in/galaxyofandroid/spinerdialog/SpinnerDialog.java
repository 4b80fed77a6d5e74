package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Stand-in for SpinnerDialog: a list dialog with a filter box; a tap reports the item to the bound listener and closes it.
public class SpinnerDialog {

    private final Activity activity;
    private final List<String> items;
    private final String title;
    private final int animationStyle;
    private final String closeTitle;
    private OnSpinerItemClick listener;

    public SpinnerDialog(Activity activity, List<String> items, String title, int animationStyle, String closeTitle) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.animationStyle = animationStyle;
        this.closeTitle = closeTitle;
    }

    public void bindOnSpinerListener(OnSpinerItemClick listener) {
        this.listener = listener;
    }

    public void showSpinerDialog() {
        List<String> shown = new ArrayList<>(items);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, shown);
        EditText filter = new EditText(activity);
        filter.setHint("Search");
        filter.setSingleLine();
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().toLowerCase(Locale.ROOT);
                shown.clear();
                for (String item : items) {
                    if (item.toLowerCase(Locale.ROOT).contains(text)) {
                        shown.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(filter);
        root.addView(list);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(root)
                .setNegativeButton(closeTitle, null)
                .create();
        list.setOnItemClickListener((parent, view, position, id) -> {
            String item = shown.get(position);
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(item, items.indexOf(item));
            }
        });
        dialog.getWindow().setWindowAnimations(animationStyle);
        dialog.show();
    }
}
