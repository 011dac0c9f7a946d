/*
 * Plain holder for one talk message's display fields, plus a shared comparator that orders
 * messages by key alone.
 */
package alsanor.com.pcount.pcounttalk;

import android.graphics.drawable.Drawable;

import java.text.Collator;
import java.util.Comparator;

public class TalkData
{
    public String title;
    public String content;
    public Drawable icon;
    public String date;
    public String company;
    public String key;
    public String time;
    public Boolean isReply;
    public Boolean isError;
    public int replyType;

    /**
     * Compares keys as text with the default locale's collator, so "10" sorts before "9"; a null
     * key throws.
     */
    public static final Comparator<TalkData> COMPARATOR = new Comparator<TalkData>()
    {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(TalkData object1, TalkData object2)
        {
            return collator.compare(object1.key, object2.key);
        }
    };
}
