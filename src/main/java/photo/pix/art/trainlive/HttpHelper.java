/*
 * Performs blocking HTTP calls and hands back response bodies as single strings. fetchPage does a
 * plain GET with an optional Referer. postForm sends a URL-encoded form over HTTPS and keeps its
 * connection in a field, so disconnect, called from another thread, can abort the last post.
 * Neither method throws: failures come back as strings, which callers must tell apart from page
 * content by inspecting the text.
 */
package photo.pix.art.trainlive;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpHelper{
    private HttpsURLConnection secureConnection = null;
    public HttpHelper() {
    }

    /**
     * Response lines are appended without their line breaks, so the returned page is one line of
     * text.
     */
    public String fetchPage(String urlForPage, String referer)  {
        HttpURLConnection pageConnection = null;
        try {
            pageConnection = (HttpURLConnection) new URL(urlForPage).openConnection();
        } catch (Exception e) {
            // If the URL cannot be opened, the exception's toString (class name and message) is
            // returned in place of a page.
            String error = e.toString();
            return error;
        }
        try {
            // An empty referer means no Referer header is sent.
            if(!referer.equals("")) pageConnection.setRequestProperty("Referer", referer);
            pageConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.116 Safari/537.36");
            BufferedReader br = new BufferedReader(new InputStreamReader((pageConnection.getInputStream())));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            String page = builder.toString();
            pageConnection.disconnect();
            return page;
        }catch (Throwable e){
            // Any failure while reading, including an HTTP error status, yields the fixed text
            // "Done" rather than the error.
            return "Done";
        }
    }
    public String postForm(String postUrl, String requestParam, String referer){
        try {

            // Because of the cast, a non-HTTPS URL throws ClassCastException, which the catch
            // below turns into its toString text.
            secureConnection  = (HttpsURLConnection) new URL(postUrl).openConnection();
            secureConnection.setDoOutput( true );
            secureConnection.setDoInput( true );
            secureConnection.setRequestMethod( "POST" );
            secureConnection.setRequestProperty( "User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1");
            secureConnection.setRequestProperty( "Accept", " text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            secureConnection.setRequestProperty( "Accept-Language", "en-us,en;q=0.5" );
            secureConnection.setRequestProperty("Upgrade-Insecure-Requests", "1");
            secureConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
            secureConnection.setRequestProperty( "Referer", referer);
            // The length and the written body both come from getBytes with the same default
            // charset, so the declared length matches the bytes sent.
            secureConnection.setFixedLengthStreamingMode( requestParam.getBytes().length );
            OutputStream out  = new BufferedOutputStream( secureConnection.getOutputStream() );
            out.write(requestParam.getBytes());
            out.flush();
            out.close();
            // For an error status getInputStream throws, for example FileNotFoundException for a
            // 404, and that exception's text becomes the result; TrainRunningStatusActivity looks
            // for this text.
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(secureConnection.getInputStream()));
            StringBuilder resultRow = new StringBuilder();
            String line;
            while ((line = bufReader.readLine()) != null) {
                resultRow.append(line);
            }
            bufReader.close();
            return  resultRow.toString();
        } catch (Exception e){
            return e.toString();
        } finally {
            // The connection is closed on every path, success or failure, while the field keeps
            // pointing at it afterwards.
            if (secureConnection != null) secureConnection.disconnect();
        }
    }
     /**
      * Aborts whatever connection the last postForm opened. All exceptions are swallowed,
      * including the NullPointerException raised when no post has run yet.
      */
     public  void disconnect(){
        try {
            secureConnection.disconnect();
        }catch (Exception e){
        }
    }
}
