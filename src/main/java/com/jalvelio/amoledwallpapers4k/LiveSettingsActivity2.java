/*
 * Settings screen for the live wallpaper. The activity places a preference fragment as its whole
 * content. The fragment inflates a custom layout that shows the folder the images are read from, a
 * button that opens the system live-wallpaper screen aimed at LiveWallpaperService, and a radio
 * group for the change interval. A chosen interval is saved in the "amoledwallpapers" preferences
 * as seconds under "frequency" and as the radio id under "checked", and is also copied into
 * Constant.frequency. The image folder is scanned only in onCreateView, so the button sees the
 * files that existed when the view was built.
 */
package com.jalvelio.amoledwallpapers4k;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvelio.utils.Constant;
import com.jalvelio.livewallpaper.LiveWallpaperService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FilenameFilter;

public class LiveSettingsActivity2 extends AppCompatActivity {

    /**
     * Does all of its work in onCreateView by wiring the views to preference writes and intents;
     * it uses no preference XML of its own.
     */
    public static class SettingsFragment extends PreferenceFragment {

        private String basePath = null;
        /**
         * Images in the app folder at view creation time; null when listFiles fails, for example
         * if the path is not a directory.
         */
        File wallpapers[];
        Button setButton;
        TextView pathText;
        ImageView backButton;

        SharedPreferences preferences;
        SharedPreferences.Editor preferencesEditor;

        /**
         * Radio button id restored from preferences; 0 when nothing was saved, which matches no
         * button, so the group starts with none checked.
         */
        int savedCheckedId;
        RadioGroup frequencyGroup;

        int checkedRadioId;
        Context context;

        /**
         * Keeps the host context in a field before any view exists.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
            Log.d("Attaced",context.toString());
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view = inflater.inflate(R.layout.activity_live_wallpaper_settings, container, false);

            Toolbar toolbar = view.findViewById(R.id.toolbar_about);
            backButton = view.findViewById(R.id.backbutton);
            toolbar.setTitle(getString(R.string.awcSettings));

            File file;

            // From API 30 the folder sits under the public Pictures directory, and earlier under
            // the storage root. The same choice is repeated for the displayed path further down,
            // so both branches must change together or the label will show a different folder from
            // the one scanned.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
            {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getString(R.string.app_name));
            }
            else
            {
                file = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            }
            // Creates the folder if needed so that listFiles has a directory to read; the boolean
            // result is ignored, and an existing folder is left as is.
            file.mkdirs();
            // The extension match is case-sensitive, so "a.jpg" is kept but "a.JPG" is skipped.
            wallpapers = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept( File dir,  String name) {
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
                }
            });

            // The cast holds because this fragment is only added by LiveSettingsActivity2, an
            // AppCompatActivity.
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            appCompatActivity.setSupportActionBar(toolbar);




            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });

            preferences = getActivity().getSharedPreferences("amoledwallpapers", Context.MODE_PRIVATE);
            savedCheckedId = preferences.getInt("checked", 0);
            // One editor is reused by every radio callback; each apply() commits its own changes
            // asynchronously.
            preferencesEditor = preferences.edit();

            String path = "";
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
            {
               path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getString(R.string.app_name);
            }
            else
            {
                path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);
            }

            pathText = view.findViewById(R.id.lwp_setting_path);
            pathText.setText(path);

            setButton = view.findViewById(R.id.lwp_set_awc);
            setButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only a null or empty list is rejected, so a single image is enough to go on
                    // to the picker.
                    if(wallpapers == null || wallpapers.length==0)
                    {
                        Toast.makeText(getActivity(), "Please Download atleast 2 wallpapers First", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // With the component extra set, this action opens this app's wallpaper
                        // service directly rather than a list of all live wallpapers.
                        Intent intent = new Intent( WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

                        String pkg = getActivity().getPackageName();

                        String cls = LiveWallpaperService.class.getCanonicalName();

                        // getCanonicalName returns null only for local or anonymous classes; in
                        // that case the generic chooser is opened without a component.
                        if (cls == null) {
                            intent = new Intent( WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        }
                        else {

                            // The package-name form and the Context form of ComponentName point to
                            // the same class; the Context form is used only when no package name
                            // is available.
                            if (pkg != null) {
                                intent.putExtra( WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                        new ComponentName(pkg, cls));
                            }
                            else {
                                intent.putExtra( WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                        new ComponentName(getActivity(), cls));
                            }
                        }

                        // Request code 0; the screen is launched for a result, but no result
                        // handling appears in this fragment.
                        startActivityForResult(intent, 0);
                    }
                }
            });

            frequencyGroup = view.findViewById(R.id.radioGroup1);

            RadioButton freq15m = view.findViewById(R.id.freq_15m);
            RadioButton freq30m = view.findViewById(R.id.freq_30m);
            RadioButton freq1h = view.findViewById(R.id.freq_1h);
            RadioButton freq2h = view.findViewById(R.id.freq_2h);
            RadioButton freq6h = view.findViewById(R.id.freq_6h);
            RadioButton freq12h = view.findViewById(R.id.freq_12h);
            RadioButton freq1d = view.findViewById(R.id.freq_1d);
            RadioButton freq3d = view.findViewById(R.id.freq_3d);

            // The saved button is checked before the change listener is attached, so restoring it
            // does not write the same values back to preferences.
            if(savedCheckedId==R.id.freq_15m)
            {
                freq15m.setChecked(true);
            }

            else if(savedCheckedId==R.id.freq_30m)
            {
                freq30m.setChecked(true);
            }
            else if(savedCheckedId==R.id.freq_1h)
            {
                freq1h.setChecked(true);
            }
            else if(savedCheckedId==R.id.freq_2h)
            {
                freq2h.setChecked(true);
            }
            else if(savedCheckedId==R.id.freq_6h)
            {
                freq6h.setChecked(true);
            }
            else if(savedCheckedId==R.id.freq_12h)
            {
                freq12h.setChecked(true);
            }
            else if(savedCheckedId==R.id.freq_1d)
            {
                freq1d.setChecked(true);
            }
            else if(savedCheckedId==R.id.freq_3d)
            {
                freq3d.setChecked(true);
            }

            // Define a listener for detecting changes
            frequencyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                // checkedId and getCheckedRadioButtonId() return the same id inside this callback,
                // so "checked" stores the button that was just picked and is restored on the next
                // creation.
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Frequencies are stored in seconds
                    switch (checkedId)
                    {
                        // 15 minutes × 60 = 900 seconds.
                        case R.id.freq_15m:
                            checkedRadioId = frequencyGroup.getCheckedRadioButtonId();
                            preferencesEditor.putLong("frequency",900L);
                            preferencesEditor.putInt("checked",checkedRadioId);
                            preferencesEditor.apply();
                            Constant.frequency = 900L;
                            break;

                        // 30 × 60 = 1800 seconds.
                        case R.id.freq_30m:
                            checkedRadioId = frequencyGroup.getCheckedRadioButtonId();
                            preferencesEditor.putLong("frequency",1800L);
                            preferencesEditor.putInt("checked",checkedRadioId);
                            preferencesEditor.apply();
                            Constant.frequency = 1800L;
                            break;

                        // 1 hour = 3600 seconds; the 2h case doubles this to 7200.
                        case R.id.freq_1h:
                            checkedRadioId = frequencyGroup.getCheckedRadioButtonId();
                            preferencesEditor.putLong("frequency",3600L);
                            preferencesEditor.putInt("checked",checkedRadioId);
                            preferencesEditor.apply();
                            Constant.frequency = 3600L;
                            break;

                        case R.id.freq_2h:
                            checkedRadioId = frequencyGroup.getCheckedRadioButtonId();
                            preferencesEditor.putLong("frequency",7200L);
                            preferencesEditor.putInt("checked",checkedRadioId);
                            preferencesEditor.apply();
                            Constant.frequency = 7200L;
                            break;

                        // 6 × 3600 = 21600 seconds, and 12 hours below gives 43200.
                        case R.id.freq_6h:
                            checkedRadioId = frequencyGroup.getCheckedRadioButtonId();
                            preferencesEditor.putLong("frequency",21600L);
                            preferencesEditor.putInt("checked",checkedRadioId);
                            preferencesEditor.apply();
                            Constant.frequency = 21600L;
                            break;

                        case R.id.freq_12h:
                            checkedRadioId = frequencyGroup.getCheckedRadioButtonId();
                            preferencesEditor.putLong("frequency",43200L);
                            preferencesEditor.putInt("checked",checkedRadioId);
                            preferencesEditor.apply();
                            Constant.frequency = 43200L;
                            break;

                        // 24 × 3600 = 86400 seconds.
                        case R.id.freq_1d:
                            checkedRadioId = frequencyGroup.getCheckedRadioButtonId();
                            preferencesEditor.putLong("frequency",86400L);
                            preferencesEditor.putInt("checked",checkedRadioId);
                            preferencesEditor.apply();
                            Constant.frequency = 86400L;
                            break;

                        // 3 × 86400 = 259200 seconds.
                        case R.id.freq_3d:
                            checkedRadioId = frequencyGroup.getCheckedRadioButtonId();
                            preferencesEditor.putLong("frequency",259200L);
                            preferencesEditor.putInt("checked",checkedRadioId);
                            preferencesEditor.apply();
                            Constant.frequency = 259200L;
                            break;

                        // Any other id, such as -1 when the group is cleared, leaves both the
                        // preferences and Constant.frequency unchanged.
                        default:
                            break;
                    }
                }
            });
            return view;
        }


        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The toolbar's home button closes the screen. The event still goes to super, so the
            // return value comes from the base class.
            switch (item.getItemId()) {
                case android.R.id.home:
                    getActivity().finish();
                    break;
                default:
                    break;
            }

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes views inflated under this activity go through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain set to false, the XML defaults are written to the default shared
        // preferences only if they have not been set before. These are separate from the
        // "amoledwallpapers" file that the fragment uses.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // replace(), not add(), keeps a single settings fragment in the content area each time
        // onCreate runs.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();

    }
}
