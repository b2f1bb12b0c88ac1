/*
 * Collects text, icon, style, button labels and cancelability through setters that each return the
 * same object; showDialog then builds the whole view tree in code and shows it in a fresh Dialog.
 * The style picks the layout: a spinner for PROGRESS, an optional icon with two buttons for
 * STANDARD, or a coloured badge with one Dismiss button for the other styles. Setters must run
 * before showDialog, because values are read only while building. dismissDialog closes the dialog
 * made by the latest showDialog.
 */
package com.alsarix.popupdialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsarix.popupdialoglib.listener.OnDialogButtonClickListener;

/**
 * Popup dialog configured by chained setters and shown by showDialog. Each getInstance call
 * gives a new dialog, so a progress popup kept in a field can be dismissed while other popups
 * come and go.
 */
public class PopupDialog {
    public Context context;
    public Styles style = Styles.STANDARD;
    /**
     * Button labels default to Yes and No. heading and description stay null until set, and a null
     * one is simply left out of the layout.
     */
    public String heading, description, positiveButtonText = "Yes", negativeButtonText = "No";
    public Drawable icon;
    public boolean cancelable = true;
    public Dialog dialog;

    private PopupDialog(Context context) {
        this.context = context;
    }

    public static PopupDialog getInstance(Context context) {
        return new PopupDialog(context);
    }

    public PopupDialog setStyle(Styles style) {
        this.style = style;
        return this;
    }

    public PopupDialog setHeading(String heading) {
        this.heading = heading;
        return this;
    }

    public PopupDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    public PopupDialog setPopupDialogIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public PopupDialog setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
        return this;
    }

    public PopupDialog setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
        return this;
    }

    public PopupDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Builds and shows the dialog for the chosen style. The listener may be null (a progress
     * popup has no buttons).
     */
    public PopupDialog showDialog(final OnDialogButtonClickListener listener) {
        // A new Dialog is made on each call. Calling showDialog twice on one object replaces this
        // field, so dismissDialog can then reach only the second dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is applied before show. With false, neither the back key nor a tap outside closes
        // the dialog, so a progress popup stays open until dismissDialog is called.
        dialog.setCancelable(cancelable);
        // Sizes are given in dp and multiplied by the screen density. At density 2.0, pad is 32 px
        // and a 56 dp icon or badge is 112 px.
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(10 * dp);
        // The root view draws the rounded white card itself. The window background is made
        // transparent further down so the card's corners show.
        root.setBackground(card);

        if (style == Styles.PROGRESS) {
            root.addView(new ProgressBar(context), new LinearLayout.LayoutParams((int) (56 * dp), (int) (56 * dp)));
            if (description != null) {
                root.addView(text(description, 14, Color.DKGRAY));
            }
        } else {
            if (style == Styles.STANDARD) {
                if (icon != null) {
                    ImageView iconView = new ImageView(context);
                    iconView.setImageDrawable(icon);
                    root.addView(iconView, new LinearLayout.LayoutParams((int) (56 * dp), (int) (56 * dp)));
                }
            } else {
                // Reached for SUCCESS, FAILED and ALERT only. The glyph is drawn white on a circle
                // in the style's accent colour, with ! for ALERT.
                TextView badge = text(style == Styles.SUCCESS ? "\u2714" : style == Styles.FAILED ? "\u2716" : "!", 28, Color.WHITE);
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(color());
                badge.setBackground(circle);
                badge.setPadding(0, 0, 0, 0);
                root.addView(badge, new LinearLayout.LayoutParams((int) (56 * dp), (int) (56 * dp)));
            }
            if (heading != null) {
                TextView headingView = text(heading, 18, Color.BLACK);
                headingView.setPadding(0, pad / 2, 0, 0);
                root.addView(headingView);
            }
            if (description != null) {
                TextView descriptionView = text(description, 14, Color.DKGRAY);
                descriptionView.setPadding(0, pad / 2, 0, pad);
                root.addView(descriptionView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (style == Styles.STANDARD) {
                // Negative is added first, so in the horizontal row it sits to the left of the
                // positive button.
                buttons.addView(button(negativeButtonText, Color.GRAY, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback runs, as
                        // OnDialogButtonClickListener states. A null listener just closes the
                        // dialog.
                        dialog.dismiss();
                        if (listener != null) listener.onNegativeClicked(dialog);
                    }
                }));
                buttons.addView(button(positiveButtonText, color(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) listener.onPositiveClicked(dialog);
                    }
                }));
            } else {
                buttons.addView(button("Dismiss", color(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) listener.onDismissClicked(dialog);
                    }
                }));
            }
            // The buttons row spans the card's width so the weighted buttons can split it evenly.
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A progress popup wraps its spinner. Every other style is fixed at 300 dp wide and
            // takes the height it needs.
            window.setLayout(style == Styles.PROGRESS ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (300 * dp), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return this;
    }

    public void dismissDialog() {
        // Does nothing before showDialog has run or once the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private int color() {
        // Picks one accent colour per style for the badge and the buttons. STANDARD and PROGRESS
        // share the default.
        switch (style) {
            case SUCCESS:
                return Color.parseColor("#43BA02");
            case FAILED:
                return Color.parseColor("#FF4444");
            case ALERT:
                return Color.parseColor("#F4B400");
            default:
                return Color.parseColor("#1E88E5");
        }
    }

    private TextView text(String value, int size, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        // setTextSize with a plain number takes the size in sp, so the sizes 14 and 18 follow the
        // user's font scale.
        view.setTextSize(size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private Button button(String label, int color, View.OnClickListener click) {
        Button button = new Button(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
        button.setBackground(shape);
        // Width 0 with weight 1 shares the row equally. Two buttons get half each and a single
        // Dismiss button gets all of it, minus a 4 dp margin on each side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        int m = (int) (4 * context.getResources().getDisplayMetrics().density);
        lp.setMargins(m, 0, m, 0);
        button.setLayoutParams(lp);
        button.setOnClickListener(click);
        return button;
    }
}
