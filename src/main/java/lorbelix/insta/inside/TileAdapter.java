/*
 * Feeds a GridView with one SquareImageView for each address in a list that it keeps by reference
 * rather than copying. Picasso fills each tile asynchronously, showing empty_photo while the image
 * loads and again if loading fails.
 */
package lorbelix.insta.inside;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Square tiles for a list of image addresses (web URLs or file: URIs), loaded with Picasso.
 */
public class TileAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;

    public TileAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled tile when the grid passes one back. Every view this adapter creates
        // is a SquareImageView, so the cast holds.
        SquareImageView tile = convertView == null ? new SquareImageView(context) : (SquareImageView) convertView;
        tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.get().load(items.get(position)).placeholder(R.drawable.empty_photo).error(R.drawable.empty_photo).into(tile);
        return tile;
    }
}
