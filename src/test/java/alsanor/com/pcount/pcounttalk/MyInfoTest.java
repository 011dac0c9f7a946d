/*
 * Works the first tab's controls. Tapping the card message opens a dialog whose OK saves the new
 * text, the card button picks an image through a chooser and stores its path, and the share button
 * sends the card message with or without the image. Each saved value is checked again after
 * restartProcess and a new start, so it has to come back from storage.
 */
package alsanor.com.pcount.pcounttalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyInfoTest extends AppTestBase {

    Fragment startMyInfo() {
        // Position 0 is the first tab, created during setup.
        return tab(start(new Intent(context, MainTabActivity.class)), 0);
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    @Test
    public void editedCardMessageIsSavedAndShownOnTheNextStart() throws Exception {
        writeMyInfo("홍길동,ACME,hong");
        Fragment myInfo = startMyInfo();

        view(myInfo, R.id.txtMyMMSContent).performClick();
        // The click is expected to show an AlertDialog, and ShadowAlertDialog returns the latest
        // one shown.
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.txtMMSCotent)).setText("새 인사말");
        popup.findViewById(R.id.btnMMSContentOK).performClick();

        assertEquals("새 인사말", text(myInfo, R.id.txtMyMMSContent));
        assertFalse(popup.isShowing());
        // After the restart, the text can only come from what the OK button saved.
        restartProcess();
        assertEquals("새 인사말", text(startMyInfo(), R.id.txtMyMMSContent));
    }

    @Test
    public void pickedCardImageIsStoredAndShownAgain() throws Exception {
        writeMyInfo("홍길동,ACME,hong");
        File image = new File(context.getFilesDir(), "card.png");
        // A real 7 by 5 PNG is written with ImageIO, so the stored path points to a file that can
        // be decoded. The width and height differ, so each check tells them apart.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", image);
        Fragment myInfo = startMyInfo();

        view(myInfo, R.id.btnCard).performClick();
        Activity activity = myInfo.getActivity();
        // The button is expected to start a chooser for a result, with the actual pick request
        // carried in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The chooser is answered with a file URI. The result goes to the activity, which passes
        // results of fragment requests on to the fragment.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // For a file URI, the stored path is expected to be the file's own path.
        assertEquals(image.getPath(), GlobalClass.getInstance().GetCardPath(context));
        assertEquals(7, cardBitmap(myInfo).getWidth());
        restartProcess();
        // After the restart the bitmap must be decoded from the stored path, and a height of 5
        // matches the 7 by 5 image.
        assertEquals(5, cardBitmap(startMyInfo()).getHeight());
    }

    @Test
    public void pickedGalleryImageIsStoredByItsMediaStorePath() throws Exception {
        writeMyInfo("홍길동,ACME,hong");
        final File image = new File(context.getFilesDir(), "gallery.png");
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", image);
        // the device's media store, answering the DATA column for its image
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[] {image.getPath()});
                return cursor;
            }
            public String getType(Uri uri) { return "image/png"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        Fragment myInfo = startMyInfo();

        view(myInfo, R.id.btnCard).performClick();
        Intent chooser = shadowOf(myInfo.getActivity()).getNextStartedActivityForResult().intent;
        shadowOf(myInfo.getActivity()).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/12")));

        assertEquals(image.getPath(), GlobalClass.getInstance().GetCardPath(context));
        assertEquals(3, cardBitmap(myInfo).getWidth());
    }

    static Bitmap cardBitmap(Fragment myInfo) {
        return ((BitmapDrawable) ((ImageButton) view(myInfo, R.id.btnCard)).getDrawable()).getBitmap();
    }

    @Test
    public void shareSendsTheMessageWithTheCard() throws Exception {
        writeMyInfo("홍길동,ACME,hong");
        File image = new File(context.getFilesDir(), "card.png");
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", image);
        // The user and card path are set before the start, so the tab opens with a stored card
        // image.
        GlobalClass.getInstance().userID = "hong";
        GlobalClass.getInstance().SetCardPath(context, image.getPath());
        Fragment myInfo = startMyInfo();

        view(myInfo, R.id.btnMyCallMyInfo).performClick();

        Intent chooser = shadowOf(myInfo.getActivity()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(GlobalClass.getInstance().cardContent, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With the file deleted, the second share is expected to fall back to text/plain with the
        // same message.
        image.delete();
        view(myInfo, R.id.btnMyCallMyInfo).performClick();
        send = shadowOf(myInfo.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(GlobalClass.getInstance().cardContent, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithoutAMessageShowsTheToast() throws Exception {
        // No user file is written in this test, and sharing is expected to show the toast instead
        // of starting anything.
        Fragment myInfo = startMyInfo();

        view(myInfo, R.id.btnMyCallMyInfo).performClick();

        assertNull(shadowOf(myInfo.getActivity()).getNextStartedActivity());
        assertEquals("전송할 내용을 입력하세요.", ShadowToast.getTextOfLatestToast());
    }
}
