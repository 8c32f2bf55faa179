/*
 * Checks small rules in isolation: the account filter in ListAdapter, the session-cookie test in
 * FBhelper, and the way SquareImageView measures itself square.
 */
package lorbelix.insta.inside;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTest {

    @Test
    public void listFilterIsCaseSensitiveAndEmptyShowsAll() {
        HashMap<String, String> users = new HashMap<>();
        users.put("catcomicshub", "a");
        users.put("Cats.daily", "b");
        users.put("winning.notes", "c");
        ListAdapter adapter = new ListAdapter(Robolectric.buildActivity(Activity.class).get(), users);
        // Matching is case sensitive, so cat does not find Cats.daily.
        assertEquals(Arrays.asList("catcomicshub"), adapter.filter("cat"));
        // An empty query matches every key. The two are compared as sets because a HashMap gives
        // no order.
        assertEquals(new HashSet<>(users.keySet()), new HashSet<>(adapter.filter("")));
        assertEquals(0, adapter.filter("zzz").size());
        // After removeFilter the adapter counts all three users again.
        adapter.removeFilter();
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void sessionCookieValidation() {
        FBhelper helper = App.getApp().getHelper();
        assertTrue(helper.valadateCooki("csrftoken=c; sessionid=s1; ds_user_id=7"));
        assertFalse(helper.valadateCooki(null));
        assertFalse(helper.valadateCooki(""));
        assertFalse(helper.valadateCooki("csrftoken=c; ds_user_id=7"));
        // A sessionid that is present but empty does not count.
        assertFalse(helper.valadateCooki("sessionid=; ds_user_id=7"));
    }

    @Test
    public void squareTileFollowsItsWidth() {
        SquareImageView tile = new SquareImageView(app);
        // Width 300 and height 50 are both exact, yet the tile still measures 300 tall, taking its
        // height from its width.
        tile.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertEquals(300, tile.getMeasuredHeight());
    }
}
