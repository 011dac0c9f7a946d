/*
 * Shows stored talk messages as a scrollable list and lets the user open links in them, delete
 * them or share them. onCreateView reads raw message records through GlobalClass, splits each one
 * on '^' into fields and feeds them into the inner ListViewAdapter, which binds each TalkData to a
 * recycled row through ViewHolder. A long press stores the pressed item in the fields
 * viewSelected, selectedID and dialogSelected, which the popup's buttons then read to delete or
 * share that item.
 */
package alsanor.com.pcount.pcounttalk;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import javax.sql.DataSource;

public class talk_group_list extends Fragment {
    /**
     * Message fields of the record currently being parsed in onCreateView; each loop pass
     * overwrites it.
     */
    int cnt=0;
    String[] separated;
    String[] separated1;
    ArrayList<String> lstMSG;
    ListView listView;
    ListViewAdapter mAdapter = null;
    Calendar c;
    SimpleDateFormat df,dt;
    /**
     * Today's date in yy-MM-dd form. getView compares each item's date to it to show or hide the
     * "new" marker, and the delete-not-today button recomputes it before pruning.
     */
    String formattedDate;
    String writeVal;
    /**
     * Context of the inflated root view, used by the click, dialog and toast code after
     * onCreateView has returned.
     */
    Context contextSelected;
    View viewSelected;
    /**
     * Key of the item last long-pressed. It is set before the popup opens, so the popup's delete
     * and error handlers act on that item.
     */
    String selectedID;
    String toWrite;
    String val;
    ContentValues row;
    String token;
    TalkData talkDataSearch;
    String title;
    DataSource dataSource;
    AlertDialog dialogSelected;
    /**
     * Handle taken from GlobalClass.dbNow after the table check, used by the single-item delete to
     * remove a row from pcounttalk_list.
     */
    SQLiteDatabase db;
    GlobalClass.SQLiteHelper dbHelper;
    public int DB_MODE = 0;
    String sDatabaseName = "PCOUNT.DB";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab2_talklist, container, false);
        String sCustomer=null;
        c = Calendar.getInstance();
        df = new SimpleDateFormat("yy-MM-dd");
        dt = new SimpleDateFormat("aa hh:mm:ss");
        formattedDate = df.format(c.getTime());
        FirebaseMessaging.getInstance().subscribeToTopic("sms");
        token = FirebaseInstanceId.getInstance().getToken();
        // The directory path and the talk table are set up before GetMSGList runs, so the read has
        // a path and a table to use.
        GlobalClass.getInstance().SetDirPath(rootView.getContext());
        GlobalClass.getInstance().CheckTalkTableCreated(rootView.getContext());
        ///가져온 값을 반복해서 리스트를 만든다....

        lstMSG = GlobalClass.getInstance().GetMSGList(rootView.getContext());
        // Read only after the GetMSGList call above, so it holds whatever handle GlobalClass has
        // at that point.
        db = GlobalClass.getInstance().dbNow;
        listView =  (ListView)rootView.findViewById(R.id.lstContents);
        contextSelected = rootView.getContext();
        // The adapter is attached before any items are added. Items added later in this method are
        // shown once the list is drawn.
        mAdapter = new ListViewAdapter(rootView.getContext());
        listView.setAdapter(mAdapter);
        row = new ContentValues();
        // The loop runs over a copy because the "S" case removes entries from lstMSG. Removing
        // from the list being iterated would throw ConcurrentModificationException.
        for (String valMSG : new ArrayList<String>(lstMSG))
            try {
                sCustomer = null;
                separated = null;
                // Fields by index: 0 date, 1 type code, 2 time, 3 title, 4 content, 5 key. A
                // record with fewer than six fields throws out of bounds, and the empty catch
                // below skips it without notice.
                separated = valMSG.split("\\^");
                // Looks for the segment that starts with either of two spellings of the customer
                // prefix. It keeps the text before the first '¶' with the prefix stripped, and
                // stops at the first match. If nothing matches, sCustomer stays null.
                for (String val : separated) {
                    if (val.startsWith("거래처 :")) {
                        sCustomer= val.split("¶")[0].replace("거래처 : ", "");
                        break;
                    }
                    if (val.startsWith("거 래 처 : ")) {
                        sCustomer= val.split("¶")[0].replace("거 래 처 : ", "");
                        break;
                    }
                }
                // Each "¶n" marker in the content becomes a space and a real newline. For example,
                // "line1¶nline2" becomes "line1 \nline2".
                writeVal=  separated[4].replaceAll("¶n"," \n");
                String preview = writeVal.substring(0, Math.min(60, writeVal.length()))+ "...";
                // Type "N", "E" and any other code are added as list items with different icons,
                // and "E" is also flagged as an error. Type "S" is dropped from lstMSG and never
                // shown.
                switch(separated[1])
                {
                    case "N":
                        title="알림";
                        mAdapter.AddItem(sCustomer, separated[5], getResources().getDrawable(android.R.drawable.sym_action_chat), separated[3], writeVal,separated[0],separated[2],false,-1,false);
                        break;
                    case "S":
                        title="SMS";
                        lstMSG.remove(valMSG);

                        break;
                    case "E":
                        title="오류정보";
                        mAdapter.AddItem(sCustomer, separated[5], getResources().getDrawable(android.R.drawable.ic_menu_manage), separated[3], writeVal,separated[0],separated[2],false,-1,true);
                        break;
                    default:
                        title="기타";
                        mAdapter.AddItem(sCustomer, separated[5], getResources().getDrawable(android.R.drawable.sym_action_chat), separated[3], writeVal,separated[0],separated[2],false,-1,false);
                        break;
                }

            }
            catch(Exception ex)
            {

            }
        // When there is at least one item, the list selects the last position so that it opens
        // scrolled to the newest entry appended.
        if(mAdapter.getCount()>0)
        {
            listView.setFocusable(true);
            listView.setSelected(true);
            listView.setSelection(mAdapter.getCount()-1);
        }
        return rootView;
    }


    //---------------------------------------------HOLDER --------------------------------------------- //
    private class ViewHolder
    {
        /**
         * Row widgets cached per inflated view, so recycled rows skip the findViewById lookups.
         */
        public  int key;
        public ImageView iconNew;
        public TextView time;
        public Button date;
        public ImageView icon;
        public TextView title;
        public TooltipView reply;
        public TooltipView content;
    }


    //--------------------------------------------ADAPTER ---------------------------------------------
    private class ListViewAdapter extends BaseAdapter
    {
        /**
         * Holds TalkData items in display order. Both the adapter methods and the fragment's popup
         * handlers change this list directly.
         */
        private Context context = null;
        private ArrayList<TalkData> lstData = new ArrayList<TalkData>();
        public ListViewAdapter(Context cont)
        {
            context = cont;
        }
        @Override
        public int getCount()
        {
            return lstData.size();
        }

        @Override
        public Object getItem(int i)
        {
            return lstData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        TalkData talkData;
        View viewParent;
        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            final ViewHolder holder;
            // A new row is inflated and its holder stored as the view tag only when no recycled
            // view is passed in. A recycled view reuses its holder.
            if (view == null)
            {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.talkview, null);
                holder.date = (Button) view.findViewById(R.id.btnDate);
                holder.icon = (ImageView) view.findViewById(R.id.imgIcon);
                holder.iconNew = (ImageView) view.findViewById(R.id.imgNew);
                holder.title = (TextView) view.findViewById(R.id.txtTitle);
                holder.content = (TooltipView) view.findViewById(R.id.txtContent);
                holder.time = (TextView) view.findViewById(R.id.txtDateTime);
                holder.reply = (TooltipView) view.findViewById(R.id.txtReply);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            // Stored in the adapter field talkData, which the next getView call overwrites. The
            // listeners below therefore read the item from the content view's tag instead.
            talkData = lstData.get(i);
            // The reply view is only hidden here, never made visible again, so a recycled row
            // keeps whatever visibility it had.
            if(talkData.isReply==false) holder.reply.setVisibility(View.GONE);
            holder.icon.setImageDrawable(talkData.icon);
            holder.title.setText(talkData.title);
            holder.content.setText(talkData.content);
            // The bound item is put on the content view's tag, so the click handlers read the
            // current row's data even after the view is recycled.
            holder.content.setTag(talkData);
            holder.date.setText(talkData.date);
            holder.time.setText(talkData.time);
            if(!talkData.date.equals(formattedDate)) holder.iconNew.setVisibility(View.GONE);
            else holder.iconNew.setVisibility(View.VISIBLE);

            // Listeners are set again on every bind, which replaces the ones left by the row's
            // previous item.
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Runs only when the content contains "http". The URL is the whole content
                        // with newlines and spaces removed, so any text around the link becomes
                        // part of the URL.
                        if(((TalkData) v.getTag()).content.indexOf("http")>-1)
                        {
                            String url = ((TalkData) v.getTag()).content.replace("\n","").replace(" ","");
                            // For URLs that IsCompanyHost accepts, a login key is requested with
                            // the user id and mac and appended as the "k" query parameter before
                            // the browser opens.
                            if(GlobalClass.IsCompanyHost(url))
                            {
                                ////key를 GET해 온다////
                                String ticket = GlobalClass.getInstance().GetRequest("GetLogInKey",  new String[]{"userid", "mac"},new String[]{GlobalClass.getInstance().userID,GlobalClass.getInstance().mac});
                                url += "&k="+ticket;
                            }
                            Intent intent=new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                    catch (Exception ex)
                    {
                        // Any failure, such as a bad URL or a failed key request, is shown as a
                        // long toast.
                        Toast.makeText(contextSelected, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try{

                        // Saves the pressed view and its key in fragment fields, where the popup's
                        // button handlers read them later.
                        viewSelected=v;
                        selectedID=((TalkData) v.getTag()).key;
                        AlertDialog.Builder builder = new AlertDialog.Builder(contextSelected);
                        View viewPop = LayoutInflater.from(v.getContext()).inflate(R.layout.pop_window,null);
                        // The popup layout has four actions: delete all, delete everything not
                        // dated today, delete this item, and share.
                        final Button btnDeleteAll = ((Button) viewPop.findViewById(R.id.btnPopDeleteAll));
                        final Button btnDeleteAll01 = ((Button) viewPop.findViewById(R.id.btnPopDeleteAll01));
                        final Button btnPD = ((Button) viewPop.findViewById(R.id.btnPopDelete));
                        final Button btnShare = ((Button) viewPop.findViewById(R.id.btnPopShare));
                        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try
                                {
                                    // The stored messages are cleared through GlobalClass first,
                                    // then the adapter list is emptied from the end back to the
                                    // start.
                                    GlobalClass.getInstance().RemoveAllItem(contextSelected);
                                    for(int i = lstData.size()-1; i>-1; i--)
                                    {
                                        lstData.remove(i);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                                catch(Exception ex)
                                {
                                    Toast.makeText(contextSelected, selectedID+"전체 삭제중 오류 :"+ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                // dialogSelected is always set by the time a button can be
                                // pressed, because builder.create() assigns it before the dialog
                                // is shown.
                                dialogSelected.dismiss();
                            }
                        });
                        btnDeleteAll01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try
                                {
                                    df = new SimpleDateFormat("yy-MM-dd");
                                    formattedDate = df.format(Calendar.getInstance().getTime());
                                    // GlobalClass receives lstData itself and is expected to
                                    // remove the stale entries from it. notifyDataSetChanged then
                                    // redraws whatever is left.
                                    GlobalClass.getInstance().RemoveItemNotToday(contextSelected, formattedDate,lstData);
                                    mAdapter.notifyDataSetChanged();
                                }
                                catch(Exception ex)
                                {
                                    Toast.makeText(contextSelected, selectedID+"전체 삭제중 오류 :"+ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                dialogSelected.dismiss();
                            }
                        });
                        btnPD.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try
                                {
                                    // Deletes through GlobalClass and also directly from
                                    // pcounttalk_list by keyvalue. The item is then removed from
                                    // lstData.
                                    GlobalClass.getInstance().RemoveItem(contextSelected, selectedID);
                                    for(TalkData val : lstData)
                                    {
                                        if(val.key==selectedID)
                                        {
                                            db.delete("pcounttalk_list", "keyvalue =?", new String[]{val.key});
                                            lstData.remove(val);
                                            // The break is needed because the for-each loop would
                                            // throw ConcurrentModificationException on its next
                                            // step after lstData.remove.
                                            break;
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                                catch(Exception ex)
                                {
                                    Toast.makeText(contextSelected, selectedID+"삭제중 오류 :"+ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                dialogSelected.dismiss();
                            }
                        });

                        btnShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                    // Sends the long-pressed item's title as subject and title,
                                    // and its content as plain text, through the system share
                                    // chooser.
                                    Intent msg = new Intent(Intent.ACTION_SEND);
                                    msg.addCategory(Intent.CATEGORY_DEFAULT);
                                    msg.putExtra(Intent.EXTRA_SUBJECT, ((TalkData) viewSelected.getTag()).title);
                                    msg.putExtra(Intent.EXTRA_TEXT, ((TalkData) viewSelected.getTag()).content);
                                    msg.putExtra(Intent.EXTRA_TITLE, ((TalkData) viewSelected.getTag()).title);
                                    msg.setType("text/plain");
                                    startActivity(Intent.createChooser(msg, "공유"));
                                    dialogSelected.dismiss();
                            }
                        });

                        builder.setView(viewPop);
                        dialogSelected = builder.create();
                        dialogSelected.show();
                    }
                    catch(Exception ex)
                    {
                        Log.d("Log" , ex.getMessage());
                        Toast.makeText(v.getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            });
            return view;
        }

        ///추가 루틴/////////////////////////////////////////////////////////////////////////////
        private void AddItem(String company, String key, Drawable icon, String title, String content, String date, String time, boolean isReply, int replyType, boolean isError)
        {
            // Appends a new TalkData to the end of lstData without notifying the list. Additions
            // made after the list is drawn need dataChanged() to appear.
            TalkData talkData = new TalkData();
            talkData.company=company;
            talkData.key=key;
            talkData.date=date;
            talkData.icon=icon;
            talkData.title=title;
            talkData.content=content;
            talkData.time=time;
            talkData.isReply=isReply;
            talkData.replyType=replyType;
            talkData.isError = isError;

            lstData.add(talkData);
        }

        /**
         * Removes by position and redraws. An out-of-range position throws
         * IndexOutOfBoundsException from ArrayList.
         */
        public void RemoveItem(int position)
        {
            lstData.remove(position);
            dataChanged();
        }

        public void Sort()
        {
            // Reorders the items in place with TalkData.COMPARATOR and then redraws the list.
            Collections.sort(lstData, TalkData.COMPARATOR);
            dataChanged();
        }
        public void dataChanged()
        {
            // Goes through the fragment's mAdapter field, which onCreateView sets to this adapter
            // instance.
            mAdapter.notifyDataSetChanged();
        }
    }

}
