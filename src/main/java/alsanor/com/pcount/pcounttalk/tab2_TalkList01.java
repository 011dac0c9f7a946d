/*
 * Builds a list of stored messages for a tab. onCreateView takes message records from GlobalClass
 * and splits each caret-separated record into fields. Error, notice and other records become rows
 * of the inner ListViewAdapter, while SMS records are dropped and the store is rewritten when any
 * were dropped. The adapter draws each row through a cached ViewHolder and marks rows dated today.
 * Tapping a row's content opens a link, and a long press opens a popup that deletes one, all, or
 * all but today's messages. The fields selectedID, viewSelected, dialogSelected and formattedDate
 * carry state from onCreateView and the long-press handler into the popup buttons.
 */
package alsanor.com.pcount.pcounttalk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import java.util.Iterator;

import javax.sql.DataSource;

public class tab2_TalkList01 extends Fragment {
    String val;
    ListView listView;
    ArrayList<String> lstMSG;
    String[] separated;
    String[] separated1;
    String token;
    Context contextSelected;
    SimpleDateFormat df;
    SimpleDateFormat dt;
    String title;
    /**
     * viewSelected and selectedID hold the view and key of the row last long-pressed, and the
     * popup's buttons read them after that handler has returned.
     */
    View viewSelected;
    /**
     * The open long-press popup, kept in a field so each popup button can dismiss it.
     */
    AlertDialog dialogSelected;
    String selectedID,toWrite,writeVal;
    Calendar c;
    /**
     * Today's date as yy-MM-dd, compared with each row's date to decide whether the new marker
     * shows.
     */
    String formattedDate;
    int cnt=0;
    ListViewAdapter mAdapter=null;

    DataSource dataSource;

    @Override

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab2_talklist, container, false);
        c = Calendar.getInstance();
        df = new SimpleDateFormat("yy-MM-dd");
        dt = new SimpleDateFormat("aa hh:mm:ss");
        // Computed once here, so rows are judged against the day the view was created unless the
        // not-today delete refreshes it.
        formattedDate = df.format(c.getTime());

        FirebaseMessaging.getInstance().subscribeToTopic("sms");
        token = FirebaseInstanceId.getInstance().getToken();
        lstMSG= GlobalClass.getInstance().GetMSGList(rootView.getContext());
        listView = (ListView) rootView.findViewById(R.id.lstContents);
        contextSelected=rootView.getContext();
        mAdapter = new ListViewAdapter(rootView.getContext());

        listView.setAdapter(mAdapter);
        boolean isReWrite=false;
        // An explicit iterator lets SMS records be removed mid-loop with it.remove(); removing
        // through the list itself would make the next it.next() throw
        // ConcurrentModificationException.
        for (Iterator<String> it = lstMSG.iterator(); it.hasNext(); ) {
            String valMSG = it.next();
            try {
                separated = null;
                // Field layout by index: 0 date, 1 type code, 2 time, 3 title, 4 content, 5 key. A
                // record too short for the fields its case reads throws
                // ArrayIndexOutOfBoundsException, and the empty catch skips that record.
                separated = valMSG.split("\\^");
                // ¶n marks a stored line break. For example, "D^N^T^Notice^line1¶nline2^K" gives
                // writeVal "line1 \nline2" and a row with key K, title Notice, date D and time T.
                writeVal = separated[4].replaceAll("¶n", " \n");
                switch (separated[1]) {
                    case "E":
                        title = "오류정보";
                        // Error records get the manage icon and isError true; every row added here
                        // has isReply false and replyType -1.
                        mAdapter.AddItem(separated[5], getResources().getDrawable(android.R.drawable.ic_menu_manage), separated[3], writeVal, separated[0], separated[2], false, -1, true);
                        break;
                    case "N":
                        title = "알림";
                        mAdapter.AddItem(separated[5], getResources().getDrawable(android.R.drawable.sym_action_chat), separated[3], writeVal, separated[0], separated[2], false, -1, false);
                        break;
                    case "S":
                        // SMS entries are not shown; they are dropped and the stored list is rewritten
                        title = "SMS";
                        isReWrite = true;
                        it.remove();
                        break;
                    default:
                        title = "기타";
                        mAdapter.AddItem(separated[5], getResources().getDrawable(android.R.drawable.sym_action_chat), separated[3], writeVal, separated[0], separated[2], false, -1, false);
                        break;
                }
            } catch (Exception ex) {
            }
        }
        // Scrolls to the last row so the final record is visible; this is skipped when the list is
        // empty, where getCount() - 1 would be -1.
        if (mAdapter.getCount() > 0) {

            listView.setFocusable(true);
            listView.setSelected(true);
            listView.setSelection(mAdapter.getCount() - 1);
        }
        // The store is rewritten only when an SMS record was removed, so simply opening the tab
        // does no write.
        if (isReWrite)
            GlobalClass.getInstance().WriteTalkListFile(inflater.getContext());
        return rootView;
    }


    private void ReadFileData(ListViewAdapter mAdapter) {

    }


    /**
     * Caches a row's child views in the view's tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        public Button date;
        public ImageView icon;
        public ImageView iconNew;
        public TextView title;
        public TooltipView content;
        public TextView time;
        public TooltipView reply;
        public int key;

    }
    /**
     * Holds the rows as TalkData in lstData; ListView positions are indexes into it, and getItemId
     * returns the position itself.
     */
    private class ListViewAdapter extends BaseAdapter {
        private Context context = null;
        private ArrayList<TalkData> lstData = new ArrayList<TalkData>();
        TalkData talkData;
        View viewParent;
        public ListViewAdapter (Context cont){context = cont;}
        @Override
        public int getCount() {
            return lstData.size();
        }
        @Override
        public Object getItem(int i) {
            return lstData.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewgroup) {
            final ViewHolder holder;
            // A null view means no recycled row is available, so the layout is inflated and its
            // children are looked up once; otherwise the holder comes back from the tag.
            if(view == null){
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.talkview,null);

                holder.date = (Button) view.findViewById(R.id.btnDate);
                holder.icon = (ImageView)view.findViewById(R.id.imgIcon);
                holder.iconNew   = (ImageView)view.findViewById(R.id.imgNew);
                holder.title = (TextView)view.findViewById(R.id.txtTitle);
                holder.content = (TooltipView)view.findViewById(R.id.txtContent);

                holder.time = (TextView)view.findViewById(R.id.txtDateTime);
                holder.reply = (TooltipView)view.findViewById(R.id.txtReply);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }
            // talkData is an adapter field that every getView call overwrites, so the listeners
            // below read a row's data from the content view's tag instead.
            talkData = lstData.get(i);
            if(talkData.isReply!=true)
                holder.reply.setVisibility(View.GONE);
            holder.icon.setImageDrawable(talkData.icon);
            holder.title.setText(talkData.title);
            holder.content.setText(talkData.content);
            // The tag links the content view to its TalkData, and both the click and long-press
            // handlers depend on it.
            holder.content.setTag(talkData);
            holder.date.setText(talkData.date);
            holder.time.setText(talkData.time);
            // The new marker shows only when the row's date string equals formattedDate exactly,
            // so both must use the yy-MM-dd form.
            if(!talkData.date.equals(formattedDate)) {
                holder.iconNew.setVisibility(View.GONE);
            }else{
                holder.iconNew.setVisibility(View.VISIBLE);
            }
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Content containing "http" anywhere is treated as a link; taps on other
                        // content do nothing.
                        if(((TalkData) v.getTag()).content.indexOf("http")>-1) {
                            String url = ((TalkData) v.getTag()).content.replace("\n","").replace(" ","");
                            if(GlobalClass.IsCompanyHost(url)) {
                                // For URLs that GlobalClass.IsCompanyHost accepts, a key is
                                // fetched with the stored user ID and mac and appended as the k
                                // parameter before the URL is opened.
                                String ticket = GlobalClass.getInstance().GetRequest("GetLogInKey", new String[]{"userid", "mac"}, new String[]{GlobalClass.getInstance().userID, GlobalClass.getInstance().mac});
                                url = url + "&k=" + ticket;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }catch(Exception ex){
                        // Errors, including having no app that can open the URL, appear as a long
                        // toast.
                        Toast.makeText(contextSelected,ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });
            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // The pressed view and its key go into fragment fields because the popup's
                        // button listeners run after this handler returns.
                        viewSelected = v;
                        selectedID = ((TalkData) v.getTag()).key ;
                        AlertDialog.Builder builder = new AlertDialog.Builder(contextSelected);
                        View viewPop = LayoutInflater.from(v.getContext()).inflate(R.layout.pop_window, null);
                        Button btnDeleteAll = (Button) viewPop.findViewById(R.id.btnPopDeleteAll);
                        Button btnDeleteAll01 = (Button) viewPop.findViewById(R.id.btnPopDeleteAll01);

                        Button btnPD = (Button) viewPop.findViewById(R.id.btnPopDelete);
                        Button btnShare = (Button) viewPop.findViewById(R.id.btnPopShare);
                        btnDeleteAll.setOnClickListener(new Button.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    GlobalClass.getInstance().RemoveAllItem(contextSelected);
                                    // Empties the adapter's list after GlobalClass.RemoveAllItem,
                                    // removing from the end backwards.
                                    for (int i=lstData.size()-1;i>-1;i--) {
                                        lstData.remove(i);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }catch(Exception ex){
                                    Toast.makeText(contextSelected,selectedID+"전체 삭제중 오류 :"+ ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                // Dismiss runs after the try block, so the popup closes even when
                                // deletion fails.
                                dialogSelected.dismiss();
                            }
                        });
                        btnDeleteAll01.setOnClickListener(new Button.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Today's date is recomputed at tap time, so the filter and
                                    // the new marker use the current day even if the view was
                                    // created on an earlier one.
                                    df = new SimpleDateFormat("yy-MM-dd");
                                    formattedDate = df.format(Calendar.getInstance().getTime());
                                    // Passes the adapter's own list to
                                    // GlobalClass.RemoveItemNotToday; the adapter then redraws
                                    // from whatever lstData holds afterwards.
                                    GlobalClass.getInstance().RemoveItemNotToday(contextSelected,formattedDate,lstData);
                                    mAdapter.notifyDataSetChanged();
                                }
                                catch(Exception ex){
                                    Toast.makeText(contextSelected,selectedID+"전체 삭제중 오류 :"+ ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                dialogSelected.dismiss();
                            }
                        });

                        btnPD.setOnClickListener(new Button.OnClickListener() {
                            @Override
                            public void onClick(View vC) {
                                try {
                                    // Removes the record from the store, then finds the matching
                                    // row to delete it from the pcounttalk_list table and from
                                    // lstData.
                                    GlobalClass.getInstance().RemoveItem(contextSelected, selectedID);
                                    for (TalkData val : lstData) {
                                        if (val.key == selectedID) {
                                            GlobalClass.getInstance().dbNow.delete("pcounttalk_list", "keyvalue = ?", new String[]{val.key});
                                            lstData.remove(val);
                                            // The break is required, because removing from lstData
                                            // inside this for-each would make the next iteration
                                            // throw ConcurrentModificationException.
                                            break;
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    Toast.makeText(contextSelected,selectedID+"삭제중 오류 :"+ ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                dialogSelected.dismiss();
                            }
                        });
                        btnShare.setOnClickListener(new Button.OnClickListener() {
                            @Override
                            public void onClick(View vC) {
                                String content = ((TalkData) viewSelected.getTag()).content;
                            }
                        });
                        builder.setView(viewPop);
                        // The dialog is stored in dialogSelected before it is shown, so every
                        // button listener above can dismiss it.
                        dialogSelected = builder.create();
                        dialogSelected.show();
                    }catch(Exception ex){
                        Log.d("Log",ex.getMessage());
                        Toast.makeText(v.getContext(),ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Returning true consumes the long press, so the content's click listener does
                    // not also fire.
                    return true;
                }
            });

            return view;
        }

        /**
         * Appends a row in call order, so rows follow the order of the records read in
         * onCreateView; nothing is redrawn here.
         */
        private void AddItem (String key,Drawable icon,String title, String content,String date,String time,boolean isReply,int replyType,boolean isError){
            TalkData talkData = new TalkData();
            talkData.key =key;
            talkData.date =date;
            talkData.icon = icon;
            talkData.title = title;
            talkData.content = content;
            talkData.time = time;
            talkData.isReply = isReply;
            talkData.replyType = replyType;
            talkData.isError = isError;
            lstData.add(talkData);
        }
        /**
         * Removes a row by list position and redraws; a position outside lstData throws
         * IndexOutOfBoundsException.
         */
        public void RemoveItem (int position) {
            lstData.remove(position);
            dataChanged();
        }
        /**
         * Reorders the rows with TalkData.COMPARATOR, then redraws.
         */
        public void Sort(){
            Collections.sort(lstData, TalkData.COMPARATOR);
            dataChanged();
        }

        /**
         * Redraws through the fragment's mAdapter field, which onCreateView sets to this adapter.
         */
        public void dataChanged(){
            mAdapter.notifyDataSetChanged();
        }
    }
}
