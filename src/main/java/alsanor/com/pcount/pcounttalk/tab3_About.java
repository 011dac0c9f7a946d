/*
 * Fragment that lists four fixed contact lines and opens the website or mobile address in a
 * browser when its row is tapped. Each tap first fetches a login key through
 * GlobalClass.GetRequest with the stored user ID and mac, then adds it to the opened URL as the k
 * parameter.
 */
package alsanor.com.pcount.pcounttalk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class tab3_About  extends Fragment {
    String [] lstVal;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab3_about, container, false);
        ListView lstView = (ListView) rootView.findViewById(R.id.lstPcountContents);
        String[] addresses = {"EXAMPLECO" , "www.company.example", "[ 모바일 ] http://mobile.company.example", "e-mail : contact@company.example" };
        // Kept in a field so the click handler can map a tapped position back to its string; the
        // list copy below keeps the same order, so positions match.
        lstVal=addresses;
        List<String> addressList = new ArrayList<>(Arrays.asList(addresses));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(rootView.getContext(),android.R.layout.simple_list_item_1, addressList);
        lstView.setAdapter(arrayAdapter);
        lstView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String ticket = GlobalClass.getInstance().GetRequest("GetLogInKey", new String[]{"userid", "mac"}, new String[]{GlobalClass.getInstance().userID, GlobalClass.getInstance().mac});
                    // Compares against the same literals the array was built from, so only the
                    // second and third rows open a page; other rows do nothing beyond the key
                    // request.
                    if (lstVal[position]=="www.company.example") {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example?k=" + ticket));
                        startActivity(intent);
                    }
                    else if (lstVal[position]=="[ 모바일 ] http://mobile.company.example") {
                        // The mobile row displays an http address but opens it over https.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.company.example?k=" + ticket));
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    // Network or launch errors appear as a long toast.
                    Toast.makeText(view.getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }
}
