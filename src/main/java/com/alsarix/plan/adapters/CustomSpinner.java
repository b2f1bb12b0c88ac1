/*
 * Renders spinner entries as an icon beside a label, with optional overrides for icon size, text
 * size and text colour given at construction.
 */
package com.alsarix.plan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsarix.R;
import com.alsarix.plan.model.ItemData;

import java.util.ArrayList;

public class CustomSpinner  extends ArrayAdapter<ItemData> {
    public Activity context ;
    public ArrayList<ItemData> list;
    public int textsize,textcolor,imgsize;
    public LayoutInflater inflater;
    public View itemView;
    public TextView textView;
    public ImageView imageView;
    /**
     * A value of 0 for textsize, textcolor or imgsize keeps what the layout defines; since 0 is
     * also the fully transparent colour int, transparent text cannot be requested.
     */
    public CustomSpinner(Context context, int textViewResourceId, ArrayList<ItemData> list,int textsize,int textcolor,int imgsize) {
        super(context, textViewResourceId, list);
        this.list=list;
        this.textsize =textsize;
        this.imgsize =imgsize;
        this.textcolor =textcolor;
         inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; the itemView,
        // imageView and textView fields are overwritten each time, so they hold only the most
        // recently built row.
        itemView = inflater.inflate(R.layout.spinner_custom, parent, false);
        imageView = itemView.findViewById(R.id.custome_image);
        if(imgsize != 0) {
             LinearLayout. LayoutParams p = new LinearLayout.LayoutParams(imgsize, imgsize);
            imageView.setLayoutParams(p);
        }
        imageView.setImageResource(list.get(position).getIcon());

        textView =  itemView.findViewById(R.id.custome_txt);
        if(textsize != 0) {
            // The int is taken as scaled pixels, the unit TextView.setTextSize uses by default.
            textView.setTextSize(textsize);
        }

        if(textcolor != 0) {
            textView.setTextColor(textcolor);
        }
        textView.setText(list.get(position).getText());

        return itemView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Delegating makes the open drop-down rows look the same as the closed spinner.
        return getView(position, convertView, parent);
    }
}
