package lorbelix.insta.inside;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import lorbelix.insta.inside.Res.WriteToFile;

/**
 * Holds one session in static fields: cookies, csrf token, session id and user id. Every method
 * reads and writes these fields, so all callers share that one session.
 */
class InstaAction extends Activity
{  private static final String USER_AGENT = "Mozilla/5.0";
    // Base addresses of the web and API hosts; the system properties insta.web and insta.api
    // point them elsewhere, such as at a stand-in server.
    private static final String WEB = System.getProperty("insta.web", "https://www.instagram.com");
    private static final String API = System.getProperty("insta.api", "https://i.instagram.com");
    private static String sessionId;
    private static String csrf;
   /**
    * Filled by stories() with image URLs first, then video thumbnail URLs. It is replaced only
    * when a reel parses.
    */
   public static ArrayList<String> storyList = new ArrayList<String>();
   /**
    * Maps username to profile picture URL from the reels tray. It is replaced only when the whole
    * tray parses.
    */
   public static HashMap<String, String> userMap= new HashMap<>();
    /**
     * Maps thumbnail URL to video URL, so a thumbnail taken from storyList can be resolved to its
     * video.
     */
    public static HashMap<String, String> videoMap= new HashMap<>();
    private static String cookies ;
   private static String ds_user_id;



    /**
     * Returns the page body with its line breaks dropped, because readLine strips them. It also
     * stores the response cookies for later requests.
     */
    public static String getInitialCookies(String instaURL) throws Exception
{   URL url = new URL(instaURL);
    URLConnection conn = url.openConnection();
        if (!(conn instanceof HttpURLConnection)) {
        throw new IOException("URL is not an Http URL");
        }

        HttpURLConnection con = (HttpURLConnection) conn;
        con.setRequestMethod("GET");
        con.setRequestProperty("User-Agent", USER_AGENT);
        con.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
        con.connect();

        BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
        StringBuffer page = new StringBuffer();
        String line;


        while ((line = rd.readLine()) != null) {
            page.append(line);

        }
        rd.close();

        // This fills the cookies and csrf fields that addPostHeaders sends next, so it must run
        // before any POST.
        extractAndSetCookies(con);

        return page.toString();
    }

    /**
     * The order matters: the first GET seeds the csrftoken cookie that the POST needs in
     * x-csrftoken. Returns "bad-request" on any status other than 200, "1.1" when "user" is empty,
     * and otherwise the text of "authenticated".
     */
    public static String login(String username, String password) throws Exception {
        getInitialCookies(WEB + "/");

        URL obj = new URL(WEB + "/accounts/login/ajax/");
        URLConnection conn = obj.openConnection();


        if (!(conn instanceof HttpURLConnection)) {
            throw new IOException("URL is not an Http URL");
        }
        HttpURLConnection con = (HttpURLConnection) conn;

        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con = addPostHeaders(con);

        // Both values are percent-encoded. For example, "a@b" is sent as "a%40b".
        String postParams = new Uri.Builder().appendQueryParameter("username", username).appendQueryParameter("password", password).build().getEncodedQuery();

        OutputStream os = con.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(postParams);
        writer.flush();
        writer.close();
        os.close();
        con.connect();
        int responseCode = con.getResponseCode();
        if (responseCode != 200) {
            return "bad-request";
        }
        // Replaces the stored cookies with the ones from the login response before the tray
        // request uses them.
        extractAndSetCookies(con);

        JSONObject jsonObject =new JSONObject(buildResultString(con));





        // Runs before the result is checked, using the sessionid and ds_user_id just stored.
        getUserList();
      // Both "user" and "authenticated" must be present, because JSONObject.get throws
      // JSONException otherwise and that goes to the caller.
      if( jsonObject.get("user").toString().isEmpty()){

          return "1.1";
      }
      else {

          return jsonObject.get("authenticated").toString();
      }



    }




    /**
     * Keeps only the mid, s_network, csrftoken, sessionid and ds_user_id pieces of a WebView
     * cookie string, then persists them. Matching is by prefix.
     */
    public static  void extractsetcookifb(String cookie, LoginWithFB loginWithFB) {
        StringBuilder cookiesString = new StringBuilder();
        String[] cookies1 = cookie.split(";");
        for (String c : cookies1) {
            String[] cc = c.split(";");
            for (String cook : cc) {
                cook = cook.trim();
                if (cook.startsWith("mid") ||
                        cook.startsWith("s_network") ||
                        cook.startsWith("csrftoken") ||
                        cook.startsWith("sessionid") ||
                        cook.startsWith("ds_user_id")) {
                    cookiesString.append(cook).append("; ");

                    if (cook.startsWith("sessionid")) {

                        // split drops trailing empty strings, so "sessionid=" gives one part and
                        // stores "1.1". A value containing "=" also stores "1.1".
                        String[] pair = cook.split("=");
                        if (pair.length == 2) {
                            sessionId = pair[1];
                        }
                        else {
                            sessionId = "1.1";
                        }

                    }

                    if (cook.startsWith("ds_user_id")){

                        String[] pair = cook.split("=");
                        if (pair.length == 2) {
                            ds_user_id = pair[1];
                        }
                        else {
                            ds_user_id = "1.1";
                        }
                    }



                }

            }
        }
        String kept = cookiesString.toString();
        cookiesString.setLength(0);
        setCookies(kept);
        // Each kept piece ends in "; ", so the csrftoken pattern finds its terminator even for the
        // last cookie.
        setCsrf(null,kept);


        // The Prefs keys "cooki", "csrf", "userid" and "sessionid" must match the ones the readers
        // use.
        Prefs.setStringPreference(loginWithFB,getCookies(),"cooki");
        Prefs.setStringPreference(loginWithFB,getCsrf(),"csrf");
        Prefs.setStringPreference(loginWithFB,getDs_user_id(),"userid");
        Prefs.setStringPreference(loginWithFB,getSessionid(),"sessionid");

    }

    /**
     * Counts as logged in only if a set-cookie header of the response mentions ds_user_id. On yes
     * it refreshes userMap. The stored cookies are left unchanged.
     */
    public static boolean sessionCheck() throws Exception {

        URL obj = new URL(WEB + "/accounts/login/");
        URLConnection conn = obj.openConnection();


        if (!(conn instanceof HttpURLConnection)) {
            throw new IOException("URL is not an Http URL");
        }
        HttpURLConnection con = (HttpURLConnection) conn;

        con.setRequestMethod("GET");
        con = addGetHeaders(con);

        con.connect();




        StringBuilder cookiesString = new StringBuilder();
        // A response without set-cookie headers has no list here, and so no cookies.
        List<String> setCookies = con.getHeaderFields().get("set-cookie");
        for (String header : setCookies == null ? new ArrayList<String>() : setCookies
        ) {
            String[] cookies = header.split(";");
            for (String cookie : cookies) {
                cookiesString.append(cookie).append("; ");
            }
        }
        if (!cookiesString.toString().contains("ds_user_id")) {
            Log.d("Logged in?", "no");
            return false;
        } else {
            getUserList();
            Log.d("Logged in?", "yes");
            return true;
        }

    }

    /**
     * Returns the first quoted "id" value or null. {"id":"123"} gives "123", but an unquoted
     * number does not match.
     */
    public static String extractUserInfo(String str) {
        Log.d("Source", str);
        String pattern = "\"id\"\\s*:\\s*\"([^\"]*)\"";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(str);
        if (m.find()) return m.group(1);
        else return null;
    }

    public static String getCookies() {
        return cookies;
    }

    public static void setCookies(String cookies) {
       InstaAction.cookies = cookies;
    }


    /**
     * Splits each set-cookie header on ";". Only the first segment has no leading space, so
     * attributes such as " Path=/" never match a prefix. A bad pair stores "1.0" here instead of
     * "1.1".
     */
    public static void extractAndSetCookies(HttpURLConnection con) {
        StringBuilder cookiesString = new StringBuilder();
        // A response without set-cookie headers has no list here, and so no cookies.
        List<String> setCookies = con.getHeaderFields().get("set-cookie");
        for (String header : setCookies == null ? new ArrayList<String>() : setCookies
        ) {
            String[] cookies = header.split(";");
            for (String cookie : cookies) {
                if (cookie.startsWith("mid") ||
                        cookie.startsWith("s_network") ||
                        cookie.startsWith("csrftoken") ||
                        cookie.startsWith("sessionid") ||
                        cookie.startsWith("ds_user_id")) {
                    cookiesString.append(cookie).append("; ");

                    if (cookie.startsWith("sessionid")) {

                        String[] pair = cookie.split("=");
                        if (pair.length == 2) {
                            sessionId = pair[1];
                        }
                        else {
                            sessionId = "1.0";
                        }

                    }


                    if (cookie.startsWith("ds_user_id")){

                        String[] pair = cookie.split("=");
                        if (pair.length == 2) {
                            ds_user_id = pair[1];
                        }
                        else {
                            ds_user_id = "1.0";
                        }
                    }
                }
            }
        }


        String kept = cookiesString.toString();
        cookiesString.setLength(0);
        // Overwrites rather than merges: a cookie missing from this response is no longer sent.
        setCookies(kept);


        // If no csrftoken is present, the previous token stays.
        setCsrf(null,kept);

    }
    /**
     * Decodes only gzip bodies, and the result has no line breaks.
     */
    public static String buildResultString(HttpURLConnection con) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        String encoding = con.getContentEncoding();
        if ("gzip".equals(encoding)) {
             in = new BufferedReader(new InputStreamReader(new GZIPInputStream(con.getInputStream())));
        }
        String inputLine;
        StringBuffer response = new StringBuffer();
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }

    /**
     * Sends the stored cookies and csrf token, so they must be set before this is called. Returns
     * the same connection it was given.
     */
    public static HttpURLConnection addPostHeaders(HttpURLConnection con) {
        con.setRequestProperty("Origin", "https://www.instagram.com");
        con.setRequestProperty("accept-encoding", "gzip");
        con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
        con.setRequestProperty("User-Agent", USER_AGENT);
        con.setRequestProperty("x-requested-with", "XMLHttpRequest");
        con.setRequestProperty("x-csrftoken", getCsrf());
        con.setRequestProperty("x-instagram-ajax", "1");
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        con.setRequestProperty("Accept", "*/*");
        con.setRequestProperty("Referer", "https://www.instagram.com/");
        con.setRequestProperty("Cookie", getCookies());
        con.setRequestProperty("authority", "https://www.instagram.com/");
        con.setRequestProperty("Connection", "keep-alive");

        return con;
    } 


    /**
     * Uses the same stored cookies and token as the POST headers, but with different
     * Accept-Language and Referer values.
     */
    public static HttpURLConnection addGetHeaders(HttpURLConnection con) {
        con.setRequestProperty("accept-encoding", "gzip");
        con.setRequestProperty("x-requested-with", "XMLHttpRequest");
        con.setRequestProperty("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
        con.setRequestProperty("User-Agent", USER_AGENT);
        con.setRequestProperty("Accept", "*/*");
        con.setRequestProperty("Referer", "https://www.instagram.com/exampleuser/followers/");
        con.setRequestProperty("authority", "https://www.instagram.com/");
        con.setRequestProperty("x-csrftoken", getCsrf());
        con.setRequestProperty("Cookie", getCookies());

        return con;
    }


    /**
     * Scrapes the public profile page with a 25 s timeout. Returns "abab" when the marker is not
     * found.
     */
    public static String getUserId(String username) throws Exception {
        String url = WEB + "/"+username;

        org.jsoup.Connection connection = Jsoup.connect(url).validateTLSCertificates(true).timeout(25000);

        Document html = connection.get();
        String source = html.toString();
        return getIdFromHtml(source);
    }

    // Reads the numeric profile id that follows "logging_page_id":"profilePage_ in the page source
    private static String getIdFromHtml(String source) {
       // For example, ...logging_page_id":"profilePage_123","... is clipped at the marker and cut
       // at the first "," to give marker+"123". After replace, that leaves "123".
       String marked=filterString(clipString(source, "logging_page_id\":\"profilePage_"), "logging_page_id\":\"profilePage_", "\",\"");
       String id =marked.replace("logging_page_id\":\"profilePage_","") ;
       System.out.println("source:"+id);

        return id;
    }

    /**
     * Returns the suffix that starts at cliploc, or "abab" when the input is null or lacks
     * cliploc.
     */
    public static String clipString(String source, String cliploc) {
        if (source != null && source.contains(cliploc)) {
            return  source.substring(source.indexOf(cliploc), source.length());
        } else return "abab";
    }

    /**
     * end must appear after cliploc, otherwise "abab" is returned.
     */
    public static String filterString(String source, String cliploc,String end) {
        if (source != null && source.contains(cliploc)&&source.indexOf(cliploc) < source.indexOf(end)) {
            return  getSubString(source,end,cliploc);
        } else return "abab";
    }
    /**
     * The result includes startplace and stops before the first end.
     */
    public static String getSubString(String str, String end,String startplace){
        int start=str.indexOf(startplace);
        int stop=str.indexOf(end);

        Log.d("message",""+str.substring(start,stop));
        return str.substring(start,stop);
    }

    /**
     * An explicit token wins. With a null token the value is parsed from content, and no match
     * keeps the old one. If both are null, the token is cleared.
     */
    public static void setCsrf(String csrf,String content) {
        if (csrf == null && content == null) {
            InstaAction.csrf = null;
        }
        else if (csrf == null) {
            // The lazy match stops at the first ";". For example, "mid=x; csrftoken=abc; " gives
            // "abc".
            Pattern pattern = Pattern.compile("csrftoken=(.*?);");
            Matcher matcher = pattern.matcher(content);

            if (matcher.find()) {
               InstaAction.csrf = matcher.group(1);
            }
        } else {
           InstaAction.csrf = csrf;
        }
    }



    public static String getCsrf() {
        return csrf;
    }

    public static void setSessionId(String sessionId) {
        InstaAction.sessionId = sessionId;
    }

    public static void setDs_user_id(String ds_user_id) {
       InstaAction.ds_user_id = ds_user_id;
    }


    public static String getDs_user_id(){
        return ds_user_id;
    }

    public static String getSessionid(){
        return  sessionId;
    }

  /**
   * Authenticates only with the ds_user_id and sessionid cookies. Failures are printed and
   * swallowed, and an empty map is returned.
   */
  public static Map<String,String>  getUserList()   {
        URL obj = null;
      String result =null;
        try {
            obj = new URL(API + "/api/v1/feed/reels_tray/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        URLConnection conn =   null;

      try {
          conn = obj.openConnection();
      } catch (IOException e) {
          e.printStackTrace();
      }


        HttpURLConnection con = (HttpURLConnection) conn;

        try {
            con.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        con.setRequestProperty("accept-encoding", "gzip");
        con.setRequestProperty("x-ig-capabilities", "3w==");
        con.setRequestProperty("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
        con.setRequestProperty("User-Agent","Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+");
        con.setRequestProperty("Accept", "*/*");
        con.setRequestProperty("Referer", "https://www.instagram.com/");
        con.setRequestProperty("authority", "i.instagram.com/");
        con.setRequestProperty("Cookie", "ds_user_id="+getDs_user_id()+"; sessionid="+getSessionid()+";");

      try {
          // This sends the request; buildResultString then reads the body.
          con.getResponseCode();
      } catch (IOException e) {
          e.printStackTrace();
      }

      try {
           result = buildResultString(con);
      } catch (Exception e) {
          e.printStackTrace();
      }

      Map<String, String> nameList = new HashMap<>();


        try {
           JSONArray tray = new JSONObject(result).getJSONArray("tray");
            for (int i = 0; i < tray.length(); i++) {
                JSONObject entry = tray.getJSONObject(i);

               JSONObject user =  entry.getJSONObject("user");
                String username = user.get("username").toString();
                String userimg = user.get("profile_pic_url").toString();


                // If a username repeats, the later entry wins.
                nameList.put(username,userimg);

            }

            // Replaced only after the whole loop succeeds, so a parse error keeps the previous
            // users.
            userMap.clear();
            userMap.putAll(nameList);


        }catch (Exception e)
        {
            e.printStackTrace();
        }

      return nameList ;

    }


    /**
     * Resolves the name to an id through the profile page, then fetches reel_media. Returns the
     * shared storyList itself, which keeps the previous results if the request fails.
     */
    public static ArrayList<String> stories(String userName)  {

        try {
            URL obj = new URL(API + "/api/v1/feed/user/"+getUserId(userName)+"/reel_media/");

            URLConnection conn = obj.openConnection();
            HttpURLConnection con = (HttpURLConnection) conn;
            con.setRequestMethod("GET");
            con.setRequestProperty("accept-encoding", "gzip");
            con.setRequestProperty("x-ig-capabilities", "3w==");
            con.setRequestProperty("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
            con.setRequestProperty("User-Agent","Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+");
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("Referer", "https://www.instagram.com/");
            con.setRequestProperty("authority", "i.instagram.com/");
            con.setRequestProperty("Cookie", "ds_user_id="+getDs_user_id()+"; sessionid="+getSessionid()+";");
            String result = buildResultString(con);

            // Writes the raw response to user.txt.
            WriteToFile.createFile(result,"user.txt");

            Log.i("result",result);

            List<String> imglist = new ArrayList<String>();
            List<String> vidlist = new ArrayList<String>();
            List<String> thumnaillist = new ArrayList<String>();

            try {
                // Cleared before parsing, so a parse error leaves videoMap empty.
                videoMap.clear();
                JSONArray items = new JSONObject(result).getJSONArray("items");
                Log.i("video_versions", items.toString());

                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    JSONArray video_versions = item.optJSONArray("video_versions");

                    if (video_versions != null) {

                        // Uses the first video version and the last image candidate as the
                        // thumbnail.
                        vidlist.add(video_versions.getJSONObject(0).getString("url"));

                        JSONArray imageVersions2 = item.getJSONObject("image_versions2").getJSONArray("candidates");

                        thumnaillist.add(imageVersions2.getJSONObject(imageVersions2.length() - 1).getString("url"));

                        // thumbnail url -> video url
                        videoMap.put(imageVersions2.getJSONObject(imageVersions2.length() - 1).getString("url"),video_versions.getJSONObject(0).getString("url"));



                    }

                    else {

                        JSONArray candidates;
                        String url;
                        candidates =item.getJSONObject("image_versions2").getJSONArray("candidates");
                        // Images use the first candidate.
                        url = candidates.getJSONObject(0).getString("url");



                        if (url.endsWith(".jpg")) {
                            imglist.add(url);
                        } else {
                            // ".jpg" is a regex, so "." matches any character. For example,
                            // "…/a.jpg?x=1" becomes "…/a.jpg".
                            String filteredURL = url.split(".jpg")[0] + ".jpg";

                            imglist.add(filteredURL);

                        }

                    }


                }


                // storyList holds all images, then all thumbnails, so its order differs from the
                // order of the items.
                storyList.clear();
                storyList.addAll(imglist);
                storyList.addAll(thumnaillist);

            }catch (Exception e)
            {
                e.printStackTrace();
            }


        }catch (Exception e)
        {
            e.printStackTrace();
        }

       return storyList;
    }






}
