/*
 * Shows or hides a clickable "new updates" banner inside a given view, filling a message template
 * with a count. Tapping the banner hides it first, then notifies the click listener.
 */
package com.torvoto.amorenmexico.libs;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class NewUpdates {
    private RelativeLayout container;
    private TextView countView;
    private String messageTemplate;
    private OnClickListener clickListener;

    /**
     * The target view must contain both banner ids, or the casts and listener setup fail.
     */
    public NewUpdates(View target, String messageTemplate) {
        container = (RelativeLayout)target.findViewById(R.id.new_updates_relative_layout);
        countView = (TextView)target.findViewById(R.id.new_updates_text_view);
        this.messageTemplate = messageTemplate;

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCount(0);
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setCount(int count) {
        if(count == 0) {
            container.setVisibility(View.GONE);
        } else {
            // Every "{number}" in the template is replaced, for example "{number} new posts" with
            // 3 becomes "3 new posts". Any nonzero count, including a negative one, shows the
            // banner.
            countView.setText(messageTemplate.replace("{number}", String.valueOf(count)));
            container.setVisibility(View.VISIBLE);
        }
    }

    public interface OnClickListener {
        void onClick();
    }
}
