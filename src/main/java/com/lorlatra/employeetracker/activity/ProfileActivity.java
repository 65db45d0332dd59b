/*
 * Shows the signed-in user's profile screen: a welcome line, a profile picture and two swipeable
 * tabs, Profile and Upload Documents. onCreate sends a logged-out user to Login and reads the
 * stored users for the greeting. It loads the picture through getBitmap, which prefers a content
 * URI saved in preferences and otherwise falls back to a JPEG in the app's external files folder.
 * A ViewPager2 adapter creates the two fragments, and TabLayoutMediator labels the tabs.
 */
package com.lorlatra.employeetracker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.UI.CircleImageView;
import com.lorlatra.employeetracker.UI.TabFlashyAnimator;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.fragments.ProfileFrag;
import com.lorlatra.employeetracker.fragments.UploadDocments;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends AppCompatActivity {

    CircleImageView profileIV;
    TextView empId;
    TextView mUsername;
    TextView mUserID;
    TextView mCompanyName;
    TextView mDeviceno;
    TextView tv_name, mOfficeCD;
    DatabaseHandler db;
    TextView mLocation;
    SessionManager sessionManager;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private  String[] titles = new String[]{"Profile", "Upload Documents"};
    TextView textView;
    SharedPreferences pref;
    private TabFlashyAnimator tabFlashyAnimator;
    TextSwitcher selectedLabel;
    private AppCompatButton btnVoucher;
    private AppCompatButton btnact;
    private AppCompatButton btnshowatt;
    private AppCompatButton btnattn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        profileIV = findViewById(R.id.profile_IV);
        tv_name = findViewById(R.id.tv_name);
        sessionManager = new SessionManager(getApplicationContext());
        // gotologin() starts Login and finishes this activity, but onCreate still runs to its end
        // for this instance.
        if (!sessionManager.isLoggedIn()) {
            gotologin();
        }

        pref = getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE);
        db = new DatabaseHandler(getApplicationContext());
        List<Users> userDetails = db.getUserDetails();
        if (userDetails != null) {
            for (Users user : userDetails) {
                // When several users are stored, the greeting ends with the last user's location
                // name.
                tv_name.setText("Welcome " + user.getLocName());

                Log.d("user id", String.valueOf(user.get_id()));

            }
        }

        // getBitmap can return null when no image can be decoded, which leaves the view without a
        // picture.
        try {
            profileIV.setImageBitmap(getBitmap());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mFragmentList.add(new ProfileFrag());
        mFragmentList.add(new UploadDocments());
        selectedLabel = findViewById(R.id.selectedLabel);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        // The adapter creates its own fragment for each position, so createFragment fixes the tab
        // order.
        RecyclerView.Adapter adapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        new TabLayoutMediator(tabLayout, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        // Position 0 is labelled Profile and every other position Upload Document,
                        // matching createFragment.
                        tab.setText(position == 0 ? "Profile" : "Upload Document");
                    }
                }
        ).attach();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    /**
     * A fixed two-page adapter; FragmentStateAdapter calls createFragment whenever a page needs an
     * instance, so each call returns a new fragment.
     */
    public class ViewPagerAdapter extends FragmentStateAdapter {
        private static final int CARD_ITEM_SIZE = 2;

        public ViewPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            if (position==0)
                return new ProfileFrag();
            else
                return new UploadDocments();
        }

        @Override
        public int getItemCount() {
            return CARD_ITEM_SIZE;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        finish();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Resets the session flags, turning logged-in off and the first flag on, before opening Login
     * and closing this screen.
     */
    private void gotologin() {
        sessionManager.setLogin(false);
        sessionManager.setFirst(true);
        Intent i = new Intent(ProfileActivity.this, Login.class);
        startActivity(i);
        finish();
    }

    /**
     * A stored "uri" longer than 2 characters is treated as a picked image and decoded with
     * ImageDecoder on API 29 and later, or with MediaStore on older versions; decode errors are
     * logged and give null. Shorter or missing values fall back to Employee
     * Tracker/EmployeeTrackerProfile.jpg under the external files folder, where decodeFile returns
     * null if the file is absent or cannot be read.
     */
    private Bitmap getBitmap() throws IOException {

        Uri imageUri;
        String uriString = pref.getString("uri", "");
        int uriLength = uriString.length();
        Bitmap bitmap = null;


        if (uriLength > 2) {
            try {
                imageUri = Uri.parse(pref.getString("uri", ""));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(this.getContentResolver(), imageUri));

                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);

                }
            } catch (Exception e) {
                Log.e("err", "err" + e.getMessage());
            }



        } else {
            String filePath = "Employee Tracker/EmployeeTrackerProfile.jpg";
            File file = new File(getExternalFilesDir(null), filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        }
        return bitmap;
    }
}
