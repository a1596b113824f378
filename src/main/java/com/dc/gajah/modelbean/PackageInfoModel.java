/*
 * Holds a package-info response: status code, message and a nested data block of download and
 * contact values, version bounds, agreement texts and product categories. Categories come in two
 * lists, index and list, each entry carrying an id, a group id and a name; every nested level is
 * Serializable.
 */
package com.dc.gajah.modelbean;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageInfoModel implements Serializable {

    public int code;
    public String msg;
    public Data data;

    public class Data implements Serializable {
        public String apk_download_url;
        public String whats_app;
        public String scheme;
        public String min_version;
        public String loan_agreement_content;
        public String max_version;
        public String agreement_terms_content;
        public ProductCategories product_categories;

        public class ProductCategories implements Serializable {
            public ArrayList<Categories> index;
            public ArrayList<Categories> list;

            public class Categories implements Serializable {
                public int product_group_id;
                public int id;
                public String name;
            }
        }
    }
}
