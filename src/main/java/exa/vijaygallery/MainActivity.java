/*
 * Shows a grid of thumbnails, one per name in web, each fetched by Picasso from the image host. A
 * tap stores its position in clicked_pos and then starts Large_Actor, the pager of full images.
 */
package exa.vijaygallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class MainActivity extends Activity {
    //Initializing Variables
    static String[] web = {"1_THUMB.jpg", "2_THUMB.jpg", "3_THUMB.jpg"};
    static String path = "Vijay";
    /**
     * The Intent started on a tap carries no extras, so this static field is how the tapped
     * position reaches the next screen.
     */
    static int clicked_pos;
    GridView grid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        grid = findViewById(R.id.grid);
        // The adapter's count comes from the web array passed here. getView is overridden so each
        // cell shows an image rather than the default text view.
        grid.setAdapter(new ArrayAdapter<String>(MainActivity.this, R.layout.grid_single, web) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one, else inflates grid_single. The
                // cast holds only if that layout's root is an ImageView.
                ImageView cell = (ImageView) (convertView != null ? convertView : getLayoutInflater().inflate(R.layout.grid_single, parent, false));
                // The address joins the fixed host folder with the name at this position and goes
                // through ViewPagerAdapter.encodeUrl. Picasso fetches it off the main thread and
                // sets the bitmap into cell later.
                Picasso.with(MainActivity.this).load(ViewPagerAdapter.encodeUrl("http://gallery.example/IMAGES/Vijay/" + web[position]).toString()).into(cell);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked_pos = position;
                startActivity(new Intent(MainActivity.this, Large_Actor.class));
            }
        });
    }
}
