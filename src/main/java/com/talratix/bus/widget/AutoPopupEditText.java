/*
 * The suggestion list exists only after initPopupWindow has run; before that, showing and
 * dismissing do nothing and isShowDropDown returns false.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * EditText with a drop-down list of suggestions below an anchor; the rows handle their own clicks.
 */
public class AutoPopupEditText extends EditText {
    private PopupWindow popupWindow;
    private View anchor;

    public AutoPopupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPopupWindow(int width, int height, BaseAdapter adapter, View anchor) {
        // The adapter's rows make up the list; it sets no item-click listener here.
        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(listView, width, height);
        popupWindow.setOutsideTouchable(true);
        this.anchor = anchor;
    }

    public void showDropDown() {
        // The isShowing check keeps repeated calls from showing the popup again while it is
        // visible.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismissDropDown() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowDropDown() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
