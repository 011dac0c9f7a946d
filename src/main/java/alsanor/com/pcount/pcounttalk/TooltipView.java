package alsanor.com.pcount.pcounttalk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view that shows a message or the card message; the layouts place it by name.
 */
public class TooltipView extends TextView {

    public TooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
