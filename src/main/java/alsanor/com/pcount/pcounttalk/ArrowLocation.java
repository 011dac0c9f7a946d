/*
 * Declares one hook that prepares a TooltipView's drawing on a Canvas.
 */
package alsanor.com.pcount.pcounttalk;

import android.graphics.Canvas;

interface ArrowLocation {
    void configureDraw(TooltipView tooltipView, Canvas canvas);

}
