/*
 * Pulling down refreshes only when the static switch is on and the library finds the content at
 * its top; the switch is shared by every list until it is set again.
 */
package cn.mitano.newsdigest.ui.widget;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新判断：可关闭（如编辑模式下），打开时列表到顶才能下拉
 */
public class CustomPtrHandler {

    private static boolean canRefresh = true;

    public static void setCanRefresh(boolean can) {
        canRefresh = can;
    }

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return canRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
