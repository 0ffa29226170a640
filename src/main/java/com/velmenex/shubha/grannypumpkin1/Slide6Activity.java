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

/**
 * One slide of the story. In "play" mode it plays its clip and moves to Slide7Activity by itself.
 * Otherwise the buttons move between slides.
 */
public class Slide6Activity extends ActionBarActivity {

    MediaPlayer player06;
    ImageButton back_btn,next_btn, home_btn;
    String play_mode;
    IntentLauncher launcher;
    Boolean homebtn_clicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide6);
        //hide action bar
        getSupportActionBar().hide();

        //get buttons
        back_btn = (ImageButton) findViewById(R.id.imgbtnBack6);
        home_btn = (ImageButton) findViewById(R.id.imgbtnHome6);
        next_btn = (ImageButton) findViewById(R.id.imgbtnNext6);
        homebtn_clicked=false;

        //check for device to set button appropriate size
        boolean tabCheck = isTablet();
        if (!tabCheck) {
            // These sizes are in pixels and apply only to screens under 6 inches diagonal. Back
            // and next get 80 px side margins, and all three get 10 px at the bottom.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) back_btn.getLayoutParams();
            params.width = 50;
            params.height = 50;
            params.setMargins(80, 0, 0, 10);  // left, top, right, bottom
            back_btn.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) next_btn.getLayoutParams();
            params1.width = 50;
            params1.height = 50;
            params1.setMargins(0, 0, 80, 10);
            next_btn.setLayoutParams(params1);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) home_btn.getLayoutParams();
            params2.width = 50;
            params2.height = 50;
            params2.setMargins(0,0,0,10);
            home_btn.setLayoutParams(params2);
        }

        //button listeners for next Button
        next_btn.setOnClickListener(new ImageButton.OnClickListener(){
            @Override
            public void onClick(View v){

                Intent next = new Intent(Slide6Activity.this, Slide7Activity.class);
                // The "view_mode" extra is passed on so the next slide runs in the same mode.
                next.putExtra("view_mode",play_mode);
                startActivity(next);
                finish();
            }
        });

        //button listeners for back Button
        back_btn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent back = new Intent(Slide6Activity.this, Slide51Activity.class);
                back.putExtra("view_mode",play_mode);
                startActivity(back);
                finish();
            }
        });



        //button listeners for Home Button functionality
        home_btn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In play mode the player and timer thread are shut down before going home.
                // Otherwise the thread would still open Slide7Activity after 7 s.
                if (play_mode.equalsIgnoreCase("play")) {
                    synchronized (Slide6Activity.this) {
                        // Null once the timer thread has released it to open the next slide.
                        if (player06 == null) {
                            return;
                        }
                        homebtn_clicked=true;
                        player06.stop();
                        player06.release();
                        player06 = null;
                    }
                    // After the interrupt the thread skips to its catch block, so it neither
                    // releases the player again nor starts the next slide.
                    launcher.interrupt();
                    Intent h= new Intent(Slide6Activity.this,MainHomeActivity.class);
                    startActivity(h);
                    finish();
                } else {
                    Intent h = new Intent(Slide6Activity.this, MainHomeActivity.class);
                    startActivity(h);
                    finish();
                }
            }

        });

        //To get inputs from Previous activity
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            play_mode = bundle.getString("view_mode");
        }


        // The match is case-insensitive. Only "play" turns on audio and the timer, and it hides
        // back and next so home is the only way out early.
        if (play_mode.equalsIgnoreCase("play")) {
            next_btn.setVisibility(View.INVISIBLE);
            back_btn.setVisibility(View.INVISIBLE);
            player06 = MediaPlayer.create(this, R.raw.engfinal06);
            launcher = new IntentLauncher();
            launcher.start();
        }
    }


    /**
     * The diagonal is in inches from pixels per dpi and is tested against 6. For example,
     * 1080x1920 at 480 dpi gives about 4.6 in, so it is a phone.
     */
    public boolean isTablet() {               //check if its tablet or phone
        boolean tablet = false;
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenH = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenH, 2));
            if (size >= 6) {
                tablet = true;
            }
        } catch (Throwable t) {
            // On any failure the method returns false, so phone sizing applies.
            Log.e("Failed to compute screen size", t.toString());
        }
        return tablet;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slide6, menu);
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

    // Leaving by the system back key or a rotation ends the clip and the timer here, so the
    // next slide does not open after the user has left.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            if (player06 != null) {
                player06.release();
                player06 = null;
            }
        }
        if (launcher != null) {
            launcher.interrupt();
        }
    }

    /**
     * This runs on a background thread so the sleep does not block the UI.
     */
    private class IntentLauncher extends Thread {
        @Override

        public void run() {
            try {
                player06.start();
                // The wait is fixed at 7 s from playback start, then the player is released and
                // Slide7Activity opened in the same mode.
                Thread.sleep(7000);
                synchronized (Slide6Activity.this) {
                    // Null once home or onDestroy has released it and left the slide.
                    if (player06 == null) {
                        return;
                    }
                    player06.release();
                    player06 = null;
                }
                Intent intent = new Intent(Slide6Activity.this, Slide7Activity.class);
                intent.putExtra("view_mode", play_mode);
                startActivity(intent);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

}
