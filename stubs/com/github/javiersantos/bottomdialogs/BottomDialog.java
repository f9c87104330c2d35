// Stand-in for the BottomDialogs library (not served by any registry here): a small working
// replacement with only the members that this app calls, handing on to material's BottomSheetDialog.
package com.github.javiersantos.bottomdialogs;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet with an icon, a title and a text.
 */
public class BottomDialog {

    private final BottomSheetDialog dialog;

    private BottomDialog(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private final ImageView icon;
        private final TextView title;
        private final TextView content;

        public Builder(Activity activity) {
            this.activity = activity;
            icon = new ImageView(activity);
            title = new TextView(activity);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            content = new TextView(activity);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        public Builder setTitle(int titleRes) {
            title.setText(titleRes);
            return this;
        }

        public Builder setContent(int contentRes) {
            content.setText(contentRes);
            return this;
        }

        public Builder setIcon(int iconRes) {
            icon.setImageResource(iconRes);
            return this;
        }

        public BottomDialog show() {
            // Sizes and padding are fixed in code here (20sp title, 16sp text, 24dp padding) on a
            // bare vertical LinearLayout, whereas the BottomDialogs library inflates its own
            // layout resource for the sheet.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, activity.getResources().getDisplayMetrics());
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(icon);
            layout.addView(title);
            layout.addView(content);
            BottomSheetDialog sheet = new BottomSheetDialog(activity);
            sheet.setContentView(layout);
            BottomDialog bottomDialog = new BottomDialog(sheet);
            bottomDialog.show();
            return bottomDialog;
        }
    }
}
