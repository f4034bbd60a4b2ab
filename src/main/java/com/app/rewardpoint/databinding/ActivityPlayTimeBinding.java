/*
 * Holds the views of the activity_play_time layout: inflate builds the layout with no parent and
 * looks up the pro overlay, the timer text and the WebView by id, and getRoot gives the view to
 * set as the screen's content.
 */
package com.app.rewardpoint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.rewardpoint.R;

// Written by hand in the form that view binding generates for layout/activity_play_time.xml.
public final class ActivityPlayTimeBinding {
    private final FrameLayout rootView;
    public final View pro;
    public final TextView tvTimer;
    public final WebView webview;

    private ActivityPlayTimeBinding(FrameLayout rootView, View pro, TextView tvTimer, WebView webview) {
        this.rootView = rootView;
        this.pro = pro;
        this.tvTimer = tvTimer;
        this.webview = webview;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityPlayTimeBinding inflate(LayoutInflater inflater) {
        // No parent and no attach, so the caller must place the root itself; the root must be a
        // FrameLayout or the cast below throws ClassCastException.
        View root = inflater.inflate(R.layout.activity_play_time, null, false);
        return new ActivityPlayTimeBinding((FrameLayout) root, root.findViewById(R.id.pro),
                root.findViewById(R.id.tvTimer), root.findViewById(R.id.webview));
    }
}
