package com.tencent.msdk.remote.api;

import java.util.ArrayList;

/** Stand-in for MSDK: a friend list (relation) result. */
public class RelationRet {
    public int flag;
    public String desc;
    public ArrayList<Person> persons = new ArrayList<Person>();

    public static class Person {
        public String openId;
        public String nickName;
        public String gender;
        public String city;
        public String country;
        public String distance;
        public String gpsCity;
        public String province;
        public String timestamp;
        public String pictureLarge;
        public boolean isFriend;
    }
}
