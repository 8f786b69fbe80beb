/*
 * LinkMovementMethod that passes the URL of a tapped link to the subclass's onLinkClick instead of
 * opening it. Only the lifting of a finger is handled here, and every other touch event goes to
 * the default behavior.
 */
package com.valvoto.cannon_auction.AppUtils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract  class TextViewLinkHandler extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Subtracting the padding and adding the scroll turns the touch point into coordinates
        // inside the text layout, which getLineForVertical and getOffsetForHorizontal expect.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        final Layout layout = widget.getLayout();
        final int line = layout.getLineForVertical(y);
        final int off = layout.getOffsetForHorizontal(line, x);
        final URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
        // Only the first span at the touched offset is used, and the event is consumed even when
        // no link was hit.
        if (link.length != 0) onLinkClick(link[0].getURL());
        return true;
    }

    public abstract void onLinkClick(final String url);

}
