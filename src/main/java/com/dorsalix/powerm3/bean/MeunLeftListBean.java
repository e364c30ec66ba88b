/*
 * Holds one project entry as strings on top of the tree Node it extends, including name, short
 * name, type, state, parent and own guid, and coordinates. toString serializes the object to JSON
 * with fastjson instead of listing the fields by hand. Longitude and Latitude stay strings, so
 * callers parse them if they need numbers.
 */
package com.dorsalix.powerm3.bean;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.utils.tree.bean.Node;

public class MeunLeftListBean extends Node {
    private String STATE;
    private String EpsProjType;
    private String displayid;
    private String project_name;
    private String project_shortname;
    private String LongCode;
    private String project_type;
    private String parent_guid;
    private String Longitude;
    private String project_guid;
    private String Latitude;

    /**
     * The argument order differs from the field order: the second argument is displayid, the third
     * is EpsProjType, and project_shortname comes before project_name. Because every parameter is
     * a String, a call with swapped arguments still compiles but fills the wrong fields.
     */
    public MeunLeftListBean(String STATE, String displayid, String epsProjType, String project_shortname, String project_name, String longCode, String project_type, String parent_guid, String longitude, String project_guid, String latitude) {
        this.STATE = STATE;
        this.displayid = displayid;
        EpsProjType = epsProjType;
        this.project_shortname = project_shortname;
        this.project_name = project_name;
        LongCode = longCode;
        this.project_type = project_type;
        this.parent_guid = parent_guid;
        Longitude = longitude;
        this.project_guid = project_guid;
        Latitude = latitude;
    }

    /**
     * Leaves every field null, for filling through setters.
     */
    public MeunLeftListBean() {
    }

    @Override
    public String toString() {
        // fastjson builds the JSON from the getters, so each property exposed here, plus any
        // inherited from Node, appears in the string. Adding or removing a getter changes this
        // output.
        return JSON.toJSONString(this);
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getDisplayid() {
        return displayid;
    }

    public void setDisplayid(String displayid) {
        this.displayid = displayid;
    }

    public String getEpsProjType() {
        return EpsProjType;
    }

    public void setEpsProjType(String epsProjType) {
        EpsProjType = epsProjType;
    }

    public String getProject_shortname() {
        return project_shortname;
    }

    public void setProject_shortname(String project_shortname) {
        this.project_shortname = project_shortname;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getLongCode() {
        return LongCode;
    }

    public void setLongCode(String longCode) {
        LongCode = longCode;
    }

    public String getProject_type() {
        return project_type;
    }

    public void setProject_type(String project_type) {
        this.project_type = project_type;
    }

    public String getParent_guid() {
        return parent_guid;
    }

    public void setParent_guid(String parent_guid) {
        this.parent_guid = parent_guid;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getProject_guid() {
        return project_guid;
    }

    public void setProject_guid(String project_guid) {
        this.project_guid = project_guid;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }
}
