/*
 * Shows one slide of a sequence and moves to the slide before or after it, or to the home screen.
 * The "view_mode" extra picks the mode. In "play" mode the back and next buttons are hidden, a
 * narration clip plays, and a background IntentLauncher thread opens the next slide after a fixed
 * wait; in any other mode the user moves with the buttons. The player field is shared by the main
 * thread (home tap, onDestroy) and the launcher thread. Each path takes the activity's lock,
 * releases the player only if it is still non-null and then nulls it, so one path releases it and
 * the others back off.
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

public class Slide7Activity extends ActionBarActivity {
    ImageButton back_btn, home_btn, next_btn;
    /**
     * Read from the "view_mode" extra. "play" in any letter case turns on automatic playback, and
     * the value is forwarded unchanged to the previous or next slide so it keeps the mode.
     */
    String play_mode;
    /**
     * Narration clip for play mode, guarded by the lock on this activity; null once any path has
     * released it, which the other paths take as the sign to stop.
     */
    MediaPlayer player07;
    /**
     * Timer thread, created only in play mode, so it is null otherwise.
     */
    IntentLauncher launcher;
    Boolean homebtn_clicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide7);
        getSupportActionBar().hide();

        back_btn = (ImageButton) findViewById(R.id.imgbtnBack7);
        home_btn = (ImageButton) findViewById(R.id.imgbtnHome7);
        next_btn = (ImageButton) findViewById(R.id.imgbtnNext7);
        homebtn_clicked = false;

        // Under 6 inches diagonal the three buttons shrink to 50 by 50 pixels, 10 pixels above the
        // bottom, with back and next 80 pixels in from the left and right edges; tablets keep the
        // layout's sizes.
        boolean tabCheck = isTablet();
        if(!tabCheck){
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) back_btn.getLayoutParams();
            layoutParams1.width = 50;
            layoutParams1.height = 50;
            layoutParams1.setMargins(80,0,0,10);
            // Writing the params back is what applies the new size and margins in the next layout
            // pass.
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
                // Passing the mode on lets Slide8Activity start in play or manual mode like this
                // one.
                i = new Intent(Slide7Activity.this,Slide8Activity.class);
                i.putExtra("view_mode",play_mode);
                startActivity(i);
                finish();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                i = new Intent(Slide7Activity.this,Slide6Activity.class);
                i.putExtra("view_mode",play_mode);
                startActivity(i);
                finish();
            }
        });

        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // In play mode the clip and timer are stopped first, or the timer thread would
                // still open the next slide after the user went home.
                if(play_mode.equalsIgnoreCase("play")){
                    synchronized (Slide7Activity.this) {
                        // Null once the timer thread has released it to open the next slide.
                        if (player07 == null) {
                            // The tap is ignored because the launcher thread has already released
                            // the clip and is opening the next slide.
                            return;
                        }
                        homebtn_clicked = true;
                        player07.stop();
                        player07.release();
                        player07 = null;
                    }
                    // The thread is usually asleep, so this ends its wait with
                    // InterruptedException and it exits without navigating; if it is past the wait
                    // it finds the player null and returns.
                    launcher.interrupt();

                    i = new Intent(Slide7Activity.this,MainHomeActivity.class);
                    startActivity(i);
                    finish();
                }
                else{
                    // Outside play mode there is no clip or timer to stop.
                    i = new Intent(Slide7Activity.this,MainHomeActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        // play_mode must be read here, before the check below and before any button tap reads it.
        Bundle bnd = getIntent().getExtras();
        if(bnd!=null) {
            play_mode=bnd.getString("view_mode");
        }
        if(play_mode.equalsIgnoreCase("play")){
            // INVISIBLE hides the buttons but keeps their space, so the home button stays in
            // place.
            next_btn.setVisibility(View.INVISIBLE);
            back_btn.setVisibility(View.INVISIBLE);

            // The player is created before the thread starts, so run() can use it at once;
            // launcher is assigned within onCreate, so a later home tap finds it set.
            player07 = MediaPlayer.create(Slide7Activity.this, R.raw.engfinal07);
            launcher = new IntentLauncher();
            launcher.start();
        }
    }



    /**
     * Estimates the diagonal in inches as pixels divided by dots per inch on each axis, then
     * Pythagoras, and counts 6 inches or more as a tablet. For example 1080 by 1920 pixels at 480
     * dpi gives 2.25 and 4.0 inches, a diagonal of about 4.59, so false. Any error is logged and
     * the result stays false, which picks the phone sizes.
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
        getMenuInflater().inflate(R.menu.menu_slide7, menu);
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
            // The settings item is consumed here and other items go to the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Leaving by the system back key or a rotation ends the clip and the timer here, so the
    // next slide does not open after the user has left.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same lock as the home tap and the timer thread, so this release cannot overlap theirs
        // and a player they already released is not touched.
        synchronized (this) {
            if (player07 != null) {
                player07.release();
                player07 = null;
            }
        }
        // launcher is null outside play mode.
        if (launcher != null) {
            launcher.interrupt();
        }
    }

    /**
     * Plays the clip and, after a fixed wait, opens the next slide unless the user has already
     * left.
     */
    private class IntentLauncher extends Thread{
        @Override
        public void run() {
            try{
                // Starting playback on this thread just before the sleep makes the wait count from
                // the start of the clip.
                player07.start();
                // 11450 ms is 11.45 seconds, a fixed wait that is not read from the player.
                Thread.sleep(11450);
                synchronized (Slide7Activity.this) {
                    // Null once home or onDestroy has released it and left the slide.
                    if (player07 == null) {
                        return;
                    }
                    // Released under the lock, so a later home tap or onDestroy finds null and
                    // skips its own release.
                    player07.release();
                    player07 = null;
                }

                // The next slide is started after the lock is dropped, still on this background
                // thread.
                Intent i = new Intent(Slide7Activity.this, Slide8Activity.class);
                i.putExtra("view_mode",play_mode);
                startActivity(i);
                finish();
            }catch(InterruptedException e){
                // An interrupt from the home tap or onDestroy lands here, and the thread ends
                // without opening the next slide.
                e.printStackTrace();
            }
        }
    }

}
