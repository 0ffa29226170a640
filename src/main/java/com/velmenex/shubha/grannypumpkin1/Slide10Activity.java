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

public class Slide10Activity extends ActionBarActivity {

    ImageButton next_btn, back_btn,home_btn;
    /**
     * Created only in play mode, so it stays null in read mode.
     */
    MediaPlayer player10;
    Boolean homebtn_clicked;
    String play_mode;
    /**
     * Started only in play mode, so it stays null in read mode.
     */
    IntentLauncher launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide10);

        getSupportActionBar().hide();

        /*To check for Tab/Phone*/

        back_btn = (ImageButton) findViewById(R.id.imgbtnBack10);
        home_btn = (ImageButton) findViewById(R.id.imgbtnHome10);
        next_btn = (ImageButton) findViewById(R.id.imgbtnNext10);

        homebtn_clicked = false;
        boolean tabCheck = isTablet();
        // Phone sizing: 50x50 px buttons, 80 px side margins for back and next, and a 10 px bottom
        // margin for all three.
        if(!tabCheck){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) back_btn.getLayoutParams();
            params.width = 50;
            params.height = 50;
            params.setMargins(80,0,0,10);
            back_btn.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) next_btn.getLayoutParams();
            params2.width = 50;
            params2.height = 50;
            params2.setMargins(0,0,80,10);
            next_btn.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) home_btn.getLayoutParams();
            params3.width = 50;
            params3.height = 50;
            params3.setMargins(0,0,0,10);
            home_btn.setLayoutParams(params3);
        }

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // view_mode is passed on every move so the next slide keeps the same mode.
                Intent intent = new Intent(Slide10Activity.this, Slide11Activity.class);
                intent.putExtra("view_mode", play_mode);
                startActivity(intent);
                Slide10Activity.this.finish();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Slide10Activity.this,Slide9extraActivity.class);
                intent.putExtra("view_mode",play_mode);
                startActivity(intent);
                Slide10Activity.this.finish();
            }
        });

        home_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // In play mode the narration is stopped and the timer thread is interrupted. Its
                // sleep then ends with InterruptedException, and it skips advancing to
                // Slide11Activity.
                if(play_mode.equalsIgnoreCase("play")){
                    synchronized (Slide10Activity.this) {
                        // Null once the timer thread has released it to open the next slide.
                        if (player10 == null) {
                            return;
                        }
                        homebtn_clicked = true;
                        player10.stop();
                        player10.release();
                        player10=null;
                    }
                    // The interrupt comes after the release, and the thread's catch path does not
                    // touch player10.
                    launcher.interrupt();
                    Intent intent=new Intent(Slide10Activity.this,MainHomeActivity.class);
                    startActivity(intent);
                    Slide10Activity.this.finish();
                }
                else{
                    Intent intent=new Intent(Slide10Activity.this,MainHomeActivity.class);
                    startActivity(intent);
                    Slide10Activity.this.finish();
                }
            }
        });

        // play_mode comes only from the view_mode extra and is used with equalsIgnoreCase below
        // without a null check, so callers must send it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            play_mode = bundle.getString("view_mode");
        }
        if(play_mode.equalsIgnoreCase("play")) {
            // In play mode the timer drives navigation, so next and back are hidden. INVISIBLE
            // keeps their space in the layout.
            next_btn.setVisibility(View.INVISIBLE);
            back_btn.setVisibility(View.INVISIBLE);
            player10 = MediaPlayer.create(this,R.raw.engfinal10);
            // The thread starts only after player10 exists, because run() calls start() on it at
            // once.
            launcher = new IntentLauncher();
            launcher.start();
        }
    }

    /**
     * Same diagonal estimate as MainHomeActivity: below 6 inches, or on any failure, counts as a
     * phone.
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
            Log.e("Failed to compute screen size", t.toString());
        }
        return tabletSize;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slide10, menu);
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
            if (player10 != null) {
                player10.release();
                player10 = null;
            }
        }
        if (launcher != null) {
            launcher.interrupt();
        }
    }

    // Plays the narration, then moves on to the next slide
    private class IntentLauncher extends Thread{

        @Override
        public void run() {
            try{
                player10.start();
                Thread.sleep(11000);
                // release without stop: MediaPlayer allows release from any state.
                synchronized (Slide10Activity.this) {
                    // Null once home or onDestroy has released it and left the slide.
                    if (player10 == null) {
                        return;
                    }
                    player10.release();
                    player10=null;
                }
                Intent intent = new Intent(Slide10Activity.this,Slide11Activity.class);
                intent.putExtra("view_mode",play_mode);
                startActivity(intent);
                Slide10Activity.this.finish();
            }catch (InterruptedException e){
                // The home button or onDestroy interrupts this thread, after releasing the player.
                e.printStackTrace();
            }
        }
    }
}
