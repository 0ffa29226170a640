/*
 * Shows the second story slide, with back to Slide1Activity, next to Slide3Activity and home. In
 * view_mode "play" it hides back and next, creates player02 and starts an IntentLauncher thread.
 * The thread plays the narration for 12 seconds, then frees it and opens Slide3Activity. The home
 * handler and onDestroy compete with that thread for player02 inside blocks synchronized on the
 * activity; the first to null the field decides whether the slide advances or is left.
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

public class Slide2Activity extends ActionBarActivity {
    ImageButton back_btn, next_btn,home_btn;
    Boolean homebtn_clicked;
    /**
     * Null after release by home, onDestroy or the thread; each checks it under the lock before
     * touching the clip.
     */
    MediaPlayer player02;
    String play_mode;
    IntentLauncher launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide2);
        getSupportActionBar().hide();
        back_btn = (ImageButton) findViewById(R.id.imgbtnBack2);
        home_btn = (ImageButton) findViewById(R.id.imgbtnHome2);
        next_btn = (ImageButton) findViewById(R.id.imgbtnNext2);
        homebtn_clicked = false;

        boolean tabCheck = isTablet();
        // Phone layout: 50 by 50 px buttons, back 80 px from the left, next 80 px from the right,
        // all 10 px above the bottom.
        if (!tabCheck) {
            RelativeLayout.LayoutParams backparams = (RelativeLayout.LayoutParams) back_btn.getLayoutParams();
            backparams.width = 50;
            backparams.height = 50;
            backparams.setMargins(80, 0, 0, 10);
            back_btn.setLayoutParams(backparams);
            RelativeLayout.LayoutParams nextparams = (RelativeLayout.LayoutParams) next_btn.getLayoutParams();
            nextparams.width = 50;
            nextparams.height = 50;
            nextparams.setMargins(0, 0, 80, 10);
            next_btn.setLayoutParams(nextparams);
            RelativeLayout.LayoutParams homeparams = (RelativeLayout.LayoutParams) home_btn.getLayoutParams();
            homeparams.width = 50;
            homeparams.height = 50;
            homeparams.setMargins(0, 0, 0, 10);
            home_btn.setLayoutParams(homeparams);
        }
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next and back are hidden in play mode, so these handlers serve read mode;
                // view_mode is still forwarded so the neighbouring slide keeps it.
                Intent intent = new Intent(Slide2Activity.this,Slide3Activity.class);
                intent.putExtra("view_mode",play_mode);
                startActivity(intent);
                finish();
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Slide2Activity.this, Slide1Activity.class);
                intent.putExtra("view_mode", play_mode);
                startActivity(intent);
                finish();
            }
        });


        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (play_mode.equalsIgnoreCase("play")) {
                    // Taking the lock before touching player02 keeps home and the timer thread
                    // from both releasing it; if the thread got there first, the click is ignored.
                    synchronized (Slide2Activity.this) {
                        // Null once the timer thread has released it to open the next slide.
                        if (player02 == null) {
                            return;
                        }
                        homebtn_clicked = true;
                        player02.stop();
                        player02.release();
                        player02 = null;
                    }
                    // Interrupting after the release ends a sleeping thread through its catch
                    // block, so it does not open Slide3Activity.
                    launcher.interrupt();
                    Intent intent = new Intent(Slide2Activity.this, MainHomeActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    // Read mode just returns home; there is no player or thread.
                    Intent intent = new Intent(Slide2Activity.this, MainHomeActivity.class);
                    startActivity(intent);
                    finish();

                }
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            play_mode = extras.getString("view_mode");
        }


        // launcher exists only in play mode, so onDestroy checks it for null.
        if(play_mode.equalsIgnoreCase("play")){
            next_btn.setVisibility(View.INVISIBLE);
            back_btn.setVisibility(View.INVISIBLE);
            player02 = MediaPlayer.create(this, R.raw.engfinal02);
            launcher = new IntentLauncher();
            launcher.start();
        }

    }

    /**
     * Divides width and height pixels by their dpi to get inches and takes the diagonal; 6 or more
     * counts as a tablet. For example, 800 by 1280 px at 160 dpi gives 5 and 8 inches, a diagonal
     * of about 9.4, so the result is true. Errors are logged and give false.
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
        getMenuInflater().inflate(R.menu.menu_slide2, menu);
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

    // Leaving by the system back key or a rotation ends the clip and the timer here, so the
    // next slide does not open after the user has left.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            // A non-null player02 means the thread has not advanced yet; nulling it here makes the
            // thread's check return instead of opening the next slide.
            if (player02 != null) {
                player02.release();
                player02 = null;
            }
        }
        if (launcher != null) {
            launcher.interrupt();
        }
    }
    /**
     * Play-mode timer, started once from onCreate, that advances to Slide3Activity 12 seconds
     * after the narration starts.
     */
    private class IntentLauncher extends Thread {
        @Override
        public void run() {
            try {
                player02.start();
                Thread.sleep(12000);
                synchronized (Slide2Activity.this) {
                    // Null once home or onDestroy has released it and left the slide.
                    if (player02 == null) {
                        return;
                    }
                    // The clip is released under the lock before navigating, so onDestroy, which
                    // follows finish(), finds nothing to free.
                    player02.release();
                    player02 = null;
                }
                Intent intent = new Intent(Slide2Activity.this, Slide3Activity.class);
                intent.putExtra("view_mode", play_mode);
                startActivity(intent);
                finish();
            } catch (InterruptedException e) {
                // Reached when home or onDestroy interrupts the sleep; the thread ends and the
                // slide does not advance.
                e.printStackTrace();
            }

        }
    }
}
