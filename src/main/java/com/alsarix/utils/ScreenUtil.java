package com.alsarix.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.alsarix.model.ItemData;
import com.alsarix.model.RechargeBean;
import com.alsarix.popupdialoglib.PopupDialog;
import com.alsarix.popupdialoglib.Styles;
import com.alsarix.popupdialoglib.listener.OnDialogButtonClickListener;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * What the list and account screens share: the toolbar with its back arrow, the progress dialog,
 * the date fields, the warning dialog, the sticky lists and their rows' headers.
 */
public class ScreenUtil {

    /** The screen's toolbar with the title, as the support action bar, its back arrow going back. */
    public static Toolbar backToolbar(final AppCompatActivity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        return toolbar;
    }

    public static ProgressDialog progress(Context context, boolean cancelable) {
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setCancelable(cancelable);
        return pDialog;
    }

    public static void show(ProgressDialog pDialog) {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public static void hide(ProgressDialog pDialog) {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public static void oops(Context context, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.oops))
                .setContentText(message).show();
    }

    /** A field's error under it; the field takes the focus and the keyboard shows. Always false. */
    public static boolean fieldError(AppCompatActivity activity, EditText input, TextView error, int message) {
        return fieldError(activity, input, error, activity.getString(message));
    }

    public static boolean fieldError(AppCompatActivity activity, EditText input, TextView error, String message) {
        error.setText(message);
        error.setVisibility(View.VISIBLE);
        if (input.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return false;
    }

    /** A date picker on today; the picked date goes into the field in the format given. */
    public static void pickDate(Context context, final EditText field, final SimpleDateFormat dateFormatter) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                field.setText(dateFormatter.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The screen's two date fields, the first the given days before today and the second today, each
     * opening the date picker when tapped; the go button runs the load.
     */
    public static void dateRange(final AppCompatActivity activity, EditText inputDate1, EditText inputDate2, int daysBefore,
                                 int go, final Runnable load) {
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        inputDate2.setText(dateFormatter.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, -daysBefore);
        inputDate1.setText(dateFormatter.format(calendar.getTime()));
        View.OnClickListener pick = v -> pickDate(activity, (EditText) v, dateFormatter);
        inputDate1.setOnClickListener(pick);
        inputDate2.setOnClickListener(pick);
        activity.findViewById(go).setOnClickListener(v -> load.run());
    }

    /** Both dates are filled in; else the warning says so. */
    public static boolean datesGiven(Context context, EditText inputDate1, EditText inputDate2) {
        if (inputDate1.getText().toString().trim().isEmpty() || inputDate2.getText().toString().trim().isEmpty()) {
            oops(context, context.getString(R.string.lists_enter_dates));
            return false;
        }
        return true;
    }

    /** The search text, as it changes, goes to the search given. */
    public static void onSearch(EditText field, final Search search) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search.filter(s.toString());
            }
        });
    }

    public interface Search {
        void filter(String text);
    }

    /** The adapter in the sticky list, its rows fading in; gives the fading adapter. */
    public static AlphaInAnimationAdapter showList(StickyListHeadersListView stickyList, BaseAdapter adapter) {
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        StickyListHeadersAdapterDecorator decorator = new StickyListHeadersAdapterDecorator(animationAdapter);
        decorator.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
        animationAdapter.getViewAnimator().setInitialDelayMillis(500);
        decorator.getViewAnimator().setInitialDelayMillis(500);
        stickyList.setAdapter(decorator);
        return animationAdapter;
    }

    /** The recharge's result in the project's popup, styled by its status. */
    public static void rechargeResult(Context context, RechargeBean rb) {
        Styles style = Styles.ALERT;
        if (rb.getStatus().equals("SUCCESS") || rb.getStatus().equals("PENDING")) {
            style = Styles.SUCCESS;
        } else if (rb.getStatus().equals("FAILED") || rb.getStatus().equals("REFUND")) {
            style = Styles.FAILED;
        }
        PopupDialog.getInstance(context).setStyle(style).setHeading(rb.getStatus()).setDescription(rb.getRemark())
                .setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                });
    }

    /** "yyyy-MM-dd'T'HH:mm:ss" as "EE dd MMMM yyyy HH:mm:ss"; any other text as it is. */
    public static String time(String timestamp) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(timestamp);
            return new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss", Locale.US).format(date);
        } catch (Exception e) {
            return timestamp;
        }
    }

    /** Selects the spinner's row for the operator that came with the screen as OPCODE, if any. */
    public static void selectOperator(Activity activity, Spinner spinner, List<ItemData> items) {
        String code = activity.getIntent().getStringExtra(AppConfig.OPCODE);
        Common common = new Common(activity);
        for (int i = 1; i < items.size(); i++) {
            if (common.opListCode(activity, items.get(i).getText()).equals(code)) {
                spinner.setSelection(i);
            }
        }
    }

    /** Rows under one plain header for each hundred. */
    public abstract static class StickyAdapter<T> extends com.nhaarman.listviewanimations.ArrayAdapter<T> implements StickyListHeadersAdapter {
        public final Context CONTEXT;
        public final LayoutInflater LAYOUT_INFLATER;

        public StickyAdapter(Context context, List<T> list) {
            super(list);
            CONTEXT = context;
            LAYOUT_INFLATER = LayoutInflater.from(context);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_header, parent, false);
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            return position / 100;
        }
    }
}
