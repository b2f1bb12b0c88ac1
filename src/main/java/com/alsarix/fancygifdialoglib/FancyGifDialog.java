/*
 * Builds a one-button dialog card in code from values collected by the builder. Setters only store
 * fields and return the builder. build() stacks an image strip, title, message and a centred
 * button into a vertical layout. It then sizes the window and shows the dialog. The button closes
 * the dialog and then calls the stored listener, if any.
 */
package com.alsarix.fancygifdialoglib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a picture (gif, png or jpg drawable) on top, a title, a message and one button.
 * The builder collects the settings; build() shows the dialog.
 */
public class FancyGifDialog {

    public static class Builder {
        public Activity activity;
        /**
         * pBtnColor is a colour string parsed in build(); a string Color.parseColor cannot read
         * makes build() throw IllegalArgumentException.
         */
        public String title, message, positiveBtnText, pBtnColor;
        /**
         * 0, the int default, means no image: the strip keeps its 160 dp height but stays empty.
         */
        public int gifImageResource;
        public boolean cancel = true;
        public FancyGifDialogListener pListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnBackground(String pBtnColor) {
            this.pBtnColor = pBtnColor;
            return this;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder setGifResource(int gifImageResource) {
            this.gifImageResource = gifImageResource;
            return this;
        }

        public Builder isCancellable(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder OnPositiveClicked(FancyGifDialogListener pListener) {
            this.pListener = pListener;
            return this;
        }

        public Dialog build() {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Defaults to true, so back closes the dialog without calling the listener unless
            // isCancellable(false) was set.
            dialog.setCancelable(cancel);
            float dp = activity.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * dp);

            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            // Bottom padding only, so the image runs to the card's top and side edges.
            root.setPadding(0, 0, 0, pad);
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(8 * dp);
            root.setBackground(card);

            ImageView gif = new ImageView(activity);
            // CENTER_CROP fills the 160 dp strip while keeping the aspect ratio and cuts off
            // whatever overflows.
            gif.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (gifImageResource != 0) {
                gif.setImageResource(gifImageResource);
            }
            root.addView(gif, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * dp)));

            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, 0);
            root.addView(titleView);

            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(pad, pad / 2, pad, pad);
            root.addView(messageView);

            Button button = new Button(activity);
            button.setText(positiveBtnText != null ? positiveBtnText : "OK");
            button.setTextColor(Color.WHITE);
            button.setAllCaps(false);
            GradientDrawable shape = new GradientDrawable();
            // Without a colour string the button uses the fixed default hex colour.
            shape.setColor(pBtnColor != null ? Color.parseColor(pBtnColor) : Color.parseColor("#00C683"));
            shape.setCornerRadius(4 * dp);
            button.setBackground(shape);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the listener runs with the dialog already gone.
                    dialog.dismiss();
                    if (pListener != null) {
                        pListener.OnClick();
                    }
                }
            });
            // Fixed at 200 dp wide; the root's CENTER_HORIZONTAL gravity centres it in the 300 dp
            // card.
            root.addView(button, new LinearLayout.LayoutParams((int) (200 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent window background lets the rounded white card show without the
                // default frame; width is fixed at 300 dp, height follows the content.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout((int) (300 * dp), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            return dialog;
        }
    }
}
