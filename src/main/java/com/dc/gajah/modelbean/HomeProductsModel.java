/*
 * Holds a parsed product-list response: a code, a message and a list of products, each with
 * display text for amount, term and rate plus button links and their type codes.
 */
package com.dc.gajah.modelbean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeProductsModel implements Serializable {

    public int code;
    public String msg;
    public ArrayList<Data> data;

    /**
     * Its thirteen fields match DetailModel's Loan_product by name and type, yet the two classes
     * are separate types.
     */
    public class Data implements Serializable {

        public int id;
        public String name;
        public String description;
        public String logo;
        public String display_amount;
        public String display_time;
        public int display_time_type;
        public String display_rate;
        public int display_rate_type;

        public String list_button1_url;
        public int list_button1_type;
        public String detail_button1_Url;
        public int detail_button1_type;

    }
}
