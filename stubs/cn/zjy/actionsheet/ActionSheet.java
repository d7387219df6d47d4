// Stand-in for the unserved cn.zjy.actionsheet library: a dialog of buttons, one per choice and a
// cancel button, that reports the tapped index to its listener. Only the members the app calls.
package cn.zjy.actionsheet;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onButtonClicked(ActionSheet actionSheet, int index);

        void onDismiss(ActionSheet actionSheet, boolean isCancel);
    }

    private Builder builder;
    private boolean cancelled = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        if (builder.title != null) {
            TextView title = new TextView(getActivity());
            title.setText(builder.title);
            title.setTextColor(builder.titleColor);
            title.setTextSize(builder.titleTextSize);
            title.setGravity(Gravity.CENTER);
            layout.addView(title);
        }
        for (int i = 0; i < builder.otherButtons.length; i++) {
            layout.addView(button(builder.otherButtons[i], builder.otherColors[i], i));
        }
        layout.addView(button(builder.cancelText, builder.cancelColor, -1));
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        return dialog;
    }

    private Button button(String text, int color, int index) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(v -> {
            if (index >= 0) {
                cancelled = false;
                builder.listener.onButtonClicked(this, index);
            }
            dismiss();
        });
        return button;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (builder.listener != null) builder.listener.onDismiss(this, cancelled);
    }

    public void show(FragmentManager manager) {
        show(manager, "ActionSheet");
    }

    public static class Builder {
        String title;
        int titleColor;
        int titleTextSize = 14;
        String[] otherButtons = new String[0];
        int[] otherColors = new int[0];
        String cancelText = "Cancel";
        int cancelColor;
        boolean cancelableOnTouchOutside = true;
        ActionSheetListener listener;

        public Builder setTitle(String title, int color) {
            this.title = title;
            this.titleColor = color;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            this.titleTextSize = size;
            return this;
        }

        public Builder setOtherBtn(String[] buttons, int[] colors) {
            this.otherButtons = buttons;
            this.otherColors = colors;
            return this;
        }

        public Builder setCancelBtn(String text, int color) {
            this.cancelText = text;
            this.cancelColor = color;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setActionSheetListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet build() {
            ActionSheet sheet = new ActionSheet();
            sheet.builder = this;
            return sheet;
        }
    }
}
