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
 * One slide of the story. In "play" mode it plays its clip and then opens Slide51Activity without
 * input. In any other mode the back and next buttons drive it.
 */
public class Slide4Activity extends ActionBarActivity {

    MediaPlayer player04;
    ImageButton back_btn,next_btn, home_btn;
    String play_mode;
    IntentLauncher launcher;
    Boolean homebtn_clicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide4);
        //hide action bar
        getSupportActionBar().hide();

        //get buttons
        back_btn = (ImageButton) findViewById(R.id.imgbtnBack4);
        home_btn = (ImageButton) findViewById(R.id.imgbtnHome4);
        next_btn = (ImageButton) findViewById(R.id.imgbtnNext4);
        homebtn_clicked=false;

        //check for device to set button appropriate size
        boolean tabCheck = isTablet();
        if (!tabCheck) {
            // Widths, heights and margins here are raw pixels and apply only on screens under 6
            // inches. Back gets an 80 px left margin and next an 80 px right margin.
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

                Intent next = new Intent(Slide4Activity.this, Slide51Activity.class);
                // The next slide reads the same "view_mode" extra, so passing it keeps the mode
                // across the sequence.
                next.putExtra("view_mode",play_mode);
                startActivity(next);
                finish();
            }
        });

        //button listeners for back Button
        back_btn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent back = new Intent(Slide4Activity.this, Slide3Activity.class);
                back.putExtra("view_mode",play_mode);
                startActivity(back);
                finish();
            }
        });



        //button listeners for Home Button functionality
        home_btn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thread is interrupted so it never reaches its own startActivity. Without
                // this the next slide would open on top of the home screen.
                if (play_mode.equalsIgnoreCase("play")) {
                    synchronized (Slide4Activity.this) {
                        // Null once the timer thread has released it to open the next slide.
                        if (player04 == null) {
                            return;
                        }
                        homebtn_clicked=true;
                        player04.stop();
                        player04.release();
                        player04 = null;
                    }
                    // The interrupted thread leaves through its catch block and does not touch the
                    // player, so releasing it above is the only release on this path.
                    launcher.interrupt();
                    Intent h= new Intent(Slide4Activity.this,MainHomeActivity.class);
                    startActivity(h);
                    finish();
                } else {
                    Intent h = new Intent(Slide4Activity.this, MainHomeActivity.class);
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


        // The match is case-insensitive, so "Play" also starts autoplay. In autoplay, back and
        // next are hidden so only home can leave early.
        if (play_mode.equalsIgnoreCase("play")) {
            next_btn.setVisibility(View.INVISIBLE);
            back_btn.setVisibility(View.INVISIBLE);
            player04 = MediaPlayer.create(this, R.raw.engfinal04);
            launcher = new IntentLauncher();
            launcher.start();
        }
    }


    /**
     * This compares the diagonal in inches, from pixels per dpi, against 6. For example, 720x1280
     * at 320 dpi gives 2.25 x 4 in, about 4.6 in, so it is not a tablet.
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
            // If the metrics throw, the method returns false and the phone layout is used.
            Log.e("Failed to compute screen size", t.toString());
        }
        return tablet;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slide4, menu);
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
            if (player04 != null) {
                player04.release();
                player04 = null;
            }
        }
        if (launcher != null) {
            launcher.interrupt();
        }
    }

    /**
     * This is a background thread, so sleeping here does not block the UI.
     */
    private class IntentLauncher extends Thread {
        @Override

        public void run() {
            try {
                player04.start();
                // The wait is fixed at 11 s from the start of playback, after which the player is
                // released and the next slide opened.
                Thread.sleep(11000);
                synchronized (Slide4Activity.this) {
                    // Null once home or onDestroy has released it and left the slide.
                    if (player04 == null) {
                        return;
                    }
                    player04.release();
                    player04 = null;
                }
                Intent intent = new Intent(Slide4Activity.this, Slide51Activity.class);
                intent.putExtra("view_mode", play_mode);
                startActivity(intent);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

}
