/*
 * Inflates the title bar layout into itself and adds a Wi-Fi signal view and a clock to its
 * right-hand group. It then moves the activity's existing content below itself in a new vertical
 * column. Screens reach the parts through the getters, and the icon view is also returned as the
 * back button.
 */
package com.obdevo.tv.view.ui;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.view.component.TimeBar;
import com.obdevo.tv.view.component.WifiSignal;

/**
 * The bar above every screen: icon or back arrow, title, loading spinner, FTP icon, Wi-Fi signal
 * and clock. It puts itself above the activity's content.
 */
public class TitleBarView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final View loadingView;
    private final ImageView ftpIconView;
    private final WifiSignal wifiSignal;
    private final TimeBar timeBar;

    /**
     * Must be built after the activity has called setContentView, because it moves the first child
     * of the content frame. Any further children stay where they are.
     */
    public TitleBarView(Activity activity, AttributeSet attrs, int iconRes) {
        super(activity, attrs);
        LayoutInflater.from(activity).inflate(R.layout.title_bar, this, true);
        iconView = (ImageView) findViewById(R.id.title_icon);
        iconView.setImageResource(iconRes);
        titleView = (TextView) findViewById(R.id.title_text);
        loadingView = findViewById(R.id.title_loading);
        ftpIconView = (ImageView) findViewById(R.id.title_ftp);
        ViewGroup right = (ViewGroup) findViewById(R.id.title_right);
        wifiSignal = new WifiSignal(activity);
        right.addView(wifiSignal);
        timeBar = new TimeBar(activity);
        // The clock copies the title's text colour, so both read alike on the bar.
        timeBar.setTextColor(titleView.getCurrentTextColor());
        right.addView(timeBar);

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View screen = content.getChildAt(0);
        content.removeView(screen);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(VERTICAL);
        column.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the screen take all the height the bar leaves.
        column.addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // The column replaces the screen as the content frame's child, so activity.findViewById
        // still reaches both the bar and the screen's views.
        content.addView(column);
    }

    public ImageView getIconView() {
        return iconView;
    }

    /** The icon doubles as the back button on screens other than home. */
    public View getBackButton() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TimeBar getTimeBar() {
        return timeBar;
    }

    public ImageView getFtpIconView() {
        return ftpIconView;
    }

    public WifiSignal getWifiSignalView() {
        return wifiSignal;
    }

    public View getLoadingView() {
        return loadingView;
    }
}
