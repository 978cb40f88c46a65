package com.jalvelio.amoledwallpapers4k;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.jalvelio.fragments.FragmentDashboard;
import com.standin.billing.BillingService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        FragmentManager fm = getSupportFragmentManager();
        // The dashboard is the first fragment of this manager and its pages follow it, so the
        // fragments that FragmentHome hides by getFragments().get(getBackStackEntryCount()) start
        // with the dashboard.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.frame_layout, new FragmentDashboard()).commit();
        }

        // Back pops the fragment added over the dashboard; the title then follows the dashboard again.
        fm.addOnBackStackChangedListener(() -> {
            if (fm.getBackStackEntryCount() == 0 && FragmentDashboard.mViewPager != null) {
                if (FragmentDashboard.bottomNavigationMenu.getSelectedItemId() == R.id.nav_bottom_cat) {
                    getSupportActionBar().setTitle(getString(R.string.categories));
                } else {
                    getSupportActionBar().setTitle(FragmentDashboard.mViewPager.getAdapter()
                            .getPageTitle(FragmentDashboard.mViewPager.getCurrentItem()));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WallPaperDetailsActivity's premium dialog leaves "buypro" = "buynow" when the user chose
        // to go pro; the purchase is started once and the flag is cleared.
        SharedPreferences preferences = getSharedPreferences("amoledwallpapers", MODE_PRIVATE);
        if ("buynow".equals(preferences.getString("buypro", ""))) {
            preferences.edit().remove("buypro").apply();
            new BillingService(this).purchase(this, "pro", purchased -> {
                if (purchased) {
                    preferences.edit().putString("status", "purchased").apply();
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.purchase_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
