/*
 * Shows the app version and the device's maker, model and OS version, along with the shared bottom
 * bar and a banner ad. The version and device texts are set only when the activity is first
 * created; when it is recreated from saved state, this code does not set them again. An ad request
 * is built and loaded each time onCreate runs.
 */
package com.gmail.ttea.studio.cm;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class InfoActivity extends AppCompatActivity
{

    private AdView mAdView;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        BottomNavigationView bottomNavView = findViewById(R.id.bottomNavViewBar);
        Helper.setupBottomNavigationView(this, bottomNavView);

        TextView tvAppVersion = findViewById(R.id.tv_info_app_version);
        TextView tvDeviceDescription = findViewById(R.id.tv_info_device_desc);

        // Actions to be performed if the activity is being created for the first time.
        if (savedInstanceState == null)
        {
            // The fixed version text "2.0" is inserted into the format string from the resources.
            tvAppVersion.setText(String.format(getResources().getString(R.string.info_app_version), "2.0"));

            // The Build fields are read from the running device, with the API level shown next to
            // the release name.
            String devInfo = "Manufacturer: " + Build.MANUFACTURER + "\n" +
                    "FilesModel: " + Build.MODEL + "\n" +
                    "OS Version: " + Build.VERSION.RELEASE + " (API: " + Build.VERSION.SDK_INT + ")";

            tvDeviceDescription.setText(devInfo);
        }

        // Initialize AdView
        mAdView = findViewById(R.id.adview_info_banner);
        // This is a default request, with no extra options set.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

}
