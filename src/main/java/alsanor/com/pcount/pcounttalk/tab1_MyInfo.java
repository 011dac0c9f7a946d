/*
 * Shows the user's stored name, company and ID, lets the user pick a card image and edit a
 * message, and shares them through a system chooser. State shared across screens lives in the
 * GlobalClass singleton: lstMyInfo, userID, mac and cardContent, plus a card path read and written
 * through GetCardPath and SetCardPath. onCreateView fills the views and wires three click
 * listeners. The image pick comes back through onActivityResult with request code 1. The content
 * popup saves through SetCardContent, and the send button passes the path and text to SendMMS,
 * which turns the image into a media-store URI with getImageUri. decodeFile is a separate static
 * helper that loads a bitmap downsampled by a power of two.
 */
package alsanor.com.pcount.pcounttalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class tab1_MyInfo extends Fragment {

    /**
     * Holds the most recently shown content popup so the OK listener, which is built before the
     * dialog exists, can dismiss it; each tap on the content view replaces it.
     */
    AlertDialog dialogSelected;
    TooltipView txtMyMMSContent;
    String memberName = "";
    String companyName = "";
    /**
     * Replaced on each tap of the content view; the OK listener reads the edited text from
     * whichever popup was inflated last.
     */
    View viewPOP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab1_myinfo, container, false);

        try
        {
            // With no stored info, the three entries are only the label prefixes, so the views
            // show bare labels and userID becomes empty.
            if (GlobalClass.getInstance().lstMyInfo == null) {
                GlobalClass.getInstance().lstMyInfo = new String[] {"성명 : ", "회사명 : ", "ID : "};
            }

            // Strips the ID prefix from the third entry, e.g. "ID : abc " gives "abc".
            GlobalClass.getInstance().userID = GlobalClass.getInstance().lstMyInfo[2].replace("ID : ", "").trim();
            GlobalClass.getInstance().mac = GlobalClass.getMACAddress("wlan0");
            TextView txtName = (TextView)rootView.findViewById(R.id.txtMyName);
            TextView txtCompany = (TextView)rootView.findViewById(R.id.txtMyComp);
            TextView txtID = (TextView)rootView.findViewById(R.id.txtMyID);

            // Name and company are extracted only when the first entry is not the bare
            // placeholder; otherwise both stay empty, and the default message below is not built.
            if (GlobalClass.getInstance().lstMyInfo[0] != "성명 : ") {
                memberName = GlobalClass.getInstance().lstMyInfo[0].replace("성명 : ", "").trim();
                companyName = GlobalClass.getInstance().lstMyInfo[1].replace("회사명 : ", "").trim();
            }

            txtName.setText(GlobalClass.getInstance().lstMyInfo[0]);
            txtCompany.setText(GlobalClass.getInstance().lstMyInfo[1]);
            txtID.setText(GlobalClass.getInstance().lstMyInfo[2]);

            ImageButton btnCard = (ImageButton)rootView.findViewById(R.id.btnCard);
            btnCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // Request code 1 is the only code onActivityResult handles.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                }
            });

            String cardPath = GlobalClass.getInstance().GetCardPath(inflater.getContext());
            // Shows the previously saved card image if its file still exists; a failure here is
            // shown as a toast and does not stop the rest of the setup.
            if (cardPath != "") {
                try {
                    File imgFile = new  File(cardPath);
                    if(imgFile.exists()){
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        btnCard.setImageBitmap(myBitmap);
                    }
                }catch (Exception ex) {
                    Toast.makeText(inflater.getContext(), "파일접속 오류 : " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

            txtMyMMSContent = (TooltipView)rootView.findViewById(R.id.txtMyMMSContent);
            // Loads any saved message into cardContent before the default check below reads it.
            GlobalClass.getInstance().GetCardContent(rootView.getContext());
            // The default greeting is built only when no message is saved and a company name is
            // known; it stays in memory, because SetCardContent is called only from the popup's OK
            // button.
            if (GlobalClass.getInstance().cardContent == "" && companyName != ""){
                GlobalClass.getInstance().cardContent =
                        "안녕하세요. [" + companyName + "]입니다." + "\n\n" +
                        "최고의 서비스로\n" +
                        "고객님이 만족하실 수 있게\n" +
                        "항상 최선을 다하겠습니다.\n" +
                        "감사합니다.\n\n" +
                        memberName + " 배상";

            }

            txtMyMMSContent.setText(GlobalClass.getInstance().cardContent);
            txtMyMMSContent.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    // Inflated with no parent, because the dialog's builder attaches the view.
                    viewPOP = LayoutInflater.from(view.getContext()).inflate(R.layout.pop_mmsontent, null);

                    // Prefills the editor with the current message so the user edits it rather
                    // than retyping it.
                    if (GlobalClass.getInstance().cardContent != "") {
                        EditText txtMMSCotent = (EditText) viewPOP.findViewById(R.id.txtMMSCotent);
                        txtMMSCotent.setText(GlobalClass.getInstance().cardContent);
                    }

                    Button btnMMSContentOK = (Button)viewPOP.findViewById(R.id.btnMMSContentOK);
                    btnMMSContentOK.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View vC) {
                            try {
                                // Saves in a fixed order: memory first, then persistent storage,
                                // then the visible text, and the popup closes only if all of these
                                // succeed.
                                GlobalClass.getInstance().cardContent = ((EditText)viewPOP.findViewById(R.id.txtMMSCotent)).getText().toString();
                                GlobalClass.getInstance().SetCardContent(viewPOP.getContext(), GlobalClass.getInstance().cardContent);
                                txtMyMMSContent.setText(GlobalClass.getInstance().cardContent);
                                dialogSelected.dismiss();

                            } catch (Exception ex) {
                                Toast.makeText(viewPOP.getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                    builder.setView(viewPOP);
                    final AlertDialog dialog = builder.create();
                    dialogSelected = dialog;
                    dialog.show();
                }
            });

            ImageButton btnCallMyInfo = (ImageButton)rootView.findViewById(R.id.btnMyCallMyInfo);
            btnCallMyInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    try {
                        // Read again at click time so an image picked after this view was created
                        // is still sent.
                        String cardPath = GlobalClass.getInstance().GetCardPath(view.getContext());
                        if (!"".equals(GlobalClass.getInstance().cardContent)) {
                            ArrayList<String> lstVal = new ArrayList<String>();
                            // With no saved path the list stays empty, and SendMMS shares text
                            // only.
                            if (cardPath != "") lstVal.add(cardPath);
                            SendMMS(view.getContext(), lstVal, GlobalClass.getInstance().cardContent);
                        } else {
                            Toast.makeText(view.getContext(), "전송할 내용을 입력하세요.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        Toast.makeText(view.getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }catch (Exception ex)
        {
            // Any setup failure is only logged, and the view is still returned, possibly with some
            // listeners not set.
            Log.w("MyInfo onCreateView ERR", ex.getLocalizedMessage());
        }
        return rootView;
    }

    /**
     * Takes the picture picked from btnCard (request 1): stores its file path and shows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and cancelled or failed picks.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) return;
        try {
            Uri uri = data.getData();
            String cardPath = uri.getPath();
            // For content URIs, the file path is taken from the media DATA column; if the query
            // returns no row, the raw URI path is kept, and other schemes always use the URI path.
            if ("content".equals(uri.getScheme())) {
                Cursor cursor = getActivity().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor.moveToFirst()) cardPath = cursor.getString(0);
                cursor.close();
            }
            // The path is stored before it is shown, so later view creation and sending use the
            // new image.
            GlobalClass.getInstance().SetCardPath(getActivity(), cardPath);
            ImageButton btnCard = (ImageButton)getView().findViewById(R.id.btnCard);
            btnCard.setImageBitmap(BitmapFactory.decodeFile(cardPath));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "파일접속 오류 : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares the message through a chooser, as an image with text when a path is given and its file
     * exists, and as plain text otherwise.
     */
    private void SendMMS(Context context, ArrayList<String> urlString, String content){
        try {
            Bitmap myBitmap = null;

            Intent i = new Intent(android.content.Intent.ACTION_SEND);

            // Only the first path is used, and a path whose file is missing falls back to a
            // plain-text share.
            if (urlString.size() != 0 && new File(urlString.get(0)).exists()) {
                File imgFile = new File(urlString.get(0));
                myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                // The bitmap is put into the device image store so it can be attached by content
                // URI.
                i.putExtra(Intent.EXTRA_STREAM, getImageUri(context, myBitmap));
                i.setType("image/*");

            } else {
                i.setType("text/plain");
            }

            // The text goes with both the image share and the plain-text share.
            i.putExtra(Intent.EXTRA_TEXT, content);
            try {
                startActivity((Intent.createChooser(i, "내용공유")));
            } catch (ActivityNotFoundException ex) {
                // If no app can handle the chooser, only a stack trace is printed and no toast is
                // shown.
                ex.printStackTrace();
            }
        } catch (Exception e) {

            Toast.makeText(context, "Send Failed.." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Adds the bitmap to the image store under the fixed title "Title" and parses the returned
        // location string into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public static Bitmap decodeFile(String path) {
        Bitmap b = null;

        File f = new File(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the width and height and builds no pixel data.
        o.inJustDecodeBounds = true;
        FileInputStream fis;
        try {
            fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            final int IMAGE_MAX_SIZE = 1024;

            // Picks a power-of-two sample size from the larger side. For 3000x2000: 1024/3000 ≈
            // 0.341, log(0.341)/log(0.5) ≈ 1.55, which rounds to 2, so the scale is 4 and the
            // image decodes at about 750x500. Rounding can keep a side above the limit: for 1400,
            // the log ratio ≈ 0.45 rounds to 0, so the scale stays 1.
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE /
                        (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A new stream is needed because the bounds pass already read the first one.
            fis = new FileInputStream(f);

            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (Exception e) {
            // On any failure the error is printed, and null is returned unless the full decode had
            // already finished.
            e.printStackTrace();
        }
        return b;
    }
}
