/*
 * Holds a parsed loan-product detail response: a status code and message, plus a data block with
 * one product and lists of apply steps, apply conditions and comments. Every nested class is
 * Serializable, and the whole tree needs this to serialize, since each non-static inner instance
 * also writes out its enclosing object.
 */
package com.dc.gajah.modelbean;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailModel implements Serializable {

    public int code;
    public String msg;
    public Data data;

    public class Data implements Serializable {

        public Loan_product loan_product;
        public ArrayList<Loan_product_apply_step> loan_product_apply_step;
        public ArrayList<Loan_product_apply_condition> loan_product_apply_condition;
        public ArrayList<Loan_product_comment> loan_product_comment;

        /**
         * Same thirteen fields as HomeProductsModel.Data, but a separate type, so one cannot be
         * passed where the other is expected.
         */
        public class Loan_product implements Serializable {
            public int list_button1_type;

            public String list_button1_url;
            public String logo;
            public String display_amount;
            public String display_rate;
            public String name;
            public int display_time_type;
            public int id;
            public String display_time;
            public String description;
            public int detail_button1_type;
            public int display_rate_type;
            public String detail_button1_Url;

        }

        public class Loan_product_apply_step implements Serializable {
            public String content;

        }

        public class Loan_product_apply_condition implements Serializable {
            public String content;

        }

        public class Loan_product_comment implements Serializable {

            public String avatar;
            public int comment_time;
            public String content;
            public String name;
            public int like_number;

        }
    }


}
