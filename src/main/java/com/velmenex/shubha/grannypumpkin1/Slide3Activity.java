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
 * One slide of the story. In "play" mode it plays its clip and moves on to Slide4Activity by
 * itself. Otherwise the user steps with the back and next buttons.
 */
public class Slide3Activity extends ActionBarActivity {

    MediaPlayer player03;
    ImageButton back_btn,next_btn, home_btn;
    String play_mode;
    IntentLauncher launcher;
    Boolean homebtn_clicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide3);
        //hide action bar
        getSupportActionBar().hide();

        //get buttons
        back_btn = (ImageButton) findViewById(R.id.imgBtnback3);
        home_btn = (ImageButton) findViewById(R.id.imgBtnHome3);
        next_btn = (ImageButton) findViewById(R.id.imgBtnNext3);
        homebtn_clicked=false;

        //check for device to set button appropriate size
        boolean tabCheck = isTablet();
        if (!tabCheck) {
            // The sizes and margins set here are in pixels, not dp. They apply only when isTablet
            // says no; tablets keep the sizes from the layout.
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

                Intent next = new Intent(Slide3Activity.this, Slide4Activity.class);
                // The mode is passed on so the next slide starts in the same mode, since each
                // slide reads it from the "view_mode" extra.
                next.putExtra("view_mode",play_mode);
                startActivity(next);
                finish();
            }
        });

        //button listeners for back Button
        back_btn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent back = new Intent(Slide3Activity.this, Slide2Activity.class);
                back.putExtra("view_mode",play_mode);
                startActivity(back);
                finish();
            }
        });



        //button listeners for Home Button functionality
        home_btn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In play mode the timer thread has to be stopped before leaving, or it would
                // still open Slide4Activity after the home screen appears.
                if (play_mode.equalsIgnoreCase("play")) {
                    synchronized (Slide3Activity.this) {
                        // Null once the timer thread has released it to open the next slide.
                        if (player03 == null) {
                            return;
                        }
                        homebtn_clicked=true;
                        player03.stop();
                        player03.release();
                        player03 = null;
                    }
                    // The interrupt wakes the thread from its sleep into the catch block, which
                    // skips its own release, so the player is released once, here.
                    launcher.interrupt();
                    Intent h= new Intent(Slide3Activity.this,MainHomeActivity.class);
                    startActivity(h);
                    finish();
                } else {
                    Intent h = new Intent(Slide3Activity.this, MainHomeActivity.class);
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


        // The check ignores case, so "Play" also starts autoplay. Any other value leaves the
        // buttons shown and plays no audio.
        if (play_mode.equalsIgnoreCase("play")) {
            // These are made invisible rather than gone, so they still hold their place in the
            // layout.
            next_btn.setVisibility(View.INVISIBLE);
            back_btn.setVisibility(View.INVISIBLE);
            player03 = MediaPlayer.create(this, R.raw.engfinal03);
            launcher = new IntentLauncher();
            launcher.start();
        }
    }


    /**
     * This works out the screen diagonal in inches as pixels divided by dpi. For example,
     * 1080x1920 at 480 dpi gives 2.25 x 4 in, about 4.6 in, so it counts as a phone. 1600x2560 at
     * 320 dpi gives 5 x 8 in, about 9.4 in, so it counts as a tablet.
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
            // Any failure leaves the result false, so the phone button sizes are used.
            Log.e("Failed to compute screen size", t.toString());
        }
        return tablet;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slide3, menu);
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
            if (player03 != null) {
                player03.release();
                player03 = null;
            }
        }
        if (launcher != null) {
            launcher.interrupt();
        }
    }

    /**
     * This runs off the UI thread so the sleep does not freeze the screen. It plays the clip,
     * waits, then opens the next slide in the same mode.
     */
    private class IntentLauncher extends Thread {
        @Override

        public void run() {
            try {
                player03.start();
                // It waits a fixed 12 s from the start of playback, then releases the player
                // whether or not the clip has ended.
                Thread.sleep(12000);
                synchronized (Slide3Activity.this) {
                    // Null once home or onDestroy has released it and left the slide.
                    if (player03 == null) {
                        return;
                    }
                    player03.release();
                    player03 = null;
                }
                Intent intent = new Intent(Slide3Activity.this, Slide4Activity.class);
                intent.putExtra("view_mode", play_mode);
                startActivity(intent);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

}
