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
 * One slide of the story that comes after Slide4Activity. In "play" mode it plays its clip and
 * advances to Slide6Activity on its own.
 */
public class Slide51Activity extends ActionBarActivity {

    MediaPlayer player05;
    ImageButton back_btn,next_btn, home_btn;
    String play_mode;
    IntentLauncher launcher;
    Boolean homebtn_clicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide51);
        //hide action bar
        getSupportActionBar().hide();

        //get buttons
        back_btn = (ImageButton) findViewById(R.id.imgbtnBack5);
        home_btn = (ImageButton) findViewById(R.id.imgbtnHome5);
        next_btn = (ImageButton) findViewById(R.id.imgbtnNext5);
        homebtn_clicked=false;

        //check for device to set button appropriate size
        boolean tabCheck = isTablet();
        if (!tabCheck) {
            // These values are pixels, not dp, and are used only when isTablet returns false.
            // Tablets keep the sizes from the layout.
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

                Intent next = new Intent(Slide51Activity.this, Slide6Activity.class);
                // Forwarding the mode keeps the next slide in the same mode, since it reads the
                // "view_mode" extra.
                next.putExtra("view_mode",play_mode);
                startActivity(next);
                finish();
            }
        });

        //button listeners for back Button
        back_btn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent back = new Intent(Slide51Activity.this, Slide4Activity.class);
                back.putExtra("view_mode",play_mode);
                startActivity(back);
                finish();
            }
        });



        //button listeners for Home Button functionality
        home_btn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping and releasing the player and then interrupting the thread ends the clip
                // at once. It also stops the automatic jump to Slide6Activity.
                if (play_mode.equalsIgnoreCase("play")) {
                    synchronized (Slide51Activity.this) {
                        // Null once the timer thread has released it to open the next slide.
                        if (player05 == null) {
                            return;
                        }
                        homebtn_clicked=true;
                        player05.stop();
                        player05.release();
                        player05 = null;
                    }
                    // The interrupt ends the sleep through the catch block, which does not release
                    // the player again or start any activity.
                    launcher.interrupt();
                    Intent h= new Intent(Slide51Activity.this,MainHomeActivity.class);
                    startActivity(h);
                    finish();
                } else {
                    Intent h = new Intent(Slide51Activity.this, MainHomeActivity.class);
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


        // The check ignores case. Only "play" hides the back and next buttons and starts the clip
        // and timer.
        if (play_mode.equalsIgnoreCase("play")) {
            next_btn.setVisibility(View.INVISIBLE);
            back_btn.setVisibility(View.INVISIBLE);
            player05 = MediaPlayer.create(this, R.raw.engfinal05);
            launcher = new IntentLauncher();
            launcher.start();
        }
    }


    /**
     * The diagonal is computed as widthPixels/xdpi and heightPixels/ydpi. For example, 1200x1920
     * at 240 dpi gives 5 x 8 in, about 9.4 in, which is 6 or more, so it counts as a tablet.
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
            // Any error leaves the result false, which picks the smaller phone buttons.
            Log.e("Failed to compute screen size", t.toString());
        }
        return tablet;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slide51, menu);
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
            if (player05 != null) {
                player05.release();
                player05 = null;
            }
        }
        if (launcher != null) {
            launcher.interrupt();
        }
    }

    /**
     * This runs on its own thread so the UI stays responsive during the wait.
     */
    private class IntentLauncher extends Thread {
        @Override

        public void run() {
            try {
                player05.start();
                // The wait is fixed at 11.2 s after playback starts. The player is then released
                // and the next slide opened, whether the clip has ended or not.
                Thread.sleep(11200);
                synchronized (Slide51Activity.this) {
                    // Null once home or onDestroy has released it and left the slide.
                    if (player05 == null) {
                        return;
                    }
                    player05.release();
                    player05 = null;
                }
                Intent intent = new Intent(Slide51Activity.this, Slide6Activity.class);
                intent.putExtra("view_mode", play_mode);
                startActivity(intent);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

}
