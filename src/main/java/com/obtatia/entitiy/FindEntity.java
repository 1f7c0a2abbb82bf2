package com.obtatia.entitiy;

/**
 * One entry of the find menu ("find"), also stored with FinalDb (primary key id).
 */
public class FindEntity {

    private int id;
    private String title;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
