/*
 * Holds a response whose data is a list of entries, each wrapping one loan product. A product
 * carries display strings for rate, time and amount, integer type codes that go with the rate and
 * time, and button types with URLs for the list and detail views.
 */
package com.dc.gajah.modelbean;

import java.io.Serializable;
import java.util.ArrayList;

public class Record implements Serializable {

    public int code;
    public String msg;
    public ArrayList<Data> data;

    public class Data implements Serializable {
        public Loan_product loan_product;

        public class Loan_product implements Serializable {
            public String detail_button1_Url;
            public int detail_button1_type;
            public int id;
            public String name;
            public String description;
            public String logo;
            public String display_rate;
            public String display_time;
            public String display_amount;

            public int list_button1_type;
            public String list_button1_url;
            public int display_rate_type;
            public int display_time_type;
        }
    }
}
