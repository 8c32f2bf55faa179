/*
 * Holds folder path parts; SAVE_FOLDER_NAME resolves to "/Download/Story Saver/".
 */
package lorbelix.insta.inside;

public class Constants {
   public static final String FOLDER_NAME = "/Story Saver/";
   public static final String SAVE_FOLDER_NAME = "/Download" + FOLDER_NAME;
}
