/*
 * Holds a response whose data is a list of entries, each with an image URL, title, description and
 * a jump type and URL.
 */
package com.dc.gajah.modelbean;

import java.io.Serializable;
import java.util.ArrayList;

public class SplashModel implements Serializable {

    public int code;
    public String msg;
    public ArrayList<Data> data;

    public class Data implements Serializable {
        public String image_url;
        public String title;
        public String description;
        public int JumpType;
        public String JumpUrl;
    }
}
