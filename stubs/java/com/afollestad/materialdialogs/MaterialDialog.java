/*
 * Stand-in for the MaterialDialogs library: a Builder that shows a platform android.app.AlertDialog
 * with a title, a message or a list of items, and a positive and a negative button. Written from
 * this app's callers; only the members they use.
 *
 * List rules: with itemsCallback a tap on an item calls the ListCallback and closes the dialog.
 * With itemsCallbackSingleChoice a tap only ticks the item; the ticked item is delivered to the
 * ListCallbackSingleChoice when the positive button is pressed. Without a positive button the tap
 * delivers it and closes the dialog.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The library's MaterialDialog is itself an android.app.Dialog. This class is not a Dialog: it
 * wraps a platform AlertDialog and offers only dismiss() to callers.
 */
public class MaterialDialog {

    private AlertDialog dialog;

    private MaterialDialog(Builder builder) {
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context);
        if (builder.title != null) {
            b.setTitle(builder.title);
        }
        if (builder.content != null) {
            b.setMessage(builder.content);
        }
        final CharSequence[] items = builder.items;
        final ListCallback listCallback = builder.listCallback;
        final ListCallbackSingleChoice singleChoiceCallback = builder.singleChoiceCallback;
        if (items != null) {
            if (singleChoiceCallback != null) {
                b.setSingleChoiceItems(items, builder.selectedIndex, null);
            } else {
                final int gravity = builder.itemsGravity.gravity;
                b.setAdapter(new ArrayAdapter<CharSequence>(builder.context,
                        android.R.layout.simple_list_item_1, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView view = (TextView) super.getView(position, convertView, parent);
                        view.setGravity(gravity);
                        return view;
                    }
                }, null);
            }
        }
        final ButtonCallback buttonCallback = builder.buttonCallback;
        final boolean hasPositive = builder.positiveText != null;
        if (hasPositive) {
            b.setPositiveButton(builder.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (singleChoiceCallback != null && items != null) {
                        ListView list = dialog.getListView();
                        int index = list.getCheckedItemPosition();
                        if (index >= 0 && index < items.length) {
                            View view = list.getChildAt(index - list.getFirstVisiblePosition());
                            singleChoiceCallback.onSelection(MaterialDialog.this, view, index, items[index]);
                        }
                    }
                    if (buttonCallback != null) {
                        buttonCallback.onPositive(MaterialDialog.this);
                    }
                }
            });
        }
        if (builder.negativeText != null) {
            b.setNegativeButton(builder.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (buttonCallback != null) {
                        buttonCallback.onNegative(MaterialDialog.this);
                    }
                }
            });
        }
        dialog = b.create();

        if (items != null && (listCallback != null || (singleChoiceCallback != null && !hasPositive))) {
            dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    if (listCallback != null) {
                        listCallback.onSelection(MaterialDialog.this, view, position, items[position]);
                    } else {
                        singleChoiceCallback.onSelection(MaterialDialog.this, view, position, items[position]);
                    }
                }
            });
        }
    }

    private void show(Builder builder) {
        dialog.show();
        if (builder.title != null) {
            // The library lays out and styles its own title view. Here the title color and gravity
            // are applied only if the platform's internal alertTitle view is found after show();
            // when it is not found, they are silently dropped.
            int titleId = builder.context.getResources().getIdentifier("alertTitle", "id", "android");
            View title = titleId == 0 ? null : dialog.findViewById(titleId);
            if (title instanceof TextView) {
                if (builder.titleColor != null) {
                    ((TextView) title).setTextColor(builder.titleColor);
                }
                ((TextView) title).setGravity(builder.titleGravity.gravity);
            }
        }
        if (builder.positiveColor != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.positiveColor);
        }
        if (builder.negativeColor != null && dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.negativeColor);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private Integer titleColor;
        private GravityEnum titleGravity = GravityEnum.START;
        private CharSequence content;
        private CharSequence[] items;
        private GravityEnum itemsGravity = GravityEnum.START;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice singleChoiceCallback;
        private ListCallback listCallback;
        private CharSequence positiveText;
        private Integer positiveColor;
        private CharSequence negativeText;
        private Integer negativeColor;
        private ButtonCallback buttonCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder titleGravity(GravityEnum gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder items(CharSequence[] items) {
            this.items = items;
            return this;
        }

        public Builder items(int itemsRes) {
            return items(context.getResources().getTextArray(itemsRes));
        }

        public Builder itemsGravity(GravityEnum gravity) {
            this.itemsGravity = gravity;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            this.singleChoiceCallback = null;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            this.listCallback = null;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.buttonCallback = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog materialDialog = new MaterialDialog(this);
            materialDialog.show(this);
            return materialDialog;
        }
    }
}
