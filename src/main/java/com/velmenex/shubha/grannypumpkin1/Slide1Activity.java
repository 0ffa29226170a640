/*
 * Shows the first story slide; its back button leads to MainHomeActivity and its next button to
 * Slide2Activity. In view_mode "play" it hides both buttons, creates a title clip (player) and a
 * narration clip (player01), and starts an IntentLauncher thread. The thread plays the title,
 * starts the narration 2 seconds later, waits another 12 seconds, then releases both clips and
 * opens Slide2Activity. The home handler, onDestroy and the thread each free and null both players
 * together under the activity's monitor, so a null field tells the others the slide is already
 * being left.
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

public class Slide1Activity extends ActionBarActivity {
    ImageButton back_btn, next_btn,home_btn;
    Boolean homebtn_clicked;
    /**
     * player starts first and player01 joins 2000 ms later; they are nulled together in each
     * place, so checking either one tells whether both are released.
     */
    MediaPlayer player,player01;
    /**
     * Holds the "view_mode" extra; "play" in any case turns on autoplay, and the value is
     * forwarded by next and back.
     */
    String play_mode;
    IntentLauncher launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide1);
        getSupportActionBar().hide();
        back_btn = (ImageButton) findViewById(R.id.imgBtnback1);
        home_btn = (ImageButton) findViewById(R.id.imgbtnhome1);
        next_btn = (ImageButton) findViewById(R.id.imgBtnNext1);
        homebtn_clicked = false;


        boolean tabCheck = isTablet();
        // On phones all three buttons shrink to 50 by 50 px, with back 80 px from the left, next
        // 80 px from the right and all 10 px above the bottom.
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
                // Next opens Slide2Activity in the same mode and finishes this slide so it leaves
                // the back stack.
                Intent intent = new Intent(Slide1Activity.this, Slide2Activity.class);
                intent.putExtra("view_mode", play_mode);
                startActivity(intent);
                finish();
            }
        });

        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (play_mode.equalsIgnoreCase("play")) {
                    synchronized (Slide1Activity.this) {
                        // Null once the timer thread has released both to open the next slide.
                        if (player == null) {
                            return;
                        }
                        // Each clip is stopped only if it is playing, such as player01 before the
                        // 2 second mark; both are then released and nulled.
                        if(player.isPlaying()){
                            player.stop();
                        }
                        if(player01.isPlaying()){
                            player01.stop();
                        }
                        player.release();
                        player01.release();
                        player = null;
                        player01 = null;
                    }
                    // The interrupt comes after the release: a thread in either sleep wakes and
                    // ends, and a thread already waiting for the lock hits its null check instead.
                    launcher.interrupt();
                    homebtn_clicked = true;
                    Intent intent = new Intent(Slide1Activity.this, MainHomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Read mode has no players or thread to stop.
                    Intent intent = new Intent(Slide1Activity.this, MainHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the first slide, back goes to the home screen; unlike the home button, it
                // passes view_mode along.
                Intent intent = new Intent(Slide1Activity.this, MainHomeActivity.class);
                intent.putExtra("view_mode", play_mode);
                startActivity(intent);
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            play_mode = extras.getString("view_mode");
        }

        // Both clips are created before the thread starts, since run() starts player at once.
        if (play_mode.equalsIgnoreCase("play")) {
            next_btn.setVisibility(View.INVISIBLE);
            back_btn.setVisibility(View.INVISIBLE);
            player = MediaPlayer.create(this, R.raw.engtitle1);
            player01 = MediaPlayer.create(this, R.raw.engfinal01);
            launcher = new IntentLauncher();
            launcher.start();
        }
    }

    /**
     * Estimates the diagonal in inches as pixels over dpi on each axis; 6 or more counts as a
     * tablet. For example, 720 by 1280 px at 320 dpi gives 2.25 and 4.0 inches, a diagonal of
     * about 4.6, so the result is false. Any exception is logged and returns false.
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
        getMenuInflater().inflate(R.menu.maintopmenu, menu);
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

    // Leaving by the system back key or a rotation ends both clips and the timer here, so the
    // next slide does not open after the user has left.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            // Guarding on player also covers player01, because the two are nulled together.
            if (player != null) {
                player.release();
                player01.release();
                player = null;
                player01 = null;
            }
        }
        if (launcher != null) {
            launcher.interrupt();
        }
    }

    /**
     * Play-mode timeline: title at 0 s, narration at 2 s, then release and advance to
     * Slide2Activity at about 14 s. Two lock-guarded checks let an earlier home click or onDestroy
     * stop it at either step.
     */
    private class IntentLauncher extends Thread {
        @Override
        public void run() {
            try {
                player.start();
                Thread.sleep(2000);
                synchronized (Slide1Activity.this) {
                    // Null once home or onDestroy has released both and left the slide.
                    if (player01 == null) {
                        return;
                    }
                    // The title clip keeps playing while the narration starts; nothing here stops
                    // it.
                    player01.start();
                }
                // This 12000 ms counts from the narration start, so the slide advances about 14
                // seconds after the thread begins.
                Thread.sleep(12000);
                synchronized (Slide1Activity.this) {
                    if (player == null) {
                        return;
                    }
                    // Freeing both clips before navigating makes a later home click find null and
                    // return, and leaves onDestroy nothing to free.
                    player.release();
                    player01.release();
                    player = null;
                    player01 = null;
                }
                Intent intent = new Intent(Slide1Activity.this, Slide2Activity.class);
                intent.putExtra("view_mode", play_mode);
                startActivity(intent);
                finish();
            } catch (InterruptedException e) {
                // Reached when home or onDestroy interrupts a sleep; the thread ends without
                // opening Slide2Activity.
                e.printStackTrace();
            }

        }
    }
}
