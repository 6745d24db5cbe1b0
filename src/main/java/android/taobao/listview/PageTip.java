/*
 * Builds the small grey page-index label that ListRichView draws over its lower-right corner and
 * holds the right and bottom insets used to place it. The constructor styles the TextView and
 * scales the inset constants by screen density. updatePageIndex turns item positions into
 * "current/total" page text. ListRichView measures, lays out and draws the view returned by
 * getView.
 */
package android.taobao.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class PageTip {
    private TextView pageTipView;
    /**
     * Insets in pixels, derived from the dp constants below.
     */
    private int padingRight;
    private int padingBottom;
    /**
     * Values in dp, scaled to pixels in the constructor.
     */
    public final static int PADDING_RIGHT = 25;
    public final static int PADDING_BOTTOM = 20;
    public PageTip(Context context, ViewGroup parentView) {
        float density = context.getResources().getDisplayMetrics().density;
        pageTipView = new TextView(context);
        pageTipView.setPadding((int) (5 * density), 0, (int) (5 * density), 0 );
        pageTipView.setTextSize(17);
        pageTipView.setBackgroundColor(Color.GRAY);
        pageTipView.setGravity(Gravity.CENTER);
        pageTipView.setText("0/0 页");
        pageTipView.setTextColor(Color.WHITE);
        // WRAP_CONTENT lets ListRichView's measureChild size the label to its text.
        ViewGroup.LayoutParams pageTipLayoutParams 
            = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, 
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        pageTipView.setLayoutParams(pageTipLayoutParams);
        
        DisplayMetrics dm = new DisplayMetrics();
        
        dm = context.getResources().getDisplayMetrics();
        
        padingRight = (int)(PADDING_RIGHT*dm.density); 
        padingBottom = (int)(PADDING_BOTTOM*dm.density); 
    }
    /**
     * pageSize must be non-zero, because it is an integer divisor. At the top
     * (realFirstVisiblePosition 0) the page is 1; otherwise it is index / pageSize + 1. The total
     * is a ceiling division: index 25, size 10, total 95 gives "3/10".
     */
    public void updatePageIndex(int currentItemCountIndex,int pageSize, int totalCount, int realFirstVisiblePosition) {
        int currentPageIndex;
        if (realFirstVisiblePosition == 0) {
            currentPageIndex = 1;
        } else {
            currentPageIndex = currentItemCountIndex / pageSize + 1;
        }
        int totalPageCount = (totalCount + pageSize - 1) / pageSize;

        String pageTipStr = String.format("%s/%s 页", currentPageIndex,
                totalPageCount);
        pageTipView.setText(pageTipStr);
    }

    /**
     * Returns the same instance each time, so background changes made through it last.
     */
    public TextView getView() {
        return pageTipView;
    }
    public int getPaddingRight() {
    	return padingRight;
    }
    public int getPaddingBottom() {
    	return padingBottom;
    }
    
}
