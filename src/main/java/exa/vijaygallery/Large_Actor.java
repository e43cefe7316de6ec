/*
 * Shows the gallery images full screen in a swipeable pager. The pager is built from the image
 * names and the path held in static fields of MainActivity, and it opens at the position that was
 * tapped there.
 */
package exa.vijaygallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.Toast;

public class Large_Actor extends Activity {
    //Initializing Variables
    ViewPager viewPager;
    PagerAdapter adapter;
    String[] rank;
    String[] country;
    String[] population;
    int[] flag;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title


        Toast.makeText(Large_Actor.this, "Loading...", Toast.LENGTH_LONG).show();

        setContentView(R.layout.activity_large__actor);
        viewPager = findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(0);
        adapter = new ViewPagerAdapter(Large_Actor.this,MainActivity.web,MainActivity.path);
        viewPager.setAdapter(adapter);
        // Pages follow the indexes of MainActivity.web, so the tapped position opens the same
        // image here; this call needs the adapter already set.
        viewPager.setCurrentItem(MainActivity.clicked_pos);
    }

}
