/*
 * Shows locally stored records of one of three kinds (attendance, OSD or leave) in a single list,
 * chosen with a spinner. The spinner listener only remembers the chosen label in SelectedData;
 * nothing loads until GetData runs. GetData then dispatches on that label to one of three loaders.
 * Each loader reads from the shared DatabaseHandler and replaces the list view's adapter, so the
 * list always shows just the last kind requested.
 */
package com.lorlatra.employeetracker.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.adapter.AllAttandanceData;
import com.lorlatra.employeetracker.adapter.AllOSDData;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.AttLeave;
import com.lorlatra.employeetracker.model.Attendance;
import com.lorlatra.employeetracker.model.LeaveMode;
import com.lorlatra.employeetracker.model.OSDactivity;

import java.util.ArrayList;
import java.util.List;

public class ViewAllData extends AppCompatActivity {
    ArrayList<LeaveMode> leaveList;
    DatabaseHandler db;
    Spinner spinner;
    ListView listView;
    /**
     * Spinner labels; the array index equals the spinner position, and GetData compares against
     * these same strings.
     */
    String[] ViewType = {"Attandance", "OSD", "Leave"};
    String SelectedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_data);

        listView = findViewById(R.id.recyleview);


        leaveList = new ArrayList<>();
        db = new DatabaseHandler(getApplicationContext());

        spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this, android.R.layout.simple_spinner_item, ViewType);

        adapter.setDropDownViewResource
                (android.R.layout
                        .simple_spinner_dropdown_item);

        // The spinner's first item is "Attandance", so that is the selection before the user
        // changes anything.
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // The adapter was built from ViewType, so the position indexes it directly:
                // position 1 gives "OSD".
                SelectedData = ViewType[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


    }

    /**
     * SelectedData is set only by the spinner listener. Any label other than the first two falls
     * through to the leave branch.
     */
    public void GetData(View v) {

        if (SelectedData.equalsIgnoreCase("Attandance")) {
            getAttandance();
        } else if (SelectedData.equalsIgnoreCase("OSD")) {
            getOsd();
        } else {

            getLeave();
        }
    }

    public void getAttandance() {
        ArrayList<Attendance> arrayList = new ArrayList<>();
        List<Attendance> list = db.getAllattendancesActivity();
        // A fresh adapter over the database list; setting it replaces whatever kind was shown
        // before.
        AllAttandanceData allAttandanceData = new AllAttandanceData(list, this);
        allAttandanceData.notifyDataSetChanged();
        listView.setAdapter(allAttandanceData);
    }


    public void getOsd() {
        ArrayList<OSDactivity> arrayList = new ArrayList<>();
        List<OSDactivity> list = db.AllOSD();
        AllOSDData allOSDData = new AllOSDData(list, this);
        allOSDData.notifyDataSetChanged();
        listView.setAdapter(allOSDData);
    }

    public void getLeave() {
        ArrayList<LeaveMode> arrayList = new ArrayList<>();
        // Leave rows are not given a custom adapter. Only their feedback text is shown, one line
        // per record.
        List<AttLeave> list = db.getAllLeave();
        Log.e("data get leave", ":" + list.size());
        ArrayList<String> reasons = new ArrayList<>();
        for (AttLeave leave : list) {
            reasons.add(leave.getFeedback());
        }
        // Uses the platform's one-line list layout. An empty table gives an empty list.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, reasons));

    }


}
