/*
 * Shows the fourteenth and last story slide, which has only back and home buttons. In view_mode
 * "play" it hides back and creates the narration clip player14 and the closing clip playerend. It
 * then starts an IntentLauncher thread that plays the narration, waits 6.5 seconds and plays the
 * closing clip. No slide follows, so the activity stays open until home, back or the system closes
 * it. The home handler, onDestroy and the thread coordinate through blocks synchronized on the
 * activity.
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

public class Slide14Activity extends ActionBarActivity {
    ImageButton back_btn,home_btn;
    Boolean homebtn_clicked;
    MediaPlayer player14;
    /**
     * Set and cleared together with player14 in each place, so a null in either means both are
     * released.
     */
    MediaPlayer playerend;
    String play_mode;
    IntentLauncher launcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide14);
        getSupportActionBar().hide();
        back_btn = (ImageButton) findViewById(R.id.imgbtnBack14);
        home_btn = (ImageButton) findViewById(R.id.imgbtnHome14);
        homebtn_clicked = false;

        boolean tabCheck = isTablet();
        // Phone sizing as on the other slides: 50 by 50 px buttons, back 80 px from the left, both
        // 10 px above the bottom.
        if (!tabCheck) {
            RelativeLayout.LayoutParams backparams = (RelativeLayout.LayoutParams) back_btn.getLayoutParams();
            backparams.width = 50;
            backparams.height = 50;
            backparams.setMargins(80, 0, 0, 10);
            back_btn.setLayoutParams(backparams);
            RelativeLayout.LayoutParams homeparams = (RelativeLayout.LayoutParams) home_btn.getLayoutParams();
            homeparams.width = 50;
            homeparams.height = 50;
            homeparams.setMargins(0, 0, 0, 10);
            home_btn.setLayoutParams(homeparams);
        }
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to Slide13Activity with the same view_mode, which in play mode
                // makes that slide narrate again.
                Intent intent = new Intent(Slide14Activity.this,Slide13Activity.class);
                intent.putExtra("view_mode",play_mode);
                startActivity(intent);
                finish();
            }
        });

        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (play_mode.equalsIgnoreCase("play")){
                    // The timer is interrupted first so a sleeping thread ends. Both clips are
                    // then stopped and freed under the lock, and the thread's check on playerend
                    // keeps it from starting the closing clip afterwards.
                    if(launcher.isAlive()) {
                        launcher.interrupt();
                    }
                    synchronized (Slide14Activity.this) {
                        player14.stop();
                        player14.release();
                        player14 = null;
                        playerend.stop();
                        playerend.release();
                        playerend = null;
                    }
                    Intent intent = new Intent(Slide14Activity.this, MainHomeActivity.class);
                    startActivity(intent);
                    finish();
                }else if(play_mode.equalsIgnoreCase("read")){
                    Intent intent = new Intent(Slide14Activity.this, MainHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            play_mode = extras.getString("view_mode");
        }

        // Both clips are created before the thread starts, because run() begins with
        // player14.start().
        if(play_mode.equalsIgnoreCase("play")){
            back_btn.setVisibility(View.INVISIBLE);
            playerend = MediaPlayer.create(this, R.raw.theend);
            player14 = MediaPlayer.create(this, R.raw.engfinal14);
            launcher = new IntentLauncher();
            launcher.start();

        }
    }
    /**
     * Computes the diagonal in inches from the pixel counts over the x and y dpi; 6 or more counts
     * as a tablet. For example, 1200 by 1920 px at 200 dpi gives 6 and 9.6 inches, a diagonal of
     * about 11.3, so the result is true. Errors yield false.
     */
    public boolean isTablet(){
        boolean result = false;
        try{
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenH = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenH, 2));
            if(size >= 6){
                result=true;
            }
        }catch(Throwable t){
            Log.e("Failed to compute screen size", t.toString());
        }
        return result;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slide14, menu);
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
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Leaving by the system back key or a rotation ends both clips and the timer here.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            // Checking player14 alone covers playerend, since the two are nulled together.
            if (player14 != null) {
                player14.release();
                playerend.release();
                player14 = null;
                playerend = null;
            }
        }
        if (launcher != null) {
            launcher.interrupt();
        }
    }
    /**
     * Play-mode timer that ends once the closing clip has started; it never navigates, so leaving
     * this slide is up to the user.
     */
    private class IntentLauncher extends Thread {
        @Override
        public void run() {
            try {
                player14.start();
                Thread.sleep(6500);
                // After 6500 ms the closing clip starts under the lock, unless home or onDestroy
                // has already released both clips.
                synchronized (Slide14Activity.this) {
                    // Null once home or onDestroy has released both and left the slide.
                    if (playerend == null) {
                        return;
                    }
                    playerend.start();
                }
                // The last 500 ms sleep only delays the end of the thread; an interrupt during it
                // is caught below, like one during the first sleep.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
