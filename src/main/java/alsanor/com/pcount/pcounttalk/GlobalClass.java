/*
 * Keeps app-wide state for the talk screens, mostly reached through the instance from getInstance:
 * the user ID parsed from myInfo.ini, small per-user files in private storage (card path and text,
 * alarm sound, token), and the talk messages. Each message is a "^"-separated string kept in three
 * places: the in-memory lstMSG, the pcounttalk_list table in dbNow, and a per-user list file
 * written by WriteTalkListFile. Different methods update different ones of these three. GetMSGList
 * or CheckTalkTableCreated must open dbNow before AddMSG, the removal methods or ExecuteQuery use
 * it. Remote calls go through GetLogIn and GetRequest, which run one SOAP request on a worker
 * thread, join it, and pass parameters and result through shared fields.
 */
package alsanor.com.pcount.pcounttalk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.Assert;

import okhttp3.Headers;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GlobalClass {

	EditText mText;
	public View viewPop;
	public Context contextParent;
    /**
     * Holds the last message passed to SetData; GetData returns it, and nothing else in this class
     * reads it.
     */
    private String data;
    public String GetData(){
    	return data;   	
    }
    
    /**
     * Must be called before SetVisibleLayShow, which dereferences layShow without a null check.
     */
    public void SetLayShow(RelativeLayout lay){
    	layShow = lay;
    }
    
    RelativeLayout layShow;
    Context contextSelected;
	/**
	 * GONE, unlike INVISIBLE, also removes the layout's space from its parent's measurement.
	 */
	public void SetVisibleLayShow(boolean isShow){
		if(isShow) {
			layShow.setVisibility(View.VISIBLE);
		}		
		else {
			layShow.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Created lazily by getInstance and then shared; the public constructor can still make
	 * separate instances whose fields are their own.
	 */
	private static GlobalClass instance = null;
	/**
	 * Shared by every database method here; it is opened by GetMSGList or CheckTalkTableCreated
	 * and is not closed anywhere in this class.
	 */
	SQLiteDatabase dbNow ;
	
	String sDatabaseName = "PCOUNT.DB";
	String sTableName = "pcounttalk_list";
	public String userID;
	public String mac;
	public String dirPath;
	private String fileName = "talkMSG";
	private String cardPath = ""; 
	public String cardContent = "";
	private String alarmSound = "";
	/**
	 * Set to false by UpdateToken when it finds no user ID.
	 */
	public Boolean IsRepeatTokenUpdate = false;
	
	private int keys = 0;
	private int addKeys = 1;
	/**
	 * Resets the counter so the next GetKey returns 1.
	 */
	public void BeginInit(){
		keys = 0;
		addKeys = 1;
	}
	
	/**
	 * Pre-increments, so calls after BeginInit return 1, 2, 3 and so on; the counter is not
	 * synchronized.
	 */
	public int GetKey(){
		keys++;
		return keys;
	}
	
	/**
	 * Removes only the first entry whose key, its last field, is val, and only from memory; the
	 * table and the file are untouched. Always returns true, even when an exception occurs.
	 */
	public Boolean RemoveItem(Context context , String val){
		try{
			for(int i = 0 ; i < lstMSG.size(); i++){
				// Anchoring on "^" keeps partial matches out: val "7" removes "x^y^7" but not
				// "x^y^17".
				String s = "^" + val;
				if(lstMSG.get(i).endsWith(s)){
					lstMSG.remove(i);
					break;
				}
			}
		}
		catch(Exception ex){
			return true;
		}
		return true;
	}
	
	// lstMSG is kept index-aligned with lstData
	public Boolean RemoveItemNotToday(Context context , String today,ArrayList<TalkData> lstData){
		try{
			// Walks backwards so removing index i never shifts an index still to be visited;
			// lstMSG must hold at least as many entries as lstData, and its first field is the
			// date compared with today.
			for(int i = lstData.size() - 1 ; i > -1; i--){
				if(!lstMSG.get(i).split("\\^")[0].equals(today)){
		            // Each stale entry is deleted from the table by its TalkData key, then removed
		            // from both lists at the same index.
		            dbNow.delete( 
							"pcounttalk_list",
							"keyvalue = ?",
							new String[] { String.valueOf(lstData.get(i).key) }
					);
		            lstData.remove(i);
		            lstMSG.remove(i);
				}
			}
			// The list file is rewritten only after the whole loop; an exception midway keeps the
			// removals already made, skips the rewrite and returns false.
			WriteTalkListFile(context);
		}
		catch(Exception ex){
			return false;
		}
		return true;
	}
	
	
	public Boolean RemoveAllItem(Context context){
		try{
			// The list is dropped before the delete, so it is gone even if the delete fails; the
			// next AddMSG starts a new list and GetMSGList rebuilds it from the table. The list
			// file is not rewritten here.
			lstMSG = null;
			// With an empty where clause, delete removes every row of the table.
			dbNow.delete( 
					"pcounttalk_list",
					"",
					null
			);
		}
		catch(Exception ex){
			return false;
		}
		return true;
	}
	
	public void ExecuteQuery(String query){
		try {
			// SQL errors are only logged, so the caller cannot tell whether the statement ran.
			dbNow.execSQL(query);
		}
		catch(Exception ex){
			Log.w("e", ex.getMessage());
		}
	}
	
	public String GetCardPath(Context context){		
		try {
			// Cleared first, so a missing file returns "" and leaves the cache empty; otherwise
			// the file's last line wins.
			cardPath = "";			
			// The file name comes from the shared instance's userID, so a null ID makes it
			// "null_idcard.ini".
			FileInputStream fin = context.openFileInput(getInstance().userID + "_idcard.ini");
			BufferedReader in = new BufferedReader(new InputStreamReader(fin));				
	        String line;
	        while ((line = in.readLine()) != null)
	        {				           
	        	cardPath = line;
	        }	     
	        in.close();	
	        return cardPath;
		}
		catch(Exception ex){
			return "";
		}
	}
	
	public String GetCardContent(Context context){		
		try {
			// The file is read only while the cached text is empty, so after the first successful
			// load later calls return the cache until SetCardContent replaces it.
			if(cardContent == "") {
				FileInputStream fin = context.openFileInput(getInstance().userID + "_idcardContent.ini");
				BufferedReader in = new BufferedReader(new InputStreamReader(fin));				
		        String line;
		        while ((line = in.readLine()) != null)
		        {				           
		        	// Lines are joined with "\n" and no trailing break: lines "A" and "B" give
		        	// "A\nB".
		        	if(cardContent == "") {
		        		cardContent = line;
		        	}
		        	else {
		        		cardContent = cardContent + "\n" + line;
		        	}
		        }			       
		        in.close();					
			}
			return cardContent;
		}
		catch(Exception ex){
			return "";
		}
	}
	
public void SetCardPath(Context context , String path){		
		
 	   try {
 		   FileOutputStream fout = context.openFileOutput(getInstance().userID + "_idcard.ini", Context.MODE_PRIVATE);
	       BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fout));     
	       out.write(path);
	       out.close();	      
	        
	       // The cache is updated only after the write succeeds; a failure is shown as a toast and
	       // leaves the cached path as it was.
	       cardPath = path;
	    } 
	    catch (Exception ex) {
	    	
	    	Toast.makeText(context,ex.getMessage() , Toast.LENGTH_LONG).show();
	    }
	}

public void SetCardContent(Context context , String content){		
	
	   try {
		   FileOutputStream fout = context.openFileOutput(getInstance().userID + "_idcardContent.ini", Context.MODE_PRIVATE);
	       BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fout));     
	       out.write(content);
	       out.close();	      
	        
	       // Same order as SetCardPath, but a failure is swallowed silently.
	       cardContent = content;
	    } 
	    catch (Exception ex) {	
	    
	    }
	}

/**
 * Three labelled display lines built by SetUserInfo; null until it has parsed a file.
 */
public String[] lstMyInfo = null;

public void SetUserInfo(Context context){
	try {
		FileInputStream fin = context.openFileInput("myInfo.ini");
		BufferedReader in = new BufferedReader(new InputStreamReader(fin));				
		StringBuilder sb = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null)
        {				           
        	sb.append(line + "\n");
        }
        in.close();
        
        if (sb.toString().length() > 0){
        	
        	// The ID is the third comma field; with fewer than three fields this throws, and the
        	// catch leaves userID, lstMyInfo and mac unchanged.
        	userID = sb.toString().split(",")[2];
        	String[] info = sb.toString().trim().split(",");
        	// The labels use the first three fields of the trimmed text, so "a,b,c" gives three
        	// lines ending in a, b and c.
        	lstMyInfo = new String[] {"성명 : " + info[0], "회사명 : " + info[1], "ID : " + info[2]};
        	// The address of the Wi-Fi interface, or "" when it has none or cannot be read.
        	mac = getMACAddress("wlan0");
        	
        }       
    }
    catch(Exception ex){
    }
}

/**
 * Returns the first interface whose name matches case-insensitively, or simply the first interface
 * when interfaceName is null, as colon-separated uppercase hex. A matching interface without a
 * hardware address, no match, or any exception gives "".
 */
public static String getMACAddress(String interfaceName) {
    try {
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface intf : interfaces) {
            if (interfaceName != null) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
            }
            byte[] mac = intf.getHardwareAddress();
            if (mac==null) return "";
            StringBuilder buf = new StringBuilder();
            for (int idx=0; idx<mac.length; idx++)
                buf.append(String.format("%02X:", mac[idx]));
            if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
            return buf.toString();
        }
    } catch (Exception ex) { }
    return "";
}

/**
 * Whether url is on the company's own sites, company.example and its subdomains, the only hosts
 * that may be sent the login key.
 */
public static boolean IsCompanyHost(String url) {
    String host = Uri.parse(url).getHost();
    // Matches the base domain exactly, or a suffix that includes the leading dot, so a host that
    // only ends with the same letters without the dot is rejected; a URL with no host gives false.
    return host != null && (host.equals("company.example") || host.endsWith(".company.example"));
}

public void SetDirPath(Context context){
	// No trailing separator is added, so dirPath + sDatabaseName names <files
	// dir>/MSGDatasPCOUNT.DB, while new File(dirPath, fileName) names <files
	// dir>/MSGDatas/talkMSG.
	dirPath = context.getFilesDir().getAbsolutePath() + "/MSGDatas";	
}

/**
 * Message strings in table order; null until GetMSGList or AddMSG creates it, and set to null
 * again by RemoveAllItem.
 */
private ArrayList<String> lstMSG;
private ArrayList<String> lstMSGIDX;
private String[] lstVals;

/**
 * Opens the database into dbNow unless it is open already, and rebuilds lstMSG from the content
 * column (index 2) of every row, in query order. If opening fails, the previous list is returned,
 * which may be null.
 */
public ArrayList<String> GetMSGList(Context context){
	
	sTableName = "PCOUNTTALK_LIST";
	SetDirPath(context);			
	try {
		if (dbNow == null || !dbNow.isOpen())
			dbNow  = SQLiteDatabase.openOrCreateDatabase(dirPath + sDatabaseName, null);
		// The lists are replaced before the query, so a missing table, which makes the query
		// throw, returns an empty list rather than the old one.
		lstMSG = new ArrayList<String>();
		lstMSGIDX = new ArrayList<String>();
		Cursor c1 = dbNow.rawQuery(
				"SELECT * FROM PCOUNTTALK_LIST", 
				null
		);
		
		int rcdCnt = c1.getCount();
		
		// Steps with moveToNext from before the first row; index 2 is content, given the column
		// order company, keyvalue, content that CheckTalkTableCreated creates.
		for(int i = 0 ; i < rcdCnt ; i++){
			c1.moveToNext();
			lstMSG.add(c1.getString(2));
		}
		c1.close();
	}
	catch(Exception ex){
		Log.w("데이터 없음", ex.getLocalizedMessage());
	}
	return lstMSG;
}

public boolean SetAlarmSound(Context context , String sound){
	
	try {		
 	   // Overwrites the per-user settings file with sound as its whole content; returns false on
 	   // any write failure.
 	   FileOutputStream fout = context.openFileOutput(getInstance().userID + "_setting.ini", Context.MODE_PRIVATE);
	   BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fout));     
	   out.write(sound);
	   out.close();	             
	   return true;
	} 
 	catch (Exception ex) {			   
 	   return false;
 	}
}
	
public String GetAlarmSound(Context context) {
	try {
			// Returns the last line; on failure it returns "", but the cached alarmSound keeps any
			// earlier value.
			FileInputStream fin = context.openFileInput(getInstance().userID + "_setting.ini");
			BufferedReader in = new BufferedReader(new InputStreamReader(fin));				
	       	String line;
	       	while ((line = in.readLine()) != null )
	       	{				           
		    	alarmSound = line;
		    	
	       	}	     
	        in.close();	 			
			return alarmSound;
	}
	catch(Exception ex){
		return "";
	}
}	
	
public GlobalClass() { }

public void SetData(Context context , String data){
	
	// The message is kept in data even if AddMSG later fails to save it; AddMSG needs dbNow
	// already open.
	this.data = data;		
	sTableName = "PCOUNTTALK_LIST";
	SetDirPath(context);
	AddMSG(context, data);
}

public String CheckFileExist(Context context){
	
	// Also resets dirPath as SetDirPath does; the file checked is MSGDatas/talkMSG, the one
	// writeStringAsFile writes, and the result is one of two fixed strings.
	dirPath = context.getFilesDir().getAbsolutePath() + "/MSGDatas";	
	File file = new File(dirPath, fileName);
	
	if(file.exists())
		return "있어";
	else 
		return "없어";
}

 /**
  * Synchronized so concurrent first calls still create a single instance.
  */
 public static synchronized GlobalClass getInstance() {
  if(instance == null) {
   instance = new GlobalClass();
  }
  return instance;
 }
 
/**
 * Written by the request thread and read by the caller after join, which makes the thread's writes
 * visible; a value stays until the next request overwrites it.
 */
String responseValue;
/**
 * This field and the three below hand parameters to the worker threads of the two GetRequest
 * methods, which read them when they run.
 */
String requestValue;
String[] lstKeys;
String[] lstValues;
String method;
ContentValues row;
String[] separated ;


static SQLiteOpenHelper sqlHelper;

/**
 * Lazy setup runs only while lstMSG is null: it loads userID from the third comma field of
 * myInfo.ini when userID is empty, and stops with a toast if the ID is still empty. A read failure
 * is only toasted, and the method still tries to store the message.
 */
void AddMSG(Context context , String msg){
	 String company = "";
	
	if(lstMSG == null){
		lstMSG = new ArrayList<String>();
		
		try{
			if(userID == null || userID.length() == 0){
				FileInputStream fMyInfo = context.openFileInput("myInfo.ini");
				BufferedReader in = new BufferedReader(new InputStreamReader(fMyInfo));				
				StringBuilder sb = new StringBuilder();
			    String line;
			    while ((line = in.readLine()) != null)
			    {				           
			        sb.append(line + "\n");
			    }
			    in.close();
			    
			    if (sb.toString().length() > 0){
			    	userID = sb.toString().split(",")[2];
			    }
			}
			
			if(userID.length() == 0){
				Toast.makeText(context, "LogIn된 정보가 없습니다." , Toast.LENGTH_LONG).show();
				return ;
			}
		}
		catch(Exception ex){
			Toast.makeText(context, "AddMSG Error : " + ex.getMessage() , Toast.LENGTH_LONG).show();
		}
	}
	
	try {
		// Fields are separated by "^" and the sixth field (index 5) is the row key. With fewer
		// than six fields this throws before the message is stored or listed, so the list and
		// the table still match.
		separated = msg.replaceAll("\n", "¶n").split("\\^");
		String chk;
		for(String s : separated){
			chk = s;
			// The company comes from the first field that starts with either of the two label
			// spellings, cut at its first "¶" and with the label removed, so "<label> ABC¶nnext"
			// gives "ABC"; with no such field it stays "".
			if(chk.startsWith("거래처 :")){
				company = chk.split("¶")[0].replace("거래처 : ", "");
				break;
			}
			else if(chk.startsWith("거 래 처 : ")){
				company = chk.split("¶")[0].replace("거 래 처 : ", "");
				break;
			}
		}
		
		// Needs dbNow opened first by GetMSGList or CheckTalkTableCreated; otherwise the insert
		// fails, the message is not listed either, and only a toast reports it.
		dbNow.execSQL(
			"INSERT INTO  PCOUNTTALK_LIST (  company , keyvalue ,  content ) VALUES (  ?, ?, ? ) ",
			new Object[] { company, separated[5], msg.replaceAll("\n", "¶n") }
		);
		// line breaks are stored as "¶n"
		lstMSG.add(msg.replaceAll("\n", "¶n"));
		
		}
		catch(Exception ex){
			Toast.makeText(context, "Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
}

/**
 * Writes lstMSG one message per line, replacing the per-user list file; stored messages carry "¶n"
 * instead of line breaks, so each stays on one line. A null list writes an empty file, and errors
 * are swallowed.
 */
public void WriteTalkListFile(Context context) {
    try {
	    
		StringBuilder sb = new StringBuilder();	
		
		if(lstMSG != null){
			for (String s : lstMSG) {
				sb.append(s + "\n");
			}
		}
	     // Uses this instance's userID, unlike the card and settings methods, which read the
	     // shared instance's.
	     FileOutputStream fout = context.openFileOutput(userID + "_pcouttalk.ini", Context.MODE_PRIVATE);
	     BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fout));     
	     out.write(sb.toString());
	     out.close();
    } 
   catch (Exception ex) {	
   }
}

/**
 * Replaces the per-user token file; failures are swallowed.
 */
public void WriteTokenFile(Context context , String token) {
	try{
		
		    FileOutputStream fout = context.openFileOutput(userID + "_token.ini", Context.MODE_PRIVATE);	       
		    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fout));
		    out.write(token);
		    out.close();
    }
    catch(Exception ex){	    
    }
	    
}


public String GetToken(Context context){
	
	String readToken = "";
	try {
		FileInputStream fin = context.openFileInput(userID + "_token.ini");
		BufferedReader in = new BufferedReader(new InputStreamReader(fin));			
		String line;
		// Keeps only the last line, so a token written with line breaks reads back as its final
		// line; a missing file gives "".
		while ((line = in.readLine()) != null)
	    {				           
	    	readToken = line;
	    }	       
	    in.close();
	    return readToken;
	  }
	  catch(Exception ex){
		
		return "";
	}
}

void writeStringAsFile(Context context , String fileContents) {
	
	try {
	    File folder = new File(dirPath);
	    // mkdir creates only the last folder level; the file is then overwritten with
	    // fileContents, and IOExceptions are swallowed.
	    if (!folder.exists()) folder.mkdir();
	    
	    FileWriter out = new FileWriter(new File(dirPath, fileName));
	    out.write(fileContents);
	    out.close();
	} catch (IOException e) {
	}
}

public String readFileAsString(Context context) {
	
    StringBuilder stringBuilder = new StringBuilder();
    String line ;
    try {
		File file = new File(dirPath, fileName);
		
		if(file.exists()){    			
		    BufferedReader in = new BufferedReader(new FileReader( new File(dirPath, fileName)));
		    // Lines are appended without separators, so "a\nb" reads back as "ab"; a missing file
		    // gives "".
		    while ((line = in.readLine()) != null)
		            stringBuilder.append(line);
		    in.close();
		}
	} catch (FileNotFoundException e) {
		
	   
	} catch (IOException e) {
	    
	}
	return stringBuilder.toString();
	}

    /**
     * Sends value to DoWork and returns responseValue once the request has ended; a failed
     * request leaves the value from an earlier call.
     */
    public String GetLogIn(String value){
		
		try
		{
			GetRequest(value);
		}
		catch(Exception ex)
		{
			Log.i("Service Error", ex.getMessage());
		}
		
		return this.responseValue;
	}
		
    private static final String NAMESPACE = "http://relay.example/";
   
    private static final String URL = "http://relay.example/DeviceWebService.asmx";    
    /**
     * The SOAP action sent is this prefix followed by the method name, such as DoWork for
     * GetLogIn.
     */
    private static final String SOAP_ACTION = "http://relay.example/";
    private static final String METHOD_NAME = "DoWork";
    private JSONObject serviceTalk;
	
	/**
	 * Synchronized on the instance like the other GetRequest, so the two never overlap on the
	 * shared fields; an interrupted join throws, and GetLogIn only logs it.
	 */
	private synchronized void GetRequest(String val) throws Exception
	{
		 // Passed through a field because the anonymous thread reads requestValue when it runs.
		 requestValue = val;
		Thread thread = new Thread() {
		  public void run() {
			  RequestToServerTest(requestValue);
		  }
		};

		// call the service
		thread.start();
		// Waits until the request has ended, so the caller reads this request's responseValue.
		thread.join();
	}
	
	/**
	 * keys and vals are read pairwise by index, so vals must be at least as long as keys.
	 * Parameters and result pass through shared fields, so calls take turns and each waits for
	 * its own request to end.
	 */
	public synchronized String GetRequest(String mtd , String[] keys , String[] vals) throws Exception
	{
		lstKeys = keys;
		lstValues = vals;
		method = mtd;
		Thread thread = new Thread() {
		  public void run() {
			  RequestToServer();
		  }
		};

		// call the service
		thread.start();
		
		thread.join();
		return responseValue;
	}
	
	private void RequestToServerTest(String value){
		
		try
		{
			 OkHttpTransport transport = new OkHttpTransport.Builder(URL).build();
			 
			 SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			 request.addProperty(getStringPropertyInfoEnvelope("val", value));
			
			 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			 envelope.dotNet = true;
			 envelope.setOutputSoapObject(request);
			 
			 Headers headers = transport.call(NAMESPACE + "DoWork", envelope);
			 // junit's Assert checks always run, unlike Java assert, so a missing header, a
			 // missing body or an empty answer raises AssertionError, which the catch below logs.
			 Assert.assertNotNull(headers);
			 SoapPrimitive resBody = (SoapPrimitive)envelope.getResponse();
			 Assert.assertNotNull(resBody);
			 Assert.assertTrue(resBody.getValue().toString().length() > 0);
			 responseValue = resBody.toString();
		}
		catch(Exception | AssertionError ex){
			Log.i("error", ex.getMessage());
		}
		
	 }
	
	/**
	 * responseValue is cleared first and holds the error's message on failure, which is null for
	 * an empty answer.
	 */
	private void RequestToServer()
	{
		try
		{
			 responseValue = "";
			 OkHttpTransport transport = new OkHttpTransport.Builder(URL).build();
			 
			 SoapObject request = new SoapObject(NAMESPACE, method);
			 
			 // Each key is paired with the value at the same index; extra values are ignored.
			 for(int i = 0 ; i < lstKeys.length ; i++){
					 request.addProperty(getStringPropertyInfoEnvelope(lstKeys[i], lstValues[i]));		
			 }
			 
			 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			 envelope.dotNet = true;
			 envelope.setOutputSoapObject(request);
			 
			 // The SOAP action is the namespace followed by the method name, matching the request
			 // element built above.
			 Headers headers = transport.call(NAMESPACE + method, envelope);
			 Assert.assertNotNull(headers);
			 SoapPrimitive resBody = (SoapPrimitive)envelope.getResponse();
			 Assert.assertNotNull(resBody);
			 Assert.assertTrue(resBody.getValue().toString().length() > 0);
			 responseValue = resBody.toString();
		}
		catch(Exception | AssertionError ex){
			Log.i("RequestToServer error", ex.getMessage());
			responseValue = ex.getMessage();
		}
		
	 }
	
	

	/**
	 * Posts an empty form body encoded as EUC-KR and reads the reply line by line; the built text
	 * is neither returned nor stored, and URL and I/O errors are swallowed.
	 */
	public void HttpPostData(){

		  try {
			  URL url = new URL("http://form-host.example/lesson01.php");
			  
			  HttpURLConnection http = (HttpURLConnection)url.openConnection();
		      http.setDefaultUseCaches(false);
		      http.setDoInput(true);
		      http.setDoOutput(true);
		      http.setRequestMethod("POST");
		      http.setRequestProperty("content-type", "application/x-www-form-urlencoded");
		      
		      StringBuffer buffer = new StringBuffer();
		      
		      OutputStreamWriter outStream = new OutputStreamWriter(http.getOutputStream(), "EUC-KR");
		      PrintWriter writer = new PrintWriter(outStream);
		      writer.write(buffer.toString());
		      writer.flush();
		      writer.close();
		      
		      InputStreamReader tmp = new InputStreamReader(http.getInputStream(), "EUC-KR");
		      BufferedReader reader = new BufferedReader(tmp);
		      StringBuilder builder = new StringBuilder();
		      String str;
		      while ((str = reader.readLine()) != null) {
		       builder.append(str + "\n");
		      }
		      reader.close();
		      http.disconnect();
		      builder.toString();
		  }
		  catch (MalformedURLException e) {
		  } catch (IOException e) {
		  }
	}
	
	public String GetPost(String val){
		
			 new OkHttpTransport.Builder("http://backend.example/Service/DeviceWebService.asmx").build();
			 
			 SoapObject request = new SoapObject("http://backend.example/", "DoWork");
			 request.addProperty(getStringPropertyInfoEnvelope("Val", val));
			
			 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			 envelope.dotNet = true;
			 envelope.setOutputSoapObject(request);
	           
			return "NON";
	}
	
	private PropertyInfo getStringPropertyInfoEnvelope(String name, String value)
	{
		  PropertyInfo pi = new PropertyInfo();
		  pi.setName(name);
		  pi.setValue(value);
		  // The property type is taken from value's class, so value must not be null; a null
		  // throws here, and RequestToServer turns that into its error result.
		  pi.setType(value.getClass());
		  return pi;
	}
	
	/**
	 * Returns whether the table already existed; false means it was just created here. It also
	 * opens dbNow unless it is open already.
	 */
	public boolean CheckTalkTableCreated(Context context){
		
		String sql;
		sTableName = "PCOUNTTALK_LIST";
		SetDirPath(context);			
		
		if (dbNow == null || !dbNow.isOpen())
			dbNow  = SQLiteDatabase.openOrCreateDatabase(dirPath + sDatabaseName, null);
					
		boolean isExist = CheckTableExist("pcounttalk_list");
		
		if(!isExist){
						
			// Column order matters, because GetMSGList reads content by index 2.
			sql = " CREATE TABLE pcounttalk_list (  company TEXT, keyvalue TEXT,  content TEXT ) ; ";			
			dbNow.execSQL(sql);				
		}		
		
		return isExist;
	}
	
	public Boolean CheckTableExist(String tableName){
		try {
			  // Matches any sqlite_master entry with that name, so an index or view of the same
			  // name also counts; any error, including a null dbNow, gives false.
			  Cursor c1 = dbNow.rawQuery(
					"SELECT name FROM sqlite_master " +
					" WHERE name = ?", 
					new String[] { tableName }
			  );
			  Boolean isFind = false;
			  if(c1.getCount() > 0){
					 isFind = true;
			  }
			  c1.close();
			  return isFind;
		}
		catch(Exception ex){
			return false;
		}
	}
	
	public void talkList_cust(){
	}
	
	/**
	 * Non-static inner class, so each helper belongs to one GlobalClass instance.
	 */
	public class SQLiteHelper extends SQLiteOpenHelper {
		 
		String sQuery = "";
		SQLiteDatabase db;
		
	    public SQLiteHelper(Context context) {
	        // Uses its own database name at version 1, separate from the database in dbNow.
	        super(context,  "추가", null, 1);
	    }
	 
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	    	if(!CheckTableExist("pcounttalk_list")){
				
				String sql = " CREATE TABLE pcounttalk_list ( Company TEXT, keyvalue TEXT,  Content TEXT ) ; ";			
				db.execSQL(sql);				
			}
	    }
	    
	    public void CheckTalkTableCreated(SQLiteDatabase db){
	    	if(!CheckTableExist("pcounttalk_list")){
				String sql = " CREATE TABLE pcounttalk_list ( custumer_id INTEGER PRIMARY KEY AUTOINCREMENT,  Company TEXT, keyvalue TEXT,  Content TEXT ) ; ";			
				db.execSQL(sql);				
			}
	    }
	    
	    private Boolean CheckTableExist(String tableName){
			try {
				  Cursor c1 = db.rawQuery(
						"SELECT name FROM sqlite_master " +
						"WHERE name= '" + tableName + "'", 
						null
				  );
				  Boolean isFind = false;
				  if(c1.getCount() > 0){
						 isFind = true;
				  }
				  c1.close();
				  return isFind;
			}
			catch(Exception ex){
				return false;
			}
	    }
	 
	    /**
	     * An upgrade reruns onCreate, which creates the table only when it is absent, so existing
	     * rows are kept.
	     */
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        this.onCreate(db);
	    }
	 
	    private void CreateDatabase(String DatabaseName){
	    	
	    }
	    
	    private void CreateTable(String TableName){
	   		
	   		sQuery = 
	   			" CREATE TABLE " + TableName  +
	   			" _ID INTEGER PRIMARY KEY AUTOINCREMENT, " +  
	   			"  COMPANY TEXT" + 
	   			"  CONTENTS TEXT" + 
	   			"  INDATE TEXT " ;
	   		
	   		ExecuteQuery(sQuery);
	   	}

	   	private void InsertRecord(String company , String key , String value){
	   		
	   		
	   		sQuery = " INSERT INTO pcounttalk_list " + 
	   				 " VALUES (  '" + company + "', ''" + key + "', '" + value + "' ); " ;
	   		ExecuteQuery(sQuery);
	   	}
	   	
	   	private void InsertDataSetting(String company , String Lastdate , String value){
	   		
	   		sQuery = " INSERT INTO company_list " + 
	   				 " VALUES (  '" + company + "', 1,  ''" + Lastdate + "', '" + value + "' ); " ;
	   		ExecuteQuery(sQuery);
	   	}

	   	private void executeRawQuery(){
	   	}
	   	
	   	private void executeRawQueryParam() {
	   	}
	   	
	    private void talk_listSave(String company , String key , String value){
	    	
	    	try {	    	
	    		sQuery =  " INSERT INTO pcounttalk_list VALUES (  '" + company + "', ''" + key + "', '" + value + "' ) ; "; 
	    		ExecuteQuery(sQuery);
	    	}
	    	catch(Exception ex){
	    		
	    	}
	    }
	    
	
	    
	   	/**
	   	 * Errors are swallowed, so the insert and create helpers above cannot report failure.
	   	 */
	   	private void ExecuteQuery(String query){
	   		
	   		try {
	   			db.execSQL(query);
	   		}
	   		catch(Exception ex){
	   		}
	   	}
	}
}
