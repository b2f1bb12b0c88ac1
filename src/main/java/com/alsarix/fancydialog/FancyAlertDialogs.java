/*
 * Builds and shows a rounded alert card in code, with no layout file. Builder setters only record
 * values and return the builder, so calls chain in any order. build() reads all the values at
 * once, assembles a vertical layout (header with icon, title, message, button row), shows the
 * dialog and optionally animates it. Each button closes the dialog and then calls its own
 * listener. The private button() helper shares the button styling between both buttons.
 */
package com.alsarix.fancydialog;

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
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog with a coloured header holding an icon, a title, a message and two coloured
 * buttons. The builder collects the settings; build() shows the dialog.
 */
public class FancyAlertDialogs {

    public static class Builder {
        public Context context;
        public String title, message, positiveBtnText, negativeBtnText;
        /**
         * Defaults used when the matching setter is not called: white header, the given hex colour
         * for the positive button, gray for the negative one.
         */
        public int bgColor = Color.WHITE, pBtnColor = Color.parseColor("#00C683"), nBtnColor = Color.GRAY;
        /**
         * Stays null unless setAnimation is called, and then no animation runs.
         */
        public Animation animation;
        public boolean cancel = true;
        public Drawable icon;
        /**
         * Checked together with icon in build(): the icon shows only when a drawable is given and
         * this is Icon.Visible.
         */
        public Icon visibility;
        public FancyAlertDialogListener pListener, nListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackgroundColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        public Builder setNegativeBtnBackground(int nBtnColor) {
            this.nBtnColor = nBtnColor;
            return this;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder setPositiveBtnBackground(int pBtnColor) {
            this.pBtnColor = pBtnColor;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        public Builder isCancellable(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setIcon(Drawable icon, Icon visibility) {
            this.icon = icon;
            this.visibility = visibility;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener pListener) {
            this.pListener = pListener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener nListener) {
            this.nListener = nListener;
            return this;
        }

        public Dialog build() {
            final Dialog dialog = new Dialog(context);
            // Removes the platform title bar; the title is drawn as a TextView under the header
            // instead.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancel);
            // density converts dp to pixels: at density 2.0, pad is 32 px and the 300 dp window is
            // 600 px wide.
            float dp = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * dp);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable card = new GradientDrawable();
            // The card is white whatever bgColor is; bgColor colours only the header.
            card.setColor(Color.WHITE);
            card.setCornerRadius(8 * dp);
            root.setBackground(card);

            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.VERTICAL);
            header.setGravity(Gravity.CENTER);
            header.setPadding(pad, pad, pad, pad);
            GradientDrawable top = new GradientDrawable();
            top.setColor(bgColor);
            // Radii come in pairs for top-left, top-right, bottom-right, bottom-left, so only the
            // top corners are rounded, matching the card's top while the header meets the title
            // squarely.
            top.setCornerRadii(new float[]{8 * dp, 8 * dp, 8 * dp, 8 * dp, 0, 0, 0, 0});
            header.setBackground(top);
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            // GONE rather than INVISIBLE, so a hidden icon takes no room and the header shrinks to
            // its padding.
            iconView.setVisibility(icon != null && visibility == Icon.Visible ? View.VISIBLE : View.GONE);
            header.addView(iconView, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
            root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, 0);
            root.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(pad, pad / 2, pad, pad);
            root.addView(messageView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setPadding(pad, 0, pad, pad);
            // The negative button exists only when its text was set; the positive one is always
            // added and reads "OK" without text, so the row holds one or two buttons.
            if (negativeBtnText != null) {
                buttons.addView(button(dialog, negativeBtnText, nBtnColor, nListener));
            }
            buttons.addView(button(dialog, positiveBtnText != null ? positiveBtnText : "OK", pBtnColor, pListener));
            root.addView(buttons);

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the card's rounded corners show instead of
                // the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout((int) (300 * dp), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            // Started after show() so the content is already in the window; it grows from 70% to
            // full size around the card's centre in 200 ms.
            if (animation == Animation.POP) {
                ScaleAnimation pop = new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
                pop.setDuration(200);
                root.startAnimation(pop);
            }
            return dialog;
        }

        /**
         * Width 0 with weight 1 makes two buttons split the row equally and lets a single button
         * fill it; 4 dp side margins leave an 8 dp gap between two.
         */
        private Button button(final Dialog dialog, String text, int color, final FancyAlertDialogListener listener) {
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            button.setAllCaps(false);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
            button.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            int m = (int) (4 * context.getResources().getDisplayMetrics().density);
            lp.setMargins(m, 0, m, 0);
            button.setLayoutParams(lp);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, so a listener can open another
                    // dialog; closing with the back key calls neither listener.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.OnClick();
                    }
                }
            });
            return button;
        }
    }
}
