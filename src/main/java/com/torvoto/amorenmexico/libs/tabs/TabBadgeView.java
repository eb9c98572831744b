/*
 * Builds the view for one tab from the view_tab_bagde layout, made of a title text and a badge box
 * holding a count. The constructor inflates the layout and looks up the child views once. After
 * that, each setter only changes text, size and visibility on those held views. getView hands the
 * inflated root to whoever places it in the tab.
 */
package com.torvoto.amorenmexico.libs.tabs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class TabBadgeView {
    private RelativeLayout layout;
    private TextView titleView;
    private Context context;
    private RelativeLayout badgeLayout;
    private TextView badgeText;

    /**
     * Constructor
     *
     * @param context contexto
     */
    public TabBadgeView(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Devuelve el layout de la vista
     *
     * @return View
     */
    public View getView() {
        return layout;
    }

    private void initViews() {
        layout = (RelativeLayout) View.inflate(context, R.layout.view_tab_bagde, null);
        titleView = (TextView) layout.findViewById(R.id.tab_title_text_view);

        badgeLayout = (RelativeLayout) layout.findViewById(R.id.badge_relative_layout);
        badgeText = (TextView) layout.findViewById(R.id.badge_text_view);
        // Starts with no badge, which hides the badge box and gives the title its 14sp size.
        setBadge(0);
    }

    /**
     * Establece el título del tab
     *
     * @param resourceId resourceId del tab
     */
    public void setTabTitle(int resourceId) {
        setTabTitle(context.getString(resourceId));
    }

    /**
     * Establece el título del tab
     *
     * @param title título del tab
     */
    public void setTabTitle(String title) {
        titleView.setText(title == null ? "" : title);
    }

    /**
     * Establece el número del badge
     *
     * @param num número
     */
    public void setBadge(int num) {
        // Only zero hides the badge. Any other value, negative ones included, shows it and shrinks
        // the title to 12sp, so -3 appears as "-3".
        if (num == 0) {
            badgeLayout.setVisibility(View.GONE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            badgeLayout.setVisibility(View.VISIBLE);
            badgeText.setText(num > 10 ? "10+" : String.valueOf(num));

            // The text size drops as the label widens: 11 or more shows "10+" at 8sp, exactly 10
            // shows at 9sp, and smaller values show at 12sp.
            if (num > 10) {
                badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            } else if (num == 10) {
                badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            } else {
                badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }
}
