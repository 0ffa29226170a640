/*
 * Shows one slide of a sequence and lets the user move back, forward to Slide9extraActivity, or
 * home. In play mode, chosen by the "view_mode" extra, the back and next buttons are hidden, a
 * narration clip plays, and an IntentLauncher thread moves on after a fixed delay; in other modes
 * the buttons do the moving. The player field is shared between the main thread and that thread.
 * Each of them locks the activity, releases the player only while it is still non-null and then
 * nulls it, so one path releases it and the others back off. The mode is handed on in every
 * navigation intent.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class Slide9Activity extends ActionBarActivity {
    ImageButton back_btn, home_btn, next_btn;
    /**
     * Copied from the "view_mode" extra; "play", matched ignoring case, selects automatic
     * playback, and the value is passed to the neighbouring slides.
     */
    String play_mode;
    /**
     * Play-mode clip, guarded by the activity's lock; null marks it as already released by some
     * path.
     */
    MediaPlayer player09;
    /**
     * Only created in play mode.
     */
    IntentLauncher launcher;
    Boolean homebtn_clicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide9);
        getSupportActionBar().hide();

        back_btn = (ImageButton) findViewById(R.id.imgbtnBack9);
        home_btn = (ImageButton) findViewById(R.id.imgbtnHome9);
        next_btn = (ImageButton) findViewById(R.id.imgbtnNext9);
        homebtn_clicked = false;

        // Below a 6 inch diagonal the buttons become 50 pixels square, 10 pixels above the bottom,
        // with back and next inset 80 pixels from the sides.
        boolean tabCheck = isTablet();
        if(!tabCheck){
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) back_btn.getLayoutParams();
            layoutParams1.width = 50;
            layoutParams1.height = 50;
            layoutParams1.setMargins(80,0,0,10);
            // Setting the params back on the view applies the change.
            back_btn.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) next_btn.getLayoutParams();
            layoutParams2.width = 50;
            layoutParams2.height = 50;
            layoutParams2.setMargins(0,0,80,10);
            next_btn.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) home_btn.getLayoutParams();
            layoutParams3.width = 50;
            layoutParams3.height = 50;
            layoutParams3.setMargins(0,0,0,10);
            home_btn.setLayoutParams(layoutParams3);
        }

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // The mode goes along so Slide9extraActivity plays or waits for taps the same way.
                i = new Intent(Slide9Activity.this,Slide9extraActivity.class);
                i.putExtra("view_mode",play_mode);
                startActivity(i);
                finish();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                i = new Intent(Slide9Activity.this,Slide8Activity.class);
                i.putExtra("view_mode",play_mode);
                startActivity(i);
                finish();
            }
        });

        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // Play mode needs the clip and timer stopped before leaving, or the timer would
                // still open the next slide.
                if(play_mode.equalsIgnoreCase("play")){
                    synchronized (Slide9Activity.this) {
                        // Null once the timer thread has released it to open the next slide.
                        if (player09 == null) {
                            // The timer thread has already taken the clip and is moving on, so the
                            // tap is dropped.
                            return;
                        }
                        homebtn_clicked = true;
                        player09.stop();
                        player09.release();
                        player09 = null;
                    }
                    // Interrupting the sleeping thread makes it exit through the
                    // InterruptedException handler without navigating; past the sleep it sees null
                    // and returns.
                    launcher.interrupt();

                    i = new Intent(Slide9Activity.this,MainHomeActivity.class);
                    startActivity(i);
                    finish();
                }
                else{
                    // No clip or timer exists in manual mode.
                    i = new Intent(Slide9Activity.this,MainHomeActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        // The mode must be read before the play check below and before any tap handler uses it.
        Bundle bnd = getIntent().getExtras();
        if(bnd!=null) {
            play_mode=bnd.getString("view_mode");
        }
        if(play_mode.equalsIgnoreCase("play")){
            // INVISIBLE keeps the hidden buttons' space, so the home button stays put.
            next_btn.setVisibility(View.INVISIBLE);
            back_btn.setVisibility(View.INVISIBLE);

            // The player exists before the thread starts; launcher is set within onCreate, so a
            // later home tap finds it assigned.
            player09 = MediaPlayer.create(Slide9Activity.this, R.raw.engfinal09);
            launcher = new IntentLauncher();
            launcher.start();
        }
    }


    /**
     * Diagonal in inches comes from width and height each divided by their dpi, combined by
     * Pythagoras; 6 or more counts as a tablet. For example 720 by 1280 pixels at 320 dpi gives
     * 2.25 and 4.0 inches, about 4.59, so false. An error is logged and leaves false.
     */
    public boolean isTablet(){
        boolean tablet = false;
        try{
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            if(size>=6){
                tablet = true;
            }
        }catch(Throwable e){
            Log.e("Failed to compute screen size",e.toString());
        }
        return tablet;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slide9, menu);
        // Returning true lets the menu be shown.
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
            // Settings is consumed here; other items get the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Leaving by the system back key or a rotation ends the clip and the timer here, so the
    // next slide does not open after the user has left.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shares the lock with the home tap and timer thread, so the player is released at most
        // once.
        synchronized (this) {
            if (player09 != null) {
                player09.release();
                player09 = null;
            }
        }
        // Null in manual mode.
        if (launcher != null) {
            launcher.interrupt();
        }
    }

    /**
     * Plays the clip, waits a fixed time, then opens the next slide unless the user left first.
     */
    private class IntentLauncher extends Thread{
        @Override
        public void run() {
            try{
                // The wait counts from this start of playback.
                player09.start();
                // 10100 ms is 10.1 seconds, fixed and not read from the player.
                Thread.sleep(10100);
                synchronized (Slide9Activity.this) {
                    // Null once home or onDestroy has released it and left the slide.
                    if (player09 == null) {
                        return;
                    }
                    // Releasing under the lock first makes any later home tap or onDestroy find
                    // null and skip.
                    player09.release();
                    player09 = null;
                }

                // The next slide is started off the lock, on this background thread.
                Intent i = new Intent(Slide9Activity.this, Slide9extraActivity.class);
                i.putExtra("view_mode",play_mode);
                startActivity(i);
                finish();
            }catch(InterruptedException e){
                // An interrupt from the home tap or onDestroy ends the thread here without
                // navigating.
                e.printStackTrace();
            }
        }
    }

}
