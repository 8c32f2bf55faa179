/*
 * Keeps a single static, mutable list of page names shared process-wide.
 */
package lorbelix.insta.inside.Res;

import java.util.ArrayList;

public class CommonString {
    public static ArrayList<String> pages_name = new ArrayList<>();
}
