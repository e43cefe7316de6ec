/*
 * Supplies one pager page per entry of web, loading each full image with Picasso from a URL built
 * by dropping "_THUMB" from the entry. Each page's menu icon starts LOAD_IMAGE, which downloads
 * the same URL on the thread pool, re-encodes it as JPEG into the public Downloads folder and then
 * offers Download, Share or Set Wallpaper for the saved file. encodeUrl escapes the URLs used for
 * both the display and the download.
 */
package exa.vijaygallery;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class ViewPagerAdapter extends PagerAdapter {
    //Declare Variables
    Context context;
    /**
     * Fetched again on every instantiateItem call rather than in the constructor.
     */
    LayoutInflater inflater;
    /**
     * Used only as the prefix of saved file names: path "vijay" at position 3 gives "vijay-3.jpg".
     */
    String path;
    /**
     * Its length is the page count, and each entry, with "_THUMB" removed, is appended to the base
     * URL.
     */
    String web[];


    public ViewPagerAdapter(Context context, String[] web, String path) {
        this.context = context;
        this.web = web;
        this.path = path;
    }

    @Override
    public int getCount() {

        // An empty name array gives a pager with no pages.
        return web.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, which instantiateItem returns, so a view
        // matches only itself.
        return view == object;
    }

    @Override

    public Object instantiateItem(ViewGroup container, final int position) {
        //Declare Variables

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is not attached here because the pager requires the explicit addView further
        // down.
        View itemView = inflater.inflate(R.layout.viewpager_item, container, false);
        ImageView imgflag;
        ImageView menu;
        imgflag = itemView.findViewById(R.id.flag);
        menu = itemView.findViewById(R.id.menu);
        // The listener captures the final position, so each page's menu downloads that page's own
        // image.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RESULT",web[position]);
                LOAD_IMAGE s= new LOAD_IMAGE();
                // The thumbnail name maps to the full image: "a_THUMB.jpg" becomes
                // ".../Vijay/a.jpg" before escaping.
                s.url= encodeUrl("http://gallery.example/IMAGES/Vijay/"+ web[position].replace("_THUMB","")).toString();
                // Kept as text because it only becomes part of the file name.
                s.position=""+position;
                // The thread pool lets downloads from several pages run in parallel instead of
                // queueing on the default serial executor.
                s.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // Loads asynchronously from the same escaped URL that the download uses.
        Picasso.with(context).load(encodeUrl("http://gallery.example/IMAGES/Vijay/"+ web[position].replace("_THUMB","")).toString()).into(imgflag);
        Log.d("RESULT","http://gallery.example/IMAGES/Vijay/"+ web[position].replace("_THUMB",""));

// Add viewpager_item.xml to ViewPager
        container.addView(itemView);
        return itemView;
    }
    // Rebuilds the URL as a URI so that characters such as spaces in the path get escaped
    static URI encodeUrl(String url) {
        URI encoded = null;
        try {
            URL parsed = new URL(url);
            // The multi-argument URI constructor quotes illegal characters, so the path "/a b.jpg"
            // becomes "/a%20b.jpg". The scheme is fixed to http, and the port and fragment are not
            // carried over; any parse failure leaves the result null.
            encoded = new URI("http", parsed.getHost(), parsed.getPath(), parsed.getQuery(), null);
        } catch (Exception ex) {
        }
        return encoded;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,Object object) {
// Remove viewpager_item.xml from ViewPager
        container.removeView((RelativeLayout) object);
    }

    /**
     * The caller must set url and position before executing; the varargs are ignored, and context
     * and path come from the enclosing adapter.
     */
    private class LOAD_IMAGE extends AsyncTask<String, Void, Void> {

        private ProgressDialog diag;
        public String url;
        public String position;
        File file;

        LOAD_IMAGE() {
            // Built when the task is created, which happens in the click handler on the UI thread.
            diag = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            diag.setTitle("LOADING...");
            diag.show();
        }

        @Override
        protected Void doInBackground(final String... args) {

            try {
                // The public Downloads folder is where the Download choice tells the user to look.
                String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
                File myDir = new File(root);
                myDir.mkdirs();
                // Tapping the same position again overwrites the earlier file.
                String fname = path + "-"+position+".jpg";
                file = new File(myDir.getAbsolutePath(), fname);
                URL u = new URL(url);
                Log.d("RESULT",url);
                HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // Undecodable data makes decodeStream return null, so compress throws and the
                // catch reports the download as failed.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Re-encoding at quality 85 makes the saved file a JPEG whatever format the server
                // sent.
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                byte[] byte_arr = bos.toByteArray();
                FileOutputStream out = new FileOutputStream(file);
                out.write(byte_arr);
                out.close();
            } catch (Exception e) {
                // A null file is the failure signal that onPostExecute checks.
                file = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            // If the progress dialog is no longer showing, neither the error toast nor the menu
            // appears.
            if (diag.isShowing()) {
                diag.dismiss();
                if (file == null) {
                    Toast.makeText(context,"Download failed",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Indexes 0, 1 and 2 select the branches below.
                final CharSequence[] items = {"Download","Share", "Set Wallpaper"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Make your selection");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                      if(item==0){
                          // The file was already saved in doInBackground, so this choice only
                          // shows a message.
                          Toast.makeText(context,"Saved.Go to file manager & see downloads",Toast.LENGTH_SHORT).show();

                      }
                      else if(item==1){

                          Uri bmpUri;
                          if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ) {
                              bmpUri = FileProvider.getUriForFile(context,context.getPackageName() +".fileprovider",file);
                          }
                          else {
                              bmpUri = Uri.fromFile(file);
                          }
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);

                          i.addCategory(Intent.CATEGORY_DEFAULT);
                          i.setDataAndType(bmpUri, "image/jpeg");
                          i.putExtra(android.content.Intent.EXTRA_STREAM,bmpUri);
                          context.startActivity(Intent.createChooser(i, "Share to"));
                      }
                      else if(item==2) {
                          final Uri contentUri;
                          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                              contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

                          } else {
                              contentUri = Uri.fromFile(file);
                          }
                          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                          intent.addCategory(Intent.CATEGORY_DEFAULT);
                          intent.setDataAndType(contentUri, "image/jpeg");
                          // Lets the chosen app read the content URI it receives.
                          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                          intent.putExtra("mimeType", "image/jpeg");
                          context.startActivity(Intent.createChooser(intent, "Set as:"));

                      }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}
