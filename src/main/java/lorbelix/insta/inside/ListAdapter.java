package lorbelix.insta.inside;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are the usernames in username, and each row's picture URL is looked up in data.
 */
public class ListAdapter extends BaseAdapter {
    public Activity activity;
    public List<String> username = new ArrayList<String>();
    public List<String> pictureUrls = new ArrayList<String>();
    HashMap<String, String> newdata = new HashMap<String, String>();
    private HashMap<String, String> data;
    private static LayoutInflater inflater = null;


    /**
     * Keeps the caller's map rather than a copy. The static inflater is replaced on each
     * construction.
     */
    public ListAdapter(Activity a, HashMap<String, String> data) {
        activity = a;
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return username.size();
    }

    public Object getItem(int position) {
        return username.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.main_list_adapter, null);
        CircularImageView img = (CircularImageView) vi.findViewById(R.id.img);
        TextView txt = (TextView) vi.findViewById(R.id.txt);

        txt.setText(username.get(position));


        // The image is loaded by username, resized to 70x70 and shows a placeholder until it
        // arrives.
        Picasso.get().load(data.get(username.get(position))).placeholder(R.drawable.empty_photo).resize(70,70).into(img);

        return vi;
    }



    /**
     * Case-sensitive substring match, and empty text shows every key. The order follows HashMap
     * iteration.
     */
    public List<String> filter(String charText) {

        username.clear();
        pictureUrls.clear();
        if (charText.length() == 0) {

            username.addAll(data.keySet());

        } else

            for (String e : data.keySet()
                ) {
                if (e.contains(charText)) {

                    username.add(e);
                    pictureUrls.add(data.get(e));



                }

            }

        notifyDataSetChanged();

        return username;
    }

    public HashMap<String, String> getNewdata() {
        return newdata;
    }

    public HashMap<String, String> fetchAlldata() {
        return data;
    }



    public void removeFilter() {
        username.clear();

            for ( String e : data.keySet()
                 ) {

                username.add(e);

            }

        // Clears and refills username, so the loop above has no lasting effect.
        filter("");



    }

    /**
     * Swaps the map and shows all of its keys.
     */
    public void refresh(HashMap<String, String> data) {
        this.data = data;
        username.clear();
        username.addAll(this.data.keySet());
        notifyDataSetChanged();
    }



}
