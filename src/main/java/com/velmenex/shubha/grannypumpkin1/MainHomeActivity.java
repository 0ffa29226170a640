/*
 * Shows the home screen with two buttons, each of which plays a short clip, waits, releases the
 * clip and then opens Slide1Activity with the extra "view_mode" set to "play" or "read" before
 * finishing. The slide screens pass that value along and, when it equals "play", hide next and
 * back and advance on a timer. On screens under 6 inches diagonal the buttons are shrunk in
 * onCreate, and onDestroy releases whichever clip was never used.
 */
package com.velmenex.shubha.grannypumpkin1;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class MainHomeActivity extends ActionBarActivity {

    /**
     * Written only by a button handler just before it is put into the intent, so it is null until
     * a click.
     */
    String view_Mode;

    /**
     * One sound clip per button. Each is released and set to null after its single use, just
     * before this screen finishes; onDestroy releases any that is left.
     */
    MediaPlayer playPlay;
    MediaPlayer playReadstory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        getSupportActionBar().hide();

        Button playBtn = (Button) findViewById(R.id.btnplay);
        Button readStorybtn = (Button) findViewById(R.id.btnreadstory);

        // Both clips are created up front so that either button can start its clip immediately.
        playPlay = MediaPlayer.create(this,R.raw.engplay1);
        playReadstory= MediaPlayer.create(this,R.raw.engreadstory2);

        boolean tabCheck = isTablet();
        if(!tabCheck){
            // Sizes here are raw pixels and the text size is in sp, so the result differs with
            // screen density.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playBtn.getLayoutParams();
            params.width = 170;
            params.height = 46;
            playBtn.setLayoutParams(params);
            playBtn.setTextSize(17);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) readStorybtn.getLayoutParams();
            params2.width = 170;
            params2.height = 46;
            params2.setMargins(0,8,0,0);
            readStorybtn.setLayoutParams(params2);
            readStorybtn.setTextSize(17);
        }

        playBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                playPlay.start();
                try{
                // The sleep runs on the thread handling the click, holding the screen for 500 ms
                // so the clip is heard before it is stopped; the read button waits 1000 ms
                // instead.
                Thread.sleep(500);
                playPlay.stop();
                playPlay.release();
                // Nulling the field makes onDestroy skip this clip, so it is not released a second
                // time.
                playPlay =null;
                view_Mode = "play";
                Intent intent = new Intent(MainHomeActivity.this,Slide1Activity.class);
                intent.putExtra("view_mode",view_Mode);
                startActivity(intent);
                // Finishing removes the home screen, so leaving the slides by the back key does
                // not return here.
                MainHomeActivity.this.finish();
                }catch (InterruptedException e){

                }
            }
        });

        readStorybtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                playReadstory.start();
                try{
                    Thread.sleep(1000);
                playReadstory.stop();
                playReadstory.release();
                playReadstory =null;
                view_Mode = "read";
                Intent intent = new Intent(MainHomeActivity.this,Slide1Activity.class);
                intent.putExtra("view_mode",view_Mode);
                startActivity(intent);
                MainHomeActivity.this.finish();
                }catch (InterruptedException e){

                }
            }
        });
    }

    /**
     * Estimates the diagonal in inches from pixels divided by dpi: 1080x1920 at 440 dpi gives
     * about 2.45 by 4.36, about 5.0, so it counts as a phone, while 1200x1920 at 240 dpi gives 5
     * by 8, about 9.4, a tablet.
     */
    public boolean isTablet() {
        boolean tabletSize = false;
        try {
            // Compute screen size
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenH = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenH, 2));

            // Tablet devices should have a screen size of at least 6 inches
            if (size >= 6) {
                tabletSize = true;
            }
        } catch (Throwable t) {
            // Any failure leaves the result false, so the phone sizes are applied.
            Log.e("Failed to compute screen size", t.toString());
        }
        return tabletSize;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Covers leaving without pressing either button, for example by the back key, when both
        // clips are still held.
        super.onDestroy();
        if (playPlay != null) {
            playPlay.release();
        }
        if (playReadstory != null) {
            playReadstory.release();
        }
    }
}
