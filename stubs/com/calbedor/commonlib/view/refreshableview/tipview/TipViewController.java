// Stand-in for the host app's commonlib class TipViewController: shows a text in an AHTipView for the given time.
package com.calbedor.commonlib.view.refreshableview.tipview;

public class TipViewController {

    public static void showTip(AHTipView view, String text, long durationMs) {
        if (view != null) {
            view.showTip(text, durationMs);
        }
    }
}
