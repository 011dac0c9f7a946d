/*
 * Activity that shows the cast_help_text layout and looks up its EditText. It also declares
 * WordDBHelper, a SQLite helper for a small two-column word table.
 */
package alsanor.com.pcount.pcounttalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.sql.DataSource;

public class tab2_TalkList_Next extends Activity {
    WordDBHelper mHelper;
    EditText mText;
    String[] separated;
    String[] separated1;
    Context contextSelected;
    String title;
    View viewSelected;
    AlertDialog dialogSelected;
    String selectedID,toWrite,writeVal;
    Calendar c;
    String formattedDate;
    SimpleDateFormat df;
    SimpleDateFormat dt;
    String val;
    ListView listView;
    ArrayList<String> lstMSG;
    String token;
    int cnt=0;
    DataSource dataSource;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_help_text);

        mText = (EditText)findViewById(R.id.intent_data_id);
    }

    public void mOnClick(View v) {

    }

    /**
     * Opens the database named by the string passed to super, at schema version 1; raising that
     * number makes Android call onUpgrade.
     */
    class WordDBHelper extends SQLiteOpenHelper
    {
        public WordDBHelper(Context context)
        {
            super(context, "추가", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Runs once, when the database file is first created: dic gets an auto-numbered _id
            // plus eng and han text columns.
            db.execSQL(" CREATE TABLE dic ( _id INTEGER PRIMARY KEY AUTOINCREMENT,  eng TEXT, han TEXT ) ; ");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // An upgrade drops dic together with all its rows and rebuilds it empty through
            // onCreate.
            db.execSQL(" DROP TABLE IF EXISTS dic ");

            onCreate(db);
        }
    }
}
