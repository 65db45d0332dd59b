/*
 * Shows the stored user's profile. onCreateView inflates fragment_profile, keeps the root in the
 * view field and calls init. init finds the text views through that root and fills them from
 * DatabaseHandler.getUserDetails. Each returned user overwrites the same fields, so with several
 * users the last one's values stay on screen.
 */
package com.lorlatra.employeetracker.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.UI.CircleImageView;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.SessionManager;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFrag extends Fragment {

    private AppCompatButton  btnact,btnattn,btnVoucher,btnshowatt;
    TextView tv_name,mLocation, mDeviceno,empId, mUsername, mCompanyName, mOfficeCD, mUserID;

    DatabaseHandler db;
    View view;
    CircleImageView profileIV;
    SharedPreferences pref;
    SessionManager sessionManager;

    public ProfileFrag() {
        // Required empty public constructor
    }

    /**
     * view must be assigned before init runs, since init looks up every text view through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        init();
        return view;
    }


    private void init() {

//        initializing views...
        mLocation = view.findViewById(R.id.tv_loc);
        mDeviceno = view.findViewById(R.id.tv_device);
        mUsername = view.findViewById(R.id.tv_username);
        mCompanyName = view.findViewById(R.id.tv_company);
        mOfficeCD = view.findViewById(R.id.tv_office);
        mUserID = view.findViewById(R.id.tv_userid);
        empId = view.findViewById(R.id.tv_empid);

        // A new handler is built on each view creation from the fragment's current context.
        db = new DatabaseHandler(getContext());

        List<Users> userDetails = db.getUserDetails();
        // A null or empty result leaves every text view with whatever text the layout set.
        if (userDetails != null) {
            for (final Users userDetail : userDetails) {
                mLocation.setText(userDetail.getLocName());
                mDeviceno.setText(userDetail.getDeviceNo());
                mUsername.setText(userDetail.getUserName());
                mCompanyName.setText(userDetail.getCmpName());
                mOfficeCD.setText(userDetail.getOffCd());
                mUserID.setText(userDetail.getUserId());
                empId.setText(userDetail.getEmpId());

                // Logs each user's id under the tag "user id", once per pass of the loop.
                Log.d("user id", String.valueOf(userDetail.get_id()));
            }
        }
    }
}
