/*
 * Login response holder: status code, message, and a data block carrying id, mobile and token.
 */
package com.dc.gajah.modelbean;

import java.io.Serializable;

public class LoginModel {

    public int code;
    public String msg;
    public Data data;

    public class Data implements Serializable {
        public int id;
        public String mobile;
        public String token;
    }
}
