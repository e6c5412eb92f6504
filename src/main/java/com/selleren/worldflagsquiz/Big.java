/*
 * Shows one flag image full screen in a zoomable view. onCreate takes the "file" extra sent by
 * Game's zoom action, builds the asset path, decodes it through CUtils.getBitmapFromAsset on the
 * UI thread and gives the bitmap to the SubsamplingScaleImageView. onClose finishes the activity.
 */
package com.selleren.worldflagsquiz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class Big extends Activity {

    String file;
    String url;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big);

        context = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.file = extras.getString("file");
            this.url = extras.getString("url");
        }

        runOnUiThread(new Runnable() {
            public void run() {

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
                SubsamplingScaleImageView imageView = findViewById(R.id.imageView);
                // A file extra of "abc" gives the asset path img/abc.png.
                String file_path = "img/" + file + ".png";
                imageView.setImage(ImageSource.bitmap(CUtils.getBitmapFromAsset(context, file_path)));

            }
        });
    }

    public void onClose(View view) {
        finish();
    }
}
