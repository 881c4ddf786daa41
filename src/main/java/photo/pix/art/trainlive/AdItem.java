/*
 * Holds one advertisement's image URL and the link it opens, as plain fields with getters and
 * setters for the ads list.
 */
package photo.pix.art.trainlive;

public class AdItem {

    String link ;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this .imageUrl = imageUrl;
    }

    String imageUrl;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this .link = link;
    }



}
