package com.lordedex.hakdasha.model;

/**
 * A hakdasha post: an ad or an addition shown on the main screen. Firestore fills the public
 * fields through the no-arg constructor.
 */
public class Post {
    public String title;
    public String body;
    public String linkToWebsite = "";
}
