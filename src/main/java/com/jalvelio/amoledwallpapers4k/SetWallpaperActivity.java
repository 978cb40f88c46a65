package com.jalvelio.amoledwallpapers4k;

import android.app.WallpaperManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jalvelio.utils.Constant;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Shows the image that WallPaperDetailsActivity saved and sets it as the device wallpaper right
 * away, since the user already chose "set" there. The image comes through Constant.file and
 * Constant.uri_setwall, not through intent extras.
 */
public class SetWallpaperActivity extends AppCompatActivity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);

        imageView = findViewById(R.id.iv_set_wallpaper);
        Glide.with(this).load(Constant.uri_setwall).into(imageView);

        new SetTask().execute();
    }

    private class SetTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try (InputStream input = new FileInputStream(Constant.file)) {
                WallpaperManager.getInstance(SetWallpaperActivity.this).setStream(input);
                return true;
            } catch (Exception e) {
                // A missing file (Constant.file is null after the process was restarted) or a
                // refused wallpaper change ends here.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            Toast.makeText(SetWallpaperActivity.this, done ? R.string.wallpaper_set : R.string.wallpaper_not_set, Toast.LENGTH_SHORT).show();
        }
    }
}
